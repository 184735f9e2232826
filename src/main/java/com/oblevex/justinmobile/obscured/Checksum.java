/*
 * Two-byte CRC of a byte array, high byte first.
 */
package com.oblevex.justinmobile.obscured;

// CRC-16/CCITT (poly 0x1021, init 0xFFFF), big-endian.
public final class Checksum {

    private Checksum() {
    }

    public static byte[] compute(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                // Bits shifted past bit 15 stay in crc but never reach the low 16 bits that the
                // two output bytes take; empty input returns FF FF.
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return new byte[] {(byte) (crc >> 8), (byte) crc};
    }
}
