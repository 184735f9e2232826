package com.oblevex.justinmobile.obscured;

// One tag-length-value element; the tag is kept as the number its bytes spell.
public class TlvElement {
    private final long tag;
    private final byte[] value;

    public TlvElement(long tag, byte[] value) {
        this.tag = tag;
        this.value = value == null ? new byte[0] : value;
    }

    public TlvElement(String tagHex, byte[] value) {
        this(Long.parseLong(tagHex, 16), value);
    }

    public long getTag() {
        return tag;
    }

    public byte[] getValue() {
        return value;
    }

    public int getLength() {
        return value.length;
    }
}
