/*
 * Shows one league in three swipeable tabs (current round, rounds, tables), built in onCreate from
 * the "league" extra. The title comes from the league's position in MyApp.leagues, and paging
 * shifts a background view for a parallax effect. While resumed, two local broadcast receivers are
 * registered: a type 2 "complete-loading" refreshes every added tab, and a "notification" for the
 * shown league asks the api client to reload it. onCreate throws IllegalStateException when
 * started without extras, and returns early with an empty pager when MyApp has no api client.
 */
package net.galsavio.toralarmlibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import app.league.core.DimenIds;
import app.league.DrawableIds;
import app.league.LayoutIds;
import app.league.CurrentRoundFragment;
import app.league.MainLayout;
import app.league.RoundsFragment;
import app.league.StringIds;
import app.league.TablesFragment;
import app.league.ViewIds;
import app.league.util.AppInfo;
import app.league.model.Summary;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    /**
     * Null when no league matches the extra or onCreate returned before looking it up.
     */
    public Summary selectedLeague;

    /**
     * Every fragment placed in FragmentsAdapter must extend this, because completeLoadingReceiver
     * casts each one to call refresh.
     */
    public abstract static class RefreshableFragment extends Fragment {
        /**
         * Refresh the content
         */
        public abstract void refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_main);

        MyApp app = (MyApp) getApplicationContext();

        // Returning here leaves the pager with no adapter; completeLoadingReceiver then finds a
        // null adapter and skips the refresh.
        if(app.api == null)
            return;

        // getInt on missing extras would throw anyway; this makes an intent without extras fail
        // explicitly.
        if(getIntent().getExtras() == null)
            throw new IllegalStateException();

        // Set league title
        int leagueId = getIntent().getExtras().getInt("league");
        // May be null when no league matches; notificationReceiver then ignores every league.
        selectedLeague = app.getLeague(leagueId);

        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);

        // Non-null here because setSupportActionBar was just given the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A league at index 0 gives 1 and league_first; index 3 gives 4 and league_next with 4; an
        // unknown league gives indexOf -1, so 0 and league_next with 0.
        int leagueNumber = app.leagues.indexOf(selectedLeague) + 1;
        switch (leagueNumber) {
            case 1:
                getSupportActionBar().setTitle(StringIds.league_first);
                break;
            case 2:
                getSupportActionBar().setTitle(StringIds.league_second);
                break;
            case 3:
                getSupportActionBar().setTitle(StringIds.league_third);
                break;
            default:
                getSupportActionBar().setTitle(getString(StringIds.league_next, leagueNumber));
                break;
        }

        // ViewPager
        ViewPager mViewPager = (ViewPager) findViewById(ViewIds.viewpager);
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {
                // Background parallax
                final float factor = getResources().getDimension(DimenIds.offset_background) / 2;

                // With factor 40 px, being halfway from page 1 to page 2 gives (1 + 0.5) × 40 =
                // 60, so the background moves 60 px left.
                float xPos = (i + positionOffset) * factor;
                findViewById(ViewIds.background).setX(-xPos);
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };
        mViewPager.addOnPageChangeListener(pageChangeListener);

        // The order fragments are added fixes the tab order, which the icons at tabs 0, 1 and 2
        // rely on.
        FragmentsAdapter sectionsPagerAdapter = new FragmentsAdapter(getSupportFragmentManager());
        sectionsPagerAdapter.fragments.add(new CurrentRoundFragment());
        sectionsPagerAdapter.fragments.add(new RoundsFragment());
        sectionsPagerAdapter.fragments.add(new TablesFragment());

        // Set up the ViewPager with the sections adapter.
        mViewPager.setAdapter(sectionsPagerAdapter);

        final TabLayout tabLayout = (TabLayout) findViewById(ViewIds.tabs);
        tabLayout.setupWithViewPager(mViewPager);

        // Icons
        TabLayout.Tab matchDayTab = tabLayout.getTabAt(0);
        // getTabAt returns null for a missing index, so each icon is set only if its tab exists.
        if(matchDayTab != null)
            matchDayTab.setIcon(DrawableIds.icon_spieltag);

        TabLayout.Tab scheduleTab = tabLayout.getTabAt(1);
        if(scheduleTab != null)
            scheduleTab.setIcon(DrawableIds.icon_spielplan);

        TabLayout.Tab tableTab = tabLayout.getTabAt(2);
        if(tableTab != null)
            tableTab.setIcon(DrawableIds.icon_tabelle);

        if(!app.isAdFree()) {
            final AdView adView = findViewById(ViewIds.adView);
            // The ad view stays hidden until an ad has actually loaded.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            });

            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = builder.build();
            adView.loadAd(adRequest);
        }
    }

    /**
     * The fragment list must be filled before setAdapter, since getCount is read from its size.
     */
    public class FragmentsAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();

        public FragmentsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MainLayout.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
        } else if(item.getItemId() == ViewIds.menu_favourites) {
            MyApp app = (MyApp) getApplicationContext();
            if(!app.getToken().isEmpty()) {
                Intent favourites = new Intent(MainActivity.this, FavouritesActivity.class);
                startActivity(favourites);
            } else {
                AppInfo.showLoginRequired(this);
            }
        }

        return true;
    }

    public BroadcastReceiver completeLoadingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction() == null)
                return;

            switch (intent.getAction()) {
                case "complete-loading":
                     // Only type 2 completions refresh the tabs, the same type LeaguesActivity
                     // waits for.
                     if(intent.getExtras() != null && intent.getExtras().getInt("type") == 2) {
                         // Update fragments
                         FragmentPagerAdapter adapter = (FragmentPagerAdapter) ((ViewPager) findViewById(ViewIds.viewpager)).getAdapter();
                         if (adapter != null)
                             for(int i = 0; i < adapter.getCount(); ++i) {
                                 // Fragments the pager has not added yet are skipped, since they
                                 // have no view to refresh.
                                 RefreshableFragment fragment = (RefreshableFragment) ((FragmentsAdapter) adapter).fragments.get(i);
                                 // Only fragments the pager has added are refreshed.
                                 if (fragment.isAdded())
                                     fragment.refresh();
                             }
                     }
                    break;
            }
        }
    };

    public BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any "notification" without extras is ignored; one whose league differs from the
            // shown one is ignored too.
            if(intent.getExtras() == null)
                return;

            int league = intent.getExtras().getInt("league");
            if(selectedLeague != null && league == selectedLeague.getId()) {
                MyApp app = (MyApp) getApplicationContext();
                // Reloading goes through the api client; the tabs update when the matching
                // "complete-loading" arrives.
                app.api.requestLeagueData(selectedLeague.getId());
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Both receivers are active only between onResume and onPause.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(completeLoadingReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        LocalBroadcastManager.getInstance(this).registerReceiver(completeLoadingReceiver,
                new IntentFilter("complete-loading"));
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver,
                new IntentFilter("notification"));
    }
}
