package org.valrivik.platform.android.utils;

import com.annimon.stream.Collector;
import com.annimon.stream.Collectors;
import com.annimon.stream.function.Function;

import java.util.LinkedHashMap;
import java.util.Map;

public class MoreCollectors {
    /**
     * Like Collectors.toMap, but the map keeps the order of the stream (a LinkedHashMap).
     * On duplicate keys the last value wins.
     */
    public static <T, K, V> Collector<T, ?, Map<K, V>> toLinkedMap(
        Function<? super T, ? extends K> keyMapper,
        Function<? super T, ? extends V> valueMapper
    ) {
        return Collectors.<T, K, V, Map<K, V>>toMap(keyMapper, valueMapper, (a, b) -> b, LinkedHashMap::new);
    }
}
