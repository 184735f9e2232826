package org.valrivik.platform.android.io;

import org.valrivik.platform.android.auth.ServerHeaderCapturer;

/**
 * Tags a request with the plugin and variant it is for; ValriVikHttpClient sends it to that plugin's address.
 */
public abstract class ThriftRequestInfo {
    private final ServerHeaderCapturer serverHeaderCapturer = new ServerHeaderCapturer();

    public abstract String pluginId();

    public abstract String variant();

    public ServerHeaderCapturer serverHeaderCapturer() {
        return serverHeaderCapturer;
    }
}
