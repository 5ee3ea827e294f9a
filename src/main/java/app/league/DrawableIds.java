/*
 * Copies each drawable resource ID of the library's R class into a same-named constant of
 * app.league. Code in that package then uses DrawableIds fields rather than R. A drawable added to
 * the resources needs its own line here before it can be used that way.
 */
package app.league;

import net.galsavio.toralarmlibrary.R;

/** Resource ID constants. */
public final class DrawableIds {
  public static final int check = R.drawable.check;
  public static final int check_tri = R.drawable.check_tri;
  public static final int circle = R.drawable.circle;
  public static final int down = R.drawable.down;
  public static final int empty = R.drawable.empty;
  public static final int facebook = R.drawable.facebook;
  public static final int icon_notification = R.drawable.icon_notification;
  public static final int icon_spielplan = R.drawable.icon_spielplan;
  public static final int icon_spieltag = R.drawable.icon_spieltag;
  public static final int icon_tabelle = R.drawable.icon_tabelle;
  public static final int star = R.drawable.star;
  public static final int up = R.drawable.up;
  public static final int world = R.drawable.world;
}
