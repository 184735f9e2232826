package org.valrivik.platform.android.utils.lambdas;

/**
 * A function that may throw a checked exception.
 */
public interface ThrowingFunction<T, R, E extends Exception> {
    R apply(T t) throws E;
}
