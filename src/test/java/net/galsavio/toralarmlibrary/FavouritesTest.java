package net.galsavio.toralarmlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckedTextView;
import android.widget.ListView;

import app.host.device.Phone;
import app.league.DrawableIds;
import app.league.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rows: 1 and 3 the leagues; 6, 8 .. 16 the first league's teams; 19, 21 .. 33 the second's (FC Munich, Cologne United, ..). */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    @Test
    public void favouritesNeedATokenThenShowWhatTheServerKeeps() throws Exception {
        Phone phone = new Phone(true);
        try {
            phone.start();
            String screen = phone.step("menu menu_favourites");
            assertTrue(screen, screen.startsWith("screen: LeaguesActivity"));
            assertTrue(screen, screen.contains("dialog: Favourites need push notifications, and this device is not registered for them yet. Please try again later.\nbutton: OK\n"));
            assertFalse(phone.step("click OK").contains("Favourites need"));

            phone.step("token abc");
            screen = phone.step("menu menu_favourites");
            assertTrue(screen, screen.contains("screen: FavouritesActivity\ntitle: Favourites\n[0]\n[1] First League\n[2]\n[3] Europa League\n"));
            phone.step("tap 1");
            phone.step("tap 21");
            phone.step("back");
            phone.step("tap 0");
            screen = phone.step("menu menu_favourites");
            assertTrue(screen, screen.contains("screen: FavouritesActivity"));
            assertEquals(DrawableIds.check, mark(phone, 1));
            assertEquals(DrawableIds.check_tri, mark(phone, 3));
            assertEquals(DrawableIds.check, mark(phone, 16));
            assertEquals(0, mark(phone, 19));
            assertEquals(DrawableIds.check, mark(phone, 21));
        } finally {
            phone.stop();
        }
    }

    @Test
    public void leagueTapTurnsAllOnUnlessAllAreOnAndTeamTapToggles() throws Exception {
        Phone phone = new Phone(true);
        try {
            phone.start();
            phone.step("token abc");
            phone.step("click OK"); // the server's message
            phone.step("click Settings");
            assertTrue(phone.step("tap 1").contains("screen: FavouritesActivity"));
            phone.step("tap 21");
            phone.step("tap 3");
            assertEquals(DrawableIds.check, mark(phone, 3));
            assertEquals(DrawableIds.check, mark(phone, 33));
            phone.step("tap 33");
            assertEquals(DrawableIds.check_tri, mark(phone, 3));
            phone.step("tap 33");
            phone.step("tap 3");
            assertEquals(0, mark(phone, 3));
            assertEquals(0, mark(phone, 21));

            phone.step("back");
            phone.step("tap 1");
            assertEquals(0, mark(phone, 3));
            assertEquals(0, mark(phone, 1));
        } finally {
            phone.stop();
        }
    }

    /** The check drawn on a row: its drawable's id, 0 for none. */
    private static int mark(Phone phone, int row) {
        ListView list = phone.current().findViewById(ViewIds.listviewfavourites);
        CheckedTextView name = list.getAdapter().getView(row, null, list).findViewById(ViewIds.name);
        return name.getCheckMarkDrawable() == null ? 0 : shadowOf(name.getCheckMarkDrawable()).getCreatedFromResId();
    }
}
