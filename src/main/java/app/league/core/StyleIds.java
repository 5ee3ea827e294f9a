/*
 * Exposes the library's CustomProgressbar style ID as a constant of app.league.core.
 */
package app.league.core;

import net.galsavio.toralarmlibrary.R;

/** Resource ID constants. */
public final class StyleIds {
  public static final int CustomProgressbar = R.style.CustomProgressbar;
}
