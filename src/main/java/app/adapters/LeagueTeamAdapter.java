/*
 * Flattens a list of leagues and their marked teams into one row list for a ListView. First comes
 * a block with one selectable row per league, then, for each league, a header followed by its
 * teams. The constructor builds that list once, each Row holding a type code and the league or
 * team it shows, and every adapter method reads from it. getView inflates a layout per type and
 * labels league rows by the league's position in the application's league list or by its
 * tournament type. It draws a full, partial or absent check mark from the current mark state.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import app.league.DrawableIds;
import app.league.LayoutIds;
import app.league.StringIds;
import app.league.ViewIds;
import app.league.model.Item;
import app.league.model.Mark;
import app.league.model.MarkList;
import app.league.model.Summary;

import java.util.ArrayList;
import java.util.List;

import net.galsavio.toralarmlibrary.MyApp;

// Row types: 1 league header, 2 blank row, 3 league, 4 team, 5 separator line
public class LeagueTeamAdapter extends BaseAdapter
{
    /**
     * Built once in the constructor, so later changes to the number of leagues or teams are not
     * shown. The mark state of the stored objects is read fresh in getView.
     */
    public List<Row> rows;
    public LayoutInflater inflater;
    public List<MarkList> leagues;

    public LeagueTeamAdapter(Context context, List<MarkList> leagues)
    {
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.leagues = leagues;
        rows = new ArrayList<>();
        rows.add(new Row(2, null));
        for (MarkList lg : this.leagues)
        {
            // A separator goes before every league but the first. indexOf compares with equals and
            // reports the first matching position, so a repeat of the first league gets no
            // separator.
            if (this.leagues.indexOf(lg) > 0)
                rows.add(new Row(5, null));

            rows.add(new Row(3, lg));
        }

        // Example: leagues with two teams and one team give 13 rows: blank, league, line, league,
        // blank, header, team, line, team, blank, header, team, blank.
        rows.add(new Row(2, null));

        for (MarkList lg : this.leagues)
        {
            if (this.leagues.indexOf(lg) > 0)
                rows.add(new Row(2, null));

            rows.add(new Row(1, lg));

            for (Mark team : lg.marks)
            {
                if (lg.marks.indexOf(team) > 0)
                    rows.add(new Row(5, null));

                rows.add(new Row(4, team));
            }
        }

        rows.add(new Row(2, null));
    }

    @Override
    public int getCount()
    {
        return rows.size();
    }

    @Override
    public Object getItem(int i)
    {
        return rows.get(i).data;
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public int getViewTypeCount()
    {
        // Types run from 1 to 5, and ListView expects each type to be below this count. So 6 is
        // needed even though type 0 is never used.
        return 6;
    }

    @Override
    public int getItemViewType(int i)
    {
        return rows.get(i).type;
    }

    @Override
    public boolean isEnabled(int i)
    {
        // Only league rows and team rows respond to taps; headers, blanks and lines do not.
        return rows.get(i).type == 3 || rows.get(i).type == 4;
    }

    public class Row
    {
        public int type;
        public Object data;

        public Row(int type, Object data)
        {
            this.type = type;
            this.data = data;
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        int type = rows.get(i).type;
        // The application object must be a MyApp; its leagues list gives the numbering of league
        // rows.
        MyApp myApp = (MyApp)inflater.getContext().getApplicationContext();
        // This first switch only inflates a layout when no recycled view is passed in. League and
        // team rows share one layout but remain separate view types, so they are recycled apart.
        switch (type)
        {
            case 1:
                if (view == null)
                    view = inflater.inflate(LayoutIds.list_item_header, viewGroup, false);
                break;

            case 2:
                if (view == null)
                    view = inflater.inflate(LayoutIds.list_item_blank, viewGroup, false);
                break;

            case 3: case 4:
                if (view == null)
                    view = inflater.inflate(LayoutIds.list_item_favourite, viewGroup, false);
                break;

            case 5:
                if (view == null)
                    view = inflater.inflate(LayoutIds.list_item_blankline, viewGroup, false);
                break;
        }

        switch (type)
        {
            case 1:
                MarkList header = (MarkList)rows.get(i).data;

                TextView tleagueName = (TextView)view.findViewById(ViewIds.text);
                // The label depends on the league type; any type outside the four known
                // ones throws.
                if (header.league.type == Summary.TYPE_LEAGUE)
                {
                    // Place is the 1-based position in the application's league list. The first
                    // three places get their own strings, and later ones get a formatted string:
                    // the fifth league gives league_next with 5. A league missing from that list
                    // gets place 0 and falls into the formatted case.
                    int place = myApp.leagues.indexOf(header.league) + 1;

                    switch (place) {
                        case 1:
                            tleagueName.setText(StringIds.league_first);
                            break;
                        case 2:
                            tleagueName.setText(StringIds.league_second);
                            break;
                        case 3:
                            tleagueName.setText(StringIds.league_third);
                            break;
                        default:
                            tleagueName.setText(inflater.getContext().getString(StringIds.league_next, place));
                            break;
                    }
                }
                else if (header.league.type == Summary.TYPE_TOURNAMENT_8_ROUNDS)
                    tleagueName.setText(inflater.getContext().getString(StringIds.championsleague_short));
                else if (header.league.type == Summary.TYPE_TOURNAMENT_12_ROUNDS)
                    tleagueName.setText(inflater.getContext().getString(StringIds.europaleague_short));
                else if (header.league.type == Summary.TYPE_TOURNAMENT_6_ROUNDS)
                    tleagueName.setText(inflater.getContext().getString(StringIds.international_short));
                else
                    throw new IllegalStateException();
                break;
    
            case 3:
                MarkList leagueCol = (MarkList)rows.get(i).data;

                ImageView leagueColIcon = (ImageView)view.findViewById(ViewIds.image);
                // League rows share the team layout but show no icon.
                leagueColIcon.setVisibility(View.GONE);

                CheckedTextView leagueColName = (CheckedTextView)view.findViewById(ViewIds.name);
                if (leagueCol.league.type == Summary.TYPE_LEAGUE)
                {
                    int place = myApp.leagues.indexOf(leagueCol.league) + 1;

                    switch (place) {
                        case 1:
                            leagueColName.setText(StringIds.league_first);
                            break;
                        case 2:
                            leagueColName.setText(StringIds.league_second);
                            break;
                        case 3:
                            leagueColName.setText(StringIds.league_third);
                            break;
                        default:
                            leagueColName.setText(inflater.getContext().getString(StringIds.league_next, place));
                            break;
                    }
                }
                else if (leagueCol.league.type == Summary.TYPE_TOURNAMENT_8_ROUNDS)
                    leagueColName.setText(inflater.getContext().getString(StringIds.championsleague_short));
                else if (leagueCol.league.type == Summary.TYPE_TOURNAMENT_12_ROUNDS)
                    leagueColName.setText(inflater.getContext().getString(StringIds.europaleague_short));
                else if (leagueCol.league.type == Summary.TYPE_TOURNAMENT_6_ROUNDS)
                    leagueColName.setText(inflater.getContext().getString(StringIds.international_short));
                else
                    throw new IllegalStateException();
            
                // A league with no teams keeps this true and so shows a full check mark.
                boolean allTeamsMarked = true;
                for (Item team : leagueCol.league.teams)
                {
                    if (!leagueCol.isMarked(team))
                    {
                        allTeamsMarked = false;
                        break;
                    }
                }

                // All teams marked gives a check, some marked gives the tri-state mark, and none
                // marked gives no mark.
                if (allTeamsMarked)
                    leagueColName.setCheckMarkDrawable(DrawableIds.check);
                else
                {
                    if (leagueCol.hasMarkedItem())
                        leagueColName.setCheckMarkDrawable(DrawableIds.check_tri);
                    else
                    {
                        leagueColName.setCheckMarkDrawable(DrawableIds.check);
                        leagueColName.setCheckMarkDrawable(null);
                    }
                }
            
                break;

            case 4:
                Mark lgTeam = (Mark)rows.get(i).data;

                ImageView lgTeamIcon = (ImageView)view.findViewById(ViewIds.image);
                // Team rows set icon, name and check mark on every call, since a recycled row may
                // hold another team's values.
                lgTeamIcon.setImageBitmap(lgTeam.team.icon);

                CheckedTextView lgTeamName = (CheckedTextView)view.findViewById(ViewIds.name);
                lgTeamName.setText(lgTeam.team.getLocalizedName());
                if (lgTeam.marked)
                    lgTeamName.setCheckMarkDrawable(DrawableIds.check);
                else
                {
                    lgTeamName.setCheckMarkDrawable(DrawableIds.check);
                    lgTeamName.setCheckMarkDrawable(null);
                }

                break;
        }
        return view;
    }
}
