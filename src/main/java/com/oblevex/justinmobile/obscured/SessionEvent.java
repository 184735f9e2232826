/*
 * The events a SessionContext dispatches or posts to its state machine.
 */
package com.oblevex.justinmobile.obscured;

public enum SessionEvent implements Event {
    enableIndication, writeIddAndAt, writeIddAndAtAck, writeRandomSigned, writeRandomSignedAck, unexpectedResponse, disconnect
}
