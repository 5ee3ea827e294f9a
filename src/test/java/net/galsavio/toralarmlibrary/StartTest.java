package net.galsavio.toralarmlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import app.host.device.Phone;
import app.league.ViewIds;
import app.league.model.Item;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherSplashLoadsEveryLeagueWithItsLabelRoundAndTeamPictures() throws Exception {
        Phone phone = new Phone(true);
        try {
            // the phone starts the manifest's launcher activity
            String screen = phone.start();
            assertTrue(screen, screen.startsWith("screen: Splashscreen\n"));
            assertTrue(phone.current().getApplication() instanceof MyApp);
            // Rows alternate a league and an unlabelled row, so league n sits at position 2n.
            assertTrue(screen, screen.contains("screen: LeaguesActivity\ntitle: Football Leagues\n"
                    + "[0] First League | Matchday 4\n[1]\n[2] Europa League | Final\n[3]\n"));
            // the list is laid out below the banner and its first row is on the screen
            ListView list = phone.current().findViewById(ViewIds.listviewleagues);
            assertTrue(list.getHeight() > 0);
            assertEquals(0, list.getFirstVisiblePosition());
            assertNotNull(list.getChildAt(0).findViewById(ViewIds.layoutimages));
            // the data's teams of each league in order, each with its picture: 1-3 ship with the app, the others come from the server
            List<Bitmap> pictures = new ArrayList<>();
            // Pictures gathers both rows in order: 6 bitmaps from row 0, then 8 from row 2 at
            // indexes 6 to 13.
            assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), teams(phone, 0, pictures));
            assertEquals(Arrays.asList(1, 2, 3, 4, 7, 8, 9, 10), teams(phone, 2, pictures));
            Application app = RuntimeEnvironment.getApplication();
            assertEquals(app.getResources().getIdentifier("team_t_1", "drawable", app.getPackageName()),
                    shadowOf(pictures.get(0)).getCreatedFromResId());
            // Index 10 is row 2's fifth team, 7 (6 pictures plus 4), a server picture decoded from
            // downloaded bytes.
            assertNotNull(shadowOf(pictures.get(10)).getCreatedFromBytes());

            // The next start reads the pictures saved by the first from storage
            phone.start();
            pictures.clear();
            teams(phone, 2, pictures);
            // After the clear only row 2 is gathered, so index 4 is team 7 again, now read from
            // its cache file.
            assertEquals(new File(app.getCacheDir(), "teams/t-7.png").getPath(), shadowOf(pictures.get(4)).getCreatedFromPath());
        } finally {
            phone.stop();
        }
    }

    /** The team ids of leagues-list row position; the pictures shown, each its team's, go to pictures. */
    private static List<Integer> teams(Phone phone, int position, List<Bitmap> pictures) {
        ListView list = phone.current().findViewById(ViewIds.listviewleagues);
        // With no view to reuse, getView builds a fresh row, so each call checks the adapter's
        // binding, not a recycled view.
        ViewGroup images = list.getAdapter().getView(position, null, list).findViewById(ViewIds.layoutimages);
        // Position 2 is league 1, since every league row is followed by an unlabelled one.
        List<Item> teams = ((MyApp) RuntimeEnvironment.getApplication()).leagues.get(position / 2).teams;
        List<Integer> ids = new ArrayList<>();
        assertEquals(teams.size(), images.getChildCount());
        for (int i = 0; i < teams.size(); i++) {
            Bitmap picture = ((BitmapDrawable) ((ImageView) images.getChildAt(i)).getDrawable()).getBitmap();
            assertNotNull(picture);
            // The same object: the row shows the team's own icon bitmap.
            assertSame(teams.get(i).icon, picture);
            ids.add(teams.get(i).getId());
            pictures.add(picture);
        }
        return ids;
    }
}
