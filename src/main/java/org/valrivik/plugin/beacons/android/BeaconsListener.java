/*
 * AltBeacon monitor callback for BLE regions. An enter or exit event becomes an EnteredRegionCall
 * or ExitedRegionCall through BeaconsUtils.reportBeacon, keyed by the region's unique id, which
 * transformBleRegion sets to the stored region id. State determinations are only logged.
 */
package org.valrivik.plugin.beacons.android;

import android.content.Context;

import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;
import org.valrivik.platform.android.core.GlobalContext;
import org.valrivik.platform.android.core.ValriVikWorker;
import org.valrivik.plugin.beacons.thrift.BeaconsServiceClient;

import timber.log.Timber;

/**
 * Reports to the server when the user enters or leaves a monitored BLE region, as GeofenceBroadcastReceiver does
 * for geo regions.
 */
public class BeaconsListener implements MonitorNotifier {
    /**
     * Only its application context is used, cast to GlobalContext to reach the model and the
     * region methods.
     */
    private final Context context;

    public BeaconsListener(Context context) {
        this.context = context;
    }

    @Override
    public void didEnterRegion(Region region) {
        Timber.d("Entered BLE region %s", region.getUniqueId());
        // The report runs in the background, so this callback returns without waiting for the
        // server.
        BeaconsUtils.reportBeacon(
                args -> new BeaconsServiceClient.EnteredRegionCall(args, ValriVikWorker.getDummyCallback()),
                region.getUniqueId(),
                getGlobalContext());
    }

    @Override
    public void didExitRegion(Region region) {
        Timber.d("Exited BLE region %s", region.getUniqueId());
        BeaconsUtils.reportBeacon(
                args -> new BeaconsServiceClient.ExitedRegionCall(args, ValriVikWorker.getDummyCallback()),
                region.getUniqueId(),
                getGlobalContext());
    }

    @Override
    public void didDetermineStateForRegion(int state, Region region) {
        Timber.d("BLE region %s is %s", region.getUniqueId(), state == MonitorNotifier.INSIDE ? "inside" : "outside");
    }

    private GlobalContext getGlobalContext() {
        // The cast requires the application class to be a GlobalContext.
        return (GlobalContext) context.getApplicationContext();
    }
}
