package org.valrivik.platform.android.tracker;

import android.content.Context;

import androidx.annotation.Nullable;

import timber.log.Timber;

/**
 * Usage tracker. Nothing is sent or stored: events are only logged (Timber).
 */
public class FirebaseAnalyticsTracker {
    private static FirebaseAnalyticsTracker instance;

    private boolean started = false;

    private FirebaseAnalyticsTracker() {
    }

    public static synchronized FirebaseAnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new FirebaseAnalyticsTracker();
        }
        return instance;
    }

    public synchronized void start(Context context) {
        started = true;
        Timber.i("Tracker started for %s", context.getPackageName());
    }

    public synchronized void sendScreen(String screenName) {
        Timber.i("Screen %s", screenName);
    }

    /**
     * @param screenName the screen the event happened on, null for app-wide events
     * @param eventName the event (action), e.g. "TapContextMenuItem"
     * @param label an optional label, e.g. the tapped item
     * @param value an optional numeric value
     */
    public synchronized void sendEvent(@Nullable String screenName, String eventName, @Nullable String label, @Nullable Long value) {
        if (!started) {
            Timber.w("Tracker not started yet");
        }
        Timber.i("Event %s on %s (label: %s, value: %s)", eventName, screenName == null ? "app" : screenName, label, value);
    }
}
