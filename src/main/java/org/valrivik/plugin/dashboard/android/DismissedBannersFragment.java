/*
 * Lists the banners the user dismissed from the home screen, taken from the fragment's arguments,
 * so each can be opened again. The list is filled once when the view is created and is not
 * reloaded from the server.
 */
package org.valrivik.plugin.dashboard.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.ui.BannerCellDefiner;
import org.valrivik.platform.android.ui.RecyclerAdapter;
import org.valrivik.plugin.dashboard.R;
import org.valrivik.plugin.dashboard.thrift.DashboardBanner;

/**
 * The banners the user dismissed from the home screen (settings, "Dismissed banners"), to read them again.
 */
public class DismissedBannersFragment extends ValriVikFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        safeCallOnParent(ValriVikActivity.class, a -> a.getSupportActionBar().setTitle(R.string.dashboard_dismissed_banners));
        // Passes null as the dismiss action, as these banners are already dismissed; a tap opens
        // the banner's URL.
        RecyclerAdapter<DashboardBanner> adapter = new RecyclerAdapter<>(new BannerCellDefiner<>(b -> b.text, b -> {
            trackEvent("OpenBanner", b.id);
            safeCallOnParent(ValriVikActivity.class, a -> a.openUrl(b.url));
        }, null));
        // Reads the list stored under DashboardSettingsFragment.DISMISSED_BANNERS_KEY;
        // requireArguments throws if the fragment has no arguments.
        adapter.setItems(requireArguments().getParcelableArrayList(DashboardSettingsFragment.DISMISSED_BANNERS_KEY));
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    protected String provideScreenName() {
        return "/dashboard/dismissedBanners";
    }
}
