/*
 * Maps four booklet options, A3 or A4 with or without a staple, to integer wire codes, and back
 * again through findByValue.
 */
package org.valrivik.plugin.cloudprint.thrift;

public enum CloudPrintBookletConfig {
    A3_NO_STAPLE(30),
    A3_WITH_STAPLE(31),
    A4_NO_STAPLE(40),
    A4_WITH_STAPLE(41);

    public final int value;

    private CloudPrintBookletConfig(int value) {
        this.value = value;
    }

    /**
     * Codes other than 30, 31, 40 and 41 return null rather than throwing.
     */
    public static CloudPrintBookletConfig findByValue(int value) {
        switch (value) {
            case 30:
                return A3_NO_STAPLE;
            case 31:
                return A3_WITH_STAPLE;
            case 40:
                return A4_NO_STAPLE;
            case 41:
                return A4_WITH_STAPLE;
            default:
                return null;
        }
    }
}
