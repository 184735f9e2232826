package org.valrivik.plugin.moodle.android;

import android.os.Bundle;

import org.valrivik.platform.android.cache.GenericInMemoryCache;
import org.valrivik.platform.android.core.ValriVikWorker;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.plugin.moodle.thrift.MoodleForumAddRequest2;
import org.valrivik.plugin.moodle.thrift.MoodleForumAddResponse2;
import org.valrivik.plugin.moodle.thrift.MoodleForumPostsResponse2;
import org.valrivik.plugin.moodle.thrift.MoodleServiceClient;
import org.valrivik.plugin.moodle.thrift.MoodleSimpleIdRequest;
import org.valrivik.plugin.moodle.thrift.MoodleStatusCode2;

/** Worker of the forum screens: a discussion's posts, and new posts or discussions. */
public class MoodleForumWorker extends ValriVikWorker {

    private static final int MEMORY_CACHE_MAX_SIZE = 30;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindCall(
                MoodleServiceClient.GetPostsCall.class,
                new GenericInMemoryCache<>(MEMORY_CACHE_MAX_SIZE, request -> {
                    ObservableThriftCall<MoodleForumPostsResponse2> call = new ObservableThriftCall<>(
                            getContext(),
                            () -> new MoodleServiceClient.GetPostsCall((MoodleSimpleIdRequest) request, getDummyCallback()),
                            getThriftRequestInfo(),
                            response -> MoodleStatusCode2.OK != response.statusCode,
                            request
                    );
                    call.setCheckAuthError(response -> response.statusCode == MoodleStatusCode2.AUTHENTICATION_ERROR);
                    return call;
                })
        );

        bindCall(
                MoodleServiceClient.AddPostCall.class,
                new GenericInMemoryCache<>(MEMORY_CACHE_MAX_SIZE, request -> {
                    ObservableThriftCall<MoodleForumAddResponse2> call = new ObservableThriftCall<>(
                            getContext(),
                            () -> new MoodleServiceClient.AddPostCall((MoodleForumAddRequest2) request, getDummyCallback()),
                            getThriftRequestInfo(),
                            response -> MoodleStatusCode2.OK != response.statusCode,
                            request
                    );
                    call.setCheckAuthError(response -> response.statusCode == MoodleStatusCode2.AUTHENTICATION_ERROR);
                    return call;
                })
        );

        bindCall(
                MoodleServiceClient.AddDiscussionCall.class,
                new GenericInMemoryCache<>(MEMORY_CACHE_MAX_SIZE, request -> {
                    ObservableThriftCall<MoodleForumAddResponse2> call = new ObservableThriftCall<>(
                            getContext(),
                            () -> new MoodleServiceClient.AddDiscussionCall((MoodleForumAddRequest2) request, getDummyCallback()),
                            getThriftRequestInfo(),
                            response -> MoodleStatusCode2.OK != response.statusCode,
                            request
                    );
                    call.setCheckAuthError(response -> response.statusCode == MoodleStatusCode2.AUTHENTICATION_ERROR);
                    return call;
                })
        );
    }
}
