package b.b.b.b.g.a;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK's ads service, in process: it keeps what it is given and
 * has nothing to load, so its start is done at once. It never serves an ad.
 */
public class sm2 {
    public final Context a;
    /** The manager's status listener. */
    public co2.a_2 g;
    /** The mediation adapter creator. */
    public fb c;
    /** The service has been started. */
    public boolean d;
    /** The request configuration. */
    public f_2 e;

    public sm2(Context context) {
        a = context;
    }

    public void S3(co2.a_2 listener) {
        g = listener;
    }

    public void b1(fb adapterCreator) {
        c = adapterCreator;
    }

    public void O0() {
        d = true;
    }

    /** Completes the start: reports the service ready to its listener, then runs the callback. */
    public void A7(String appId, b.b.b.b.e.b_2<? extends Runnable> callback) {
        g.a(new b.b.b.b.a.x.b_2(true));
        callback.a.run();
    }

    public void F1(f_2 configuration) {
        e = configuration;
    }
}
