/*
 * Bit 0 is least significant: isBitSet(0x05, 2) is true, isBitSet(0x05, 1) false.
 */
package com.oblevex.justinmobile.obscured;

public final class BitUtils {

    private BitUtils() {
    }

    public static boolean isBitSet(byte value, int bit) {
        return ((value >> bit) & 1) == 1;
    }
}
