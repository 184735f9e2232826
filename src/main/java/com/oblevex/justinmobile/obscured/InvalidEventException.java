/*
 * Unchecked error that StateMachine throws when an event has no transition from the current state.
 */
package com.oblevex.justinmobile.obscured;

public class InvalidEventException extends RuntimeException {

    public InvalidEventException(String message) {
        super(message);
    }
}
