/*
 * Unchecked exception with a message, so callers need not declare it.
 */
package com.oblevex.justinmobile.obscured;

public class ProtocolException extends RuntimeException {

    public ProtocolException(String message) {
        super(message);
    }
}
