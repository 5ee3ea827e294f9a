package app.progress;

/** Resource ID constants. */
public final class ProgressTitleIds {
  public static final int progress;

  public static final int title = 2131231130;

  static {
    progress = 2131231022;
  }
}
