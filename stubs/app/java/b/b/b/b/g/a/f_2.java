package b.b.b.b.g.a;

import b.b.b.b.a.p;

/**
 * Stand-in for the Google Mobile Ads SDK's request configuration parcel: a copy of the
 * configuration's two tags for the ads service.
 */
public class f_2 {
    public final int a;
    public final int b;

    public f_2(p configuration) {
        a = configuration.a;
        b = configuration.b;
    }
}
