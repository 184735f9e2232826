package org.valrivik.platform.android.io;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.valrivik.platform.android.core.GlobalContext;
import org.valrivik.platform.android.errors.AuthenticationError;

/**
 * The app's HTTP client. Requests to DUMMY_URL's host go to the configured server, at the address of the plugin that
 * the request's ThriftRequestInfo tag names (else the plugin of the path, `[variant/]pluginId`), with the user agent and
 * the session of the plugin's auth variant; a 407 (or 401) answer is an AuthenticationError.
 */
public class ValriVikHttpClient {
    public static final HttpUrl DUMMY_URL = HttpUrl.parse("https://dummy.valrivik.org/");
    public static final String SESSION_HEADER = "X-Session-Id";
    public static final String DEBUG_HEADER = "X-Debug";

    private static OkHttpClient client;

    public static synchronized OkHttpClient get(Context context) {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .followRedirects(false)
                    .followSslRedirects(false)
                    .addInterceptor(ValriVikHttpClient::intercept)
                    // OkHttp takes a 407 for a proxy's and fails; hand it on as a 401
                    .addNetworkInterceptor(chain -> {
                        Response response = chain.proceed(chain.request());
                        return response.code() == 407 ? response.newBuilder().code(401).build() : response;
                    })
                    .build();
        }
        return client;
    }

    private static Response intercept(okhttp3.Interceptor.Chain chain) throws IOException {
        GlobalContext gc = GlobalContext.get();
        Request request = chain.request();
        if (!DUMMY_URL.host().equals(request.url().host())) {
            return chain.proceed(request);
        }
        ThriftRequestInfo info = request.tag() instanceof ThriftRequestInfo ? (ThriftRequestInfo) request.tag() : null;
        String pluginId;
        String variant;
        if (info != null) {
            pluginId = info.pluginId();
            variant = info.variant();
        } else {
            List<String> segments = new ArrayList<>(request.url().pathSegments());
            segments.remove("");
            pluginId = segments.isEmpty() ? null : segments.get(segments.size() - 1);
            variant = segments.size() == 2 ? segments.get(0) : null;
        }
        Request.Builder builder = request.newBuilder()
                .url(overrideRawUrl(request.url(), pluginId, variant))
                .header("User-Agent", GlobalContext.USER_AGENT);
        String sessionId = gc.getSessionId(variant);
        if (sessionId != null) {
            builder.header(SESSION_HEADER, sessionId);
        }
        String debugHeader = gc.getModel().getDebugHeader();
        if (debugHeader != null) {
            builder.header(DEBUG_HEADER, debugHeader);
        }
        Response response = chain.proceed(builder.build());
        if (info != null) {
            info.serverHeaderCapturer().capture(response.headers());
        }
        if (response.code() == 401) {
            response.close();
            throw new AuthenticationError();
        }
        return response;
    }

    /**
     * @param params  a URL whose query is kept
     * @return the address of the plugin on the configured server, `<base>[variant/]pluginId?query`
     */
    public static HttpUrl overrideRawUrl(HttpUrl params, String pluginId, String variant) {
        HttpUrl.Builder url = HttpUrl.parse(GlobalContext.get().getModel().getServerBaseUrl()).newBuilder();
        if (variant != null) {
            url.addPathSegment(variant);
        }
        if (pluginId != null) {
            url.addPathSegment(pluginId);
        }
        return url.encodedQuery(params.encodedQuery()).build();
    }
}
