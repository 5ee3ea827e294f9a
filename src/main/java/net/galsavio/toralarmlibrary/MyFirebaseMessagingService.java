/*
 * Builds match-event and plain-text notifications from incoming cloud messages, and keeps the
 * stored messaging token in step with the server. A message carrying "message_id" is parsed into
 * league, team and score fields. The league id is broadcast locally, and the team image keys are
 * looked up, first in a cached id file and then in a bundled raw file. Those fields fill a custom
 * notification layout. Any other message becomes a plain notification showing its "message" text.
 * Both kinds share one channel, notification id 0 and an activity launch on tap.
 */
package net.galsavio.toralarmlibrary;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.league.DrawableIds;
import app.league.LayoutIds;
import app.league.RawResources;
import app.league.StringIds;
import app.league.ViewIds;
import app.league.util.AppInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Used by both notification kinds and by the channel created on Android O and later, so every
     * notification from this service goes to the same channel.
     */
    private static final String CHANNEL_ID = "cs-notification-channel-01";


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The presence of "message_id" alone picks the branch: match-event layout when present,
        // plain text notification otherwise.
        Map<String, String> cdata = remoteMessage.getData();

        if (cdata.containsKey("message_id")) {

            String messageId = cdata.get("message_id");

            // league, team_a_id and team_b_id must parse as integers; Integer.valueOf throws
            // otherwise, ending the handler before the broadcast or any notification.
            int league = Integer.valueOf(cdata.get("league"));
            int idTeamA = Integer.valueOf(cdata.get("team_a_id"));
            String teamA = cdata.get("team_a");
            String goalsTeamA = cdata.get("goals_a");
            // Extra-time and shootout goals stay null when their keys are absent, and these nulls
            // later decide whether the additional score row is shown.
            String goalsAddTeamA = null;
            if (cdata.containsKey("goals_aet_a")) {
                goalsAddTeamA = cdata.get("goals_aet_a");
            }
            String psoTeamA = null;
            if (cdata.containsKey("goals_pso_a")) {
                psoTeamA = cdata.get("goals_pso_a");
            }

            int idTeamB = Integer.valueOf(cdata.get("team_b_id"));
            String teamB = cdata.get("team_b");
            String goalsTeamB = cdata.get("goals_b");
            String goalsAddTeamB = null;
            if (cdata.containsKey("goals_aet_b")) {
                goalsAddTeamB = cdata.get("goals_aet_b");
            }
            String psoTeamB = null;
            if (cdata.containsKey("goals_pso_b")) {
                psoTeamB = cdata.get("goals_pso_b");
            }

            //send a broadcast with league id
            Intent intent = new Intent("notification");
            intent.putExtra("league", league);

            // Sent before the notification is built, so a local receiver registered for action
            // "notification" learns the league even if building the notification later fails.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            File teamsDir = new File(getCacheDir(), "/teams");

            if (!teamsDir.exists())
                teamsDir.mkdirs();

            // These defaults matter for an unrecognised message_id, which matches no case and
            // leaves text and ticker empty.
            String ticker = "";
            String text = "";
            String time = "";

            //send a notification

            switch (messageId) {
                case "pm_starting":
                    text = getString(StringIds.pm_starting);
                    ticker = getString(StringIds.pm_ticker_starting, teamA, goalsTeamA, goalsTeamB, teamB);
                    break;
                case "pm_final":
                    text = getString(StringIds.pm_final);
                    ticker = getString(StringIds.pm_ticker_final, teamA, goalsTeamA, goalsTeamB, teamB);
                    break;
                case "pm_extratime":
                    text = getString(StringIds.pm_extratime);
                    ticker = getString(StringIds.pm_ticker_extratime, teamA, goalsTeamA, goalsTeamB, teamB);
                    break;
                case "pm_penaltyshootout":
                    text = getString(StringIds.pm_penaltyshootout);
                    ticker = getString(StringIds.pm_ticker_penaltyshootout, teamA, goalsTeamA, goalsTeamB, teamB);
                    break;
                case "pm_goal":
                    text = getString(StringIds.pm_goal);
                    ticker = getString(StringIds.pm_ticker_goal, teamA, goalsTeamA, goalsTeamB, teamB);
                    break;
                // The two side-specific goal events share one text resource, filled with the
                // scoring side's name: team A for "_h", team B for "_a".
                case "pm_goal_h":
                    text = getString(StringIds.pm_goal_team, teamA);
                    ticker = getString(StringIds.pm_ticker_goal_h, teamA, goalsTeamA, goalsTeamB, teamB);
                    break;
                case "pm_goal_a":
                    text = getString(StringIds.pm_goal_team, teamB);
                    ticker = getString(StringIds.pm_ticker_goal_a, teamA, goalsTeamA, goalsTeamB, teamB);
                    break;
                case "pm_correction":
                    text = getString(StringIds.pm_correction);
                    ticker = getString(StringIds.pm_ticker_correction, teamA, goalsTeamA, goalsTeamB, teamB);
                    break;
                // Postponed is the only case whose ticker omits the goal counts.
                case "pm_postponed":
                    text = getString(StringIds.pm_postponed);
                    ticker = getString(StringIds.pm_ticker_postponed, teamA, teamB);
                    break;
            }

            // Formatted with the device's 12/24-hour preference, at the moment the message arrives
            // rather than any time sent in the message.
            time = DateFormat.getTimeFormat(this).format(new Date());

            // Slot 0 holds team A's image key and slot 1 team B's; a slot left null means no image
            // is set for that side.
            String[] teamImages = new String[2];

            File dir = new File(getCacheDir(), "/teams");

            if (!dir.exists()) {

                dir.mkdirs();
            }

            // Each line is read as "id:key"; a line "12:abc-def" gives key "abc-def" to whichever
            // team has id 12.
            File file = new File(dir + "/teamids.txt");

            if (file.exists()) {

                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new FileReader(file));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        String[] data = line.split(":");

                        int id = Integer.valueOf(data[0]);

                        if (id == idTeamA) {
                            teamImages[0] = data[1];
                        } else if (id == idTeamB) {
                            teamImages[1] = data[1];
                        }

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (reader != null) {
                            reader.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The bundled raw file is read only when the cache left a slot empty, so an entry in
            // the cached file takes precedence.
            if (teamImages[0] == null || teamImages[1] == null) {

                Resources res = getResources();
                InputStream is = res.openRawResource(RawResources.teamids);

                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line;
                try {
                    while ((line = reader.readLine()) != null) {

                        String[] data = line.split(":");

                        int id = Integer.valueOf(data[0]);

                        // A slot is filled only while still null, so the first matching line wins
                        // and keys found in the cache are kept; continue skips the team B check
                        // for that line.
                        if (teamImages[0] == null && id == idTeamA) {
                            teamImages[0] = data[1];
                            continue;
                        }

                        if (teamImages[1] == null && id == idTeamB) {
                            teamImages[1] = data[1];
                        }

                    }
                    is.close();
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            RemoteViews contentView = new RemoteViews(getPackageName(), LayoutIds.custom_notification);
            contentView.setTextViewText(ViewIds.text, text);
            contentView.setTextViewText(ViewIds.time, time);
            contentView.setTextViewText(ViewIds.teamA, teamA);
            contentView.setTextViewText(ViewIds.teamB, teamB);

            if (teamImages[0] != null) {
                // The key becomes a drawable name, e.g. "abc-def" → "team_abc_def"; a result of 0
                // means no bundled drawable, so the cached PNG is decoded instead.
                int imageId = AppInfo.getDrawableId(this, "team_" + teamImages[0].replace('-', '_'));

                Bitmap bitmap;
                if (imageId != 0) {
                    bitmap = BitmapFactory.decodeResource(getResources(), imageId);
                } else {
                    // Falls back to "<key>.png" in the cache teams directory;
                    // BitmapFactory.decodeFile returns null when it cannot decode the file.
                    bitmap = BitmapFactory.decodeFile(teamsDir + "/" + teamImages[0] + ".png");
                }

                contentView.setImageViewBitmap(ViewIds.imageTeamA, bitmap);
            }

            if (teamImages[1] != null) {

                int imageId = AppInfo.getDrawableId(this, "team_" + teamImages[1].replace('-', '_'));

                Bitmap bitmap;
                if (imageId != 0) {
                    bitmap = BitmapFactory.decodeResource(getResources(), imageId);
                    contentView.setImageViewBitmap(ViewIds.imageTeamB, bitmap);
                } else {

                    bitmap = BitmapFactory.decodeFile(teamsDir + "/" + teamImages[1] + ".png");

                    contentView.setImageViewBitmap(ViewIds.imageTeamB, bitmap);
                }
            }

            contentView.setTextViewText(ViewIds.goalsTeamA, goalsTeamA);
            contentView.setTextViewText(ViewIds.goalsTeamB, goalsTeamB);

            // A shootout takes precedence over extra time: with both pairs present, e.g. aet 2:2
            // and pso 4:3, the row shows 4:3 labelled with the shootout text. Each pair needs both
            // sides.
            if (psoTeamA != null && psoTeamB != null) {
                contentView.setTextViewText(ViewIds.goalsAddTeamA, psoTeamA);
                contentView.setTextViewText(ViewIds.goalsAddTeamB, psoTeamB);
                contentView.setTextViewText(ViewIds.goalsAddText, getString(StringIds.pso));
                contentView.setViewVisibility(ViewIds.goalsAdd, View.VISIBLE);
            } else if (goalsAddTeamA != null && goalsAddTeamB != null) {
                contentView.setTextViewText(ViewIds.goalsAddTeamA, goalsAddTeamA);
                contentView.setTextViewText(ViewIds.goalsAddTeamB, goalsAddTeamB);
                contentView.setTextViewText(ViewIds.goalsAddText, getString(StringIds.aet));
                contentView.setViewVisibility(ViewIds.goalsAdd, View.VISIBLE);
            } else {
                // GONE removes the additional row from the layout entirely when neither complete
                // pair exists.
                contentView.setViewVisibility(ViewIds.goalsAdd, View.GONE);
            }


            // CLEAR_TOP reuses an existing LeaguesActivity in the task and clears activities above
            // it, and the league extra tells it which league to show.
            Intent main = new Intent(this, LeaguesActivity.class);
            main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            main.putExtra("league", league);


            // Request code 0 plus FLAG_UPDATE_CURRENT makes every notification share one
            // PendingIntent whose extras are replaced by the latest league.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, main, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);

            builder.setTicker(ticker);
            builder.setSmallIcon(DrawableIds.icon_notification);
            // The custom RemoteViews replaces the standard title/text layout; the ticker still
            // carries the one-line summary for accessibility.
            builder.setContent(contentView);
            builder.setContentIntent(contentIntent);
            // DEFAULT_ALL applies the system default sound, vibration and lights.
            builder.setDefaults(NotificationCompat.DEFAULT_ALL);
            builder.setAutoCancel(true);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels exist only from Android O; creating one with an existing id leaves that
            // channel in place, so calling this on every message is harmless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                CharSequence name = "default";

                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);

                notificationManager.createNotificationChannel(channel);
            }

            // The fixed id 0 makes each new notification replace the previous one instead of
            // stacking.
            notificationManager.notify(0 /* ID of notification */, builder.build());

        } else {

            // Plain messages carry only free text, shown as both ticker and body under the app
            // name as title.
            String notification = cdata.get("message");

            // No league extra here, so the tapped notification opens LeaguesActivity without
            // selecting a league.
            Intent main = new Intent(this, LeaguesActivity.class);
            main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, main, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);

            builder.setTicker(notification);
            builder.setContentTitle(getString(StringIds.app_name));
            builder.setContentText(notification);
            builder.setSmallIcon(DrawableIds.icon_notification);
            builder.setContentIntent(contentIntent);
            builder.setDefaults(NotificationCompat.DEFAULT_ALL);
            builder.setAutoCancel(true);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "default", importance);
                notificationManager.createNotificationChannel(channel);
            }

            notificationManager.notify(0 /* ID of notification */, builder.build());
        }

    }


    @Override
    public void onNewToken(String token) {
        // The last token is kept in private preferences so that a refresh can be told apart from
        // the first token issued on this install.
        MyApp app = (MyApp) getApplicationContext();
        final String PREFERENCE = "PREFERENCE_PREFERENCE";
        SharedPreferences sharedPreferences = app.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);

        String oldToken = sharedPreferences.getString("SETTING_TOKEN", "");
        // An identical token causes no server call and no write; only the log line runs.
        if (!oldToken.equals(token)) {

            // The server is asked to swap tokens only when an earlier one exists and the API
            // client is initialised; otherwise only the local copy is updated.
            if (!oldToken.isEmpty()) {
                if (app.api != null) {
                    app.api.updateToken(oldToken, token);
                }
            }

            // Stored before the in-memory copy so that the next refresh compares against this
            // token.
            SharedPreferences.Editor e = sharedPreferences.edit();
            e.putString("SETTING_TOKEN", token);
            e.apply();

            app.token = token;

            // An empty stored token marks the first token on this install, which triggers the
            // app's update of the last sent notification.
            if (oldToken.isEmpty()) {
                app.updateLastSentNotification();
            }
        }

        Log.d("Toralarm!", "Refreshed token");
    }
}
