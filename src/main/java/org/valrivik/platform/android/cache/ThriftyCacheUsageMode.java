package org.valrivik.platform.android.cache;

/**
 * How an ObservableThriftCall uses its disk cache.
 */
public enum ThriftyCacheUsageMode {
    /** Emit the cached reply at once, then the fresh one if it differs. */
    EMIT_TWICE,
    /** Call the server; only if that fails, hand on the cached reply with the error. */
    USE_CACHE_ON_ERROR
}
