package org.valrivik.platform.android.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.gson.Gson;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.valrivik.platform.android.R;
import org.valrivik.platform.android.utils.StringUtils;
import org.valrivik.platform.android.utils.ThemePreference;
import org.valrivik.plugin.beacons.android.BeaconStorage;
import org.valrivik.plugin.beacons.android.UserTimedActivity;
import org.valrivik.plugin.beacons.thrift.BeaconRegion;

/**
 * The central repository for the valrivik SDK.
 */
public class GlobalModel {

    /**
     * Stored user activities older than this (in ms) are dropped when writing or reading the set.
     */
    private static final long MAX_DETECTION_TIME = 15L * 60L * 1000L;

    /**
     * The global shared preferences file
     */
    private final SharedPreferences globalStorage;

    /**
     * The global user preferencs shared preferences file
     */
    private final SharedPreferences userPrefs;

    /**
     * The storage for all session IDs.
     */
    private final SharedPreferences sessionIdsStorage;

    /**
     * The storage for all usernames
     */
    private final SharedPreferences usernamesStorage;

    /**
     * The storage for all screen lock states
     */
    private final SharedPreferences screenLockStorage;

    /**
     * The storage for all refresh tokens
     */
    private final SharedPreferences refreshTokensStorage;

    /**
     * Beacons
     */
    private final SharedPreferences beaconsRegionsIdGroupIdStorage;
    private final SharedPreferences beaconsRegionsUserActivityRequiredStorage;
    private final SharedPreferences beaconUserActivityTypeAndTimeStorage;
    private final BeaconStorage beaconRegionsStorage;

    /**
     * Shared Prefs Keys
     */
    private final static String SDK_GLOBAL_STORAGE = "SDK_GLOBAL_STORAGE";
    /**
     * These strings are the preference file names on disk. Renaming one loses access to everything
     * stored under the old name.
     */
    private final static String SDK_USER_PREFS = "SDK_USER_PREFS";
    private final static String SDK_SESSIONIDS_STORAGE = "SDK_SESSIONS_STORAGE";
    private final static String SDK_USERNAMES_STORAGE = "SDK_USERNAMES_STORAGE";
    private final static String SDK_SCREEN_LOCK_STORAGE = "SDK_SCREEN_LOCK_STORAGE";
    private final static String SDK_REFRESH_TOKENS_STORAGE = "SDK_REFRESH_TOKENS_STORAGE";
    private final static String SDK_BEACONS_REGIONS_ID_GROUP_ID_STORAGE = "SDK_BEACONS_REGIONS_ID_GROUP_ID";
    private final static String SDK_BEACONS_REGIONS_USER_ACTIVITY_REQUIRED_STORAGE = "SDK_BEACONS_REGIONS_USER_ACTIVITY_REQUIRED_STORAGE";
    private final static String SDK_BEACONS_USER_ACTIVITY_TYPE_AND_TIME_STORAGE = "SDK_BEACONS_USER_ACTIVITY_TYPE_AND_TIME_STORAGE";


    /**
     * The key for saving the push notification token in the shared preferences.
     */
    private static final String PUSH_NOTIF_TOKEN_KEY = "PUSH_NOTIF_TOKEN_KEY";


    /**
     * Base url of the production server, taken from the first configured server preset.
     */
    private final String prodServerBaseUrl;

    private static final String COLOR_BLIND_MODE_KEY = "COLOR_BLIND_MODE_KEY";
    private static final String LOCATION_SENDING_KEY = "LOCATION_SENDING";

    private static final String COLOR_DARK_MODE_KEY = "COLOR_DARK_MODE_KEY";

    private static final String CURRENT_BASE_URL_KEY = "CURRENT_BASE_URL_KEY";
    private static final String DEBUG_HEADER_KEY = "DEBUG_HEADER_KEY";

    private static final String WIDGET_DEBUG_KEY = "WIDGET_DEBUG_KEY";

    private static final String AUTH_AES_KEY = "AUTH_AES_KEY";

    private static final String EVENT_TICKETS_KEY = "EVENT_TICKETS";

    private static final String DEVELOPER_MODE_KEY = "DEVELOPER_MODE";

    /**
     * The session ID key for novariant accounts, used when no auth service name is given.
     */
    private static final String NOVARIANT_SESSIONID_KEY = "NOVARIANT_SESSION_KEY";

    public GlobalModel(Context context) {
        userPrefs = context.getSharedPreferences(SDK_USER_PREFS, Context.MODE_PRIVATE);
        globalStorage = context.getSharedPreferences(SDK_GLOBAL_STORAGE, Context.MODE_PRIVATE);
        sessionIdsStorage = context.getSharedPreferences(SDK_SESSIONIDS_STORAGE, Context.MODE_PRIVATE);
        usernamesStorage = context.getSharedPreferences(SDK_USERNAMES_STORAGE, Context.MODE_PRIVATE);
        screenLockStorage = context.getSharedPreferences(SDK_SCREEN_LOCK_STORAGE, Context.MODE_PRIVATE);
        refreshTokensStorage = context.getSharedPreferences(SDK_REFRESH_TOKENS_STORAGE, Context.MODE_PRIVATE);

        beaconsRegionsIdGroupIdStorage = context.getSharedPreferences(SDK_BEACONS_REGIONS_ID_GROUP_ID_STORAGE, Context.MODE_PRIVATE);
        beaconsRegionsUserActivityRequiredStorage = context.getSharedPreferences(SDK_BEACONS_REGIONS_USER_ACTIVITY_REQUIRED_STORAGE, Context.MODE_PRIVATE);
        beaconUserActivityTypeAndTimeStorage = context.getSharedPreferences(SDK_BEACONS_USER_ACTIVITY_TYPE_AND_TIME_STORAGE, Context.MODE_PRIVATE);
        // Regions themselves live in BeaconStorage. The three files above only hold per-region
        // extras keyed by region id.
        beaconRegionsStorage = GlobalContext.createOrGetStorage(context, null, BeaconStorage.class, new Bundle());

        // Clear the old auth storage, which is no longer used.
        context.getSharedPreferences("AUTH_STORAGE_NAME", Context.MODE_PRIVATE).edit().clear().apply();
        // An empty preset string makes iterator().next() throw NoSuchElementException, so
        // construction fails. isProdServer and setServerBaseUrl both compare against this value.
        prodServerBaseUrl = StringUtils.getMapFromString(context.getString(R.string.server_base_url_presets), ";", "=").values().iterator().next();

    }

    /**
     * Beacons
     */
    public List<BeaconRegion> getBleRegions() {
        return beaconRegionsStorage.getBleRegions();
    }

    public void addBleRegion(BeaconRegion region) {
        beaconRegionsStorage.addBleRegion(region);
    }

    public void removeBleRegion(BeaconRegion region) {
        beaconRegionsStorage.removeBleRegion(region);
    }

    public List<BeaconRegion> getGeoRegions() {
        return beaconRegionsStorage.getGeoRegions();
    }

    public void addGeoRegion(BeaconRegion region) {
        beaconRegionsStorage.addGeoRegion(region);
    }

    public void removeGeoRegion(BeaconRegion region) {
        beaconRegionsStorage.removeGeoRegion(region);
    }

    /**
     * Null when no group was stored for this region.
     */
    public String getGroupIdForRegion(String regionId) {
        return beaconsRegionsIdGroupIdStorage.getString(regionId, null);
    }

    public void setGroupIdForRegion(String regionId, String groupId) {
        beaconsRegionsIdGroupIdStorage.edit().putString(regionId, groupId).apply();
    }

    public void removeGroupIdForRegion(String regionId) {
        beaconsRegionsIdGroupIdStorage.edit().remove(regionId).apply();
    }

    /**
     * Regions without an entry read as false.
     */
    public boolean getUserActivityRequiredForRegion(String regionId) {
        return beaconsRegionsUserActivityRequiredStorage.getBoolean(regionId, false);
    }

    /**
     * Null removes the entry instead of storing false. Both read back as false, and neither counts
     * in shouldTrackUserActivity.
     */
    public void setUserActivityRequiredForRegion(String regionId, Boolean isUserActivityRequired) {
        if (isUserActivityRequired != null) {
            beaconsRegionsUserActivityRequiredStorage.edit().putBoolean(regionId, isUserActivityRequired).apply();
        } else {
            beaconsRegionsUserActivityRequiredStorage.edit().remove(regionId).apply();
        }
    }

    /**
     * True when at least one region has a stored true. Regions set to false keep an entry, so the
     * filter is needed. Every value in this file must be a Boolean, or the cast throws
     * ClassCastException.
     */
    public boolean shouldTrackUserActivity() {
        return Stream.of(beaconsRegionsUserActivityRequiredStorage.getAll().values())
                .filter(value -> (boolean) value)
                .collect(Collectors.toList()).size() > 0;
    }

    /**
     * Replaces the whole stored set. Entries at least MAX_DETECTION_TIME (900000 ms, i.e. 15 min)
     * old are dropped before writing. Each activity is stored as a JSON string, so two activities
     * with identical JSON collapse into one entry.
     */
    public void setUserActivitySet(Set<UserTimedActivity> userTimedActivities) {
        Gson gson = new Gson();

        // The set is kept under a key that equals the file name constant; it is the only key in
        // this file.
        beaconUserActivityTypeAndTimeStorage.edit().putStringSet(SDK_BEACONS_USER_ACTIVITY_TYPE_AND_TIME_STORAGE,
                Stream.of(userTimedActivities)
                        .filter(userTimedActivity -> System.currentTimeMillis() - userTimedActivity.activityTimeStamp < MAX_DETECTION_TIME)
                        .map(gson::toJson)
                        .collect(Collectors.toSet())
        ).apply();
    }

    /**
     * Filters again because entries keep aging after they are written. One stored 14 min ago and
     * read 2 min later is 16 min old and is dropped. Returns an empty set, never null, when
     * nothing is stored.
     */
    public Set<UserTimedActivity> getUserActivitySet() {
        Gson gson = new Gson();

        Set<String> storedUserActivityString = beaconUserActivityTypeAndTimeStorage.getStringSet(SDK_BEACONS_USER_ACTIVITY_TYPE_AND_TIME_STORAGE, new HashSet<>());
        return Stream.of(storedUserActivityString)
                .map(stringValue -> gson.fromJson(stringValue, UserTimedActivity.class))
                .filter(userTimedActivity -> System.currentTimeMillis() - userTimedActivity.activityTimeStamp < MAX_DETECTION_TIME)
                .collect(Collectors.toSet());
    }

    /**
     * Returns the session id for a given auth service
     *
     * @param authServiceName Service name or null for the local DB
     * @return A session id or null
     */
    public String getSessionId(String authServiceName) {
        // A null service name maps to NOVARIANT_SESSIONID_KEY. The same key is used in the
        // username, screen lock and refresh token files; these are separate files, so the entries
        // do not collide.
        if (authServiceName == null) authServiceName = NOVARIANT_SESSIONID_KEY;
        return sessionIdsStorage.getString(authServiceName, null);
    }

    /**
     * Stores the session id for a given auth service
     *
     * @param sessionId       The session id
     * @param authServiceName Service name or null for the local database auth
     */
    public void setSessionId(String sessionId, String authServiceName) {
        if (authServiceName == null) authServiceName = NOVARIANT_SESSIONID_KEY;
        // Null removes the key, so getSessionId returns null again.
        if (sessionId == null) {
            sessionIdsStorage.edit().remove(authServiceName).apply();
        } else {
            sessionIdsStorage.edit().putString(authServiceName, sessionId).apply();
        }
    }

    /**
     * Returns the username tagged with an auth service
     *
     * @param authServiceName Service name or null for the local DB
     * @return A username or null
     */
    public String getUsername(String authServiceName) {
        if (authServiceName == null) authServiceName = NOVARIANT_SESSIONID_KEY;
        return usernamesStorage.getString(authServiceName, null);
    }

    /**
     * Stores a username tagged with the given auth service
     *
     * @param username        The username
     * @param authServiceName Service name or null for the local database auth
     */
    public void setUsername(String username, String authServiceName) {
        if (authServiceName == null) authServiceName = NOVARIANT_SESSIONID_KEY;
        // Null removes the key rather than storing an empty value.
        if (username == null) {
            usernamesStorage.edit().remove(authServiceName).apply();
        } else {
            usernamesStorage.edit().putString(authServiceName, username).apply();
        }
    }

    /**
     * Returns the screen lock state at the current account login tagged with an auth service
     *
     * @param authServiceName Service name or null for the local DB
     * @return A screen lock state or false
     */
    public boolean getScreenLockStateAtLogin(String authServiceName) {
        if (authServiceName == null) authServiceName = NOVARIANT_SESSIONID_KEY;
        return screenLockStorage.getBoolean(authServiceName, false);
    }

    /**
     * Saves the current screen lock state at the current account login tagged with an auth service
     *
     * @param screenLockState The lock state
     * @param authServiceName Service name or null for the local database auth
     */
    public void setScreenLockStateAtLogin(boolean screenLockState, String authServiceName) {
        if (authServiceName == null) authServiceName = NOVARIANT_SESSIONID_KEY;
        // False removes the key. The getter defaults to false, so an absent key and false read the
        // same.
        if (!screenLockState) {
            screenLockStorage.edit().remove(authServiceName).apply();
        } else {
            screenLockStorage.edit().putBoolean(authServiceName, screenLockState).apply();
        }
    }

    /**
     * Returns the refresh token for a given auth service if there is any
     *
     * @param authServiceName Service name or null for the local DB
     * @return A refresh token or null
     */
    public String getRefreshToken(String authServiceName) {
        if (authServiceName == null) authServiceName = NOVARIANT_SESSIONID_KEY;
        return refreshTokensStorage.getString(authServiceName, null);
    }

    /**
     * Stores the refresh token for a given auth service
     *
     * @param refreshToken    The refresh token or a null string for "none"
     * @param authServiceName Service name or null for the local database auth
     */
    public void setRefreshToken(String refreshToken, String authServiceName) {
        if (authServiceName == null) authServiceName = NOVARIANT_SESSIONID_KEY;
        // Null removes the key, so getRefreshToken returns null again.
        if (refreshToken == null) {
            refreshTokensStorage.edit().remove(authServiceName).apply();
        } else {
            refreshTokensStorage.edit().putString(authServiceName, refreshToken).apply();
        }
    }

    /**
     * Returns the push notification token previously stored in the global storage.
     */
    public String getPushNotifToken() {
        return globalStorage.getString(PUSH_NOTIF_TOKEN_KEY, null);
    }

    /**
     * Stores the push notification token in the global storage.
     */
    public void setPushNotifToken(String newToken) {
        // Passing null to putString removes the key, so getPushNotifToken then returns null.
        globalStorage.edit().putString(PUSH_NOTIF_TOKEN_KEY, newToken).apply();
    }

    /**
     * Returns current color blind setting
     *
     * @return A color blind setting or normal setting (0)
     */
    public int getColorBlindMode() {
        return userPrefs.getInt(COLOR_BLIND_MODE_KEY, 0);
    }

    /**
     * Stores color blind setting
     *
     * @param mode A color blind setting
     */
    public void setColorBlindMode(int mode) {
        userPrefs.edit().putInt(COLOR_BLIND_MODE_KEY, mode).apply();
    }

    /**
     * Returns current location sending setting
     *
     * @return A location sending setting or normal setting (false)
     */
    public boolean getLocationSending() {
        return userPrefs.getBoolean(LOCATION_SENDING_KEY, false);
    }

    /**
     * Stores location sending setting
     *
     * @param mode A location sending setting
     */
    public void setLocationSending(boolean mode) {
        userPrefs.edit().putBoolean(LOCATION_SENDING_KEY, mode).apply();
    }

    public ThemePreference getDarkModePref() {
        // Without a stored choice, API 28 (P) and below default to LIGHT and newer versions
        // default to SYSTEM. The stored string must be an exact ThemePreference constant name, or
        // valueOf throws IllegalArgumentException.
        return ThemePreference.valueOf(userPrefs.getString(COLOR_DARK_MODE_KEY,
                (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) ?
                        ThemePreference.LIGHT.name() :
                        ThemePreference.SYSTEM.name()
                )
        );
    }

    /**
     * Stores the constant's name() so that getDarkModePref can read it back with valueOf. The mode
     * must not be null.
     */
    public void setDarkModePref(ThemePreference mode) {
        userPrefs.edit().putString(COLOR_DARK_MODE_KEY, mode.name()).apply();
    }

    /**
     * Returns the currently configured base url of the server to be used, or the default main
     * server (prod server url) if not statically configured.
     *
     * @return A base url
     */
    public String getServerBaseUrl() {
        String base = userPrefs.getString(CURRENT_BASE_URL_KEY, null);
        // When nothing is stored, the prod URL from the presets is used.
        return base == null ? prodServerBaseUrl : base;
    }

    /**
     * Tells if we are currently using the production server or not
     *
     * @return True for prod server, false for any other configured server
     */
    public boolean isProdServer() {
        // True both when nothing is stored and when the stored URL equals the prod URL.
        return prodServerBaseUrl.equals(getServerBaseUrl());
    }

    /**
     * Stores the currently configured server base url. If the url is the one of the main server
     * then no setting will be saved an the default will be used
     *
     * @param baseUrl URL of the server currently configured.
     */
    public void setServerBaseUrl(String baseUrl) {
        // The baseUrl must not be null. Choosing the prod URL clears the stored value, so the
        // server then follows the presets.
        if (baseUrl.equals(prodServerBaseUrl)) {
            userPrefs.edit().remove(CURRENT_BASE_URL_KEY).apply();
        } else {
            userPrefs.edit().putString(CURRENT_BASE_URL_KEY, baseUrl).apply();
        }
    }

    /**
     * @return The currently configured debug key, or null if not in use
     */
    public String getDebugHeader() {
        return userPrefs.getString(DEBUG_HEADER_KEY, null);
    }

    /**
     * Stores the debug key to be used as a header. Null removes it.
     *
     * @param debugHeader An arbitrary string that will be passed to the server as a header.
     */
    public void setDebugHeader(String debugHeader) {
        if (debugHeader == null) {
            userPrefs.edit().remove(DEBUG_HEADER_KEY).apply();
        } else {
            userPrefs.edit().putString(DEBUG_HEADER_KEY, debugHeader).apply();
        }
    }

    /**
     * @return If the user wants to see a debug overlay for the widgets
     */
    public boolean getWidgetDebugEnabled() {
        return userPrefs.getBoolean(WIDGET_DEBUG_KEY, false);
    }

    /**
     * Stores if the user wants to see a debug overlay on the widgets
     */
    public void setWidgetDebugEnabled(boolean widgetDebugEnabled) {
        userPrefs.edit().putBoolean(WIDGET_DEBUG_KEY, widgetDebugEnabled).apply();
    }

    /**
     * @return The stored AES key for the auth service, or null
     */
    public String getAuthAesKey() {
        return globalStorage.getString(AUTH_AES_KEY, null);
    }

    /**
     * Stores the AES key for the auth service. Not for general use, you have no business touching
     * this.
     */
    public void setAuthAesKey(String key) {
        globalStorage.edit().putString(AUTH_AES_KEY, key).apply();
    }

    /**
     * @return A set of event tickets for this user
     */
    public Set<String> getEventTickets() {
        // Returns null, not an empty set, when no tickets were ever stored.
        return globalStorage.getStringSet(EVENT_TICKETS_KEY, null);
    }

    /**
     * Store a set of tickets for this user
     *
     * @param tickets The tickets
     */
    public void setEventTickets(Set<String> tickets) {
        // Replaces the whole stored set. Passing null removes the key.
        globalStorage.edit().putStringSet(EVENT_TICKETS_KEY, tickets).apply();
    }

    public void setDeveloperMode(boolean devMode) {
        userPrefs.edit().putBoolean(DEVELOPER_MODE_KEY, devMode).apply();
    }

    public boolean getDeveloperMode() {
        return userPrefs.getBoolean(DEVELOPER_MODE_KEY, false);
    }
}
