/*
 * Pairs long-edge and short-edge double-sided printing with codes 1 and 2; findByValue turns a
 * code back into a constant, or null when it is unknown.
 */
package org.valrivik.plugin.cloudprint.thrift;

public enum CloudPrintDoubleSidedConfig {
    LONG_EDGE(1),
    SHORT_EDGE(2);

    public final int value;

    private CloudPrintDoubleSidedConfig(int value) {
        this.value = value;
    }

    public static CloudPrintDoubleSidedConfig findByValue(int value) {
        switch (value) {
            case 1:
                return LONG_EDGE;
            case 2:
                return SHORT_EDGE;
            default:
                return null;
        }
    }
}
