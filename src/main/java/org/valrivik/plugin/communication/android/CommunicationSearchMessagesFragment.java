/*
 * Searches the user's messages and lists the matches in a pull-to-refresh list under a search bar.
 * The query starts from the "q" parameter of the DATA_URI argument and is replaced by the saved
 * query after re-creation. While resumed, text typed in the bar is debounced and stored in
 * mSearchQuery, and updateDisplay runs a SearchCommMessages call on the worker. The reply becomes
 * banner rows followed by either the matches or a "no match" row. Pull-to-refresh and refresh
 * broadcasts rerun the search with the cache invalidated, while typed changes may reuse a cached
 * reply.
 */
package org.valrivik.plugin.communication.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.javatuples.Triplet;
import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.platform.android.rx.TextObserver;
import org.valrivik.platform.android.ui.Baker;
import org.valrivik.platform.android.ui.CellDefiner;
import org.valrivik.platform.android.ui.ColorfulSwipeRefreshLayout;
import org.valrivik.platform.android.ui.RecyclerAdapter;
import org.valrivik.platform.android.utils.StringUtils;
import org.valrivik.plugin.communication.R;
import org.valrivik.plugin.communication.android.ui.CommBannerCellDefiner;
import org.valrivik.plugin.communication.android.ui.MessageCellDefiner;
import org.valrivik.plugin.communication.thrift.CommEntriesReply;
import org.valrivik.plugin.communication.thrift.CommIdentifiableEntry;
import org.valrivik.plugin.communication.thrift.CommSearchRequest;
import org.valrivik.plugin.communication.thrift.CommTappableText;
import org.valrivik.plugin.communication.thrift.CommunicationServiceClient;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Shows the results of a search through the user's messages.
 */
public class CommunicationSearchMessagesFragment extends ValriVikFragment {

    /**
     * Bundle key under which the current query survives re-creation, for example on rotation.
     */
    private static final String STATE_SEARCH_QUERY = "SEARCH_QUERY";

    /**
     * Row kinds held as the first Triplet value; they only need to match the cell definers
     * registered on mAdapter.
     */
    private static final int CELL_TYPE_MESSAGE_ENTRY = 0;
    private static final int CELL_TYPE_NO_MESSAGE = 1;
    private static final int CELL_TYPE_BANNER = 2;

    private static final String STATE_RECYCLER_VIEW = "RECYCLER_VIEW";

    private final CompositeSubscription mSubscriptions = new CompositeSubscription();
    /**
     * Kept apart from mSubscriptions so updateDisplay can cancel searches without dropping the
     * search-bar listener.
     */
    private final CompositeSubscription mSearchBarSubscription = new CompositeSubscription();

    private LocalBroadcastManager mBroadcastManager;
    private BroadcastReceiver mRefreshReceiver;

    private CommunicationMainWorker mWorker = null;

    private RecyclerView mRecyclerView = null;
    private RecyclerAdapter<Triplet<Integer, CommIdentifiableEntry, CommTappableText>> mAdapter;
    private ColorfulSwipeRefreshLayout mPullRefreshLayout = null;

    /**
     * Starts empty rather than null, because updateDisplay calls isEmpty on it and an empty query
     * means no search.
     */
    private String mSearchQuery = "";

    private View mMainView;
    private InputMethodManager mInputMethodManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Load the worker */
        mWorker = createOrGetWorker(this, CommunicationMainWorker.class);

        Bundle bundleData = getArguments();
        if (bundleData != null) {
            Uri dataUri = bundleData.getParcelable("DATA_URI");
            if (dataUri != null && dataUri.getQueryParameter("q") != null) {
                mSearchQuery = dataUri.getQueryParameter("q");
            }
        }

        // Retrieve the original query keywords if the instance is restored (eg: rotation)
        if (savedInstanceState != null) {
            // A saved query takes precedence over the URI's "q" value; a missing saved value
            // leaves the URI query in place.
            String storedQuery = savedInstanceState.getString(STATE_SEARCH_QUERY);
            mSearchQuery = storedQuery != null ? storedQuery : mSearchQuery;
        }

        setHasOptionsMenu(true);

        safeCallOnParent(ValriVikActivity.class,
                activity -> {
                    activity.setTitle("");
                    // The interceptor reads mInputMethodManager only when back is pressed, so
                    // assigning that field a few lines later is enough.
                    activity.setBackButtonInterceptor(() -> {
                        mInputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                        return false;
                    });
                });

        // Used to show and hide the keyboard
        mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        mBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        // Unlike the folder list, this receiver ignores the broadcast's folder parameter: any
        // refreshFolder broadcast refreshes the search results.
        mRefreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (isResumed()) {
                    // Pull-to-refresh and broadcasts pass true, so the search bypasses any cached
                    // reply.
                    updateDisplay(true);
                } else {
                    CommSearchRequest request = new CommSearchRequest.Builder().query(mSearchQuery).build();
                    ObservableThriftCall<CommEntriesReply> observable =
                            mWorker.methodCall(CommunicationServiceClient.SearchCommMessagesCall.class, request);
                    // When not resumed, only the cache entry for the current query is invalidated;
                    // the next updateDisplay fetches it again.
                    observable.invalidateCache();
                }
            }
        };
        mBroadcastManager.registerReceiver(mRefreshReceiver,
                intentFilterForSilentUri("refreshFolder"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_RECYCLER_VIEW, mRecyclerView.getLayoutManager().onSaveInstanceState());
        // Scroll position and query are saved together; onCreate and onCreateView read them back.
        outState.putString(STATE_SEARCH_QUERY, mSearchQuery);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup views
        mMainView = inflater.inflate(R.layout.sdk_search_layout, container, false);
        // The results list lives inside the container provided by the shared search layout, below
        // its search bar.
        ViewGroup listViewContainer = (ViewGroup) mMainView.findViewById(R.id.sdk_search_result_container);

        mRecyclerView = new RecyclerView(getContext());

        // Pull refresh layout
        mPullRefreshLayout = new ColorfulSwipeRefreshLayout(getContext());
        mPullRefreshLayout.addView(mRecyclerView);
        mPullRefreshLayout.setOnRefreshListener(() -> updateDisplay(true));

        listViewContainer.addView(mPullRefreshLayout);

        // Adapter setup
        mAdapter = new RecyclerAdapter<>();
        mAdapter.setCellDefinerForType(CELL_TYPE_MESSAGE_ENTRY,
                new MessageCellDefiner<>(this, Triplet::getValue1));
        mAdapter.setCellDefinerForType(CELL_TYPE_BANNER, new CommBannerCellDefiner<>(
                this, Triplet::getValue2));
        mAdapter.setCellDefinerForType(CELL_TYPE_NO_MESSAGE,
                new CellDefiner<>(Baker.of(R.layout.sdk_2_no_results), (t, v) -> {
                    TextView view = (TextView) v;
                    view.setText(R.string.sdk_no_match_found);
                }));
        mAdapter.setViewTypeMapper(Triplet::getValue0);

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        mRecyclerView.setLayoutManager(layoutManager);

        // Search bar's input and reset button
        final EditText inputSearch = (EditText) mMainView.findViewById(R.id.sdk_search_bar_input_text);
        final ImageView resetButton = (ImageView) mMainView.findViewById(R.id.sdk_search_bar_reset_button);

        inputSearch.setHint(R.string.communication_search_messages_hint);

        // The box is prefilled only when there is a non-empty starting query.
        if (StringUtils.treatEmptyAsNull(mSearchQuery) != null) {
            inputSearch.setText(mSearchQuery);
        }

        // The reset button clears the text and shows the keyboard. Tapping the input only focuses
        // it and shows the keyboard.
        resetButton.setOnClickListener(v -> initializeSearch(true, true, mMainView));
        inputSearch.setOnClickListener(v -> initializeSearch(false, true, mMainView));
        inputSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Hide soft keyboard when IME "Search" button is pressed
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                inputSearch.clearFocus();
                mInputMethodManager.hideSoftInputFromWindow(inputSearch.getWindowToken(), 0);
                return true;
            }

            return false;
        });

        //Hide keyboard when listview is scrolled
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Clearing focus along with hiding the keyboard stops the input from keeping
                    // focus while the list is dragged.
                    inputSearch.clearFocus();
                    mInputMethodManager.hideSoftInputFromWindow(recyclerView.getWindowToken(), 0);
                }
            }
        });

        if (savedInstanceState != null) {
            Parcelable recyclerViewState = savedInstanceState.getParcelable(STATE_RECYCLER_VIEW);
            // Applied directly, unlike the folder list, which posts the restore.
            mRecyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
        }

        return mMainView;
    }

    /**
     * Focuses the search input and, on request, empties it and shows the keyboard. Emptying the
     * text causes a text change event, which leads to an empty query and an empty result list.
     */
    private void initializeSearch(boolean invalidateQuery, boolean setKeyboardVisible, View rootView) {
        EditText inputSearch = (EditText) rootView.findViewById(R.id.sdk_search_bar_input_text);
        inputSearch.requestFocus();

        CharSequence queryText = inputSearch.getText();
        // The text is reset only when something is there, so an already empty box does not fire a
        // redundant change event.
        if (invalidateQuery && !queryText.toString().isEmpty()) {
            inputSearch.setText("");
        }

        if (setKeyboardVisible)
            mInputMethodManager.showSoftInput(inputSearch, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onResume() {
        super.onResume();

        final EditText inputSearch = (EditText) mMainView.findViewById(R.id.sdk_search_bar_input_text);
        final ImageView resetButton = (ImageView) mMainView.findViewById(R.id.sdk_search_bar_reset_button);

        // Subscribed on every resume and cleared in onPause, so only one listener is active at a
        // time.
        mSearchBarSubscription.add(RxTextView.textChangeEvents(inputSearch)
                .debounce(400, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TextObserver(query -> {
                    this.mSearchQuery = query;

                    // An empty query hides the reset button and refocuses the input with the
                    // keyboard shown.
                    if (query.isEmpty()) {
                        resetButton.setVisibility(View.GONE);
                        initializeSearch(false, true, mMainView);
                    } else {
                        resetButton.setVisibility(View.VISIBLE);
                    }

                    // Typed changes pass false, so a cached reply for the same query can be
                    // reused.
                    updateDisplay(false);
                })));

        // Runs the search for the current query at once, without waiting for the first debounced
        // text event.
        updateDisplay(false);
    }

    private void updateDisplay(boolean invalidateCache) {
        // Empty query
        if (mSearchQuery.isEmpty()) {
            mSubscriptions.clear();
            mAdapter.setItems(Collections.emptyList());
            mAdapter.notifyDataSetChanged();
            return;
        }

        mSubscriptions.clear();

        CommSearchRequest request = new CommSearchRequest.Builder().query(mSearchQuery).build();
        ObservableThriftCall<CommEntriesReply> observable =
                mWorker.methodCall(CommunicationServiceClient.SearchCommMessagesCall.class, request);

        // Retries search again with the query that is current at retry time, not necessarily the
        // one that failed.
        RequestObserver<CommEntriesReply> requestObserver = new RequestObserver<CommEntriesReply>() {
            @Override
            public void onErrorRetry() {
                updateDisplay(false);
            }

            @Override
            public void onEmit(CommEntriesReply emit) {
                // Add the banners to the list followed by the messages
                List<Triplet<Integer, CommIdentifiableEntry, CommTappableText>> dataList = new LinkedList<>();
                // Banners come first. Then either the "no match" row or one row per entry, never
                // both: one banner and three entries give BANNER, ENTRY, ENTRY, ENTRY.
                for (CommTappableText commTappableText : emit.banners)
                    dataList.add(new Triplet<>(CELL_TYPE_BANNER, null, commTappableText));

                if (emit.entries.isEmpty()) {
                    dataList.add(new Triplet<>(CELL_TYPE_NO_MESSAGE, null, null));
                } else {
                    for (CommIdentifiableEntry commIdentifiableEntry : emit.entries)
                        dataList.add(new Triplet<>(CELL_TYPE_MESSAGE_ENTRY, commIdentifiableEntry, null));
                }

                mAdapter.setItems(dataList);
                mAdapter.notifyDataSetChanged();
            }
        };

        // Subscribing the working-state glue links the pull-refresh spinner to the call.
        mSubscriptions.add(observable.subscribeToWorkingStateChange(
                ObservableThriftCall.getGlueFor(mPullRefreshLayout)));

        // The cache is invalidated only when asked, before the data subscription.
        if (invalidateCache)
            observable.invalidateCache();
        mSubscriptions.add(observable.subscribeToData(requestObserver));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBroadcastManager.unregisterReceiver(mRefreshReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both the search results and the search-bar listener are cancelled, so no search starts
        // while paused; onResume sets both up again.
        mSubscriptions.clear();
        mSearchBarSubscription.clear();
    }

    @Override
    protected String provideScreenName() {
        return "/communication/searchMessages";
    }

}
