package b.b.b.b.g.a;

/**
 * Stand-in for the Google Mobile Ads SDK's registry: j holds the flag reader f.
 */
public class pl2 {
    public static final pl2 j = new pl2();

    public final a0 f = new a0();
}
