package org.valrivik.platform.android.utils;

/**
 * A mutable holder of a value, e.g. to reach an object from a lambda created before the object.
 */
public class Holder<T> {
    public T value;
}
