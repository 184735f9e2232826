/*
 * Builds the IntentFilter a session registers its receiver with, covering all five actions
 * JustinBleService broadcasts.
 */
package com.oblevex.justinmobile.obscured;

import android.content.IntentFilter;

import com.oblevex.justinmobile.sdk.ble.JustinBleService;

public final class ReceiverFilters {

    private ReceiverFilters() {
    }

    /** The broadcasts of {@link JustinBleService} a session listens to. */
    public static IntentFilter create() {
        // A fresh filter is built on each call; an action missing here would never reach the
        // session's receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(JustinBleService.ACTION_GATT_CONNECTED);
        filter.addAction(JustinBleService.ACTION_GATT_DISCONNECTED);
        filter.addAction(JustinBleService.ACTION_GATT_WROTE_DESCRIPTOR);
        filter.addAction(JustinBleService.ACTION_DATA_AVAILABLE);
        filter.addAction(JustinBleService.ACTION_DATA_WRITE_FINISHED);
        return filter;
    }
}
