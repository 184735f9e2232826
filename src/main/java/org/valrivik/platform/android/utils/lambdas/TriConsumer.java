package org.valrivik.platform.android.utils.lambdas;

/**
 * A consumer of three arguments.
 */
public interface TriConsumer<A, B, C> {
    void accept(A a, B b, C c);
}
