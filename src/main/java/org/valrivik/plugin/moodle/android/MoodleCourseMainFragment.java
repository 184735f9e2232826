package org.valrivik.plugin.moodle.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.javatuples.Pair;
import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.platform.android.ui.Baker;
import org.valrivik.platform.android.ui.CellDefiner;
import org.valrivik.platform.android.ui.ColorfulSwipeRefreshLayout;
import org.valrivik.platform.android.ui.RecyclerAdapter;
import org.valrivik.plugin.moodle.R;
import org.valrivik.plugin.moodle.thrift.MoodleCourseSection2;
import org.valrivik.plugin.moodle.thrift.MoodleCourseSectionsRequest2;
import org.valrivik.plugin.moodle.thrift.MoodleCourseSectionsResponse2;
import org.valrivik.plugin.moodle.thrift.MoodleFile2;
import org.valrivik.plugin.moodle.thrift.MoodleResource2;
import org.valrivik.plugin.moodle.thrift.MoodleServiceClient;

import rx.subscriptions.CompositeSubscription;

/** A course: its sections, each with its files (a tap opens the file). */
public class MoodleCourseMainFragment extends MoodleFragment {
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private MoodleMainWorker worker;
    private String courseId;
    private ColorfulSwipeRefreshLayout pullRefreshLayout;
    private RecyclerAdapter<Pair<String, MoodleFile2>> adapter; // section title or file

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        courseId = requireArguments().getString("ARG_COURSE_ID_KEY");
        worker = createOrGetWorker(this, MoodleMainWorker.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new RecyclerAdapter<>(new CellDefiner<>(
                Baker.of(R.layout.moodle_2_course_card),
                new int[]{R.id.moodle_2_course_title, R.id.moodle_2_course_subtitle},
                (viewId, item, view) -> {
                    MoodleFile2 file = item.getValue1();
                    if (viewId == R.id.moodle_2_course_title) {
                        ((TextView) view).setText(file == null ? item.getValue0() : getString(R.string.moodle_file_format, file.name, file.extension));
                    } else {
                        view.setVisibility(View.GONE);
                    }
                },
                item -> {
                    if (item.getValue1() != null) {
                        downloadFile(item.getValue1(), courseId, requireContext());
                    }
                }));
        recyclerView.setAdapter(adapter);
        pullRefreshLayout = new ColorfulSwipeRefreshLayout(requireContext());
        pullRefreshLayout.addView(recyclerView);
        pullRefreshLayout.setOnRefreshListener(() -> updateDisplay(true));
        return pullRefreshLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateDisplay(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        subscriptions.clear();
    }

    private void updateDisplay(boolean invalidate) {
        subscriptions.clear();
        MoodleCourseSectionsRequest2 request = new MoodleCourseSectionsRequest2.Builder().courseId(courseId).build();
        ObservableThriftCall<MoodleCourseSectionsResponse2> call = worker.methodCall(MoodleServiceClient.GetSectionsCall.class, request);
        if (invalidate) {
            call.invalidateCache();
        }
        subscriptions.add(call.subscribeToWorkingStateChange(ObservableThriftCall.getGlueFor(pullRefreshLayout)));
        subscriptions.add(call.subscribeToData(new RequestObserver<MoodleCourseSectionsResponse2>() {
            @Override
            public void onEmit(MoodleCourseSectionsResponse2 response) {
                safeCallOnParent(ValriVikActivity.class, a -> a.getSupportActionBar().setTitle(response.courseTitle));
                List<Pair<String, MoodleFile2>> items = new ArrayList<>();
                for (MoodleCourseSection2 section : response.sections) {
                    items.add(new Pair<>(section.title, null));
                    for (MoodleResource2 resource : section.resources) {
                        if (resource.file != null) {
                            items.add(new Pair<>(section.title, resource.file));
                        }
                    }
                }
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onErrorRetry() {
                updateDisplay(false);
            }
        }));
    }

    @Override
    protected String provideScreenName() {
        return "/moodle/course";
    }
}
