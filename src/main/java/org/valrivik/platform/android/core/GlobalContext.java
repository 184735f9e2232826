/*
 * Sets up the app's process-wide services and routes every app URI. onCreate stores the singleton,
 * chooses the log and crash-reporting sink, and builds GlobalModel and SecureModel. It then
 * applies the saved theme and resumes BLE beacon monitoring, geofences and activity-transition
 * tracking from regions and flags kept in the model. Auth tokens, the username and event tickets
 * are kept encrypted by SecureModel inside GlobalModel, keyed by the variant looked up in
 * AUTH_VARIANT_MAPPING, with decrypted copies cached in memory. openUrl is the single dispatcher:
 * it rewrites applinks, hands special app-scheme paths to handleSpecialUrl, opens web links in a
 * Custom Tab, and sends anything else out as an activity intent or a permission-guarded broadcast.
 */
package org.valrivik.platform.android.core;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.PopupMenu;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsService;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDexApplication;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.BiConsumer;
import com.annimon.stream.function.Consumer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.jakewharton.threetenabp.AndroidThreeTen;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.json.JSONException;
import org.json.JSONObject;
import org.valrivik.platform.android.R;
import org.valrivik.platform.android.auth.ServerHeaderCapturer;
import org.valrivik.platform.android.errors.AuthenticationError;
import org.valrivik.platform.android.errors.BiometricAuthError;
import org.valrivik.platform.android.errors.SecondFactorNeededError;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.platform.android.io.ValriVikHttpClient;
import org.valrivik.platform.android.io.ThriftRequestInfo;
import org.valrivik.platform.android.secure.SecureModel;
import org.valrivik.platform.android.tracker.FirebaseAnalyticsTracker;
import org.valrivik.platform.android.utils.ClientUriUtils;
import org.valrivik.platform.android.utils.CollectionUtils;
import org.valrivik.platform.android.utils.ListUtils;
import org.valrivik.platform.android.utils.MoreCollectors;
import org.valrivik.platform.android.utils.PlatformUri;
import org.valrivik.platform.android.utils.StringUtils;
import org.valrivik.platform.android.utils.ThemePreference;
import org.valrivik.platform.android.utils.ThemeUtils;
import org.valrivik.plugin.authentication.thrift.AuthStatusCode;
import org.valrivik.plugin.authentication.thrift.AuthenticationScopeRequest;
import org.valrivik.plugin.authentication.thrift.AuthenticationScopeResponse;
import org.valrivik.plugin.authentication.thrift.AuthenticationServiceClient;
import org.valrivik.plugin.beacons.android.BeaconsListener;
import org.valrivik.plugin.beacons.android.BeaconsUtils;
import org.valrivik.plugin.beacons.android.DetectedActivityReceiver;
import org.valrivik.plugin.beacons.android.GeofenceBroadcastReceiver;
import org.valrivik.plugin.beacons.thrift.BeaconRegion;

import timber.log.Timber;

/**
 * Extending MultiDexApplication installs the extra dex files when the application context
 * attaches, before onCreate below runs.
 */
public class GlobalContext extends MultiDexApplication {
    /**
     * Filled only by setupAuthVariants, and only with identity entries. Every variant-based auth
     * accessor looks its key up here, so a variant not listed resolves to a null key when it
     * reaches the model and the in-memory caches.
     */
    public static final Map<String, String> AUTH_VARIANT_MAPPING = new HashMap<>();
    public static final String GA_CATEG_OTHER = "Other";
    public static final String GA_CATEG_EVENT = "UserAction";
    /**
     * Holds only the bare prefix until onCreate replaces it with the full string from
     * getUserAgent.
     */
    public static String USER_AGENT = "ValriVik";

    /**
     * Assigned at the very start of onCreate, so the static get() returns null only before the
     * application has been created.
     */
    private static GlobalContext instance;
    private BeaconManager beaconManager;
    private LocalBroadcastManager localBroadcastManager;
    private DisplayMetrics systemDisplayMetrics;
    private LocationManager locationManager;
    private GlobalModel mModel;
    private SecureModel sModel;
    private KeyguardManager keyguardManager;
    /**
     * Dark flag recorded after the theme is applied at start-up and again on each
     * DARK_MODE_CHANGED_BROADCAST; read through getLastSystemDarkMode.
     */
    private boolean lastAppliedTheme;
    private GeofencingClient geofencingClient;
    private ActivityRecognitionClient activityRecognitionClient;
    /**
     * Both broadcast PendingIntents use request code 0, but they target different receiver
     * classes, so the system treats them as two separate intents rather than merging them.
     */
    private PendingIntent geofencePendingIntent;
    private PendingIntent detectedActivityPendingIntent;

    /**
     * Decrypted session ids by auth variant. A null value counts as not cached, so getSessionId
     * reads and decrypts from the model again; setAuthTokens resets the entry to null on every
     * token change.
     */
    private final Map<String, String> sessionIdCache = new HashMap<>();
    /**
     * Kept in memory only, keyed by auth variant. setSecondFactor fills it and performSilentAuth
     * sends it with the next scope request; it is not cleared here after use.
     */
    private final Map<String, String> secondFactor = new HashMap<>();
    /**
     * Decrypted ticket URLs. null means reload from the model; setEventTickets resets it so the
     * next read sees the new set.
     */
    private Set<String> eventTicketsCache = null;
    /**
     * The /requestLocationAuthorization handler replaces this with a callback bound to that
     * request's follow-up URLs; until then it only logs an error.
     */
    public BiConsumer<Context, Boolean> onLocationPermissionResult = (context, granted) -> Timber.e("onLocationPermissionResult was not assigned");

    public GlobalContext() {}

    @Override
    public void onCreate() {
        // Set before super.onCreate so that anything started during initialisation can already
        // reach the app through get().
        instance = this;
        super.onCreate();

        // The ThreeTen backport needs its time-zone data loaded before any date-time code runs, so
        // this comes first.
        AndroidThreeTen.init(this);


        // isDebugBuild returns false in this class, so crash collection is switched on and the
        // CrashReportingTree below becomes the Timber sink.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(!isDebugBuild());

        Timber.plant(isDebugBuild() ? new Timber.DebugTree() : new CrashReportingTree());


        // SecureModel is built on GlobalModel, so the model must exist first. Both must exist
        // before the theme, beacon and geofence steps, which read from them.
        mModel = new GlobalModel(this);
        sModel = new SecureModel(this, mModel);
        // The theme must be applied before lastAppliedTheme is recorded, because isDark reads the
        // default night mode that applyDarkModePref has just set.
        applyDarkModePref();
        lastAppliedTheme = isDark();

        beaconManager = BeaconManager.getInstanceForApplication(this);
        // Clearing the default parsers leaves the one custom layout added next as the only beacon
        // format that is recognised.
        beaconManager.getBeaconParsers().clear();
        beaconManager.getBeaconParsers().add(new BeaconParser().
                setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
        beaconManager.addMonitorNotifier(new BeaconsListener(this));
        // Resumes monitoring for every BLE region saved in the model, so monitoring carries over
        // across process restarts.
        for (BeaconRegion region: mModel.getBleRegions()) {
            beaconManager.startMonitoring(BeaconsUtils.transformBleRegion(region));
        }
        geofencingClient = LocationServices.getGeofencingClient(this);
        activityRecognitionClient = ActivityRecognition.getClient(this);
        // From Android 12 (S) a PendingIntent must declare whether it is mutable. Mutable lets the
        // location services fill in the geofence and activity event data when they fire the
        // intent; older releases get no extra flag.
        geofencePendingIntent = PendingIntent.getBroadcast(
                this,
                0,
                new Intent(this, GeofenceBroadcastReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT |
                        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0));
        detectedActivityPendingIntent = PendingIntent.getBroadcast(
                this,
                0,
                new Intent(this, DetectedActivityReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT |
                        (Build.VERSION.SDK_INT < Build.VERSION_CODES.S ? 0 : PendingIntent.FLAG_MUTABLE));
        // Must run after detectedActivityPendingIntent is created, since both branches of
        // updateActivityDetection pass it to the recognition client.
        updateActivityDetection();

        // Geofences are re-registered on every start only when fine location is already granted.
        // Regions added without permission stay in the model and are picked up here on a later
        // start. An empty region list is skipped, so no request is built from nothing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            List<BeaconRegion> geoRegions = mModel.getGeoRegions();
            if (!geoRegions.isEmpty()) {
                geofencingClient.addGeofences(
                        getGeofencingRequest(geoRegions),
                        geofencePendingIntent
                );
            }
        }

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The receiver is never unregistered and lives as long as the process. It re-applies the
        // saved preference, then records the resulting dark state.
        localBroadcastManager.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                applyDarkModePref();
                setLastSystemDarkMode(isDark());
            }
        }, new IntentFilter("DARK_MODE_CHANGED_BROADCAST"));
        // Resources.getSystem gives the device's metrics, which are not affected by the app's own
        // configuration overrides.
        systemDisplayMetrics = Resources.getSystem().getDisplayMetrics();

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

        FirebaseAnalyticsTracker.getInstance().start(getApplicationContext());

        // getUserAgent creates a WebView, so this runs here on the main thread during onCreate;
        // the result replaces the static default.
        USER_AGENT = getUserAgent();
        setupAuthVariants();

        FirebaseMessaging.getInstance().subscribeToTopic("global");

        ValriVikHttpClient.get(this);
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static GlobalContext get() {
        return instance;
    }

    /**
     * Returns the stored flag, not a fresh reading; call isDark for the current state.
     */
    public boolean getLastSystemDarkMode() {
        return lastAppliedTheme;
    }

    public void setLastSystemDarkMode(boolean lastAppliedTheme) {
        this.lastAppliedTheme = lastAppliedTheme;
    }

    /** Applies the theme chosen in the settings; AppCompat recreates the open screens when it changes. */
    private void applyDarkModePref() {
        // DARK maps to night mode on and LIGHT to night mode off; any other value, null included,
        // follows the system setting.
        ThemePreference pref = mModel.getDarkModePref();
        AppCompatDelegate.setDefaultNightMode(pref == ThemePreference.DARK ? AppCompatDelegate.MODE_NIGHT_YES
                : pref == ThemePreference.LIGHT ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /**
     * Persists the region first and then starts monitoring, so the region is also restored by
     * onCreate on later starts.
     */
    public void addBleRegion(BeaconRegion br) {
        mModel.addBleRegion(br);
        beaconManager.startMonitoring(BeaconsUtils.transformBleRegion(br));
    }

    public void removeBleRegion(BeaconRegion br) {
        mModel.removeBleRegion(br);
        beaconManager.stopMonitoring(BeaconsUtils.transformBleRegion(br));
    }

    /**
     * The region is saved even without fine-location permission; only the live registration is
     * skipped, and onCreate registers it on a later start once permission exists.
     */
    public void addGeoRegion(BeaconRegion br) {
        mModel.addGeoRegion(br);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            geofencingClient.addGeofences(
                    getGeofencingRequest(Collections.singletonList(br)),
                    geofencePendingIntent
            );
        }
    }

    /**
     * Removal goes by br.id, which getGeofencingRequest uses as the geofence request id, so the
     * two stay in step.
     */
    public void removeGeoRegion(BeaconRegion br) {
        mModel.removeGeoRegion(br);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            geofencingClient.removeGeofences(Collections.singletonList(br.id));
        }
    }

    public DisplayMetrics getSystemDisplayMetrics() {
        return systemDisplayMetrics;
    }

    public GlobalModel getModel() {
        return mModel;
    }

    public SecureModel getSecureModel() {
        return sModel;
    }

    /**
     * Returns null when the package lookup fails; getUserAgent would then build its prefix with
     * the literal text "null".
     */
    public String getAppVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e);
            return null;
        }
    }

    public String getAndroidId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The check is case-sensitive. For example, manufacturer "Acme" with model "Acme X1" gives
     * "Acme X1", while model "X1" gives "Acme X1" by joining the two with a space.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    /**
     * Builds the app prefix with the version, then appends the WebView's default user agent after
     * a space. If creating the WebView throws, only the prefix is returned.
     */
    public String getUserAgent() {
        String userAgent = "ValriVik/" + getAppVersion();
        try {
            userAgent += " " + new WebView(getApplicationContext()).getSettings().getUserAgentString();
        } catch (Exception e) {
            Timber.e(e, "Could not get the user agent from the web view");
        }
        return userAgent;
    }

    /**
     * Uses the bare language code of the current locale, so for example "fr" selects
     * messages["fr"] and otherwise messages["default"]. Throws JSONException when neither key
     * exists.
     */
    public String getLocalizedStringFromJsonObject(JSONObject messages) throws JSONException {
        String appLanguage = getCurrentLocale().getLanguage();

        if (messages.has(appLanguage)) {
            return messages.getString(appLanguage);
        } else {
            return messages.getString("default");
        }
    }

    /**
     * From Android N the configuration holds a locale list and the first entry is the primary one;
     * older releases expose the single locale field.
     */
    public Locale getCurrentLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);
        } else {
            return getResources().getConfiguration().locale;
        }
    }

    /**
     * A new formatter is made on each call, so callers may change it freely. The pattern forces
     * two decimals with groups of three, while the separators come from the locale: 1234.5 formats
     * as "1,234.50" in English.
     */
    public DecimalFormat getMoneyFormatter() {
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(getCurrentLocale());
        df.applyPattern("#,###,##0.00");
        return df;
    }

    /**
     * All three overloads are static synchronized, so they share one class-level lock, which also
     * guards the storages map.
     */
    public synchronized static <T extends ValriVikStorage> T createOrGetStorage(ValriVikActivity plugin, Class<T> clazz) {
        return createOrGetStorage(plugin, clazz, new Bundle());
    }

    /**
     * The plugin's variant is merged into the extras before the lookup, so the same storage class
     * gets one instance per variant.
     */
    public synchronized static <T extends ValriVikStorage> T createOrGetStorage(ValriVikActivity plugin, Class<T> clazz, Bundle extras) {
        String variant = plugin.getVariant();
        return createOrGetStorage(plugin, variant, clazz, extras);
    }

    /**
     * Returns an existing storage for the same class and extras, or creates and initialises one.
     * The caller's Bundle is changed in place when a variant is given.
     */
    public synchronized static <T extends ValriVikStorage> T createOrGetStorage(Context context, String variant, Class<T> clazz, Bundle extras) {
        GlobalContext app = (GlobalContext) context.getApplicationContext();
        // The variant must be written into the extras before the key is built, since the key is
        // derived from the extras' text form.
        if (variant != null) {
            extras.putString(ValriVikFragment.ARG_VARIANT_KEY, variant);
        }
        // The key is the class name, a dash and Bundle.toString(), so two requests share an
        // instance only if their extras print the same.
        String key = clazz.getName() + "-" + extras.toString();


        // Entries are soft references. Under memory pressure the storage can be collected, and the
        // next request then creates and initialises a fresh one, losing any state it held.
        SoftReference<ValriVikStorage> inactiveStorage = app.storages.get(key);
        ValriVikStorage storage = inactiveStorage == null ? null : inactiveStorage.get();
        if (storage == null) {
            try {
                // Requires an accessible no-argument constructor; reflection failures are rethrown
                // unchecked.
                storage = clazz.newInstance();
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            storage.init(app, extras);
            app.storages.put(key, new SoftReference<>(storage));
        }
        return (T) storage;
    }

    /**
     * Read and written only inside the static synchronized createOrGetStorage, which serialises
     * access to this map.
     */
    private final Map<String, SoftReference<ValriVikStorage>> storages = new HashMap<>();

    /**
     * The variant list comes from a string resource found by name at runtime, so builds without
     * that resource leave the mapping empty.
     */
    private void setupAuthVariants() {
        // getIdentifier returns 0 when no resource with that name exists.
        int id = getResources().getIdentifier("pc_string_dashboard_null_enabled_auth_variants", "string", getPackageName());
        if (id == 0) return;
        String enabledAuthVariants = getString(id);
        // Entries equal to "null" are skipped; for example "a,null,b" yields a→a and b→b. An empty
        // resource string splits to one empty entry and maps "" to itself.
        for (String s : enabledAuthVariants.split(",")) {
            if (!"null".equals(s)) {
                AUTH_VARIANT_MAPPING.put(s, s);
            }
        }
    }

    /**
     * Returns false here, so onCreate takes the release path for both Crashlytics and Timber.
     */
    public boolean isDebugBuild() {
        return false;
    }

    /**
     * An inner class rather than a static one so that log can read the developer-mode flag from
     * the enclosing app's model.
     */
    private class CrashReportingTree extends Timber.Tree {
        private final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

        /**
         * Gives the logcat-style letter for each standard priority; unknown values are written as
         * their number, so 10 becomes "10".
         */
        private String convertPriority(int priority) {
            switch (priority) {
                case Log.ERROR:
                    return "E";

                case Log.WARN:
                    return "W";

                case Log.INFO:
                    return "I";

                case Log.DEBUG:
                    return "D";

                case Log.VERBOSE:
                    return "V";

                case Log.ASSERT:
                    return "A";

                default:
                    return priority + "";
            }
        }

        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            // In developer mode every message is also echoed to logcat, including the DEBUG and
            // VERBOSE ones that are filtered out below.
            if (mModel.getDeveloperMode()) {
                Log.println(priority, tag, message);
            }

            // VERBOSE and DEBUG stop here, so only INFO and higher reach Crashlytics, as
            // breadcrumbs such as "W/Tag: text".
            if (priority <= Log.DEBUG) {
                return;
            }

            crashlytics.log(String.format("%s/%s: %s", convertPriority(priority), tag, message));

            // Throwables are recorded as non-fatal reports only at ERROR or ASSERT; lower
            // priorities keep just the breadcrumb line.
            if (t != null && priority >= Log.ERROR) {
                crashlytics.recordException(t);
            }
        }
    }

    public void setPushNotifToken(String pushToken){
        mModel.setPushNotifToken(pushToken);
    }

    public String getPushNotifToken() {
        return mModel.getPushNotifToken();
    }

    /**
     * Index 0 is the primary external storage. The entry is null when that storage is unavailable,
     * and the method then falls back to internal storage. The cache variant below follows the same
     * rule.
     */
    public File getExternalFilesDirIfPossible(String type) {
        File filesDir = ContextCompat.getExternalFilesDirs(this, type)[0];
        if (filesDir != null) {
            return filesDir;
        } else {
            return getFilesDir();
        }
    }

    public File getExternalCacheDirIfPossible() {
        File cacheDir = ContextCompat.getExternalCacheDirs(this)[0];
        if (cacheDir != null) {
            return cacheDir;
        } else {
            return getCacheDir();
        }
    }

    /**
     * The screen-lock state is recorded before the tokens are stored. performSilentAuth later
     * compares it with the current state to choose between a full login and a biometric prompt.
     */
    public void interactiveAuthFinished(String variant, String sessionId, String refreshToken) {
        setScreenLockStateAtLogin(variant, hasScreenLock());
        setAuthTokens(variant, sessionId, refreshToken);
    }

    /**
     * Synchronized on the app instance, so concurrent refreshes run one at a time. It returns
     * normally only after new tokens are stored; every other outcome is an exception that tells
     * the caller what the user must do next.
     */
    public synchronized void performSilentAuth(String variant, Consumer<Call> onCallCreation, ServerHeaderCapturer headerCapturer) throws IOException {
        // For a biometric scope, no server call is made. If the device has a screen lock now but
        // had none at login, a full AuthenticationError is raised; otherwise the caller gets a
        // BiometricAuthError carrying the server's reason.
        if ("BIOMETRIC_VALIDATION".equals(headerCapturer.getAuthScope())) {
            if (hasScreenLock() && !getScreenLockStateAtLogin(variant)) {
                throw new AuthenticationError();
            } else {
                throw new BiometricAuthError(headerCapturer.getAuthReason());
            }
        }

        // getRefreshToken takes an already-mapped auth variant and does no lookup itself, so the
        // mapping has to happen here first.
        final String authVariant = AUTH_VARIANT_MAPPING.get(variant);
        final String refreshToken = getRefreshToken(authVariant);
        if (refreshToken == null) {
            throw new AuthenticationError();
        }

        // The second factor may be null when none was entered; it is taken from the in-memory map
        // for this auth variant.
        final AuthenticationScopeRequest req = new AuthenticationScopeRequest.Builder()
                .scope(headerCapturer.getAuthScope())
                .refreshToken(refreshToken)
                .secondFactor(secondFactor.get(authVariant))
                .build();

        // Runs the call synchronously on the calling thread; onCallCreation is handed the created
        // HTTP call and the request is tagged with the authentication plugin and this variant.
        AuthenticationScopeResponse resp = ObservableThriftCall.executeThriftCall(
                this,
                new AuthenticationServiceClient.GetSessionForScopeCall(req, ValriVikWorker.getDummyCallback()),
                new ThriftRequestInfo() {
                    @Override
                    public String variant() {
                        return authVariant;
                    }

                    @Override
                    public String pluginId() {
                        return "authentication";
                    }
                },
                onCallCreation
        );

        // Status checks run in order. A server-side network failure becomes an IOException, so
        // callers can treat it like a connection error rather than a logout.
        if (resp.statusCode == AuthStatusCode.NETWORK_ERROR) {
            throw new IOException("The auth server failed");
        }
        // An invalid session clears both stored tokens for the variant before failing, so later
        // calls see no refresh token and fail fast.
        if (resp.statusCode == AuthStatusCode.INVALID_SESSION) {
            setAuthTokens(variant, null, null);
            throw new AuthenticationError();
        }

        // Tokens are left untouched here; the caller is expected to collect the code through
        // setSecondFactor and retry.
        if (resp.statusCode == AuthStatusCode.SECOND_FACTOR_REQUIRED) {
            throw new SecondFactorNeededError();
        }

        // Receives the raw variant, which setAuthTokens maps again itself; since the mapping is
        // identity this resolves to the same key.
        setAuthTokens(variant, resp.sessionId, resp.refreshToken);
    }

    /**
     * A null session id or refresh token is stored as null, which clears that value. Non-null
     * values are encrypted before they reach the model.
     */
    public void setAuthTokens(@Nullable String variant, @Nullable String sessionId, @Nullable String refreshToken) {
        final String authVariant = AUTH_VARIANT_MAPPING.get(variant);
        if (sessionId != null) {
            sessionId = sModel.encrypt(sessionId);
        }
        if (refreshToken != null) {
            refreshToken = sModel.encrypt(refreshToken);
        }
        // Reset rather than filled, so the next getSessionId decrypts the value just stored
        // instead of serving an old one.
        sessionIdCache.put(authVariant, null);
        mModel.setSessionId(sessionId, authVariant);
        mModel.setRefreshToken(refreshToken, authVariant);
        // Every token change also routes a dashboard refreshWidget plugin URI through openUrl,
        // using the application context.
        openUrl(getApplicationContext(), ClientUriUtils.createPluginUri(getApplicationContext(), "dashboard", null, "refreshWidget", null));
    }

    /**
     * Keeps the current refresh token by decrypting it and handing it back to setAuthTokens, which
     * encrypts it again.
     */
    public void updateSessionId(String variant, String sessionIdHeader) {
        setAuthTokens(variant, sessionIdHeader, getRefreshToken(AUTH_VARIANT_MAPPING.get(variant)));
    }

    /**
     * Expects an auth variant that has already been mapped; null is returned when nothing is
     * stored.
     */
    public String getRefreshToken(String variant) {
        String encrypted = mModel.getRefreshToken(variant);
        if (encrypted == null) {
            return null;
        }
        return sModel.decrypt(encrypted);
    }

    /**
     * Maps the variant itself, then serves the cached decrypted value or reads, decrypts and
     * caches it.
     */
    public String getSessionId(String variant) {
        final String authVariant = AUTH_VARIANT_MAPPING.get(variant);
        String cached = sessionIdCache.get(authVariant);
        // A cached null is treated as a miss, so a variant with no session reads the model on
        // every call.
        if (cached != null) {
            return cached;
        }
        String encrypted = mModel.getSessionId(authVariant);
        String sess = (encrypted == null) ? null : sModel.decrypt(encrypted);
        sessionIdCache.put(authVariant, sess);
        return sess;
    }

    public void setUsername(@Nullable String variant, @Nullable String username) {
        mModel.setUsername(username, AUTH_VARIANT_MAPPING.get(variant));
    }

    public String getUsername(String variant) {
        return mModel.getUsername(AUTH_VARIANT_MAPPING.get(variant));
    }

    public void setScreenLockStateAtLogin(@Nullable String variant, boolean screenLockState) {
        mModel.setScreenLockStateAtLogin(screenLockState, AUTH_VARIANT_MAPPING.get(variant));
    }

    public boolean getScreenLockStateAtLogin(@Nullable String variant) {
        return mModel.getScreenLockStateAtLogin(AUTH_VARIANT_MAPPING.get(variant));
    }

    /**
     * A null argument stores null; otherwise each URL is encrypted on its own. The cache is
     * dropped so the next read decrypts the new set.
     */
    public void setEventTickets(@Nullable Set<String> rawUrls) {
        Set<String> encrypted = (rawUrls == null) ? null : Stream.of(rawUrls)
                .map(sModel::encrypt)
                .collect(Collectors.toSet());
        eventTicketsCache = null;
        mModel.setEventTickets(encrypted);
    }

    @Nullable
    public Set<String> getEventTickets() {
        // Only a non-null cache is served; an empty or missing result is not cached and is re-read
        // each time.
        if (eventTicketsCache != null) {
            return eventTicketsCache;
        }
        Set<String> enc = mModel.getEventTickets();
        // Entries whose decryption returns null are dropped before the set goes through
        // CollectionUtils.treatEmptyAsNull.
        Set<String> res = (enc == null) ? null : CollectionUtils.treatEmptyAsNull(Stream.of(enc).map(sModel::decrypt).filter(s -> s != null).collect(Collectors.toSet()));
        eventTicketsCache = res;
        return res;
    }

    /**
     * From Marshmallow, isDeviceSecure reports a PIN, pattern, password or locked SIM. Lollipop
     * and Lollipop MR1 use isKeyguardSecure. Older releases, or a missing KeyguardManager, report
     * no lock.
     */
    public boolean hasScreenLock() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return keyguardManager != null && keyguardManager.isDeviceSecure();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return keyguardManager != null && keyguardManager.isKeyguardSecure();
        } else {
            return false;
        }
    }

    /**
     * Returns null without fine-location permission. The passive provider only returns a fix that
     * another app or service already obtained, so the result can also be null.
     */
    public Location getLastKnownLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
    }

    /**
     * Tries each route in order and returns true once one accepts the URL. Web links always count
     * as opened; an app-scheme URL returns false only when no activity or receiver matches. A null
     * URL, or an applink that cannot be rewritten, returns false.
     */
    public boolean openUrl(final Context context, final String urlStr) {
        if (urlStr == null) {
            return false;
        }

        Uri uri = Uri.parse(urlStr);
        // The applink is rewritten into an app-scheme URL and routed again from the top; if the
        // rewrite yields null, the recursive call returns false.
        if (isApplink(uri)) {
            return openUrl(context, applinkToPcScheme(uri));
        }

        // The follow-up URL is posted to the main looper, so it runs after the current URL has
        // been dispatched, whether or not that dispatch succeeds.
        if (getString(R.string.pc_scheme).equals(uri.getScheme()) && uri.getQueryParameter("andThenUrl") != null) {
            Handler mainThread = new Handler(context.getMainLooper());
            mainThread.post(() -> openUrl(context, uri.getQueryParameter("andThenUrl")));
        }

        // Only the two platform authorities are checked for special paths. An unrecognised path
        // falls through and is dispatched as an ordinary intent.
        if (getString(R.string.pc_scheme).equals(uri.getScheme()) && ("valrivik.org".equals(uri.getAuthority()) || "platform.valrivik.org".equals(uri.getAuthority()))) {
            if (handleSpecialUrl(context, uri)) {
                return true;
            }
        }

        // Any http or https link goes to openUsingChromeTab and reports success, whatever that
        // method ends up doing.
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            openUsingChromeTab(context, uri);
            return true;
        }

        // The stack extras place the new screen one level above the caller in the caller's stack.
        // Non-activity callers get an intent without them.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (context instanceof ValriVikActivity) {
            intent.putExtra("STACK_INDEX", ((ValriVikActivity) context).getStackIndex() + 1);
            intent.putExtra("STACK_ID", ((ValriVikActivity) context).getStackId());
        } else {
            Timber.e("Not a ValriVikActivity?!");
        }

        // createStack replaces the view intent with one for Trampoline in a fresh, cleared task,
        // which drops the stack extras set above. The URL is rebuilt without that parameter,
        // keeping every other value, including repeats: "?createStack=1&a=1&a=2" becomes
        // "?a=1&a=2".
        if (getString(R.string.pc_scheme).equals(uri.getScheme()) && uri.getQueryParameter("createStack") != null) {
            intent = new Intent(context, Trampoline.class);
            // clearQuery followed by re-appending is how a single parameter is removed, since
            // Uri.Builder has no removal call.
            Uri.Builder b = uri.buildUpon().clearQuery();
            for (String key : uri.getQueryParameterNames()) {
                if ("createStack".equals(key)) {
                    continue;
                }
                for (String value : uri.getQueryParameters(key)) {
                    b.appendQueryParameter(key, value);
                }
            }
            intent.putExtra("EXTRA_OPENURL_KEY", b.build().toString());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        // clearTop applies to whichever intent is current, the Trampoline one included.
        if (getString(R.string.pc_scheme).equals(uri.getScheme()) && uri.getQueryParameter("clearTop") != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        // Activities take priority. A broadcast is sent only when no activity matches, and the
        // custom permission limits which receivers get it.
        PackageManager pm = getPackageManager();
        if (!ListUtils.treatNullAsEmpty(pm.queryIntentActivities(intent, 0)).isEmpty()) {
            context.startActivity(intent);
            return true;
        }
        if (!ListUtils.treatNullAsEmpty(pm.queryBroadcastReceivers(intent, 0)).isEmpty()) {
            context.sendBroadcast(intent, getPackageName() + ".permission.SECURE_BROADCAST");
            return true;
        }
        Timber.e("Could not open: %s", urlStr);
        return false;
    }

    /**
     * Returns true for every recognised path, even when the action only logs an error, so openUrl
     * stops there; false hands the URL back to openUrl's generic intent dispatch.
     */
    private boolean handleSpecialUrl(final Context context, Uri uri) {
        // Posted rather than run inline, so the dashboard is opened with clearTop after the
        // current dispatch has finished.
        if ("/exitAllPlugins".equals(uri.getPath())) {
            Handler mainThread = new Handler(context.getMainLooper());
            mainThread.post(() -> openUrl(context, ClientUriUtils.createPluginUri(this, "dashboard", null, "show", Collections.singletonMap("clearTop", "1"))));
            return true;
        }

        if ("/doNothing".equals(uri.getPath())) {
            return true;
        }

        // With n, the lowest index to pop is sent on a broadcast named after the caller's stack
        // id; for example, stack index 5 with n=2 gives 4. Otherwise untilUrl is forwarded. A
        // non-numeric n throws NumberFormatException.
        if ("/popStack".equals(uri.getPath())) {
            if (context instanceof ValriVikActivity) {
                String popUntilN = uri.getQueryParameter("n");
                String popUntilUrl = uri.getQueryParameter("untilUrl");
                ValriVikActivity activity = (ValriVikActivity) context;
                String stackId = activity.getStackId();
                if (popUntilN != null) {
                    // Adding 1 keeps the count inclusive of the current screen: indices 4 and 5
                    // make up the two entries in the example above.
                    int minStackIndex = activity.getStackIndex() - Integer.parseInt(popUntilN) + 1;
                    localBroadcastManager.sendBroadcast(new Intent("POP_STACK_BROADCAST_" + stackId).putExtra("MIN_STACK_INDEX_TO_POP", minStackIndex));
                } else if (popUntilUrl != null) {
                    localBroadcastManager.sendBroadcast(new Intent("POP_STACK_BROADCAST_" + stackId).putExtra("POP_STACK_UNTIL_URL", popUntilUrl));
                } else {
                    Timber.e("Weird popStack uri %s", uri);
                }
            } else {
                Timber.e("Not a ValriVikActivity?!");
            }
            return true;
        }

        // Starts a plain-text send intent directly, with no chooser wrapped around it.
        if ("/share".equals(uri.getPath())) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, uri.getQueryParameter("text"));
            shareIntent.setType("text/plain");
            context.startActivity(shareIntent);
            return true;
        }

        if ("/showText".equals(uri.getPath())) {
            if (context instanceof ValriVikActivity) {
                Bundle extras = new Bundle();
                extras.putString(AlertMessageFragment.ALERT_MESSAGE, uri.getQueryParameter("text"));
                extras.putString(AlertMessageFragment.ALERT_TITLE, uri.getQueryParameter("title"));
                ((ValriVikActivity) context).startGenericActivity(AlertMessageFragment.class, extras, true, true);
            } else {
                Timber.e("Not a ValriVikActivity?!");
            }
            return true;
        }

        // An installed package is launched directly. Otherwise the store's app scheme is tried,
        // and if nothing handles it, the store's web page is opened.
        if ("/openApp".equals(uri.getPath())) {
            String packName = uri.getQueryParameter("appIdentifier");
            try {
                getPackageManager().getPackageInfo(packName, PackageManager.GET_ACTIVITIES);
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packName);
                context.startActivity(launchIntent);
            } catch (PackageManager.NameNotFoundException e) {
                // openUrl returns false only when no app handles the store scheme, and only then
                // is the web fallback used.
                if (!openUrl(context, "market://details?id=" + packName)) {
                    openUrl(context, "https://play.google.com/store/apps/details?id=" + packName);
                }
            }
            return true;
        }

        // Opens the URL in the in-app WebViewFragment, but only for https links whose authority
        // fully matches the configured pattern, or for app-scheme and applink URLs; anything else
        // is refused and logged.
        if ("/openUrl".equals(uri.getPath())) {
            if (context instanceof ValriVikActivity) {
                String bodyUrl = uri.getQueryParameter("url");
                Uri uriUrl = Uri.parse(StringUtils.treatNullAsEmpty(bodyUrl));
                String allowedUrl = getString(R.string.open_url_allowed_domains_regex);
                // String.matches needs the whole authority to match, and the authority includes
                // any port, so "host:8443" must match the pattern with its port.
                boolean urlMatch = uriUrl.getAuthority() != null && uriUrl.getAuthority().matches(allowedUrl) && ("https".equals(uriUrl.getScheme()));
                boolean localMatch = (getString(R.string.pc_scheme).equals(uriUrl.getScheme())) || (isApplink(uriUrl));

                if (!urlMatch && !localMatch) {
                    Timber.e("Refused to open url: %s", bodyUrl);
                } else {
                    String title = uri.getQueryParameter("title");
                    boolean openHttpLinksInPlace = uri.getQueryParameter("openHttpLinksInPlace") != null;
                    Bundle extras = new Bundle();
                    extras.putString(WebViewFragment.ARG_APPBAR_TITLE_KEY, title);
                    extras.putString(WebViewFragment.ARG_BODY_URL_KEY, bodyUrl);
                    extras.putBoolean(WebViewFragment.ARG_IS_ZOOMABLE_KEY, true);
                    extras.putBoolean(WebViewFragment.ARG_OPEN_HTTP_LINKS_IN_PLACE_KEY, openHttpLinksInPlace);
                    ((ValriVikActivity) context).startGenericActivity(WebViewFragment.class, extras, false, false);
                }
            } else {
                Timber.e("Not a ValriVikActivity?!");
            }
            return true;
        }

        // If permission is already granted, onAlreadyGranted runs at once. Otherwise the shared
        // callback is replaced and the activity asks for the permission. Each follow-up URL is
        // optional.
        if ("/requestLocationAuthorization".equals(uri.getPath())) {
            String onAlreadyGranted = uri.getQueryParameter("onAlreadyGranted");
            String onGranted = uri.getQueryParameter("onGranted");
            String onDenied = uri.getQueryParameter("onDenied");

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (onAlreadyGranted != null) {
                    openUrl(context, onAlreadyGranted);
                }
            } else {
                if (context instanceof ValriVikActivity) {
                    // The callback stays assigned after it runs, so a later permission result
                    // without a new request fires the same follow-ups again.
                    onLocationPermissionResult = (ctx, granted) -> {
                        if (granted && onGranted != null) {
                            openUrl(ctx, onGranted);
                        } else if (!granted && onDenied != null) {
                            openUrl(ctx, onDenied);
                        }
                    };
                    ((ValriVikActivity) context).requestLocationPermission();
                } else {
                    Timber.e("requestLocationAuthorization called from outside a ValriVikActivity");
                }
            }
            return true;
        }

        // Needs an Activity context because of the cast. After finding another task, it finishes
        // every activity in the caller's task affinity.
        if ("/destroyStack".equals(uri.getPath())) {

            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            Activity thisActivity = (Activity) context;
            int lastStack = 0;
            // Keeps the id of the last task in the list that differs from the current one; 0 means
            // no other task exists, so nothing is moved to the front.
            for (ActivityManager.AppTask appTask : activityManager.getAppTasks()) {
                ActivityManager.RecentTaskInfo taskInfo = appTask.getTaskInfo();
                if (taskInfo.id != thisActivity.getTaskId()) {
                    lastStack = taskInfo.id;
                }
            }
            if (lastStack != 0) {
                activityManager.moveTaskToFront(lastStack, 0);
            }
            // finishAffinity runs after the move, so the other task is already in front when this
            // one closes.
            ActivityCompat.finishAffinity(thisActivity);
            return true;
        }

        // Matched on the last path segment rather than the full path, so these work under any
        // prefix.
        if ("rawInBrowser".equals(uri.getLastPathSegment()) || "rawToClipboard".equals(uri.getLastPathSegment())) {
            PlatformUri platformUri = PlatformUri.parse(uri);
            if (platformUri != null && platformUri.pluginId != null) {
                // The raw URL is built from the parsed plugin id, variant and parameters. It is
                // then copied to the clipboard through a platform URI, or opened, which sends web
                // URLs to the Custom Tab route.
                String rawUrl = ValriVikHttpClient.overrideRawUrl(platformUri.params, platformUri.pluginId, platformUri.variant).toString();
                if ("rawToClipboard".equals(uri.getLastPathSegment())){
                    openUrl(context, ClientUriUtils.createPlatformUri(context, null, null,
                            "copyToClipboard", Collections.singletonMap("text", rawUrl)));
                } else {
                    openUrl(context, rawUrl);
                }
            } else {
                Timber.e("bad %s uri: %s", uri.getLastPathSegment(), uri);
            }
            return true;
        }

        // Forces the URL to another app by pinning the intent to the first matching package that
        // is not this one, so this app's own handlers cannot catch it again.
        if ("/osOpenUrl".equals(uri.getPath())) {
            String bodyUrl = uri.getQueryParameter("url");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bodyUrl));
            // If several apps match, the first is picked and the choice is logged; if none match,
            // a no-browser message is shown through showText.
            List<String> openingPackages = Stream.of(getPackageManager().queryIntentActivities(intent, 0))
                    .map(a -> a.activityInfo.packageName)
                    .filter(pkg -> !getPackageName().equals(pkg))
                    .collect(Collectors.toList());
            if (openingPackages.isEmpty()) {
                openUrl(context, ClientUriUtils.createPlatformUri(context, null, null,
                        "showText", Collections.singletonMap("text", getString(R.string.sdk_no_browser))));
            } else {
                if (openingPackages.size() > 1) {
                    Timber.e("Several applications matched url, picked first: %s %s", openingPackages, bodyUrl);
                }
                intent.setPackage(openingPackages.get(0));
                context.startActivity(intent);
            }
            return true;
        }

        // Matched on the last segment; the whole URI is passed to the download screen, and the
        // context must be an activity because of the cast.
        if ("fileOverRaw".equals(uri.getLastPathSegment())) {
            Bundle extras = new Bundle();
            extras.putParcelable(GenericDownloadFileFragment.ARG_URI_KEY, uri);
            ((ValriVikActivity) context).startGenericActivity(GenericDownloadFileFragment.class, extras, true, true);
            return true;
        }

        // The raw query is parsed by hand into an insertion-ordered map of label to URL, so the
        // dialog shows items in query order. Splitting on the first "=" only lets the URL itself
        // contain "=".
        if ("/contextMenu".equals(uri.getPath())) {
            Map<String, String> item_urls = Stream.of(uri.getEncodedQuery().split("[&]"))
                    .map(s -> s.split("[=]", 2))
                    .collect(MoreCollectors.toLinkedMap(
                            v -> StringUtils.decodeUrl(v[0]),
                            v -> StringUtils.decodeUrl(v[1])
                    ));
            // Labels are read back from the map's key order, so an index from the dialog resolves
            // to the matching URL.
            String[] item_labels = item_urls.keySet().toArray(new String[0]);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setItems(item_labels, (dialog, which) -> openUrl(context, item_urls.get(item_labels[which])));
            builder.setNegativeButton(R.string.sdk_cancel, null);
            builder.show();
            return true;
        }

        // Copies text with a fixed label and confirms with a toast; nothing happens when the
        // clipboard service is missing.
        if ("/copyToClipboard".equals(uri.getPath())) {
            String text = uri.getQueryParameter("text");
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText("ValriVik", text);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, getString(R.string.sdk_copied_to_clipboard), Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        // The menu arrives as JSON in the json parameter. A title picks an alert dialog; without
        // one, a popup menu is anchored to the last clicked view.
        if ("/richContextMenu".equals(uri.getPath())) {
            RichContextMenu menu = new Gson().fromJson(uri.getQueryParameter("json"), RichContextMenu.class);
            // The alert has only positive and neutral slots besides cancel, so at most the first
            // two options are shown; any further options are left out.
            if (menu.title != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                        .setMessage(menu.title);
                builder.setNegativeButton(R.string.sdk_cancel, (dialogInterface, which) -> {
                    trackEvent("CancelContextMenu", null);
                });
                // The iterator assigns the first option to the positive button and the second to
                // the neutral one.
                Iterator<RichContextMenuOption> it = menu.options.iterator();
                if (it.hasNext()) {
                    RichContextMenuOption item = it.next();
                    builder.setPositiveButton(item.text, (dialogInterface, which) -> {
                        trackEvent("TapContextMenuItem", item.text);
                        openUrl(context, item.url);
                    });
                }
                if (it.hasNext()) {
                    RichContextMenuOption item = it.next();
                    builder.setNeutralButton(item.text, (dialogInterface, which) -> {
                        trackEvent("TapContextMenuItem", item.text);
                        openUrl(context, item.url);
                    });
                }
                builder.show();
            } else {
                // The popup route needs a ValriVikActivity that recorded a clicked view; otherwise
                // only a log entry is written.
                if (context instanceof ValriVikActivity) {
                    final View anchorView = ((ValriVikActivity) context).getLastClickedView();
                    if (anchorView != null) {
                        List<Consumer<MenuItem>> dynamicMenuActions = buildContextMenu(menu.options, context);
                        showContextMenu(anchorView, dynamicMenuActions);
                    } else {
                        Timber.e("Failed to anchor context menu");
                    }
                } else {
                    Timber.e("Unknown Activity: %s", context.getClass());
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Returns one deferred setup step per option. showContextMenu applies each one to a fresh menu
     * item, so the text styling, icon and click action are attached in option order.
     */
    private List<Consumer<MenuItem>> buildContextMenu(List<RichContextMenuOption> options, Context context) {
        List<Consumer<MenuItem>> menuBuilders = new ArrayList<>();
        for (RichContextMenuOption item : options) {
            menuBuilders.add(m -> {
                SpannableString s = new SpannableString(item.text);
                boolean isDangerous = "WARNING".equals(item.style);
                if (isDangerous) {
                    s.setSpan(new ForegroundColorSpan(Color.RED), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                m.setTitle(s);
                int icon = item.getIconResource();
                if (icon != 0) {
                    m.setIcon(ThemeUtils.tintDrawable(context, icon,
                            isDangerous ? Color.RED :
                            ContextCompat.getColor(context, R.color.foreground_color)
                    ));
                }
                // A tap records an analytics event with the option's text, then routes its URL
                // through openUrl.
                m.setOnMenuItemClickListener(pressedM -> {
                    trackEvent("TapContextMenuItem", item.text);
                    openUrl(context, item.url);
                    return true;
                });
            });
        }
        return menuBuilders;
    }

    /**
     * Items are added under a placeholder title that the setup steps overwrite straight away.
     */
    private void showContextMenu(final View anchorView, List<Consumer<MenuItem>> menuBuilders) {
        PopupMenu menu = new PopupMenu(anchorView.getContext(), anchorView);
        for (Consumer<MenuItem> mb : menuBuilders) {
            // Each item is created before its setup step runs, because the steps need an existing
            // MenuItem to style.
            mb.accept(menu.getMenu().add("dummy"));
        }
        try {
            // Popup menus hide icons by default. The menu's non-public setOptionalIconsVisible is
            // called through reflection, and if that fails the menu still shows, just without
            // icons.
            Method m = menu.getMenu().getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
            m.setAccessible(true);
            m.invoke(menu.getMenu(), true);
        } catch (ReflectiveOperationException e) {
            Timber.e(e, "Couldn't show icons");
        }
        menu.show();
    }

    /**
     * Gson model for the richContextMenu JSON; the keys are upper-case field names.
     */
    public static class RichContextMenu {
        @SerializedName("TITLE")
        public String title;
        @SerializedName("OPTIONS")
        public List<RichContextMenuOption> options;
    }

    /**
     * One menu entry. A style of "WARNING" turns the text and icon red, and the url goes through
     * openUrl when the entry is tapped.
     */
    public static class RichContextMenuOption {
        @SerializedName("ICON")
        public String icon;
        @SerializedName("STYLE")
        public String style;
        @SerializedName("TEXT")
        public String text;
        @SerializedName("URL")
        public String url;

        /**
         * Maps the five known icon names to drawables. Any other value, null included, returns 0,
         * which the menu builder treats as no icon.
         */
        public int getIconResource() {
            switch (StringUtils.treatNullAsEmpty(icon)) {
                case "ADD":
                    return R.drawable.sdk_plus;
                case "DELETE":
                    return R.drawable.sdk_delete;
                case "EDIT":
                    return R.drawable.sdk_edit;
                case "INFO":
                    return R.drawable.sdk_info;
                case "DANGER":
                    return R.drawable.sdk_alert;
            }
            return 0;
        }
    }

    /**
     * A Custom Tab with the app's background colours and slide animations is used when some
     * handler for the URI offers a Custom Tabs service. Otherwise the URL is sent through
     * osOpenUrl to another app.
     */
    private void openUsingChromeTab(Context context, Uri uri) {
        if (!getCustomTabsPackages(context, uri).isEmpty()) {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(ContextCompat.getColor(context, R.color.background));
            builder.setSecondaryToolbarColor(ContextCompat.getColor(context, R.color.background));
            builder.setStartAnimations(this,
                    R.anim.slide_in_right, R.anim.slide_out_left);
            builder.setExitAnimations(this,
                    android.R.anim.slide_in_left, android.R.anim.slide_out_right);

            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.launchUrl(context, uri);
        } else {
            openUrl(context, ClientUriUtils.createPlatformUri(context, null, null, "osOpenUrl", Collections.singletonMap("url", uri.toString())));
        }
    }

    /**
     * Keeps only the apps that resolve the URI and also expose a Custom Tabs service; an empty
     * list means the fallback path is taken.
     */
    private static List<ResolveInfo> getCustomTabsPackages(Context context, Uri uri) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(new Intent(Intent.ACTION_VIEW, uri), 0);

        ArrayList<ResolveInfo> webBrowsers = new ArrayList<>();
        for (ResolveInfo resolveInfo : resolveInfoList) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
            serviceIntent.setPackage(resolveInfo.activityInfo.packageName);
            // A service lookup restricted to the app's package shows whether that app supports the
            // Custom Tabs connection action.
            if (pm.resolveService(serviceIntent, 0 ) != null) {
                webBrowsers.add(resolveInfo);
            }
        }
        return webBrowsers;
    }


    /**
     * Sent without a category; only the event name and label are filled in.
     */
    public static void trackEvent(final String eventName, final String label) {
        FirebaseAnalyticsTracker.getInstance().sendEvent(null, eventName, label, null);
    }


    /**
     * && binds tighter than ||: forced night mode is dark, follow-system reads the current
     * configuration's night bits, and every other mode counts as light.
     */
    public boolean isDark() {
        return AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES ||
                AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM &&
                        (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * The code is kept in memory only and is sent with the next performSilentAuth scope request
     * for this auth variant.
     */
    public void setSecondFactor(String variant, String input) {
        final String authVariant = AUTH_VARIANT_MAPPING.get(variant);
        secondFactor.put(authVariant, input);
    }

    public boolean isPlayServicesAvailable() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
    }

    /**
     * Turns an applink path of the form /scheme/plugin/rest into a URL with that scheme, an
     * authority derived from the plugin id, and path /rest; the query and fragment are kept.
     * Returns null and logs when the path is too short.
     */
    public static String applinkToPcScheme(Uri uri) {
        LinkedList<String> pathSegments = new LinkedList<>(Arrays.asList(uri.getPath().split("/")));
        // Splitting "/app/news/show" gives ["", "app", "news", "show"], so more than two parts
        // means at least a scheme and a plugin id are present. "/app/news" yields an empty path.
        if(pathSegments.size() > 2) {
            pathSegments.removeFirst();
            String pcScheme = pathSegments.removeFirst();
            String pcPluginId = pathSegments.removeFirst();
            // The empty first element makes the join start with "/", which gives "/show" in the
            // example above.
            pathSegments.addFirst("");
            // The id "platform" maps to the fixed platform authority; any other id becomes a
            // subdomain under the plugin domain.
            String pcAuthority = "platform".equals(pcPluginId) ? "platform.valrivik.org" : pcPluginId + ".plugin.valrivik.org";
            String pcPath = TextUtils.join("/", pathSegments);
            return uri.buildUpon()
                    .path(pcPath)
                    .scheme(pcScheme)
                    .authority(pcAuthority)
                    .toString();
        } else {
            Timber.e(new RuntimeException("Got an applink with bad format: " + uri));
            return null;
        }
    }

    /**
     * Needs the singleton for the scheme string, so it can be used only after onCreate has run.
     */
    public static boolean isApplink(Uri uri) {
        return "applink.valrivik.org".equals(uri.getAuthority())
                && !uri.getPathSegments().isEmpty()
                && get().getString(R.string.pc_scheme).equals(uri.getPathSegments().get(0));
    }

    /**
     * Regions missing a centre latitude, longitude or radius are skipped. The geofence request id
     * is the region id, which removeGeoRegion depends on.
     */
    private GeofencingRequest getGeofencingRequest(List<BeaconRegion> brList) {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // With the enter initial trigger, the device fires an enter event right away if it is
        // already inside a fence when the fence is added.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        ArrayList<Geofence> geofences = new ArrayList<>();
        for (BeaconRegion br: brList) {
            Double lat = br.centerLat;
            Double lon = br.centerLon;
            Double rad = br.radius;
            // Only regions with all three values become geofences, so the request can end up with
            // fewer fences than regions.
            if (lat != null && lon != null && rad != null) {
                geofences.add(new Geofence.Builder()
                        .setRequestId(br.id)
                        .setCircularRegion(lat, lon, rad.floatValue())
                        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                        .setExpirationDuration(Geofence.NEVER_EXPIRE)
                        .build()
                );
            }
        }
        builder.addGeofences(geofences);
        return builder.build();
    }

    /**
     * Subscribes to or unsubscribes from activity transitions according to the model flag, always
     * using the same PendingIntent, so calling it again after the flag changes switches tracking
     * over.
     */
    public void updateActivityDetection() {
        if (mModel.shouldTrackUserActivity()) {
            activityRecognitionClient.requestActivityTransitionUpdates(
                    buildTransitionRequest(),
                    detectedActivityPendingIntent
            );
        } else {
            activityRecognitionClient.removeActivityTransitionUpdates(detectedActivityPendingIntent);
        }
    }

    /**
     * Builds six activities times two events, giving 12 transitions, and sends enter and exit
     * events for each activity type to the receiver.
     */
    ActivityTransitionRequest buildTransitionRequest() {
        List<ActivityTransition> transitions = new ArrayList<>();

        int[] trackableActivities = {
                DetectedActivity.IN_VEHICLE,
                DetectedActivity.WALKING,
                DetectedActivity.ON_BICYCLE,
                DetectedActivity.ON_FOOT,
                DetectedActivity.STILL,
                DetectedActivity.RUNNING
        };

        int[] eventTypes = {
                ActivityTransition.ACTIVITY_TRANSITION_ENTER,
                ActivityTransition.ACTIVITY_TRANSITION_EXIT
        };

        // The order of the loops does not matter to the request; every activity is paired with
        // both enter and exit.
        for (int act: trackableActivities) {
            for (int event: eventTypes) {
                transitions.add(
                        new ActivityTransition.Builder()
                                .setActivityType(act)
                                .setActivityTransition(event)
                                .build()
                );
            }
        }

        return new ActivityTransitionRequest(transitions);
    }
}
