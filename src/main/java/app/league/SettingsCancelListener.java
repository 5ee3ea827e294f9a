/*
 * Dialog button handler for the settings screen that cancels the dialog, whichever button fires
 * it.
 */
package app.league;

import android.content.DialogInterface;

import net.galsavio.toralarmlibrary.SettingsActivity;

public class SettingsCancelListener implements DialogInterface.OnClickListener {
    public final SettingsActivity settingsActivity;

    public SettingsCancelListener(SettingsActivity activity) {
        settingsActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
