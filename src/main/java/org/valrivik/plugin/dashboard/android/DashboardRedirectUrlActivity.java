package org.valrivik.plugin.dashboard.android;

import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.core.ValriVikUriActivity;

/**
 * Allows direct navigation by URL in the app.
 */
public class DashboardRedirectUrlActivity extends ValriVikUriActivity {

    /**
     * Navigation by URL is handled entirely by the fragment returned here.
     */
    @Override
    protected Class<? extends ValriVikFragment> mainFragment() {
        return DashboardRedicrectUrlFragment.class;
    }
}
