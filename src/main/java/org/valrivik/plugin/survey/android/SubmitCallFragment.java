package org.valrivik.plugin.survey.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.platform.android.io.ThriftySerializer;
import org.valrivik.platform.android.utils.DialogUtils;
import org.valrivik.plugin.survey.R;
import org.valrivik.plugin.survey.thrift.SurveyServiceClient;
import org.valrivik.plugin.survey.thrift.SurveySubmissionRequest;
import org.valrivik.plugin.survey.thrift.SurveySubmissionResponse;

import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * This Fragment blocks the UI and displays that it is busy
 * submitting the form.
 */
public class SubmitCallFragment extends ValriVikFragment {
	// The parameter keys for this Fragment.
	public static final String ARG_SUBMISSION_REQUEST_KEY = "SUBMISSION_REQUEST";
	// The extra we send back to the caller.
	public static final String EXTRA_SUBMISSION_RESPONSE_KEY = "SUBMISSION_RESPONSE";
	// The (de)serializers for the requests and responses.
	public static final ThriftySerializer<SurveySubmissionRequest> SUBMISSION_REQUEST_SERIALIZER
			= new ThriftySerializer<>(SurveySubmissionRequest.ADAPTER);
	/**
	 * The caller decodes the returned bytes with this serializer.
	 */
	public static final ThriftySerializer<SurveySubmissionResponse> SUBMISSION_RESPONSE_SERIALIZER
			= new ThriftySerializer<>(SurveySubmissionResponse.ADAPTER);
	// Notifies the other Activities that a submission was successfully sent.
	public static final String BROADCAST_SUBMISSION = "org.valrivik.plugin.survey.BROADCAST_SUBMISSION";

	// The view ID sent along with the submission broadcast.
	private String viewUid;
	// The submission request to send to the server.
	private SurveySubmissionRequest formSubmissionRequest;

	// The current worker instance, for making requests.
	private SurveyMainWorker worker = null;
	// We keep references to long-running-request-related UI elements
	// that we need to modify to follow its progression.
	private ProgressBar progressBar = null; // Display the progression of the request.
	private CompositeSubscription subscriptions = new CompositeSubscription(); // The interactions with the request.
	private CompositeSubscription cancelSubscriptions = new CompositeSubscription(); // To cancel the request.

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Bundle args = getArguments();
		// The caller must encode the request as bytes with SUBMISSION_REQUEST_SERIALIZER.
		formSubmissionRequest = SUBMISSION_REQUEST_SERIALIZER.fromByteArray(
				args.getByteArray(ARG_SUBMISSION_REQUEST_KEY));
		// The same "VIEWUID_KEY" literal is reused as the broadcast extra. If it is absent, the
		// broadcast carries null.
		viewUid = args.getString("VIEWUID_KEY");

		worker = createOrGetWorker(this, SurveyMainWorker.class);

		safeCallOnParent(ValriVikActivity.class, activity -> {
			activity.setFinishOnTouchOutside(false);
			activity.setBackButtonInterceptor(() -> {
				// Clearing cancelSubscriptions cancels the submission, while clearing
				// subscriptions only detaches this screen.
				cancelSubscriptions.clear();
				subscriptions.clear();
				activity.setResult(Activity.RESULT_CANCELED, new Intent("survey.form.submission.canceled"));
				activity.finish();
				return true;
			});
		});
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
							 final Bundle savedInstanceState) {
		// Inflate and configure the view.
		final View v = inflater.inflate(R.layout.sdk_2_operation_in_progress, container, false);
		final TextView operationName = (TextView) v.findViewById(R.id.sdk_2_operation_name);
		progressBar = (ProgressBar) v.findViewById(R.id.sdk_2_operation_progress);
		operationName.setText(getString(R.string.sdk_one_moment_please));
		v.findViewById(R.id.sdk_2_operation_cancel).setOnClickListener(v1 -> {
			trackEvent("Cancel", null);
			// Goes through onBackPressed so that cancelling runs the interceptor set in onCreate.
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
		// Only the UI listeners go; the submission keeps running because its cancel handle is
		// kept.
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
	 * Abstraction for the action when we want to display a submission
	 * progress dialog. Will be used in onResume and in onErrorRetry.
	 */
	private void updateDisplay() {
		// Prevents stacking a second observer on the call after a resume or retry.
		subscriptions.clear();

		final ObservableThriftCall<SurveySubmissionResponse> call = worker
				.methodCall(SurveyServiceClient.SubmitFormCall.class, formSubmissionRequest);
		RequestObserver<SurveySubmissionResponse> requestObs = new RequestObserver<SurveySubmissionResponse>() {
			@Override
			public void onErrorRetry() {
				updateDisplay();
			}

			@Override
			public void onEmit(SurveySubmissionResponse resp) {
				Timber.v("resp: " + resp);

				// Notify that we successfully submitted a form.
				Intent intent = new Intent(BROADCAST_SUBMISSION)
						.putExtra("VIEWUID_KEY", viewUid);
				// Broadcast only inside this app, before the result is returned, whether or not an
				// alert follows.
				LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

				Intent i = new Intent();
				i.putExtra(EXTRA_SUBMISSION_RESPONSE_KEY, SUBMISSION_RESPONSE_SERIALIZER.toByteArray(resp));

				// Display the alert if needed, or just finish and return.
				if (resp.alert != null && (resp.url != null || resp.form == null)) {
					// The result is returned only once the dialog is dismissed.
					DialogUtils.alert(getContext(), null, resp.alert, () -> sendResult(i));
				} else {
					sendResult(i);
				}
			}
		};

		// Shows only the busy state, with no byte progress, unlike the picture upload.
		subscriptions.add(call.subscribeToWorkingStateChange(ObservableThriftCall.getGlueFor(progressBar)));
		subscriptions.add(call.subscribeToData(requestObs));
		cancelSubscriptions.add(call.cancelOnUnsubscribe());
	}

	/**
	 * Both the alert path and the direct path end here, so the result is set exactly once per
	 * response.
	 */
	private void sendResult(final Intent intent) {
		safeCallOnParent(ValriVikActivity.class, activity -> {
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		});
	}

	@Override
	protected String provideScreenName() {
		return "/survey/submission";
	}
}
