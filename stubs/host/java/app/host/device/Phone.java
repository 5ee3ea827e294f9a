/*
 * Stand-in for the phone that hosts the app: it starts the launcher activity as the launcher does,
 * keeps the activity stack as Android does (each activity the app starts, each finish(), the
 * CLEAR_TOP and CLEAR_TASK flags), delivers messaging tokens and messages, keeps notifications,
 * records intents meant for other apps, and does the steps a user takes. main runs it under
 * Robolectric with the steps read from standard input.
 */
package app.host.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.host.billing.BillingStandIn;
import app.host.server.LeagueServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

public class Phone {
    /** The first exception thrown on a background task's thread, rethrown by the next settle. */
    private static volatile Throwable crash;
    private static boolean watching;

    public final LeagueServer server;
    public BillingStandIn billing;
    private final boolean withServer;
    private boolean serverOn;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
    /** Screens passed through and events (opened, notification) since the last print. */
    private final StringBuilder passed = new StringBuilder();
    private final StringBuilder events = new StringBuilder();
    private Notification latest;
    private FirebaseMessagingService messaging;

    /** The server listens on the port of connecting_host; withServer false starts without it. */
    public Phone(boolean withServer) throws Exception {
        this.withServer = withServer;
        Resources res = app.getResources();
        server = new LeagueServer(new URL(res.getString(res.getIdentifier("connecting_host", "string", app.getPackageName()))).getPort());
        billing = Device.installBilling(app);
    }

    /** Starts the server and the launcher activity; returns what the screen shows once settled. */
    public String start() throws Exception {
        server(withServer);
        // frames come with the clock, so an endless animation (the spots dialog) can't hold the looper
        ShadowChoreographer.setPaused(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        if (!watching) {
            watching = true;
            ThreadFactory factory = pool.getThreadFactory();
            pool.setThreadFactory(r -> {
                Thread thread = factory.newThread(r);
                // On a phone such an exception ends the app at once; here only the first one is
                // kept, and the app runs on until the next poll of settle rethrows it.
                thread.setUncaughtExceptionHandler((t, e) -> crash = crash != null ? crash : e);
                return thread;
            });
        }
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return settle();
    }

    /** Ends every activity (so none keeps a receiver into the next session) and stops the server. */
    public void stop() {
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> controller = stack.get(stack.size() - 1);
            remove(controller);
            controller.destroy();
        }
        server(false);
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public String screen() {
        return screen(current());
    }

    /** Does one step as a user or the phone would; returns what the screen shows once settled. */
    public String step(String line) throws Exception {
        String[] words = line.trim().split("\\s+", 2);
        String arg = words.length > 1 ? words[1] : "";
        Activity activity = current();
        View decor = activity != null ? activity.getWindow().getDecorView() : null;
        if (activity == null && List.of("tap", "click", "tab", "menu", "up", "back", "shot").contains(words[0])) {
            return "no app on screen\n";
        }
        switch (words[0]) {
            case "tap": {
                AdapterView<?> list = find(decor, AdapterView.class);
                int position = Integer.parseInt(arg);
                if (list == null || position >= list.getCount()) {
                    return "no row " + arg + "\n";
                }
                tap(list, position);
                break;
            }
            case "click":
                List<Dialog> dialogs = dialogs(activity);
                if (!click(dialogs.isEmpty() ? decor : dialogs.get(dialogs.size() - 1).getWindow().getDecorView(), arg)) {
                    return "no view shows " + arg + "\n";
                }
                break;
            case "tab":
                TabLayout tabs = find(decor, TabLayout.class);
                if (tabs == null || tabs.getTabAt(Integer.parseInt(arg)) == null) {
                    return "no tab " + arg + "\n";
                }
                // the page turns at once (its listeners told), as a smooth scroll only moves when drawn
                find(decor, ViewPager.class).setCurrentItem(Integer.parseInt(arg), false);
                tabs.getTabAt(Integer.parseInt(arg)).select();
                break;
            case "menu":
                // The item goes straight to onOptionsItemSelected, unlike a phone, where only an
                // item that the menu shows and enables can be chosen; a name with no such id gives
                // id 0.
                activity.onOptionsItemSelected(new RoboMenuItem(app.getResources().getIdentifier(arg, "id", app.getPackageName())));
                break;
            case "up":
                activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
                break;
            case "back":
                List<Dialog> open = dialogs(activity);
                if (open.isEmpty()) {
                    activity.onBackPressed();
                } else {
                    open.get(open.size() - 1).onBackPressed();
                }
                break;
            case "token":
                // Called on the main thread here, while the messaging library calls these handlers
                // on a background thread.
                messaging().onNewToken(arg);
                break;
            case "push": {
                // key=value pairs; a word without '=' goes on with the value before it, so values may hold spaces
                Bundle data = new Bundle();
                String key = null;
                for (String word : arg.split(" ")) {
                    if (word.indexOf('=') > 0) {
                        key = word.substring(0, word.indexOf('='));
                        data.putString(key, word.substring(word.indexOf('=') + 1));
                    } else if (key != null) {
                        data.putString(key, data.getString(key) + " " + word);
                    }
                }
                messaging().onMessageReceived(new RemoteMessage(data));
                break;
            }
            case "notification":
                if (latest == null) {
                    return "no notification\n";
                }
                NotificationManager manager = app.getSystemService(NotificationManager.class);
                for (StatusBarNotification shown : manager.getActiveNotifications()) {
                    if (shown.getNotification() == latest && (latest.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                        manager.cancel(shown.getTag(), shown.getId());
                    }
                }
                latest.contentIntent.send();
                break;
            case "server":
                server(arg.equals("on"));
                break;
            case "shot":
                shot(activity, new File(arg));
                break;
            default:
                return "unknown step: " + line + "\n";
        }
        return settle();
    }

    private void server(boolean on) {
        try {
            if (on && !serverOn) {
                server.start();
            } else if (!on && serverOn) {
                server.stop();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        serverOn = on;
    }

    private FirebaseMessagingService messaging() throws ReflectiveOperationException {
        if (messaging == null) {
            // the app's service for the messaging event, as the manifest declares it
            Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().queryIntentServices(event, 0).get(0);
            messaging = (FirebaseMessagingService) Robolectric.buildService(
                    Class.forName(info.serviceInfo.name).asSubclass(FirebaseMessagingService.class)).create().get();
        }
        return messaging;
    }

    /**
     * Runs the main looper (its clock goes 250 ms a poll, so animations end) and follows started and
     * finished activities until no background task has run for a few polls in a row, for at most 20 s.
     */
    private String settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 20000;
        for (int quiet = 0; quiet < 4 && System.currentTimeMillis() < end; ) {
            // The looper's clock moves 250 ms each poll while little more than 50 ms of real time
            // passes, so posted delays run out faster than on a phone.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            quiet = follow() | notifications() || busy ? 0 : quiet + 1;
            if (crash != null) {
                Throwable thrown = crash;
                crash = null;
                throw new IllegalStateException("the app crashed on a background thread", thrown);
            }
            Thread.sleep(50);
        }
        String text = passed + screen() + events;
        passed.setLength(0);
        events.setLength(0);
        return text;
    }

    private boolean follow() {
        boolean moved = false;
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; moved = true) {
            open(intent);
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
            if (controller.get().isFinishing()) {
                moved = true;
                boolean top = controller.get() == current();
                // Android resumes the activity below before it stops the finished one; here the
                // finished one is paused and stopped first.
                remove(controller);
                if (top && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().resume();
                }
                controller.destroy();
            }
        }
        return moved;
    }

    /** Takes an activity off the stack; the top one is paused and stopped (and printed if never shown), the caller destroys it. */
    private void remove(ActivityController<? extends Activity> controller) {
        if (controller.get() == current()) {
            leave(controller.get());
            controller.pause().stop();
        }
        stack.remove(controller);
    }

    /** The top activity goes out of sight: a screen passed through is printed. */
    private void leave(Activity activity) {
        if (!seen.contains(activity)) {
            passed.append(screen(activity));
        }
    }

    private void open(Intent intent) {
        // No chooser is shown: the intent inside it is taken as if the user had picked it.
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        ComponentName component = intent.getComponent();
        // An intent without a component is only recorded, even where one of the app's own
        // activities would resolve it on a phone.
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            Bundle extras = intent.getExtras();
            StringBuilder what = new StringBuilder();
            for (String key : extras != null ? extras.keySet() : Collections.<String>emptySet()) {
                what.append(what.length() > 0 ? " " : "").append(key).append('=').append(extras.get(key));
            }
            events.append("opened: ").append(intent.getAction()).append(' ')
                    .append(intent.getData() != null ? intent.getData().toString() : what).append('\n');
            return;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // CLEAR_TASK (with NEW_TASK) ends every activity; CLEAR_TOP ends the newest of that class and all above it
        int from = stack.size();
        // Other flags, FLAG_ACTIVITY_SINGLE_TOP among them, have no effect here: with SINGLE_TOP
        // and CLEAR_TOP, Android hands the intent to the existing activity's onNewIntent, while
        // here that activity is destroyed and built anew.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            from = 0;
        } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = 0; i < stack.size(); i++) {
                from = stack.get(i).get().getClass() == type ? i : from;
            }
        }
        while (stack.size() > from) {
            ActivityController<? extends Activity> controller = stack.get(stack.size() - 1);
            remove(controller);
            controller.destroy();
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            leave(below.get());
            below.pause();
        }
        // a copy, as the intent reaches the activity through the system
        stack.add(Robolectric.buildActivity(type, new Intent(intent)).setup());
        if (below != null) {
            below.stop();
        }
    }

    /** Prints each notification not seen before; true when there was one. */
    private boolean notifications() {
        boolean any = false;
        for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (seen.add(notification)) {
                any = true;
                latest = notification;
                List<String> texts = new ArrayList<>();
                if (notification.contentView != null) {
                    texts(notification.contentView.apply(app, new FrameLayout(app)), texts, null);
                } else {
                    texts.add(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
                    texts.add(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
                }
                events.append("notification: ").append(notification.tickerText).append(" | ").append(String.join(" | ", texts)).append('\n');
            }
        }
        return any;
    }

    private String screen(Activity activity) {
        if (activity == null) {
            return "screen: none\n";
        }
        seen.add(activity);
        ActionBar bar = activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
        List<String> lines = new ArrayList<>();
        lines.add("screen: " + activity.getClass().getSimpleName());
        lines.add("title: " + (bar != null ? bar.getTitle() : activity.getTitle()));
        texts(activity.getWindow().getDecorView(), lines, null);
        for (Dialog dialog : dialogs(activity)) {
            List<String> texts = new ArrayList<>();
            List<String> buttons = new ArrayList<>();
            texts(dialog.getWindow().getDecorView(), texts, buttons);
            lines.add("dialog: " + String.join(" | ", texts));
            for (String button : buttons) {
                lines.add("button: " + button);
            }
        }
        return String.join("\n", lines) + "\n";
    }

    private static List<Dialog> dialogs(Activity activity) {
        List<Dialog> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && owner == activity) {
                dialogs.add(dialog);
            }
        }
        return dialogs;
    }

    /** The visible texts in layout order, a list as one line per row; buttons go to their own list when one is given. */
    private static void texts(View view, List<String> lines, List<String> buttons) {
        if (view.getVisibility() != View.VISIBLE || view instanceof Toolbar || view instanceof android.widget.Toolbar) {
            return;
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                List<String> row = new ArrayList<>();
                texts(list.getAdapter().getView(i, null, list), row, null);
                lines.add(("[" + i + "] " + String.join(" | ", row)).trim());
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            (buttons != null && view instanceof Button ? buttons : lines).add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (View child : children((ViewGroup) view)) {
                texts(child, lines, buttons);
            }
        }
    }

    /** A group's children; of a ViewPager only the page on screen. */
    private static List<View> children(ViewGroup group) {
        List<View> children = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (!(group instanceof ViewPager) || page(group.getChildAt(i)) == ((ViewPager) group).getCurrentItem()) {
                children.add(group.getChildAt(i));
            }
        }
        return children;
    }

    private static int page(View child) {
        try {
            Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            return position.getInt(child.getLayoutParams());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T find(View view, Class<T> type) {
        return type.cast(find(view, type::isInstance));
    }

    /** The first visible view that matches, in layout order; list rows are not searched. */
    private static View find(View view, Predicate<View> match) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        } else if (match.test(view)) {
            return view;
        } else if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (View child : children((ViewGroup) view)) {
                View found = find(child, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Row position of a list: the row on screen, else a new one from the adapter. */
    private static View row(AdapterView<?> list, int position) {
        View shown = list.getChildAt(position - list.getFirstVisiblePosition());
        return shown != null ? shown : list.getAdapter().getView(position, null, list);
    }

    /** Taps row position of a list; a disabled row takes no tap. */
    private static void tap(AdapterView<?> list, int position) {
        if (!(list.getAdapter() instanceof ListAdapter) || ((ListAdapter) list.getAdapter()).isEnabled(position)) {
            list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
        }
    }

    /**
     * Clicks the visible view that shows text, or its clickable parent; in a list, the clickable
     * view of the row that shows it, else the row. False when no view shows text.
     */
    private static boolean click(View root, String text) {
        Predicate<View> shows = v -> v instanceof TextView && text.contentEquals(((TextView) v).getText());
        View target = find(root, shows);
        View row = root;
        AdapterView<?> list = find(root, AdapterView.class);
        for (int i = 0; target == null && list != null && i < list.getCount(); i++) {
            row = row(list, i);
            target = find(row, shows);
            if (target != null && climb(target, row) == row && !row.isClickable()) {
                tap(list, i);
                return true;
            }
        }
        if (target != null) {
            climb(target, row).performClick();
        }
        return target != null;
    }

    /** The view or its nearest clickable parent up to top. */
    private static View climb(View view, View top) {
        while (!view.isClickable() && view != top && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The screen as a PNG: the window, and each open dialog centred over it. */
    private static void shot(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog dialog : dialogs(activity)) {
            View window = dialog.getWindow().getDecorView();
            canvas.save();
            // Each dialog is drawn centred whatever its window gravity, and without the dimming
            // that Android draws behind a dialog.
            canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Runs the phone under Robolectric; the steps come from standard input. */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The session main runs. Start options: -Dphone.server=off starts without the server;
     * -Dphone.currentVersion=M.m.b and -Dphone.lastSupportedVersion=M.m.b set what the server answers.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        @Test
        public void run() throws Exception {
            Phone phone = new Phone(!"off".equals(System.getProperty("phone.server")));
            int[] current = version(System.getProperty("phone.currentVersion"));
            if (current != null) {
                phone.server.setCurrentVersion(current[0], current[1], current[2]);
            }
            int[] lastSupported = version(System.getProperty("phone.lastSupportedVersion"));
            if (lastSupported != null) {
                phone.server.setLastSupportedVersion(lastSupported[0], lastSupported[1], lastSupported[2]);
            }
            try {
                System.out.print(phone.start());
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
                for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
                    if (!line.isBlank()) {
                        System.out.print("> " + line.trim() + "\n" + phone.step(line));
                    }
                }
            } finally {
                phone.stop();
            }
        }

        private static int[] version(String text) {
            if (text == null) {
                return null;
            }
            String[] parts = text.split("\\.");
            return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
        }
    }
}
