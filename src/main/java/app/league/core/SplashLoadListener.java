/*
 * A dialog button listener that, whichever button was pressed, opens the app's store page through
 * AppInfo.openUpdatePage with the splash screen's application context.
 */
package app.league.core;

import android.content.DialogInterface;

import app.league.util.AppInfo;

import net.galsavio.toralarmlibrary.Splashscreen;

public class SplashLoadListener implements DialogInterface.OnClickListener {
    public final Splashscreen splashscreen;

    public SplashLoadListener(Splashscreen splashscreen) {
        this.splashscreen = splashscreen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppInfo.openUpdatePage(splashscreen.getApplicationContext());
    }
}
