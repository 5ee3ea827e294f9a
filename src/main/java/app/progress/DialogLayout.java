package app.progress;

/** Resource ID constants. */
public final class DialogLayout {
  public static final int dialog;

  static {
    dialog = 2131427383;
  }
}
