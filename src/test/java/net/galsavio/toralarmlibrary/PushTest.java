package net.galsavio.toralarmlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;

import app.host.device.Phone;
import app.league.ServerClient;
import app.league.ViewIds;
import app.league.util.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("PREFERENCE_PREFERENCE", 0);

    @Test
    public void tokenIsStoredAndTheServerKeepsFavouritesUnderTheNewOne() throws Exception {
        Phone phone = new Phone(true);
        try {
            phone.start();
            phone.step("token abc");
            assertEquals("abc", prefs.getString("SETTING_TOKEN", ""));
            assertEquals("abc", app.token);
            assertEquals(new AppInfo(app).getVersionName(), prefs.getString("SETTING_LASTSENTNOTIFICATIONVERSION", ""));

            phone.step("menu menu_favourites");
            phone.step("tap 8");
            phone.step("token xyz");
            assertEquals("xyz", app.getToken());
            phone.step("back");
            String screen = phone.step("menu menu_favourites");
            assertTrue(screen, screen.contains("screen: FavouritesActivity"));
            assertEquals(1, app.favourites.size());
            assertEquals("Cologne United", app.favourites.get(0).team.getLocalizedName());
        } finally {
            phone.stop();
        }
    }

    @Test
    public void deviceIsRegisteredOnceAndAgainOnlyForANewVersionOrLanguage() {
        app.api = new ServerClient(app);
        app.api.requests.add(app.api.new Request()); // one in flight: the rest only queue
        // attached, not created: create() would run the main looper, which these calls don't need
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).get();
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.ENGLISH);
            service.onNewToken("abc");
            assertEquals("DeviceInformation abc", queued(1, "DeviceToken"));
            service.onNewToken("abc");
            app.updateLastSentNotification();
            assertEquals(2, app.api.requests.size());

            service.onNewToken("xyz");
            assertEquals("TokenRefreshed abc", queued(2, "OldDeviceToken"));
            assertEquals("TokenRefreshed xyz", queued(2, "NewDeviceToken"));
            assertEquals(3, app.api.requests.size());

            Locale.setDefault(Locale.GERMAN);
            app.updateLastSentNotification();
            assertEquals("DeviceInformation xyz", queued(3, "DeviceToken"));
            prefs.edit().putString("SETTING_LASTSENTNOTIFICATIONVERSION", "4.1.0").apply();
            app.updateLastSentNotification();
            app.updateLastSentNotification();
            assertEquals(5, app.api.requests.size());
        } finally {
            Locale.setDefault(locale);
        }
    }

    private String queued(int index, String key) {
        ServerClient.Command command = app.api.requests.get(index).getCommands().get(0);
        return command.getName() + " " + command.getPayload().optString(key);
    }

    @Test
    public void matchPushNotifiesItsLeagueShowsBothPicturesAndOpensTheLeague() throws Exception {
        Phone phone = new Phone(true);
        try {
            phone.start();
            List<Integer> leagues = new ArrayList<>();
            LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    leagues.add(intent.getIntExtra("league", 0));
                }
            }, new IntentFilter("notification"));

            String screen = phone.step("push message_id=pm_goal league=1 team_a_id=1 team_a=FC Munich goals_a=1 team_b_id=5 team_b=Zurich City goals_b=0");
            assertEquals(List.of(1), leagues);
            assertTrue(screen, screen.matches("(?s).*notification: Goal: FC Munich 1:0 Zurich City \\| Goal! \\| [^|]+ \\| FC Munich \\| 1 \\| : \\| 0 \\| Zurich City\n"));
            Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
            View view = notification.contentView.apply(app, new FrameLayout(app));
            // team 1 ships as a drawable, team 5's picture came from the server into the cache
            assertEquals(app.getResources().getIdentifier("team_t_1", "drawable", app.getPackageName()),
                    shadowOf(picture(view, ViewIds.imageTeamA)).getCreatedFromResId());
            assertEquals(new File(app.getCacheDir(), "teams/t-5.png").getPath(), new File(shadowOf(picture(view, ViewIds.imageTeamB)).getCreatedFromPath()).getPath());

            screen = phone.step("notification");
            assertTrue(screen, screen.contains("screen: LeaguesActivity"));
            assertTrue(screen, screen.contains("screen: MainActivity\ntitle: First League\n"));
        } finally {
            phone.stop();
        }
    }

    private static Bitmap picture(View view, int id) {
        return ((BitmapDrawable) ((ImageView) view.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void extraRowShowsPenaltiesBeforeExtraTimeAndOnlyWhenBothTeamsHaveOne() {
        assertEquals("4:3 pen.", extraRow("goals_aet_a=2 goals_aet_b=2 goals_pso_a=4 goals_pso_b=3"));
        assertEquals("2:2 a.e.t.", extraRow("goals_aet_a=2 goals_aet_b=2 goals_pso_a=4"));
        assertEquals("", extraRow("goals_aet_a=2"));
    }

    private String extraRow(String scores) {
        Bundle data = new Bundle();
        for (String pair : ("message_id=pm_final league=2 team_a_id=1 team_b_id=2 goals_a=1 goals_b=1 " + scores).split(" ")) {
            data.putString(pair.split("=")[0], pair.split("=")[1]);
        }
        Robolectric.buildService(MyFirebaseMessagingService.class).get().onMessageReceived(new RemoteMessage(data));
        View view = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0).contentView.apply(app, new FrameLayout(app));
        return view.findViewById(ViewIds.goalsAdd).getVisibility() != View.VISIBLE ? "" : ((TextView) view.findViewById(ViewIds.goalsAddTeamA)).getText()
                + ":" + ((TextView) view.findViewById(ViewIds.goalsAddTeamB)).getText() + " " + ((TextView) view.findViewById(ViewIds.goalsAddText)).getText();
    }

    @Test
    public void plainPushIsATextNotificationTitledWithTheAppName() throws Exception {
        Phone phone = new Phone(true);
        try {
            phone.start();
            String screen = phone.step("push message=Hello there");
            assertTrue(screen, screen.endsWith("\nnotification: Hello there | Football Leagues | Hello there\n"));
            // on the channel of the match pushes, which keeps its name
            assertEquals("default", app.getSystemService(NotificationManager.class).getNotificationChannel("cs-notification-channel-01").getName());
        } finally {
            phone.stop();
        }
    }
}
