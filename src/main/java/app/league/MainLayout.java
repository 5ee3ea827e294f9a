/*
 * Exposes the main menu resource ID under a package-local name.
 */
package app.league;

import net.galsavio.toralarmlibrary.R;

/** Resource ID constants. */
public final class MainLayout {
  public static final int main = R.menu.main;
}
