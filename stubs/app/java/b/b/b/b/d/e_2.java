package b.b.b.b.d;

import android.content.Context;

/**
 * Stand-in for Google Play services' availability check: the device's Play services are present
 * and current, so b(context) answers 0, available.
 */
public class e_2 {
    public static final e_2 d = new e_2();

    public int b(Context context) {
        return 0;
    }
}
