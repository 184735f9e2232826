/*
 * Collects strings and joins them with a separator. A part rejected by
 * StringUtils.treatEmptyAsNull is skipped, and the joined result goes through the same check.
 */
package org.valrivik.platform.android.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class StringGluer {
    private List<String> parts = new ArrayList<>();

    public StringGluer addIfNotEmpty(String part) {
        String s = StringUtils.treatEmptyAsNull(part);
        if (s != null) {
            parts.add(s);
        }
        return this;
    }

    public String getIfNotEmpty(CharSequence separator) {
        return StringUtils.treatEmptyAsNull(TextUtils.join(separator, parts));
    }
}
