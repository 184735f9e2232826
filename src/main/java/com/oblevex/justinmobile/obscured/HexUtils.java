/*
 * Converts byte arrays to uppercase hex text, turns a long into its eight big-endian bytes, and
 * puts one byte in front of an array; toHexString, toHex, prefixed and withFlags only delegate.
 */
package com.oblevex.justinmobile.obscured;

// Hex text and byte-array helpers of the SDK.
public final class HexUtils {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private HexUtils() {
    }

    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // High nibble then low nibble, so {0x0A, 0xF3} gives "0AF3"; masking with 0x0F drops
            // the sign bits of negative bytes.
            out[2 * i] = DIGITS[(data[i] >> 4) & 0x0F];
            out[2 * i + 1] = DIGITS[data[i] & 0x0F];
        }
        return new String(out);
    }

    public static String toHexString(byte[] data) {
        return encode(data);
    }

    public static String toHex(byte[] data) {
        return encode(data);
    }

    /** The eight big-endian bytes of a numeric tag. */
    public static byte[] decode(long value) {
        byte[] out = new byte[8];
        // Fills from the last index back, so 0x9F02 gives six zero bytes and then 9F 02;
        // TlvParser.encode strips those leading zeros.
        for (int i = 7; i >= 0; i--) {
            out[i] = (byte) value;
            value >>>= 8;
        }
        return out;
    }

    public static byte[] concat(byte first, byte[] rest) {
        byte[] out = new byte[rest.length + 1];
        out[0] = first;
        System.arraycopy(rest, 0, out, 1, rest.length);
        return out;
    }

    public static byte[] prefixed(byte first, byte[] rest) {
        return concat(first, rest);
    }

    public static byte[] withFlags(byte flags, byte[] rest) {
        return concat(flags, rest);
    }
}
