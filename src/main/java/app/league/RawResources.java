/*
 * Exposes the raw teamids resource ID under a package-local name.
 */
package app.league;

import net.galsavio.toralarmlibrary.R;

/** Resource ID constants. */
public final class RawResources {
  public static final int teamids = R.raw.teamids;
}
