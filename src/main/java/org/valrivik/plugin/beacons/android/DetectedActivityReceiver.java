/*
 * Handles broadcasts that carry an ActivityTransitionResult by replaying their transition events,
 * in order, over the activity set stored in GlobalModel. Each event drops the entry of its
 * activity type. An enter event then adds that type back with its start time in wall-clock
 * milliseconds. The set is written back once, after all events.
 */
package org.valrivik.plugin.beacons.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;

import java.util.Set;

import org.valrivik.platform.android.core.GlobalContext;
import org.valrivik.platform.android.core.GlobalModel;

import timber.log.Timber;

/**
 * Receives the activity transitions requested by GlobalContext.updateActivityDetection and keeps the user's current
 * activities (type and start time) in the GlobalModel.
 */
public class DetectedActivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without a transition result are ignored.
        if (!ActivityTransitionResult.hasResult(intent)) {
            return;
        }
        ActivityTransitionResult result = ActivityTransitionResult.extractResult(intent);
        if (result == null) {
            return;
        }

        GlobalModel model = ((GlobalContext) context.getApplicationContext()).getModel();
        Set<UserTimedActivity> activities = model.getUserActivitySet();
        for (ActivityTransitionEvent event : result.getTransitionEvents()) {
            int type = event.getActivityType();
            Timber.d("Activity %d transition %d", type, event.getTransitionType());
            // Removing the type first keeps at most one entry per activity type, and an exit event
            // leaves the type absent.
            activities = Stream.of(activities)
                    .filter(activity -> activity.activityType != type)
                    .collect(Collectors.toSet());
            if (event.getTransitionType() == ActivityTransition.ACTIVITY_TRANSITION_ENTER) {
                activities.add(new UserTimedActivity(type, toWallClockMillis(event.getElapsedRealTimeNanos())));
            }
        }
        model.setUserActivitySet(activities);
    }

    private static long toWallClockMillis(long elapsedRealTimeNanos) {
        // Elapsed-realtime nanoseconds are turned into wall-clock milliseconds by subtracting the
        // event's age from now. For example, with now at 1,000,000 ms, elapsedRealtime at 50,000
        // ms and the event at 48,000,000,000 ns (48,000 ms), the event is 2,000 ms old, giving
        // 998,000.
        return System.currentTimeMillis() - (SystemClock.elapsedRealtime() - elapsedRealTimeNanos / 1000000L);
    }
}
