package org.valrivik.platform.android.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import java.util.List;

import org.valrivik.platform.android.R;

public class ValriVikUtils {
    /**
     * The class name must be org.valrivik.plugin.<id>.android..., so
     * "org.valrivik.plugin.chat.android.Main" gives "chat". A name with fewer than five segments
     * throws ArrayIndexOutOfBoundsException.
     */
    public static String pluginIdFromClass(Class<?> clazz) {
        String[] arr = clazz.getName().split("[.]");
        if(!"org".equals(arr[0]) ||
            !"valrivik".equals(arr[1]) ||
            !"plugin".equals(arr[2]) ||
            !"android".equals(arr[4])
            ) {
            throw new RuntimeException("Please, stick to the conventions!");
        }
        return arr[3];
    }

    @Nullable
    public static String variantFromUri(Context co, Intent intent) {
        // The variant is the first of exactly two path segments
        Uri data = intent.getData();
        // Only the scheme is checked, not the authority.
        if (data != null && co.getString(R.string.pc_scheme).equals(data.getScheme())) {
            List<String> segments = data.getPathSegments();
            if (segments.size() == 2) {
                return segments.get(0);
            }
        }
        return null;
    }

    /**
     * Extracts the plugin id from any link.
     *
     * @param uri the uri, may not be from the platform
     * @return The plugin id if the host is a plugin host, null otherwise.
     */
    public static String pluginIdFromUri(Uri uri) {
        // The host "plugin.valrivik.org" itself fails the check because of the leading dot.
        if (uri.getHost() == null || !uri.getHost().endsWith(".plugin.valrivik.org")) {
            return null;
        }
        String[] parts = uri.getHost().split("[.]");
        // The fourth label from the end is the id: "x.chat.plugin.valrivik.org" gives "chat".
        return parts[parts.length - 4];
    }
}
