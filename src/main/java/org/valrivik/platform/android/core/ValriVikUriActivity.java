package org.valrivik.platform.android.core;

import android.content.Intent;
import android.os.Bundle;

/**
 * A plugin screen opened by its URI: hosts mainFragment() and hands it the URI (DATA_URI) and the intent's action.
 * Opened from a push notification, it tracks the notification's event (EXTRA_TRACK_EVENT, EXTRA_TRACK_LABEL).
 */
public abstract class ValriVikUriActivity extends ValriVikActivity {

    protected abstract Class<? extends ValriVikFragment> mainFragment();

    /**
     * @return true when the fragment brings its own toolbar, if any
     */
    protected boolean headless() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String trackEvent = getIntent().getStringExtra("EXTRA_TRACK_EVENT");
        if (savedInstanceState == null && trackEvent != null) {
            GlobalContext.trackEvent(trackEvent, getIntent().getStringExtra("EXTRA_TRACK_LABEL"));
        }
        hostFragment(mainFragment(), mainFragmentArgs(), headless(), savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showFragment(mainFragment(), mainFragmentArgs());
    }

    private Bundle mainFragmentArgs() {
        Bundle args = new Bundle();
        args.putParcelable("DATA_URI", getIntent().getData());
        args.putString("INTENT_ACTION", getIntent().getAction());
        args.putString(ValriVikFragment.ARG_VARIANT_KEY, getVariant());
        return args;
    }
}
