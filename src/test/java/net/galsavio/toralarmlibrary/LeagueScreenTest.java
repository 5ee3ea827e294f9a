package net.galsavio.toralarmlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import app.adapters.RoundListAdapter;
import app.host.device.Phone;
import app.league.DrawableIds;
import app.league.ViewIds;
import app.league.core.DimenIds;
import app.league.model.AddOn;
import app.league.model.Plan;
import app.league.model.Record;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LeagueScreenTest {
    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

    @Test
    public void leagueShowsMatchDayScheduleAndTablesFromTheData() throws Exception {
        Phone phone = new Phone(true);
        try {
            phone.start();
            phone.step("click OK");
            String screen = phone.step("tap 0");
            assertTrue(screen, screen.startsWith("screen: MainActivity\ntitle: First League\n"));
            assertTrue(screen, screen.contains("[2] Zurich City | 1 | : | 2 | FC Munich\n"));
            // the live table counts the match under way
            assertTrue(screen, screen.contains("[11] Live table | Pl | +/- | Pts\n[12]\n[13] 1. | FC Munich  | 4 | +5 | 10\n[14]\n[15] 2. | Cologne United  | 4 | +4 | 9\n"));
            MainActivity main = (MainActivity) phone.current();
            TabLayout tabs = main.findViewById(ViewIds.tabs);
            int[] icons = {DrawableIds.icon_spieltag, DrawableIds.icon_spielplan, DrawableIds.icon_tabelle};
            for (int i = 0; i < icons.length; i++) {
                assertEquals(icons[i], shadowOf(tabs.getTabAt(i).getIcon()).getCreatedFromResId());
            }
            assertNotNull(((AdView) main.findViewById(ViewIds.adView)).request);

            screen = phone.step("tab 1");
            // the background moves half its extra width a page
            float page = main.getResources().getDimension(DimenIds.offset_background) / 2;
            assertEquals(-page, main.findViewById(ViewIds.background).getX(), 0.5);
            assertTrue(screen, screen.contains("[1] First half of the season\n[2] Matchday 1 | Mar 7, 2026\n"));
            ListView rounds = main.findViewById(ViewIds.listviewrounds);
            for (int i = 2; i <= 10; i += 2) {
                View marker = rounds.getAdapter().getView(i, null, rounds).findViewById(ViewIds.currentround);
                assertEquals("row " + i, i == 8 ? View.VISIBLE : View.GONE, marker.getVisibility());
            }
            // a matchday with no dates yet goes to the second half
            for (Record match : app.rounds.get(4).records) {
                match.date = null;
            }
            RoundListAdapter undated = new RoundListAdapter(main, app.rounds, 4);
            assertSame(app.rounds.get(4), undated.getItem(undated.getCount() - 2));

            // finished matches only: the match under way is not counted
            screen = phone.step("tab 2");
            assertEquals(-2 * page, main.findViewById(ViewIds.background).getX(), 0.5);
            assertTrue(screen, screen.contains("[1] Table | Pl | +/- | Pts\n[2]\n[3] 1. | FC Munich  | 4 | +5 | 10\n[4]\n[5] 2. | Cologne United  | 3 | +3 | 6\n"));
            assertTrue(screen, screen.contains("[15] * Newly promoted\n"));
            assertTrue(screen, screen.contains("[18] Home table | Pl | +/- | Pts\n[19]\n[20] 1. | FC Munich  | 2 | +4 | 6\n"));
            assertTrue(screen, screen.contains("[35] Away table | Pl | +/- | Pts\n[36]\n[37] 1. | FC Munich  | 2 | +1 | 4\n"));
            ListView tables = main.findViewById(ViewIds.listviewtable);
            assertEquals(View.GONE, tables.getAdapter().getView(3, null, tables).findViewById(ViewIds.movement).getVisibility());

            // Bought free of ads: no banner is requested
            phone.step("back");
            for (AddOn addOn : app.purchases) {
                addOn.purchased = addOn.getSku().equals("advertisementfree");
            }
            phone.step("tap 0");
            assertNull(((AdView) phone.current().findViewById(ViewIds.adView)).request);
        } finally {
            phone.stop();
        }
    }

    @Test
    public void tournamentScheduleShowsGroupsWithTheirTeamsAndKnockOutRoundsByName() throws Exception {
        Phone phone = new Phone(true);
        try {
            phone.start();
            phone.step("click OK");
            String screen = phone.step("tap 2");
            assertTrue(screen, screen.startsWith("screen: MainActivity\ntitle: Second League\n"));
            assertTrue(screen, screen.contains("[2] FC Munich | : | Nuremberg Athletic\n"));
            screen = phone.step("tab 1");
            assertTrue(screen, screen.contains("[0] Group A\n[1]\n[2] Group B\n[3]\n[4] Semi-finals\n[5]\n[6] Final\n"));
            ListView rounds = phone.current().findViewById(ViewIds.listviewrounds);
            int[] images = {ViewIds.imageTeamA, ViewIds.imageTeamB, ViewIds.imageTeamC, ViewIds.imageTeamD};
            for (int i = 0; i < 4; i++) {
                View row = rounds.getAdapter().getView(2 * i, null, rounds);
                assertEquals(i < 2 ? View.VISIBLE : View.GONE, row.findViewById(ViewIds.layoutimages).getVisibility());
                for (int k = 0; i < 2 && k < images.length; k++) {
                    // the group's teams in table order
                    assertSame(app.rounds.get(i).details.get(k).team.icon,
                            ((BitmapDrawable) ((ImageView) row.findViewById(images[k])).getDrawable()).getBitmap());
                }
            }
        } finally {
            phone.stop();
        }
    }

    @Test
    public void pushForTheLeagueOnScreenReloadsItAndTheTabsShowTheNewData() throws Exception {
        // a screen brought back without the app's data ignores pushes
        ActivityController<MainActivity> restored = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("league", 1)).setup();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("notification").putExtra("league", 1));
        shadowOf(Looper.getMainLooper()).idle();
        restored.pause().stop().destroy();

        Phone phone = new Phone(true);
        try {
            phone.start();
            phone.step("click OK");
            phone.step("tap 0");
            ListView matchDay = phone.current().findViewById(ViewIds.listviewcurrentroundmatches);
            ListView rounds = phone.current().findViewById(ViewIds.listviewrounds);
            List<Plan> before = app.groups;
            String goal = " team_a_id=3 team_a=Nuremberg Athletic goals_a=1 team_b_id=6 team_b=Prague Wanderers goals_b=0";

            // a push for another league loads nothing
            phone.step("push message_id=pm_goal league=2" + goal);
            assertSame(before, app.groups);

            String screen = phone.step("push message_id=pm_goal league=1" + goal);
            assertTrue(screen, screen.startsWith("screen: MainActivity\ntitle: First League\n"));
            assertNotSame(before, app.groups);
            assertSame(app.groups.get(0).records.get(0), matchDay.getAdapter().getItem(2));
            assertSame(app.rounds.get(0), rounds.getAdapter().getItem(2));
        } finally {
            phone.stop();
        }
    }
}
