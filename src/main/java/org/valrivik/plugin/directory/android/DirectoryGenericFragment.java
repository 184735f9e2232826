/*
 * Turns typed text into paged directory searches and shows either the results or the recent picks
 * in one RecyclerView. onResume fetches the directory config first, and only when it arrives is
 * the search field hooked up, so searches started by typing run with the config already set. Each
 * list row is a Pair of a cell type and an entry, and the adapter picks the row's layout from the
 * type. Search answers are added to the results, and the server's pagination cookie decides
 * whether a load-more row ends the list; binding that row asks for the next page. Opening an entry
 * records it in the storage's history.
 */
package org.valrivik.plugin.directory.android;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.javatuples.Pair;
import org.valrivik.platform.android.core.GlobalContext;
import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.platform.android.ui.Baker;
import org.valrivik.platform.android.ui.CellDefiner;
import org.valrivik.platform.android.ui.RecyclerAdapter;
import org.valrivik.platform.android.utils.DisplayUtils;
import org.valrivik.plugin.directory.R;
import org.valrivik.plugin.directory.thrift.DirectoryConfig;
import org.valrivik.plugin.directory.thrift.DirectoryConfigRequest;
import org.valrivik.plugin.directory.thrift.DirectoryConfigResponse;
import org.valrivik.plugin.directory.thrift.DirectoryEntry;
import org.valrivik.plugin.directory.thrift.DirectorySearchRequest2;
import org.valrivik.plugin.directory.thrift.DirectorySearchResponse2;
import org.valrivik.plugin.directory.thrift.DirectoryServiceClient;
import org.valrivik.plugin.directory.thrift.DirectoryStatusCode;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Search in one directory of the server (directoryId, else the DATA_URI's "directoryId"), set up by the directory's
 * config; results come page by page. With an empty query, the entries picked lately are shown.
 */
public class DirectoryGenericFragment extends ValriVikFragment {
    /**
     * Cell types are the first value of each row Pair, and the view type mapper turns them into
     * layouts. ENTRY uses the adapter's default definer, and the other types have definers
     * registered by type.
     */
    private static final int CELL_TYPE_ENTRY = 0;
    private static final int CELL_TYPE_RECENT_ENTRY = 1;
    private static final int CELL_TYPE_CLEAR_ALL = 2;
    private static final int CELL_TYPE_NO_RESULT = 3;
    private static final int CELL_TYPE_LOAD_MORE = 4;

    /**
     * Sent with every config and search request.
     */
    protected String directoryId;
    protected DirectoryMainWorker worker;
    protected DirectoryGenericMainStorage storage;

    /**
     * Null until the config call answers. showHistory reads enableRecents from it.
     */
    private DirectoryConfig config;
    /**
     * Trimmed, debounced text of the search field. Empty means the history is shown instead of
     * searching.
     */
    private String query = "";
    /**
     * Cookie from the last search answer. Non-null means another page exists, so a load-more row
     * is shown. It is sent only with next-page requests.
     */
    private String paginationCookie;
    /**
     * Entries from every page of the current query so far. A first-page answer clears it, and
     * later pages are appended.
     */
    private final List<DirectoryEntry> results = new ArrayList<>();
    private RecyclerAdapter<Pair<Integer, DirectoryEntry>> adapter;
    private EditText searchField;
    /**
     * subscriptions holds the pending config or search call and is cleared before each new search.
     * searchSubscription holds only the text listener, so starting a search never unhooks typing.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private final CompositeSubscription searchSubscription = new CompositeSubscription();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DATA_URI may be absent. directoryId is read from its query only while the field is still
        // null, so a value already set is kept.
        Uri uri = getArguments().getParcelable("DATA_URI");
        if (directoryId == null && uri != null) {
            directoryId = uri.getQueryParameter("directoryId");
        }
        worker = createOrGetWorker(this, DirectoryMainWorker.class);
        storage = GlobalContext.createOrGetStorage((ValriVikActivity) getActivity(), DirectoryGenericMainStorage.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sdk_search_layout, container, false);
        searchField = view.findViewById(R.id.sdk_search_bar_input_text);
        View resetButton = view.findViewById(R.id.sdk_search_bar_reset_button);
        // Clearing the text goes through the debounced text listener, which then shows the
        // history.
        resetButton.setOnClickListener(v -> searchField.setText(""));

        // Default definer for CELL_TYPE_ENTRY. The id array names the title and subtitle views;
        // the first lambda fills each one and hides it when its text is null. The second lambda
        // styles the round placeholder with a color made from the title and opens the entry on
        // tap.
        adapter = new RecyclerAdapter<>(new CellDefiner<>(Baker.of(R.layout.directory_2_main_card_old),
                new int[]{R.id.directory_2_entry_title, R.id.directory_2_entry_subtitle}, (id, item, v) -> {
                    String text = id == R.id.directory_2_entry_title ? item.getValue1().title : item.getValue1().subtitle;
                    ((TextView) v).setText(text);
                    v.setVisibility(text == null ? View.GONE : View.VISIBLE);
                }, (item, v) -> {
                    CardView card = v.findViewById(R.id.directory_2_entry_picture_card);
                    DirectoryPersonFragment.setPlaceHolderSettings(card, v.findViewById(R.id.directory_2_entry_picture),
                            DisplayUtils.dp2px(getResources().getDisplayMetrics().density, 2));
                    card.setCardBackgroundColor(DirectoryPersonFragment.getCardColor(item.getValue1().title));
                    v.setOnClickListener(x -> handlePersonOnClick(item.getValue1(), false));
                }));
        // Recent rows: the remove icon drops that entry from history and redraws the list. Tapping
        // the row opens the entry and tracks it as a recent pick.
        adapter.setCellDefinerForType(CELL_TYPE_RECENT_ENTRY, new CellDefiner<>(Baker.of(R.layout.directory_2_main_history_card), (item, v) -> {
            ((TextView) v.findViewById(R.id.directory_2_search_title)).setText(item.getValue1().title);
            v.findViewById(R.id.directory_2_search_title_remove).setOnClickListener(x -> {
                storage.removeFromHistory(item.getValue1().id);
                showHistory();
            });
            v.setOnClickListener(x -> handlePersonOnClick(item.getValue1(), true));
        }));
        // Header row above the history. It clears the whole history and redraws, which leaves an
        // empty list.
        adapter.setCellDefinerForType(CELL_TYPE_CLEAR_ALL, new CellDefiner<>(Baker.of(R.layout.directory_2_main_header), (item, v) -> {
            MaterialButton button = v.findViewById(R.id.directory_2_header);
            button.setText(R.string.directory_clear_all);
            button.setOnClickListener(x -> {
                storage.clearHistory();
                showHistory();
            });
        }));
        adapter.setCellDefinerForType(CELL_TYPE_NO_RESULT, new CellDefiner<>(Baker.of(R.layout.sdk_2_no_results),
                (item, v) -> ((TextView) v).setText(R.string.directory_no_results_found)));
        // Binding the load-more row is what fetches the next page. post defers the search until
        // after the current layout pass, because search ends in notifyDataSetChanged, which must
        // not run while RecyclerView is binding.
        adapter.setCellDefinerForType(CELL_TYPE_LOAD_MORE, new CellDefiner<>(Baker.of(R.layout.sdk_2_loading_more),
                (item, v) -> v.post(() -> search(true))));
        // The view type is the cell type from the Pair, so each row gets the definer registered
        // for that number.
        adapter.setViewTypeMapper(Pair::getValue0);

        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        ViewGroup resultContainer = view.findViewById(R.id.sdk_search_result_container);
        resultContainer.addView(recyclerView);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The config is requested again on every resume.
        DirectoryConfigRequest request = new DirectoryConfigRequest.Builder().directoryId(directoryId).build();
        ObservableThriftCall<DirectoryConfigResponse> call = worker.methodCall(DirectoryServiceClient.GetDirectoryConfigCall.class, request);
        RequestObserver<DirectoryConfigResponse> observer = new RequestObserver<DirectoryConfigResponse>() {
            @Override
            public void onEmit(DirectoryConfigResponse response) {
                config = response.config;
                safeCallOnParent(ValriVikActivity.class, a -> a.setTitle(config.title));
                searchField.setHint(config.placeholder);
                // Cleared first, so a repeated config answer doesn't leave two text listeners that
                // each start searches.
                searchSubscription.clear();
                // textChanges also emits the current text on subscribe, so the list fills as soon
                // as the config arrives. debounce waits for 500 ms without typing. observeOn
                // brings the value back to the main thread, because debounce emits on another
                // scheduler.
                searchSubscription.add(RxTextView.textChanges(searchField).debounce(500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(text -> {
                            query = text.toString().trim();
                            // The reset button shows only while there is a query.
                            getView().findViewById(R.id.sdk_search_bar_reset_button).setVisibility(query.isEmpty() ? View.GONE : View.VISIBLE);
                            search(false);
                        }));
            }

            @Override
            public void onErrorRetry() {
                // A retry repeats the whole config request.
                onResume();
            }
        };
        observer.setInvalidateCacheFunction(call::invalidateCache);
        subscriptions.add(call.subscribeToData(observer));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping both stops pending answers and typing from touching views while paused.
        // onResume sets both up again.
        subscriptions.clear();
        searchSubscription.clear();
    }

    private void search(boolean nextPage) {
        // Drops the previous search, or a config call still pending, so a slower older answer
        // can't overwrite the newest one.
        subscriptions.clear();
        if (query.isEmpty()) {
            // An empty query sends no request and shows the history.
            showHistory();
            return;
        }
        DirectorySearchRequest2 request = new DirectorySearchRequest2.Builder().directoryId(directoryId).query(query)
                .paginationCookie(nextPage ? paginationCookie : null).build();
        ObservableThriftCall<DirectorySearchResponse2> call = worker.methodCall(DirectoryServiceClient.SearchGenericDirectoryCall.class, request);
        RequestObserver<DirectorySearchResponse2> observer = new RequestObserver<DirectorySearchResponse2>() {
            @Override
            public void onEmit(DirectorySearchResponse2 response) {
                // Pages are asked once: the same cookie may give other results later.
                call.invalidateCache();
                // The server no longer accepts the cookie, so the search restarts at page one,
                // which also clears the results.
                if (response.status == DirectoryStatusCode.STALE_PAGINATION_COOKIE) {
                    search(false);
                    return;
                }
                // Example: page one gives 20 entries and cookie c. Load-more then sends c, and the
                // next 20 entries are appended, giving 40 rows.
                if (!nextPage) {
                    results.clear();
                }
                results.addAll(response.results);
                paginationCookie = response.paginationCookie;
                showResults();
            }

            @Override
            public void onErrorRetry() {
                // Retries the same kind of page. A next-page retry uses whatever cookie is
                // current.
                search(nextPage);
            }
        };
        observer.setInvalidateCacheFunction(call::invalidateCache);
        subscriptions.add(call.subscribeToData(observer));
    }

    private void showResults() {
        List<Pair<Integer, DirectoryEntry>> items = new ArrayList<>();
        for (DirectoryEntry entry : results) {
            items.add(new Pair<>(CELL_TYPE_ENTRY, entry));
        }
        // Example: 40 results and a cookie give 41 rows ending in load-more. No results and no
        // cookie give one no-result row. Results with no cookie get no extra row.
        if (paginationCookie != null) {
            items.add(new Pair<>(CELL_TYPE_LOAD_MORE, null));
        } else if (items.isEmpty()) {
            items.add(new Pair<>(CELL_TYPE_NO_RESULT, null));
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    private void showHistory() {
        List<Pair<Integer, DirectoryEntry>> items = new ArrayList<>();
        List<DirectoryEntry> history = storage.getHistory();
        // Boolean.FALSE.equals treats a null enableRecents as on, so recents are hidden only when
        // it is explicitly false. With an empty history or recents off, the list is empty.
        if (!Boolean.FALSE.equals(config.enableRecents) && !history.isEmpty()) {
            items.add(new Pair<>(CELL_TYPE_CLEAR_ALL, null));
            for (DirectoryEntry entry : history) {
                items.add(new Pair<>(CELL_TYPE_RECENT_ENTRY, entry));
            }
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    protected void handlePersonOnClick(DirectoryEntry person, Boolean isFromHistory) {
        // The entry is tracked and added to history before the parent activity opens its url. The
        // order means it is recorded even if opening the url leaves this screen.
        trackEvent(isFromHistory ? "OpenRecentEntry" : "OpenEntry", person.title);
        storage.addToHistory(person);
        safeCallOnParent(ValriVikActivity.class, a -> a.openUrl(person.url));
    }

    @Override
    protected String provideScreenName() {
        return "/directory/generic";
    }
}
