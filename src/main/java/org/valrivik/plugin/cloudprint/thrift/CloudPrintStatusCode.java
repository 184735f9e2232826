/*
 * Maps integer status numbers to named outcomes. Each constant stores its number in value, and
 * findByValue turns a received number back into its constant.
 */
package org.valrivik.plugin.cloudprint.thrift;

public enum CloudPrintStatusCode {
    OK(200),

    AUTHENTICATION_ERROR(407),

    PRINT_ERROR(404),

    UNSUPPORTED_FILE_FORMAT(450),

    DECRYPTION_PASSWORD_REQUIRED(451),

    FILE_TOO_BIG(452);

    public final int value;

    private CloudPrintStatusCode(int value) {
        this.value = value;
    }

    /**
     * Returns null for any number not listed, such as 500, so callers must handle null rather than
     * expect an exception.
     */
    public static CloudPrintStatusCode findByValue(int value) {
        switch (value) {
            case 200:
                return OK;
            case 407:
                return AUTHENTICATION_ERROR;
            case 404:
                return PRINT_ERROR;
            case 450:
                return UNSUPPORTED_FILE_FORMAT;
            case 451:
                return DECRYPTION_PASSWORD_REQUIRED;
            case 452:
                return FILE_TOO_BIG;
            default:
                return null;
        }
    }
}
