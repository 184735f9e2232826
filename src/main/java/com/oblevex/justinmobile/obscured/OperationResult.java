/*
 * Outcome of an operation: a status that stays SUCCESS until changed, and an error that setError
 * records while marking the status ERROR.
 */
package com.oblevex.justinmobile.obscured;

public class OperationResult<T> {

    public enum Status { SUCCESS, ERROR, CANCELLED }

    private Status status = Status.SUCCESS;
    private OperationError error;

    public Status getStatus() {
        return status;
    }

    /**
     * Setting a status after setError does not clear the stored error.
     */
    public void setStatus(Status status) {
        this.status = status;
    }

    public OperationError getError() {
        return error;
    }

    /** Also marks the result as failed. */
    public void setError(OperationError error) {
        this.error = error;
        this.status = Status.ERROR;
    }
}
