/*
 * Runs the BLE authentication screen end to end under Robolectric. The screen is opened from its
 * URI with Bluetooth LE present but switched off. The test then changes the shadows step by step:
 * it grants the location permission, turns the adapter on, reports a reader in a scan result, and
 * drives both halves of the challenge exchange through write requests on the worker's GATT
 * characteristic. After each change it checks the screen's title, and at the end it checks the
 * bytes the reader receives.
 */
package org.valrivik.plugin.beacons;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.valrivik.AppTestBase;
import org.valrivik.plugin.beacons.android.CryptoUtils;
import org.valrivik.plugin.beacons.android.ElatecAuthenticationWorker;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class ElatecAuthenticationTest extends AppTestBase {

    @Test
    public void screenOpenedFromItsUriAsksForLocationThenBluetoothThenAuthenticatesWithTheReader() throws Exception {
        logIn("alice", "secret");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Bluetooth starts off, so after location the screen has to ask for Bluetooth too.
        shadowOf(adapter).setEnabled(false);
        // as on a device: an ANDROID_ID, and empty restrictions without managed configuration (Robolectric's defaults are null)
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        shadowOf((RestrictionsManager) app.getSystemService(Context.RESTRICTIONS_SERVICE)).setApplicationRestrictions(new Bundle());
        ActivityController<? extends Activity> controller = startController(
                new Intent(Intent.ACTION_VIEW, Uri.parse("valrivik://beacons.plugin.valrivik.org/bleAuthentication")));
        Activity screen = controller.get();

        assertEquals("Location needed", text(screen, R.id.beacons_ble_title));
        screen.findViewById(R.id.beacons_ble_mainButtonBle).performClick();
        // Only fine location is requested, although the test later grants both location
        // permissions.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // After each shadow change the screen is paused and resumed, and idle() runs pending work
        // before the title is checked.
        controller.pause().resume();
        idle();
        assertEquals("Bluetooth needed", text(screen, R.id.beacons_ble_title));
        screen.findViewById(R.id.beacons_ble_mainButtonBle).performClick();
        // The enable request is not answered with a result; the test turns the adapter on itself
        // instead.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());

        shadowOf(adapter).setEnabled(true);
        controller.pause().resume();
        idle();
        assertEquals("Looking for a reader", text(screen, R.id.beacons_ble_title));
        assertEquals("Hold your phone close to the reader", text(screen, R.id.beacons_ble_subtitle));

        // the reader comes close, then checks the app with the key the server handed to the user
        byte[] key = Base64.decode(server.data().beacons.masterKey, Base64.DEFAULT);
        BluetoothDevice reader = adapter.getRemoteDevice("00:11:22:33:44:55");
        // The first callback registered with the shadow scanner receives a result for the reader
        // with RSSI -40 and no scan record.
        shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next()
                .onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(reader, null, -40, 0));
        idle();
        assertEquals("Authenticating", text(screen, R.id.beacons_ble_title));
        // Reflection reads the worker's private gattServer field; the worker is the first child
        // fragment of the activity's first fragment, so this depends on that fragment nesting.
        Field gattServerField = ElatecAuthenticationWorker.class.getDeclaredField("gattServer");
        gattServerField.setAccessible(true);
        BluetoothGattServer gattServer = (BluetoothGattServer) gattServerField.get(
                ((FragmentActivity) screen).getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(0));
        // The worker's service and characteristic are looked up by its own UUID constants.
        BluetoothGattCharacteristic characteristic = gattServer.getService(UUID.fromString(ElatecAuthenticationWorker.SERVICE_UUID))
                .getCharacteristic(UUID.fromString(ElatecAuthenticationWorker.CHARACTERISTIC_UUID));
        byte[] challenge = "sixteen byte chl".getBytes(StandardCharsets.UTF_8);
        // The reader writes a 16-byte challenge with request id 1 and a response required; the app
        // must put that challenge, encrypted with the shared key, into the characteristic.
        shadowOf(gattServer).notifyOnCharacteristicWriteRequest(reader, 1, characteristic, false, true, 0, challenge);
        assertArrayEquals(CryptoUtils.encrypt(key, challenge), characteristic.getValue());

        // then the app checks the reader, which gets the user's identifier
        shadowOf(gattServer).notifyOnCharacteristicWriteRequest(reader, 2, characteristic, false, true, 0, new byte[0]);
        byte[] appChallenge = characteristic.getValue();
        shadowOf(gattServer).notifyOnCharacteristicWriteRequest(reader, 3, characteristic, false, true, 0, CryptoUtils.encrypt(key, appChallenge));
        // Once the reader's answer matches, the value becomes the ANDROID_ID set above, as UTF-8
        // bytes.
        assertArrayEquals("0123456789abcdef".getBytes(StandardCharsets.UTF_8), characteristic.getValue());
        idle();
        assertEquals("Authenticated", text(screen, R.id.beacons_ble_title));
        controller.pause().stop().destroy(); // ends the reader's timers
    }
}
