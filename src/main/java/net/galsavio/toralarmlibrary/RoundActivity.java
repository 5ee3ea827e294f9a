/*
 * Shows the matches of one round of a league, with the round's table appended below them. onCreate
 * looks up the league and round in MyApp using the "league" and "round" intent extras and builds
 * the match list adapter. When the round already has details, the table adapter is attached at
 * once. For a league round with started matches but no details, a type-3 request is queued, and
 * the receiver attaches the table when the "complete-loading" broadcast arrives. The title depends
 * on league type, and an ad loads unless the app is ad-free.
 */
package net.galsavio.toralarmlibrary;

import androidx.appcompat.app.AppCompatActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import app.league.LayoutIds;
import app.league.ServerClient;
import app.league.ViewIds;
import app.league.StringIds;
import app.adapters.MatchListAdapter;
import app.adapters.TableAdapter;
import app.league.model.Item;
import app.league.model.Record;
import app.league.model.Schedule;
import app.league.model.Summary;
import app.league.util.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class RoundActivity extends AppCompatActivity {

	/**
	 * Set in onCreate before the receiver is registered, so the receiver can rely on league, round
	 * and adapter being populated.
	 */
	public Summary league;
	public Schedule round;
	public MatchListAdapter adapter;

	/**
	 * Type 3 marks the round-table request queued in onCreate; on completion the table is
	 * attached as the list tail.
	 */
	public BroadcastReceiver completeLoadingReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() != null) {
				String action = intent.getAction();
				switch (action) {
					case "complete-loading":
						if (intent.getExtras() != null) {
							int type = intent.getExtras().getInt("type");

							switch (type) {
								case 3:

									// Clears the loading indicator that onCreate set when it
									// queued the request.
									adapter.setLoading(false);

									List<Item> teams = collectTeams(round.records);
									// The "current table" header is used when any match is in one
									// of the states collectTeams accepts, else the plain table
									// header.
									String headerText = getString(!teams.isEmpty() ? StringIds.tableheader_tablecurrent : StringIds.tableheader_table);

									TableAdapter tableAdapter = new TableAdapter(RoundActivity.this, round.details, league, teams, round.attachments, headerText);
									adapter.tailAdapter = tableAdapter;
									adapter.notifyDataSetChanged();

									break;
							}

						}
						break;
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_round);

		MyApp app = (MyApp) getApplicationContext();

		// Without an API client only the bare layout is shown: no toolbar setup, list, receiver or
		// ad.
		if (app.api == null) {
			return;
		}

		Toolbar toolbar = findViewById(ViewIds.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		if (getIntent().getExtras() == null) {
			throw new IllegalStateException();
		}

		// getInt returns 0 for a missing key, so a missing league or round number is looked up as
		// 0.
		int leagueId = getIntent().getExtras().getInt("league");

		league = app.getLeague(leagueId);

		int roundNumber = getIntent().getExtras().getInt("round");

		boolean matchStarted = false;

		// Takes the first schedule whose number equals the requested round.
		for (Schedule s : app.rounds) {

			if (s.number == roundNumber) {
				round = s;
				break;
			}
		}

		List<Item> specialTeams = null;

		// These round ranges get highlighted special teams for the 8 and 12 group round tournaments.
		if (league.type == Summary.TYPE_TOURNAMENT_8_ROUNDS && round.number >= 9 && round.number <= 11) {

			// For example round 10 of an 8-round tournament gets highlighted teams, while round 12
			// of the same tournament does not.
			specialTeams = AppInfo.getSpecialTeams(round.records);

		} else if (league.type == Summary.TYPE_TOURNAMENT_12_ROUNDS && round.number >= 13 && round.number <= 16) {

			specialTeams = AppInfo.getSpecialTeams(round.records);

		}

		boolean timeFixed = false;

		// A single match with a set time is enough to treat the match day as fixed.
		for (Record r : round.records) {
			if (r.hasTime) {
				timeFixed = true;
				break;
			}
		}

		// If no match has a kick-off time, the list shows the "match day not fixed" message;
		// otherwise an empty string.
		String matchDayNotFixed = timeFixed ? "" : getString(StringIds.matchdaynotfixed);

		adapter = new MatchListAdapter(this, round.records, league, specialTeams, false, matchDayNotFixed);

		boolean load = false;

		// Missing details are fetched only for a plain league when at least one match has
		// started; otherwise no table is shown.
		if (round.details == null) {

			if (league.type == Summary.TYPE_LEAGUE) {
				for (Record m : round.records) {
					// The first match not in the not-started state is enough to trigger loading.
					if (m.state.equals(Record.stageNotStarted)) {
						continue;
					}
					matchStarted = true;
					break;
				}

				if (matchStarted) {
					load = true;
					adapter.setLoading(true);
				}
			}

		} else {

			// Details are already present, so the table is attached immediately and no request is
			// sent.
			List<Item> teams = collectTeams(round.records);
			String headerText = getString(!teams.isEmpty() ? StringIds.tableheader_tablecurrent : StringIds.tableheader_table);

			TableAdapter tableAdapter = new TableAdapter(this, round.details, league, teams, round.attachments, headerText);
			adapter.tailAdapter = tableAdapter;
		}

		ListView listViewMatches = findViewById(ViewIds.listviewmatches);
		listViewMatches.setAdapter(adapter);

		// Registered here and removed in onDestroy, so a table that arrives while paused is shown.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("complete-loading");

		LocalBroadcastManager.getInstance(this).registerReceiver(completeLoadingReceiver, intentFilter);

		if (load) {

			ServerClient api = app.api;

			// The request pairs a session command with the round command, and its "type" 3 extra is
			// what the receiver matches.
			ServerClient.Request request = api.new Request();
			request.getExtras().putInt("type", 3);
			ServerClient.Command baseCommand = api.buildSessionInfoCommand();
			request.addCommand(baseCommand);
			ServerClient.Command roundCommand = api.buildRoundTablesCommand(league.id, round.id);
			request.addCommand(roundCommand);
			api.enqueue(request);

		}

		if (league.type == Summary.TYPE_LEAGUE) {

			switch (round.number) {
				case 1:
					setTitle(StringIds.round_first);
					break;
				case 2:
					setTitle(StringIds.round_second);
					break;
				case 3:
					setTitle(StringIds.round_third);
					break;
				default:
					// Rounds from 4 on use a formatted title, e.g. round 7 fills the round_next
					// string with 7.
					setTitle(getString(StringIds.round_next, round.number));
					break;
			}

		} else if (league.type == Summary.TYPE_TOURNAMENT_8_ROUNDS) {
			setTitle(AppInfo.getTournament8RoundTitle(this, round.number));
		} else if (league.type == Summary.TYPE_TOURNAMENT_12_ROUNDS) {
			setTitle(AppInfo.getTournament12RoundTitle(this, round.number));
		} else if (league.type == Summary.TYPE_TOURNAMENT_6_ROUNDS) {
			setTitle(AppInfo.getTournament6RoundTitle(this, round.number));
		}

		// The banner stays in its layout state until onAdLoaded makes it visible, so a failed load
		// shows nothing.
		if (!app.isAdFree()) {

			final AdView adView = findViewById(ViewIds.adView);

			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					adView.setVisibility(View.VISIBLE);
				}
			});

			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}

	}

	/**
	 * Returns both teams of every match whose state is one of the seven listed, in record order. A
	 * team appears once per qualifying match, and the list is empty when none qualify.
	 */
	public final List<Item> collectTeams(List<Record> records) {
		List<Item> teams = new ArrayList<>();

		for (Record r : records) {
			if (r.state.equals(Record.stageTen) ||
					r.state.equals(Record.stageFifteen) ||
					r.state.equals(Record.stageTwenty) ||
					r.state.equals(Record.stageTwentyFour) ||
					r.state.equals(Record.stageTwentyFive) ||
					r.state.equals(Record.stageTwentySix) ||
					r.state.equals(Record.stageTwentyEight)) {
				teams.add(r.teamA);
				teams.add(r.teamB);
			}
		}

		return teams;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		// The up arrow behaves like back; true is returned for every item, so the event is always
		// treated as handled.
		if (id == android.R.id.home) {

			onBackPressed();
		}

		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(completeLoadingReceiver);
	}
}
