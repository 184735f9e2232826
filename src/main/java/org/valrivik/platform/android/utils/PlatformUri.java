/*
 * Parses deep links in the app's own scheme and fixed authority into a plugin id, variant,
 * endpoint and query parameters. Any other URI, or null, gives null.
 */
package org.valrivik.platform.android.utils;

import android.net.Uri;

import androidx.annotation.Nullable;

import java.util.List;

import okhttp3.HttpUrl;

import org.valrivik.platform.android.R;
import org.valrivik.platform.android.core.GlobalContext;
import org.valrivik.platform.android.io.ValriVikHttpClient;

public class PlatformUri {
    public final String pluginId;
    public final String variant;
    public final String endpoint;
    public final HttpUrl params;

    private PlatformUri(@Nullable String pluginId, @Nullable String variant, String endpoint, HttpUrl params) {
        this.pluginId = pluginId;
        this.variant = variant;
        this.endpoint = endpoint;
        this.params = params;
    }

    @Nullable
    public static PlatformUri parse(Uri uri) {
        if (uri == null) {
            return null;
        }

        if (!GlobalContext.get().getString(R.string.pc_scheme).equals(uri.getScheme()) || !"platform.valrivik.org".equals(uri.getAuthority())) {
            return null;
        }

        final List<String> segments = uri.getPathSegments();

        // One to three path segments are allowed, and the last is always the endpoint. Example:
        // /p/v/e gives plugin p, variant v and endpoint e; /p/e gives plugin p with no variant; /e
        // gives only the endpoint.
        if (segments.size() < 1 || segments.size() > 3) {
            return null;
        }

        // The query is copied onto ValriVikHttpClient.DUMMY_URL so it can be read through the
        // HttpUrl API; a repeated name keeps all of its values.
        final HttpUrl.Builder url = ValriVikHttpClient.DUMMY_URL.newBuilder();

        for (String name : uri.getQueryParameterNames()) {
            for (String value : uri.getQueryParameters(name)) {
                url.addQueryParameter(name, value);
            }
        }

        return new PlatformUri(
            segments.size() > 1 ? segments.get(0) : null,
            segments.size() == 3 ? segments.get(1) : null,
            segments.get(segments.size() - 1),
            url.build()
        );
    }
}
