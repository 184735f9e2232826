/*
 * Walks the user through Bluetooth LE authentication with a nearby reader. It first checks for BLE
 * support, location permission and Bluetooth being on, then scans for the worker's service and
 * turns signal strength into a CLOSE/FAR position on the worker. updateDisplay reads
 * worker.fragmentState, draws the matching screen and registers one condition with WhenEngine.
 * When that condition holds on the main thread, the state advances and updateDisplay runs again to
 * register the next one. onPause stops the scan and drops every pending condition, and onResume
 * rebuilds them from the worker's current state.
 */
package org.valrivik.plugin.beacons.android;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Predicate;

import com.google.android.material.button.MaterialButton;

import java.util.Collections;
import java.util.Deque;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import org.valrivik.platform.android.core.GlobalContext;
import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.plugin.beacons.R;
import org.valrivik.plugin.beacons.android.enums.FragmentState;
import org.valrivik.plugin.beacons.android.enums.ReaderPosition;
import org.valrivik.plugin.beacons.android.enums.WorkerState;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

public class ElatecAuthenticationFragment extends ValriVikFragment {
    private TextView title;
    private TextView subtitle;
    private ProgressBar progressBar;
    private ImageView imageView;
    private MaterialButton button;

    private BluetoothAdapter bluetoothAdapter;
    private BluetoothLeScanner bluetoothLeScanner;
    /**
     * Also serves as the "scan running" flag: it is non-null only between startScanning and
     * stopScanning.
     */
    private TimeAwareScanCallback scanCallback;
    private PackageManager packageManager;

    private GlobalContext globalContext;
    /**
     * Holds the pending conditions of the state machine so onPause can cancel them all at once.
     */
    private WhenEngine whenEngine;
    private ElatecAuthenticationWorker worker;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Progress lives in the worker's fields, not in the fragment, so each resume redraws from
        // them.
        worker = createOrGetWorker(this, ElatecAuthenticationWorker.class);
        globalContext = (GlobalContext) getContext().getApplicationContext();
        BluetoothManager bluetoothManager = (BluetoothManager) globalContext.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        packageManager = globalContext.getPackageManager();
        whenEngine = new WhenEngine();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        safeCallOnParent(ValriVikActivity.class, activity ->
                activity.getSupportActionBar().setTitle(getString(R.string.beacons_ble_authentication_title)));

        View view = inflater.inflate(R.layout.beacons_ble_authentication, container, false);
        title = view.findViewById(R.id.beacons_ble_title);
        subtitle = view.findViewById(R.id.beacons_ble_subtitle);
        progressBar = view.findViewById(R.id.beacons_ble_progress);
        imageView = view.findViewById(R.id.beacons_ble_imageview);
        button = view.findViewById(R.id.beacons_ble_mainButtonBle);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateDisplay();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both are stopped so that no scan result or fired condition calls updateDisplay while the
        // fragment is paused.
        stopScanning();
        whenEngine.shutdown();
    }

    private void updateDisplay() {
        // Each check returns early, so the later checks and the scan run only when all earlier
        // ones pass; without BLE only a snackbar is shown.
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            showLegitimateErrorSnackBar(getString(R.string.sdk_error_no_ble));
            return;
        }

        if (ContextCompat.checkSelfPermission(globalContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // The screen stays on an alert image with a button that asks the parent activity for
            // fine location.
            showTextWithButton(
                    R.string.beacons_ble_location_required_title,
                    R.string.beacons_ble_location_request_text,
                    R.string.beacons_ble_location_request_button_text,
                    v -> {
                        final String[] LOCATION_PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                        safeCallOnParent(ValriVikActivity.class, activity -> activity.requestPermissions(null, LOCATION_PERMISSIONS, "LOCATION_ACCESS_REQUEST"));
                    }
            );
            return;
        }

        // Only reached with permission granted; the button sends the system request to enable
        // Bluetooth.
        if (!bluetoothAdapter.isEnabled()) {
            showTextWithButton(
                    R.string.beacons_ble_location_bluetooth_required_title,
                    R.string.beacons_ble_bluetooth_on_request_text,
                    R.string.beacons_ble_bluetooth_on_request_button_text,
                    v -> {
                        final Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        safeCallOnParent(ValriVikActivity.class, activity -> activity.startActivityForResult(intent, "ENABLE_BLUETOOTH_REQUEST"));
                    }
            );
            return;
        }

        // Must run before the conditions below, since readerPosition only changes from scan
        // results or the scan callback's 6 second timeout. Repeated calls after each transition do
        // not start a second scan.
        startScanning();

        // State machine: each state waits for a condition on the worker, then moves on and redraws
        if (worker.fragmentState == FragmentState.LOOKING_FOR_READER) {
            showLoadingWithText(R.string.beasons_ble_authentication_looking_for_reader, R.string.beacons_ble_authentication_get_closer, 0);
            // The IDLE wait is registered only after the reader is CLOSE. After a success,
            // workerState goes FINISHED and then IDLE 3 seconds later, so a new exchange never
            // starts during that quiet period.
            whenEngine.when(worker.readerPosition, p -> p == ReaderPosition.CLOSE, () -> whenEngine.when(worker.workerState, s -> s == WorkerState.IDLE, () -> {
                // This sets workerState to STARTED before updateDisplay registers the
                // AUTHENTICATING condition. Otherwise the replayed IDLE value would end that state
                // at once.
                worker.startBleAuthentication();
                worker.fragmentState = FragmentState.AUTHENTICATING;
                updateDisplay();
            }));
        } else if (worker.fragmentState == FragmentState.AUTHENTICATING) {
            showLoadingWithText(R.string.beacons_ble_authentication_authenticating, R.string.beacons_ble_authentication_stay_close, Color.GREEN);
            // Success reaches FINISHED from the last write step. Failure reaches FINISHED when the
            // worker's 3 second quiet period ends, and authenticationSucceeded then picks the
            // outcome.
            whenEngine.when(worker.workerState, s -> s == WorkerState.FINISHED || s == WorkerState.IDLE, () -> {
                trackEvent(worker.authenticationSucceeded ? "AuthenticationSucceeded" : "AuthenticationFailed", null);
                worker.fragmentState = worker.authenticationSucceeded ? FragmentState.AUTHENTICATION_SUCCEEDED : FragmentState.AUTHENTICATION_FAILED;
                updateDisplay();
            });
        } else if (worker.fragmentState == FragmentState.AUTHENTICATION_SUCCEEDED) {
            showTextWithImage(R.string.beacons_ble_authentication_authenticated, R.string.beacons_ble_authentication_get_far, Color.GREEN, R.drawable.sdk_check_circle);
            // FAR comes either from RSSI dropping below the far threshold or from 6 seconds
            // without a matching packet; the flow then returns to looking for a reader.
            whenEngine.when(worker.readerPosition, p -> p == ReaderPosition.FAR, () -> {
                worker.fragmentState = FragmentState.LOOKING_FOR_READER;
                updateDisplay();
            });
        } else if (worker.fragmentState == FragmentState.AUTHENTICATION_FAILED) {
            // No condition is registered here, so this screen keeps showing on every resume while
            // fragmentState stays AUTHENTICATION_FAILED.
            showTextWithImage(R.string.beacons_ble_authentication_failed, R.string.beacons_ble_authentication_wrong_reader, Color.RED, R.drawable.sdk_error);
        }
    }

    private void startScanning() {
        // Locked on the fragment together with stopScanning; the null check makes repeated calls
        // do nothing while a scan is running.
        synchronized (this) {
            if (scanCallback == null) {
                bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
                scanCallback = new TimeAwareScanCallback();
                // Only advertisements carrying the worker's service UUID reach the callback.
                ScanFilter filter = new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(ElatecAuthenticationWorker.SERVICE_UUID)).build();
                ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_BALANCED).build();
                bluetoothLeScanner.startScan(Collections.singletonList(filter), settings, scanCallback);
            }
        }
    }

    private void stopScanning() {
        synchronized (this) {
            if (scanCallback != null) {
                bluetoothLeScanner.stopScan(scanCallback);
                // Clears the callback's debounce so no late FAR is pushed after the scan has
                // stopped.
                scanCallback.shutdown();
                scanCallback = null;
            }
        }
    }

    private void fillTexts(int titleRes, int subtitleRes, int color) {
        SpannableString spannableTitle = new SpannableString(getString(titleRes));
        // A color of 0 means "no tint", so the title keeps its default color; showTextWithButton
        // relies on this.
        if (color != 0) {
            spannableTitle.setSpan(new ForegroundColorSpan(color), 0, spannableTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        title.setText(spannableTitle);
        subtitle.setText(subtitleRes);
    }

    private void showLoadingWithText(int titleRes, int subtitleRes, int color) {
        fillTexts(titleRes, subtitleRes, color);
        progressBar.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        button.setVisibility(View.GONE);
    }

    private void showTextWithImage(int titleRes, int subtitleRes, int color, int resId) {
        fillTexts(titleRes, subtitleRes, color);
        progressBar.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(resId);
        button.setVisibility(View.GONE);
    }

    private void showTextWithButton(int titleRes, int subtitleRes, int buttonTextRes, View.OnClickListener clickListener) {
        // Reuses the image layout with the alert drawable and no tint, then reveals and wires the
        // button.
        showTextWithImage(titleRes, subtitleRes, 0, R.drawable.sdk_alert);
        button.setVisibility(View.VISIBLE);
        button.setText(buttonTextRes);
        button.setOnClickListener(clickListener);
    }

    @Override
    protected String provideScreenName() {
        return "/beacons/authenticate";
    }

    /**
     * Maps each scan result's RSSI onto worker.readerPosition and falls back to FAR when packets
     * stop arriving.
     */
    private class TimeAwareScanCallback extends ScanCallback {
        private final CompositeSubscription subscription;
        private final BehaviorSubject<Integer> lastPacketIndicator;

        public TimeAwareScanCallback() {
            // The initial value starts the debounce timer at creation, so FAR is pushed 6 seconds
            // later even if no matching packet is ever seen.
            lastPacketIndicator = BehaviorSubject.create(1);
            subscription = new CompositeSubscription();
            // No packet for 6 seconds means the reader is considered far away
            subscription.add(lastPacketIndicator.debounce(6, TimeUnit.SECONDS).subscribe(i -> {
                // Runs on the debounce scheduler's thread; WhenEngine moves the reaction onto the
                // main thread.
                worker.readerPosition.onNext(ReaderPosition.FAR);
            }));
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            final int rssi = result.getRssi();
            // Bounds are exclusive: readings of 0 or -100 and below are dropped and do not reset
            // the 6 second timer.
            if (rssi < 0 && rssi > -100) {
                lastPacketIndicator.onNext(1);
                // Keeps the latest advertising device; the worker connects to it when
                // authentication starts.
                worker.readerDevice = result.getDevice();
                // Two thresholds give hysteresis so the position does not flicker
                if (worker.readerPosition.getValue() == ReaderPosition.FAR) {
                    if (rssi >= ElatecAuthenticationWorker.READER_CLOSE_THRESHOLD) {
                        worker.readerPosition.onNext(ReaderPosition.CLOSE);
                    }
                } else if (worker.readerPosition.getValue() == ReaderPosition.CLOSE) {
                    if (rssi < ElatecAuthenticationWorker.READER_FAR_THRESHOLD) {
                        worker.readerPosition.onNext(ReaderPosition.FAR);
                    }
                }
            }
        }

        public void shutdown() {
            subscription.clear();
        }
    }

    /**
     * Runs an action once, on the main thread, as soon as a subject's value satisfies a condition.
     */
    private static class WhenEngine {
        /**
         * Every registered condition stays here, fired or not, until shutdown; clearing an
         * already-cleared one is harmless.
         */
        private final Deque<CompositeSubscription> allSubscriptions;

        public WhenEngine() {
            allSubscriptions = new LinkedList<>();
        }

        public <T> void when(BehaviorSubject<T> observable, Predicate<T> callCondition, Runnable toRunOnce) {
            CompositeSubscription subscription = new CompositeSubscription();
            // A BehaviorSubject replays its current value on subscribe, so a condition that
            // already holds fires on the next main-thread turn.
            Subscription s = observable.asObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(t -> {
                        if (callCondition.test(t)) {
                            // Unsubscribes before running, so values the action pushes, such as
                            // the nested updateDisplay, cannot trigger this condition again.
                            subscription.clear();
                            toRunOnce.run();
                        }
                    });
            subscription.add(s);
            allSubscriptions.addLast(subscription);
        }

        public void shutdown() {
            // Drains the deque, clearing each entry, until pollFirst returns null on empty; a
            // later when call can then register again.
            while (true) {
                CompositeSubscription subscription = allSubscriptions.pollFirst();
                if (subscription == null)
                    break;
                subscription.clear();
            }
        }
    }
}
