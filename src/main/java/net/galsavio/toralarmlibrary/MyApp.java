/*
 * Application-wide state shared by the activities: the api client, update and error flags, the
 * latest version triple, loaded league data, pending server messages, the token and a billing
 * client. Fields start null or empty and are filled by code outside this class; the lookups here
 * iterate their lists directly, so they throw until those lists are set. getToken lazily reads the
 * token from the "PREFERENCE_PREFERENCE" file, and updateLastSentNotification uses it with that
 * file to decide when to register the device again.
 */
package net.galsavio.toralarmlibrary;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.vending.billing.IInAppBillingService;

import app.league.Constants;
import app.league.ServerClient;
import app.league.util.AppInfo;
import app.league.model.AddOn;
import app.league.model.Attachment;
import app.league.model.Connection;
import app.league.model.Detail;
import app.league.model.Item;
import app.league.model.Plan;
import app.league.model.Schedule;
import app.league.model.Summary;

import java.util.ArrayList;
import java.util.List;

public class MyApp extends Application {
    public int latestMajorVersion;
    public int latestMinorVersion;
    public int latestPatchVersion;

    /**
     * Null means the app is not set up; LeaguesActivity then returns to Splashscreen and
     * MainActivity shows nothing.
     */
    public ServerClient api = null;
    public boolean updateAvailable = false;
    public boolean hasError = false;

    public List<Item> teams = null;
    public List<Summary> leagues = null;
    public List<Schedule> rounds = null;
    public List<Detail> table = null;
    public List<Attachment> tableInfos = null;
    public List<Detail> homeTable = null;
    public List<Attachment> homeTableInfos = null;
    public List<Detail> guestTable = null;
    public List<Attachment> guestTableInfos = null;
    public List<Connection> favourites = null;
    public List<Plan> groups = null;
    public List<AddOn> purchases = null;
    /** New server messages as {id, text, link}, each shown once by LeaguesActivity. */
    public List<String[]> messages = new ArrayList<>();

    /**
     * Empty until getToken finds a stored "SETTING_TOKEN".
     */
    public String token = "";

    public IInAppBillingService billingClient = null;

    /**
     * Throws if teams is still null; returns null when no item matches.
     */
    public Item getTeam(int id) {
        for(Item item : teams)
            if(item.getId() == id)
                return item;
        return null;
    }

    /**
     * Does nothing without an api client or a token, so a device is registered only once both
     * exist.
     */
    public void updateLastSentNotification() {
        if(api == null)
            return;
        if(getToken().isEmpty())
            return;

        AppInfo appInfo = new AppInfo(this);

        SharedPreferences pref = getSharedPreferences("PREFERENCE_PREFERENCE", Context.MODE_PRIVATE);
        boolean appStarted = pref.getBoolean("SETTING_APPSTARTEDSINCEV4", false);
        String lastSentVersion = pref.getString("SETTING_LASTSENTNOTIFICATIONVERSION", "");
        int lastSentLanguage = pref.getInt("SETTING_LASTSENTLANGUAGE", Constants.DEFAULT_LANGUAGE);

        // Remember that the app has been started once the leagues are loaded
        if(!appStarted && leagues != null) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("SETTING_APPSTARTEDSINCEV4", true);
            editor.apply();
        }

        // Register again when the version or language changed since the last registration
        if(!lastSentVersion.equals(appInfo.getVersionName()) || lastSentLanguage != AppInfo.getLanguage()) {
            api.registerDevice();

            SharedPreferences.Editor editor = pref.edit();
            editor.putString("SETTING_LASTSENTNOTIFICATIONVERSION", appInfo.getVersionName());
            editor.putInt("SETTING_LASTSENTLANGUAGE", AppInfo.getLanguage());
            editor.apply();
        }
    }

    /**
     * Requires purchases to be non-null; true only for an add-on with sku "advertisementfree" that
     * reports as purchased.
     */
    public boolean isAdFree() {
        for(AddOn purchased : purchases)
            if(purchased.getSku().equals("advertisementfree")
                    && purchased.isPurchased())
                return true;
        return false;
    }

    /**
     * Matches the league by getId() against the id passed in; returns null when nothing matches
     * and throws while leagues is null.
     */
    public Summary getLeague(int id) {
        for(Summary summary : leagues)
            if(summary.getId() == id)
                return summary;
        return null;
    }

    /**
     * Preferences are read only while the cached token is empty, so a stored token is loaded once
     * and then reused; with none stored, every call reads the file again.
     */
    public String getToken() {
        if(token.isEmpty()) {
            SharedPreferences pref = getSharedPreferences("PREFERENCE_PREFERENCE", Context.MODE_PRIVATE);
            token = pref.getString("SETTING_TOKEN", "");
        }
        return token;
    }
}
