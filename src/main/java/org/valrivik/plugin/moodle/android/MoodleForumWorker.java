/*
 * Registers four Moodle forum calls through one helper, bind, so they share caching and status
 * handling. Each binding casts the request to its own type and builds the call on demand. Each
 * also reads statusCode from the response, so bind can tell OK, AUTHENTICATION_ERROR and other
 * codes apart.
 */
package org.valrivik.plugin.moodle.android;

import android.os.Bundle;

import com.annimon.stream.function.Function;
import com.microsoft.thrifty.service.MethodCall;

import org.valrivik.platform.android.cache.GenericInMemoryCache;
import org.valrivik.platform.android.core.ValriVikWorker;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.plugin.moodle.thrift.MoodleForumAddRequest2;
import org.valrivik.plugin.moodle.thrift.MoodleForumAddResponse2;
import org.valrivik.plugin.moodle.thrift.MoodleForumPostsResponse2;
import org.valrivik.plugin.moodle.thrift.MoodleServiceClient;
import org.valrivik.plugin.moodle.thrift.MoodleSimpleIdRequest;
import org.valrivik.plugin.moodle.thrift.MoodleStatusCode2;

/** Worker of the forum screens: a forum's discussions, a discussion's posts, and new posts or discussions. */
public class MoodleForumWorker extends ValriVikWorker {

    /**
     * Maximum size given to each of the four per-call caches.
     */
    private static final int MEMORY_CACHE_MAX_SIZE = 30;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bind(MoodleServiceClient.GetDiscussionsCall.class,
                request -> new MoodleServiceClient.GetDiscussionsCall((MoodleSimpleIdRequest) request, getDummyCallback()), response -> response.statusCode);
        bind(MoodleServiceClient.GetPostsCall.class,
                request -> new MoodleServiceClient.GetPostsCall((MoodleSimpleIdRequest) request, getDummyCallback()), response -> response.statusCode);
        bind(MoodleServiceClient.AddPostCall.class,
                request -> new MoodleServiceClient.AddPostCall((MoodleForumAddRequest2) request, getDummyCallback()), response -> response.statusCode);
        bind(MoodleServiceClient.AddDiscussionCall.class,
                request -> new MoodleServiceClient.AddDiscussionCall((MoodleForumAddRequest2) request, getDummyCallback()), response -> response.statusCode);
    }

    /**
     * C is the call class and T its response type. callFactory builds a call from the untyped
     * request, and status pulls out the response's status code.
     */
    private <C extends MethodCall<T>, T> void bind(Class<C> callClass, Function<Object, C> callFactory, Function<T, MoodleStatusCode2> status) {
        bindCall(callClass, new GenericInMemoryCache<Object, ObservableThriftCall<T>>(MEMORY_CACHE_MAX_SIZE, request -> {
            // The predicate is true for every status other than OK. callFactory runs inside the
            // supplier, so a new call object is made each time the supplier is used.
            ObservableThriftCall<T> call = new ObservableThriftCall<>(getContext(), () -> callFactory.apply(request), getThriftRequestInfo(),
                    response -> MoodleStatusCode2.OK != status.apply(response), request);
            // True only for AUTHENTICATION_ERROR.
            call.setCheckAuthError(response -> status.apply(response) == MoodleStatusCode2.AUTHENTICATION_ERROR);
            return call;
        }));
    }
}
