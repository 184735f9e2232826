/*
 * Checks the dashboard settings screen: its entries and the screens they open, switching the
 * theme, and the hidden developer mode. Each test reaches settings through `openSettings()`, which
 * starts the home screen, dismisses the welcome banner and picks Settings from the menu. Theme
 * changes are observed through the local broadcast they send, the app model's stored preference,
 * and the night mode of the activities that are resumed afterwards.
 */
package org.valrivik.plugin.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.annimon.stream.Stream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.valrivik.platform.android.core.ConfigFragment;
import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.utils.ThemePreference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Uses the tall-screen configuration and `home()` of `DashboardTestBase`.
 */
public class DashboardSettingsTest extends DashboardTestBase {

    /** The settings as the home screen opens them, after the welcome banner was dismissed. */
    private Activity openSettings() throws Exception {
        Activity home = home();
        ((ViewGroup) withText(home, "Welcome to the new campus app!").getParent()).getChildAt(1).performClick();
        // The banner is dismissed first, which is what puts it under "Dismissed banners" in the
        // first test.
        selectMenuItem(home, "Settings");
        // The settings screen is started from the intent that the menu item sent.
        return start(nextStarted());
    }

    @Test
    public void settingsShowTheEntriesAndOpenTheDismissedBannersAndAbout() throws Exception {
        // Logged in, so the Account entry shows the username.
        logIn("alice", "secret");
        Activity settings = openSettings();
        assertTrue(texts(settings).containsAll(List.of("Account", "amartin", "GASPAR account", "Dark mode",
                "Color-blind mode", "Notifications", "Dismissed banners", "About")));

        clickable(settings, "Dismissed banners").performClick();
        // The dismissed welcome banner is listed there.
        assertTrue(texts(start(nextStarted())).contains("Welcome to the new campus app!"));
        clickable(settings, "About").performClick();
        assertTrue(texts(start(nextStarted())).contains("ValriVik, the campus app: your campus services on your phone."));
    }

    @Test
    public void chosenThemeTurnsTheOpenScreensDarkAndStays() throws Exception {
        List<Intent> broadcasts = new ArrayList<>();
        // Captures the local broadcasts sent when dark mode changes, to count them.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("DARK_MODE_CHANGED_BROADCAST"));
        Activity settings = openSettings();

        // Records the activities resumed before the change, so that only the recreated ones remain
        // after removeAll.
        List<Activity> open = new ArrayList<>(resumed());
        clickable(settings, "Dark mode").performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The dialog's rows follow the ThemePreference order, so the enum ordinal picks the Dark
        // row.
        choices.performItemClick(null, ThemePreference.DARK.ordinal(), 0);
        idle();

        assertEquals(ThemePreference.DARK, app.getModel().getDarkModePref());
        // Exactly one broadcast, so the change is announced once.
        assertEquals(1, broadcasts.size());
        List<Activity> recreated = new ArrayList<>(resumed());
        recreated.removeAll(open);
        // The settings activity is destroyed and new instances are resumed, all of them in night
        // mode.
        assertTrue(settings.isDestroyed() && !recreated.isEmpty());
        assertTrue(Stream.of(recreated).allMatch(DashboardSettingsTest::isNight));

        // Forces day mode, then reruns the app's startup; a new home screen in night mode shows
        // that the stored preference is applied at start.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        app.onCreate();
        assertTrue(isNight(home()));
    }

    private static Collection<Activity> resumed() {
        return ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED);
    }

    private static boolean isNight(Activity activity) {
        // Masks the night bits out of uiMode and checks for UI_MODE_NIGHT_YES.
        return (activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    @Test
    public void fiveLongPressesTurnOnTheDeveloperModeWhoseItemOpensTheConfiguration() throws Exception {
        Activity settings = openSettings();
        View about = clickable(settings, "About");
        // Developer mode is still off before each press, so it turns on at the fifth press
        // exactly, not earlier.
        for (int i = 0; i < 5; i++) {
            assertFalse(app.getModel().getDeveloperMode());
            about.performLongClick();
        }
        assertTrue(app.getModel().getDeveloperMode());
        // Lets the screen refresh its menu so that the new item can be selected.
        idle();

        selectMenuItem(settings, "Configure App");
        // The item starts the generic fragment host with ConfigFragment as its fragment class.
        assertEquals(ConfigFragment.class.getName(), nextStarted().getStringExtra(ValriVikActivity.EXTRA_FRAGMENT_CLASS));
    }
}
