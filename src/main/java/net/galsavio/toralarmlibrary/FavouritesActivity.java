/*
 * The list gets its adapter only when a type 4 load completes, so until then there is nothing to
 * tap. Each tap changes the checks and app.favourites at once and sends the change as a type 6
 * request without waiting for a reply. Requests go through the shared ServerClient queue, whose
 * completion broadcast reaches loadingReceiver only while the activity is resumed.
 */
package net.galsavio.toralarmlibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.adapters.LeagueTeamAdapter;
import app.league.LayoutIds;
import app.league.ServerClient;
import app.league.StringIds;
import app.league.ViewIds;
import app.league.model.Connection;
import app.league.model.Item;
import app.league.model.Mark;
import app.league.model.MarkList;
import app.league.model.Summary;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Loads the device's favourite teams (a type 4 request) and lists every league with its teams,
 * checked where they are favourites; each tap is sent to the server as a type 6 request.
 */
public class FavouritesActivity extends AppCompatActivity {
    public LeagueTeamAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_favourites);

        // nothing to show without a server client
        MyApp app = (MyApp) getApplicationContext();
        if (app.api == null) {
            return;
        }

        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(StringIds.setting_menu_favourites);

        ListView listView = (ListView) findViewById(ViewIds.listviewfavourites);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyApp app = (MyApp) getApplicationContext();
                Object row = parent.getItemAtPosition(position);
                if (row instanceof MarkList) {
                    // A league row turns all its teams off when all are on, else all on
                    MarkList leagueRow = (MarkList) row;
                    // True when at least one team is unchecked. A league with 2 of its 3 teams
                    // checked turns all 3 on, and one with 3 of 3 turns all off. A league with no
                    // teams sends an off command and changes nothing.
                    boolean active = false;
                    for (Mark teamRow : leagueRow.marks) {
                        active |= !teamRow.marked;
                    }
                    sendRequest(6, app.api.buildSetFavouriteLeagueCommand(leagueRow.league, active));
                    for (Mark teamRow : leagueRow.marks) {
                        setFavourite(teamRow, active);
                    }
                } else {
                    Mark teamRow = (Mark) row;
                    // The request carries the new state, the negation of the current check, which
                    // setFavourite then applies locally.
                    sendRequest(6, app.api.buildSetFavouriteTeamCommand(teamRow.league, teamRow.team, !teamRow.marked));
                    setFavourite(teamRow, !teamRow.marked);
                }
                // The adapter is set here, because rows exist only after the receiver has created
                // it.
                adapter.notifyDataSetChanged();
            }
        });

        // The only request sent on start; its completion builds the list.
        sendRequest(4, app.api.buildFavouriteTeamsCommand());
    }

    /**
     * Queued like ServerClient.requestLeagueData; type 4 is parsed into app.favourites, type 6 only
     * advances the queue.
     */
    public final void sendRequest(int type, ServerClient.Command command) {
        ServerClient api = ((MyApp) getApplicationContext()).api;
        ServerClient.Request request = api.new Request();
        // loadingReceiver reads this type back from the broadcast and acts only on 4.
        request.getExtras().putInt("type", type);
        request.addCommand(command);
        api.enqueue(request);
    }

    /**
     * Sets the team's check and keeps app.favourites in step with it.
     */
    public final void setFavourite(Mark teamRow, boolean active) {
        MyApp app = (MyApp) getApplicationContext();
        teamRow.marked = active;
        // Removes every entry for the pair, duplicates included, then adds at most one. Afterwards
        // the list holds the pair once when active and not at all otherwise. League and team are
        // compared by reference, so they must be the objects that app.leagues holds.
        for (Iterator<Connection> it = app.favourites.iterator(); it.hasNext(); ) {
            Connection favourite = it.next();
            if (favourite.league == teamRow.league && favourite.team == teamRow.team) {
                it.remove();
            }
        }
        if (active) {
            app.favourites.add(new Connection(teamRow.league, teamRow.team));
        }
    }

    public BroadcastReceiver loadingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without extras, or for other request types such as the type 6 changes,
            // are ignored.
            if (intent.getExtras() == null || intent.getExtras().getInt("type") != 4) {
                return;
            }

            // A MarkList per league and a Mark per team, marked when app.favourites holds the pair
            MyApp app = (MyApp) getApplicationContext();
            List<MarkList> leagues = new ArrayList<>();
            for (Summary league : app.leagues) {
                MarkList marks = new MarkList(league);
                for (Item team : league.teams) {
                    Mark mark = new Mark(league, team);
                    for (Connection favourite : app.favourites) {
                        // Pairs are compared by reference, as in setFavourite; the |= keeps the
                        // check once any entry matches.
                        mark.marked |= favourite.league == league && favourite.team == team;
                    }
                    marks.marks.add(mark);
                }
                leagues.add(marks);
            }

            // Each completed load replaces the adapter, with checks rebuilt from app.favourites as
            // it stands then.
            adapter = new LeagueTeamAdapter(FavouritesActivity.this, leagues);
            ListView listView = (ListView) findViewById(ViewIds.listviewfavourites);
            listView.setAdapter(adapter);
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        // Every menu item is consumed; only home does anything.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so a paused screen's views are not touched by a
        // load.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loadingReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered while visible; a load that completes while paused is not shown.
        LocalBroadcastManager.getInstance(this).registerReceiver(loadingReceiver, new IntentFilter("complete-loading"));
    }
}
