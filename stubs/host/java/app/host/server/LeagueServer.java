/*
 * Stand-in for the app's backend server, the one behind the string setting connecting_host. It
 * answers ServerClient's RequestPackage with a ResponsePackage worked out from league-data.json
 * (beside this class) and from the request: tables are computed from the matches, favourites are
 * kept per device token, and team pictures are plain solid PNGs made here.
 */
package app.host.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeagueServer {
    /** League kinds as the app's Summary has them: 10 a league, 30/40/50 tournaments. */
    private static final int LEAGUE = 10;
    private static final int BOTH = 0, HOME = 1, AWAY = 2;
    /** A match's fields as the app reads them, copied from the data when there. */
    private static final String[] MATCH_KEYS = {"Date", "Time", "TeamAID", "TeamBID", "GoalsTeamA", "GoalsTeamB",
            "GoalsAETTeamA", "GoalsAETTeamB", "GoalsPSOTeamA", "GoalsPSOTeamB", "State"};
    /** Table order: points, then goal difference, then goals; a row is {team, played, wins, remis, loses, goals, against, points}. */
    private static final Comparator<int[]> ORDER = Comparator.comparingInt((int[] r) -> -r[7])
            .thenComparingInt(r -> r[6] - r[5]).thenComparingInt(r -> -r[5]);

    private final int port;
    private final JSONObject data;
    /** Favourites per device token, each "leagueID:teamID". */
    private final Map<String, Set<String>> favourites = new HashMap<>();
    private int[] currentVersion;
    private int[] lastSupportedVersion;
    private HttpServer server;

    public LeagueServer(int port) throws IOException, JSONException {
        this.port = port;
        try (InputStream in = LeagueServer.class.getResourceAsStream("league-data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        currentVersion = version(data.getString("CurrentVersion"));
        lastSupportedVersion = version(data.getString("LastSupportedVersion"));
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void setCurrentVersion(int major, int minor, int build) {
        currentVersion = new int[]{major, minor, build};
    }

    public synchronized void setLastSupportedVersion(int major, int minor, int build) {
        lastSupportedVersion = new int[]{major, minor, build};
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 405;
        byte[] body = new byte[0];
        if ("POST".equals(exchange.getRequestMethod())) {
            try {
                JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                body = ascii(new JSONObject().put("ResponsePackage", answer(request.getJSONObject("RequestPackage"))).toString());
                status = 200;
            } catch (Exception ex) {
                status = 400;
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** Each command of the package adds its answer; the changes come before the look-ups. */
    private synchronized JSONObject answer(JSONObject request) throws JSONException, IOException {
        JSONObject response = new JSONObject();
        if (request.has("DeviceInformation")) {
            favourites.putIfAbsent(request.getJSONObject("DeviceInformation").getString("DeviceToken"), new LinkedHashSet<>());
        }
        if (request.has("TokenRefreshed")) {
            JSONObject cmd = request.getJSONObject("TokenRefreshed");
            Set<String> kept = favourites.remove(cmd.getString("OldDeviceToken"));
            favourites.put(cmd.getString("NewDeviceToken"), kept != null ? kept : new LinkedHashSet<>());
        }
        if (request.has("SetFavouriteLeague")) {
            JSONObject cmd = request.getJSONObject("SetFavouriteLeague");
            JSONArray teams = league(cmd.getInt("LeagueID")).getJSONArray("TeamIDs");
            for (int i = 0; i < teams.length(); i++) {
                favourite(cmd.getString("DeviceToken"), cmd.getInt("LeagueID"), teams.getInt(i), cmd.getInt("Active") == 1);
            }
        }
        if (request.has("SetFavouriteTeam")) {
            JSONObject cmd = request.getJSONObject("SetFavouriteTeam");
            favourite(cmd.getString("DeviceToken"), cmd.getInt("LeagueID"), cmd.getInt("TeamID"), cmd.getInt("Active") == 1);
        }
        if (request.has("GetServerInformation")) {
            JSONObject settings = new JSONObject().put("CurrentVersion", version(currentVersion))
                    .put("LastSupportedVersion", version(lastSupportedVersion));
            response.put("ServerInformation", new JSONObject().put("AndroidSettings", settings)
                    .put("Messages", list("Message", data.getJSONArray("Messages"))));
        }
        if (request.has("GetLeagueTeams")) {
            response.put("LeagueTeams", leagueTeams(request.getJSONObject("GetLeagueTeams")));
        }
        if (request.has("GetCurrentRound")) {
            response.put("CurrentRound", currentRound(league(request.getJSONObject("GetCurrentRound").getInt("League"))));
        }
        if (request.has("GetRoundsTables")) {
            response.put("RoundsTables", roundsTables(league(request.getJSONObject("GetRoundsTables").getInt("League"))));
        }
        if (request.has("GetRoundTables")) {
            JSONObject cmd = request.getJSONObject("GetRoundTables");
            JSONObject league = league(cmd.getInt("League"));
            response.put("RoundTables", new JSONObject().put("RoundID", cmd.getInt("RoundID"))
                    .put("Table", table(league, round(league, cmd.getInt("RoundID")), false, BOTH)));
        }
        if (request.has("GetFavouriteTeams")) {
            JSONArray teams = new JSONArray();
            for (String pair : favourites.getOrDefault(request.getJSONObject("GetFavouriteTeams").getString("DeviceToken"), new HashSet<>())) {
                String[] ids = pair.split(":");
                teams.put(new JSONObject().put("LeagueID", Integer.parseInt(ids[0])).put("TeamID", Integer.parseInt(ids[1])));
            }
            response.put("FavouriteTeams", new JSONObject().put("Teams", list("Team", teams)));
        }
        return response;
    }

    private void favourite(String token, int league, int team, boolean active) {
        Set<String> set = favourites.computeIfAbsent(token, t -> new LinkedHashSet<>());
        if (active) {
            set.add(league + ":" + team);
        } else {
            set.remove(league + ":" + team);
        }
    }

    /** Every team, with its picture unless the app named that picture as saved; every league with its current round. */
    private JSONObject leagueTeams(JSONObject cmd) throws JSONException, IOException {
        Set<String> saved = new HashSet<>();
        JSONObject savedPictures = cmd.optJSONObject("SavedPictures");
        JSONArray codes = savedPictures != null ? savedPictures.optJSONArray("SavedPicture") : null;
        for (int i = 0; codes != null && i < codes.length(); i++) {
            saved.add(codes.getString(i));
        }
        JSONArray teams = new JSONArray();
        JSONArray dataTeams = data.getJSONArray("Teams");
        for (int i = 0; i < dataTeams.length(); i++) {
            JSONObject t = dataTeams.getJSONObject(i);
            String code = "t-" + t.getInt("ID");
            JSONObject team = new JSONObject().put("ID", t.getInt("ID")).put("NameEN", t.getString("NameEN"))
                    .put("NameDE", t.getString("NameDE")).put("PictureID", code);
            if (!saved.contains(code)) {
                team.put("Picture", Base64.getEncoder().encodeToString(picture(t.getInt("ID"))));
            }
            teams.put(team);
        }
        JSONArray leagues = new JSONArray();
        JSONArray dataLeagues = data.getJSONArray("Leagues");
        for (int i = 0; i < dataLeagues.length(); i++) {
            JSONObject l = dataLeagues.getJSONObject(i);
            leagues.put(new JSONObject().put("ID", l.getInt("ID")).put("Type", l.getInt("Type"))
                    .put("CurrentRound", currentRoundLabel(l)).put("TeamIDs", list("TeamID", l.getJSONArray("TeamIDs"))));
        }
        return new JSONObject().put("Teams", list("Team", teams)).put("Leagues", list("League", leagues));
    }

    /**
     * The current round as the app labels it: a league's round number; in a tournament, after the
     * group rounds, rounds of 32/16, quarter-finals, semi-finals and final count on from 7 (final
     * 17 of 40 is 11), and in the group stage the match days begun in the current group.
     */
    private int currentRoundLabel(JSONObject league) throws JSONException {
        JSONObject round = round(league, league.getInt("CurrentRound"));
        int groups = groupRounds(league.getInt("Type"));
        int number = round.getInt("Number");
        if (groups == 0) {
            return number;
        } else if (number > groups) {
            return number - (groups - 6);
        }
        Set<String> days = new HashSet<>();
        JSONArray matches = round.getJSONArray("Matches");
        for (int i = 0; i < matches.length(); i++) {
            if (matches.getJSONObject(i).has("GoalsTeamA")) {
                days.add(day(matches.getJSONObject(i)));
            }
        }
        return Math.max(1, days.size());
    }

    /** The current round; in a tournament's group stage every group; a live table for groups and for a league round under way. */
    private JSONObject currentRound(JSONObject league) throws JSONException {
        JSONObject current = round(league, league.getInt("CurrentRound"));
        int groups = groupRounds(league.getInt("Type"));
        JSONArray out = new JSONArray();
        JSONArray rounds = league.getJSONArray("Rounds");
        for (int i = 0; i < rounds.length(); i++) {
            JSONObject round = rounds.getJSONObject(i);
            boolean group = round.getInt("Number") <= groups;
            if (round == current || group && current.getInt("Number") <= groups) {
                JSONObject g = new JSONObject().put("Matches", matches(round));
                if (group || groups == 0 && begun(round)) {
                    g.put("TableCurrent", table(league, round, true, BOTH));
                }
                out.put(g);
            }
        }
        return new JSONObject().put("Groups", list("Group", out));
    }

    /** Every round with its matches and, for a tournament's group rounds, its table; a league's overall, home and away tables. */
    private JSONObject roundsTables(JSONObject league) throws JSONException {
        int groups = groupRounds(league.getInt("Type"));
        JSONArray out = new JSONArray();
        JSONArray rounds = league.getJSONArray("Rounds");
        for (int i = 0; i < rounds.length(); i++) {
            JSONObject round = rounds.getJSONObject(i);
            JSONObject r = new JSONObject().put("ID", round.getInt("ID")).put("Number", round.getInt("Number"))
                    .put("Matches", matches(round));
            if (round.getInt("Number") <= groups) {
                r.put("Table", table(league, round, false, BOTH));
            }
            out.put(r);
        }
        JSONObject result = new JSONObject().put("Rounds", list("Round", out));
        if (league.getInt("Type") == LEAGUE) {
            JSONObject current = round(league, league.getInt("CurrentRound"));
            result.put("Tables", new JSONObject().put("Table", table(league, current, false, BOTH))
                    .put("TableHome", table(league, current, false, HOME)).put("TableGuest", table(league, current, false, AWAY)));
        }
        return result;
    }

    private JSONObject matches(JSONObject round) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray matches = round.getJSONArray("Matches");
        for (int i = 0; i < matches.length(); i++) {
            JSONObject m = matches.getJSONObject(i);
            JSONObject match = new JSONObject().put("Number", round.getInt("Number"));
            for (String key : MATCH_KEYS) {
                if (m.has(key)) {
                    match.put(key, m.get(key));
                }
            }
            if (m.has("Notes")) {
                match.put("AdditionalInformations", list("AdditionalInformation", m.getJSONArray("Notes")));
            }
            out.put(match);
        }
        return list("Match", out);
    }

    /**
     * The table after a round, from the matches played up to it (live ones too when asked); a
     * league counts all its teams and rounds, a tournament round its own teams and matches.
     * LastPlace is the place before that round: for a group, before its last match day.
     */
    private JSONObject table(JSONObject league, JSONObject round, boolean live, int side) throws JSONException {
        int number = round.getInt("Number");
        boolean group = league.getInt("Type") != LEAGUE;
        List<Integer> teams = new ArrayList<>();
        JSONArray ids = league.getJSONArray("TeamIDs");
        for (int i = 0; i < ids.length(); i++) {
            if (!group || plays(round, ids.getInt(i))) {
                teams.add(ids.getInt(i));
            }
        }
        List<JSONObject> counted = new ArrayList<>();
        List<JSONObject> before = new ArrayList<>();
        String last = "";
        JSONArray rounds = league.getJSONArray("Rounds");
        for (int i = 0; i < rounds.length(); i++) {
            JSONObject r = rounds.getJSONObject(i);
            JSONArray matches = r.getJSONArray("Matches");
            for (int j = 0; (group ? r == round : r.getInt("Number") <= number) && j < matches.length(); j++) {
                JSONObject m = matches.getJSONObject(j);
                int state = m.getInt("State");
                if (m.has("GoalsTeamA") && (state >= 30 || live) && teams.contains(m.get("TeamAID")) && teams.contains(m.get("TeamBID"))) {
                    counted.add(m);
                    if (r.getInt("Number") < number) {
                        before.add(m);
                    }
                    last = day(m).compareTo(last) > 0 ? day(m) : last;
                }
            }
        }
        if (group) {
            before.clear();
            for (JSONObject m : counted) {
                if (day(m).compareTo(last) < 0) {
                    before.add(m);
                }
            }
        }
        List<int[]> rows = standings(teams, counted, side);
        List<int[]> previous = standings(teams, before, side);
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.size(); i++) {
            int[] r = rows.get(i);
            JSONObject row = new JSONObject();
            if (i == 0 || ORDER.compare(rows.get(i - 1), r) != 0) {
                row.put("Place", i + 1);
            }
            int lastPlace = 0;
            while (previous.get(lastPlace)[0] != r[0]) {
                lastPlace++;
            }
            row.put("RealPlace", i + 1).put("LastPlace", lastPlace + 1).put("TeamID", r[0]).put("PlayedMatches", r[1])
                    .put("Wins", r[2]).put("Remis", r[3]).put("Loses", r[4]).put("ShootedGoals", r[5])
                    .put("ReceivedGoals", r[6]).put("Points", r[7]);
            out.put(row);
        }
        JSONObject table = new JSONObject().put("Rows", list("Row", out));
        JSONArray notes = new JSONArray();
        JSONArray dataNotes = league.optJSONArray("Notes");
        for (int i = 0; dataNotes != null && i < dataNotes.length(); i++) {
            if (teams.contains(dataNotes.getJSONObject(i).getInt("TeamID"))) {
                notes.put(dataNotes.getJSONObject(i));
            }
        }
        if (notes.length() > 0) {
            table.put("AdditionalInformations", list("AdditionalInformation", notes));
        }
        return table;
    }

    private static List<int[]> standings(List<Integer> teams, List<JSONObject> matches, int side) throws JSONException {
        List<int[]> rows = new ArrayList<>();
        for (int team : teams) {
            rows.add(new int[]{team, 0, 0, 0, 0, 0, 0, 0});
        }
        for (JSONObject m : matches) {
            int a = m.getInt("GoalsTeamA");
            int b = m.getInt("GoalsTeamB");
            if (side != AWAY) {
                count(rows.get(teams.indexOf(m.getInt("TeamAID"))), a, b);
            }
            if (side != HOME) {
                count(rows.get(teams.indexOf(m.getInt("TeamBID"))), b, a);
            }
        }
        rows.sort(ORDER);
        return rows;
    }

    private static void count(int[] row, int goals, int against) {
        row[1]++;
        row[goals > against ? 2 : goals == against ? 3 : 4]++;
        row[5] += goals;
        row[6] += against;
        row[7] += goals > against ? 3 : goals == against ? 1 : 0;
    }

    private static boolean plays(JSONObject round, int team) throws JSONException {
        JSONArray matches = round.getJSONArray("Matches");
        for (int i = 0; i < matches.length(); i++) {
            if (matches.getJSONObject(i).opt("TeamAID").equals(team) || matches.getJSONObject(i).opt("TeamBID").equals(team)) {
                return true;
            }
        }
        return false;
    }

    private static boolean begun(JSONObject round) throws JSONException {
        JSONArray matches = round.getJSONArray("Matches");
        for (int i = 0; i < matches.length(); i++) {
            if (matches.getJSONObject(i).has("GoalsTeamA")) {
                return true;
            }
        }
        return false;
    }

    /** How many of a tournament's first rounds are groups: 8, 12 or 6 for the kinds 30, 40, 50; none for a league. */
    private static int groupRounds(int type) {
        return type == 30 ? 8 : type == 40 ? 12 : type == 50 ? 6 : 0;
    }

    /** A match's day as yyyyMMdd, so days compare as text. */
    private static String day(JSONObject match) {
        String date = match.optString("Date");
        return date.length() == 8 ? date.substring(4) + date.substring(2, 4) + date.substring(0, 2) : "";
    }

    private JSONObject league(int id) throws JSONException {
        JSONArray leagues = data.getJSONArray("Leagues");
        for (int i = 0; i < leagues.length(); i++) {
            if (leagues.getJSONObject(i).getInt("ID") == id) {
                return leagues.getJSONObject(i);
            }
        }
        throw new JSONException("No league " + id);
    }

    private static JSONObject round(JSONObject league, int id) throws JSONException {
        JSONArray rounds = league.getJSONArray("Rounds");
        for (int i = 0; i < rounds.length(); i++) {
            if (rounds.getJSONObject(i).getInt("ID") == id) {
                return rounds.getJSONObject(i);
            }
        }
        throw new JSONException("No round " + id);
    }

    /** The protocol's list form, {"Team": [...]}; the inner name is left out when the list is empty. */
    private static JSONObject list(String name, JSONArray items) throws JSONException {
        JSONObject wrapper = new JSONObject();
        if (items.length() > 0) {
            wrapper.put(name, items);
        }
        return wrapper;
    }

    private static int[] version(String text) {
        String[] parts = text.split("\\.");
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
    }

    private static JSONObject version(int[] v) throws JSONException {
        return new JSONObject().put("Major", v[0]).put("Minor", v[1]).put("Build", v[2]);
    }

    /** JSON with every character past ASCII escaped, so the reply reads the same in any charset. */
    private static byte[] ascii(String json) {
        StringBuilder out = new StringBuilder();
        for (char c : json.toCharArray()) {
            out.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** A 32x32 PNG of one solid colour derived from the team's id. */
    private static byte[] picture(int team) throws IOException {
        int rgb = (team * 0x3F7A93 + 0x2B5F11) & 0xFFFFFF;
        byte[] raw = new byte[32 * 97];
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                raw[y * 97 + 1 + x * 3] = (byte) (rgb >> 16);
                raw[y * 97 + 2 + x * 3] = (byte) (rgb >> 8);
                raw[y * 97 + 3 + x * 3] = (byte) rgb;
            }
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            z.write(raw);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(32).putInt(32).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
