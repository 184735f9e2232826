/*
 * Runs a directory search screen. Debounced text changes in the search bar drive server search
 * calls through a worker, and one RecyclerView shows either the matching people or the stored
 * history of viewed people. Each list item is a Pair of a cell-type constant and a
 * DirectoryPerson, and the type picks the cell layout. When there is no query on resume, a fixed
 * sentinel query is sent, and its reply switches the list to history. mSearchQuery,
 * mPaginationTokenString and mResponseWrapper are shared by the search observer, updateDisplay and
 * showSearchResults, so each loaded page is appended to the last first-page response.
 */
package org.valrivik.plugin.directory.android;

import android.app.Activity;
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Consumer;
import com.google.android.material.button.MaterialButton;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.javatuples.Pair;
import org.valrivik.platform.android.core.GlobalContext;
import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.platform.android.io.ServerResponseWrapper;
import org.valrivik.platform.android.ui.Baker;
import org.valrivik.platform.android.ui.CellDefiner;
import org.valrivik.platform.android.ui.ColorfulSwipeRefreshLayout;
import org.valrivik.platform.android.ui.RecyclerAdapter;
import org.valrivik.platform.android.utils.DisplayUtils;
import org.valrivik.platform.android.utils.ObservableInterfaceGlue;
import org.valrivik.platform.android.utils.StringUtils;
import org.valrivik.plugin.directory.R;
import org.valrivik.plugin.directory.thrift.DirectoryPerson;
import org.valrivik.plugin.directory.thrift.DirectorySearchRequest;
import org.valrivik.plugin.directory.thrift.DirectorySearchResponse;
import org.valrivik.plugin.directory.thrift.DirectoryServiceClient;
import org.valrivik.plugin.directory.thrift.DirectoryStatusCode;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Main Fragment for the Directory plugin.
 */
@Deprecated
public class DirectoryMainFragment extends ValriVikFragment {

    /**
     * Cell-type keys returned by the view-type mapper. Type 0 is never passed to
     * setCellDefinerForType, so person cells depend on the definer given to the adapter
     * constructor.
     */
    private static final int CELL_TYPE_DIRECTORY_ENTRY = 0;
    private static final int CELL_TYPE_NO_RESULT = 1;
    private static final int CELL_TYPE_LOAD_MORE = 2;
    private static final int CELL_TYPE_RECENT_ENTRY = 3;
    private static final int CELL_TYPE_LOAD_ERROR = 4;
    private static final int CELL_TYPE_CLEAR_ALL = 5;

    /**
     * Bundle keys used to keep the query and the layout manager's scroll state when the fragment
     * is recreated.
     */
    private static final String STATE_SEARCH_QUERY_KEY = "STATE_SEARCH_QUERY_KEY";
    private static final String STATE_RECYCLERVIEW_KEY = "STATE_RECYCLERVIEW_KEY";

    // IMPORTANT: the name is set to a random string so that it's impossible
    // for it to clash with a real person name.
    private static final String DUMMY_REQUEST = "oOnbczpSbGAa0cEOWiY0jWjniHDtx3RJS0af0KwU9PIQZHCBRpGwcN90wqJtlBvzrdoZAndpnwUke0JQFpBGm6sfQ3KGybOK43n6";

    /**
     * mWorker issues the search calls, and mStorage holds the viewed-person history that is read
     * by showHistory and written on clicks.
     */
    private DirectoryMainWorker mWorker;
    protected DirectoryMainStorage mStorage = null;

    /**
     * mSubscriptions holds the current search call's subscriptions and is cleared before every new
     * call and on pause. mSearchBarSubscription is the text-change stream, which is created again
     * in each onResume.
     */
    private CompositeSubscription mSubscriptions = new CompositeSubscription();
    private Subscription mSearchBarSubscription = null;

    /**
     * mSearchQuery is the text sent to the server, or the sentinel while history should be shown.
     * mOpenPersonUrl is an optional URL template with id placeholders that replaces the built-in
     * person screen.
     */
    private String mSearchQuery = null;
    private String mOpenPersonUrl = null;

    private RecyclerView mRecyclerView;
    private ColorfulSwipeRefreshLayout mPullRefreshLayout;

    // The search bar views are looked up relative to this view.
    private View mMainView;

    private Picasso mPicasso;
    private InputMethodManager mInputMethodManager;

    // Used to convert dp to px.
    private float mDensity;

    // This variable gets assigned by the server if paginating (continuing showing results) is needed.
    private String mPaginationTokenString = null;

    /**
     * Holds the last first-page response, and loaded pages are appended into it. Both pagination
     * and showSearchResults read its results, so a non-pagination reply must have set it before
     * either one runs.
     */
    private ServerResponseWrapper<DirectorySearchResponse,?> mResponseWrapper = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWorker = ValriVikFragment.createOrGetWorker(this, DirectoryMainWorker.class);
        mPicasso = getPicasso();
        mStorage = GlobalContext.createOrGetStorage((ValriVikActivity) getActivity(), DirectoryMainStorage.class);

        // The launch arguments must contain a bundle, because getArguments() is dereferenced. The
        // URI itself is optional: "q" pre-fills the search and "openPersonUrl" sets the click
        // target.
        Uri uri = getArguments().getParcelable("DATA_URI");
        if (uri != null) {
            mSearchQuery = uri.getQueryParameter("q");
            mOpenPersonUrl = uri.getQueryParameter("openPersonUrl");
        }

        mInputMethodManager = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Pixels per dp, passed to DisplayUtils.dp2px for the picture placeholder inset.
        mDensity = getContext().getResources().getDisplayMetrics().density;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
            mRecyclerView.removeAllViews();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout supplies only the search bar and a result container. The
        // RecyclerView is built in code and wrapped in the refresh layout.
        mMainView = inflater.inflate(R.layout.sdk_search_layout, container, false);
        final View searchBar = mMainView.findViewById(R.id.sdk_search_bar_wrapper);
        final EditText searchFieldEditText = (EditText) mMainView.findViewById(R.id.sdk_search_bar_input_text);
        final ImageView resetButton = (ImageView) mMainView.findViewById(R.id.sdk_search_bar_reset_button);

        final String searchBarPlaceholder = this.getString("searchbar_placeholder");
        if (searchBarPlaceholder != null) {
            searchFieldEditText.setHint(searchBarPlaceholder);
        }
        safeCallOnParent(ValriVikActivity.class, activity -> activity.getSupportActionBar().setTitle(getString(R.string.directory_plugin_name)));
        mRecyclerView = new RecyclerView(getContext());
        mPullRefreshLayout = new ColorfulSwipeRefreshLayout(getContext());
        mPullRefreshLayout.addView(mRecyclerView);
        // Disabled so the user cannot pull to refresh. It only shows the working indicator that
        // updateDisplay sets.
        mPullRefreshLayout.setEnabled(false);

        final ViewGroup searchResultContainer = (ViewGroup) mMainView.findViewById(R.id.sdk_search_result_container);
        // Emptied first so the refresh layout is the only child of the result container.
        searchResultContainer.removeAllViews();
        searchResultContainer.addView(mPullRefreshLayout);

        final RecyclerAdapter<Pair<Integer, DirectoryPerson>> adapter;

        // The default definer binds a person card. The first lambda fills the two listed text ids,
        // and the second loads the picture and sets the click handler.
        adapter = new RecyclerAdapter<>(
                new CellDefiner<>(
                        Baker.of(R.layout.directory_2_main_card_old),
                        new int[]{R.id.directory_2_entry_title, R.id.directory_2_entry_subtitle},
                        (uiElementId, item, view) -> {

                            if (uiElementId == R.id.directory_2_entry_title) {
                                ((TextView) view).setText(DirectoryPersonFragment.getFullName(item.getValue1()));
                            } else if (uiElementId == R.id.directory_2_entry_subtitle) {
                                ((TextView) view).setText(DirectoryPersonFragment.getSecondLine(item.getValue1()));
                            }
                        },
                        (item, view) -> {
                            final CardView pictureCard = (CardView) view.findViewById(R.id.directory_2_entry_picture_card);
                            final ImageView picture = (ImageView) view.findViewById(R.id.directory_2_entry_picture);
                            // The picture's layout width in pixels is used as both sides of the
                            // square resize, so the loaded bitmap matches the view.
                            final int size = picture.getLayoutParams().width;

                            // The placeholder styling is applied first. setPictureSettings runs
                            // only in onSuccess, so a failed load keeps the placeholder look and
                            // the sdk_person drawable.
                            DirectoryPersonFragment.setPlaceHolderSettings(pictureCard, picture, DisplayUtils.dp2px(mDensity, 2));
                            pictureCard.setCardBackgroundColor(DirectoryPersonFragment.getCardColor(DirectoryPersonFragment.getFullName(item.getValue1())));

                            // Builds the picture URL on the plugin's raw URI, using the person's
                            // thumbnailId and the SMALL size.
                            final Uri URI = buildPicassoRawUri().appendQueryParameter("action", "get_profile_pic")
                                                                .appendQueryParameter("id", item.getValue1().thumbnailId)
                                                                .appendQueryParameter("size", "SMALL")
                                                                .build();

                            mPicasso.load(URI)
                                    .placeholder(R.drawable.sdk_person)
                                    .error(R.drawable.sdk_person)
                                    .centerCrop()
                                    .resize(size, size)
                                    .into(picture, new Callback() {
                                        @Override
                                        public void onSuccess() {
                                            DirectoryPersonFragment.setPictureSettings(pictureCard, picture);
                                        }

                                        @Override
                                        public void onError(Exception e) { }
                                    });

                            // A click passes the id and the composed full name, and that name is
                            // what the history later shows.
                            view.setOnClickListener(dummyView -> handlePersonOnClick(item.getValue1().id, DirectoryPersonFragment.getFullName(item.getValue1())));
                        }));

        // The no-result cell shows the item's id, which buildDummyPerson sets to the message text.
        adapter.setCellDefinerForType(CELL_TYPE_NO_RESULT, new CellDefiner<>(
                Baker.of(R.layout.sdk_2_no_results), (item, view) -> ((TextView) view).setText(item.getValue1().id)));

        // Binding this cell starts loading the next page. The call is posted so that it runs after
        // the current bind and layout pass instead of inside it.
        adapter.setCellDefinerForType(CELL_TYPE_LOAD_MORE, new CellDefiner<>(
                        Baker.of(R.layout.sdk_2_loading_more),
                        (item,  view) -> mRecyclerView.post(() -> updateDisplay(true))));

        adapter.setCellDefinerForType(CELL_TYPE_RECENT_ENTRY, new CellDefiner<>(
                        Baker.of(R.layout.directory_2_main_history_card),
                        (item,  view) -> {
                            ((TextView) view.findViewById(R.id.directory_2_search_title)).setText(item.getValue1().firstName);
                            // The close icon deletes one history entry from storage and from the
                            // list.
                            ImageView close = (ImageView) view.findViewById(R.id.directory_2_search_title_remove);
                            close.setOnClickListener(dummyView -> {

                                // The position is read at click time because earlier removals
                                // shift positions. It is NO_POSITION while the view is being
                                // removed, so a second tap during the animation is ignored.
                                final int position = mRecyclerView.getChildAdapterPosition(view);
                                if (position == RecyclerView.NO_POSITION) {
                                    return;
                                }

                                trackEvent("DeleteHistoryEntry", item.getValue1().firstName);
                                mStorage.removeFromHistory(item.getValue1().id);
                                adapter.onItemDismiss(position);
                                // One item left means only the clear-all header remains, so the
                                // list is emptied. Example: header plus one entry is 2 items;
                                // removing the entry leaves 1, and the list becomes empty.
                                if (adapter.getItemCount() == 1) {
                                    adapter.setItems(new ArrayList<>());
                                    adapter.notifyDataSetChanged();
                                }
                            });

                            // History entries keep the display name in firstName, so that name is
                            // recorded again on the click.
                            view.setOnClickListener(dummyView -> handlePersonOnClick(item.getValue1().id, item.getValue1().firstName));
                        }));

        adapter.setCellDefinerForType(CELL_TYPE_LOAD_ERROR, new CellDefiner<>(
                Baker.of(R.layout.directory_2_error_loading),
                new int[]{R.id.directory_2_error_text, R.id.directory_2_error_action},
                (uiElementId,  item, view) -> {

                    if (uiElementId == R.id.directory_2_error_text) {
                        ((TextView) view).setText(getString(R.string.sdk_error));
                    } else if (uiElementId == R.id.directory_2_error_action) {
                        ((MaterialButton) view).setText(getString(R.string.sdk_load_more));
                        // Retrying a failed page first redraws the results without the error cell.
                        // It then requests the next page with the pagination token that was kept.
                        view.setOnClickListener(dummyView -> {
                            showSearchResults(false);
                            updateDisplay(true);
                        });
                    }
                }));

        adapter.setCellDefinerForType(CELL_TYPE_CLEAR_ALL, new CellDefiner<>(
                        Baker.of(R.layout.directory_2_main_header), (item, view) -> {
                            MaterialButton clearAllButton = (MaterialButton) view.findViewById(R.id.directory_2_header);
                            clearAllButton.setText(getString(R.string.directory_clear_all));
                            clearAllButton.setOnClickListener(dummyView -> {
                                trackEvent("ClearHistory", null);
                                // After the storage is cleared, showHistory rebuilds the list,
                                // which is now empty, so the header disappears as well.
                                mStorage.clearHistory();
                                showHistory();
                            });
                        }));

        // The view type of each item is the cell-type constant in the first slot of its Pair.
        adapter.setViewTypeMapper(Pair::getValue0);

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Dragging the list clears the field's focus and hides the keyboard.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Hide the keyboard when the RecyclerView gets dragged.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    searchFieldEditText.clearFocus();
                    mInputMethodManager.hideSoftInputFromWindow(recyclerView.getWindowToken(), 0);
                }
            }
        });

        // Restore states from the previous instance state
        if (savedInstanceState != null) {
            final Parcelable savedRecyclerViewState = savedInstanceState.getParcelable(STATE_RECYCLERVIEW_KEY);
            // Restores the scroll position. A saved query then overrides any query that came from
            // the launch URI.
            mRecyclerView.getLayoutManager().onRestoreInstanceState(savedRecyclerViewState);

            mSearchQuery = savedInstanceState.getString(STATE_SEARCH_QUERY_KEY);
        }

        // Only a non-empty query is put into the field. The text-change subscription does not
        // exist yet, because it is added in onResume.
        if (StringUtils.treatEmptyAsNull(mSearchQuery) != null) {
            searchFieldEditText.setText(mSearchQuery);
        }

        // The reset button clears the field and opens the keyboard. Tapping the bar or the field
        // only focuses it, and shows history when the field is empty.
        resetButton.setOnClickListener(dummyView -> this.initializeSearch(true, true));

        searchBar.setOnClickListener(dummyView -> this.initializeSearch(false, true));

        searchFieldEditText.setOnClickListener(dummyView -> this.initializeSearch(false, true));

        // The search key only hides the keyboard, because searches are already triggered by text
        // changes.
        searchFieldEditText.setOnEditorActionListener((dummyView, actionId, dummyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchFieldEditText.clearFocus();
                mInputMethodManager.hideSoftInputFromWindow(searchFieldEditText.getWindowToken(), 0);
                return true;
            }

            return false;
        });

        safeCallOnParent(ValriVikActivity.class, activity -> activity.getSupportActionBar().setTitle(R.string.directory_plugin_name));

        return mMainView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Relies on onCreateView having run, since mRecyclerView is dereferenced here.
        outState.putParcelable(STATE_RECYCLERVIEW_KEY, mRecyclerView.getLayoutManager().onSaveInstanceState());

        // The sentinel is never saved, so a restored fragment sees null and onResume sets the
        // sentinel again.
        outState.putString(STATE_SEARCH_QUERY_KEY, DUMMY_REQUEST.equals(mSearchQuery) ? null : mSearchQuery);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The token is dropped so that the first request after resuming starts at the first page.
        // Clearing the subscriptions stops replies from touching views while paused.
        mPaginationTokenString = null;

        mPullRefreshLayout.setRefreshing(false);
        mSubscriptions.clear();
        if (mSearchBarSubscription != null) {
            mSearchBarSubscription.unsubscribe();
        }
    }

    /**
     * Paired with onPause: the subscription is created on each resume and unsubscribed on each
     * pause.
     */
    private void addSearchListener() {

        final EditText searchFieldEditText = (EditText) mMainView.findViewById(R.id.sdk_search_bar_input_text);
        final ImageView resetButton = (ImageView) mMainView.findViewById(R.id.sdk_search_bar_reset_button);

        // Set the searchbar on-change listener
        mSearchBarSubscription = RxTextView.textChangeEvents(searchFieldEditText)
                                           .debounce(500, TimeUnit.MILLISECONDS)
                                           .observeOn(AndroidSchedulers.mainThread())
                                           .subscribe(createSearchBarObserver(showResetButton -> {
                                               resetButton.setVisibility(showResetButton ? View.VISIBLE : View.GONE);

                                               // Empty text hides the reset button and shows
                                               // history. Any other text starts a first-page
                                               // search.
                                               if (! showResetButton) {
                                                   // Dump the user back to the history screen when the text gets cleared.
                                                   initializeSearch(false, true);
                                               } else {
                                                   updateDisplay(false);
                                               }
                                           }));
    }

    @Override
    public void onResume() {
        super.onResume();

        addSearchListener();

        // Without a query, send the dummy request; its answer leads to the history being shown.
        if (StringUtils.treatEmptyAsNull(mSearchQuery) == null) {
            // The sentinel makes updateDisplay send a request whose reply leads to
            // initializeSearch and the history.
            mSearchQuery = DUMMY_REQUEST;
        }

        updateDisplay(false);
    }

    /**
     * Records the person in history before opening them. The target is the launch URI's template
     * when one was given, otherwise the person screen with the id as an extra.
     */
    protected void handlePersonOnClick(String personId, String fullName) {
        trackEvent("ViewPerson", fullName);
        mStorage.addToHistory(personId, fullName);

        final String personIdUrlEncoded = Uri.encode(personId);

        if (mOpenPersonUrl != null) {

            final String encodedId = StringUtils.jsonEncode(personId);
            // The URL placeholder gets the URL-encoded id. The JSON placeholder gets the
            // JSON-encoded id, which is then URL-encoded too. Example: id "a b" puts "a%20b" in
            // place of ___URL_ENCODED_ID___.
            final String openPersonUrl = mOpenPersonUrl.replace("___URL_ENCODED_ID___", personIdUrlEncoded).replace("___JSON_ENCODED_ID___", Uri.encode(encodedId));

            safeCallOnParent(ValriVikActivity.class, activity -> activity.openUrl(openPersonUrl));
        } else {
            final Bundle extras = new Bundle();
            extras.putString("EXTRAS_PERSON_ID", personId);
            safeCallOnParent(ValriVikActivity.class, activity -> activity.startGenericActivity(DirectoryPersonFragment.class, extras, false, false));
        }
    }

    /**
     * Keeps the fragment state in step with the field's text and hands the function one flag:
     * whether the field is non-empty.
     */
    private Observer<TextViewTextChangeEvent> createSearchBarObserver(final Consumer<Boolean> searchBarTextChangeFunction) {

        return new Observer<TextViewTextChangeEvent>() {

            private boolean mShowResetButton;

            @Override
            public void onCompleted() { }

            @Override
            public void onError(Throwable e) {
                Timber.e(e, "the search bar observer encountered an error");
            }

            @Override
            public void onNext(TextViewTextChangeEvent tvtce) {
                // Any new text resets pagination, so the following search starts at the first
                // page.
                mPaginationTokenString = null;
                mSearchQuery = tvtce.text().toString();
                this.mShowResetButton = mSearchQuery.length() > 0;
                searchBarTextChangeFunction.accept(this.mShowResetButton);
            }
        };
    }

    /**
     * Sends one search for the current query and token, then routes the reply. A stale cursor
     * restarts the search, the sentinel shows history, and anything else is shown as results,
     * appended when isPagination is true.
     */
    private void updateDisplay(boolean isPagination) {

        // Drop any pending request before starting a new one
        mSubscriptions.clear();

        // The token is null for a first-page request and holds the server's cursor for later
        // pages.
        final DirectorySearchRequest request = new DirectorySearchRequest.Builder()
                .query(mSearchQuery)
                .paginationTokenString(mPaginationTokenString)
                .build();

        final ObservableThriftCall<DirectorySearchResponse> call = mWorker.methodCall(DirectoryServiceClient.SearchDirectoryCall.class, request);

        final RequestObserver<DirectorySearchResponse> observer = new RequestObserver<DirectorySearchResponse>() {

            @Override
            public void onNext(ServerResponseWrapper<DirectorySearchResponse, ?> directoryServerResponse) {
                super.onNext(directoryServerResponse);
                final DirectorySearchResponse directoryReply = directoryServerResponse.getWrappedResponse();
                final DirectoryStatusCode statusCode = directoryReply.status;

                // Before restarting, the cached replies for this call and for the same request
                // without a token are invalidated, so the retry is not served from the cache.
                if (statusCode == DirectoryStatusCode.STALE_PAGINATION_COOKIE) {
                    // In case our server-side-cursor has become stale, we refresh from the beginning
                    // because there is no way of telling what has changed.

                    call.invalidateCache();
                    mPaginationTokenString = null;
                    final DirectorySearchRequest restartRequest = new DirectorySearchRequest.Builder(request).paginationTokenString(null).build();

                    // This call is only built so that its cache entry can be invalidated.
                    // updateDisplay(false) then builds the actual request from mSearchQuery with
                    // the now-null token.
                    ObservableThriftCall<DirectorySearchResponse> restartCall = mWorker.methodCall(DirectoryServiceClient.SearchDirectoryCall.class, restartRequest);

                    restartCall.invalidateCache();
                    updateDisplay(false);
                } else if (request.query.equals(DUMMY_REQUEST)) {

                    // We set back to null in case we're not resuming
                    mSearchQuery = null;
                    initializeSearch(false, false);
                } else {
                    // A null token from the server means there are no more pages, so no load-more
                    // cell is added.
                    mPaginationTokenString = directoryReply.paginationTokenString;

                    if (isPagination) {
                        // Append the new page to the results shown so far.
                        List<DirectoryPerson> oldResults = mResponseWrapper.getWrappedResponse().results;
                        List<DirectoryPerson> newResults = directoryReply.results;
                        // Old and new results are joined in order. Example: 20 shown plus 20 new
                        // gives 40 results in mResponseWrapper.
                        List<DirectoryPerson> results = Stream.concat(Stream.of(oldResults), Stream.of(newResults)).collect(Collectors.toList());
                        mResponseWrapper.setWrappedResponse(new DirectorySearchResponse.Builder(mResponseWrapper.getWrappedResponse()).results(results).build());
                        call.invalidateCache();
                    } else {
                        // A first-page reply replaces the stored response.
                        mResponseWrapper = directoryServerResponse;
                    }

                    // The status is not STALE_PAGINATION_COOKIE (see first if), so we show the results.
                    showSearchResults(false);
                }
            }

            @Override
            public void onGenericError(Throwable e) {
                // A failed page keeps the shown results and adds an error cell. A failed first
                // page shows a snackbar whose retry runs the first-page search again.
                if (isPagination) {
                    showSearchResults(true);
                } else {
                    showErrorRetrySnackBar(() -> updateDisplay(false));
                }

            }
        };

        // Show the refresh indicator while working, except when loading more results.
        mSubscriptions.add(call.subscribeToWorkingStateChange(new ObservableInterfaceGlue<>(isWorking -> mPullRefreshLayout.setRefreshing(isWorking && ! isPagination))));

        //Display results
        mSubscriptions.add(call.subscribeToData(observer));
    }

    /**
     * Shows the previous search results, an error message or elements to search more when
     * scrolling down.
     *
     * @param showError Whether an error cell should be appended to the results.
     */
    private void showSearchResults(boolean showError) {

        // Adds one person cell per result, then at most one trailing cell, in this priority:
        // error, then load-more, then no-result. Example: 0 results, no token and no error give a
        // single no-result cell.
        final List<Pair<Integer, DirectoryPerson>> items = new LinkedList<>();

        for (DirectoryPerson person : mResponseWrapper.getWrappedResponse().results) {
            items.add(new Pair<>(CELL_TYPE_DIRECTORY_ENTRY, person));
        }

        if (showError) {
            items.add(new Pair<>(CELL_TYPE_LOAD_ERROR, null));
        } else if (mPaginationTokenString != null) {
            items.add(new Pair<>(CELL_TYPE_LOAD_MORE, null));
        } else if (items.isEmpty()) {
            items.add(new Pair<>(CELL_TYPE_NO_RESULT, buildDummyPerson(getString(R.string.directory_no_results_found))));
        }

        // The cast relies on the adapter set in onCreateView.
        final RecyclerAdapter<Pair<Integer, DirectoryPerson>> adapter = (RecyclerAdapter<Pair<Integer, DirectoryPerson>>) mRecyclerView.getAdapter();
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * The clear-all header comes first, then the entries in storage order, which is newest first.
     * An empty history gives an empty list.
     */
    private void showHistory() {
        final List<Pair<Integer, DirectoryPerson>> items = new ArrayList<>();
        final List<Pair<String, String>> savedRecents = mStorage.getHistory();

        if (! savedRecents.isEmpty()) {
            items.add(new Pair<>(CELL_TYPE_CLEAR_ALL, null));
            for (Pair<String, String> historyEntryPair : savedRecents) {
                // Storage keeps only the id and a name, so the name fills both name fields and the
                // id doubles as the thumbnail id.
                final DirectoryPerson person = new DirectoryPerson
                        .Builder()
                        .id(historyEntryPair.getValue0())
                        .firstName(historyEntryPair.getValue1())
                        .hasRealPicture(false)
                        .lastName(historyEntryPair.getValue1())
                        .thumbnailId(historyEntryPair.getValue0())
                        .details(new ArrayList<>())
                        .build();

                items.add(new Pair<>(CELL_TYPE_RECENT_ENTRY, person));
            }
        }

        final RecyclerAdapter<Pair<Integer, DirectoryPerson>> adapter = (RecyclerAdapter<Pair<Integer, DirectoryPerson>>) mRecyclerView.getAdapter();
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Wraps a message in a person so it can go through the person-typed adapter. The no-result
     * cell reads the id field.
     */
    private DirectoryPerson buildDummyPerson(String text) {
        return new DirectoryPerson
                .Builder()
                .id(text)
                .firstName(text)
                .hasRealPicture(false)
                .lastName(text)
                .thumbnailId(text)
                .details(new ArrayList<>())
                .build();
    }

    /**
     * Focuses the search field and shows the history if it is empty.
     *
     * @param reset If true, the search field gets cleared.
     * @param triggerKeyboard If true, shows the keyboard after the view changes.
     */
    private void initializeSearch(boolean reset, boolean triggerKeyboard) {
        // Requires the fragment's view to exist.
        final EditText searchFieldEditText = (EditText) getView().findViewById(R.id.sdk_search_bar_input_text);
        searchFieldEditText.requestFocus();

        // History is checked before any reset. If the reset clears the text, the debounced text
        // event later calls this method again with an empty field, and that call shows the
        // history.
        if (searchFieldEditText.getText().toString().isEmpty()) {
            showHistory();
        }

        if (reset && ! searchFieldEditText.getText().toString().isEmpty()) {
            searchFieldEditText.setText("");
        }

        if (triggerKeyboard) {
            mInputMethodManager.showSoftInput(searchFieldEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Screen name reported by the base fragment.
     */
    @Override
    protected String provideScreenName() {
        return "/directory";
    }
}
