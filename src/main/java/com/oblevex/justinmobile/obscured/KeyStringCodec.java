package com.oblevex.justinmobile.obscured;

// Hex strings of keys, UUIDs and lock answers to bytes and back.
public final class KeyStringCodec {

    private KeyStringCodec() {
    }

    public static boolean isWellFormed(String hex) {
        return hex != null && hex.length() % 2 == 0 && hex.matches("[0-9A-Fa-f]*");
    }

    public static boolean isHexByte(String hex) {
        return hex != null && hex.length() == 2 && isWellFormed(hex);
    }

    public static byte parseByte(String hex) {
        return (byte) Integer.parseInt(hex, 16);
    }

    /** @throws IllegalArgumentException if the text is not an even-length hex string */
    public static byte[] decode(String hex) {
        if (!isWellFormed(hex)) {
            throw new IllegalArgumentException("Not a hex string");
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = parseByte(hex.substring(2 * i, 2 * i + 2));
        }
        return out;
    }

    public static byte[] toBytes(String hex) {
        return decode(hex);
    }
}
