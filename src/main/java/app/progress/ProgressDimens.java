package app.progress;

/** Resource ID constants. */
public final class ProgressDimens {
  public static final int progress_width;

  public static final int spot_size;

  public static final int progress_margin = 2131099991;

  public static final int title_margin = 2131099998;

  static {
    progress_width = 2131099992;
    spot_size = 2131099993;
  }
}
