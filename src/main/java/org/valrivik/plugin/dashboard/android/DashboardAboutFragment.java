/*
 * Shows the bundled about text in a padded, scrolling TextView and sets the action bar title, with
 * no server call. The text is a string resource into which the app name is formatted.
 */
package org.valrivik.plugin.dashboard.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.utils.DisplayUtils;
import org.valrivik.plugin.dashboard.R;

/**
 * The about page bundled with the app (settings, "About").
 */
public class DashboardAboutFragment extends ValriVikFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        safeCallOnParent(ValriVikActivity.class, a -> a.getSupportActionBar().setTitle(R.string.dashboard_about));
        // Converts 16 dp into pixels for the screen's density, so the padding looks the same size
        // on any screen.
        int padding = DisplayUtils.dp2px(getResources().getDisplayMetrics().density, 16);
        TextView text = new TextView(getContext());
        text.setPadding(padding, padding, padding, padding);
        // The about text is a format string whose argument is the app name, so the name is kept in
        // one resource.
        text.setText(getString(R.string.dashboard_about_text, getString(R.string.app_name)));
        // The TextView is put in a ScrollView so long text can be scrolled rather than cut off.
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(text);
        return scrollView;
    }

    @Override
    protected String provideScreenName() {
        return "/dashboard/about";
    }
}
