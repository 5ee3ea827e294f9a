package b.b.b.b.g.a;

import android.content.Context;
import android.os.Handler;

import b.b.b.b.a.x.c_2;

/**
 * Stand-in for the Google Mobile Ads SDK's start callback: run by the ads service when its start is
 * done, it marks the manager started and reports to each waiting listener on the context's main
 * thread.
 */
public class bo2 implements Runnable {
    public final co2 a;
    public final Context b;

    public bo2(co2 manager, Context context) {
        a = manager;
        b = context;
    }

    @Override
    public void run() {
        Handler handler = new Handler(b.getMainLooper());
        synchronized (a.b_4) {
            a.d = false;
            a.e = true;
            for (c_2 listener : a.a_5) {
                handler.post(new eo2(a, listener));
            }
            a.a_5.clear();
        }
    }
}
