/*
 * Turns geofence enter and exit events into enter-region or exit-region service calls. It reports
 * each triggering geofence's request id through BeaconsUtils.reportBeacon.
 */
package org.valrivik.plugin.beacons.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.annimon.stream.function.Function;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.microsoft.thrifty.service.MethodCall;

import org.valrivik.platform.android.core.GlobalContext;
import org.valrivik.platform.android.core.ValriVikWorker;
import org.valrivik.plugin.beacons.thrift.BeaconDiscoveryRequest;
import org.valrivik.plugin.beacons.thrift.BeaconsServiceClient;

import timber.log.Timber;

public class GeofenceBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // An errored event is logged and nothing is reported.
        if (geofencingEvent.hasError()) {
            Timber.e(new RuntimeException("geofence event has error"));
            return;
        }
        Function<BeaconDiscoveryRequest, MethodCall> createMethodCallFunction;
        int geofenceTransition = geofencingEvent.getGeofenceTransition();
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
            // Only the call type differs between enter and exit; both get the same arguments and
            // the callback from getDummyCallback.
            createMethodCallFunction = args -> new BeaconsServiceClient.EnteredRegionCall(args, ValriVikWorker.getDummyCallback());
        } else if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            createMethodCallFunction = args -> new BeaconsServiceClient.ExitedRegionCall(args, ValriVikWorker.getDummyCallback());
        } else {
            return;
        }

        // One report per triggering geofence, keyed by its request id.
        for (Geofence geofence : geofencingEvent.getTriggeringGeofences()) {
            BeaconsUtils.reportBeacon(createMethodCallFunction, geofence.getRequestId(), (GlobalContext) context.getApplicationContext());
        }
    }
}
