/*
 * Android activity that uses CommunicationComposeFragment as its main fragment, and returns false
 * from headless so it is not declared headless.
 */
package org.valrivik.plugin.communication.android;

import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.core.ValriVikUriActivity;

public class CommunicationComposeActivity extends ValriVikUriActivity {
    @Override
    protected Class<? extends ValriVikFragment> mainFragment() {
        return CommunicationComposeFragment.class;
    }

    @Override
    protected boolean headless() {
        return false;
    }
}
