package com.oblevex.justinmobile.obscured;

/**
 * Enumeration hosting the various possible values for the tag classes.
 */
public enum TagClass {

    /**
     * Values 0–3 match the two-bit tag class of BER encoding.
     */
    Universal((byte) 0), Application((byte) 1), ContextSpecific((byte) 2), Private((byte) 3);

    private final byte value;

    TagClass(byte value) {
        this.value = value;
    }

    /**
     * Obtains the integer value corresponding to the enumeration byte.
     * 
     * @return the byte value.
     */
    public byte getValue() {
        return value;
    }
}
