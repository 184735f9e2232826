package org.valrivik.platform.android.core;

import android.os.Bundle;

/**
 * Starts a new task for a URI opened with ?createStack: this first activity of the task opens the URI and leaves.
 */
public class Trampoline extends ValriVikActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openUrl(getIntent().getStringExtra("EXTRA_OPENURL_KEY"));
        finish();
    }
}
