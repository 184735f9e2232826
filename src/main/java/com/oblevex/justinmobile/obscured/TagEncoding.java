package com.oblevex.justinmobile.obscured;

/**
 * Enumeration hosting the various possible values for the tag encoding.
 */
public enum TagEncoding {
    
    /**
     * Matches the single constructed bit of a BER tag: 0 primitive, 1 constructed.
     */
    Primitive((byte) 0), Constructed((byte) 1);

    private final byte value;
    
    TagEncoding(byte value) {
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
