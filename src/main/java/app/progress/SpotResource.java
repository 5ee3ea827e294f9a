/*
 * Exposes the spot drawable resource ID under a package-local name.
 */
package app.progress;

import net.galsavio.toralarmlibrary.R;

/** Resource ID constants. */
public final class SpotResource {
  public static final int spot = R.drawable.spot;
}
