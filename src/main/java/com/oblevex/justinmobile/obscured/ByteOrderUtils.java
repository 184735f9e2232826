package com.oblevex.justinmobile.obscured;

public final class ByteOrderUtils {

    private ByteOrderUtils() {
    }

    /** Reverses the array in place (little- to big-endian and back). */
    public static void reverse(byte[] data) {
        for (int i = 0, j = data.length - 1; i < j; i++, j--) {
            byte b = data[i];
            data[i] = data[j];
            data[j] = b;
        }
    }
}
