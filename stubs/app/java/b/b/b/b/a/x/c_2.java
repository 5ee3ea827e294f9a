package b.b.b.b.a.x;

/**
 * Stand-in for the Google Mobile Ads SDK's initialization listener: a(status) is called once the
 * SDK start is complete.
 */
public interface c_2 {
    void a(b_2 status);
}
