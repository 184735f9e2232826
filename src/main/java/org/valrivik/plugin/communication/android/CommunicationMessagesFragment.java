/*
 * Shows the messages of one folder in a pull-to-refresh list, with a compose button and a
 * folder-specific title and empty-state text. The folder comes from the fragment arguments written
 * by newInstance. Each onResume, pull-to-refresh or matching refresh broadcast calls
 * updateDisplay, which asks the worker for the folder's messages. It then turns the reply into
 * typed Triplet rows: cell type, message entry and banner text. The same reply decides whether the
 * button is shown and which action-bar items buildOptionsMenu installs. Subscriptions live in
 * mSubscriptions and are cleared on pause and before each new request.
 */
package org.valrivik.plugin.communication.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Stream;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.LinkedList;
import java.util.List;

import org.javatuples.Triplet;
import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.platform.android.ui.Baker;
import org.valrivik.platform.android.ui.CellDefiner;
import org.valrivik.platform.android.ui.ColorfulSwipeRefreshLayout;
import org.valrivik.platform.android.ui.RecyclerAdapter;
import org.valrivik.platform.android.utils.ButtonUtils;
import org.valrivik.platform.android.utils.ThemeUtils;
import org.valrivik.plugin.communication.R;
import org.valrivik.plugin.communication.android.ui.CommBannerCellDefiner;
import org.valrivik.plugin.communication.android.ui.MessageCellDefiner;
import org.valrivik.plugin.communication.thrift.CommEntriesReply;
import org.valrivik.plugin.communication.thrift.CommIdentifiableEntry;
import org.valrivik.plugin.communication.thrift.CommMessageFolder;
import org.valrivik.plugin.communication.thrift.CommMessagesRequest;
import org.valrivik.plugin.communication.thrift.CommTappableText;
import org.valrivik.plugin.communication.thrift.CommunicationServiceClient;

import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Lists the messages of the selected folder (inbox, sent, archive or drafts)
 * using a RecyclerView.
 * <p>
 * Based on the selected tab, the parent's title is changed to represent
 * the type of messages displayed by that controller.
 */
public class CommunicationMessagesFragment extends ValriVikFragment {

    /**
     * Row kinds stored as the first Triplet value; setViewTypeMapper uses them to pick the
     * matching cell definer in onCreateView.
     */
    private static final int CELL_TYPE_MESSAGE_ENTRY = 0;
    private static final int CELL_TYPE_BANNER = 1;
    private static final int CELL_TYPE_NO_MESSAGE = 2;

    /**
     * Bundle key for the layout manager's scroll state, written in onSaveInstanceState and read
     * back in onCreateView.
     */
    private static final String STATE_RECYCLER_VIEW = "RECYCLER_VIEW";

    /**
     * Set in onCreate from the ARG_SELECTED_FOLDER argument. The title switch, empty-state text,
     * request and screen name all read it, so the fragment is meant to be built through
     * newInstance.
     */
    private CommMessageFolder mSelectedFolder;

    private static final String ARG_SELECTED_FOLDER = "SELECTED_FOLDER";

    /**
     * Holds the worker subscriptions of the current updateDisplay call, so they can be dropped
     * together when a new request starts or the fragment pauses.
     */
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    private LocalBroadcastManager mBroadcastManager;
    private BroadcastReceiver mRefreshReceiver;

    private InputMethodManager mInputMethodManager;

    /**
     * Shared with the refresh receiver and updateDisplay; both build the same GetCommMessages
     * request on it.
     */
    private CommunicationMainWorker mWorker = null;

    private RecyclerView mRecyclerView = null;
    private ColorfulSwipeRefreshLayout mPullRefreshLayout = null;

    private FloatingActionButton mFab;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param folder The folder the new instance will display.
     * @return A new instance of fragment CommunicationMessagesFragment.
     */
    public static CommunicationMessagesFragment newInstance(CommMessageFolder folder) {
        Bundle args = new Bundle();
        // The folder is stored as its numeric value and turned back into the enum with findByValue
        // in onCreate.
        args.putInt(ARG_SELECTED_FOLDER, folder.value);
        CommunicationMessagesFragment fragment = new CommunicationMessagesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
            mSelectedFolder = CommMessageFolder.findByValue(getArguments().getInt(ARG_SELECTED_FOLDER));

        // The worker is fetched before the receiver is registered, because the receiver uses it
        // when a broadcast arrives while the fragment is not resumed.
        mWorker = createOrGetWorker(this, CommunicationMainWorker.class);

        mBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        mRefreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The refresh broadcast carries its target as a URI extra whose optional "folder"
                // query parameter names the folder to refresh.
                Uri uri = intent.getParcelableExtra("SILENT_URI");

                // Only update the currently displayed folder
                String folder = uri.getQueryParameter("folder");
                // A broadcast without a folder parameter refreshes every folder. One naming
                // another folder is ignored: with INBOX selected, folder=SENT returns here, while
                // folder=INBOX or no parameter goes on.
                if (folder != null && !mSelectedFolder.name().equals(folder)) {
                    return;
                }

                // A resumed fragment refetches at once. Otherwise only the cached reply is
                // invalidated, so the fetch happens on the next updateDisplay.
                if (isResumed()) {
                    updateDisplay();
                } else {
                    CommMessagesRequest request = new CommMessagesRequest.Builder().folder(mSelectedFolder).build();
                    ObservableThriftCall<CommEntriesReply> observable =
                            mWorker.methodCall(CommunicationServiceClient.GetCommMessagesCall.class, request);
                    observable.invalidateCache();
                }
            }
        };
        // Registered in onCreate and unregistered in onDestroy, so the receiver lives as long as
        // the fragment instance, across view re-creation and pauses.
        mBroadcastManager.registerReceiver(mRefreshReceiver,
                intentFilterForSilentUri("refreshFolder"));

        //Hide keyboard when listview is scrolled
        mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        setHasOptionsMenu(true);
    }

    /* Saving the recycler view's state in order to restore the list's scroll position */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Depends on onCreateView having built mRecyclerView and its layout manager.
        outState.putParcelable(STATE_RECYCLER_VIEW, mRecyclerView.getLayoutManager().onSaveInstanceState());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The FrameLayout stacks the refresh layout and then the FAB; the FAB is added later, so
        // it draws above the list.
        FrameLayout ll = new FrameLayout(getContext());

        mRecyclerView = new RecyclerView(getContext());

        // SwipeRefreshLayout
        mPullRefreshLayout = new ColorfulSwipeRefreshLayout(getContext());
        mPullRefreshLayout.addView(mRecyclerView);

        mPullRefreshLayout.setOnRefreshListener(this::updateDisplay);

        ll.addView(mPullRefreshLayout);

        // FloatingActionButton with a white icon
        mFab = ButtonUtils.createFab(getContext(),
                R.drawable.communication_message_plus,
                ThemeUtils.getThemeAccentColor(getContext()),
                Color.WHITE);
        mFab.setContentDescription(getString(R.string.communication_compose_message));
        // Stays hidden until a reply supplies addButtonUrl in updateDisplay.
        mFab.hide();

        // Main activity's title
        safeCallOnParent(ValriVikActivity.class, activity -> {
            String title;
            // Folder-specific action-bar title, applied only through safeCallOnParent when the
            // parent is a ValriVikActivity; an unknown folder logs an error and sets an empty
            // title.
            switch (mSelectedFolder) {
                case SENT:
                    title = getString(R.string.communication_sent_tab);
                    break;
                case INBOX:
                    title = getString(R.string.communication_inbox_tab);
                    break;
                case ARCHIVE:
                    title = getString(R.string.communication_archive_tab);
                    break;
                case DRAFTS:
                    title = getString(R.string.communication_draft_tab);
                    break;
                default:
                    Timber.e("Unidentified message folder");
                    title = "";
            }
            activity.getSupportActionBar().setTitle(title);
        });

        ll.addView(mFab);

        // Adapter setup
        RecyclerAdapter<Triplet<Integer, CommIdentifiableEntry, CommTappableText>> adapter =
                new RecyclerAdapter<>();

        // Message rows take their data from the second Triplet value, the CommIdentifiableEntry.
        MessageCellDefiner<Triplet<Integer, CommIdentifiableEntry, CommTappableText>> msgDefiner =
                new MessageCellDefiner<>(this, Triplet::getValue1);

        // Sets click listeners so that the user is reopened in the draft editor if a draft message is clicked
        if (mSelectedFolder == CommMessageFolder.DRAFTS) {
            // Only in the drafts folder, the main cell binder is replaced so a tap logs an event
            // and opens the compose editor on that draft's id.
            msgDefiner.setMainCellViewBinder((entryTriplet, view) -> {
                final CommIdentifiableEntry commEntry = entryTriplet.getValue1();
                view.setOnClickListener(v -> {
                    trackEvent("OpenMessage", commEntry.id);
                    CommunicationComposeFragment.openEditor(CommunicationMessagesFragment.this,
                            commEntry.id);
                });
            });
        }

        adapter.setCellDefinerForType(CELL_TYPE_MESSAGE_ENTRY, msgDefiner);
        // Banner rows read the third Triplet value, the CommTappableText.
        adapter.setCellDefinerForType(CELL_TYPE_BANNER, new CommBannerCellDefiner<>(this,
                Triplet::getValue2));
        // Empty-state row whose text names the current folder. It is bound only when onEmit adds a
        // CELL_TYPE_NO_MESSAGE row.
        adapter.setCellDefinerForType(CELL_TYPE_NO_MESSAGE,
                new CellDefiner<>(Baker.of(R.layout.sdk_2_no_results), (t, v) -> {
                    TextView view = (TextView) v;
                    switch (mSelectedFolder) {
                        case SENT:
                            view.setText(R.string.communication_no_messages_sent);
                            break;
                        case INBOX:
                            view.setText(R.string.communication_no_messages_inbox);
                            break;
                        case ARCHIVE:
                            view.setText(R.string.communication_no_messages_archive);
                            break;
                        case DRAFTS:
                            view.setText(R.string.communication_no_messages_draft);
                            break;
                        default:
                            Timber.e("Unidentified message folder");
                    }
                }));
        // The first Triplet value decides the view type. Every row built in onEmit must therefore
        // carry one of the three CELL_TYPE constants registered above.
        adapter.setViewTypeMapper(Triplet::getValue0);

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The keyboard is hidden as soon as the user starts dragging the list, not on
                // every scroll tick.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mInputMethodManager.hideSoftInputFromWindow(recyclerView.getWindowToken(), 0);
                }
            }
        });

        if (savedInstanceState != null) {
            // The saved scroll state is restored in a posted runnable rather than immediately, so
            // it is applied after this view setup has returned.
            Parcelable recyclerViewState = savedInstanceState.getParcelable(STATE_RECYCLER_VIEW);
            //noinspection ConstantConditions
            mRecyclerView.post(() -> mRecyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState));
        }

        return ll;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each return to the foreground refetches, because onPause dropped the previous
        // subscriptions.
        updateDisplay();
    }

    /**
     * Cancels any running request, then subscribes a fresh, cache-invalidated GetCommMessages
     * call. Its working state drives the refresh spinner and its reply rebuilds the adapter rows,
     * the FAB and the options menu.
     */
    private void updateDisplay() {
        // Clearing first keeps an earlier request's observer from also writing into the adapter
        // after this one.
        mSubscriptions.clear();

        CommMessagesRequest request = new CommMessagesRequest.Builder().folder(mSelectedFolder).build();
        ObservableThriftCall<CommEntriesReply> observable =
                mWorker.methodCall(CommunicationServiceClient.GetCommMessagesCall.class, request);

        RequestObserver<CommEntriesReply> requestObserver = new RequestObserver<CommEntriesReply>() {
            @Override
            public void onErrorRetry() {
                // A retry simply calls updateDisplay again, which clears this observer's
                // subscriptions before subscribing anew.
                updateDisplay();
            }

            @Override
            public void onEmit(CommEntriesReply emit) {
                // Add the banners to the list followed by the messages
                List<Triplet<Integer, CommIdentifiableEntry, CommTappableText>> dataList = new LinkedList<>();
                Stream.of(emit.banners).forEach(commTappableText ->
                        dataList.add(new Triplet<>(CELL_TYPE_BANNER, null, commTappableText)));

                // With null entries only banners are listed and no empty-state row is added. With
                // two banners and an empty list the rows are BANNER, BANNER, NO_MESSAGE.
                if (emit.entries != null) {
                    Stream.of(emit.entries).forEach(commIdentifiableEntry ->
                            dataList.add(new Triplet<>(CELL_TYPE_MESSAGE_ENTRY, commIdentifiableEntry, null)));

                    if (emit.entries.isEmpty())
                        dataList.add(new Triplet<>(CELL_TYPE_NO_MESSAGE, null, null));
                }

                // The FAB's click handler is replaced on each reply that carries an add URL, so it
                // always opens the latest URL.
                if (emit.addButtonUrl != null) {
                    mFab.setOnClickListener((v) -> {
                        trackEvent("ComposeMessage", null);
                        safeCallOnParent(ValriVikActivity.class,
                                activity -> activity.openUrl(emit.addButtonUrl));
                    });
                    // Show FAB
                    mFab.show();
                }

                // The options menu is rebuilt from every reply, because the settings item depends
                // on notifSettingsUrl.
                buildOptionsMenu(emit.notifSettingsUrl);

                // The cast matches the RecyclerAdapter type installed in onCreateView.
                @SuppressWarnings("unchecked")
                RecyclerAdapter<Triplet<Integer, CommIdentifiableEntry, CommTappableText>>
                        recyclerAdapter = (RecyclerAdapter<Triplet<Integer, CommIdentifiableEntry, CommTappableText>>)
                        mRecyclerView.getAdapter();
                recyclerAdapter.setItems(dataList);
                recyclerAdapter.notifyDataSetChanged();
            }
        };
        // Links the call's working state to the pull-refresh layout, so the spinner follows the
        // request.
        mSubscriptions.add(observable.subscribeToWorkingStateChange(
                ObservableThriftCall.getGlueFor(mPullRefreshLayout)));
        // Invalidating before subscribing makes every updateDisplay fetch fresh data instead of
        // replaying a cached reply.
        observable.invalidateCache();
        mSubscriptions.add(observable.subscribeToData(requestObserver));
    }

    /**
     * Rebuilds the inherited optionsMenuItems list: a settings item when the reply gives a
     * settings URL, then always a search item. It then asks the parent activity to rebuild its
     * menu.
     */
    private void buildOptionsMenu(String notifSettingsUrl) {
        // Cleared first so repeated replies do not pile up duplicate items.
        optionsMenuItems.clear();

        /* add bell/notification settings buttons */
        if (notifSettingsUrl != null) {
            optionsMenuItems.add(item -> {
                item.setIcon(ThemeUtils.tintDrawableWithAccent(getContext(), R.drawable.sdk_settings));
                item.setTitle(R.string.sdk_settings);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setOnMenuItemClickListener(it -> {
                    trackEvent("ShowSettings", null);
                    safeCallOnParent(ValriVikActivity.class,
                            activity -> activity.openUrl(notifSettingsUrl));
                    return true;
                });
            });
        }

        /* add search icon */
        optionsMenuItems.add(item -> {
            int iconRes = R.drawable.sdk_search;
            item.setIcon(ThemeUtils.tintDrawableWithAccent(getContext(), iconRes));
            item.setTitle(R.string.sdk_search);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setOnMenuItemClickListener(it -> {
                trackEvent("Search", null);
                // The search screen is opened as a generic activity hosting
                // CommunicationSearchMessagesFragment, with no arguments.
                safeCallOnParent(ValriVikActivity.class,
                        activity -> activity.startGenericActivity(CommunicationSearchMessagesFragment.class,
                                null, false, false));
                return true;
            });
        });

        // Create the options menu from this at the Activity level.
        safeCallOnParent(ValriVikActivity.class, AppCompatActivity::invalidateOptionsMenu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBroadcastManager.unregisterReceiver(mRefreshReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping the subscriptions stops replies from touching the views while paused; onResume
        // fetches again.
        mSubscriptions.clear();
    }

    @Override
    protected String provideScreenName() {
        // The screen name is the folder's enum name in lower case, for example INBOX gives
        // "/communication/inbox".
        return "/communication/" + mSelectedFolder.name().toLowerCase();
    }

}
