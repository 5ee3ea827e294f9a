package app.league;

/** Resource ID constants. */
public final class RawResources {
  public static final int teamids;

  static {
    teamids = 2131689472;
  }
}
