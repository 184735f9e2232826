/*
 * Shows an in-progress screen while one file is uploaded for a message, then hands the resulting
 * attachment back to the parent activity. onCreate builds the upload request from the message id
 * and file Uri arguments and reads the file's attributes. Each onResume subscribes to the upload
 * call on the worker, feeding progress into the bar and turning the response into a CommAttachment
 * result. onPause drops only the display subscriptions; the call's cancel-on-unsubscribe
 * subscription sits in a separate set that only the back-button interceptor clears, and that
 * interceptor also finishes with RESULT_CANCELED.
 */
package org.valrivik.plugin.communication.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.javatuples.Triplet;
import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.io.ObservableRawCall;
import org.valrivik.platform.android.utils.FileUtils;
import org.valrivik.platform.android.utils.StringUtils;
import org.valrivik.platform.android.utils.TrackingProgressOption;
import org.valrivik.plugin.communication.R;
import org.valrivik.plugin.communication.android.io.UploadFileCall;
import org.valrivik.plugin.communication.android.io.UploadFileRequest;
import org.valrivik.plugin.communication.android.io.UploadFileResponse;
import org.valrivik.plugin.communication.thrift.CommAttachment;

import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class CommunicationFileUploadFragment extends ValriVikFragment {

	//////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////
	//////////////////////// ARGUMENTS ///////////////////////////
	//////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////

	public static final String MESSAGE_ID_KEY = "MESSAGE_ID_KEY";
	public static final String FILE_URI_KEY = "FILE_URI_KEY";

	//////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////



	//////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////
	////////////////////// RESULT EXTRAS /////////////////////////
	//////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////

	public static final String ATTACHMENT_EXTRA_KEY = "ATTACHMENT_EXTRA";

	//////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////



	//////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////
	/////////////////// PRIVATE FIELDS ///////////////////////////
	//////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////

	// State
	private UploadFileRequest uploadFileRequest;
	/**
	 * Value0 is used as the displayed title and the attachment name, and value1 as the attachment
	 * size; value1 may be null, in which case the size sent back is 0.
	 */
	private Triplet<String, Long, String> fileAttributes;

	private CommunicationMainWorker worker = null;
	private ProgressBar progressBar = null;

	// Subscriptions
	private CompositeSubscription subscriptions = new CompositeSubscription();
	/**
	 * Cleared only by the back-button interceptor, never in onPause, so the cancel-on-unsubscribe
	 * hook survives the screen being paused.
	 */
	private CompositeSubscription cancelSubscriptions = new CompositeSubscription(); // Keep upload alive..

	//////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////
	////////////////////// LIFECYCLE /////////////////////////////
	//////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Bundle args = getArguments();
		// Both arguments are read without checks, so the fragment must be started with a Bundle
		// holding MESSAGE_ID_KEY and FILE_URI_KEY.
		uploadFileRequest = new UploadFileRequest(args.getString(MESSAGE_ID_KEY), (Uri) args.getParcelable(FILE_URI_KEY));
		// Read here rather than in onCreateView because the title in onCreateView and the result
		// in onEmit both need these attributes.
		fileAttributes = FileUtils.getFileAttributes(getContext(), uploadFileRequest.getUri());

		worker = createOrGetWorker(this, CommunicationMainWorker.class);

		safeCallOnParent(ValriVikActivity.class, activity -> {
			// Touching outside cannot dismiss the screen, so it can only be left through the
			// intercepted back press or a successful upload.
			activity.setFinishOnTouchOutside(false);
			activity.setBackButtonInterceptor(() -> { // Intercept back button to stop uploading.
				// Both subscription sets are cleared before finishing, so the cancel hook is
				// released here as well as the display observers.
				cancelSubscriptions.clear();
				subscriptions.clear();
				sendResultAndFinish(Activity.RESULT_CANCELED, new Intent("communication.file.upload.canceled"));
				return true;
			});
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.sdk_2_operation_in_progress, container, false);
		TextView fileTitle = (TextView) v.findViewById(R.id.sdk_2_operation_name);
		progressBar = (ProgressBar) v.findViewById(R.id.sdk_2_operation_progress);
		View cancelButton = v.findViewById(R.id.sdk_2_operation_cancel);

		fileTitle.setText(fileAttributes.getValue0());

		cancelButton.setOnClickListener(vv -> {
			trackEvent("Cancel", null);
            // Routes through onBackPressed so the cancel button and the back key share the
            // interceptor installed in onCreate.
            safeCallOnParent(ValriVikActivity.class, ValriVikActivity::onBackPressed);
		});
		return v;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only display subscriptions are dropped; the entry in cancelSubscriptions stays.
		subscriptions.clear();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-attaches the progress bar and result observer each time the screen comes back.
		updateDisplay();
	}

	//////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////
	////////////////////// CONTROLLER ////////////////////////////
	//////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////

	private void updateDisplay() {
		// Clearing first keeps a retry or a second resume from stacking duplicate observers.
		subscriptions.clear();

		ObservableRawCall call = worker.methodCall(UploadFileCall.class, uploadFileRequest);

		RequestObserver<UploadFileResponse> observer = new RequestObserver<UploadFileResponse>() {
            // A retry calls updateDisplay again, which clears and re-subscribes to the same
            // request.
            @Override public void onErrorRetry() {
                updateDisplay();
            }

			@Override
			public void onEmit(UploadFileResponse resp) {
				Timber.v("resp: " + resp);
				safeCallOnParent(ValriVikActivity.class, activity -> {
					Intent intent = new Intent();
					// A null name becomes an empty string and a null size becomes 0L, so the
					// attachment is always built with both fields set.
					intent.putExtra(ATTACHMENT_EXTRA_KEY, new CommAttachment.Builder().id(resp.getAttachmentId())
							.name(StringUtils.treatNullAsEmpty(fileAttributes.getValue0()))
							.size(fileAttributes.getValue1() != null ? fileAttributes.getValue1() : 0L)
							.build());
					sendResultAndFinish(Activity.RESULT_OK, intent);
				});
			}
		};

		subscriptions.add(call.subscribeToWorkingProgressChange(ObservableRawCall.getGlueFor(progressBar),
                                                                TrackingProgressOption.TRACKING_UPLOAD));
		subscriptions.add(call.subscribeToData(observer));
        // Added to cancelSubscriptions, not subscriptions, so onPause does not unsubscribe it;
        // each updateDisplay call adds one more entry.
        cancelSubscriptions.add(call.cancelOnUnsubscribe());
	}

	@Override
	protected String provideScreenName() {
		return "/communication/upload";
	}
}
