/*
 * Deprecated activity that shows DirectoryMainFragment and overrides headless() to return false.
 */
package org.valrivik.plugin.directory.android;

import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.core.ValriVikUriActivity;

@Deprecated
public class DirectoryMainActivity extends ValriVikUriActivity {

    @Override
    protected Class<? extends ValriVikFragment> mainFragment() {
        return DirectoryMainFragment.class;
    }

    @Override
    protected boolean headless() {
        return false;
    }
}
