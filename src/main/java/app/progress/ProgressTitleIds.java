/*
 * Exposes the progress layout and title view IDs under package-local names.
 */
package app.progress;

import net.galsavio.toralarmlibrary.R;

/** Resource ID constants. */
public final class ProgressTitleIds {
  public static final int progress = R.id.progress;
  public static final int title = R.id.title;
}
