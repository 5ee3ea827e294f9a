/*
 * Shows a settings list with an up arrow in the toolbar and, unless the app is ad free, a banner
 * ad. Clicks on the list are routed by row position to favourites or registration, add-ons,
 * rating, sharing or a web page. When the adapter reports add-ons, the positions after the
 * favourites row move two further down. Setup stops right after the layout is set when the
 * application has no server client, so the toolbar, list and ad are then left unwired.
 */
package net.galsavio.toralarmlibrary;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import app.league.SettingsCancelListener;
import app.league.LayoutIds;
import app.league.StringIds;
import app.league.ViewIds;
import app.league.util.AppInfo;
import app.adapters.SettingsAdapter;

public class SettingsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_settings);

        // nothing to show without a server client
        MyApp apk = (MyApp) getApplicationContext();
        if (apk.api == null) {
            return;
        }

        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SettingsAdapter adapter = new SettingsAdapter(this);

        ListView settingsListview = (ListView) findViewById(ViewIds.listviewsettings);
        settingsListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SettingsAdapter adapter = (SettingsAdapter) parent.getAdapter();

                // Only an empty token counts as unregistered, and that case gets the registration
                // dialog instead of favourites.
                if (position == 1) { // favourites
                    MyApp apk = (MyApp) getApplicationContext();
                    if (!apk.getToken().isEmpty()) {
                        Intent intent = new Intent(SettingsActivity.this, net.galsavio.toralarmlibrary.FavouritesActivity.class);
                        startActivity(intent);
                    } else {
                        showRegistrationDialog(SettingsActivity.this);
                    }
                }

                // Row positions: without add-ons, rate is 4, share 6 and website 8; with add-ons,
                // add-ons is 4, rate 6, share 8 and website 10. The checks are separate ifs, but
                // at most one can match because item only grows. Odd positions and 0, 2 and 3 fall
                // through with no action.
                int item = 4;

                if (adapter.hasAddons()) {
                    if (position - item == 0) {
                        Intent intent = new Intent(SettingsActivity.this, net.galsavio.toralarmlibrary.AddonsActivity.class);
                        startActivity(intent);
                    }
                    // The add-ons row takes position 4, so rate moves to 6 and each later row is
                    // shifted by the same two.
                    item = 6;
                }
                if (position - item == 0) {
                    AppInfo.rateApp(SettingsActivity.this);
                }
                item += 2;
                if (position - item == 0) {
                    AppInfo.shareApp(SettingsActivity.this);
                }
                item += 2;
                if (position - item == 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appmaker.example"));
                    startActivity(intent);
                }
            }
        });
        settingsListview.setAdapter(adapter);

        // The banner is made visible only from the listener's onAdLoaded callback, so a request that
        // never reaches it leaves the view as the layout declares it.
        if (!apk.isAdFree()) {
            final AdView adView = (AdView) findViewById(ViewIds.adView);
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

    // HOME BUTTON ACTION
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the home item is handled, and onBackPressed stands in for up navigation.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        // True is returned for every item, so the activity consumes other menu items without doing
        // anything.
        return true;
    }

    /**
     * A message dialog with a single neutral OK button; its listener gets this activity, so any
     * follow-up action happens there.
     */
    public static void showRegistrationDialog(SettingsActivity context) {
        AlertDialog.Builder finishDialog = new AlertDialog.Builder(context);
        finishDialog.setMessage(context.getResources().getString(StringIds.noregistration));
        finishDialog.setNeutralButton(context.getResources().getString(StringIds.button_ok), new SettingsCancelListener(context));

        finishDialog.show();
    }
}
