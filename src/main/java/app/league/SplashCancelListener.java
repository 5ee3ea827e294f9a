/*
 * Dialog button handler for the splash screen that cancels the dialog, whichever button fires it.
 */
package app.league;

import android.content.DialogInterface;

import net.galsavio.toralarmlibrary.Splashscreen;

public class SplashCancelListener implements DialogInterface.OnClickListener {
    public final Splashscreen splashscreen;

    public SplashCancelListener(Splashscreen splashscreen) {
        this.splashscreen = splashscreen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
