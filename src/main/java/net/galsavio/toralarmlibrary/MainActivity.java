package net.galsavio.toralarmlibrary;

import a.b.k.h;
import a.k.a.q;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.league.core.DimenIds;
import app.league.DrawableIds;
import app.league.LayoutIds;
import app.league.core.MatchDaysFragment;
import app.league.core.MenuIds;
import app.league.core.ScheduleFragment;
import app.league.StringIds;
import app.league.core.TableFragment;
import app.league.ViewIds;
import app.league.core.info.AppInfo;
import app.league.model.Summary;

import b.b.b.b.a.c_2;
import b.b.b.b.a.e_2;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one league in three tabs; the league id in the intent extra "league" is required.
 */
public class MainActivity extends h {
    public Summary selectedLeague;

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

        // Without a client the layout stays empty and no listeners or tabs are set up.
        if(app.api == null)
            return;

        // The league extra is mandatory; starting this screen without extras fails at once.
        if(getIntent().getExtras() == null)
            throw new IllegalStateException();

        // Set league title
        int clickedItem = getIntent().getExtras().getInt("league");
        // May be null when no league matches, which later breaks notificationReceiver.
        selectedLeague = app.getLeague(clickedItem);

        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        t(toolbar);

        q().m(true);

        // Position in the league list, 1-based; indexOf gives -1 when not found, so a missing
        // league gives 0 and takes the default branch.
        int leagueNumber = app.leagues.indexOf(selectedLeague) + 1;
        switch (leagueNumber) {
            case 1:
                q().o(StringIds.league_first);
                break;
            case 2:
                q().o(StringIds.league_second);
                break;
            case 3:
                q().o(StringIds.league_third);
                break;
            default:
                q().p(getString(StringIds.league_next, leagueNumber));
                break;
        }

        // ViewPager
        ViewPager mViewPager = (ViewPager) findViewById(ViewIds.viewpager);
        ViewPager.i pageChangeListener = new ViewPager.i() {

            @Override
            public void a(int i, float positionOffset, int positionOffsetPixels) {
                // Background parallax
                final float factor = getResources().getDimension(DimenIds.offset_background) / 2;

                // Background moves half the offset dimension per page, e.g. with offset 100 it
                // sits at -125 at page 2.5.
                float xPos = (i + positionOffset) * factor;
                findViewById(ViewIds.background).setX(-xPos);
            }

            @Override
            public void b(int i) {

            }

            @Override
            public void c(int i) {

            }
        };
        // Adds the listener directly to the pager's listener list, creating the list on first use.
        if (mViewPager.S == null)
            mViewPager.S = new ArrayList<>();
        mViewPager.S.add(pageChangeListener);

        FragmentsAdapter sectionsPagerAdapter = new FragmentsAdapter(l());
        // Tab order matters: the icons below are set by index 0, 1 and 2 in this same order.
        sectionsPagerAdapter.fragments.add(new MatchDaysFragment());
        sectionsPagerAdapter.fragments.add(new ScheduleFragment());
        sectionsPagerAdapter.fragments.add(new TableFragment());

        // Set up the ViewPager with the sections adapter.
        mViewPager.setAdapter(sectionsPagerAdapter);

        final TabLayout tabLayout = (TabLayout) findViewById(ViewIds.tabs);
        tabLayout.setupWithViewPager(mViewPager);

        // Icons
        TabLayout.Tab matchDayTab = tabLayout.g(0);
        if(matchDayTab != null)
            matchDayTab.a(DrawableIds.icon_spieltag);

        TabLayout.Tab scheduleTab = tabLayout.g(1);
        if(scheduleTab != null)
            scheduleTab.a(DrawableIds.icon_spielplan);

        TabLayout.Tab tableTab = tabLayout.g(2);
        if(tableTab != null)
            tableTab.a(DrawableIds.icon_tabelle);

        if(!app.isAdFree()) {
            final AdView adView = findViewById(ViewIds.adView);
            // The ad view stays hidden until an ad has actually loaded.
            adView.setAdListener(new c_2() {
                @Override
                public void f() {
                    adView.setVisibility(View.VISIBLE);
                }
            });

            e_2.a_2 builder = new e_2.a_2();
            e_2 adRequest = builder.a();
            adView.a(adRequest);
        }
    }

    /**
     * Every fragment added must extend RefreshableFragment, because completeLoadingReceiver casts
     * each one.
     */
    public class FragmentsAdapter extends q {
        public final List<Fragment> fragments = new ArrayList<>();

        public FragmentsAdapter(a.k.a.j fm) {
            super(fm);
        }

        @Override
        public int c() {
            return fragments.size();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuIds.main, menu);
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
                     if(intent.getExtras() != null && intent.getExtras().getInt("type") == 2) {
                         // Update fragments
                         q adapter = (q) ((ViewPager) findViewById(ViewIds.viewpager)).getAdapter();
                         if (adapter != null)
                             for(int i = 0; i < adapter.c(); ++i) {
                                 RefreshableFragment fragment = (RefreshableFragment) ((FragmentsAdapter) adapter).fragments.get(i);
                                 // Only fragments for which w() holds are refreshed.
                                 if (fragment.w())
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
            if(intent.getExtras() == null)
                return;

            int league = intent.getExtras().getInt("league");
            // A notification for the shown league triggers a new data request; the resulting
            // complete-loading broadcast refreshes the tabs.
            if(league == selectedLeague.id) {
                MyApp app = (MyApp) getApplicationContext();
                app.api.requestLeagueData(selectedLeague.id);
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        a.p.a.a_2.a(this).d(completeLoadingReceiver);
        a.p.a.a_2.a(this).d(notificationReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        a.p.a.a_2.a(this).b(completeLoadingReceiver,
                new IntentFilter("complete-loading"));
        a.p.a.a_2.a(this).b(notificationReceiver,
                new IntentFilter("notification"));
    }
}
