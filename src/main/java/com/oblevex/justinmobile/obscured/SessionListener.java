package com.oblevex.justinmobile.obscured;

public interface SessionListener {
    /** The session stopped listening to the BLE service. */
    void onSessionEnded();
}
