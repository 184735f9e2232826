/*
 * Activity that shows DashboardMainFragment as its main fragment and takes no action on
 * authentication results.
 */
package org.valrivik.plugin.dashboard.android;

import android.content.Intent;

import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.core.ValriVikUriActivity;

public class DashboardMainActivity extends ValriVikUriActivity {

    @Override
    protected Class<? extends ValriVikFragment> mainFragment() {
        return DashboardMainFragment.class;
    }

    /**
     * The authentication result is ignored: the request code and both intents go unused.
     */
    @Override
    protected void onAuthResult(Integer requestCode, Intent authIntent, Intent resultIntent) {
    }
}
