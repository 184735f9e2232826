package org.valrivik.platform.android.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Receives the silent plugin URIs (no screen: refreshWidget, refreshFolder, push silentUri) and hands them on to the
 * screens that listen for them (ValriVikFragment.intentFilterForSilentUri).
 */
public class SilentUriReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(intent).setComponent(null).putExtra("SILENT_URI", intent.getData()));
    }
}
