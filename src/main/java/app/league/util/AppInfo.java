package app.league.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import app.league.Constants;
import app.league.StringIds;
import app.league.model.Item;
import app.league.model.Record;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The installed version, read from the package's version name "major.minor[.build]", and the
 * helpers the screens share.
 */
public class AppInfo {
    public String version;
    private final int majorVersion;
    private final int minorVersion;
    private final int buildVersion;
    private final boolean hasBuild;

    public AppInfo(Context context) {
        try {
            // The app asks about its own package, so a failed lookup is rethrown unchecked rather
            // than handled.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            throw new IllegalStateException(ex);
        }

        // split takes a regex, so the dot is escaped. "2.5.1" gives major 2, minor 5, build 1;
        // "2.5" gives build 0; parts after the third are ignored. A name without a dot, or with a
        // non-numeric part, makes the constructor throw.
        String[] parts = version.split("\\.");
        majorVersion = Integer.parseInt(parts[0]);
        minorVersion = Integer.parseInt(parts[1]);
        // A version without a build part counts as build 0.
        hasBuild = parts.length > 2;
        buildVersion = hasBuild ? Integer.parseInt(parts[2]) : 0;
    }

    public String getVersionName() {
        return version;
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public int getMinorVersion() {
        return minorVersion;
    }

    public int getBuildVersion() {
        return buildVersion;
    }

    public boolean hasBuildVersion() {
        return hasBuild;
    }

    /**
     * The server speaks German and English; every device language but German gets English, as
     * Item.getLocalizedName picks the names.
     */
    public static int getLanguage() {
        return Locale.getDefault().getLanguage().equals("de") ? Constants.LANGUAGE_GERMAN : Constants.LANGUAGE_ENGLISH;
    }

    /**
     * Always three parts: formatVersion(2, 5, 0) gives "2.5.0", even where the version name is
     * "2.5".
     */
    public static String formatVersion(int major, int minor, int patch) {
        return major + "." + minor + "." + patch;
    }

    private static Intent storePage(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
    }

    /**
     * Called with the application context, so the store page opens in a new task.
     */
    public static void openUpdatePage(Context context) {
        Intent intent = storePage(context);
        // Without this flag, starting an activity from a non-activity context throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void rateApp(Activity activity) {
        // Started from the activity itself, so unlike openUpdatePage no new-task flag is needed.
        activity.startActivity(storePage(activity));
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is the app name, a space, and the store web page for this package.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(StringIds.app_name)
                + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // A chooser is shown every time, even if a default app for text is set; null leaves it
        // without a title.
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public static void sendFeedback(Context context) {
        // ACTION_SENDTO with a mailto: URI offers only apps that handle email.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@appsite.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(StringIds.app_name));
        context.startActivity(intent);
    }

    public static void openFacebook(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://facebook.appsite.example")));
    }

    /**
     * Shown when favourites are opened without a token; OK only closes it.
     */
    public static void showLoginRequired(Activity activity) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setMessage(activity.getResources().getString(StringIds.noregistration));
        dialog.setNeutralButton(activity.getResources().getString(StringIds.button_ok), null);

        dialog.show();
    }

    /**
     * Returns 0 when the package has no drawable of that name.
     */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * The character count times, e.g. "**" for 2 and '*'.
     */
    public static String formatCount(int count, char ch) {
        // A count of 0 gives an empty string; a negative count throws NegativeArraySizeException.
        char[] chars = new char[count];
        Arrays.fill(chars, ch);
        return new String(chars);
    }

    /**
     * The team that goes through from each pairing whose matches are all finished: the higher
     * total over both legs, then away goals (two legs only), then the penalty shoot-out. A leg's
     * score is the one after extra time when it went there.
     */
    public static List<Item> getSpecialTeams(List<Record> records) {
        List<Item> teams = new ArrayList<>();
        // Every leg already counted goes here, so each pairing is judged once, when its first leg
        // in list order is reached.
        List<Record> seen = new ArrayList<>();
        for (Record match : records) {
            if (seen.contains(match)) {
                continue;
            }

            Item a = match.teamA;
            Item b = match.teamB;
            // All totals are from the side of a, the teamA of that first leg.
            int goalsA = 0, goalsB = 0, awayA = 0, awayB = 0, penaltiesA = 0, penaltiesB = 0, legs = 0;
            boolean finished = true;
            for (Record leg : records) {
                // Teams are compared by reference, so one team must be the same Item object in
                // every record.
                boolean home = leg.teamA == a && leg.teamB == b;
                // A leg counts whichever of the two teams hosted it.
                if (!home && !(leg.teamA == b && leg.teamB == a)) {
                    continue;
                }

                seen.add(leg);
                legs++;
                // One unfinished leg keeps the whole pairing out of the result; that leg is still
                // marked seen and counted.
                if (!leg.state.equals(Record.stageFinished)) {
                    finished = false;
                    continue;
                }

                // The score after extra time replaces the regular one when present.
                int goalsHome = leg.goalsAetTeamA != null ? leg.goalsAetTeamA : leg.goalsTeamA;
                int goalsGuest = leg.goalsAetTeamB != null ? leg.goalsAetTeamB : leg.goalsTeamB;
                goalsA += home ? goalsHome : goalsGuest;
                goalsB += home ? goalsGuest : goalsHome;
                // The guest side's goals are away goals. Example: a hosts 1-1, then b hosts 2-2;
                // totals are 3-3, away goals a 2 and b 1, so a goes through.
                if (home) {
                    awayB += goalsGuest;
                } else {
                    awayA += goalsGuest;
                }

                // Not summed: the last leg in list order with a shoot-out sets both counts.
                if (leg.goalsPsoTeamA != null && leg.goalsPsoTeamB != null) {
                    penaltiesA = home ? leg.goalsPsoTeamA : leg.goalsPsoTeamB;
                    penaltiesB = home ? leg.goalsPsoTeamB : leg.goalsPsoTeamA;
                }
            }

            if (!finished) {
                continue;
            }

            // Away goals only count with more than one leg; a single leg level on goals goes
            // straight to penalties.
            int lead = goalsA != goalsB ? goalsA - goalsB
                    : legs > 1 && awayA != awayB ? awayA - awayB
                    : penaltiesA - penaltiesB;
            // A pairing still level after penalties, or level with no shoot-out, adds nobody, so
            // the list can be shorter than the number of pairings.
            if (lead != 0) {
                teams.add(lead > 0 ? a : b);
            }
        }

        return teams;
    }

    /** Rounds 1-8 are groups A-H, then round of sixteen, quarter-finals, semi-finals, final (12). */
    public static String getTournament8RoundTitle(Context context, int round) {
        return roundTitle(context, round, 8, new int[]{StringIds.group_roundofsixteen,
                StringIds.group_quarterfinals, StringIds.group_semifinals, StringIds.group_final});
    }

    /** Rounds 1-12 are groups A-L, then round of thirty-two up to the final (17). */
    public static String getTournament12RoundTitle(Context context, int round) {
        return roundTitle(context, round, 12, new int[]{StringIds.group_roundofthirtytwo, StringIds.group_roundofsixteen,
                StringIds.group_quarterfinals, StringIds.group_semifinals, StringIds.group_final});
    }

    /** Rounds 1-6 are groups A-F, then round of sixteen up to the final (10). */
    public static String getTournament6RoundTitle(Context context, int round) {
        return roundTitle(context, round, 6, new int[]{StringIds.group_roundofsixteen,
                StringIds.group_quarterfinals, StringIds.group_semifinals, StringIds.group_final});
    }

    /**
     * round must run from 1 to groups plus stages.length; a round past the last stage throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String roundTitle(Context context, int round, int groups, int[] stages) {
        if (round <= groups) {
            // Round 1 gives "A" and round 3 gives "C", passed as the group_name format argument.
            return context.getString(StringIds.group_name, String.valueOf((char) ('A' + round - 1)));
        }

        // The first round after the groups takes stages[0]: with eight groups, round 9 is the
        // round of sixteen and round 12 the final.
        return context.getString(stages[round - groups - 1]);
    }
}
