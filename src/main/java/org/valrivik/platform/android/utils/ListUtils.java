package org.valrivik.platform.android.utils;

import androidx.annotation.Nullable;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ListUtils {
    /**
     * Merges the two iterables keeping the relative order over the two iterables as well as within each iterable.
     * The separator is kept as well.
     *
     * @param <T> the items in the iterables
     * @param a an iterable
     * @param b another iterable
     * @return the merged result
     */
    public static <T> List<T> mergeKeepingOrder(List<T> a, List<T> b) {
        // Since the trailing tokens are always added to the parts, we don't need to add elements
        // at the beginning or end since that follows from the expected result
        List<T> tokens = new ArrayList<>(a);
        // tokens keeps the shared elements in a's order, and that order drives the separator
        // placement below.
        tokens.retainAll(b);
        Set<T> s = new HashSet<>(tokens);

        // Merge parts for which we know that they will be on the same array
        List<List<T>> aParts = partition(a, s);
        List<List<T>> bParts = partition(b, s);

        // Produce merged parts [a0 b0] [a1, b1] etc.
        Stream<List<T>> merged = Stream.zip(Stream.of(aParts), Stream.of(bParts), (List<T> aPart, List<T> bPart) ->
            Stream.concat(Stream.of(aPart), Stream.of(bPart))
                .collect(Collectors.toList())
        );

        // Add separators to the output
        tokens.add(null);

        // Interleave the separator between each pair
        Stream<List<T>> mergedAndWithSeparators = Stream.zip(merged, Stream.of(tokens), (List<T> aAndBPart, T separator) -> {
            if (separator == null) {
                return aAndBPart;
            }

            return Stream.concat(Stream.of(aAndBPart), Stream.of(Arrays.asList(separator)))
                .collect(Collectors.toList());
        });

        return mergedAndWithSeparators.flatMap(Stream::of).collect(Collectors.toList());
    }

    /**
     * Splits the list at every element contained in the separator set; separators are dropped.
     *
     * @param a an iterable with separator
     * @param sep a set of separators
     * @param <T> the item in the iterable
     * @return the partitioned results in order
     */

    public static <T> List<List<T>> partition(List<T> a, Set<T> sep) {
        List<List<T>> res = new ArrayList<>();
        List<T> current = new ArrayList<>();

        for (T e : a) {
            if (sep.contains(e)) {
                res.add(current);
                current = new ArrayList<>();
            } else {
                current.add(e);
            }
        }

        res.add(current);

        return res;
    }

    public static <T> List<T> treatNullAsEmpty(@Nullable List<T> a) {
        // For null, the returned empty list is immutable.
        return a == null ? Collections.emptyList() : a;
    }
}
