/*
 * Runs one operation against a reader on an AsyncTask worker thread. doInBackground checks for
 * cancellation, connects the reader if needed and then hands off to the subclass's
 * runInBackground. Connection failures, a null reader and thrown exceptions all come back as the
 * shared result field carrying an error or CANCELLED status, rather than being thrown.
 * onPostExecute passes the result to the onResult hook, and publishStatus sends progress codes as
 * ErrorInfoImpl values.
 */
package com.oblevex.justinmobile.obscured;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.IOException;

/**
 * The abstract Asynchronous Operation, run in the background on a reader connection.
 * It extends android.os.AsyncTask.
 *
 */
public abstract class AsyncOperation<T> extends AsyncTask<Command, ErrorInfoImpl, OperationResult<T>> implements Operation<T> {

    protected String operationName;
    /**
     * This one instance is returned from the failure and cancel paths of doInBackground and is
     * also changed by onCancelled.
     */
    protected OperationResult<T> result = new OperationResult<>();
    protected Command params;
    protected Connection reader;
    protected Activity activity;
    protected CancelHandler cancelHandler;

    public AsyncOperation(Connection reader, Activity activity) {
        this(reader, activity, null);
    }

    public AsyncOperation(Connection reader, Activity activity, Command params) {
        this.params = params;
        this.reader = reader;
        this.activity = activity;
        this.cancelHandler = new CancelHandler();
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected OperationResult<T> doInBackground(Command... params) {
        // Any exception from connecting or from runInBackground becomes an error result holding
        // the exception message, so the task always returns a result.
        try {
            if (reader != null) {
                if (isCancelled()) {
                    result.setStatus(OperationResult.Status.CANCELLED);
                    return result;
                }
                // connect reader
                if (!reader.isConnected()) {
                    try {
                        // The IOException is dropped on purpose; the isConnected check that
                        // follows decides whether the operation fails.
                        reader.connect();
                    } catch (IOException ex) {
                        // checked below through isConnected()
                    }
                }
                // if not connected, fail
                if (!reader.isConnected()) {
                    result.setError(new OperationError("Connection error!"));
                    return result;
                } else if (isCancelled()) {
                    result.setStatus(OperationResult.Status.CANCELLED);
                    return result;
                } else {   // if the reader is connected run the operation
                    return runInBackground();
                }
            } else {
                result.setError(new OperationError("Reader is null"));
                return result;
            }
        } catch (Exception e) {
            result.setError(new OperationError(e.getMessage()));
            return result;
        }
    }

    protected void onResult(OperationResult<T> result) {
    }

    @Override
    protected void onPostExecute(OperationResult<T> result) {
        onResult(result);
    }

    public void publishStatus(int code) {
        publishProgress(new ErrorInfoImpl(code));
    }

    public void publishStatusMessage(int code, String message) {
        publishProgress(new ErrorInfoImpl(code, message));
    }

    public Activity getActivity() { return activity; }

    protected enum MessageLevel {
        FRAME, INFO, ERROR
    }

    protected enum InputMode {
        NONE, INPUT, OUTPUT
    }

    protected void reportMessage(String message, MessageLevel messageLevel) {
        report(message, messageLevel, InputMode.NONE);
    }

    protected void reportInput(String message, InputMode messageType) {
        report(message, MessageLevel.FRAME, InputMode.INPUT);
    }

    protected void report(String message, MessageLevel messageLevel, InputMode inputMode) {}

    @Override
    public abstract OperationResult<T> runInBackground();

    @Override
    protected void onCancelled() {
        // AsyncTask calls this instead of onPostExecute once the task has been cancelled, so
        // onResult is not reached on this path; the shared result is marked CANCELLED here.
        cancelHandler.reset();
        result.setStatus(OperationResult.Status.CANCELLED);
        super.onCancelled();
    }
}
