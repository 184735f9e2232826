/*
 * Tests the geofence path of the beacons plugin. Two geo regions are stored in the model under one
 * group, then a broadcast shaped like a Play services geofencing event reports entering one of
 * them. The test checks the report the server received and that the model's stored regions now
 * equal the group the server answers with.
 */
package org.valrivik.plugin.beacons;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.Geofence;

import org.junit.Test;
import org.valrivik.AppTestBase;
import org.valrivik.plugin.beacons.android.GeofenceBroadcastReceiver;
import org.valrivik.plugin.beacons.thrift.BeaconRegion;
import org.valrivik.stubs.StubData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BeaconsRegionTest extends AppTestBase {

    @Test
    public void geofenceEnterIsReportedAndTheAnsweredGroupReplacesTheStoredRegions() throws Exception {
        logIn("alice", "secret");
        BeaconRegion entrance = new BeaconRegion.Builder().id("library-entrance").centerLat(46.5184).centerLon(6.5681).radius(30.0).build();
        BeaconRegion gone = new BeaconRegion.Builder().id("library-annex").centerLat(46.52).centerLon(6.57).radius(30.0).build();
        for (BeaconRegion region : Arrays.asList(entrance, gone)) {
            app.addGeoRegion(region);
            // Both regions are put in the same group, so the server's answer for that group is
            // what must replace them.
            app.getModel().setGroupIdForRegion(region.id, "library");
        }

        // as Play services sends it: the transition, and the triggering geofences, each parcelled into bytes
        Parcel parcel = Parcel.obtain();
        ((Parcelable) new Geofence.Builder().setRequestId(entrance.id).setCircularRegion(46.5184, 6.5681, 30f)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).setExpirationDuration(Geofence.NEVER_EXPIRE).build())
                .writeToParcel(parcel, 0);
        // The extras use the keys the location library reads from a geofencing intent: the
        // transition type, and a list holding one byte array, the marshalled geofence.
        app.sendBroadcast(new Intent(app, GeofenceBroadcastReceiver.class)
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", new ArrayList<>(Arrays.asList(parcel.marshall()))));
        idle();

        StubData.BeaconReport report = server.data().beacons.reports.get(0);
        assertEquals("enteredRegion", report.method);
        assertEquals(entrance, report.region);
        assertEquals("alice", report.username);
        List<BeaconRegion> ble = app.getModel().getBleRegions();
        // Geo and BLE regions stored afterwards, taken together as a set, must be exactly the
        // server group's regions, so a stored region missing from the answer fails the check.
        Set<BeaconRegion> stored = new HashSet<>(app.getModel().getGeoRegions());
        stored.addAll(ble);
        assertEquals(server.data().beacons.groups.get(0).regions, stored);
        // The answer also fills the BLE regions, whose first id is checked.
        assertEquals("library-hall", ble.get(0).id);
    }
}
