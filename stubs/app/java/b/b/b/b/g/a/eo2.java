package b.b.b.b.g.a;

import b.b.b.b.a.x.c_2;

/**
 * Stand-in for the Google Mobile Ads SDK's completion report: tells one listener the manager's
 * status.
 */
public class eo2 implements Runnable {
    public final co2 a;
    public final c_2 b;

    public eo2(co2 manager, c_2 listener) {
        a = manager;
        b = listener;
    }

    @Override
    public void run() {
        b.a(a.a());
    }
}
