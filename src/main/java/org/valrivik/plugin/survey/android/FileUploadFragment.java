package org.valrivik.plugin.survey.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.io.ObservableRawCall;
import org.valrivik.platform.android.utils.TrackingProgressOption;
import org.valrivik.plugin.survey.R;
import org.valrivik.plugin.survey.android.io.UploadPictureCall;
import org.valrivik.plugin.survey.android.io.UploadPictureRequest;
import org.valrivik.plugin.survey.android.io.UploadPictureResponse;

import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Blocks the screen while a picture uploads. It finishes with RESULT_OK and the new image UUID, or
 * with RESULT_CANCELED when the user backs out.
 */
public class FileUploadFragment extends ValriVikFragment {
    // The parameter key for this Fragment and the extra we send back to the caller.
    public static final String ARG_FILE_UPLOAD_KEY = "FILE_UPLOAD";
    public static final String EXTRA_IMAGE_UUID_KEY = "IMAGE_UUID";

    // The file upload request.
    private UploadPictureRequest uploadPictureRequest;

    // The current worker instance, for making requests.
    private SurveyMainWorker worker = null;
    // We keep references to long-running-request-related UI elements
    // that we need to modify to follow its progression.
    private ProgressBar progressBar = null; // Display the progression of the request.
    private CompositeSubscription subscriptions = new CompositeSubscription(); // The interactions with the request.
    /**
     * Kept apart from subscriptions so that pausing only detaches the screen. Only clearing this
     * set cancels the upload.
     */
    private CompositeSubscription cancelSubscriptions = new CompositeSubscription(); // To cancel the request.

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must put an UploadPictureRequest under ARG_FILE_UPLOAD_KEY. Without arguments
        // this line throws.
        uploadPictureRequest = (UploadPictureRequest) getArguments().getSerializable(ARG_FILE_UPLOAD_KEY);

        worker = createOrGetWorker(this, SurveyMainWorker.class);

        safeCallOnParent(ValriVikActivity.class, activity -> {
            // A touch outside must not end the screen, so every way out goes through the
            // interceptor below.
            activity.setFinishOnTouchOutside(false);
            activity.setBackButtonInterceptor(() -> {
                // Clearing cancelSubscriptions is what cancels the running call. Clearing
                // subscriptions alone would only stop listening.
                cancelSubscriptions.clear();
                subscriptions.clear();
                activity.setResult(Activity.RESULT_CANCELED, new Intent("survey.file.upload.canceled"));
                activity.finish();
                return true;
            });
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sdk_2_operation_in_progress, container, false);

        TextView operationName = (TextView) v.findViewById(R.id.sdk_2_operation_name);
        progressBar = (ProgressBar) v.findViewById(R.id.sdk_2_operation_progress);

        operationName.setText(R.string.sdk_loading);
        v.findViewById(R.id.sdk_2_operation_cancel).setOnClickListener(v1 -> {
            trackEvent("Cancel", null);
            // Reuses the back press so the cancel button takes the same cancel path as the back
            // button.
            safeCallOnParent(ValriVikActivity.class, ValriVikActivity::onBackPressed);
        });

        return v;
    }

    /**
     * We make sure we unsubscribe when we're not on the screen anymore, to
     * avoid memory leaks.
     */
    @Override
    public void onPause() {
        super.onPause();
        // The upload keeps running while paused, because its cancel handle stays in
        // cancelSubscriptions.
        subscriptions.clear();
    }

    /**
     * We re-subscribe when the user comes back to this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateDisplay();
    }

    /**
     * Abstraction for the action when we want to display an upload
     * progress dialog. Will be used in onResume and in onErrorRetry.
     */
    private void updateDisplay() {
        // Drops the previous observers so that a resume or retry does not leave two of them on the
        // call.
        subscriptions.clear();

        ObservableRawCall<UploadPictureResponse> call = worker
                .methodCall(UploadPictureCall.class, uploadPictureRequest);

        RequestObserver<UploadPictureResponse> requestObs = new RequestObserver<UploadPictureResponse>() {
            @Override
            public void onErrorRetry() {
                updateDisplay();
            }

            @Override
            public void onEmit(UploadPictureResponse resp) {
                Timber.v("resp: " + resp);
                safeCallOnParent(ValriVikActivity.class, activity -> {
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_IMAGE_UUID_KEY, resp.getUuid());

                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                });
            }
        };

        // progressBar is set in onCreateView, which runs before onResume calls this.
        subscriptions.add(call.subscribeToWorkingProgressChange(
                ObservableRawCall.getGlueFor(progressBar),
                TrackingProgressOption.TRACKING_UPLOAD));
        subscriptions.add(call.subscribeToData(requestObs));
        // Every call adds a handle here, and all of them are released together on back.
        cancelSubscriptions.add(call.cancelOnUnsubscribe());
    }

    @Override
    protected String provideScreenName() {
        return "/survey/upload";
    }
}
