package org.valrivik.plugin.dashboard.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the silent URI refreshWidget (sent when the user logs in or out) and reloads the home-screen widgets.
 */
public class DashboardRefreshWidgetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DashboardOsWidget.refreshOSWidget(context, null);
    }
}
