package b.b.b.b.g.a;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Mobile Ads SDK's main-thread handler b_4.
 */
public class pn {
    public static final Handler b_4 = new Handler(Looper.getMainLooper());
}
