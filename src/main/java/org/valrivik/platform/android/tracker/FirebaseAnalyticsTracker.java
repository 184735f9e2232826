package org.valrivik.platform.android.tracker;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;

import timber.log.Timber;

/**
 * Usage tracker: screens and events are logged to Firebase Analytics.
 */
public class FirebaseAnalyticsTracker {
    private static FirebaseAnalyticsTracker instance;

    private FirebaseAnalytics analytics;

    private FirebaseAnalyticsTracker() {
    }

    public static synchronized FirebaseAnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new FirebaseAnalyticsTracker();
        }
        return instance;
    }

    public synchronized void start(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public synchronized void sendScreen(String screenName) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        log(FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }

    /**
     * @param screenName the screen the event happened on, null for app-wide events
     * @param eventName the event (action), e.g. "TapContextMenuItem"
     * @param label an optional label, e.g. the tapped item
     * @param value an optional numeric value
     */
    public synchronized void sendEvent(@Nullable String screenName, String eventName, @Nullable String label, @Nullable Long value) {
        Bundle params = new Bundle();
        if (screenName != null) {
            params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        }
        if (label != null) {
            params.putString("label", label);
        }
        if (value != null) {
            params.putLong(FirebaseAnalytics.Param.VALUE, value);
        }
        log(eventName, params);
    }

    private void log(String eventName, Bundle params) {
        if (analytics == null) {
            Timber.w("Tracker not started yet: %s dropped", eventName);
            return;
        }
        analytics.logEvent(eventName, params);
    }
}
