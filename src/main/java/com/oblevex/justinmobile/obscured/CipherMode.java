/*
 * Unpadded AES modes, so input must be whole 16-byte blocks; only CBC takes an IV.
 */
package com.oblevex.justinmobile.obscured;

public enum CipherMode {
    ECB("AES/ECB/NoPadding"), CBC("AES/CBC/NoPadding");

    final String transformation;

    CipherMode(String transformation) {
        this.transformation = transformation;
    }
}
