package org.valrivik.platform.android.utils.lambdas;

/**
 * A consumer that may throw a checked exception.
 */
public interface ThrowingConsumer<T, E extends Exception> {
    void accept(T t) throws E;
}
