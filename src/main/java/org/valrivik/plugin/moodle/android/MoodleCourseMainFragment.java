/*
 * Lists a course's sections as rows, built from a sections request for the course id. items
 * flattens the response into pairs of section title and resource, where a null resource marks the
 * section's own header row. cell renders those rows and routes taps: a forum opens the forum
 * screen, a file goes to downloadFile, and a header does nothing. The action-bar title is set from
 * each response.
 */
package org.valrivik.plugin.moodle.android;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.javatuples.Pair;
import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.platform.android.ui.Baker;
import org.valrivik.platform.android.ui.CellDefiner;
import org.valrivik.plugin.moodle.R;
import org.valrivik.plugin.moodle.thrift.MoodleCourseSection2;
import org.valrivik.plugin.moodle.thrift.MoodleCourseSectionsRequest2;
import org.valrivik.plugin.moodle.thrift.MoodleCourseSectionsResponse2;
import org.valrivik.plugin.moodle.thrift.MoodleResource2;
import org.valrivik.plugin.moodle.thrift.MoodleServiceClient;

/** A course: its sections, each with its files and forums (a tap opens the file, or the forum's discussions). */
public class MoodleCourseMainFragment extends MoodleListFragment<Pair<String, MoodleResource2>, MoodleCourseSectionsResponse2> { // section title, or a file or forum
    private MoodleMainWorker worker;
    private String courseId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment has no arguments. The id is passed on to the
        // forum screen and to downloads.
        courseId = requireArguments().getString("ARG_COURSE_ID_KEY");
        worker = createOrGetWorker(this, MoodleMainWorker.class);
    }

    @Override
    protected CellDefiner<Pair<String, MoodleResource2>> cell() {
        return new CellDefiner<>(
                Baker.of(R.layout.moodle_2_course_card),
                new int[]{R.id.moodle_2_course_title, R.id.moodle_2_course_subtitle},
                (viewId, item, view) -> {
                    MoodleResource2 resource = item.getValue1();
                    // Header rows show the section title, forums their name, and files their name
                    // and extension. The file branch relies on items having dropped resources that
                    // have neither a file nor a forum.
                    if (viewId == R.id.moodle_2_course_title) {
                        ((TextView) view).setText(resource == null ? item.getValue0() : resource.forum != null ? resource.forum.name
                                : getString(R.string.moodle_file_format, resource.file.name, resource.file.extension));
                    } else {
                        // Every row hides its subtitle view.
                        view.setVisibility(View.GONE);
                    }
                },
                item -> {
                    MoodleResource2 resource = item.getValue1();
                    if (resource != null && resource.forum != null) {
                        Bundle args = new Bundle();
                        args.putString(MoodleForumFragment.EXTRAS_KEY_MOODLEFORUMID, resource.forum.forumId);
                        args.putString(MoodleForumFragment.EXTRAS_KEY_MOODLEFORUMTITLE, resource.forum.name);
                        // Forwarded so the forum screen can pass the course id further on.
                        args.putString("ARG_COURSE_ID_KEY", courseId);
                        safeCallOnParent(ValriVikActivity.class, activity ->
                                activity.startGenericActivity(MoodleForumFragment.class, args, false, false));
                    } else if (resource != null) {
                        // Not a forum, so given the filter in items it has a file.
                        downloadFile(resource.file, courseId, requireContext());
                    }
                });
    }

    @Override
    protected ObservableThriftCall<MoodleCourseSectionsResponse2> call() {
        MoodleCourseSectionsRequest2 request = new MoodleCourseSectionsRequest2.Builder().courseId(courseId).build();
        return worker.methodCall(MoodleServiceClient.GetSectionsCall.class, request);
    }

    @Override
    protected List<Pair<String, MoodleResource2>> items(MoodleCourseSectionsResponse2 response) {
        safeCallOnParent(ValriVikActivity.class, a -> a.getSupportActionBar().setTitle(response.courseTitle));
        List<Pair<String, MoodleResource2>> items = new ArrayList<>();
        for (MoodleCourseSection2 section : response.sections) {
            // Header row: the section title with a null resource.
            items.add(new Pair<>(section.title, null));
            for (MoodleResource2 resource : section.resources) {
                // Resources with neither a file nor a forum are left out. For example, a section
                // with a file, a forum and one other resource gives three rows: the header and two
                // resources.
                if (resource.file != null || resource.forum != null) {
                    items.add(new Pair<>(section.title, resource));
                }
            }
        }
        return items;
    }

    @Override
    protected String provideScreenName() {
        return "/moodle/course";
    }
}
