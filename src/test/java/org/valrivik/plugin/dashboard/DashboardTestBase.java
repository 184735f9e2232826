package org.valrivik.plugin.dashboard;

import android.app.Activity;

import org.robolectric.annotation.Config;
import org.valrivik.AppTestBase;

/** A tall screen, so that every cell of a list is laid out. */
@Config(qualifiers = "w411dp-h1800dp")
abstract class DashboardTestBase extends AppTestBase {
    /**
     * Prefix of the dashboard plugin's own URIs.
     */
    static final String DASHBOARD = "valrivik://dashboard.plugin.valrivik.org/";

    Activity home() throws Exception {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }
}
