/*
 * Activity that names CommunicationMainFragment as its main fragment and answers false to
 * headless(), the two hooks it overrides from ValriVikUriActivity.
 */
package org.valrivik.plugin.communication.android;

import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.core.ValriVikUriActivity;

public class CommunicationMainActivity extends ValriVikUriActivity {
    @Override
    protected Class<? extends ValriVikFragment> mainFragment() {
        return CommunicationMainFragment.class;
    }

    @Override
    protected boolean headless() {
        return false;
    }
}
