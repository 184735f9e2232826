/*
 * Maps each authentication status to the integer it carries on the wire, and findByValue turns a
 * received integer back into its constant. It returns null for any number not listed, such as 500,
 * and the response readers turn that null into a protocol error.
 */
package org.valrivik.plugin.authentication.thrift;

public enum AuthStatusCode {
    OK(200),
    NETWORK_ERROR(404),
    INVALID_SESSION(407),
    SECOND_FACTOR_REQUIRED(447),
    ;

    public final int value;

    private AuthStatusCode(int value) {
        this.value = value;
    }

    public static AuthStatusCode findByValue(int value) {
        switch (value) {
            case 200: return OK;
            case 404: return NETWORK_ERROR;
            case 407: return INVALID_SESSION;
            case 447: return SECOND_FACTOR_REQUIRED;
            default: return null;
        }
    }
}
