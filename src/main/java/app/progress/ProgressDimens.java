/*
 * Exposes the progress dialog's dimension resource IDs under package-local names, including the
 * spot size and progress width.
 */
package app.progress;

import net.galsavio.toralarmlibrary.R;

/** Resource ID constants. */
public final class ProgressDimens {
  public static final int progress_width = R.dimen.progress_width;
  public static final int spot_size = R.dimen.spot_size;
  public static final int progress_margin = R.dimen.progress_margin;
  public static final int title_margin = R.dimen.title_margin;
}
