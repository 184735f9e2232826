/*
 * Runs a RawMethodCall on an IO thread and delivers its result, wrapped in a
 * ServerResponseWrapper, on the main thread. The observable is cached, so all subscribers share
 * one execution until invalidateCache swaps in a fresh cache. Each attempt builds the request,
 * tags it with the ThriftRequestInfo, wraps the bodies so that upload and download percentages
 * reach two subjects, and registers the OkHttp call so that cancelOnUnsubscribe can cancel it. An
 * authentication failure leads to silent re-authentication and another attempt.
 */
package org.valrivik.platform.android.io;

import android.content.Context;
import android.widget.ProgressBar;

import com.annimon.stream.function.Consumer;
import com.annimon.stream.function.Function;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.ForwardingSource;
import okio.Okio;

import org.valrivik.platform.android.core.GlobalContext;
import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.errors.AuthenticationError;
import org.valrivik.platform.android.utils.ObservableInterfaceGlue;
import org.valrivik.platform.android.utils.TrackingProgressOption;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

/**
 * A raw call to a plugin run in the background, with silent re-authentication and upload/download progress (percent).
 */
public class ObservableRawCall<T> {
    /**
     * Both subjects start at 0 and replay their latest percentage to late subscribers; every
     * attempt of this call reports into the same two subjects.
     */
    private final BehaviorSubject<Integer> uploadProgress = BehaviorSubject.create(0);
    private final BehaviorSubject<Integer> downloadProgress = BehaviorSubject.create(0);
    private final CompositeSubscription onCancelActions = new CompositeSubscription();
    /**
     * Each OkHttp call made by execute registers its cancel here, and the same preprocessor is
     * passed to performSilentAuth; clearing onCancelActions cancels whatever was registered.
     */
    private final Consumer<Call> callPreprocessor = call -> onCancelActions.add(Subscriptions.create(call::cancel));
    private final Observable<ServerResponseWrapper<T, ?>> observableCall;
    private Observable<ServerResponseWrapper<T, ?>> observableCallCache;
    /**
     * The default never flags a response; setCheckAuthError can mark a response that passed the
     * HTTP client as needing re-authentication too.
     */
    private Function<Response, Boolean> checkAuthError = response -> false;

    public ObservableRawCall(Context context, ThriftRequestInfo info, RawMethodCall<?, T> rawCall) {
        GlobalContext gc = (GlobalContext) context.getApplicationContext();
        observableCall = Observable.<T>create(subscriber -> {
            try {
                // At most 10 requests and 9 silent authentications: attempts reaches 0 on the
                // tenth pass, and if that request still fails authentication the loop ends.
                int attempts = 10;
                boolean askedSilentAuth = false;
                T result = null;
                do {
                    attempts--;
                    // Silent authentication only runs before a retry, and it sits outside the
                    // inner try, so an AuthenticationError it throws ends the call instead of
                    // starting another attempt.
                    if (askedSilentAuth) {
                        gc.performSilentAuth(info.variant(), callPreprocessor, info.serverHeaderCapturer());
                    }
                    try {
                        Response response = execute(gc, info, rawCall);
                        askedSilentAuth = checkAuthError.apply(response);
                        if (askedSilentAuth) {
                            // The flagged response is closed unread so its connection is released
                            // before the retry.
                            response.close();
                        } else {
                            result = rawCall.handleResponse(response);
                        }
                    } catch (AuthenticationError authenticationError) {
                        // ValriVikHttpClient turns a 401 (or 407) into this error, so it counts
                        // the same as a flagged response.
                        askedSilentAuth = true;
                    }
                } while (askedSilentAuth && attempts > 0);
                if (askedSilentAuth) {
                    // Reached only when all 10 attempts failed authentication.
                    throw new AuthenticationError();
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            } catch (IOException e) {
                subscriber.onError(e);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(r -> new ServerResponseWrapper<T, Object>(r));
        // Creates the first cache; without it subscribeToData would have nothing to subscribe to.
        invalidateCache();
    }

    private Response execute(GlobalContext gc, ThriftRequestInfo info, RawMethodCall<?, T> rawCall) throws IOException {
        Request request = rawCall.buildRequest();
        if (request == null) {
            throw new IOException("The raw call could not build its request");
        }
        // ValriVikHttpClient's interceptor reads this tag to find the plugin and variant.
        Request.Builder builder = request.newBuilder().tag(info);
        // Requests without a body are sent unchanged and report no upload progress until the 100
        // below.
        if (request.body() != null) {
            builder.method(request.method(), new ProgressRequestBody(request.body()));
        }
        Call call = ValriVikHttpClient.get(gc).newCall(builder.build());
        callPreprocessor.accept(call);
        Response response = call.execute();
        // Marks the upload done once the response arrives, which also covers bodies of unknown
        // length and requests without a body.
        uploadProgress.onNext(100);
        ResponseBody body = response.body();
        // contentLength is -1 when unknown, and then no download percentage is emitted.
        long length = body.contentLength();
        return response.newBuilder().body(ResponseBody.create(body.contentType(), length, Okio.buffer(new ForwardingSource(body.source()) {
            private long read = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long n = super.read(sink, byteCount);
                // read returns -1 at the end of the source, which max keeps out of the count.
                // Example: length 1000 and 250 bytes read so far gives 25.
                read += Math.max(n, 0);
                if (length > 0) {
                    downloadProgress.onNext((int) (100 * read / length));
                }
                return n;
            }
        }))).build();
    }

    private class ProgressRequestBody extends RequestBody {
        private final RequestBody body;

        ProgressRequestBody(RequestBody body) {
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // An unknown length (-1) gives no upload percentages; with a length of 2000, 500 bytes
            // written gives 25.
            long length = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written = 0;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    if (length > 0) {
                        uploadProgress.onNext((int) (100 * written / length));
                    }
                }
            });
            body.writeTo(counting);
            // The counting wrapper buffers, so without this flush the last bytes would not reach
            // OkHttp's sink.
            counting.flush();
        }
    }

    public void setCheckAuthError(Function<Response, Boolean> checkAuthError) {
        this.checkAuthError = checkAuthError;
    }

    public void invalidateCache() {
        // cache() runs the request on the first subscription and replays its result; replacing it
        // makes the next subscriber run the request again.
        observableCallCache = observableCall.cache();
    }

    public Subscription subscribeToData(ValriVikFragment.RequestObserver<T> dataSubscriber) {
        // Lets the observer drop the cached result so a later subscription fetches anew.
        dataSubscriber.setInvalidateCacheFunction(this::invalidateCache);
        return observableCallCache.subscribe(dataSubscriber);
    }

    /**
     * @param progressSubscriber gets the progress in percent of the upload or of the download
     */
    public Subscription subscribeToWorkingProgressChange(ObservableInterfaceGlue<Integer> progressSubscriber, TrackingProgressOption option) {
        // Any option other than TRACKING_UPLOAD follows the download; onBackpressureLatest keeps
        // only the newest percentage when the main thread falls behind.
        return (option == TrackingProgressOption.TRACKING_UPLOAD ? uploadProgress : downloadProgress).asObservable()
                .onBackpressureLatest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(progressSubscriber);
    }

    public Subscription cancelOnUnsubscribe() {
        // clear unsubscribes every registered action, which cancels those calls, and leaves the
        // composite usable for later calls.
        return Subscriptions.create(onCancelActions::clear);
    }

    public static ObservableInterfaceGlue<Integer> getGlueFor(final ProgressBar progressBar) {
        return new ObservableInterfaceGlue<>(progress -> {
            // Switches the bar to determinate with a 0 to 100 range before showing the percentage.
            progressBar.setIndeterminate(false);
            progressBar.setMax(100);
            progressBar.setProgress(progress);
        });
    }
}
