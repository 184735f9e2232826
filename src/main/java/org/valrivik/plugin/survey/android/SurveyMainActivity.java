/*
 * Names SurveyMainFragment as the main fragment this activity hosts, and answers false to the base
 * class's headless query.
 */
package org.valrivik.plugin.survey.android;

import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.core.ValriVikUriActivity;

/*
 * Main activity of the Survey plugin, hosting SurveyMainFragment.
 */
public class SurveyMainActivity extends ValriVikUriActivity {

	@Override
	protected Class<? extends ValriVikFragment> mainFragment() {
		return SurveyMainFragment.class;
	}

	@Override
	protected boolean headless() {
		return false;
	}
}
