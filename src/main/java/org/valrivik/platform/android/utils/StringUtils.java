package org.valrivik.platform.android.utils;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

import timber.log.Timber;

public class StringUtils {
    private static final Pattern FILENAME_FORBIDDEN_CHARS = Pattern.compile("[\\\\/:*?\"<>|\\x00-\\x1F]");

    @Nullable
    public static String treatEmptyAsNull(@Nullable String s) {
        return s == null || s.isEmpty() ? null : s;
    }

    public static String treatNullAsEmpty(@Nullable String s) {
        return s == null ? "" : s;
    }

    /**
     * Replaces the characters that are not allowed in file names (path separators, control and
     * reserved characters) by underscores.
     */
    @Nullable
    public static String sanitizeFilename(@Nullable String filename) {
        if (filename == null) {
            return null;
        }
        return FILENAME_FORBIDDEN_CHARS.matcher(filename).replaceAll("_");
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(@Nullable String html) {
        String s = treatNullAsEmpty(html);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(s);
    }

    /**
     * Decodes a URL-encoded (application/x-www-form-urlencoded) string as UTF-8.
     * A malformed string is returned as is.
     */
    public static String decodeUrl(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            Timber.w(e, "Malformed url-encoded string: %s", s);
            return s;
        }
    }

    /**
     * @return the string as a JSON string literal, quotes included
     */
    public static String jsonEncode(String s) {
        return JSONObject.quote(s);
    }

    /**
     * Parses a string such as "a=1;b=2" into an ordered map.
     * Entries without the key-value separator are skipped.
     *
     * @param s the string to parse, may be null
     * @param entrySep the separator between entries (taken literally)
     * @param keyValueSep the separator between a key and its value (taken literally); the value
     *                    is everything after its first occurrence
     * @return the entries in the order of the string
     */
    public static Map<String, String> getMapFromString(@Nullable String s, String entrySep, String keyValueSep) {
        Map<String, String> map = new LinkedHashMap<>();
        if (s == null) {
            return map;
        }
        for (String entry : s.split(Pattern.quote(entrySep))) {
            if (entry.trim().isEmpty()) {
                continue;
            }
            String[] keyValue = entry.split(Pattern.quote(keyValueSep), 2);
            if (keyValue.length < 2) {
                Timber.w("Skipping entry without '%s': %s", keyValueSep, entry);
                continue;
            }
            map.put(keyValue[0].trim(), keyValue[1].trim());
        }
        return map;
    }
}
