package org.valrivik.platform.android.errors;

/**
 * Silent authentication needs the user's second factor (a code) before it can get a session.
 */
public class SecondFactorNeededError extends AuthenticationError {
    public SecondFactorNeededError() {
        super("Second factor needed");
    }
}
