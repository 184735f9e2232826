/*
 * The states a SessionContext holds; its getState casts the current state here.
 */
package com.oblevex.justinmobile.obscured;

public enum SessionStateId implements State {
    IDLE, ENABLE_INDICATION, WRITE_IDD_AND_AT, READ_RANDOM_NONCE, WRITE_SIGNED_RANDOM, PROCESS_OK
}
