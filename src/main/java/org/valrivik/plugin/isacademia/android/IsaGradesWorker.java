/*
 * Registers the grades call with the worker so fragments can obtain it through methodCall, with
 * calls held per request in a bounded memory cache.
 */
package org.valrivik.plugin.isacademia.android;

import android.os.Bundle;

import org.valrivik.platform.android.cache.GenericInMemoryCache;
import org.valrivik.platform.android.core.ValriVikWorker;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.plugin.isacademia.thrift.IsAcademiaServiceClient;
import org.valrivik.plugin.isacademia.thrift.IsaGradesRequest2;
import org.valrivik.plugin.isacademia.thrift.IsaGradesResponse2;

/**
 * Binds the grades call of IS-Academia, cached in memory.
 */
public class IsaGradesWorker extends ValriVikWorker {
    private static final int MEMORY_CACHE_MAX_SIZE = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cache factory makes one ObservableThriftCall per request. Its supplier creates a
        // fresh GetGrades2Call each time it runs. The resp -> false predicate returns false for
        // every response, where MoodleForumWorker returns true for any status other than OK.
        bindCall(IsAcademiaServiceClient.GetGrades2Call.class,
                new GenericInMemoryCache<>(MEMORY_CACHE_MAX_SIZE, request -> new ObservableThriftCall<IsaGradesResponse2>(
                        getContext(),
                        () -> new IsAcademiaServiceClient.GetGrades2Call((IsaGradesRequest2) request, getDummyCallback()),
                        getThriftRequestInfo(),
                        resp -> false,
                        request)));
    }
}
