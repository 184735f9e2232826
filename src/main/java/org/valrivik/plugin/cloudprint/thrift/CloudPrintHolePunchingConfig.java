/*
 * Pairs two-hole and four-hole punching with codes 1 and 2; findByValue turns a code back into a
 * constant, or null when it is unknown.
 */
package org.valrivik.plugin.cloudprint.thrift;

public enum CloudPrintHolePunchingConfig {
    TWO_HOLES(1),
    FOUR_HOLES(2);

    public final int value;

    private CloudPrintHolePunchingConfig(int value) {
        this.value = value;
    }

    public static CloudPrintHolePunchingConfig findByValue(int value) {
        switch (value) {
            case 1:
                return TWO_HOLES;
            case 2:
                return FOUR_HOLES;
            default:
                return null;
        }
    }
}
