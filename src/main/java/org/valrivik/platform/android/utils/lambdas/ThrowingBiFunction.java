package org.valrivik.platform.android.utils.lambdas;

/**
 * A two-argument function that may throw a checked exception.
 */
public interface ThrowingBiFunction<A, B, R, E extends Exception> {
    R apply(A a, B b) throws E;
}
