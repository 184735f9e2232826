/*
 * Registers the four directory service calls with the platform worker. Each call class gets its
 * own in-memory cache of ObservableThriftCall objects keyed by request. Fragments get a call
 * through methodCall with the call class and a request, then subscribe to it. For each call, a
 * lambda reads the status from the response, and that status decides both general failure and
 * session failure.
 */
package org.valrivik.plugin.directory.android;

import android.os.Bundle;

import com.annimon.stream.function.Function;
import com.microsoft.thrifty.service.MethodCall;

import java.util.Arrays;

import org.valrivik.platform.android.cache.GenericInMemoryCache;
import org.valrivik.platform.android.core.ValriVikWorker;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.plugin.directory.thrift.DirectoryConfigRequest;
import org.valrivik.plugin.directory.thrift.DirectoryPersonRequest;
import org.valrivik.plugin.directory.thrift.DirectorySearchRequest;
import org.valrivik.plugin.directory.thrift.DirectorySearchRequest2;
import org.valrivik.plugin.directory.thrift.DirectoryServiceClient;
import org.valrivik.plugin.directory.thrift.DirectoryStatusCode;

/**
 * The directory's server calls. A stale pagination cookie is an answer (the screen starts the search again), not an error.
 */
public class DirectoryMainWorker extends ValriVikWorker {

    /**
     * Up to 30 cached calls per call class.
     */
    private static final int MEMORY_CACHE_MAX_SIZE = 30;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each factory casts the untyped request to its call's request type, so passing another
        // request type throws ClassCastException when the factory runs.
        bind(DirectoryServiceClient.SearchDirectoryCall.class,
                req -> new DirectoryServiceClient.SearchDirectoryCall((DirectorySearchRequest) req, getDummyCallback()), r -> r.status);
        bind(DirectoryServiceClient.SearchGenericDirectoryCall.class,
                req -> new DirectoryServiceClient.SearchGenericDirectoryCall((DirectorySearchRequest2) req, getDummyCallback()), r -> r.status);
        bind(DirectoryServiceClient.GetPersonCall.class,
                req -> new DirectoryServiceClient.GetPersonCall((DirectoryPersonRequest) req, getDummyCallback()), r -> r.status);
        bind(DirectoryServiceClient.GetDirectoryConfigCall.class,
                req -> new DirectoryServiceClient.GetDirectoryConfigCall((DirectoryConfigRequest) req, getDummyCallback()), r -> r.status);
    }

    private <C extends MethodCall<T>, T> void bind(Class<C> callClass, Function<Object, C> callFactory, Function<T, DirectoryStatusCode> status) {
        bindCall(callClass, new GenericInMemoryCache<Object, ObservableThriftCall<T>>(MEMORY_CACHE_MAX_SIZE, req -> {
            // The supplier builds a fresh MethodCall each time it runs, while the
            // ObservableThriftCall wrapping it is kept in the cache under the request. Any status
            // other than OK or STALE_PAGINATION_COOKIE counts as a failure.
            ObservableThriftCall<T> call = new ObservableThriftCall<>(getContext(), () -> callFactory.apply(req), getThriftRequestInfo(),
                    r -> !Arrays.asList(DirectoryStatusCode.OK, DirectoryStatusCode.STALE_PAGINATION_COOKIE).contains(status.apply(r)), req);
            // INVALID_SESSION is also flagged on its own as an authentication error.
            call.setCheckAuthError(r -> status.apply(r) == DirectoryStatusCode.INVALID_SESSION);
            return call;
        }));
    }
}
