/*
 * Shows a wait screen and sends one add call built from the arguments. onCreateView inflates the
 * screen and starts send. A successful response finishes with RESULT_OK, the cancel button
 * finishes with RESULT_CANCELED, and an error retry sends again.
 */
package org.valrivik.plugin.moodle.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.plugin.moodle.R;
import org.valrivik.plugin.moodle.thrift.MoodleForumAddRequest2;
import org.valrivik.plugin.moodle.thrift.MoodleForumAddResponse2;
import org.valrivik.plugin.moodle.thrift.MoodleServiceClient;

import rx.subscriptions.CompositeSubscription;

/** Sends a forum post (a reply to EXTRA_ID) or a new discussion (in forum EXTRA_ID) behind a progress dialog. */
public class MoodleForumSubmissionFragment extends ValriVikFragment {
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sdk_2_operation_in_progress, container, false);
        ((TextView) view.findViewById(R.id.sdk_2_operation_name)).setText(R.string.sdk_one_moment_please);
        // Cancelling returns no data intent.
        view.findViewById(R.id.sdk_2_operation_cancel).setOnClickListener(v -> sendResultAndFinish(Activity.RESULT_CANCELED, null));
        send();
        return view;
    }

    private void send() {
        Bundle args = requireArguments();
        // EXTRA_ID is the request id for both kinds of call; subject and message come straight
        // from the arguments.
        MoodleForumAddRequest2 request = new MoodleForumAddRequest2.Builder()
                .id(args.getString("EXTRA_ID"))
                .subject(args.getString("EXTRA_SUBJECT"))
                .message(args.getString("EXTRA_MESSAGE"))
                .build();
        MoodleForumWorker worker = createOrGetWorker(this, MoodleForumWorker.class);
        // getBoolean gives false for a missing key, so without EXTRA_IS_DISCUSSION a post reply is
        // sent.
        ObservableThriftCall<MoodleForumAddResponse2> call = worker.methodCall(args.getBoolean("EXTRA_IS_DISCUSSION")
                ? MoodleServiceClient.AddDiscussionCall.class : MoodleServiceClient.AddPostCall.class, request);
        subscriptions.add(call.subscribeToData(new RequestObserver<MoodleForumAddResponse2>() {
            @Override
            public void onEmit(MoodleForumAddResponse2 response) {
                // Only the result code matters here; the intent carries no extras.
                sendResultAndFinish(Activity.RESULT_OK, new Intent());
            }

            @Override
            public void onErrorRetry() {
                // Reads the arguments again and adds a new subscription.
                send();
            }
        }));
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing here stops a late response from reaching onEmit after the view is gone.
        subscriptions.clear();
        super.onDestroyView();
    }
}
