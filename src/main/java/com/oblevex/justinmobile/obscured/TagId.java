/*
 * Wraps tag bytes as a value usable as a map key or in sorted collections: equality and hashing go
 * by content, and ordering goes by length, then by unsigned bytes.
 */
package com.oblevex.justinmobile.obscured;

import java.util.Arrays;

// Identifier of a key tag: its tag bytes, with the ids the SDK knows.
public class TagId implements Comparable<TagId> {
    // Tags stored directly in the key
    public static final byte[] METADATA = {0x50};
    public static final byte[] SECRET = {0x51};
    public static final byte[] KEY_ID = {0x52};
    public static final byte[] GENERAL_PURPOSE = {0x53};
    // General-purpose tags
    public static final byte[] KEY_IDENTITY = {0x01};
    public static final byte[] RANDOM_NONCE = {0x02};
    public static final byte[] INCREMENTAL_ID = {0x03};
    public static final byte[] KEY_TAG = {0x04};
    public static final byte[] AUDIT_TAG = {0x05};
    public static final byte[] KEY_DIVERSITY = {0x06};
    public static final byte[] REVOCATION_LIST_VERSION = {0x07};
    public static final byte[] LEGACY_AUDIT_TAG = {0x08};

    public final byte[] bytes;

    public TagId(byte[] bytes) {
        // Cloned, so later changes to the caller's array, such as one of the constants above, do
        // not alter this id.
        this.bytes = bytes.clone();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TagId && Arrays.equals(bytes, ((TagId) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public int compareTo(TagId other) {
        // Shorter ids sort first: {0x05} comes before {0x01, 0x00}.
        if (bytes.length != other.bytes.length) {
            return bytes.length - other.bytes.length;
        }
        for (int i = 0; i < bytes.length; i++) {
            // Bytes compare unsigned, so {0x80} sorts after {0x7F} even though 0x80 is negative as
            // a Java byte.
            int c = (bytes[i] & 0xFF) - (other.bytes[i] & 0xFF);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        // Uppercase hex, so {0x50} prints as "50".
        return HexUtils.encode(bytes);
    }
}
