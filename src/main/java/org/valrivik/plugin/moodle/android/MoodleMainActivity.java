package org.valrivik.plugin.moodle.android;

import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.core.ValriVikUriActivity;

/** Hosts the course list; the fragment brings its own toolbar. */
public class MoodleMainActivity extends ValriVikUriActivity {

    @Override
    protected Class<? extends ValriVikFragment> mainFragment() {
        return MoodleMainFragment.class;
    }
}
