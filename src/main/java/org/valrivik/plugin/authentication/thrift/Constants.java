/*
 * Holds the string keys used to name user attributes as fixed public constants, and its private
 * constructor keeps the class from being instantiated.
 */
package org.valrivik.plugin.authentication.thrift;

public final class Constants {
    public static final String AUTH_ATTRIBUTES_KEY_USER_ID = "sciper";

    public static final String AUTH_ATTRIBUTES_KEY_FIRST_NAME = "firstname";

    public static final String AUTH_ATTRIBUTES_KEY_LAST_NAME = "lastname";

    public static final String AUTH_ATTRIBUTES_KEY_USERNAME = "gaspar";

    public static final String AUTH_ATTRIBUTES_KEY_EMAIL = "email";

    private Constants() {
    }
}
