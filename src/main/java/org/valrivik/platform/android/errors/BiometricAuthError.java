package org.valrivik.platform.android.errors;

/**
 * The server wants the user to confirm with the screen lock (biometrics) first; the message is its reason.
 */
public class BiometricAuthError extends AuthenticationError {
    public BiometricAuthError(String reason) {
        super(reason);
    }
}
