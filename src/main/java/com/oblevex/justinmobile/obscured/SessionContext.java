package com.oblevex.justinmobile.obscured;

import android.os.Handler;
import android.os.Looper;

// State and data of one BLE key session: the lock's nonce and its final answer.
public class SessionContext extends AbstractState {
    public String randomNonce;
    public ResponseData response;

    public SessionStateId getState() {
        return (SessionStateId) getCurrentState();
    }

    public void setState(SessionStateId state) {
        setCurrentState(state);
    }

    public void clear() {
        randomNonce = null;
        response = null;
    }

    /** Fires the event now on the machine this context was started on. */
    public void dispatch(SessionEvent event) {
        machine.dispatch(event, this);
    }

    /** Fires the event once the current callback has returned. */
    public void post(final SessionEvent event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dispatch(event);
            }
        });
    }
}
