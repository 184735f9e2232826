/*
 * Runs a BLE GATT server that lets a nearby reader authenticate the device and then receive a user
 * identifier, using a master key fetched from the backend. onCreate loads the identifier and
 * requests the key; startBleAuthentication opens the server and connects to readerDevice. Incoming
 * characteristic writes then drive a three-step exchange keyed on workerState: encrypt the
 * reader's challenge, send a fresh random challenge, check the reader's encrypted reply. A
 * debounced timer ends the exchange after three quiet seconds, and onDestroy tears down the
 * subscriptions and the server.
 */
package org.valrivik.plugin.beacons.android;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.RestrictionsManager;
import android.os.Bundle;
import android.util.Base64;

import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.valrivik.platform.android.core.GlobalContext;
import org.valrivik.platform.android.core.ValriVikWorker;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.plugin.beacons.android.enums.FragmentState;
import org.valrivik.plugin.beacons.android.enums.ReaderPosition;
import org.valrivik.plugin.beacons.android.enums.WorkerState;
import org.valrivik.plugin.beacons.thrift.BeaconsServiceClient;
import org.valrivik.plugin.beacons.thrift.BleAuthConfigResponse;

import rx.Observer;
import rx.Subscription;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class ElatecAuthenticationWorker extends ValriVikWorker {
    public static final String SERVICE_UUID = "0000b81d-0000-1000-8000-00805f9b34f0";
    public static final String CHARACTERISTIC_UUID = "0000b81d-0000-1000-8000-00805f9b34f1";
    public static final int READER_CLOSE_THRESHOLD = -45;
    public static final int READER_FAR_THRESHOLD = -55;

    /**
     * Holds the UTF-8 bytes that are sent to the reader only in the last step, once the reader has
     * proven it knows the key.
     */
    private byte[] userIdentifier;
    private byte[] masterKey;
    /**
     * Reused 16-byte challenge buffer: it is refilled when the VALIDATING_APP step runs and
     * compared when the VALIDATING_READER step runs, so each exchange checks only the latest
     * challenge.
     */
    private byte[] randomBytes;
    private SecureRandom random;

    public BluetoothDevice readerDevice;
    private BluetoothGattServer gattServer;

    /**
     * As a BehaviorSubject, it replays its latest value to each new subscriber, so an observer
     * that subscribes late still sees FAR or the last position.
     */
    public BehaviorSubject<ReaderPosition> readerPosition = BehaviorSubject.create(ReaderPosition.FAR);
    public FragmentState fragmentState = FragmentState.LOOKING_FOR_READER;
    /**
     * Observers see each step change, and the write handler reads its current value to pick which
     * step to run.
     */
    public BehaviorSubject<WorkerState> workerState = BehaviorSubject.create(WorkerState.IDLE);
    /**
     * Reset to false by each startAuthentication call and set true only after the reader's reply
     * matches the challenge.
     */
    public boolean authenticationSucceeded;
    private BleAuthenticationServerCallback serverCallback;
    private Subscription configSubscription;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RestrictionsManager restrictionsManager = (RestrictionsManager) getContext().getSystemService(Context.RESTRICTIONS_SERVICE);
        // Comes from the app restrictions that the device's management configuration supplies.
        Bundle restrictions = restrictionsManager.getApplicationRestrictions();
        String userIdentifier = restrictions.getString("SerialNo");
        GlobalContext globalContext = (GlobalContext) getContext().getApplicationContext();
        // Falls back to the device id when no serial number is provided by the managed configuration
        this.userIdentifier = ((userIdentifier == null) ? globalContext.getAndroidId() : userIdentifier).getBytes(StandardCharsets.UTF_8);
        // The master key is handed by the server to the logged-in user, it isn't shipped with the app
        configSubscription = new ObservableThriftCall<BleAuthConfigResponse>(getContext(),
                () -> new BeaconsServiceClient.GetBleAuthConfigCall(getDummyCallback()), getThriftRequestInfo(), reply -> reply.masterKey == null, null)
                .subscribeToData(new Observer<BleAuthConfigResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "No BLE authentication config");
                    }

                    @Override
                    public void onNext(BleAuthConfigResponse config) {
                        // masterKey stays null until this runs, so the write steps that use it
                        // depend on the config reply having arrived.
                        masterKey = Base64.decode(config.masterKey, Base64.DEFAULT);
                    }
                });
        randomBytes = new byte[16];
        random = new SecureRandom();
        // Must exist before openServer, because openGattServer receives this callback.
        serverCallback = new BleAuthenticationServerCallback();
    }

    /**
     * Expects onCreate to have run and readerDevice to be assigned, since the connect call uses
     * that field.
     */
    public void startBleAuthentication() {
        openServer();
        serverCallback.startAuthentication();
    }

    private void openServer() {
        // The null check lets repeated starts reuse one server, so the service is added only once.
        if (gattServer == null) {
            BluetoothManager bluetoothManager = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
            gattServer = bluetoothManager.openGattServer(getContext(), serverCallback);
            BluetoothGattService service = new BluetoothGattService(UUID.fromString(SERVICE_UUID), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            // The single characteristic is write-only for the reader; the app answers through
            // notifications on the same characteristic.
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(
                    UUID.fromString(CHARACTERISTIC_UUID), BluetoothGattCharacteristic.PROPERTY_WRITE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE
            );
            service.addCharacteristic(characteristic);
            gattServer.addService(service);
        }
    }

    private void closeServer() {
        if (gattServer != null) {
            gattServer.close();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing drops any config reply still on its way after the worker is destroyed.
        configSubscription.unsubscribe();
        serverCallback.shutdown();
        closeServer();
    }

    private class BleAuthenticationServerCallback extends BluetoothGattServerCallback {
        private final CompositeSubscription subscription;
        private final BehaviorSubject<Integer> lastInteractionIndicator;

        public BleAuthenticationServerCallback() {
            lastInteractionIndicator = BehaviorSubject.create();
            subscription = new CompositeSubscription();
            // After 3 seconds without interaction the exchange is considered over
            subscription.add(lastInteractionIndicator.debounce(3, TimeUnit.SECONDS).subscribe(i -> {
                workerState.onNext(authenticationSucceeded ? WorkerState.IDLE : WorkerState.FINISHED);
            }));
        }

        public void startAuthentication() {
            lastInteractionIndicator.onNext(1);
            // Cleared before the state change so observers reacting to STARTED never see a result
            // left over from an earlier exchange.
            authenticationSucceeded = false;
            workerState.onNext(WorkerState.STARTED);
            // autoConnect is false, so this is a direct connection attempt to the assigned reader.
            gattServer.connect(readerDevice, false);
        }

        // Mutual challenge-response: the app proves it knows the key, then the reader does, then the identifier is sent
        @Override
        public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
            // Every write restarts the three-second quiet timer, so the exchange stays open while
            // the reader keeps answering.
            lastInteractionIndicator.onNext(1);
            if (responseNeeded) {
                // Acknowledged with an empty payload before any step runs, so the reader gets a
                // GATT response even when a later step throws.
                gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, null);
            }
            if (workerState.getValue() == WorkerState.STARTED) {
                try {
                    // First step: the reader's challenge is encrypted with the master key and
                    // notified back; the state advances only if neither call threw.
                    characteristic.setValue(CryptoUtils.encrypt(masterKey, value));
                    gattServer.notifyCharacteristicChanged(device, characteristic, false);
                    workerState.onNext(WorkerState.VALIDATING_APP);
                } catch (Exception e) {
                    Timber.e(e);
                }
            } else if (workerState.getValue() == WorkerState.VALIDATING_APP) {
                // Second step: a fresh random challenge is notified to the reader.
                random.nextBytes(randomBytes);
                characteristic.setValue(randomBytes);
                gattServer.notifyCharacteristicChanged(device, characteristic, false);
                workerState.onNext(WorkerState.VALIDATING_READER);
            } else if (workerState.getValue() == WorkerState.VALIDATING_READER) {
                try {
                    // Arrays.equals needs the same length and bytes, so the reply must decrypt to
                    // exactly the 16 challenge bytes; on a mismatch the state stays
                    // VALIDATING_READER.
                    if (Arrays.equals(randomBytes, CryptoUtils.decrypt(masterKey, value))){
                        characteristic.setValue(userIdentifier);
                        gattServer.notifyCharacteristicChanged(device, characteristic, false);
                        authenticationSucceeded = true;
                        workerState.onNext(WorkerState.FINISHED);
                    }
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }

        public void shutdown() {
            // Clearing unsubscribes the debounce timer, so no further workerState change comes
            // from it after shutdown.
            subscription.clear();
        }
    }
}
