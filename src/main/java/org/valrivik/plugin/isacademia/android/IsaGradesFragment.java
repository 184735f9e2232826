/*
 * Shows a grades response as a flat list of text rows. Each row is backed by a {text, url} pair.
 * onResume asks the worker for the grades call, and showGrades turns each block and its grades
 * into rows and sets the action-bar title. The subscription lives only between resume and pause,
 * and an error retry restarts the whole request.
 */
package org.valrivik.plugin.isacademia.android;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.platform.android.ui.CellDefiner;
import org.valrivik.platform.android.ui.RecyclerAdapter;
import org.valrivik.plugin.isacademia.thrift.IsAcademiaServiceClient;
import org.valrivik.plugin.isacademia.thrift.IsaGradeBlock;
import org.valrivik.plugin.isacademia.thrift.IsaGradeItem;
import org.valrivik.plugin.isacademia.thrift.IsaGradesRequest2;
import org.valrivik.plugin.isacademia.thrift.IsaGradesResponse2;

import rx.subscriptions.CompositeSubscription;

/**
 * The user's grades, block by block (the URI's `blockId` asks for one block); a grade with a link opens it.
 */
public class IsaGradesFragment extends ValriVikFragment {
    private IsaGradesWorker worker;
    /**
     * Null when there is no URI or the URI has no blockId parameter; it goes into the request as
     * is.
     */
    private String blockId;
    private RecyclerAdapter<String[]> adapter;
    /**
     * Holds the one live grades subscription; it is cleared on pause and before each new request.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, though the URI inside it may be missing.
        Uri uri = getArguments().getParcelable("DATA_URI");
        blockId = uri == null ? null : uri.getQueryParameter("blockId");
        worker = createOrGetWorker(this, IsaGradesWorker.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // each cell: {text, url or null}
        adapter = new RecyclerAdapter<>(new CellDefiner<>(parent -> new TextView(parent.getContext()), (cell, v) -> {
            ((TextView) v).setText(cell[0]);
            // A row without a url gets a null listener, which also clears a listener left on a
            // recycled view by an earlier row.
            v.setOnClickListener(cell[1] == null ? null : __ -> safeCallOnParent(ValriVikActivity.class, a -> a.openUrl(cell[1])));
        }));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, since onPause drops the subscription.
        updateDisplay();
    }

    @Override
    public void onPause() {
        super.onPause();
        subscriptions.clear();
    }

    private void updateDisplay() {
        // Clearing first keeps retries from stacking subscriptions, so each run of updateDisplay
        // leaves exactly one.
        subscriptions.clear();
        ObservableThriftCall<IsaGradesResponse2> call = worker.methodCall(IsAcademiaServiceClient.GetGrades2Call.class,
                new IsaGradesRequest2.Builder().blockId(blockId).build());
        subscriptions.add(call.subscribeToData(new RequestObserver<IsaGradesResponse2>() {
            @Override
            public void onEmit(IsaGradesResponse2 response) {
                showGrades(response);
            }

            @Override
            public void onErrorRetry() {
                // Builds the request again from the current blockId and subscribes anew.
                updateDisplay();
            }
        }));
    }

    /**
     * Flattens the response. Each block gives a header row, then one row per grade, then its
     * noGradesText if it has no grades. noBlocksText is added only when there are no blocks. For
     * example, a block with two grades yields three rows, with the header first.
     */
    private void showGrades(IsaGradesResponse2 response) {
        safeCallOnParent(ValriVikActivity.class, a -> a.getSupportActionBar().setTitle(response.barTitle));
        List<String[]> cells = new ArrayList<>();
        for (IsaGradeBlock block : response.blocks) {
            cells.add(new String[]{withGrade(block.title, block.grade), block.moreInfoUrl});
            for (IsaGradeItem item : block.grades) {
                // The subtitle goes on a second line; the row links to overrideUrl, or is not
                // clickable when that is null.
                String text = withGrade(item.title, item.grade) + (item.subtitle == null ? "" : "\n" + item.subtitle);
                cells.add(new String[]{text, item.overrideUrl});
            }
            if (block.grades.isEmpty() && block.noGradesText != null) {
                cells.add(new String[]{block.noGradesText, null});
            }
        }
        if (response.blocks.isEmpty() && response.noBlocksText != null) {
            cells.add(new String[]{response.noBlocksText, null});
        }
        adapter.setItems(cells);
        adapter.notifyDataSetChanged();
    }

    private static String withGrade(String title, String grade) {
        // withGrade("Algebra", "5.5") gives "Algebra: 5.5", and a null grade leaves the title
        // alone.
        return grade == null ? title : title + ": " + grade;
    }

    @Override
    protected String provideScreenName() {
        return "/isacademia/grades";
    }
}
