/*
 * Work whose runInBackground call yields an OperationResult typed by T.
 */
package com.oblevex.justinmobile.obscured;

public interface Operation<T> {
    OperationResult<T> runInBackground();
}
