/*
 * Copies each layout resource ID of the library's R class into a same-named constant of
 * app.league. Activities pass the activity_ entries to setContentView, and the list_item_ entries
 * name the row layouts. The values are the generated IDs, so renaming a layout file means renaming
 * its line here too.
 */
package app.league;

import net.galsavio.toralarmlibrary.R;

/** Resource ID constants. */
public final class LayoutIds {
  /**
   * Inflated by AddonsActivity.onCreate before its early return, so the screen appears even when
   * there is no server client.
   */
  public static final int activity_addons = R.layout.activity_addons;
  /**
   * Shown by ConnectionErrorActivity; its retry view restarts the splash screen in a cleared task.
   */
  public static final int activity_connection_error = R.layout.activity_connection_error;
  /**
   * Set by FavouritesActivity.onCreate; its list view gets rows only once the favourites load
   * arrives.
   */
  public static final int activity_favourites = R.layout.activity_favourites;
  public static final int activity_leagues = R.layout.activity_leagues;
  public static final int activity_main = R.layout.activity_main;
  public static final int activity_round = R.layout.activity_round;
  public static final int activity_settings = R.layout.activity_settings;
  public static final int activity_splashscreen = R.layout.activity_splashscreen;
  public static final int custom_notification = R.layout.custom_notification;
  public static final int fragment_current_round = R.layout.fragment_current_round;
  public static final int fragment_rounds = R.layout.fragment_rounds;
  public static final int fragment_tables = R.layout.fragment_tables;
  public static final int list_item_addon_item = R.layout.list_item_addon_item;
  public static final int list_item_blank = R.layout.list_item_blank;
  public static final int list_item_blankline = R.layout.list_item_blankline;
  public static final int list_item_favourite = R.layout.list_item_favourite;
  public static final int list_item_grouprow = R.layout.list_item_grouprow;
  public static final int list_item_header = R.layout.list_item_header;
  public static final int list_item_info = R.layout.list_item_info;
  public static final int list_item_leaguerow = R.layout.list_item_leaguerow;
  public static final int list_item_leaguerowinfo = R.layout.list_item_leaguerowinfo;
  public static final int list_item_matchheaderrow = R.layout.list_item_matchheaderrow;
  public static final int list_item_matchrow = R.layout.list_item_matchrow;
  public static final int list_item_matchrow_additionalinformation = R.layout.list_item_matchrow_additionalinformation;
  public static final int list_item_roundrow = R.layout.list_item_roundrow;
  public static final int list_item_setting_info = R.layout.list_item_setting_info;
  public static final int list_item_setting_item = R.layout.list_item_setting_item;
  public static final int list_item_setting_versioninfo = R.layout.list_item_setting_versioninfo;
  public static final int list_item_table_additionalinformation = R.layout.list_item_table_additionalinformation;
  public static final int list_item_table_header = R.layout.list_item_table_header;
  public static final int list_item_table_item = R.layout.list_item_table_item;
  public static final int list_item_wait = R.layout.list_item_wait;
  public static final int list_item_winner = R.layout.list_item_winner;
}
