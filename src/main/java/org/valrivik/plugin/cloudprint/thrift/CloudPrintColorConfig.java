/*
 * Pairs black-and-white and colour printing with codes 1 and 2; findByValue reverses the mapping
 * and returns null for any other code.
 */
package org.valrivik.plugin.cloudprint.thrift;

public enum CloudPrintColorConfig {
    BLACK_WHITE(1),
    COLOR(2);

    public final int value;

    private CloudPrintColorConfig(int value) {
        this.value = value;
    }

    public static CloudPrintColorConfig findByValue(int value) {
        switch (value) {
            case 1:
                return BLACK_WHITE;
            case 2:
                return COLOR;
            default:
                return null;
        }
    }
}
