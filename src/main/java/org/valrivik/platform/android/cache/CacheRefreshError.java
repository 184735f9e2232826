package org.valrivik.platform.android.cache;

import java.io.IOException;

/**
 * The cached reply was emitted already, but refreshing it from the server failed.
 */
public class CacheRefreshError extends IOException {
    private final Object cachedObject;

    public CacheRefreshError(Exception cause, Object cachedObject) {
        super(cause);
        this.cachedObject = cachedObject;
    }

    public Object getCached() {
        return cachedObject;
    }
}
