package org.valrivik.platform.android.auth;

import okhttp3.Headers;

/**
 * Keeps what the server said in the headers of the last response to a request: the scope that authentication needs,
 * and the display hints (screen brightness, keep the screen on, a banner).
 */
public class ServerHeaderCapturer {
    public static final String AUTH_SCOPE = "X-Auth-Scope";
    public static final String AUTH_REASON = "X-Auth-Reason";
    public static final String OVERRIDE_BRIGHTNESS = "X-Override-Brightness";
    public static final String KEEP_SCREEN_ON = "X-Keep-Screen-On";
    public static final String GENERIC_BANNER = "X-Generic-Banner";

    private volatile String authScope;
    private volatile String authReason;
    private volatile Float overrideBrightness;
    private volatile boolean keepScreenOn;
    private volatile String genericBanner;

    public void capture(Headers headers) {
        authScope = headers.get(AUTH_SCOPE);
        authReason = headers.get(AUTH_REASON);
        String brightness = headers.get(OVERRIDE_BRIGHTNESS);
        overrideBrightness = brightness == null ? null : Float.valueOf(brightness);
        keepScreenOn = Boolean.parseBoolean(headers.get(KEEP_SCREEN_ON));
        genericBanner = headers.get(GENERIC_BANNER);
    }

    public String getAuthScope() {
        return authScope;
    }

    public String getAuthReason() {
        return authReason;
    }

    public Float getOverrideBrightness() {
        return overrideBrightness;
    }

    public boolean isKeepScreenOn() {
        return keepScreenOn;
    }

    public String getGenericBanner() {
        return genericBanner;
    }
}
