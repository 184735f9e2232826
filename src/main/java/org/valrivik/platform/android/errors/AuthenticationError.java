package org.valrivik.platform.android.errors;

import java.io.IOException;

/**
 * The server wants a session that the app does not have, and none could be had silently.
 */
public class AuthenticationError extends IOException {
    public AuthenticationError() {
        super("Authentication needed");
    }

    public AuthenticationError(String message) {
        super(message);
    }
}
