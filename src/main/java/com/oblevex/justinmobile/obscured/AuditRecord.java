package com.oblevex.justinmobile.obscured;

import java.util.List;

// Audit kept in the key's audit tag: the operation result byte, then the lock's TLV log/audit elements.
public class AuditRecord {
    private final byte opResult;
    private final List<TlvElement> elements;

    /** @throws IllegalArgumentException if the record is empty or its TLV part is malformed */
    public AuditRecord(byte[] raw) {
        if (raw == null || raw.length < 1) {
            throw new IllegalArgumentException("Empty audit record");
        }
        opResult = raw[0];
        elements = new TlvParser().parse(raw, 1);
    }

    public byte[] toBytes() {
        return HexUtils.prefixed(opResult, new TlvParser().encode(elements));
    }
}
