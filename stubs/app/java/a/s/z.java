package a.s;

import android.util.Log;

/**
 * Stand-in for the Google Mobile Ads SDK's logger: x1 and y1 log errors, H1 a warning.
 */
public class z {
    public static final String TAG = "Ads";

    public static void x1(String message, Throwable error) {
        Log.e(TAG, message, error);
    }

    public static void y1(String message, Throwable error) {
        Log.e(TAG, message, error);
    }

    public static void H1(String message) {
        Log.w(TAG, message);
    }
}
