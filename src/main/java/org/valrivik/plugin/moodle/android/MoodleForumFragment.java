/*
 * Lists a forum's discussions. onCreate reads the forum id, title and course id from the
 * arguments. call asks the forum worker for forumId's discussions, and items returns the
 * response's list unchanged. cell shows each discussion's subject plus a line with the reply
 * count, last modifier and date. A tap logs an event and opens the post screen for that
 * discussion, carrying the course id along.
 */
package org.valrivik.plugin.moodle.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.platform.android.ui.Baker;
import org.valrivik.platform.android.ui.CellDefiner;
import org.valrivik.platform.android.utils.DateFormatUtils;
import org.valrivik.plugin.moodle.R;
import org.valrivik.plugin.moodle.thrift.MoodleDiscussion2;
import org.valrivik.plugin.moodle.thrift.MoodleForumDiscussionsResponse2;
import org.valrivik.plugin.moodle.thrift.MoodleServiceClient;
import org.valrivik.plugin.moodle.thrift.MoodleSimpleIdRequest;

import timber.log.Timber;

/** A forum: its discussions in the server's order (a tap opens the discussion's thread). */
public class MoodleForumFragment extends MoodleListFragment<MoodleDiscussion2, MoodleForumDiscussionsResponse2> {
    /**
     * Argument keys the course screen fills when it opens this fragment.
     */
    static final String EXTRAS_KEY_MOODLEFORUMID = "forumId";
    static final String EXTRAS_KEY_MOODLEFORUMTITLE = "forumTitle";

    private MoodleForumWorker worker;
    private String forumId;
    private String forumTitle;
    private String courseId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forumId = requireArguments().getString(EXTRAS_KEY_MOODLEFORUMID);
        forumTitle = requireArguments().getString(EXTRAS_KEY_MOODLEFORUMTITLE);
        courseId = requireArguments().getString("ARG_COURSE_ID_KEY");
        worker = createOrGetWorker(this, MoodleForumWorker.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title comes from the arguments, so it shows before any response arrives.
        safeCallOnParent(ValriVikActivity.class, a -> a.getSupportActionBar().setTitle(forumTitle));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected CellDefiner<MoodleDiscussion2> cell() {
        // The title view gets the subject. The other view gets the info string filled with the
        // reply count, the last modifier's full name and the last date as DateFormatUtils formats
        // it.
        return new CellDefiner<>(
                Baker.of(R.layout.moodle_2_course_card),
                new int[]{R.id.moodle_2_course_title, R.id.moodle_2_course_subtitle},
                (viewId, discussion, view) -> ((TextView) view).setText(viewId == R.id.moodle_2_course_title ? discussion.subject
                        : getString(R.string.moodle_forum_discussion_info, discussion.numberOfReplies, discussion.lastModifier.userFullName,
                        DateFormatUtils.formatDateTime(requireContext(), discussion.lastDate, false))),
                discussion -> {
                    trackEvent("ViewDiscussion", discussion.subject);
                    Bundle args = new Bundle();
                    args.putString(MoodleForumPostFragment.EXTRAS_KEY_MOODLEDISCUSSSIONID, discussion.discussionId);
                    args.putString(MoodleForumPostFragment.EXTRAS_KEY_MOODLEDISCUSSSIONTITLE, discussion.subject);
                    // Passed through so the post screen keeps the course id.
                    args.putString("ARG_COURSE_ID_KEY", courseId);
                    safeCallOnParent(ValriVikActivity.class, activity ->
                            activity.startGenericActivity(MoodleForumPostFragment.class, args, false, false));
                });
    }

    @Override
    protected ObservableThriftCall<MoodleForumDiscussionsResponse2> call() {
        // The forum id travels as a simple id request.
        MoodleSimpleIdRequest request = new MoodleSimpleIdRequest.Builder().id(forumId).build();
        return worker.methodCall(MoodleServiceClient.GetDiscussionsCall.class, request);
    }

    @Override
    protected List<MoodleDiscussion2> items(MoodleForumDiscussionsResponse2 response) {
        // Logs the whole response at verbose level, then hands back its discussions as the list
        // items in the server's order.
        Timber.v("resp: %s", response);
        return response.discussions;
    }

    @Override
    protected String provideScreenName() {
        return "/moodle/sections/forum";
    }
}
