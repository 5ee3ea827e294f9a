/*
 * Builds the rows of a league standings table from a list of team details and an optional list of
 * numbered notes. Positions run: a blank, the column header, then a separator line and a team row
 * for each standing, a blank, and, when notes exist, one row per note plus a trailing blank.
 * getItemViewType, getCount and getItem each compute these positions from the sizes of the two
 * lists, so they must stay consistent; getView calls getItem to fetch the Detail or Attachment for
 * a row. Screen orientation decides which statistic columns are shown, and favourite teams are
 * drawn in bold.
 */
package app.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.league.DrawableIds;
import app.league.LayoutIds;
import app.league.StringIds;
import app.league.ViewIds;
import app.league.util.AppInfo;
import app.league.model.Attachment;
import app.league.model.Detail;
import app.league.model.Item;
import app.league.model.Summary;

import java.util.List;
import java.util.Locale;

public class TableAdapter extends BaseAdapter
{
@Override
    public int getViewTypeCount ()
    {
    // Five types, matching the constants at the end of the class.
    return 5;
    }

@Override
    public int getItemViewType (int i)
    {
    // Position 1 is the header; position 0 falls through to a blank.
    switch (i)
        {
        case 1:
            {
            return ITEM_VIEW_TYPE_HEADER_SECTION;
            }
        default:   
            {
            // each standing row is preceded by a separator line
            if (i>1 && i<=1+standings.size()*2) 
                {
                // With two standings, positions 2 and 4 are separators and 3 and 5 are team rows.
                if ((i-2)%2==0)
                    {
                    return ITEM_VIEW_TYPE_BLANKLINE;
                    }
                else
                    {
                    return ITEM_VIEW_TYPE_CONTENT_ITEM;
                    }
                }
            // Notes start one past the blank that follows the last team row: with two standings
            // and one note, position 6 is blank, 7 is the note and 8 is the trailing blank.
            if (!notes.isEmpty() && i>1+standings.size()*2+1 && i<=1+standings.size()*2+1+notes.size())
                {
                return ITEM_VIEW_TYPE_ADDITIONALINFORMATION;
                }
            return ITEM_VIEW_TYPE_BLANK;
            }
        }
    }

@Override
    public int getCount ()
    {
    int i=0;
    // Three fixed rows (leading blank, header, blank after the standings), two per standing, and
    // the notes plus one trailing blank when any exist; two standings and one note give 9.
    i   += 3
        +   (standings.size()*2)
        +   (notes.isEmpty()?0:notes.size()+1);
    return i;
    }

@Override
    public Object getItem (int i)
    {
    int it          =   getItemViewType(i);
    switch (it)   
        {
        case ITEM_VIEW_TYPE_HEADER_SECTION:
            {
            return null;
            }
        case ITEM_VIEW_TYPE_CONTENT_ITEM:
            {
            // Team rows sit at odd positions from 3, so (i-3)/2 gives 0 for position 3 and 1 for
            // position 5.
            return standings.get((i-3)/2);
            }
        case ITEM_VIEW_TYPE_ADDITIONALINFORMATION:
            {
            // The first note is at 3 plus twice the standings count, so subtracting that gives its
            // list index.
            return notes.get(i-3-(standings.size()*2));
            }
        }
    // Header, blanks and separators have no item.
    return null;
    }

@Override
    public long getItemId (int i)
    {
    return i;
    }

@Override
    public View getView (int i, View view, ViewGroup viewGroup)
    {
    View v      =   null;
    int it          =   getItemViewType(i);
    // A layout is inflated only when no recycled view is passed; the type decides which one.
    if (view==null)                  
        {
        switch (it)
            {
            case ITEM_VIEW_TYPE_HEADER_SECTION:
                {
                v   =   inflater.inflate(LayoutIds.list_item_table_header , viewGroup, false);   
                }
                break;
            case ITEM_VIEW_TYPE_CONTENT_ITEM:
                {
                v   =   inflater.inflate(LayoutIds.list_item_table_item, viewGroup, false);   
                }
                break;
            case ITEM_VIEW_TYPE_BLANKLINE:
                {
                v   =   inflater.inflate(LayoutIds.list_item_blankline, viewGroup, false);   
                }
                break;
            case ITEM_VIEW_TYPE_BLANK:
                {
                v   =   inflater.inflate(LayoutIds.list_item_blank, viewGroup, false);   
                }
                break;
            case ITEM_VIEW_TYPE_ADDITIONALINFORMATION:
                {
                v   =   inflater.inflate(LayoutIds.list_item_table_additionalinformation, viewGroup, false);   
                }
                break;
            }
        }
    else
        {
        v   =   view;
        }
    switch (it)
        {
        case ITEM_VIEW_TYPE_HEADER_SECTION:
            {
            ((TextView)v.findViewById(ViewIds.round)).setText(this.roundName);
            TextView w      =   ((TextView)v.findViewById(ViewIds.wins));
			TextView r      =   ((TextView)v.findViewById(ViewIds.remis));
			TextView l      =   ((TextView)v.findViewById(ViewIds.loses));
			TextView s      =   ((TextView)v.findViewById(ViewIds.shootedgoals));
			TextView sep    =   ((TextView)v.findViewById(ViewIds.goalseparator));
			TextView rg     =   ((TextView)v.findViewById(ViewIds.receivedgoals));
           	TextView gd     =   ((TextView)v.findViewById(ViewIds.goaldiff));
			// Portrait hides wins, draws, losses and both goal columns and shows only the goal
			// difference; landscape does the reverse. Team rows apply the same rule so their
			// columns line up with this header.
			if (inflater.getContext().getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT)
				{
				w.setVisibility(View.GONE);
				r.setVisibility(View.GONE);
				l.setVisibility(View.GONE);
				s.setVisibility(View.GONE);
				sep.setVisibility(View.GONE);
				rg.setVisibility(View.GONE);
                gd.setVisibility(View.VISIBLE);
				}
			else
				{
				w.setVisibility(View.VISIBLE);
				r.setVisibility(View.VISIBLE);
				l.setVisibility(View.VISIBLE);
				s.setVisibility(View.VISIBLE);
				sep.setVisibility(View.VISIBLE);
				rg.setVisibility(View.VISIBLE);
                gd.setVisibility(View.GONE);
				}
            }
            break;
        case ITEM_VIEW_TYPE_CONTENT_ITEM:
            {
            // getItem maps the position to the standing shown in this row.
            Detail d    =   (Detail)getItem(i);
            // The movement arrow compares the real place with the last place: a smaller one means
            // up, a larger one means down, and equal shows a circle. Only 12-round tournaments show it.
            if (league.type==Summary.TYPE_TOURNAMENT_12_ROUNDS)
                {
                if (d.realPlace<d.lastPlace)
			        ((ImageView)v.findViewById(ViewIds.movement)).setImageResource(DrawableIds.up);
                else if (d.realPlace>d.lastPlace)
			        ((ImageView)v.findViewById(ViewIds.movement)).setImageResource(DrawableIds.down);
                else
			        ((ImageView)v.findViewById(ViewIds.movement)).setImageResource(DrawableIds.circle);
                }
            else
                {
			    ((ImageView)v.findViewById(ViewIds.movement)).setVisibility(View.GONE);
                }
			String placeString    =   ".";
            // A place of -1 leaves only the dot, so no place number is shown.
            if (d.place!=-1)
                placeString   =   d.place+".";
			TextView place  =   (TextView)v.findViewById(ViewIds.place);
			place.setText(placeString);
            // markers of all notes that refer to this team, separated by spaces
            StringBuilder markers   =   new StringBuilder();
            for (Attachment note : notes)
                {
                // Teams are compared by reference, so a note must hold the same Item instance as
                // the standing to be marked.
                if (note.team==d.team)
                    {
                    if (markers.length()>0)
                        markers.append(' ');
                    markers.append(AppInfo.formatCount(note.number,'*'));
                    }
                }
            // The localized name and the marker string fill the team_with_marker format; a team
            // with no notes gets an empty marker part.
            String teamnamestring   =   inflater.getContext().getString(StringIds.team_with_marker,d.team.getLocalizedName(),markers.toString());
			TextView name           =   ((TextView)v.findViewById(ViewIds.teamname));
            name.setText(teamnamestring);
			((ImageView)v.findViewById(ViewIds.teamimage)).setImageBitmap(d.team.icon);
			TextView pl =   ((TextView)v.findViewById(ViewIds.playedmatches));
			pl.setText(String.valueOf(d.playedMatches));
			TextView w  =   ((TextView)v.findViewById(ViewIds.wins));
			w.setText(String.valueOf(d.wins));	
			TextView r  =   ((TextView)v.findViewById(ViewIds.remis));
			r.setText(String.valueOf(d.draws));
			TextView l  =   ((TextView)v.findViewById(ViewIds.loses));
			l.setText(String.valueOf(d.losses));
			TextView s  =   ((TextView)v.findViewById(ViewIds.shootedgoals));
			s.setText(String.valueOf(d.goalsFor));
			TextView sep=   ((TextView)v.findViewById(ViewIds.goalseparator));
			TextView rg =   ((TextView)v.findViewById(ViewIds.receivedgoals));
			rg.setText(String.valueOf(d.goalsAgainst));
            int diff    =   d.goalsFor-d.goalsAgainst;
            // Non-zero differences carry an explicit sign, giving +3 or -2, while zero prints as 0
            // with no sign.
            String diffstring   = (diff!=0)?String.format(Locale.GERMAN,"%+01d",diff):String.format(Locale.GERMAN,"%01d",diff);
			TextView gd =   ((TextView)v.findViewById(ViewIds.goaldiff));
			gd.setText(diffstring);
			TextView p  =   ((TextView)v.findViewById(ViewIds.points));
			p.setText(String.valueOf(d.points));
			if (inflater.getContext().getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT)
				{
				w.setVisibility(View.GONE);
				r.setVisibility(View.GONE);
				l.setVisibility(View.GONE);
				s.setVisibility(View.GONE);
				sep.setVisibility(View.GONE);
				rg.setVisibility(View.GONE);
                gd.setVisibility(View.VISIBLE);
				}
			else
				{
				w.setVisibility(View.VISIBLE);
				r.setVisibility(View.VISIBLE);
				l.setVisibility(View.VISIBLE);
				s.setVisibility(View.VISIBLE);
				sep.setVisibility(View.VISIBLE);
				rg.setVisibility(View.VISIBLE);
                gd.setVisibility(View.GONE);
				}
            // Favourites are found by the same reference comparison; a null favourites list leaves
            // every row in normal style.
            boolean bold    =   false;
			if (this.favouriteTeams!=null)
                {
                for (Item team : this.favouriteTeams)
                    {
                    if (team==d.team)
                        {
                        bold    =   true;
                        break;
                        }
                    }
                }
            // The style is set on every text view, normal included, so a recycled row that was
            // bold is reset.
            int style   =   (bold==false)?Typeface.NORMAL:Typeface.BOLD;
			place.setTypeface(null,style);
			name.setTypeface(null,style);
			pl.setTypeface(null,style);
			w.setTypeface(null,style);
			r.setTypeface(null,style);
			l.setTypeface(null,style);
			s.setTypeface(null,style);
			sep.setTypeface(null,style);
			rg.setTypeface(null,style);
			gd.setTypeface(null,style);
			p.setTypeface(null,style);
            }
            break;
        case ITEM_VIEW_TYPE_ADDITIONALINFORMATION:
            {
            Attachment a    =   (Attachment)getItem(i);
            // A note row combines the marker produced by AppInfo.formatCount with the note text
            // through the additional_information string.
            String text     =   inflater.getContext().getString(StringIds.additional_information,AppInfo.formatCount(a.number, '*'),a.text); 
            ((TextView)v.findViewById(ViewIds.text)).setText(text);
            }
            break;
        }   
    return v;
    }
 	
@Override
    public boolean isEnabled (int position)
    {
    // No row of the table responds to taps.
    return false;
    }

    public TableAdapter(final Context context, final List<Detail> standings, final Summary league, List<Item> favouriteTeams, final List<Attachment> notes, final String roundName)
    {
    // The lists are stored by reference, so later changes to them appear only after the list
    // queries the adapter again.
    this.inflater           =   (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.standings          =   standings;
    this.league             =   league;
    this.favouriteTeams     =   favouriteTeams;
    this.notes              =   notes;
    this.roundName          =   roundName;
    }

/**
 * An empty notes list means no note rows and no trailing blank after them.
 */
public List<Attachment> notes;
public List<Detail>     standings;
public Summary      league;

    /**
     * May be null, in which case no team is drawn in bold.
     */
    public List<Item>  favouriteTeams;
    public LayoutInflater inflater;
    public String roundName;

/**
 * The type constants must stay within 0 to 4, below the count returned by getViewTypeCount.
 */
private static final int ITEM_VIEW_TYPE_HEADER_SECTION       =   0;
private static final int ITEM_VIEW_TYPE_CONTENT_ITEM         =   1;
private static final int ITEM_VIEW_TYPE_ADDITIONALINFORMATION=   2;
private static final int ITEM_VIEW_TYPE_BLANKLINE            =   3;
private static final int ITEM_VIEW_TYPE_BLANK                =   4;
}
