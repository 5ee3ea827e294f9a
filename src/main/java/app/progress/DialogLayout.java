/*
 * Exposes the progress dialog layout resource ID under a package-local name.
 */
package app.progress;

import net.galsavio.toralarmlibrary.R;

/** Resource ID constants. */
public final class DialogLayout {
  public static final int dialog = R.layout.dialog;
}
