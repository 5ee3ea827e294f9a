/*
 * Runs when the splash screen is done. It hides the progress bar line and checks whether the app's
 * process is in the foreground. Only then does it start LeaguesActivity without animation, passing
 * on any league ID from the splash intent. The splash screen finishes in both cases, so an app in
 * the background closes the splash without opening the next screen.
 */
package app.league;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import net.galsavio.toralarmlibrary.LeaguesActivity;
import net.galsavio.toralarmlibrary.Splashscreen;

public class SplashNavigator implements Runnable {
    public final Splashscreen splashscreen;

    public SplashNavigator(Splashscreen splashScreen) {
        splashscreen = splashScreen;
    }

    @Override
    public void run() {
        LinearLayout progressBarLine = splashscreen.findViewById(ViewIds.progressbarline);
        progressBarLine.setVisibility(View.INVISIBLE);

        ActivityManager am = (ActivityManager) splashscreen.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        // Starts as background, so a null process list also skips navigation.
        boolean isInBackground = true;

        if (procInfos != null) {
            final String packageName = splashscreen.getPackageName();
            for (ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
                // A process counts only when it is both at foreground importance and named exactly
                // as the package.
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                        processInfo.processName.equals(packageName)) {
                    isInBackground = false;
                    break;
                }
            }
        }

        if (!isInBackground) {
            Intent intent = new Intent(splashscreen, LeaguesActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            // -1 marks a missing extra, so a league ID of -1 is never passed on.
            int leagueId = splashscreen.getIntent().getIntExtra("league", -1);
            if (leagueId != -1) {
                intent.putExtra("league", leagueId);
            }
            splashscreen.startActivity(intent);
            // Passing 0 for both animations, together with the no-animation flag, removes the
            // transition between the screens.
            splashscreen.overridePendingTransition(0, 0);
        }
        splashscreen.finish();
    }
}
