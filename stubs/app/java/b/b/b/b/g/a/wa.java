package b.b.b.b.g.a;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK's start-up holder: keeps the application context and the
 * app id the SDK was started with.
 */
public class wa {
    public static wa b;

    public Context a;
    public String c;

    public void b(Context context, String appId) {
        a = context.getApplicationContext();
        c = appId;
    }
}
