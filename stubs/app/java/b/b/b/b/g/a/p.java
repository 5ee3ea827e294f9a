package b.b.b.b.g.a;

/**
 * Stand-in for a Google Mobile Ads SDK flag: its name a, its default b and its value c for this
 * session.
 */
public class p<T> {
    public final String a;
    public final T b;
    public T c;

    public p(String name, T defaultValue) {
        a = name;
        b = defaultValue;
        c = defaultValue;
    }
}
