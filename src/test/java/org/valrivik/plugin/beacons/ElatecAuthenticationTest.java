/*
 * Tests the BLE authentication screen opened from its URI as a sequence of states: it first asks
 * for location permission, then for enabling Bluetooth, then looks for a reader. Between steps the
 * test changes the shadowed system state and pauses and resumes the controller, so the screen
 * checks again on resume and moves to the next state.
 */
package org.valrivik.plugin.beacons;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.valrivik.AppTestBase;

public class ElatecAuthenticationTest extends AppTestBase {

    @Test
    public void screenOpenedFromItsUriAsksForLocationThenBluetoothThenLooksForTheReader() throws Exception {
        // The device must report BLE support, and the adapter starts disabled so that the
        // Bluetooth step is reached.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(false);
        // as on a device: an ANDROID_ID, and empty restrictions without managed configuration (Robolectric's defaults are null)
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        shadowOf((RestrictionsManager) app.getSystemService(Context.RESTRICTIONS_SERVICE)).setApplicationRestrictions(new Bundle());
        ActivityController<? extends Activity> controller = startController(
                new Intent(Intent.ACTION_VIEW, Uri.parse("valrivik://beacons.plugin.valrivik.org/bleAuthentication")));
        Activity screen = controller.get();

        assertEquals("Location needed", text(screen, R.id.beacons_ble_title));
        screen.findViewById(R.id.beacons_ble_mainButtonBle).performClick();
        // Only fine location is requested by the button.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);

        // Coarse and fine location are both granted before the screen checks again.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        controller.pause().resume();
        idle();
        assertEquals("Bluetooth needed", text(screen, R.id.beacons_ble_title));
        screen.findViewById(R.id.beacons_ble_mainButtonBle).performClick();
        // The Bluetooth step launches the system's enable request for a result.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());

        // With Bluetooth on as well, the next resume reaches the reader search.
        shadowOf(adapter).setEnabled(true);
        controller.pause().resume();
        idle();
        assertEquals("Looking for a reader", text(screen, R.id.beacons_ble_title));
        assertEquals("Hold your phone close to the reader", text(screen, R.id.beacons_ble_subtitle));
    }
}
