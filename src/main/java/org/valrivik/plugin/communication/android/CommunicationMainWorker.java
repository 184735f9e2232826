/*
 * Registers the communication screens' server calls and the raw message-body download and
 * attachment upload, so a screen can ask for a call by its class and get one built for its
 * request. onCreate binds each Thrift call class through bind, which wraps it in an
 * ObservableThriftCall whose failure and authentication checks read the reply's status, and the
 * two raw calls through bindRaw. Each binding keeps up to 30 built calls in an in-memory cache
 * keyed by the request object. getMessageBlobPath is static and gives the cache-directory file
 * where a downloaded body is kept.
 */
package org.valrivik.plugin.communication.android;

import android.content.Context;
import android.os.Bundle;

import com.annimon.stream.function.Function;
import com.microsoft.thrifty.service.MethodCall;

import java.io.File;

import org.valrivik.platform.android.cache.GenericInMemoryCache;
import org.valrivik.platform.android.core.ValriVikWorker;
import org.valrivik.platform.android.io.ObservableRawCall;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.platform.android.io.RawMethodCall;
import org.valrivik.platform.android.utils.HashingUtils;
import org.valrivik.platform.android.utils.IOUtils;
import org.valrivik.plugin.communication.android.io.DownloadMessageCall;
import org.valrivik.plugin.communication.android.io.UploadFileCall;
import org.valrivik.plugin.communication.android.io.UploadFileRequest;
import org.valrivik.plugin.communication.thrift.CommEntryIdRequest;
import org.valrivik.plugin.communication.thrift.CommGetDraftRequest;
import org.valrivik.plugin.communication.thrift.CommGroupSubscriptionRequest;
import org.valrivik.plugin.communication.thrift.CommMessagePropertiesRequest;
import org.valrivik.plugin.communication.thrift.CommMessagesRequest;
import org.valrivik.plugin.communication.thrift.CommSaveDraftRequest;
import org.valrivik.plugin.communication.thrift.CommSearchRequest;
import org.valrivik.plugin.communication.thrift.CommStatusCode;
import org.valrivik.plugin.communication.thrift.CommunicationServiceClient;

/**
 * The communication calls of the screens, and the raw message-body download and attachment upload.
 * A user error on saving a draft is an answer (its message is shown), not a failure.
 */
public class CommunicationMainWorker extends ValriVikWorker {

    /**
     * Capacity of each per-class cache of built calls, keyed by request; every binding gets its
     * own cache of this size.
     */
    private static final int MEMORY_CACHE_MAX_SIZE = 30;

    /**
     * @param prepareDir whether to create the directory of the file (before writing it)
     * @return where the body of that message blob is kept
     */
    public static String getMessageBlobPath(Context context, String blobId, boolean prepareDir) {
        // Names the file by the SHA-1 of the blob id rather than the id itself, so any id gives a
        // fixed-length name of hex digits under cache/communication/messages.
        String path = new File(context.getCacheDir(), "communication/messages/" + HashingUtils.sha1(blobId)).getPath();
        // Callers that only read the path pass false; writers pass true so the parent directories
        // exist before the file is opened.
        if (prepareDir) {
            IOUtils.prepareParentDir(path);
        }
        return path;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The tabs call takes no request and its status function always answers OK, so its replies
        // are never treated as failures or authentication errors.
        bind(CommunicationServiceClient.GetCommTabsCall.class,
                req -> new CommunicationServiceClient.GetCommTabsCall(getDummyCallback()), r -> CommStatusCode.OK);
        bind(CommunicationServiceClient.GetCommMessagesCall.class,
                req -> new CommunicationServiceClient.GetCommMessagesCall((CommMessagesRequest) req, getDummyCallback()), r -> r.status);
        bind(CommunicationServiceClient.GetCommGroupCall.class,
                req -> new CommunicationServiceClient.GetCommGroupCall((CommMessagesRequest) req, getDummyCallback()), r -> r.status);
        bind(CommunicationServiceClient.SearchCommMessagesCall.class,
                req -> new CommunicationServiceClient.SearchCommMessagesCall((CommSearchRequest) req, getDummyCallback()), r -> r.status);
        bind(CommunicationServiceClient.GetCommMessageCall.class,
                req -> new CommunicationServiceClient.GetCommMessageCall((CommEntryIdRequest) req, getDummyCallback()), r -> r.status);
        bind(CommunicationServiceClient.UpdateCommMessagePropertiesCall.class,
                req -> new CommunicationServiceClient.UpdateCommMessagePropertiesCall((CommMessagePropertiesRequest) req, getDummyCallback()), r -> r.status);
        bind(CommunicationServiceClient.UpdateCommGroupSubscriptionCall.class,
                req -> new CommunicationServiceClient.UpdateCommGroupSubscriptionCall((CommGroupSubscriptionRequest) req, getDummyCallback()), r -> r.status);
        bind(CommunicationServiceClient.GetDraftCall.class,
                req -> new CommunicationServiceClient.GetDraftCall((CommGetDraftRequest) req, getDummyCallback()), r -> r.status);
        // USER_ERROR is mapped to OK, so the reply is neither a failure nor an authentication
        // error and reaches the screen with its real status for the message to be shown.
        bind(CommunicationServiceClient.SaveDraftCall.class,
                req -> new CommunicationServiceClient.SaveDraftCall((CommSaveDraftRequest) req, getDummyCallback()),
                r -> r.status == CommStatusCode.USER_ERROR ? CommStatusCode.OK : r.status);

        // The request must be the blob id as a String; any other type fails the cast when the call
        // is built.
        bindRaw(DownloadMessageCall.class, req -> new DownloadMessageCall(getContext(), (String) req));
        bindRaw(UploadFileCall.class, req -> new UploadFileCall(getContext(), (UploadFileRequest) req));
    }

    /**
     * callFactory turns the screen's request object into the Thrift call; status reads a reply's
     * CommStatusCode, which decides both failure and authentication error.
     */
    private <C extends MethodCall<T>, T> void bind(Class<C> callClass, Function<Object, C> callFactory, Function<T, CommStatusCode> status) {
        bindCall(callClass, new GenericInMemoryCache<Object, ObservableThriftCall<T>>(MEMORY_CACHE_MAX_SIZE, req -> {
            // Passes a supplier rather than one call instance, so the observable call can build a
            // fresh Thrift call from the same request whenever it needs one; any status other than
            // OK counts as a failure.
            ObservableThriftCall<T> call = new ObservableThriftCall<>(getContext(), () -> callFactory.apply(req), getThriftRequestInfo(),
                    r -> status.apply(r) != CommStatusCode.OK, req);
            // Only AUTHENTICATION_ERROR is flagged as an authentication problem; every other
            // non-OK status is a plain failure.
            call.setCheckAuthError(r -> status.apply(r) == CommStatusCode.AUTHENTICATION_ERROR);
            return call;
        }));
    }

    /**
     * Raw calls have no status to inspect, so they get only a context, the raw request info and
     * the call built from the request.
     */
    private <T> void bindRaw(Class<? extends RawMethodCall<?, T>> callClass, Function<Object, RawMethodCall<?, T>> callFactory) {
        bindCall(callClass, new GenericInMemoryCache<Object, ObservableRawCall<T>>(MEMORY_CACHE_MAX_SIZE,
                req -> new ObservableRawCall<>(getContext(), getRawRequestInfo(), callFactory.apply(req))));
    }
}
