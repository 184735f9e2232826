package org.valrivik.platform.android.utils;

import androidx.annotation.Nullable;

import com.annimon.stream.function.Function;
import com.annimon.stream.function.Supplier;

public class ObjectUtils {
    /**
     * @return fn applied to the supplied value, or null if the supplied value is null
     */
    @Nullable
    public static <T, R> R ifNotNull(Supplier<T> supplier, Function<T, R> fn) {
        T value = supplier.get();
        return value == null ? null : fn.apply(value);
    }
}
