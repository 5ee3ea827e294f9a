/*
 * Starts the app on a Phone and checks that a server message appears as a dialog with OK and Open
 * over the leagues list. It then checks that Open sends a VIEW intent for the message's link, and
 * that handling the message is stored so a second start shows no dialog.
 */
package net.galsavio.toralarmlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.host.device.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerMessagesTest {
    @Test
    public void newMessageIsShownOnceOverTheLeaguesWithItsLink() throws Exception {
        Phone phone = new Phone(true);
        try {
            String screen = phone.start();
            assertTrue(screen, screen.contains("screen: LeaguesActivity"));
            assertTrue(screen, screen.contains("dialog: The new season schedule is out: read all about it.\nbutton: OK\nbutton: Open"));
            screen = phone.step("click Open");
            assertTrue(screen, screen.contains("opened: android.intent.action.VIEW http://127.0.0.1:18080/news"));
            // Open leaves "-1" under SETTING_HANDLEDMESSAGES, and the second start reads it to
            // leave the dialog out.
            assertEquals("-1", RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE_PREFERENCE", 0)
                    .getString("SETTING_HANDLEDMESSAGES", ""));

            // A handled message does not come again
            screen = phone.start();
            assertTrue(screen, screen.contains("screen: LeaguesActivity"));
            assertFalse(screen, screen.contains("dialog:"));
        } finally {
            // The phone is stopped in finally so it is released even when an assertion fails.
            phone.stop();
        }
    }
}
