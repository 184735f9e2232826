/*
 * Carries an error message, set at construction and only read afterwards.
 */
package com.oblevex.justinmobile.obscured;

public class OperationError {
    private final String message;

    public OperationError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
