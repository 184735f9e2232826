package org.valrivik.plugin.dashboard.android;

import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.core.ValriVikUriActivity;

/**
 * Opened by the launcher when the home-screen widget is placed (APPWIDGET_CONFIGURE), to choose the plugin it shows.
 */
public class DashboardOsWidgetConfigureActivity extends ValriVikUriActivity {

    @Override
    protected Class<? extends ValriVikFragment> mainFragment() {
        return DashboardOsWidgetConfigureFragment.class;
    }

    @Override
    protected boolean headless() {
        return false;
    }
}
