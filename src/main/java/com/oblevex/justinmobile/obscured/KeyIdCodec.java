/*
 * Encodes bytes as unpadded Base32 text, five bits at a time.
 */
package com.oblevex.justinmobile.obscured;

// Key UIDs as Base32 text (RFC 4648 alphabet, no padding): 10 bytes give 16 characters.
public final class KeyIdCodec {
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".toCharArray();

    private KeyIdCodec() {
    }

    public static String encode(byte[] data) {
        StringBuilder out = new StringBuilder();
        int buffer = 0;
        int bits = 0;
        for (byte b : data) {
            buffer = (buffer << 8) | (b & 0xFF);
            bits += 8;
            while (bits >= 5) {
                // Takes the top five of the pending bits; only the low bits are still pending, so
                // bits pushed out of the int by the shift above do no harm.
                out.append(ALPHABET[(buffer >> (bits - 5)) & 0x1F]);
                bits -= 5;
            }
        }
        if (bits > 0) {
            // Leftover bits are padded with zeros on the right: {0xFF} first emits 31 ('7'), then
            // 0x3FC & 0x1F = 28 ('4'), giving "74".
            out.append(ALPHABET[(buffer << (5 - bits)) & 0x1F]);
        }
        return out.toString();
    }
}
