/*
 * This is the base for app tests that run under Robolectric. Before each test, it makes Rx IO work
 * run immediately and starts a StubServer from stubs/data.json. It then points the app model at
 * that server and registers the manifest receivers that have data filters. After each test, it
 * stops the server and resets the Rx hooks. Subclasses drive the app through helpers: logIn
 * performs the password login call and stores its tokens, and start and open resolve and launch
 * activities, then idle the main looper. The view helpers search the visible view tree to read
 * texts and to click as a user would.
 */
package org.valrivik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.valrivik.platform.android.core.GlobalContext;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.platform.android.io.ThriftRequestInfo;
import org.valrivik.plugin.authentication.thrift.AuthenticationLoginRequest;
import org.valrivik.plugin.authentication.thrift.AuthenticationLoginResponse;
import org.valrivik.plugin.authentication.thrift.AuthenticationServiceClient;
import org.valrivik.platform.android.core.ValriVikWorker;
import org.valrivik.stubs.StubServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * The app under Robolectric, pointed at the stand-in server; background Rx work runs at once on the test thread.
 */
@RunWith(ProvidersTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;
    protected GlobalContext app;

    @Before
    public void startServer() throws Exception {
        // This must be set before anything subscribes, so that IO-scheduled observables complete
        // synchronously on the test thread. stopServer resets it so the hook does not carry over
        // into other tests.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        server = StubServer.start(new File("stubs/data.json"));
        app = GlobalContext.get();
        // This has to come before any server call, so that the app's requests go to the stub.
        app.getModel().setServerBaseUrl(server.baseUrl());
        registerUriReceivers();
    }

    /** Robolectric registers the manifest's receivers by action only: register those of the app's URIs with their data, as Android matches them. */
    private void registerUriReceivers() throws Exception {
        for (ActivityInfo receiver : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS).receivers) {
            for (IntentFilter filter : shadowOf(app.getPackageManager()).getIntentFiltersForReceiver(new ComponentName(app, receiver.name))) {
                // Only filters with a data scheme are registered again; filters matched by action
                // alone are left to Robolectric's own registration.
                if (filter.countDataSchemes() > 0) {
                    // Each filter gets a fresh receiver instance, built through the public
                    // no-argument constructor. A receiver class without one makes setup throw.
                    app.registerReceiver((BroadcastReceiver) Class.forName(receiver.name).getConstructor().newInstance(), filter);
                }
            }
        }
    }

    @After
    public void stopServer() {
        server.stop();
        RxJavaHooks.reset();
    }

    protected static void idle() {
        // This advances the paused main-looper clock by five seconds, so tasks posted with delays
        // up to that span run as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    protected static ThriftRequestInfo info(String pluginId, String variant) {
        return new ThriftRequestInfo() {
            @Override
            public String pluginId() {
                return pluginId;
            }

            @Override
            public String variant() {
                return variant;
            }
        };
    }

    /** Logs in as the password login does, and stores the tokens. */
    protected AuthenticationLoginResponse logIn(String username, String password) throws Exception {
        // This runs GetRefreshTokenCall through ObservableThriftCall with a dummy callback. The
        // response is the return value, not something delivered to the callback.
        AuthenticationLoginResponse response = ObservableThriftCall.executeThriftCall(app,
                new AuthenticationServiceClient.GetRefreshTokenCall(new AuthenticationLoginRequest.Builder()
                        .username(username).password(password).deviceName("test").build(), ValriVikWorker.getDummyCallback()),
                info("authentication", null), null);
        // This hands the session id and refresh token to the app as an interactive login would, so
        // the app keeps them for later calls.
        app.interactiveAuthFinished(null, response.sessionId, response.refreshToken);
        return response;
    }

    /** Starts the activity as Android would for that intent: the one the manifest names for it, else the intent's class. */
    protected Activity start(Intent intent) throws Exception {
        return startController(intent).get();
    }

    protected ActivityController<? extends Activity> startController(Intent intent) throws Exception {
        // resolveActivity matches the intent against the manifest filters. If nothing matches, the
        // intent must name a component, or getComponent() returns null and the next line throws
        // NullPointerException.
        ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
        String name = resolved != null ? resolved.activityInfo.name : intent.getComponent().getClassName();
        // setup() drives the activity through create, start, resume and visible. idle() then lets
        // the work it posted run.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
        idle();
        return controller;
    }

    protected Activity open(String uri) throws Exception {
        return start(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    protected Intent nextStarted() {
        // This returns and removes the oldest intent the app started, or null once none remain.
        // Start uses it to follow chains of launches.
        return shadowOf(app).getNextStartedActivity();
    }

    /** A browser that opens https links, as on a device. */
    protected void installBrowser() {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // CATEGORY_DEFAULT is required because implicit activity intents are always matched with
        // that category.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        pm.addIntentFilterForActivity(browser, filter);
    }

    protected static String text(Activity activity, int id) {
        // This throws NullPointerException if the id is not in the layout, or ClassCastException
        // if the view is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The visible views of that type. */
    protected static <V extends View> List<V> views(View view, Class<V> type) {
        List<V> found = new ArrayList<>();
        // The check uses each view's own visibility flag. An INVISIBLE or GONE parent hides its
        // whole subtree, whatever the children's own flags are, while views scrolled off screen
        // still count.
        if (view.getVisibility() == View.VISIBLE) {
            if (type.isInstance(view)) {
                found.add(type.cast(view));
            }
            // Children are visited in index order after their parent, which gives a depth-first
            // pre-order. For a view that is not a ViewGroup, the condition ends the loop at once.
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The non-empty texts of the visible views. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (TextView v : views(view, TextView.class)) {
            // Blank TextViews are left out, so the list holds only texts that actually show.
            if (v.getText().length() > 0) {
                texts.add(v.getText().toString());
            }
        }
        return texts;
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The visible view showing that text, or null. */
    protected static View withText(View view, String text) {
        for (TextView v : views(view, TextView.class)) {
            // This is an exact, case-sensitive match on the whole text, and the first match in
            // tree order wins.
            if (text.equals(v.getText().toString())) {
                return v;
            }
        }
        return null;
    }

    protected static View withText(Activity activity, String text) {
        return withText(activity.getWindow().getDecorView(), text);
    }

    /** What handles a click on the first visible view showing that text that has one: its nearest ancestor (or itself)
     * with a click listener, else the nearest clickable one (a view that clicks itself). */
    protected static View clickable(View root, String text) {
        for (TextView view : views(root, TextView.class)) {
            View clickable = null;
            // v starts at the TextView only when its text matches; otherwise v is null and the
            // loop body never runs. It then climbs through parents while they are Views, stopping
            // at the view root.
            for (View v = text.equals(view.getText().toString()) ? view : null; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    return v;
                }
                // This keeps the lowest clickable view seen so far. The walk still goes on to the
                // top, so a listener on any ancestor wins. For example, a clickable label inside a
                // card with a listener returns the card.
                clickable = clickable == null && v.isClickable() ? v : clickable;
            }
            if (clickable != null) {
                return clickable;
            }
        }
        // The message lists the visible texts, to show what was actually on screen.
        throw new AssertionError("Nothing to click showing " + text + " in " + texts(root));
    }

    protected static View clickable(Activity activity, String text) {
        return clickable(activity.getWindow().getDecorView(), text);
    }

    protected static void click(Activity activity, String text) {
        // performClick runs the listener synchronously, and idle() then runs whatever it posted or
        // started.
        clickable(activity, text).performClick();
        idle();
    }

    /** Selects the item of that title in the menus of the visible toolbars; the clock stays put (a snackbar stays). */
    protected static void selectMenuItem(Activity activity, String title) {
        for (Toolbar toolbar : views(activity.getWindow().getDecorView(), Toolbar.class)) {
            Menu menu = toolbar.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                // contentEquals compares against the title's CharSequence, which may be styled.
                // Every matching item in every visible toolbar is triggered, not only the first.
                if (title.contentEquals(menu.getItem(i).getTitle())) {
                    menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                }
            }
        }
        // idle() runs only the tasks already due and does not move the clock, unlike idleFor.
        // Timed views such as a snackbar therefore stay.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
