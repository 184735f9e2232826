package org.valrivik.platform.android.cache;

import java.io.IOException;

/**
 * The server call failed; the reply from the cache stands in for it.
 */
public class FromCacheBecauseError extends IOException {
    private final Object cachedObject;

    public FromCacheBecauseError(Exception cause, Object cachedObject) {
        super(cause);
        this.cachedObject = cachedObject;
    }

    public Object getCached() {
        return cachedObject;
    }
}
