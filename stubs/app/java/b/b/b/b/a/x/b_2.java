package b.b.b.b.a.x;

/**
 * Stand-in for the Google Mobile Ads SDK's initialization status: a tells whether the start
 * completed.
 */
public class b_2 {
    public final boolean a;

    public b_2(boolean ready) {
        a = ready;
    }
}
