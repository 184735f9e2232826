package org.valrivik.plugin.map.thrift;

/** const int OK = 200 const int UNAUTHORIZED = 401 const int NETWORK_ERROR = 404 */
public enum MapStatusCode {
    OK(200),

    UNAUTHORIZED(401),

    NETWORK_ERROR(404),
    ;

    /**
     * The integer carried on the wire; findByValue maps it back to a constant.
     */
    public final int value;

    MapStatusCode(int value) {
        this.value = value;
    }

    /**
     * Find the enum type by its integer value.
     * @param value
     * @return null if the value is not found.
     */
    public static MapStatusCode findByValue(int value) {
        // Any other code, for example 500, yields null, so callers must check before using the
        // result.
        switch (value) {
            case 200:
                return OK;
            case 401:
                return UNAUTHORIZED;
            case 404:
                return NETWORK_ERROR;
            default:
                return null;
        }
    }
}
