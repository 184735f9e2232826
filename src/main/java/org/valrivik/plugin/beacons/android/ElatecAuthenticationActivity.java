/*
 * Screen whose main fragment is ElatecAuthenticationFragment, with headless() answering false.
 */
package org.valrivik.plugin.beacons.android;

import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.core.ValriVikUriActivity;

public class ElatecAuthenticationActivity extends ValriVikUriActivity {
    @Override
    protected Class<? extends ValriVikFragment> mainFragment() {
        return ElatecAuthenticationFragment.class;
    }

    @Override
    protected boolean headless() {
        return false;
    }
}
