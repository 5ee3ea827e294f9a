package app.progress;

/** Resource ID constants. */
public final class SpotResource {
  public static final int spot;

  static {
    spot = 2131165368;
  }
}
