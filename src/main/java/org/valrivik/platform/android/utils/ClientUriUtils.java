/*
 * Both public methods read the scheme from the pc_scheme string resource and pass a fixed host, an
 * ordered list of optional path segments and the parameters to buildUri, which assembles the
 * result with Uri.Builder.
 */
package org.valrivik.platform.android.utils;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.valrivik.platform.android.R;

/**
 * Builds the app's own URIs:
 * plugin URIs {@code <pc_scheme>://<pluginId>.plugin.valrivik.org/[<variant>/]<endpoint>?params}
 * and platform URIs {@code <pc_scheme>://platform.valrivik.org/[<pluginId>/][<variant>/]<endpoint>?params}.
 * Null or empty parts are left out; null parameter values are skipped.
 */
public class ClientUriUtils {
    private static final String PLUGIN_HOST_SUFFIX = ".plugin.valrivik.org";
    private static final String PLATFORM_HOST = "platform.valrivik.org";

    public static String createPluginUri(Context context, String pluginId, @Nullable String variant, String endpoint, @Nullable Map<String, String> params) {
        // For example, pluginId "notes", a null variant and endpoint "open" give
        // <pc_scheme>://notes.plugin.valrivik.org/open.
        return buildUri(context.getString(R.string.pc_scheme), pluginId + PLUGIN_HOST_SUFFIX, Arrays.asList(variant, endpoint), params);
    }

    public static String createPlatformUri(Context context, @Nullable String pluginId, @Nullable String variant, String endpoint, @Nullable Map<String, String> params) {
        return buildUri(context.getString(R.string.pc_scheme), PLATFORM_HOST, Arrays.asList(pluginId, variant, endpoint), params);
    }

    private static String buildUri(String scheme, String authority, List<String> segments, @Nullable Map<String, String> params) {
        Uri.Builder builder = new Uri.Builder()
            .scheme(scheme)
            .authority(authority);

        // Segments keep their list order, and appendPath encodes each one, so a slash inside a
        // segment does not add a path level.
        for (String segment : segments) {
            if (StringUtils.treatEmptyAsNull(segment) != null) {
                builder.appendPath(segment);
            }
        }

        if (params != null) {
            // Query parameters follow the map's iteration order, so passing a LinkedHashMap gives
            // a stable URI string.
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() != null) {
                    builder.appendQueryParameter(param.getKey(), param.getValue());
                }
            }
        }

        return builder.build().toString();
    }
}
