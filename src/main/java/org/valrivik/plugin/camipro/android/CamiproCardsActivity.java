/*
 * Declares a URI-launchable activity whose main fragment is CamiproCardsFragment, with headless()
 * returning false.
 */
package org.valrivik.plugin.camipro.android;

import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.core.ValriVikUriActivity;

public class CamiproCardsActivity extends ValriVikUriActivity {


    //*******************************************************************************************//
    // Activity lifecycle
    //*******************************************************************************************//


    @Override
    protected Class<? extends ValriVikFragment> mainFragment() { return CamiproCardsFragment.class; }

    @Override
    protected boolean headless() { return false; }
}
