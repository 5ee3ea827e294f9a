package net.galsavio.toralarmlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.adapters.LeagueListAdapter;
import app.host.device.Phone;
import app.league.ViewIds;
import app.league.core.StyleIds;
import app.league.model.Summary;
import app.progress.ProgressDialog;

import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LeaguesTest {
    @Test
    public void infoRowEntriesAndFavouritesDoTheirActions() throws Exception {
        Phone phone = new Phone(true);
        try {
            phone.start();
            String screen = phone.step("click OK");
            assertTrue(screen, screen.contains("[4] Feedback | Facebook | Website | Settings\n[5]\nVersion 4.2.0\n"));
            assertNotNull(((AdView) phone.current().findViewById(ViewIds.adView)).request);
            assertTrue(phone.step("click Feedback").contains("opened: android.intent.action.SENDTO mailto:"));
            assertTrue(phone.step("click Facebook").contains("opened: android.intent.action.VIEW http://facebook."));
            assertTrue(phone.step("click Website").contains("opened: android.intent.action.VIEW http://www.appsite.example\n"));
            assertTrue(phone.step("click Settings").contains("screen: SettingsActivity\n"));
            phone.step("back");
            // Favourites need a messaging token: without one a dialog says so
            screen = phone.step("menu menu_favourites");
            assertTrue(screen, screen.contains("screen: LeaguesActivity\n") && screen.contains("dialog: Favourites need push notifications"));
            phone.step("back");
            phone.step("token device-1");
            assertTrue(phone.step("menu menu_favourites").contains("screen: FavouritesActivity\n"));
        } finally {
            phone.stop();
        }
    }

    @Test
    public void openingALeagueShowsTheSpotsDialogUntilItsScreen() throws Exception {
        Phone phone = new Phone(true);
        try {
            phone.start();
            phone.step("click OK");
            LeaguesActivity leagues = (LeaguesActivity) phone.current();
            ListView list = leagues.findViewById(ViewIds.listviewleagues);
            list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
            for (int i = 0; i < 100 && leagues.progressDialog == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
            ProgressDialog dialog = leagues.progressDialog;
            assertTrue(dialog.isShowing());
            assertEquals(StyleIds.CustomProgressbar, ((ContextThemeWrapper) dialog.getContext()).getThemeResId());
            assertEquals(5, dialog.spots.length);
            float x = dialog.spots[0].getX();
            for (int frame = 0; frame < 10; frame++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            assertNotEquals(x, dialog.spots[0].getX(), 1);

            // a step that changes nothing, so the phone follows the load to its end
            String screen = phone.step("server on");
            assertFalse(dialog.isShowing());
            assertTrue(screen, screen.startsWith("screen: MainActivity\ntitle: Second League\n"));
            assertTrue(screen, screen.contains("FC Munich | : | Nuremberg Athletic\n"));
            // a pick whose screen is gone before its task runs is dropped
            new LeaguesActivity.LeagueSelectTask(null).doInBackground(1);
            assertTrue(((MyApp) leagues.getApplication()).api.requests.isEmpty());
        } finally {
            phone.stop();
        }
    }

    @Test
    public void rowsAreLabelledByKindPlaceAndRound() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.leagues = new ArrayList<>();
        int[][] leagues = {{10, 1}, {10, 2}, {10, 3}, {10, 12}, {30, 7}, {30, 10}, {40, 7}, {40, 11}, {50, 3}};
        for (int[] kindAndRound : leagues) {
            Summary league = new Summary();
            league.setType(kindAndRound[0]);
            league.setCurrentRound(kindAndRound[1]);
            league.setTeams(new ArrayList<>());
            app.leagues.add(league);
        }
        LeagueListAdapter adapter = new LeagueListAdapter(app, app.leagues);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < leagues.length; i++) {
            View row = adapter.getView(2 * i, null, new FrameLayout(app));
            labels.append(((TextView) row.findViewById(ViewIds.toptext)).getText()).append(" | ")
                    .append(((TextView) row.findViewById(ViewIds.righttext)).getText()).append('\n');
        }
        assertEquals("First League | Matchday 1\nSecond League | Matchday 2\nThird League | Matchday 3\nLeague 4 | Matchday 12\n"
                + "Champions League | Round of 16\nChampions League | Final\nEuropa League | Round of 32\nEuropa League | Final\n"
                + "International | \n", labels.toString());
    }
}
