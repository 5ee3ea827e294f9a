/*
 * Shows the league list and, when a league is tapped or passed in through the "league" extra, asks
 * the shared api client in MyApp to load it on a background task. Local broadcasts
 * "start-loading", "complete-loading" and "error" drive a progress dialog, and a type 2
 * "complete-loading" starts MainActivity with that league id. The receiver is registered in
 * onResume and unregistered in onPause, so broadcasts sent while paused are not seen here.
 * onCreate sends the user to Splashscreen when MyApp is not ready; otherwise it shows the version
 * or update notice, loads an ad unless the ad-free add-on is owned, and shows pending server
 * messages.
 */
package net.galsavio.toralarmlibrary;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.league.LayoutIds;
import app.league.MainLayout;
import app.league.StringIds;
import app.league.core.StyleIds;
import app.league.ViewIds;
import app.adapters.LeagueListAdapter;
import app.league.util.AppInfo;
import app.league.model.Summary;

import app.progress.ProgressDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.lang.ref.WeakReference;

public class LeaguesActivity extends AppCompatActivity {
    /**
     * Null whenever no dialog is up; set only by a type 2 "start-loading" and cleared on
     * completion, error and destroy.
     */
    public ProgressDialog progressDialog = null;

    /**
     * Holds the activity weakly so a pending task does not keep a finished activity in memory; it
     * is executed with one league id.
     */
    public static class LeagueSelectTask extends AsyncTask<Integer, Void, Void> {
        public WeakReference<LeaguesActivity> activityRef;
        public LeagueSelectTask(LeaguesActivity context) {
            this.activityRef = new WeakReference<>(context);
        }

        @Override
        public Void doInBackground(Integer... ids) {
            // A collected activity makes get() return null; its request is then dropped.
            LeaguesActivity activity = activityRef.get();
            if (activity == null) {
                return null;
            }
            MyApp app = (MyApp) activity.getApplicationContext();
            // Only ids[0] is read, so extra ids are ignored and executing with no id throws
            // ArrayIndexOutOfBoundsException.
            app.api.requestLeagueData(ids[0]);
            return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_leagues);

        // Return to the splash screen if the app is not set up
        MyApp app = (MyApp) getApplicationContext();
        // The activity finishes before starting Splashscreen, and CLEAR_TOP brings an existing
        // Splashscreen forward rather than stacking a new one.
        if(app.api == null || app.hasError) {
            finish();
            Intent intent = new Intent(this, Splashscreen.class);
            // -1 marks "no league chosen", so the selection is forwarded only when a league id was
            // actually passed in.
            int selectedLeague = getIntent().getIntExtra("league", -1);
            if(selectedLeague != -1)
                intent.putExtra("league", selectedLeague);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return;
        }

        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);

        // Add default league items
        LeagueListAdapter adapter = new LeagueListAdapter(LeaguesActivity.this, app.leagues);

        // Set the list view to display leagues
        ListView listView = (ListView) findViewById(ViewIds.listviewleagues);
        listView.setAdapter(adapter);

        // Start match view with selected league
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Get summary object
                Summary summary = (Summary)parent.getItemAtPosition(position);

                // Request league data; the match view opens once loading completes
                new LeagueSelectTask(LeaguesActivity.this).execute(summary.getId());
            }
        });

        // Show version
        if(!app.updateAvailable) {
            AppInfo appInfo = new AppInfo(this);
            TextView version = (TextView) findViewById(ViewIds.version);
            version.setText(String.format(getString(StringIds.startscreen_version), appInfo.version));
        } else {
            // With an update available, the label gets the installed version plus the latest
            // major, minor and patch from MyApp, and tapping it opens the update page.
            AppInfo appInfo = new AppInfo(this);
            TextView version = (TextView) findViewById(ViewIds.version);
            version.setText(String.format(getString(StringIds.startscreen_version_newavailable),
                    appInfo.version,
                    AppInfo.formatVersion(app.latestMajorVersion, app.latestMinorVersion, app.latestPatchVersion)));
            version.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppInfo.openUpdatePage(getApplicationContext());
                }
            });
        }

        // isAdFree iterates MyApp.purchases, so purchases must already be loaded here; the view is
        // shown at once, before the ad has loaded.
        if(!app.isAdFree()) {
            AdView adView = findViewById(ViewIds.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setVisibility(View.VISIBLE);
        }

        // Show each new server message once; its id is stored as handled when it is shown
        SharedPreferences preferences = getSharedPreferences("PREFERENCE_PREFERENCE", Context.MODE_PRIVATE);
        // Each message is {id, text, link}; every one gets its own dialog, and "Open" views
        // message[2] as a URI.
        for(final String[] message : app.messages) {
            new AlertDialog.Builder(this).setMessage(message[1])
                    .setPositiveButton(StringIds.button_open, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(message[2])));
                        }
                    })
                    .setNegativeButton(StringIds.button_ok, null).show();
            // Ids are appended with a leading dash: starting from "", ids 7 then 12 leave "-7-12".
            preferences.edit().putString("SETTING_HANDLEDMESSAGES",
                    preferences.getString("SETTING_HANDLEDMESSAGES", "") + "-" + message[0]).apply();
        }
        // Clearing the shared list keeps a later onCreate, such as after rotation, from showing
        // the same messages again.
        app.messages.clear();
    }

    public BroadcastReceiver loadingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an action or without extras are dropped before any case runs.
            if(intent.getAction() == null)
                return;
            if(intent.getExtras() == null)
                return;

            switch (intent.getAction()) {
                case "start-loading":
                    if(intent.getExtras().getInt("type") == 2) {
                        // The null check keeps repeated start broadcasts from stacking a second
                        // dialog.
                        if(progressDialog == null) {
                            progressDialog = new ProgressDialog(LeaguesActivity.this, StyleIds.CustomProgressbar);
                            progressDialog.show();
                        }
                    }
                    break;
                case "complete-loading":
                    if(intent.getExtras().getInt("type") == 2) {
                        // Hide progress
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // Open match view with league
                        Intent matchIntent = new Intent(LeaguesActivity.this, MainActivity.class);
                        // Forwards the loaded league id; getInt yields 0 when the broadcast
                        // carried no "league".
                        matchIntent.putExtra("league", intent.getExtras().getInt("league"));
                        matchIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(matchIntent);
                    }
                    break;
                // Unlike the other cases, "error" does not check "type", so any error broadcast
                // with extras closes the dialog.
                case "error":
                    // Hide progress
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    break;
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MainLayout.main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a still-showing dialog so it does not outlive the activity window.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, onResume would read the old intent and miss a "league" extra
        // delivered here.
        setIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
        } else if(item.getItemId() == ViewIds.menu_favourites) {
            MyApp app = (MyApp) getApplicationContext();
            // Logs only whether a token exists, never the token itself; favourites need a token,
            // otherwise a login notice is shown.
            Log.d("Toralarm!", "Token: " + (app.getToken().isEmpty() ? "missing" : "present"));
            if(!app.getToken().isEmpty()) {
                Intent favourites = new Intent(LeaguesActivity.this, FavouritesActivity.class);
                startActivity(favourites);
            } else {
                AppInfo.showLoginRequired(this);
            }
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // One unregister removes the receiver for all three filters registered in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loadingReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The same receiver is registered once per action; its switch tells the three apart.
        LocalBroadcastManager.getInstance(this).registerReceiver(loadingReceiver,
                new IntentFilter("start-loading"));
        LocalBroadcastManager.getInstance(this).registerReceiver(loadingReceiver,
                new IntentFilter("complete-loading"));
        LocalBroadcastManager.getInstance(this).registerReceiver(loadingReceiver,
                new IntentFilter("error"));

        // The extra is consumed once, so a league passed to onCreate or onNewIntent is requested
        // on the next resume only.
        if(getIntent().hasExtra("league") && getIntent().getExtras() != null) {
            int selectedLeague = getIntent().getExtras().getInt("league");

            // Request new data
            new LeaguesActivity.LeagueSelectTask(this).execute(selectedLeague);

            // Remove to avoid loading data again
            getIntent().removeExtra("league");
        }
    }
}
