/*
 * Uses SecondFactorFragment as the main fragment of a URI-based activity and returns false from
 * headless().
 */
package org.valrivik.plugin.authentication.android;

import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.core.ValriVikUriActivity;

public class SecondFactorActivity extends ValriVikUriActivity {

    @Override
    protected Class<? extends ValriVikFragment> mainFragment() {
        return SecondFactorFragment.class;
    }

    @Override
    protected boolean headless() {
        return false;
    }
}
