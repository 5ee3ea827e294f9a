/*
 * Builds JSON request packages for a league server, queues them, posts them one at a time from a
 * background task, and parses the replies into lists kept on the application object. A caller
 * creates a Request, adds Commands from the build methods and passes it to enqueue. Only the head
 * of the shared requests list is sent: executeNextRequest hands a RequestTask the wrapped package,
 * and the task posts it and passes the body to handleResponse. handleResponse dispatches on the
 * request's "type" extra to the parse methods, then removes the head and sends the next request.
 * Parse methods read requests.get(0) for their extras and start time, so they must run before the
 * head is removed; progress goes out as local broadcasts named start-loading, complete-loading,
 * aborted and error.
 */
package app.league;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.league.model.Attachment;
import app.league.model.Connection;
import app.league.model.Detail;
import app.league.model.Item;
import app.league.model.Plan;
import app.league.model.Record;
import app.league.model.Schedule;
import app.league.model.Summary;
import app.league.util.AppInfo;

import net.galsavio.toralarmlibrary.ConnectionErrorActivity;
import net.galsavio.toralarmlibrary.MyApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerClient {
	/**
	 * Pending requests in send order; index 0 is the request being sent or parsed. Additions and
	 * removals lock on this list, while executeNextRequest and the parse methods read index 0
	 * directly.
	 */
	public final List<Request> requests = new ArrayList<>();
    public Context context;
    /**
     * Reads and writes team picture PNGs and the teamids.txt index in its directory; it is created
     * in the constructor from the same context.
     */
    public ImageStorage storage;

	/**
	 * Scans the rounds last stored by parseRoundsTables in order and returns the first with a
	 * matching ID, or null when none matches or the list is empty.
	 */
	public final Schedule findRound(int roundID) {
		MyApp app = (MyApp) context.getApplicationContext();
		for (Schedule round : app.rounds) {
			// getId holds the round's server ID, set from "ID" in parseRoundsTables.
			if (round.getId() == roundID) {
				return round;
			}
		}

		return null;
	}

    /**
     * Replaces app.groups with one Plan per entry of CurrentRound.Groups.Group, so a reply without
     * Group yields an empty list rather than keeping the old groups. Matches are parsed with -1,
     * so each takes its round from its own Number field. It neither waits nor broadcasts; in
     * handleResponse it is followed by parseRoundsTables, which does both for the same request.
     */
    public final void parseCurrentRound(JSONObject json) throws JSONException {
        JSONObject payload = json.getJSONObject("ResponsePackage");
        JSONObject currentRound = payload.getJSONObject("CurrentRound");
        MyApp app = (MyApp) context.getApplicationContext();

        List<Plan> groups = new ArrayList<>();
        JSONObject groupsObject = currentRound.getJSONObject("Groups");
        if (groupsObject.has("Group")) {
            JSONArray groupArray = groupsObject.getJSONArray("Group");
            for (int i = 0; i < groupArray.length(); i++) {
                JSONObject groupObject = groupArray.getJSONObject(i);

                Plan group = new Plan();
                group.setRecords(parseMatches(groupObject.getJSONObject("Matches"), -1));

                // A group without TableCurrent gets null details rather than an empty list, and
                // its attachments are not set.
                if (groupObject.has("TableCurrent")) {
                    JSONObject tableCurrent = groupObject.getJSONObject("TableCurrent");

                    group.setDetails(parseTableRows(tableCurrent));
                    group.setAttachments(parseAdditionalInfos(tableCurrent));
                } else {
                    group.setDetails(null);
                }

                groups.add(group);
            }
        }

        app.groups = groups;
    }

    /**
     * Rebuilds app.favourites as league and team pairs from FavouriteTeams.Teams.Team, resolving
     * both IDs against the lists that parseLeagueTeams loaded. A pair whose league or team is
     * unknown is dropped without notice. Example: entries (league 1, team 5) and (league 1, team
     * 99) with no team 99 loaded give a one-element list.
     */
    public final void parseFavouriteTeams(JSONObject json) throws JSONException {
        JSONObject payload = json.getJSONObject("ResponsePackage");
        JSONObject favouriteTeams = payload.getJSONObject("FavouriteTeams");
        MyApp app = (MyApp) context.getApplicationContext();
        // Read now, while it is still the head; handleResponse removes it only after this method
        // returns.
        ServerClient.Request request = requests.get(0);

        List<Connection> favourites = new ArrayList<>();
        JSONObject teamsObject = favouriteTeams.getJSONObject("Teams");
        if (teamsObject.has("Team")) {
            JSONArray teamArray = teamsObject.getJSONArray("Team");
            for (int i = 0; i < teamArray.length(); i++) {
                JSONObject teamObject = teamArray.getJSONObject(i);

                Summary league = app.getLeague(teamObject.getInt("LeagueID"));
                if (league != null) {
                    Item team = app.getTeam(teamObject.getInt("TeamID"));
                    if (team != null) {
                        favourites.add(new Connection(league, team));
                    }
                }
            }
        }

        app.favourites = favourites;
        // Holds completion back until the minimum loading time has passed since the request was
        // created, then broadcasts it with the request's extras.
        waitMinimumTime(request.getStartTime());
        broadcastComplete(request.getExtras());
    }

    /**
     * Loads the team catalogue and then the leagues that refer to it, replacing app.teams and
     * app.leagues, and ends the request with the minimum wait and a completion broadcast. A team's
     * icon comes from the first available of three places: a Base64 Picture in the reply, which is
     * also written to storage; a drawable bundled with the app; or a PNG written by an earlier
     * reply.
     */
    public final void parseLeagueTeams(JSONObject json) throws JSONException {
        JSONObject payload = json.getJSONObject("ResponsePackage");
        JSONObject leagueTeams = payload.getJSONObject("LeagueTeams");
        MyApp app = (MyApp) context.getApplicationContext();
        ServerClient.Request request = requests.get(0);

        List<Item> teams = new ArrayList<>();
        List<Summary> leagues = new ArrayList<>();

        JSONObject teamsObject = leagueTeams.getJSONObject("Teams");
        if (teamsObject.has("Team")) {
            JSONArray teamArray = teamsObject.getJSONArray("Team");
            for (int i = 0; i < teamArray.length(); i++) {
                JSONObject teamObject = teamArray.getJSONObject(i);

                Item team = new Item();
                team.setId(teamObject.getInt("ID"));
                team.setNameEn(teamObject.getString("NameEN"));
                team.setNameDe(teamObject.getString("NameDE"));
                // PictureID becomes the team's code, which serves both as the cache file name and
                // as the base of the drawable name.
                team.setCode(teamObject.getString("PictureID"));

                // A Picture in the reply takes precedence over any bundled or cached icon for that
                // team.
                if (teamObject.has("Picture")) {
                    // decodeByteArray yields null for bytes it can't decode, in which case the
                    // team's icon is null.
                    byte[] picture = Base64.decode(teamObject.getString("Picture"), Base64.DEFAULT);
                    team.setIcon(BitmapFactory.decodeByteArray(picture, 0, picture.length));
                    // The file is written only when code plus ".png" names a file directly inside
                    // the storage directory, so a code holding a path separator or ".." is not
                    // written.
                    if (isInImageDirectory(team.getCode() + ".png")) {
                        storage.saveBitmap(team.getCode() + ".png", team.getIcon());

                        try {
                            // Each saved picture appends an "id:code" line to teamids.txt, which
                            // readSavedTeamIds reads back so the next GetLeagueTeams request lists
                            // the codes already on disk. Example: team 12 with code abc appends
                            // "12:abc"; saving the same team again adds a second, identical line.
                            File file = new File(storage.getDirectory() + "/" + "teamids.txt");
                            // The true flag appends to the file instead of replacing it.
                            FileWriter writer = new FileWriter(file, true);

                            String line = team.getId() + ":" + team.getCode() + System.getProperty("line.separator");
                            writer.write(line);
                            writer.flush();
                            writer.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    // Android resource names can't hold '-', so a code such as a-b is looked up as
                    // the drawable team_a_b.
                    String code = "team_" + team.getCode().replace('-', '_');
                    int resID = AppInfo.getDrawableId(context, code);
                    // AppInfo.getDrawableId returns 0 when no such resource exists.
                    if (resID != 0) {
                        team.setIcon(BitmapFactory.decodeResource(context.getResources(), resID));
                    } else if (isInImageDirectory(team.getCode() + ".png")) {
                        team.setIcon(storage.loadBitmap(team.getCode() + ".png"));
                    }
                }

                teams.add(team);
            }
        }

        // Teams are published before leagues are parsed because the league loop resolves team IDs
        // through app.getTeam.
        app.teams = teams;

        JSONObject leaguesObject = leagueTeams.getJSONObject("Leagues");
        if (leaguesObject.has("League")) {
            JSONArray leagueArray = leaguesObject.getJSONArray("League");
            for (int i = 0; i < leagueArray.length(); i++) {
                JSONObject leagueObject = leagueArray.getJSONObject(i);

                Summary league = new Summary();
                league.setId(leagueObject.getInt("ID"));
                league.setType(leagueObject.getInt("Type"));
                // A league without CurrentRound keeps whatever current round Summary starts with.
                if (leagueObject.has("CurrentRound")) {
                    league.setCurrentRound(leagueObject.getInt("CurrentRound"));
                }

                List<Item> items = new ArrayList<>();
                // TeamIDs lists the league's members by ID, and their order is kept as sent.
                JSONObject teamIds = leagueObject.getJSONObject("TeamIDs");
                if (teamIds.has("TeamID")) {
                    JSONArray teamIdArray = teamIds.getJSONArray("TeamID");
                    for (int j = 0; j < teamIdArray.length(); j++) {
                        // An ID unknown to app.getTeam adds whatever that lookup returns,
                        // possibly null, to the league's list.
                        items.add(app.getTeam(teamIdArray.getInt(j)));
                    }
                }

                league.setTeams(items);
                leagues.add(league);
            }
        }

        app.leagues = leagues;
        waitMinimumTime(request.getStartTime());
        broadcastComplete(request.getExtras());
    }

    /**
     * Resolves the storage directory and the file name canonically and accepts the name only when
     * its file lies directly in that directory, not in a subfolder or outside it. Example: "x.png"
     * passes, while "../x.png" and "sub/x.png" fail. An I/O error while resolving counts as a
     * failure, and whether the file exists is not checked.
     */
    private boolean isInImageDirectory(String name) {
        try {
            File base = new File(String.valueOf(storage.getDirectory())).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return base.equals(target.getParentFile());
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Replaces app.rounds with every round of the league named by the head request's "league"
     * extra, and for plain leagues also sets the overall, home and guest tables with their notes.
     * The league must already be in app.leagues, because its type decides which tables are read.
     * It ends the request with the minimum wait and a completion broadcast.
     */
    public final void parseRoundsTables(JSONObject json) throws JSONException {
        JSONObject payload = json.getJSONObject("ResponsePackage");
        JSONObject roundsTables = payload.getJSONObject("RoundsTables");
        MyApp app = (MyApp) context.getApplicationContext();
        Request request = requests.get(0);
        // The league ID comes from the request extras, which requestLeagueData fills, not from the
        // reply.
        Summary league = app.getLeague(request.getExtras().getInt("league"));

        List<Schedule> rounds = new ArrayList<>();
        JSONObject roundsObject = roundsTables.getJSONObject("Rounds");
        if (roundsObject.has("Round")) {
            JSONArray roundArray = roundsObject.getJSONArray("Round");
            for (int i = 0; i < roundArray.length(); i++) {
                JSONObject roundObject = roundArray.getJSONObject(i);

                Schedule round = new Schedule();
                round.setId(roundObject.getInt("ID"));
                round.setNumber(roundObject.getInt("Number"));
                // Matches in a round take the round's number as their round instead of reading
                // "Number" from each match.
                round.setRecords(parseMatches(roundObject.getJSONObject("Matches"), round.getNumber()));

                // Only these league types carry a table for their first rounds
                if (league.getType() == Summary.TYPE_TOURNAMENT_8_ROUNDS && round.getNumber() <= 8
                        || league.getType() == Summary.TYPE_TOURNAMENT_12_ROUNDS && round.getNumber() <= 12
                        || league.getType() == Summary.TYPE_TOURNAMENT_6_ROUNDS && round.getNumber() <= 6) {
                    // Example: with TYPE_TOURNAMENT_8_ROUNDS, rounds 1 to 8 read a Table and round
                    // 9 is added without details; with any other type, TYPE_LEAGUE included, no
                    // round reads one.
                    JSONObject tableObject = roundObject.getJSONObject("Table");

                    round.setDetails(parseTableRows(tableObject));
                    round.setAttachments(parseAdditionalInfos(tableObject));
                }

                rounds.add(round);
            }
        }

        // Set before the league tables are read, so if reading Tables then throws, the new rounds
        // stay in place while handleResponse shows the connection error.
        app.rounds = rounds;

        // Only TYPE_LEAGUE replies are read for the overall, home and guest tables; for other
        // types the previous table fields on the app are left as they were.
        if (league.getType() == Summary.TYPE_LEAGUE) {
            JSONObject tables = roundsTables.getJSONObject("Tables");

            JSONObject tableObject = tables.getJSONObject("Table");
            app.table = parseTableRows(tableObject);
            app.tableInfos = parseAdditionalInfos(tableObject);

            JSONObject tableHome = tables.getJSONObject("TableHome");
            app.homeTable = parseTableRows(tableHome);
            app.homeTableInfos = parseAdditionalInfos(tableHome);

            JSONObject tableGuest = tables.getJSONObject("TableGuest");
            app.guestTable = parseTableRows(tableGuest);
            app.guestTableInfos = parseAdditionalInfos(tableGuest);
        }

        waitMinimumTime(request.getStartTime());
        broadcastComplete(request.getExtras());
    }

    /**
     * Compares the installed version with the server's LastSupportedVersion and CurrentVersion,
     * each given as Major, Minor and Build, and collects server messages not yet handled. A
     * version below the last supported one empties the queue, sets app.hasError and broadcasts
     * "aborted" without reading messages. A version below only the current one sets
     * app.updateAvailable and the latest numbers. No completion is broadcast here; in
     * handleResponse, parseLeagueTeams does that for the same request.
     */
    public final void parseServerInformation(JSONObject json) throws JSONException {
        JSONObject payload = json.getJSONObject("ResponsePackage");
        JSONObject serverInformation = payload.getJSONObject("ServerInformation");
        JSONObject androidSettings = serverInformation.getJSONObject("AndroidSettings");
        JSONObject currentVersion = androidSettings.getJSONObject("CurrentVersion");

        // Versions compare lexicographically as (Major, Minor, Build): against 2.3.0, installed
        // 2.2.9 and 1.9.9 are older, while 2.3.0 and 3.0.0 are not.
        int latestMajorVersion = currentVersion.getInt("Major");
        int latestMinorVersion = currentVersion.getInt("Minor");
        int latestPatchVersion = currentVersion.getInt("Build");

        JSONObject lastSupportedVersion = androidSettings.getJSONObject("LastSupportedVersion");
        int lowestMajorVersion = lastSupportedVersion.getInt("Major");
        int lowestMinorVersion = lastSupportedVersion.getInt("Minor");
        int lowestPatchVersion = lastSupportedVersion.getInt("Build");

        AppInfo info = new AppInfo(context);
        // The installed version is older than the last supported one
        if (info.getMajorVersion() < lowestMajorVersion
                || info.getMajorVersion() == lowestMajorVersion && info.getMinorVersion() < lowestMinorVersion
                || info.getMajorVersion() == lowestMajorVersion && info.getMinorVersion() == lowestMinorVersion && info.getBuildVersion() < lowestPatchVersion) {
            // Clearing the queue drops this request too, so handleResponse then finds nothing to
            // remove and sends nothing further.
            synchronized (requests) {
                requests.clear();
            }

            MyApp app = (MyApp) context.getApplicationContext();
            // handleResponse reads this flag to skip parseLeagueTeams for the same reply.
            app.hasError = true;

            broadcastAborted();
            return;
        } else if (info.getMajorVersion() < latestMajorVersion
                || info.getMajorVersion() == latestMajorVersion && info.getMinorVersion() < latestMinorVersion
                || info.getMajorVersion() == latestMajorVersion && info.getMinorVersion() == latestMinorVersion && info.getBuildVersion() < latestPatchVersion) {
            MyApp app = (MyApp) context.getApplicationContext();
            // This method only sets the flag and never resets it.
            app.updateAvailable = true;
            app.latestMajorVersion = latestMajorVersion;
            app.latestMinorVersion = latestMinorVersion;
            app.latestPatchVersion = latestPatchVersion;
        }

        if (serverInformation.has("Messages")) {
            JSONObject messagesObject = serverInformation.getJSONObject("Messages");
            if (messagesObject.has("Message")) {
                JSONArray messageArray = messagesObject.getJSONArray("Message");
                for (int i = 0; i < messageArray.length(); i++) {
                    JSONObject messageObject = messageArray.getJSONObject(i);

                    int id = messageObject.getInt("ID");

                    // Handled IDs are stored as one string joined by '-', for example "4-9-12";
                    // the empty default splits into one empty piece, which is skipped.
                    SharedPreferences preferences = context.getSharedPreferences("PREFERENCE_PREFERENCE", Context.MODE_PRIVATE);

                    boolean shown = false;
                    String ids = preferences.getString("SETTING_HANDLEDMESSAGES", "");
                    for (String oldID : ids.split("-")) {
                        if (!oldID.equals("")) {
                            // Example: with "4-9-12" stored, message 9 is skipped and message 10
                            // is collected.
                            if (id == Integer.valueOf(oldID)) {
                                shown = true;
                                break;
                            }
                        }
                    }

                    if (!shown) {
                        int type = messageObject.getInt("Type");

                        // Stays null when no text applies, and the entry is still added if its
                        // type has a link.
                        String message = null;

                        if (messageObject.has("TextEN")) {
                            message = messageObject.getString("TextEN");
                        }

                        // On a German device the German text, when present, replaces the English one.
                        if (messageObject.has("TextDE") && AppInfo.getLanguage() == Constants.LANGUAGE_GERMAN) {
                            message = messageObject.getString("TextDE");
                        }

                        String link;
                        // Only app and website messages get a link; a message of any other type is
                        // skipped and not added.
                        if (type == Constants.MESSAGE_TYPE_APP) {
                            // A market: link opens the app store entry for the package ID the
                            // server names.
                            link = "market://details?id=" + messageObject.getString("AndroidAppID");
                        } else if (type == Constants.MESSAGE_TYPE_WEBSITE) {
                            link = messageObject.getString("Website");
                        } else {
                            continue;
                        }
                        // LeaguesActivity shows it once and then marks it handled
                        ((MyApp) context.getApplicationContext()).messages.add(new String[]{String.valueOf(id), message, link});
                    }
                }
            }
        }
    }

    /**
     * Parses a reply body and dispatches it on the head request's "type" extra: 1 reads server
     * information and, unless that aborted, the team catalogue; 2 reads the current round and all
     * rounds; 3 refreshes one round's table; 4 reads favourites. Any other type, such as the 6
     * used for device and token updates, is accepted without parsing. The head is removed and the
     * next request sent only after parsing, under the lock.
     */
    public final void handleResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (json.has("ResponsePackage")) {
                ServerClient.Request request = requests.get(0);

                // In case 2 the current round is parsed first, so app.groups is already set when
                // parseRoundsTables broadcasts completion.
                switch (request.getExtras().getInt("type")) {
                    case 1:
                        parseServerInformation(json);

                        // hasError is set by parseServerInformation when the installed version is
                        // below the last supported one.
                        MyApp app = (MyApp) context.getApplicationContext();
                        if (!app.hasError) {
                            parseLeagueTeams(json);
                        }
                        break;
                    case 2:
                        parseCurrentRound(json);
                        parseRoundsTables(json);
                        break;
                    case 3:
                        parseRoundTables(json);
                        break;
                    case 4:
                        parseFavouriteTeams(json);
                        break;
                    default:
                        break;
                }

                // Removal and the next send happen under one lock, which pairs with enqueue: a
                // request added while this one was in flight is started here, and one added after
                // the list empties starts itself.
                synchronized (requests) {
                    // The list is already empty when parseServerInformation cleared it.
                    if (!requests.isEmpty()) {
                        requests.remove(0);
                    }

                    if (!requests.isEmpty()) {
                        executeNextRequest();
                    }
                }
            } else {
                throw new JSONException("No ResponsePackage");
            }
        } catch (JSONException ex) {
            ex.printStackTrace();

            // A reply that can't be read ends like one that can't be fetched, and the request stays
            // at the head of this queue.
            showConnectionError();
        }
    }

    /**
     * Keeps the context for resources, preferences and broadcasts, and for the application object
     * that every parse method reaches by casting getApplicationContext to MyApp.
     */
    public ServerClient(Context context) {
        this.context = context;
        storage = new ImageStorage(context);
    }

    /**
     * Opens the error screen over every other, whose retry starts the app anew, and broadcasts
     * "error".
     */
    public final void showConnectionError() {
        Intent intent = new Intent(context, ConnectionErrorActivity.class);
        // NEW_TASK allows starting the screen from a context that isn't an activity, such as the
        // one used on the request task's thread.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        context.startActivity(intent);
        broadcastError();
    }

    /**
     * Carries no extras, so receivers get no indication of which request failed.
     */
    public final void broadcastError() {
        Intent intent = new Intent("error");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Copies the request's extras, including "type" and any "league", onto the intent.
     */
    public final void broadcastComplete(Bundle extras) {
        Intent intent = new Intent("complete-loading");
        intent.putExtras(extras);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * enqueue sends this for every request, whether it starts at once or waits behind others.
     */
    public final void broadcastStart(Bundle extras) {
        Intent intent = new Intent("start-loading");
        intent.putExtras(extras);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Queues a single DeviceInformation command under type 6, whose reply handleResponse accepts
     * without parsing.
     */
    public void registerDevice() {
        ServerClient.Request request = new ServerClient.Request();
        request.getExtras().putInt("type", 6);
        request.addCommand(buildDeviceInfoCommand());
        enqueue(request);
    }

    /**
     * Queues the request and broadcasts its start. Only the request that makes the queue
     * non-empty starts sending; otherwise it waits until handleResponse finishes the ones ahead of
     * it. The size is read under the lock, so either this call or handleResponse starts it.
     */
    public final void enqueue(ServerClient.Request request) {
        boolean first;
        synchronized (requests) {
            requests.add(request);
            first = requests.size() == 1;
        }

        // The start broadcast is sent outside the lock and before any sending begins.
        broadcastStart(request.getExtras());
        if (first) {
            executeNextRequest();
        }
    }

    /**
     * Wraps every command of the head request into RequestPackage, keyed by command name beside
     * the package Version, and starts a RequestTask to post it. Because JSONObject.put replaces an
     * existing key, two commands with the same name leave only the later payload. Example:
     * requestLeagueData yields RequestPackage with Version, SessionInformation, GetCurrentRound
     * and GetRoundsTables keys.
     */
    public final void executeNextRequest() {
        try {
            JSONObject obj = new JSONObject();
            JSONObject requestPackage = new JSONObject();
            requestPackage.put("Version", Constants.REQUEST_PACKAGE_VERSION);

            ServerClient.Request request = requests.get(0);
            for (ServerClient.Command cmd : request.getCommands()) {
                requestPackage.put(cmd.getName(), cmd.getPayload());
            }

            obj.put("RequestPackage", requestPackage);

            RequestTask task = new RequestTask(this);
            // execute runs doInBackground off the main thread, and the posting, parsing and
            // broadcasts for this request all happen there.
            task.execute(new JSONObject[]{obj});
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Queues a TokenRefreshed command with both tokens, as type 6 like registerDevice.
     */
    public void updateToken(String oldToken, String newToken) {
        ServerClient.Request request = new ServerClient.Request();
        request.getExtras().putInt("type", 6);
        request.addCommand(buildTokenRefreshedCommand(oldToken, newToken));
        enqueue(request);
    }

    /**
     * Sleeps the calling thread for whatever remains of Constants.MIN_LOADING_TIME since
     * startTime, so completion is broadcast no sooner than that after the request was created.
     * Example: if the minimum were 1000 ms and 300 ms had passed, it would sleep 700 ms; after
     * 1200 ms it returns at once. An interrupt ends the wait early and is only logged.
     */
    public final void waitMinimumTime(long startTime) {
        long elapsedTime = System.currentTimeMillis() - startTime;
        if (elapsedTime < Constants.MIN_LOADING_TIME) {
            try {
                Thread.sleep(Constants.MIN_LOADING_TIME - elapsedTime);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds the DeviceInformation payload from the app's push token, the notification version and
     * the language. Like each build method in this class, it returns null only when a
     * JSONObject.put call throws.
     */
    public final Command buildDeviceInfoCommand() {
        try {
            ServerClient.Command cmd = new ServerClient.Command();
            cmd.setName("DeviceInformation");

            MyApp app = (MyApp) context.getApplicationContext();

            JSONObject obj = new JSONObject();
            obj.put("Version", Constants.DEVICE_INFORMATION_VERSION);
            obj.put("DeviceToken", app.getToken());
            obj.put("NotificationVersion", Constants.NOTIFICATION_VERSION);
            obj.put("Language", AppInfo.getLanguage());
            cmd.setPayload(obj);

            return cmd;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * The GetCurrentRound payload holds only the command version and the league ID.
     */
    public final Command buildCurrentRoundCommand(int league) {
        try {
            ServerClient.Command cmd = new ServerClient.Command();
            cmd.setName("GetCurrentRound");

            JSONObject obj = new JSONObject();
            obj.put("Version", Constants.GET_CURRENT_ROUND_VERSION);
            obj.put("League", league);
            cmd.setPayload(obj);

            return cmd;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Identifies the device by its push token; the FavouriteTeams section of the reply is read by
     * parseFavouriteTeams.
     */
    public final Command buildFavouriteTeamsCommand() {
        try {
            ServerClient.Command cmd = new ServerClient.Command();
            cmd.setName("GetFavouriteTeams");

            MyApp app = (MyApp) context.getApplicationContext();

            JSONObject obj = new JSONObject();
            obj.put("Version", Constants.GET_FAVOURITE_TEAMS_VERSION);
            obj.put("DeviceToken", app.getToken());
            cmd.setPayload(obj);

            return cmd;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Lists the picture codes the app already has, bundled ones first and then those recorded in
     * teamids.txt, under SavedPictures.SavedPicture; the key is left out when both lists are
     * empty. Example: bundled a and b with saved c give the array a, b, c. Codes found in both
     * lists are sent twice.
     */
    public final Command buildLeagueTeamsCommand() {
        try {
            ServerClient.Command cmd = new ServerClient.Command();
            cmd.setName("GetLeagueTeams");

            JSONObject obj = new JSONObject();
            obj.put("Version", Constants.GET_LEAGUE_TEAMS_VERSION);

            List<String> bundledItems = readBundledTeamIds();
            List<String> savedItems = readSavedTeamIds();
            if (!bundledItems.isEmpty() || !savedItems.isEmpty()) {
                JSONObject savedPictures = new JSONObject();
                JSONArray savedPictureArray = new JSONArray();
                for (String bundledItem : bundledItems) {
                    savedPictureArray.put(bundledItem);
                }

                for (String savedItem : savedItems) {
                    savedPictureArray.put(savedItem);
                }

                savedPictures.put("SavedPicture", savedPictureArray);
                obj.put("SavedPictures", savedPictures);
            }

            cmd.setPayload(obj);
            return cmd;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Asks for one round's tables by round ID with AllTables set to 0; parseRoundTables reads the
     * reply.
     */
    public final ServerClient.Command buildRoundTablesCommand(int league, int round) {
        try {
            ServerClient.Command cmd = new ServerClient.Command();
            cmd.setName("GetRoundTables");

            JSONObject obj = new JSONObject();
            obj.put("Version", Constants.GET_ROUND_TABLES_VERSION);
            obj.put("League", league);
            obj.put("RoundID", round);
            obj.put("AllTables", 0);
            cmd.setPayload(obj);

            return cmd;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Asks for all rounds and tables of one league; parseRoundsTables reads the RoundsTables
     * section of the reply.
     */
    public final ServerClient.Command buildRoundsTablesCommand(int league) {
        try {
            ServerClient.Command cmd = new ServerClient.Command();
            cmd.setName("GetRoundsTables");

            JSONObject obj = new JSONObject();
            obj.put("Version", Constants.GET_ROUNDS_TABLES_VERSION);
            obj.put("League", league);
            cmd.setPayload(obj);

            return cmd;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * The payload carries only the version; parseServerInformation reads the reply.
     */
    public final ServerClient.Command buildServerInfoCommand() {
        try {
            ServerClient.Command cmd = new ServerClient.Command();
            cmd.setName("GetServerInformation");

            JSONObject obj = new JSONObject();
            obj.put("Version", Constants.GET_SERVER_INFORMATION_VERSION);
            cmd.setPayload(obj);

            return cmd;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Reads the raw teamids resource line by line in id:code form and returns the codes in file
     * order. Example: "12:abc" contributes "abc", and for "12:abc:x" only "abc" is kept. An I/O
     * error is logged and the codes read until then are returned.
     */
    public final List<String> readBundledTeamIds() {
        BufferedReader reader = null;
        List<String> codes = new ArrayList<>();

        try {
            InputStream in = context.getResources().openRawResource(RawResources.teamids);
            reader = new BufferedReader(new InputStreamReader(in));

            String line = "";
            try {
                while (true) {
                    if (!((line = reader.readLine()) != null)) break;

                    String[] parts = line.split(":");
                    codes.add(parts[1]);
                }
            } finally {
                try {
                    in.close();
                    reader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return codes;
    }

    /**
     * Parses teamids.txt in the storage directory the same way as readBundledTeamIds;
     * parseLeagueTeams appends to this file, and a missing file gives an empty list.
     */
    public final List<String> readSavedTeamIds() {
        BufferedReader reader = null;
        List<String> codes = new ArrayList<>();

        File file = new File(storage.getDirectory() + "/" + "teamids.txt");
        if (file.exists()) {
            try {
                reader = new BufferedReader(new FileReader(file));

                String line = "";
                try {
                    while (true) {
                        if (!((line = reader.readLine()) != null)) break;

                        String[] parts = line.split(":");
                        codes.add(parts[1]);
                    }
                } finally {
                    try {
                        reader.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return codes;
    }

    /**
     * fixedRound -1 means each match's own "Number" is read; any other value is used for every
     * match.
     */
    public final List<Record> parseMatches(JSONObject json, int fixedRound) throws JSONException {
        MyApp app = (MyApp) context.getApplicationContext();

        List<Record> matches = new ArrayList<>();
        if (json.has("Match")) {
            JSONArray matchArray = json.getJSONArray("Match");
            for (int i = 0; i < matchArray.length(); i++) {
                JSONObject obj = matchArray.getJSONObject(i);
                Record match = new Record();
                if (fixedRound == -1) {
                    match.setRound(obj.getInt("Number"));
                } else {
                    match.setRound(fixedRound);
                }

                // A Date alone is parsed as ddMMyyyy in the device's default time zone; with Time
                // appended, the combined ddMMyyyyHHmmss string is read as UTC. Example: an 8-digit
                // date and a 6-digit time are joined into one 14-digit string before parsing.
                if (obj.has("Date")) {
                    String dateString = obj.getString("Date");
                    String dateFormatString = "ddMMyyyy";
                    if (obj.has("Time")) {
                        dateString += obj.getString("Time");
                        dateFormatString = "ddMMyyyyHHmmss";
                        match.setHasTime(true);
                    } else {
                        match.setHasTime(false);
                    }

                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormatString, Locale.getDefault());
                        if (match.hasTime()) {
                            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        }

                        Date date = simpleDateFormat.parse(dateString);
                        match.setDate(date);
                    } catch (ParseException e) {
                        match.setDate(null);
                        match.setHasTime(false);
                    }
                } else {
                    match.setDate(null);
                    match.setHasTime(false);
                }

                // TeamAID is either a numeric ID, resolved through app.getTeam, or a string kept
                // as the display name with no team object; any other JSON type leaves both unset.
                Object home = obj.get("TeamAID");
                if (home instanceof Integer) {
                    match.setTeamA(app.getTeam((Integer) home));
                } else if (home instanceof String) {
                    match.setTeamA(null);
                    match.setTeamAName((String) home);
                }

                Object visitor = obj.get("TeamBID");
                if (visitor instanceof Integer) {
                    match.setTeamB(app.getTeam((Integer) visitor));
                } else if (visitor instanceof String) {
                    match.setTeamB(null);
                    match.setTeamBName((String) visitor);
                }

                // Regular, extra-time and penalty goals are each set only when both sides are
                // present; otherwise both are null, so a missing score differs from a score of 0.
                if (obj.has("GoalsTeamA") && obj.has("GoalsTeamB")) {
                    match.setGoalsTeamA(obj.getInt("GoalsTeamA"));
                    match.setGoalsTeamB(obj.getInt("GoalsTeamB"));
                } else {
                    match.setGoalsTeamA(null);
                    match.setGoalsTeamB(null);
                }

                if (obj.has("GoalsAETTeamA") && obj.has("GoalsAETTeamB")) {
                    match.setGoalsAetTeamA(obj.getInt("GoalsAETTeamA"));
                    match.setGoalsAetTeamB(obj.getInt("GoalsAETTeamB"));
                } else {
                    match.setGoalsAetTeamA(null);
                    match.setGoalsAetTeamB(null);
                }

                if (obj.has("GoalsPSOTeamA") && obj.has("GoalsPSOTeamB")) {
                    match.setGoalsPsoTeamA(obj.getInt("GoalsPSOTeamA"));
                    match.setGoalsPsoTeamB(obj.getInt("GoalsPSOTeamB"));
                } else {
                    match.setGoalsPsoTeamA(null);
                    match.setGoalsPsoTeamB(null);
                }

                match.setState(obj.getInt("State"));

                List<Attachment> infos = new ArrayList<>();
                // These match notes carry only a number and text, with no team as in
                // parseAdditionalInfos.
                if (obj.has("AdditionalInformations")) {
                    JSONObject infosObject = obj.getJSONObject("AdditionalInformations");
                    JSONArray infoArray = infosObject.getJSONArray("AdditionalInformation");
                    for (int j = 0; j < infoArray.length(); j++) {
                        JSONObject infoObject = infoArray.getJSONObject(j);
                        Attachment info = new Attachment();
                        info.setNumber(infoObject.getInt("Number"));
                        info.setText(infoObject.getString("Text"));

                        infos.add(info);
                    }
                }

                match.setAttachments(infos);
                matches.add(match);
            }
        }

        return matches;
    }

    /**
     * Reports the app's version and the platform's release and screen density. Build is added only
     * when AppInfo has one, so otherwise the server receives Major and Minor alone.
     */
    public final ServerClient.Command buildSessionInfoCommand() {
        try {
            ServerClient.Command cmd = new ServerClient.Command();
            cmd.setName("SessionInformation");

            JSONObject obj = new JSONObject();
            obj.put("Version", Constants.SESSION_INFORMATION_VERSION);

            AppInfo info = new AppInfo(context);

            JSONObject appVersion = new JSONObject();
            appVersion.put("Major", info.getMajorVersion());
            appVersion.put("Minor", info.getMinorVersion());

            if (info.hasBuildVersion()) {
                appVersion.put("Build", info.getBuildVersion());
            }

            obj.put("AppVersion", appVersion);

            JSONObject device = new JSONObject();
            device.put("Name", "Android");
            device.put("Version", Build.VERSION.RELEASE);
            device.put("Density", context.getResources().getDisplayMetrics().density);
            obj.put("Device", device);
            cmd.setPayload(obj);

            return cmd;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Sends the device token, notification version, language and league ID, with Active as 1 or 0
     * rather than a JSON boolean.
     */
    public final ServerClient.Command buildSetFavouriteLeagueCommand(Summary league, boolean active) {
        try {
            ServerClient.Command cmd = new ServerClient.Command();
            cmd.setName("SetFavouriteLeague");

            MyApp app = (MyApp) context.getApplicationContext();

            JSONObject obj = new JSONObject();
            obj.put("Version", Constants.SET_FAVOURITE_LEAGUE_VERSION);
            obj.put("DeviceToken", app.getToken());
            obj.put("NotificationVersion", Constants.NOTIFICATION_VERSION);
            obj.put("Language", AppInfo.getLanguage());
            obj.put("LeagueID", league.getId());
            if (active) {
                obj.put("Active", 1);
            } else {
                obj.put("Active", 0);
            }
            cmd.setPayload(obj);

            return cmd;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Same as buildSetFavouriteLeagueCommand with the team's ID added.
     */
    public final ServerClient.Command buildSetFavouriteTeamCommand(Summary league, Item team, boolean active) {
        try {
            ServerClient.Command cmd = new ServerClient.Command();
            cmd.setName("SetFavouriteTeam");

            MyApp app = (MyApp) context.getApplicationContext();

            JSONObject obj = new JSONObject();
            obj.put("Version", Constants.SET_FAVOURITE_TEAM_VERSION);
            obj.put("DeviceToken", app.getToken());
            obj.put("NotificationVersion", Constants.NOTIFICATION_VERSION);
            obj.put("Language", AppInfo.getLanguage());
            obj.put("LeagueID", league.getId());
            obj.put("TeamID", team.getId());
            if (active) {
                obj.put("Active", 1);
            } else {
                obj.put("Active", 0);
            }
            cmd.setPayload(obj);

            return cmd;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Reads a table's notes into attachments, each tied to a team through app.getTeam; a missing
     * AdditionalInformations or AdditionalInformation key gives an empty list.
     */
    public final List<Attachment> parseAdditionalInfos(JSONObject object) throws JSONException {
        MyApp app = (MyApp) context.getApplicationContext();

        List<Attachment> infos = new ArrayList<>();
        if (object.has("AdditionalInformations")) {
            JSONObject infosObject = object.getJSONObject("AdditionalInformations");
            if (infosObject.has("AdditionalInformation")) {
                JSONArray infoArray = infosObject.getJSONArray("AdditionalInformation");
                for (int j = 0; j < infoArray.length(); j++) {
                    JSONObject additionalInformation = infoArray.getJSONObject(j);

                    Attachment info = new Attachment();
                    info.setTeam(app.getTeam(additionalInformation.getInt("TeamID")));
                    info.setNumber(additionalInformation.getInt("Number"));
                    info.setText(additionalInformation.getString("Text"));

                    infos.add(info);
                }
            }
        }

        return infos;
    }

    /**
     * Builds one Detail per row in reply order, with teams resolved through app.getTeam. A row
     * without Place gets -1, while RealPlace, LastPlace and the counts must be present; missing
     * Rows or Row gives an empty list.
     */
    public final List<Detail> parseTableRows(JSONObject obj) throws JSONException {
        MyApp app = (MyApp) context.getApplicationContext();

        List<Detail> details = new ArrayList<>();
        if (obj.has("Rows")) {
            JSONObject rows = obj.getJSONObject("Rows");
            if (rows.has("Row")) {
                JSONArray table = rows.getJSONArray("Row");
                for (int i = 0; i < table.length(); i++) {
                    JSONObject row = table.getJSONObject(i);
                    Detail detail = new Detail();
                    detail.setPlace(row.has("Place") ? row.getInt("Place") : -1);
                    detail.setRealPlace(row.getInt("RealPlace"));
                    detail.setLastPlace(row.getInt("LastPlace"));
                    detail.setTeam(app.getTeam(row.getInt("TeamID")));
                    detail.setPlayedMatches(row.getInt("PlayedMatches"));
                    detail.setWins(row.getInt("Wins"));
                    // Server field names differ from the model: Remis fills draws, Loses fills
                    // losses, and ShootedGoals and ReceivedGoals fill goals for and against.
                    detail.setDraws(row.getInt("Remis"));
                    detail.setLosses(row.getInt("Loses"));
                    detail.setGoalsFor(row.getInt("ShootedGoals"));
                    detail.setGoalsAgainst(row.getInt("ReceivedGoals"));
                    detail.setPoints(row.getInt("Points"));

                    details.add(detail);
                }
            }
        }

        return details;
    }

    /**
     * Carries the previous and the current push token under separate keys.
     */
    public final Command buildTokenRefreshedCommand(String oldToken, String newToken) {
        try {
            ServerClient.Command cmd = new ServerClient.Command();
            cmd.setName("TokenRefreshed");

            JSONObject obj = new JSONObject();
            obj.put("Version", Constants.TOKEN_REFRESHED_VERSION);
            obj.put("OldDeviceToken", oldToken);
            obj.put("NewDeviceToken", newToken);
            cmd.setPayload(obj);

            return cmd;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * In this class it is sent only by parseServerInformation for a version below the last
     * supported one, and it carries no extras.
     */
    public final void broadcastAborted() {
        Intent intent = new Intent("aborted");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Updates one already loaded round in place; a round ID not in app.rounds is ignored but
     * completion is still broadcast.
     */
    public final void parseRoundTables(JSONObject json) throws JSONException {
        JSONObject payload = json.getJSONObject("ResponsePackage");
        JSONObject roundTables = payload.getJSONObject("RoundTables");
        ServerClient.Request request = requests.get(0);

        // The reply names the round itself, so no request extra is needed to find it.
        int roundID = roundTables.getInt("RoundID");
        Schedule round = findRound(roundID);
        if (round != null) {
            JSONObject tableObject = roundTables.getJSONObject("Table");

            round.setDetails(parseTableRows(tableObject));
            round.setAttachments(parseAdditionalInfos(tableObject));
        }

        waitMinimumTime(request.getStartTime());
        broadcastComplete(request.getExtras());
    }

    /**
     * Queues one type 2 request whose three commands go out in one package: session info, the
     * current round, and all rounds with tables. The "league" extra is what parseRoundsTables uses
     * to find the league's type.
     */
    public void requestLeagueData(int league) {
        ServerClient.Request request = new ServerClient.Request();
        request.getExtras().putInt("type", 2);
        request.getExtras().putInt("league", league);
        request.addCommand(buildSessionInfoCommand());
        request.addCommand(buildCurrentRoundCommand(league));
        request.addCommand(buildRoundsTablesCommand(league));
        enqueue(request);
    }

    /**
     * One queued unit of work: the commands sent together, the extras broadcast at start and
     * completion and read by handleResponse for the type, and the creation time that
     * waitMinimumTime measures from. startTime is taken at construction, not when sending starts,
     * so time spent waiting in the queue counts toward the minimum.
     */
    public class Request {
        public long startTime = System.currentTimeMillis();
        public Bundle extras = new Bundle();
        public List<ServerClient.Command> commands = new ArrayList<>();

        public Request() {
        }

        public void addCommand(ServerClient.Command cmd) {
            commands.add(cmd);
        }

        public Bundle getExtras() {
            return extras;
        }

        public List<ServerClient.Command> getCommands() {
            return commands;
        }

        public long getStartTime() {
            return startTime;
        }
    }

    /**
     * A named JSON payload; executeNextRequest uses the name as its key inside RequestPackage.
     */
    public class Command {
        public String name;
        public JSONObject payload;

        public Command() {
        }

        public String getName() {
            return name;
        }

        public JSONObject getPayload() {
            return payload;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPayload(JSONObject payload) {
            this.payload = payload;
        }
    }

    /**
     * Holds the client through a WeakReference, so the task alone does not keep it reachable.
     */
    public static class RequestTask extends AsyncTask {
        public WeakReference<ServerClient> serviceRef;

        public RequestTask(ServerClient service) {
            serviceRef = new WeakReference<ServerClient>(service);
        }

        @Override
        public Object doInBackground(Object[] params) {
            JSONObject[] objs = (JSONObject[]) params;

            String response = null;

            Context context = serviceRef.get().context;
            try {
                // The host string is looked up by resource name at runtime rather than through a
                // generated ID.
                URL url = new URL(context.getResources().getString(context.getResources().getIdentifier("connecting_host", "string", context.getPackageName())));
                Log.i("Toralarm!", url.toString());
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setReadTimeout(Constants.timeoutMillis);
                urlConnection.setConnectTimeout(Constants.timeoutMillis);
                urlConnection.setRequestMethod("POST");

                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                writer.write(objs[0].toString());
                writer.flush();
                writer.close();
                os.close();

                int responseCode = urlConnection.getResponseCode();
                // Only HTTP 200 bodies are read; any other status fails like an I/O error.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuffer stringBuffer = new StringBuffer();
                    String line = "";

                    while ((line = bufferedReader.readLine()) != null) {
                        // readLine strips line breaks, so a multi-line body is joined into one
                        // line before parsing.
                        stringBuffer.append(line);
                    }

                    bufferedReader.close();
                    response = stringBuffer.toString();
                } else {
                    throw new IOException("HTTP " + responseCode);
                }
            } catch (IOException ex) {
                ex.printStackTrace();

                serviceRef.get().showConnectionError();
            }

            // After a failure response stays null, so nothing is parsed.
            if (null != response) {
                serviceRef.get().handleResponse(response);
            }

            // The task's result is unused; every effect reaches the app through the client.
            return null;
        }
    }
}
