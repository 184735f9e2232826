/*
 * Fetches the folder tabs from the server on each resume, shows one tab per entry with its badge,
 * and puts a CommunicationMessagesFragment for the selected folder in the body. The folder shown
 * is kept in folder, saved by its int value across recreation, and chosen again when tabs are
 * rebuilt; otherwise the first tab wins. Subscriptions are cleared on pause and before each fetch,
 * so at most one tabs request is observed at a time.
 */
package org.valrivik.plugin.communication.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.plugin.communication.R;
import org.valrivik.plugin.communication.thrift.CommMessageFolder;
import org.valrivik.plugin.communication.thrift.CommTab;
import org.valrivik.plugin.communication.thrift.CommTabsReply;
import org.valrivik.plugin.communication.thrift.CommunicationServiceClient;

import rx.subscriptions.CompositeSubscription;

/**
 * The folders (inbox, sent, archive, drafts) as the server lists them in tabs, each shown by a CommunicationMessagesFragment.
 */
public class CommunicationMainFragment extends ValriVikFragment {
    private static final String STATE_FOLDER = "FOLDER";

    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private CommunicationMainWorker worker;
    private TabLayout tabLayout;
    private FrameLayout body;
    /**
     * Folder last shown; null until the first tabs reply unless restored from saved state.
     */
    private CommMessageFolder folder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        worker = createOrGetWorker(this, CommunicationMainWorker.class);
        if (savedInstanceState != null) {
            // Restored so showTabs can reselect the folder the user had open.
            folder = CommMessageFolder.findByValue(savedInstanceState.getInt(STATE_FOLDER));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        tabLayout = new TabLayout(getContext());
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        layout.addView(tabLayout);
        body = new FrameLayout(getContext());
        body.setId(R.id.communication_main_body);
        layout.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (folder != null) {
            outState.putInt(STATE_FOLDER, folder.value);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTabs();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping subscriptions here keeps a late reply from rebuilding tabs while the fragment
        // is paused.
        subscriptions.clear();
    }

    private void updateTabs() {
        subscriptions.clear();
        ObservableThriftCall<CommTabsReply> call = worker.methodCall(CommunicationServiceClient.GetCommTabsCall.class, "tabs");
        call.invalidateCache();
        subscriptions.add(call.subscribeToData(new RequestObserver<CommTabsReply>() {
            @Override
            public void onErrorRetry() {
                // A retry runs updateTabs again, which clears the failed subscription before
                // adding a new one.
                updateTabs();
            }

            @Override
            public void onEmit(CommTabsReply reply) {
                showTabs(reply);
            }
        }));
    }

    private void showTabs(CommTabsReply reply) {
        // The listener is removed first so that clearing and re-adding tabs does not reach it and
        // switch folders or track selections.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.removeAllTabs();
        // With no tabs, the bar stays empty and the body keeps whatever it showed.
        if (reply.tabs.isEmpty()) {
            return;
        }
        // First tab by default; the loop switches to the saved folder if it is among the tabs.
        // With tabs SENT, ARCHIVE and folder ARCHIVE, ARCHIVE is picked; with folder DRAFTS, SENT
        // is.
        CommMessageFolder selected = reply.tabs.get(0).type;
        for (CommTab tab : reply.tabs) {
            String title = getString(titleOf(tab.type)) + (tab.badge == null ? "" : " (" + tab.badge + ")");
            tabLayout.addTab(tabLayout.newTab().setText(title).setTag(tab.type), false);
            if (tab.type == folder) {
                selected = folder;
            }
        }
        // Tags hold enum constants, so identity comparison finds the matching tab.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            if (tabLayout.getTabAt(i).getTag() == selected) {
                tabLayout.selectTab(tabLayout.getTabAt(i));
            }
        }
        // Called directly because the listener is attached only afterwards.
        showFolder(selected);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                trackEvent("SelectFolder", tab.getTag().toString());
                showFolder((CommMessageFolder) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void showFolder(CommMessageFolder newFolder) {
        // No change when that folder's fragment is already in the body, as on a resume with the
        // same folder.
        if (newFolder == folder && getChildFragmentManager().findFragmentById(body.getId()) != null) {
            return;
        }
        folder = newFolder;
        // commitNow applies the swap at once, so the body holds the new fragment before this
        // returns.
        getChildFragmentManager().beginTransaction()
                .replace(body.getId(), CommunicationMessagesFragment.newInstance(newFolder)).commitNow();
    }

    private static int titleOf(CommMessageFolder folder) {
        switch (folder) {
            case SENT:
                return R.string.communication_sent_tab;
            case ARCHIVE:
                return R.string.communication_archive_tab;
            case DRAFTS:
                return R.string.communication_draft_tab;
            // Any other folder gets the inbox title.
            default:
                return R.string.communication_inbox_tab;
        }
    }

    @Override
    protected String provideScreenName() {
        return "/communication";
    }
}
