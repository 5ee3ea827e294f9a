/*
 * Covers where a start from the splash ends up. The outcomes are the update dialog when the
 * server's last supported version is above the app's 4.2.0, the leagues list naming a newer
 * version, and the connection error screen with its retry. They also include a load that ends
 * while the splash is paused, replies the client cannot read, and the version comparison itself.
 * The first four tests drive a Phone or the splash activity. The last two call ServerClient
 * directly and read back MyApp's flags, started intents and local broadcasts.
 */
package net.galsavio.toralarmlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.host.device.Phone;
import app.league.ServerClient;
import app.league.ViewIds;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartupOutcomesTest {
    /**
     * The Robolectric application cast to MyApp; the tests read the app's flags and started
     * intents from it.
     */
    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

    @Test
    public void unsupportedVersionStopsAtTheSplashWithTheUpdateDialog() throws Exception {
        Phone phone = new Phone(true);
        // 4.2.1 is above the app's 4.2.0, so the start stops at the splash and the leagues are
        // never shown.
        phone.server.setLastSupportedVersion(4, 2, 1);
        try {
            String screen = phone.start();
            assertTrue(screen, screen.endsWith("screen: Splashscreen\ntitle: Football Leagues\nFootball Leagues\n"
                    + "This version is no longer supported.\n"
                    + "dialog: This version is no longer supported. Please load the new version.\nbutton: Cancel\nbutton: Update\n"));
            screen = phone.step("click Update");
            assertTrue(screen, screen.endsWith("opened: android.intent.action.VIEW market://details?id=net.galsavio.toralarmlibrary\n"));
            assertFalse(screen, screen.contains("LeaguesActivity"));
        } finally {
            phone.stop();
        }
    }

    @Test
    public void newerVersionIsNamedInTheLeaguesListAndOpensTheUpdatePage() throws Exception {
        Phone phone = new Phone(true);
        // 4.3.0 is above 4.2.0 while the app stays supported, so the leagues open and name the
        // newer version in their version row.
        phone.server.setCurrentVersion(4, 3, 0);
        try {
            String screen = phone.start();
            assertTrue(screen, screen.contains("\nVersion 4.2.0 (version 4.3.0 is available)\n"));
            assertNotNull(((AdView) phone.current().findViewById(ViewIds.adView)).request);
            phone.step("click OK");
            screen = phone.step("click Version 4.2.0 (version 4.3.0 is available)");
            assertTrue(screen, screen.endsWith("opened: android.intent.action.VIEW market://details?id=net.galsavio.toralarmlibrary\n"));
        } finally {
            phone.stop();
        }
    }

    @Test
    public void connectionErrorRetriesFromTheSplashUntilTheServerIsBack() throws Exception {
        // Phone(false) starts without a reachable server. Each Try again passes through the splash
        // and lands on the error again, until the "server on" step.
        Phone phone = new Phone(false);
        try {
            String screen = phone.start();
            assertTrue(screen, screen.endsWith("screen: ConnectionErrorActivity\ntitle: Football Leagues\n"
                    + "The server can't be reached. Check your connection and try again.\nTry again\n"));
            screen = phone.step("click Try again");
            assertTrue(screen, screen.startsWith("screen: Splashscreen\n") && screen.contains("screen: ConnectionErrorActivity\n"));
            phone.step("server on");
            screen = phone.step("click Try again");
            assertTrue(screen, screen.startsWith("screen: Splashscreen\n") && screen.contains("screen: LeaguesActivity\n"));
            assertTrue(screen, screen.contains("[0] First League | Matchday 4\n"));
        } finally {
            phone.stop();
        }
    }

    @Test
    public void loadEndingWhileTheSplashIsPausedStillLeadsToTheLeagues() throws Exception {
        Phone phone = new Phone(true);
        // The splash is built directly rather than through phone.start(), so the server is started
        // and stopped by hand.
        phone.server.start();
        try {
            // the screen is turned off while the first data loads
            ActivityController<Splashscreen> splash = Robolectric.buildActivity(Splashscreen.class).setup().pause();
            // The loop runs at most 200 rounds. Each round advances the main looper clock by 50 ms
            // and sleeps 50 ms of real time for the load running off the main thread, about 10 s
            // of sleep at most. The loop ends early once the splash is finishing.
            for (int i = 0; i < 200 && !splash.get().isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
            assertTrue(splash.get().dataLoaded);
            // Even while paused, the splash started LeaguesActivity once the data was in.
            assertEquals(LeaguesActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            splash.stop().destroy();
        } finally {
            phone.server.stop();
        }
    }

    /** A reply with another status than 200, or one lacking what its request asks for, ends like no reply. */
    @Test
    public void unreadableRepliesShowTheConnectionError() throws Exception {
        // Index 0 holds the status and index 1 the body. The server handler and the error receiver
        // both read this array, and each round copies its answer in.
        String[] reply = new String[2];
        // The server listens on loopback at the port of the connecting_host string, so the
        // client's requests come here.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                new URL(app.getString(app.getResources().getIdentifier("connecting_host", "string", app.getPackageName()))).getPort()), 0);
        server.createContext("/", exchange -> {
            byte[] body = reply[1].getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body, as for the empty 500 reply; 0
            // would mean a chunked body.
            exchange.sendResponseHeaders(Integer.parseInt(reply[0]), body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        List<String> errors = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                errors.add(reply[0] + " " + reply[1]);
            }
        };
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("error"));
        try {
            // The three answers are a 500 with no body, a 200 with an empty object, and a 200
            // whose ResponsePackage is empty.
            for (String[] answer : new String[][]{{"500", ""}, {"200", "{}"}, {"200", "{\"ResponsePackage\":{}}"}}) {
                System.arraycopy(answer, 0, reply, 0, 2);
                // A fresh client is made for each round, holding one queued request of type 2.
                ServerClient client = new ServerClient(app);
                ServerClient.Request request = client.new Request();
                request.getExtras().putInt("type", 2);
                client.requests.add(request);
                // Called directly, so the exchange runs on the test thread. idle() then lets any
                // main-looper work run before the started activity is read.
                new ServerClient.RequestTask(client).doInBackground(new JSONObject[]{new JSONObject()});
                shadowOf(Looper.getMainLooper()).idle();
                Intent started = shadowOf(app).getNextStartedActivity();
                assertEquals(answer[1], ConnectionErrorActivity.class.getName(), started.getComponent().getClassName());
            }
            // There is one error broadcast per reply, in order.
            assertEquals(List.of("500 ", "200 {}", "200 {\"ResponsePackage\":{}}"), errors);
        } finally {
            LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
            server.stop(0);
        }
    }

    /** App 4.2.0: each part of both versions counts only while the parts before it are equal. */
    @Test
    public void serverVersionsDecideBetweenAbortUpdateAndNeither() throws Exception {
        // The app is 4.2.0, and each call passes (last supported, current). A last supported
        // version above 4.2.0 aborts; otherwise a current version above 4.2.0 offers the update,
        // so 4.1.0/4.2.1 gives update 4.2.1. 3.9.9/4.1.9 gives neither, and 3.9.9/5.0.0 updates
        // because major 5 over 4 decides before the nines count.
        assertEquals("abort", versions("4.2.1", "4.2.1"));
        assertEquals("abort", versions("5.0.0", "5.0.0"));
        assertEquals("neither", versions("4.2.0", "4.2.0"));
        assertEquals("neither", versions("3.9.9", "4.1.9"));
        assertEquals("update 4.2.1", versions("4.1.0", "4.2.1"));
        assertEquals("update 5.0.0", versions("3.9.9", "5.0.0"));
    }

    private String versions(String lastSupported, String current) throws Exception {
        // The flags are reset because app is shared across calls, and a flag left set would carry
        // into the next case.
        app.hasError = false;
        app.updateAvailable = false;
        ServerClient client = new ServerClient(app);
        // One request is queued; the check below expects an abort to empty the queue and no abort
        // to leave it.
        client.requests.add(client.new Request());
        client.parseServerInformation(new JSONObject().put("ResponsePackage", new JSONObject().put("ServerInformation",
                new JSONObject().put("AndroidSettings", new JSONObject()
                        .put("CurrentVersion", version(current)).put("LastSupportedVersion", version(lastSupported))))));
        assertEquals(app.hasError, client.requests.isEmpty());
        return app.hasError ? "abort" : app.updateAvailable
                ? "update " + app.latestMajorVersion + "." + app.latestMinorVersion + "." + app.latestPatchVersion : "neither";
    }

    /**
     * Splits "a.b.c" into Major, Minor and Build; the third part comes back as latestPatchVersion.
     */
    private static JSONObject version(String text) throws Exception {
        String[] parts = text.split("\\.");
        return new JSONObject().put("Major", Integer.parseInt(parts[0])).put("Minor", Integer.parseInt(parts[1]))
                .put("Build", Integer.parseInt(parts[2]));
    }
}
