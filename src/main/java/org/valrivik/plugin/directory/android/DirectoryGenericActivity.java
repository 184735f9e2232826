/*
 * Activity that shows DirectoryGenericFragment as its main fragment and otherwise keeps
 * ValriVikUriActivity's behavior.
 */
package org.valrivik.plugin.directory.android;

import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.core.ValriVikUriActivity;

public class DirectoryGenericActivity extends ValriVikUriActivity {

    @Override
    protected Class<? extends ValriVikFragment> mainFragment() {
        return DirectoryGenericFragment.class;
    }
}
