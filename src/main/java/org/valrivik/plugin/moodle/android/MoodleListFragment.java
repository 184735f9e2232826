/*
 * Shows a list that fills itself from a server call each time the screen resumes, and again on
 * pull to refresh. The subclass supplies the cell, the call and the way to pick items out of the
 * answer. `updateDisplay` ties the call's working state to the refresh layout and its data to the
 * adapter. It depends on views from `onCreateView`, so it only runs after them, from `onResume` or
 * the refresh gesture.
 */
package org.valrivik.plugin.moodle.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.platform.android.ui.CellDefiner;
import org.valrivik.platform.android.ui.ColorfulSwipeRefreshLayout;
import org.valrivik.platform.android.ui.RecyclerAdapter;

import rx.subscriptions.CompositeSubscription;

/** Base of the Moodle list screens: a list that pulls to refresh, filled from one server call whenever the screen shows. */
public abstract class MoodleListFragment<I, R> extends MoodleFragment {
    /**
     * Holds the current load's two subscriptions; it is cleared on pause and before each reload,
     * so only one load ever updates the views.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private ColorfulSwipeRefreshLayout pullRefreshLayout;
    private RecyclerAdapter<I> adapter;

    /** The cell of the list's items. */
    protected abstract CellDefiner<I> cell();

    /** The call whose answer fills the list. */
    protected abstract ObservableThriftCall<R> call();

    /** The list's items in that answer (the screen may show other parts of it too). */
    protected abstract List<I> items(R response);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new RecyclerAdapter<>(cell());
        recyclerView.setAdapter(adapter);
        pullRefreshLayout = new ColorfulSwipeRefreshLayout(requireContext());
        pullRefreshLayout.addView(recyclerView);
        // A pull passes true, so the cache is invalidated and a fresh answer is fetched instead of
        // the cached one.
        pullRefreshLayout.setOnRefreshListener(() -> updateDisplay(true));
        return pullRefreshLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes false, so a cached answer may be shown at once.
        updateDisplay(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the subscriptions so that answers arriving while paused do not touch the views.
        subscriptions.clear();
    }

    private void updateDisplay(boolean invalidate) {
        // Clearing first keeps repeated refreshes from stacking observers on the same views.
        subscriptions.clear();
        ObservableThriftCall<R> call = call();
        if (invalidate) {
            call.invalidateCache();
        }
        // Working-state changes of the call go to the glue made for the refresh layout.
        subscriptions.add(call.subscribeToWorkingStateChange(ObservableThriftCall.getGlueFor(pullRefreshLayout)));
        subscriptions.add(call.subscribeToData(new RequestObserver<R>() {
            @Override
            public void onEmit(R response) {
                // The whole item list is replaced on each emission, hence the full data-set
                // notification.
                adapter.setItems(items(response));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onErrorRetry() {
                // A retry reloads without invalidating the cache.
                updateDisplay(false);
            }
        }));
    }
}
