/*
 * Redirects straight to the survey login page: on creation it opens the configured survey_auth_url
 * through the parent activity, then finishes that activity, so this fragment never shows a view.
 */
package org.valrivik.plugin.authentication.android;

import android.os.Bundle;

import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikFragment;

public class SurveyLoginFragment extends ValriVikFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // open the survey login page and close this screen
        safeCallOnParent(ValriVikActivity.class, p -> {
            p.openUrl(getString("survey_auth_url"));
            p.finish();
        });
    }
}
