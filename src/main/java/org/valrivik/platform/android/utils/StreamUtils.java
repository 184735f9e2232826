package org.valrivik.platform.android.utils;

import com.annimon.stream.function.Function;
import com.annimon.stream.function.Predicate;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class StreamUtils {
    /**
     * Filters elements by unique attributes.
     * The predicate holds only for the first element with a given key; the key is then remembered.
     * <pre>{@code
     * Collection<Person> results = persons.stream()
     *          .filter(distinctByKey(p -> p.getName()))
     *          .collect(Collectors.toList());
     * }</pre>
     */
    public static <T> Predicate<T> distinctByKey(Function<? super T, Object> keyExtractor) {
        // The predicate remembers keys across calls, so a new one is needed per stream. Set.add
        // returns false for a repeated key. The concurrent set allows parallel use.
        Set<Object> seen = Collections.newSetFromMap(new ConcurrentHashMap<>());
        return t -> seen.add(keyExtractor.apply(t));
    }
}
