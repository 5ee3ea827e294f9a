package b.b.b.b.e;

/**
 * Stand-in for Google Play services' object wrapper: hands the object a to the ads service.
 */
public class b_2<T> {
    public final T a;

    public b_2(T object) {
        a = object;
    }
}
