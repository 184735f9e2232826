/*
 * Opens the message search screen from a URI, with CommunicationSearchMessagesFragment as its only
 * content, and returns false from headless.
 */
package org.valrivik.plugin.communication.android;

import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.core.ValriVikUriActivity;

public class CommunicationSearchMessagesActivity extends ValriVikUriActivity {
    @Override
    protected Class<? extends ValriVikFragment> mainFragment() {
        return CommunicationSearchMessagesFragment.class;
    }

    @Override
    protected boolean headless() {
        return false;
    }
}
