/*
 * A flag one thread sets and the running operation polls; volatile makes the set visible across
 * threads, and reset rearms it.
 */
package com.oblevex.justinmobile.obscured;

/** Cancellation request of an operation. */
public class CancelHandler {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void reset() {
        cancelled = false;
    }
}
