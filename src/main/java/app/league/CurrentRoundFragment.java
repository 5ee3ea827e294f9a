/*
 * Shows the selected league's current-round matches as one list section per group held on the
 * application object, and can add that group's table after each section. onCreateView reads the
 * selected league from the hosting activity and attaches a new sectioned adapter. refresh reuses
 * the adapter already on the list view, clears its sections and rebuilds them from current
 * application data. So onCreateView must have set the league field before refresh runs.
 */
package app.league;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.adapters.MatchListAdapter;
import app.adapters.SectionedAdapter;
import app.adapters.TableAdapter;
import app.league.model.Item;
import app.league.model.Plan;
import app.league.model.Record;
import app.league.model.Summary;
import app.league.util.AppInfo;

import net.galsavio.toralarmlibrary.MainActivity;
import net.galsavio.toralarmlibrary.MyApp;

public class CurrentRoundFragment extends MainActivity.RefreshableFragment {

    /**
     * The selected league, copied from MainActivity in onCreateView; it drives the qualified-team
     * choice below.
     */
    public Summary league;

    @Override
    public void refresh() {
        // Rebuilds the sections inside the adapter already attached to the list view instead of
        // replacing it.
        SectionedAdapter adapter = createMatchesAdapter(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_current_round, container, false);

        if (getActivity() == null) throw new IllegalStateException();
        league = ((MainActivity) this.getActivity()).selectedLeague;

        SectionedAdapter adapter = createMatchesAdapter(true);
        ListView listView = view.findViewById(ViewIds.listviewcurrentroundmatches);
        listView.setAdapter(adapter);
        return view;
    }

    /**
     * When createNewAdapter is false, the list view must already be in the activity layout with a
     * SectionedAdapter set, or the lookup or cast fails.
     */
    public final SectionedAdapter createMatchesAdapter(boolean createNewAdapter) {
        MyApp app = (MyApp)getActivity().getApplicationContext();
        SectionedAdapter adapter;
        if (createNewAdapter) {
            adapter = new SectionedAdapter();
        } else {
            ListView l = getActivity().findViewById(ViewIds.listviewcurrentroundmatches);
            adapter = (SectionedAdapter) l.getAdapter();
            // Clearing first keeps sections from piling up on each refresh.
            adapter.adapters.clear();
        }

        for (Plan plan : app.groups) {
            List<Item> qualifiedTeams = null;
            // Qualified teams are computed only for rounds 9 to 11 of the 8-round tournament type
            // and rounds 13 to 16 of the 12-round type; for example, an 8-round tournament in
            // round 10 gets them, while round 8 passes null.
            if (league.type == Summary.TYPE_TOURNAMENT_8_ROUNDS && league.currentRound >= 9 && league.currentRound <= 11) {
                qualifiedTeams = AppInfo.getSpecialTeams(plan.records);
            }
            else if (league.type == Summary.TYPE_TOURNAMENT_12_ROUNDS && league.currentRound >= 13 && league.currentRound <= 16) {
                qualifiedTeams = AppInfo.getSpecialTeams(plan.records);
            }
            // Create new adapters from match data
            MatchListAdapter matchAdapter = new MatchListAdapter(
                    getActivity(),
                    plan.records,
                    league,
                    qualifiedTeams,
                    true,
                    "");

            // Add table to match data adapter
            if(plan.details != null) {
                List<Record> records = plan.records;
                ArrayList<Item> liveTeams = new ArrayList<>();
                for (Record record : records) {
                    // A match counts only when its state equals one of the seven listed stage
                    // constants. Both its teams are then added, so a team can appear more than
                    // once.
                    if(!record.state.equals(Record.stageTen) &&
                        !record.state.equals(Record.stageFifteen) &&
                        !record.state.equals(Record.stageTwenty) &&
                        !record.state.equals(Record.stageTwentyFour) &&
                        !record.state.equals(Record.stageTwentyFive) &&
                        !record.state.equals(Record.stageTwentySix) &&
                        !record.state.equals(Record.stageTwentyEight))
                            continue;
                    liveTeams.add(record.teamA);
                    liveTeams.add(record.teamB);
                }
                // With no collected teams the plain table header is used; otherwise the
                // current-table header is used.
                String header = liveTeams.isEmpty()
                        ? getActivity().getString(StringIds.tableheader_table)
                        : getActivity().getString(StringIds.tableheader_tablecurrent);
                // The table adapter becomes the match adapter's tail, so it belongs to the same
                // section as that group's matches; groups without details get no table.
                matchAdapter.tailAdapter = new TableAdapter(
                        getActivity(),
                        plan.details,
                        league,
                        liveTeams,
                        plan.attachments,
                        header
                );
            }

            // Add the match adapter as a section
            adapter.adapters.add(matchAdapter);
        }

        return adapter;
    }
}
