/*
 * Turns an empty collection into null and returns any other collection unchanged, keeping its
 * type.
 */
package org.valrivik.platform.android.utils;

import androidx.annotation.Nullable;

import java.util.Collection;

public class CollectionUtils {
    @Nullable
    public static <C extends Collection<?>> C treatEmptyAsNull(@Nullable C c) {
        return c == null || c.isEmpty() ? null : c;
    }
}
