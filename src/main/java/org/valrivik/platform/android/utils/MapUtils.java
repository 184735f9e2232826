/*
 * Copies selected entries out of plain maps and Android sparse arrays, and reads map values in the
 * order of a key list.
 */
package org.valrivik.platform.android.utils;

import android.util.SparseArray;

import androidx.collection.LongSparseArray;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MapUtils {
    /**
     * Keys absent from the source are skipped, while present keys mapped to null are copied. The
     * result is always a new HashMap.
     */
    public static <K, V> Map<K, V> subMap(Map<K, V> a, Collection<K> keys) {
        Map<K, V> out = new HashMap<>();

        for (K key : keys) {
            if (a.containsKey(key)) {
                out.put(key, a.get(key));
            }
        }

        return out;
    }

    public static <V> SparseArray<V> subMap(SparseArray<V> a, Collection<Integer> keys) {
        SparseArray<V> out = new SparseArray<>();

        for (int key : keys) {
            // indexOfKey separates absent keys from keys stored with a null value.
            if (a.indexOfKey(key) >= 0) {
                out.put(key, a.get(key));
            }
        }

        return out;
    }

    public static <V> LongSparseArray<V> subMap(LongSparseArray<V> a, Collection<Long> keys) {
        LongSparseArray<V> out = new LongSparseArray<>();

        for (long key : keys) {
            if (a.indexOfKey(key) >= 0) {
                out.put(key, a.get(key));
            }
        }

        return out;
    }

    /**
     * A missing key adds null, so the result has exactly one entry per key, in key order.
     */
    public static <K, V> List<V> extractValuesInOrder(Map<K, V> a, List<K> keys) {
        List<V> values = new LinkedList<>();

        for (K key : keys) {
            values.add(a.get(key));
        }

        return values;
    }

    /**
     * Use only when you need to map key to null.
     */
    public static <K, V> V getOrDefault(Map<K, V> a, K key, V defaultValue) {
        V v = a.get(key);
        // Example: with {k=null}, getOrDefault(k, d) returns null; with k absent, it returns d.
        // The containsKey lookup runs only when the value is null.
        return v != null || a.containsKey(key) ? v : defaultValue;
    }
}
