/*
 * Exposes the library's offset_background dimension ID as a constant of app.league.core.
 */
package app.league.core;

import net.galsavio.toralarmlibrary.R;

/** Resource ID constants. */
public final class DimenIds {
  public static final int offset_background = R.dimen.offset_background;
}
