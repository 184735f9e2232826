/*
 * Maps wire integers to stapling layouts. Each constant keeps its number in value, and findByValue
 * returns the constant for 1 or 2 and null otherwise.
 */
package org.valrivik.plugin.cloudprint.thrift;

public enum CloudPrintStaplingConfig {
    SINGLE_PORTRAIT(1),

    DUAL_LANDSCAPE(2);

    public final int value;

    private CloudPrintStaplingConfig(int value) {
        this.value = value;
    }

    public static CloudPrintStaplingConfig findByValue(int value) {
        switch (value) {
            case 1:
                return SINGLE_PORTRAIT;
            case 2:
                return DUAL_LANDSCAPE;
            default:
                return null;
        }
    }
}
