/*
 * Opens an activity whose main content is IsaGradesFragment, with headless() returning false.
 */
package org.valrivik.plugin.isacademia.android;

import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.core.ValriVikUriActivity;

public class IsaGradesActivity extends ValriVikUriActivity {
    @Override
    protected Class<? extends ValriVikFragment> mainFragment() {
        return IsaGradesFragment.class;
    }

    @Override
    protected boolean headless() {
        return false;
    }
}
