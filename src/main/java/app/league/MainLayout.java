package app.league;

/** Resource ID constants. */
public final class MainLayout {
  public static final int main;

  static {
    main = 2131492864;
  }
}
