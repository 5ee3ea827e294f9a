/*
 * Lists the rounds of a tournament as rows separated by lines. Each row is titled according to the
 * tournament type and, for the early rounds, shows four team icons. Rounds sit at even positions
 * and separators at odd ones, so getCount, getItem and getItemViewType all work out the row from
 * the index. getView inflates by type and then fills only round rows. It resets icons, text size
 * and layout parameters on every call so a recycled row keeps nothing from its last round.
 */
package app.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.league.LayoutIds;
import app.league.ViewIds;
import app.league.util.AppInfo;
import app.league.model.Item;
import app.league.model.Schedule;
import app.league.model.Summary;

import java.util.List;

public class TeamGroupAdapter extends BaseAdapter
{
    public LayoutInflater inflater;
    public List<Schedule> rounds;
    public Summary league;

    public TeamGroupAdapter(Context context, List<Schedule> rounds, Summary league)
    {
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rounds = rounds;
        this.league = league;
    }

    @Override
    public int getCount()
    {
        // n rounds give n rows plus n-1 separators, so three rounds make 5 rows. An empty list
        // gives -1.
        return rounds.size() * 2 - 1;
    }

    @Override
    public Object getItem(int i)
    {
        if (i % 2 != 0)
            return null;

        // Even positions map to round i/2, so position 4 is the third round.
        return rounds.get(i / 2);
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    // 0: group row, 1: separator line
    @Override
    public int getItemViewType(int i)
    {
        // Even positions are rounds and odd ones are separator lines; isEnabled uses this so only
        // rounds can be tapped.
        if (i % 2 == 0)
            return 0;
        else
            return 1;
    }

    @Override
    public boolean isEnabled(int i)
    {
        return getItemViewType(i) == 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        int type = getItemViewType(i);

        // A new view is inflated only when ListView has no recycled one of the same type.
        if (view == null)
        {
            switch (type)
            {
                case 0:
                    view = inflater.inflate(LayoutIds.list_item_grouprow, viewGroup, false);
                    break;

                case 1:
                    view = inflater.inflate(LayoutIds.list_item_blankline, viewGroup, false);
                    break;
            }
        }

        if (type == 0)
        {
            Schedule sch = (Schedule)getItem(i);
            // getItem returns null only at separator positions, so for a round row this holds
            // unless the list itself contains null.
            if (sch != null)
            {
                TextView tOpponents = (TextView)view.findViewById(ViewIds.toptext);

                boolean showTeamIcons = false;
                // The round title and whether team icons are shown depend on the league type;
                // other types throw.
                if (league.type == Summary.TYPE_TOURNAMENT_8_ROUNDS)
                {
                    // The round title comes from the number stored on the schedule, not from its
                    // position in the list.
                    tOpponents.setText(AppInfo.getTournament8RoundTitle(inflater.getContext(), sch.number));
                    // Only rounds up to the threshold show the four team icons (8 here, 12 and 6
                    // for the other types).
                    showTeamIcons = sch.number <= 8;
                }
                else if (league.type == Summary.TYPE_TOURNAMENT_12_ROUNDS)
                {
                    tOpponents.setText(AppInfo.getTournament12RoundTitle(inflater.getContext(), sch.number));
                    showTeamIcons = sch.number <= 12;
                }
                else if (league.type == Summary.TYPE_TOURNAMENT_6_ROUNDS)
                {
                    tOpponents.setText(AppInfo.getTournament6RoundTitle(inflater.getContext(), sch.number));
                    showTeamIcons = sch.number <= 6;
                }
                else
                    throw new IllegalStateException();
                
                LinearLayout.LayoutParams paramsOpponents;
                
                if (showTeamIcons)
                {
                    // Rounds within the threshold need at least four entries in details, one per
                    // icon, read in order from index 0 to 3.
                    Item teamA = sch.details.get(0).team;
                    ImageView imageTeamA = (ImageView)view.findViewById(ViewIds.imageTeamA);
                    imageTeamA.setImageBitmap(teamA.icon);

                    Item teamB = sch.details.get(1).team;
                    ImageView imageTeamB = (ImageView)view.findViewById(ViewIds.imageTeamB);
                    imageTeamB.setImageBitmap(teamB.icon);

                    Item teamC = sch.details.get(2).team;
                    ImageView imageTeamC = (ImageView)view.findViewById(ViewIds.imageTeamC);
                    imageTeamC.setImageBitmap(teamC.icon);

                    Item teamD = sch.details.get(3).team;
                    ImageView imageTeamD = (ImageView)view.findViewById(ViewIds.imageTeamD);
                    imageTeamD.setImageBitmap(teamD.icon);

                    LinearLayout layoutImages = (LinearLayout)view.findViewById(ViewIds.layoutimages);
                    layoutImages.setVisibility(View.VISIBLE);
                    // With icons shown, the title shrinks to 14dp and gets no extra margins.
                    tOpponents.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                    paramsOpponents = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                else
                {
                    // Later rounds clear all four bitmaps and hide the icon strip, and the title
                    // grows to 18dp.
                    ImageView imageTeamA = (ImageView)view.findViewById(ViewIds.imageTeamA);
                    imageTeamA.setImageBitmap(null);

                    ImageView imageTeamB = (ImageView)view.findViewById(ViewIds.imageTeamB);
                    imageTeamB.setImageBitmap(null);

                    ImageView imageTeamC = (ImageView)view.findViewById(ViewIds.imageTeamC);
                    imageTeamC.setImageBitmap(null);

                    ImageView imageTeamD = (ImageView)view.findViewById(ViewIds.imageTeamD);
                    imageTeamD.setImageBitmap(null);

                    LinearLayout layoutImages = (LinearLayout)view.findViewById(ViewIds.layoutimages);
                    layoutImages.setVisibility(View.GONE);
                    tOpponents.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

                    paramsOpponents = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // setMargins takes pixels, so these 5-unit top and bottom margins do not scale
                    // with screen density.
                    paramsOpponents.setMargins(0, 5, 0, 5);
                }
                
                // A fresh LayoutParams is set on every call, so margins from the no-icon branch do
                // not stay on a recycled row that shows icons.
                tOpponents.setLayoutParams(paramsOpponents);
            }
        }

        return view;
    }
}
