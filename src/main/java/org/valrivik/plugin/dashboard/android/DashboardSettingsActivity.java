/*
 * Opens DashboardSettingsFragment as the main fragment of this URI-launched activity, and
 * overrides headless() to return false instead of inheriting the base class's answer.
 */
package org.valrivik.plugin.dashboard.android;

import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.core.ValriVikUriActivity;

/**
 * Activity for the settings of the Dashboard.
 *
 */
public class DashboardSettingsActivity extends ValriVikUriActivity {

    @Override
    protected Class<? extends ValriVikFragment> mainFragment() {
        return DashboardSettingsFragment.class;
    }

    @Override
    protected boolean headless() {
        return false;
    }

}
