package b.b.b.b.a;

/**
 * Stand-in for the Google Mobile Ads SDK's request configuration: the two request tags a and b,
 * -1 while unset.
 */
public class p {
    public int a = -1;
    public int b = -1;
}
