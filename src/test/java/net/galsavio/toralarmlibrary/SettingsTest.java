/*
 * Opens Settings from the leagues list on a Phone, checks the text of each row by its list
 * position, then taps rows and checks the screen or intent each one leads to. Both tests first
 * dismiss, with OK, the message dialog that the start shows. The second test empties MyApp's
 * purchases before Settings opens, which drops the Add-ons row and the blank row after it.
 */
package net.galsavio.toralarmlibrary;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.host.device.Phone;
import app.league.ViewIds;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static final String ROWS_BELOW = "[0]\n[1] Favourites\n[2] Choose the leagues and teams you get push notifications for.\n[3]\n";
    /**
     * These are the rows after Add-ons, formatted with their positions. They run 6 to 13 when
     * Add-ons and its blank row sit at 4 and 5, and 4 to 11 when those two rows are left out.
     */
    private static final String ROWS_ABOVE = "[%d] Rate Football Leagues\n[%d]\n"
            + "[%d] Football Leagues on Facebook | www.facebook.com/SampleLeagueApp\n[%d]\n"
            + "[%d] Website | www.sample-league.example\n[%d]\n[%d]\n[%d] Version 4.2.0 | Privacy policy\n";

    @Test
    public void settingsListTheirRowsInOrderAndEachDoesItsAction() throws Exception {
        Phone phone = new Phone(true);
        try {
            phone.start();
            phone.step("click OK");
            String screen = phone.step("click Settings");
            assertTrue(screen, screen.endsWith(ROWS_BELOW + "[4] Add-ons\n[5]\n" + String.format(ROWS_ABOVE, 6, 7, 8, 9, 10, 11, 12, 13)));
            // The banner was asked for an ad, so its request is set.
            assertNotNull(((AdView) phone.current().findViewById(ViewIds.adView)).request);

            // Without a push token, Favourites only shows a dialog; after the "token abc" step,
            // the same tap opens FavouritesActivity.
            screen = phone.step("tap 1");
            assertTrue(screen, screen.contains("dialog: Favourites need push notifications, and this device is not registered"));
            phone.step("click OK");
            phone.step("token abc");
            assertTrue(phone.step("tap 1").startsWith("screen: FavouritesActivity\n"));
            phone.step("back");
            assertTrue(phone.step("tap 4").startsWith("screen: AddonsActivity\n"));
            phone.step("back");
            assertTrue(phone.step("tap 6").endsWith("opened: android.intent.action.VIEW market://details?id=net.galsavio.toralarmlibrary\n"));
            assertTrue(phone.step("tap 8").endsWith("opened: android.intent.action.SEND android.intent.extra.TEXT="
                    + "Football Leagues https://play.google.com/store/apps/details?id=net.galsavio.toralarmlibrary\n"));
            assertTrue(phone.step("tap 10").endsWith("opened: android.intent.action.VIEW http://www.appmaker.example\n"));
            // This clicks the Privacy policy text inside the version row rather than tapping the
            // row itself.
            assertTrue(phone.step("click Privacy policy").endsWith("opened: android.intent.action.VIEW http://127.0.0.1:18080/privacy\n"));
        } finally {
            phone.stop();
        }
    }

    @Test
    public void withoutProductsTheAddonsRowIsLeftOutAndTheRowsBelowMoveUp() throws Exception {
        Phone phone = new Phone(true);
        try {
            phone.start();
            phone.step("click OK");
            ((MyApp) RuntimeEnvironment.getApplication()).purchases.clear();
            String screen = phone.step("click Settings");
            // Every later position shifts up by two: Rate is now row 4 and the website row is 8,
            // as the taps below check.
            assertTrue(screen, screen.endsWith(ROWS_BELOW + String.format(ROWS_ABOVE, 4, 5, 6, 7, 8, 9, 10, 11)));
            assertTrue(phone.step("tap 4").endsWith("opened: android.intent.action.VIEW market://details?id=net.galsavio.toralarmlibrary\n"));
            assertTrue(phone.step("tap 8").endsWith("opened: android.intent.action.VIEW http://www.appmaker.example\n"));
        } finally {
            phone.stop();
        }
    }
}
