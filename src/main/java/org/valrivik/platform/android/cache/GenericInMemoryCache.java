package org.valrivik.platform.android.cache;

import com.annimon.stream.function.Function;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the last values made by a factory, one per key, dropping the least recently used past maxSize.
 */
public class GenericInMemoryCache<K, V> {
    private final Function<K, V> factory;
    private final Map<K, V> values;

    public GenericInMemoryCache(int maxSize, Function<K, V> factory) {
        this.factory = factory;
        this.values = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > maxSize;
            }
        };
    }

    public synchronized V get(K key) {
        V value = values.get(key);
        if (value == null) {
            value = factory.apply(key);
            values.put(key, value);
        }
        return value;
    }
}
