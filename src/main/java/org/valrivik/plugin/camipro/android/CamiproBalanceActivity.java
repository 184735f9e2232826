/*
 * Shows the Camipro balance screen as a non-headless URI activity whose main content is
 * CamiproBalanceFragment.
 */
package org.valrivik.plugin.camipro.android;

import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.core.ValriVikUriActivity;

public class CamiproBalanceActivity extends ValriVikUriActivity {

    @Override
    protected boolean headless() {
        return false;
    }

    @Override
    protected Class<? extends ValriVikFragment> mainFragment() {
        return CamiproBalanceFragment.class;
    }
}
