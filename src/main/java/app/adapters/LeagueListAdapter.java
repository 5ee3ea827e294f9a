/*
 * Feeds a list view with one row per league or tournament summary, each followed by a blank spacer
 * row, and ends with a single info row and a final spacer. The constructor flattens the summaries
 * into the rows list once, and the count, item, view-type and enabled methods all read that list
 * by position. getView inflates a layout for the row's type only when no recycled view is
 * supplied, then binds it. Info rows get click handlers for feedback, a social page, the website
 * and settings. League rows get a place label, a round label and a strip of team icons, with text
 * taken from string resources through the inflater's context.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.league.LayoutIds;
import app.league.StringIds;
import app.league.ViewIds;
import app.league.util.AppInfo;
import app.league.model.Item;
import app.league.model.Summary;

import java.util.ArrayList;
import java.util.List;

import net.galsavio.toralarmlibrary.MyApp;
import net.galsavio.toralarmlibrary.SettingsActivity;

public class LeagueListAdapter extends BaseAdapter { 

	/**
	 * The three type codes double as the view type indices handed to the list, so they must stay
	 * within 0 to getViewTypeCount() minus one.
	 */
	private final static int type_league = 0;
	private final static int type_info = 1;
	private final static int type_blank = 2;
	/**
	 * Built once in the constructor and read by position everywhere else; summaries added to the
	 * source list later do not appear here.
	 */
	public List<Row> rows;
	/**
	 * The adapter's only link to a Context, used for resources, string lookups and starting
	 * activities.
	 */
	public LayoutInflater inflater;

	/**
	 * Pairs a row type with its payload: a Summary for league rows, and null for info and blank
	 * rows.
	 */
	public class Row {
		public int type;
		public Object value;

		public Row(int type, Object value) {
			this.type = type;
			this.value = value;
		}
	}

	/**
	 * For n summaries this yields 2n + 2 rows. With three summaries, positions 0, 2 and 4 are
	 * league rows, 6 is the info row, and 1, 3, 5 and 7 are blanks. An empty list still gives the
	 * info row plus one blank.
	 */
	public LeagueListAdapter(Context context, List<Summary> summaries) {
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		rows = new ArrayList<Row>();
		for (Summary s : summaries) {
            rows.add(new Row(type_league, s));
            rows.add(new Row(type_blank, null));
		}
		rows.add(new Row(type_info, null));
        rows.add(new Row(type_blank, null));
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for info and blank rows, so callers must check the type before casting to
		// Summary.
		return rows.get(position).value;
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow row order rather than the summary a row
		// shows.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the number of distinct type codes so that the list keeps a separate recycle
		// pool for each layout.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// The list only hands back a recycled view for a position of the same type, so getView can
		// reuse convertView without checking which layout it came from.
		return rows.get(position).type;
	}

    @Override
    public boolean isEnabled(int position){
        // Only league rows react to taps and show selection; the info row handles clicks through
        // its own child views instead.
        return rows.get(position).type == type_league;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int type = rows.get(position).type;

		View view = convertView;
		// Inflation happens only for a fresh view. Recycled views still carry state from their
		// earlier row, which is why the binding below resets every field it uses.
		if (view == null) {
			switch (type) {
            case type_league:
                view = inflater.inflate(LayoutIds.list_item_leaguerow, parent, false);
				break;
			case type_info:
				view = inflater.inflate(LayoutIds.list_item_leaguerowinfo, parent, false);
				break;
			case type_blank:
				view = inflater.inflate(LayoutIds.list_item_blank, parent, false);
				break;
			}
		}

		switch (type) {

        // Listeners are attached anew on every bind, replacing any left on a recycled view, and
        // each one reads the context from the inflater when clicked.
        case type_info:
            ((LinearLayout)view.findViewById(ViewIds.feedback)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppInfo.sendFeedback(inflater.getContext());
                }
            });
            ((LinearLayout)view.findViewById(ViewIds.facebook)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppInfo.openFacebook(inflater.getContext());
                }
            });
            ((LinearLayout)view.findViewById(ViewIds.website)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_VIEW on an http URI lets the system choose which app opens the
                    // address.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appsite.example"));
                    inflater.getContext().startActivity(browserIntent);
                }
            });
            ((LinearLayout)view.findViewById(ViewIds.settings)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = inflater.getContext();
                    context.startActivity(new Intent(context, SettingsActivity.class));
                }
            });
			break;

        case type_league:
            // Safe to cast because only league rows carry a Summary as their value.
            Summary summary = (Summary)rows.get(position).value;

            // The application context must be a MyApp, or this cast throws ClassCastException.
            MyApp app = (MyApp)inflater.getContext().getApplicationContext();

            String line1 = null;
            // Any type outside the four known ones throws.
            if (summary.type == Summary.TYPE_LEAGUE) {
                // Place is the summary's index in the app's leagues list plus one, found through
                // equals. At index 4 the label uses league_next with 5. A summary that is not in
                // the list gives -1, so place 0, which also falls through to league_next.
                int place = app.leagues.indexOf(summary) + 1;
                switch (place) {

                    case 1 :
                        line1 = inflater.getContext().getString(StringIds.league_first);
                        break;
                    case 2 :
                        line1 = inflater.getContext().getString(StringIds.league_second);
                        break;
                    case 3 :
                        line1 = inflater.getContext().getString(StringIds.league_third);
                        break;
                    default:
                        line1 = inflater.getContext().getString(StringIds.league_next, place);

                }
            } else if(summary.type == Summary.TYPE_TOURNAMENT_8_ROUNDS) {
                // The three tournament types get fixed short names instead of a place.
                line1 = inflater.getContext().getString(StringIds.championsleague_short);
            } else if(summary.type == Summary.TYPE_TOURNAMENT_12_ROUNDS) {
                line1 = inflater.getContext().getString(StringIds.europaleague_short);
            } else if(summary.type == Summary.TYPE_TOURNAMENT_6_ROUNDS) {
                line1 = inflater.getContext().getString(StringIds.international_short);
            } else {
                throw new IllegalStateException();
            }
            ((TextView)view.findViewById(ViewIds.toptext)).setText(line1);

            int round;
            String line2;
            TextView rightTextView = ((TextView)view.findViewById(ViewIds.righttext));
            // Round labels depend on the summary type. Rounds 1 to 3 use ordinal strings, and
            // later league rounds are formatted into round_next; round 7, for example, passes 7.
            if (summary.type == Summary.TYPE_LEAGUE) {
                round = summary.currentRound;
                switch(round) {
                    case 1:
                        line2 = inflater.getContext().getString(StringIds.round_first);
                        break;
                    case 2:
                        line2 = inflater.getContext().getString(StringIds.round_second);
                        break;
                    case 3:
                        line2 = inflater.getContext().getString(StringIds.round_third);
                        break;
                    default:
                        line2 = inflater.getContext().getString(StringIds.round_next, summary.currentRound);
                }
                rightTextView.setText(line2);
            } else if (summary.type == Summary.TYPE_TOURNAMENT_8_ROUNDS) {
                round = summary.currentRound;
                // Rounds 1 to 6 are group rounds, and rounds 7 to 10 run through the knockout
                // stages from the round of sixteen to the final; any other value throws.
                switch (round) {
                    case 1:
                        line2 = inflater.getContext().getString(StringIds.round_first);
                        break;
                    case 2:
                        line2 = inflater.getContext().getString(StringIds.round_second);
                        break;
                    case 3:
                        line2 = inflater.getContext().getString(StringIds.round_third);
                        break;
                    case 4:
                    case 5:
                    case 6:
                        line2 = inflater.getContext().getString(StringIds.round_next, round);
                        break;
                    case 7:
                        line2 = inflater.getContext().getString(StringIds.group_roundofsixteen);
                        break;
                    case 8:
                        line2 = inflater.getContext().getString(StringIds.group_quarterfinals);
                        break;
                    case 9:
                        line2 = inflater.getContext().getString(StringIds.group_semifinals);
                        break;
                    case 10:
                        line2 = inflater.getContext().getString(StringIds.group_final);
                        break;
                    default:
                        throw new IllegalStateException();
                }
                rightTextView.setText(line2);
            } else if (summary.type == Summary.TYPE_TOURNAMENT_12_ROUNDS) {
                round = summary.currentRound;
                // Same scheme with an extra round of thirty-two at 7, which moves the final to
                // round 11; values outside 1 to 11 throw.
                switch (round) {
                    case 1:
                        line2 = inflater.getContext().getString(StringIds.round_first);
                        break;
                    case 2:
                        line2 = inflater.getContext().getString(StringIds.round_second);
                        break;
                    case 3:
                        line2 = inflater.getContext().getString(StringIds.round_third);
                        break;
                    case 4:
                    case 5:
                    case 6:
                        line2 = inflater.getContext().getString(StringIds.round_next, round);
                        break;
                    case 7:
                        line2 = inflater.getContext().getString(StringIds.group_roundofthirtytwo);
                        break;
                    case 8:
                        line2 = inflater.getContext().getString(StringIds.group_roundofsixteen);
                        break;
                    case 9:
                        line2 = inflater.getContext().getString(StringIds.group_quarterfinals);
                        break;
                    case 10:
                        line2 = inflater.getContext().getString(StringIds.group_semifinals);
                        break;
                    case 11:
                        line2 = inflater.getContext().getString(StringIds.group_final);
                        break;
                    default:
                        throw new IllegalStateException();
                }
                rightTextView.setText(line2);
            } else if (summary.type == Summary.TYPE_TOURNAMENT_6_ROUNDS) {
                // The empty text is still set so that a recycled view does not keep a round label
                // from an earlier row.
                line2 = "";
                rightTextView.setText(line2);
            }


            LinearLayout layoutImages = (LinearLayout)view.findViewById(ViewIds.layoutimages);
            // Clearing first drops icons that a recycled view kept from its earlier summary;
            // without it they would pile up on each rebind.
            layoutImages.removeAllViews();

            // One params object is shared by every icon: 30 dp square, with a right margin of 10
            // raw pixels, since setMargins takes pixels, not dp.
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(dpToPx(30),dpToPx(30));
            parms.setMargins(0, 0, 10, 0);//left, top, right, bottom
            ImageView iv;
            for (Item item: summary.teams) {
                iv = new ImageView(inflater.getContext());
                iv.setLayoutParams(parms);
                // Each team gets one icon, in the order of summary.teams, showing its item's
                // bitmap.
                iv.setImageBitmap(item.icon);
                layoutImages.addView(iv);
            }

        }

		// Blank rows are returned as inflated or recycled, with no binding.
		return view;
	}

    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     *
     * @param dp A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @return An int value to represent px equivalent to dp depending on device density
     */
    public final int dpToPx(int dp){
        Resources r = inflater.getContext().getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        // applyDimension multiplies dp by the display density, and the cast truncates rather than
        // rounds. At density 2.0, 30 dp gives 60 px; at 1.5 it gives 45 px; at 1.333 the result of
        // 39.99 drops to 39.
        return (int)px;
    }

}
