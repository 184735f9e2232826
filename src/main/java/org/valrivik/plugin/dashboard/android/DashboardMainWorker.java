/*
 * Sets up how the dashboard's four Thrift calls are built and cached. In onCreate, each call class
 * is bound to a GenericInMemoryCache whose factory wraps the incoming request in an
 * ObservableThriftCall. The config and widget-data calls also use the EMIT_TWICE disk-cache mode
 * and reuse disk entries younger than DISK_CACHE_MAX_VALIDITY. The two plugin-URL calls treat any
 * non-OK status as an error and flag authentication errors separately. The extended plugin-URL
 * call is built by produceGetPluginUrlCall, so building it does network I/O.
 */
package org.valrivik.plugin.dashboard.android;

import android.os.Bundle;

import com.annimon.stream.function.Function;

import java.io.File;
import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

import org.valrivik.platform.android.cache.GenericInMemoryCache;
import org.valrivik.platform.android.cache.ThriftyCacheUsageMode;
import org.valrivik.platform.android.core.GlobalContext;
import org.valrivik.platform.android.core.ValriVikWorker;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.platform.android.io.ValriVikHttpClient;
import org.valrivik.plugin.dashboard.thrift.DashboardConfigResponse;
import org.valrivik.plugin.dashboard.thrift.DashboardPluginUrlRequest;
import org.valrivik.plugin.dashboard.thrift.DashboardPluginUrlResponse;
import org.valrivik.plugin.dashboard.thrift.DashboardServiceClient;
import org.valrivik.plugin.dashboard.thrift.DashboardStatus;
import org.valrivik.plugin.dashboard.thrift.DashboardWidgetRequest;
import org.valrivik.plugin.dashboard.thrift.DashboardWidgetResponse;

import timber.log.Timber;

public class DashboardMainWorker extends ValriVikWorker {

    /**
     * Disk-cache age limit in milliseconds: 1000 * 3600 * 24 * 30 * 12 = 31,104,000,000 ms, which
     * is 360 days. The 1000L literal keeps the product in long arithmetic. In int it would
     * overflow past Integer.MAX_VALUE, about 2.1 billion.
     */
    protected final static long DISK_CACHE_MAX_VALIDITY = 1000L * 3600 * 24 * 30 * 12;

    /**
     * Size argument passed to each of the four in-memory caches created in onCreate.
     */
    private final static int MEMORY_CACHE_MAX_SIZE = 30;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context is cast to GlobalContext and captured so the extended plugin-URL
        // factory can hand it to ValriVikHttpClient. The cast throws ClassCastException if the
        // application is not a GlobalContext.
        GlobalContext globalContext = (GlobalContext) (getContext().getApplicationContext());

        bindCall(DashboardServiceClient.GetConfigCall.class,
                new GenericInMemoryCache<>(
                        MEMORY_CACHE_MAX_SIZE,
                        request -> {
                            // GetConfigCall is built without the request object, which reaches
                            // only ObservableThriftCall. The error predicate always returns false,
                            // so no config response counts as a failure.
                            ObservableThriftCall thriftObservableCall =
                                    new ObservableThriftCall<>(
                                            getContext(),
                                            () -> new DashboardServiceClient.GetConfigCall(getDummyCallback()),
                                            getThriftRequestInfo(),
                                            response -> false,
                                            request
                                    );

                            // Config responses are persisted with DashboardConfigResponse.ADAPTER,
                            // and the keep condition below accepts every response.
                            thriftObservableCall.setCacheMode(ThriftyCacheUsageMode.EMIT_TWICE, DashboardConfigResponse.ADAPTER, false);
                            thriftObservableCall.setKeepInCacheCondition((Function<DashboardConfigResponse, Boolean>) (r) -> true);
                            // A cached file is used only while younger than
                            // DISK_CACHE_MAX_VALIDITY. A file modified 100 days ago passes (100 <
                            // 360 days); one modified 400 days ago is rejected.
                            thriftObservableCall.setUseCachedObjectCondition((Function<File, Boolean>) (f) -> {
                                long now = System.currentTimeMillis();
                                return now - f.lastModified() < DISK_CACHE_MAX_VALIDITY;
                            });

                            return thriftObservableCall;
                        }
                )
        );

        bindCall(DashboardServiceClient.GetPluginUrlCall.class,
                new GenericInMemoryCache<>(
                        MEMORY_CACHE_MAX_SIZE,
                        request -> {
                            // Any status other than OK is an error here. No disk-cache mode is
                            // set, unlike the config and widget calls.
                            ObservableThriftCall thriftObservableCall =
                                    new ObservableThriftCall<>(
                                            getContext(),
                                            () -> new DashboardServiceClient.GetPluginUrlCall((DashboardPluginUrlRequest) request, getDummyCallback()),
                                            getThriftRequestInfo(),
                                            response -> response.status != DashboardStatus.OK,
                                            request
                                    );

                            // Only AUTHENTICATION_ERROR is reported as an auth error; it is a
                            // subset of the non-OK responses flagged above.
                            thriftObservableCall.setCheckAuthError((Function<DashboardPluginUrlResponse, Boolean>) (r) -> r.status == DashboardStatus.AUTHENTICATION_ERROR);

                            return thriftObservableCall;
                        }
                )
        );

        /*
         * The redirect URL of the request is first fetched with OkHttp (through the ValriVikHttpClient);
         * if it redirects, the target location replaces it before the Thrift request is made.
         */
        bindCall(GetPluginUrlExtendedCall.class,
            new GenericInMemoryCache<>(
                    MEMORY_CACHE_MAX_SIZE,
                    request -> {
                        // The supplier runs produceGetPluginUrlCall, which does a blocking HTTP
                        // request every time the call is built and may throw IOException.
                        ObservableThriftCall thriftObservableCall =
                                new ObservableThriftCall<>(
                                        getContext(),
                                        () -> produceGetPluginUrlCall(globalContext, (DashboardPluginUrlRequest) request),
                                        getThriftRequestInfo(),
                                        response -> response.status != DashboardStatus.OK,
                                        request
                                );

                        thriftObservableCall.setCheckAuthError((Function<DashboardPluginUrlResponse, Boolean>) (r) -> r.status == DashboardStatus.AUTHENTICATION_ERROR);

                        return thriftObservableCall;
                    }
            ));

        bindCall(DashboardServiceClient.GetWidgetDataCall.class,
                new GenericInMemoryCache<>(
                        MEMORY_CACHE_MAX_SIZE,
                        request -> {
                            // Set up like the config call, except the DashboardWidgetRequest is
                            // passed to the call. Responses are stored with
                            // DashboardWidgetResponse.ADAPTER and expire under the same 360-day
                            // rule.
                            ObservableThriftCall thriftObservableCall =
                                    new ObservableThriftCall<>(
                                            getContext(),
                                            () -> new DashboardServiceClient.GetWidgetDataCall((DashboardWidgetRequest) request, getDummyCallback()),
                                            getThriftRequestInfo(),
                                            response -> false,
                                            request
                                    );

                            thriftObservableCall.setCacheMode(ThriftyCacheUsageMode.EMIT_TWICE, DashboardWidgetResponse.ADAPTER, false);
                            thriftObservableCall.setKeepInCacheCondition((Function<DashboardWidgetResponse, Boolean>) (r) -> true);
                            thriftObservableCall.setUseCachedObjectCondition((Function<File, Boolean>) (f) -> {
                                long now = System.currentTimeMillis();
                                return now - f.lastModified() < DISK_CACHE_MAX_VALIDITY;
                            });

                            return thriftObservableCall;
                        }
                )
        );

    }

    /**
     * Resolves request.redirectUrl with a synchronous GET, then swaps in the Location header when
     * the answer is a redirect. isRedirect is true only for codes 300–303, 307 and 308, and only
     * if the client returns the 3xx response instead of following it. Network failures propagate
     * as IOException.
     */
    private GetPluginUrlExtendedCall produceGetPluginUrlCall(GlobalContext globalContext, DashboardPluginUrlRequest request) throws IOException {
        Response okHttpResponse = ValriVikHttpClient.get(globalContext)
                .newCall(new Request.Builder().url(request.redirectUrl).build())
                .execute();
        // The response is closed at once because only the status code and headers are read below.
        okHttpResponse.close();


        // A non-redirect answer, such as 200, is logged and falls through to the original request.
        if (!okHttpResponse.isRedirect()) {
            Timber.e("Did not redirect; Server broke contract");
        } else {
            String newUri = okHttpResponse.header("Location");
            // The Builder copy keeps every other field of the original request and replaces only
            // redirectUrl with the Location value.
            DashboardPluginUrlRequest newRequest = new DashboardPluginUrlRequest
                    .Builder(request)
                    .redirectUrl(newUri).build();

            return new GetPluginUrlExtendedCall(newRequest, getDummyCallback());
        }
        // Fallback path: the call carries the request exactly as it was passed in.
        return new GetPluginUrlExtendedCall(request, getDummyCallback());
    }

}
