package com.oblevex.justinmobile.obscured;

import java.util.Arrays;

// The lock's final answer: status byte, then the audit TLVs if any.
public class ResponseData {
    private final byte[] data;

    public ResponseData(byte[] data) {
        this.data = data;
    }

    public byte getStatus() {
        return data[0];
    }

    public byte[] getAudits() {
        return Arrays.copyOfRange(data, 1, data.length);
    }
}
