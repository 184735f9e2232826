/*
 * Base for a lock session driven by JustinBleService broadcasts through a receiver that its
 * subclass registers; subclasses start the work in startSession and set receiver, writePending and
 * mobileKey. disconnect unregisters that receiver and tells the listener the session ended. reset
 * does the same, then clears the pending-write flag, the key and the busy flag. The
 * ConnectionState object is created once and returned by reference, so whoever connects the
 * service updates the same instance the session reads.
 */
package com.oblevex.justinmobile.obscured;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.oblevex.justinmobile.sdk.ble.JustinBleService;
import com.oblevex.justinmobile.sdk.model.MobileKey;

// A session run over JustinBleService; subclasses register `receiver` for the service's broadcasts.
public abstract class BaseBleSession {
    protected Context context;
    protected JustinBleService service;
    protected SessionListener listener;
    protected BroadcastReceiver receiver;
    protected ConnectionState connectionState = new ConnectionState();
    protected boolean writePending;
    protected MobileKey mobileKey;

    public BaseBleSession(Context context, JustinBleService service, SessionListener listener) {
        this.context = context;
        this.service = service;
        this.listener = listener;
    }

    public abstract String[] getRequiredDescriptors();

    public abstract void startSession(MobileKey mobileKey);

    /** Set by whoever connects the service to the lock. */
    public ConnectionState getConnectionState() {
        return connectionState;
    }

    public boolean isWritePending() {
        return writePending;
    }

    /** Stops listening to the service. */
    protected void disconnect() {
        if (receiver == null) {
            return;
        }
        // receiver is not set to null afterwards, so a second call lands in the catch below and
        // returns without telling the listener again.
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            return; // was not registered
        }
        if (listener != null) {
            listener.onSessionEnded();
        }
    }

    public void reset() {
        disconnect();
        writePending = false;
        mobileKey = null;
        // Only busy is cleared; the connected flag keeps whatever value was last set.
        connectionState.setBusy(false);
    }

    public static class ConnectionState {
        private boolean connected;
        private boolean busy;

        public boolean isConnected() {
            return connected;
        }

        public void setConnected(boolean connected) {
            this.connected = connected;
        }

        public boolean isBusy() {
            return busy;
        }

        public void setBusy(boolean busy) {
            this.busy = busy;
        }
    }
}
