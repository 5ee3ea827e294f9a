/*
 * Lists the rounds of the selected league and opens RoundActivity for a tapped round. A league of
 * TYPE_LEAGUE gets a RoundListAdapter built with the current round; any other type gets a
 * TeamGroupAdapter. Both read the rounds list on the application object. onCreateView creates the
 * adapter, and refresh fetches the adapter already on the list view and updates its data in place,
 * so the league field and the attached adapter must exist first.
 */
package app.league;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import app.adapters.RoundListAdapter;
import app.adapters.TeamGroupAdapter;
import app.league.model.Schedule;
import app.league.model.Summary;

import net.galsavio.toralarmlibrary.MainActivity;
import net.galsavio.toralarmlibrary.MyApp;
import net.galsavio.toralarmlibrary.RoundActivity;

public class RoundsFragment extends MainActivity.RefreshableFragment
{
    public Summary league;

    public RoundsFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(LayoutIds.fragment_rounds, container, false);

        if (getActivity() == null) throw new IllegalStateException();
        league = ((MainActivity) this.getActivity()).selectedLeague;
        // refresh repeats the same type test, so the adapter class it casts to matches the one
        // created here.
        final BaseAdapter adapter = league.type == Summary.TYPE_LEAGUE
            ? createRoundListAdapter(true)
            : createTeamGroupAdapter(true);
        final ListView listView = view.findViewById(ViewIds.listviewrounds);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id)
            {
                // The cast relies on every row item of either adapter being a Schedule.
                Schedule item = (Schedule) parent.getItemAtPosition(pos);

                Intent i = new Intent(getActivity(), RoundActivity.class);
                // The league ID is read from the activity again at click time, not from the league
                // field.
                i.putExtra("league", ((MainActivity) RoundsFragment.this.getActivity()).selectedLeague.id);
                i.putExtra("round", item.number);
                startActivity(i);
            }
        });

        listView.setAdapter(adapter);

        return view;
    }

    @Override
    public void refresh() {
        BaseAdapter adapter = league.type == Summary.TYPE_LEAGUE
            ? createRoundListAdapter(false)
            : createTeamGroupAdapter(false);
        adapter.notifyDataSetChanged();
    }

    public final TeamGroupAdapter createTeamGroupAdapter(boolean createNewAdapter) {
        if (getActivity() == null) throw new IllegalStateException();

        MyApp app = (MyApp) getActivity().getApplicationContext();
        TeamGroupAdapter adapter;
        if (createNewAdapter) {
            // The adapter keeps the league it is given here; a refresh replaces only its rounds
            // reference.
            adapter = new TeamGroupAdapter(getActivity(), app.rounds, league);
        } else {
            ListView listView = getActivity().findViewById(ViewIds.listviewrounds);
            adapter = (TeamGroupAdapter)listView.getAdapter();
            adapter.rounds = app.rounds;
        }
        return adapter;
    }

    public final RoundListAdapter createRoundListAdapter(boolean createNewAdapter) {
        if (getActivity() == null) throw new IllegalStateException();
        MyApp app = (MyApp) getActivity().getApplicationContext();
        RoundListAdapter adapter;
        if (createNewAdapter) {
            adapter = new RoundListAdapter(getActivity(), app.rounds, league.currentRound);
        } else {
            ListView listView = getActivity().findViewById(ViewIds.listviewrounds);
            adapter = (RoundListAdapter)listView.getAdapter();
            // Unlike the team group path, this one rebuilds the adapter's rows from the new rounds
            // list.
            adapter.buildRows(app.rounds);
        }
        return adapter;
    }
}
