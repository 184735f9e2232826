package com.oblevex.justinmobile.sdk.common;

// Groups of the lock's status byte: 0x1X accepted, 0x2X rejected, anything else an error.
public final class OpResult {

    public enum Group { ACCEPTED, REJECTED, ERROR }

    private OpResult() {
    }

    public static Group getGroup(byte status) {
        switch ((status & 0xF0) >> 4) {
            case 1: return Group.ACCEPTED;
            case 2: return Group.REJECTED;
            default: return Group.ERROR;
        }
    }
}
