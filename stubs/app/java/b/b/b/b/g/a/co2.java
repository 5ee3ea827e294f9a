package b.b.b.b.g.a;

import android.content.Context;

import b.b.b.b.a.x.b_2;
import b.b.b.b.a.x.c_2;

import java.util.ArrayList;

/**
 * Stand-in for the Google Mobile Ads SDK's settings manager, which the SDK start runs through: no
 * ad is ever served; the start only completes and reports so to the listeners waiting for it.
 */
public class co2 {
    public static final String VERSION = "0.0.1";

    public static co2 i;

    /** Guards d, e, a_5 and h. */
    public final Object b_4 = new Object();
    /** The listeners waiting for the start to complete. */
    public final ArrayList<c_2> a_5 = new ArrayList<>();
    /** The start is under way. */
    public boolean d;
    /** The start is complete. */
    public boolean e;
    /** The in-process ads service, made by d(context). */
    public sm2 c;
    /** The request configuration. */
    public final b.b.b.b.a.p g = new b.b.b.b.a.p();
    /** The status of the start, null until one is known. */
    public b_2 h;

    public static synchronized co2 e() {
        if (i == null) {
            i = new co2();
        }
        return i;
    }

    public b_2 a() {
        synchronized (b_4) {
            return h;
        }
    }

    /** The SDK version. */
    public String b() {
        return VERSION;
    }

    public void d(Context context) {
        if (c == null) {
            c = new sm2(context.getApplicationContext());
        }
    }

    /**
     * The manager's listener on the service: keeps the status the service reports and hands it on
     * to next, if there is one.
     */
    public class a_2 implements c_2 {
        public final c_2 next;

        public a_2(c_2 next) {
            this.next = next;
        }

        @Override
        public void a(b_2 status) {
            synchronized (b_4) {
                h = status;
            }
            if (next != null) {
                next.a(status);
            }
        }
    }
}
