package b.b.b.b.g.a;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK's flags: y2 tells whether the SDK start functionality is
 * on. a(context) loads the flags from the app's "ads_flags" preferences, where a flag not set
 * keeps its default; a(flag) reads one.
 */
public class a0 {
    public static final p<Boolean> y2 = new p<>("sdk_start_enabled", true);

    public static void a(Context context) {
        y2.c = context.getSharedPreferences("ads_flags", Context.MODE_PRIVATE).getBoolean(y2.a, y2.b);
    }

    public <T> T a(p<T> flag) {
        return flag.c;
    }
}
