/*
 * Android Service that owns one GATT connection to a lock and turns its callbacks into broadcasts
 * limited to this app's package. connect opens the link. The callback then reports the connection,
 * descriptor and characteristic writes, and incoming indications as the ACTION_ constants, with
 * incoming values carried as uppercase hex text in EXTRA_DATA. Sessions bound through LocalBinder
 * call getSupportedGattServices, enableCharacteristicIndication and writeCharacteristic on the
 * same gatt field. That field stays null until connect and is null again after disconnect or
 * onDestroy.
 */
package com.oblevex.justinmobile.sdk.ble;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.oblevex.justinmobile.obscured.HexUtils;
import com.oblevex.justinmobile.sdk.BleUuids;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

// GATT link to a lock; reports it through the broadcasts KeySession listens to.
@SuppressLint("MissingPermission")
public class JustinBleService extends Service {
    public static final String ACTION_GATT_CONNECTED = "com.oblevex.bluetooth.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.oblevex.bluetooth.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_WROTE_DESCRIPTOR = "com.oblevex.bluetooth.ACTION_GATT_WROTE_DESCRIPTOR";
    public static final String ACTION_DATA_AVAILABLE = "com.oblevex.bluetooth.ACTION_DATA_AVAILABLE";
    public static final String ACTION_DATA_WRITE_FINISHED = "com.oblevex.bluetooth.ACTION_DATA_WRITE_FINISHED";
    /**
     * Incoming characteristic values are put here as hex text; KeyStringCodec.decode turns them
     * back into bytes.
     */
    public static final String EXTRA_DATA = "com.oblevex.bluetooth.EXTRA_DATA";

    /**
     * Null when not connected; every method that uses it checks for null first.
     */
    private BluetoothGatt gatt;

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcast(new Intent(ACTION_GATT_CONNECTED));
                // Discovery runs asynchronously after the connected broadcast has gone out, and no
                // broadcast reports when it ends.
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                broadcast(new Intent(ACTION_GATT_DISCONNECTED));
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcast(new Intent(ACTION_GATT_WROTE_DESCRIPTOR));
            } else {
                // A failed descriptor write drops the link instead of broadcasting an error
                // action.
                g.disconnect();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcast(new Intent(ACTION_DATA_WRITE_FINISHED));
            } else {
                // As with descriptors, only success is broadcast.
                g.disconnect();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // The value is turned into a hex string at once, so the intent keeps the bytes of this
            // indication.
            broadcast(new Intent(ACTION_DATA_AVAILABLE).putExtra(EXTRA_DATA, HexUtils.encode(characteristic.getValue())));
        }
    };

    public void connect(BluetoothDevice device) {
        // Closing any previous link first keeps a single connection per service; autoConnect false
        // makes a direct connection attempt.
        disconnect();
        gatt = device.connectGatt(this, false, callback);
    }

    public void disconnect() {
        if (gatt != null) {
            // close releases the client, and the null that follows makes later calls return false
            // or null.
            gatt.close();
            gatt = null;
        }
    }

    /** The lock services of the connected device, or null before it is connected. */
    public List<BluetoothGattService> getSupportedGattServices() {
        if (gatt == null) {
            return null;
        }
        List<BluetoothGattService> services = new ArrayList<>();
        for (BluetoothGattService s : gatt.getServices()) {
            // Only services with the lock's service UUID are kept; the list is empty until
            // discovery has finished.
            if (s.getUuid().equals(UUID.fromString(BleUuids.SERVICE_UUID))) {
                services.add(s);
            }
        }
        return services;
    }

    /** Turns indications on or off; the lock's acknowledgement comes as ACTION_GATT_WROTE_DESCRIPTOR. */
    public boolean enableCharacteristicIndication(BluetoothGattCharacteristic characteristic, boolean enable) {
        if (gatt == null || characteristic == null || !gatt.setCharacteristicNotification(characteristic, enable)) {
            return false;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(BleUuids.CLIENT_CONFIG_DESCRIPTOR_UUID));
        if (descriptor == null) {
            return false;
        }
        // Enabling writes the indication value, and disabling writes the value that turns both
        // notifications and indications off. The returned flag only says the write was started:
        // success arrives later as ACTION_GATT_WROTE_DESCRIPTOR, failure as a dropped link.
        descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        return gatt.writeDescriptor(descriptor);
    }

    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        // The caller sets the characteristic's value before calling; completion is reported as
        // ACTION_DATA_WRITE_FINISHED.
        return gatt != null && characteristic != null && gatt.writeCharacteristic(characteristic);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder on each bind, each handing out this same service instance.
        return new LocalBinder();
    }

    @Override
    public void onDestroy() {
        disconnect();
        super.onDestroy();
    }

    private void broadcast(Intent intent) {
        // setPackage keeps the broadcast inside this app.
        sendBroadcast(intent.setPackage(getPackageName()));
    }

    public class LocalBinder extends Binder {
        public JustinBleService getService() {
            return JustinBleService.this;
        }
    }
}
