/*
 * Registers three request types with the base worker, each through bindCall with a
 * GenericInMemoryCache whose factory builds the call object for a given request. Two are Thrift
 * calls to the survey service that fetch and submit a form; the third uploads a picture as a raw
 * HTTP call. Each call has its own test for an error response and for an authentication error. The
 * fragments get a call by passing its class and a request to methodCall.
 */
package org.valrivik.plugin.survey.android;

import android.os.Bundle;

import com.annimon.stream.function.Function;

import java.util.Arrays;

import okhttp3.Response;

import org.valrivik.platform.android.cache.GenericInMemoryCache;
import org.valrivik.platform.android.core.ValriVikWorker;
import org.valrivik.platform.android.io.ObservableRawCall;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.plugin.survey.android.io.UploadPictureCall;
import org.valrivik.plugin.survey.android.io.UploadPictureRequest;
import org.valrivik.plugin.survey.thrift.SurveyFormRequest;
import org.valrivik.plugin.survey.thrift.SurveyFormResponse;
import org.valrivik.plugin.survey.thrift.SurveyServiceClient;
import org.valrivik.plugin.survey.thrift.SurveyStatus;
import org.valrivik.plugin.survey.thrift.SurveySubmissionRequest;
import org.valrivik.plugin.survey.thrift.SurveySubmissionResponse;

/**
 * The worker binds the survey service calls and the picture upload,
 * each backed by an in-memory cache.
 */
public class SurveyMainWorker extends ValriVikWorker {

	private static final int MEMORY_CACHE_MAX_SIZE = 30;

	/*
	 * Registers the calls.
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each call is cached in memory for a maximum of MEMORY_CACHE_MAX_SIZE entries.
		bindCall(SurveyServiceClient.GetFormCall.class,
				new GenericInMemoryCache<>(MEMORY_CACHE_MAX_SIZE, (request) -> {
					// The supplier builds a new GetFormCall with a dummy callback each time it
					// runs. Any status other than OK counts as an error.
					ObservableThriftCall<SurveyFormResponse> call = new ObservableThriftCall<>(
							getContext(),
							() -> new SurveyServiceClient.GetFormCall((SurveyFormRequest) request, getDummyCallback()),
							getThriftRequestInfo(),
							(resp) -> resp.status != SurveyStatus.OK,
							request);
					// INVALID_SESSION is set apart as an authentication error, separate from the
					// general error test above.
					call.setCheckAuthError((resp) -> resp.status == SurveyStatus.INVALID_SESSION);
					return call;
				}));

		bindCall(SurveyServiceClient.SubmitFormCall.class,
				new GenericInMemoryCache<>(MEMORY_CACHE_MAX_SIZE, (request) -> {
					ObservableThriftCall<SurveySubmissionResponse> call = new ObservableThriftCall<>(
							getContext(),
							() -> new SurveyServiceClient.SubmitFormCall((SurveySubmissionRequest) request, getDummyCallback()),
							getThriftRequestInfo(),
							(resp) -> !Arrays.asList(SurveyStatus.OK, SurveyStatus.SUBMISSION_REJECTED).contains(resp.status),
							request);
					call.setCheckAuthError((resp) -> resp.status == SurveyStatus.INVALID_SESSION);
					return call;
				}));

		bindCall(UploadPictureCall.class,
				new GenericInMemoryCache<>(MEMORY_CACHE_MAX_SIZE, (request) -> {
					ObservableRawCall call = new ObservableRawCall<>(getContext(),
							getRawRequestInfo(), new UploadPictureCall(getContext(), (UploadPictureRequest) request));
					// Because call is a raw ObservableRawCall, the cast gives the lambda a
					// Response parameter so that resp.code() compiles. HTTP 407 counts as an
					// authentication error.
					call.setCheckAuthError((Function<Response, Boolean>) (resp) -> resp.code() == 407);
					return call;
				}));
	}
}
