package net.galsavio.toralarmlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.host.device.Phone;
import app.league.DrawableIds;
import app.league.ServerClient;
import app.league.ViewIds;
import app.league.model.Record;

import com.google.android.gms.ads.AdView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RoundTest {
    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

    @Test
    public void leagueRoundShowsItsMatchesNotesAndTheTableItLoads() throws Exception {
        Phone phone = new Phone(true);
        try {
            phone.start();
            phone.step("click OK");
            phone.step("tap 0");
            phone.step("tab 1");
            String screen = phone.step("tap 6");
            assertTrue(screen, screen.startsWith("screen: RoundActivity\ntitle: Matchday 3\n"));
            assertTrue(screen, screen.contains("[4] Prague Wanderers | 0 | : | 2 | Cologne United | Result under review\n"
                    + "[5] * Awarded 0:2, abandoned at 1:1 after a floodlight failure\n"));
            assertTrue(screen, screen.contains("[10] Table | Pl | +/- | Pts\n[11]\n[12] 1. | FC Munich  | 3 | +4 | 7\n"));
            assertNotNull(((AdView) phone.current().findViewById(ViewIds.adView)).request);
            phone.step("back");

            // While the round's table loads (type 3) a wait row ends the list
            ActivityController<RoundActivity> controller = Robolectric.buildActivity(RoundActivity.class,
                    new Intent(app, RoundActivity.class).putExtra("league", 1).putExtra("round", 4)).setup();
            RoundActivity round = controller.get();
            ServerClient.Request request = app.api.requests.get(0);
            assertEquals(3, request.getExtras().getInt("type"));
            assertEquals("GetRoundTables", request.getCommands().get(1).getName());
            assertEquals(104, request.getCommands().get(1).getPayload().getInt("RoundID"));
            ListView list = round.findViewById(ViewIds.listviewmatches);
            ViewGroup wait = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 2, null, list);
            assertTrue(wait.getChildAt(0) instanceof ProgressBar);
            // the screen is turned off before the table arrives, and shows it when back
            controller.pause();
            for (int i = 0; i < 200 && round.adapter.tailAdapter == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
            assertFalse(round.adapter.loading);
            assertEquals(6, round.adapter.tailAdapter.standings.size());
            controller.resume().pause().stop().destroy();

            // A round with no kick-off time fixed says so; not begun, it has no table to load
            for (Record match : app.rounds.get(4).records) {
                match.hasTime = false;
            }
            screen = phone.step("tap 10");
            assertTrue(screen, screen.startsWith("screen: RoundActivity\ntitle: Matchday 5\n[0]\n[1] The dates of this matchday are not fixed yet.\n"));
            assertFalse(screen, screen.contains("Table"));
        } finally {
            phone.stop();
        }
    }

    @Test
    public void knockOutRoundsBoldTheTeamsThroughAndTheFinalNamesItsWinner() throws Exception {
        Phone phone = new Phone(true);
        try {
            phone.start();
            phone.step("click OK");
            phone.step("tap 2");
            phone.step("tab 1");
            // a group with its table, its places moving
            String screen = phone.step("tap 0");
            assertTrue(screen, screen.startsWith("screen: RoundActivity\ntitle: Group A\n"));
            assertTrue(screen, screen.contains("[17] Table | Pl | +/- | Pts\n[18]\n[19] 1. | FC Munich  | 3 | +3 | 6\n"));
            ListView list = phone.current().findViewById(ViewIds.listviewmatches);
            assertEquals(DrawableIds.up, shadowOf(((ImageView) list.getAdapter().getView(19, null, list)
                    .findViewById(ViewIds.movement)).getDrawable()).getCreatedFromResId());
            phone.step("back");

            screen = phone.step("tap 4");
            assertTrue(screen, screen.startsWith("screen: RoundActivity\ntitle: Semi-finals\n"));
            assertTrue(screen, screen.contains("[9] Nuremberg Athletic | 2 | : | 1 | Rome Lions | 4 | : | 3 | pen.\n"));
            list = phone.current().findViewById(ViewIds.listviewmatches);
            StringBuilder bold = new StringBuilder();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                for (int id : new int[]{ViewIds.teamA, ViewIds.teamB}) {
                    TextView team = row.findViewById(id);
                    if (team != null && team.getTypeface() != null && team.getTypeface().getStyle() == Typeface.BOLD) {
                        bold.append(team.getText()).append(", ");
                    }
                }
            }
            // through on aggregate, and on penalties
            assertEquals("FC Munich, Nuremberg Athletic, FC Munich, Nuremberg Athletic, ", bold.toString());
            phone.step("back");

            Record fin = app.rounds.get(3).records.get(0);
            fin.goalsTeamA = 1;
            fin.goalsTeamB = 2;
            fin.state = Record.stageFinished;
            screen = phone.step("tap 6");
            assertTrue(screen, screen.startsWith("screen: RoundActivity\ntitle: Final\n"));
            assertTrue(screen, screen.contains("[1] Winner | Nuremberg Athletic\n"));
        } finally {
            phone.stop();
        }
    }
}
