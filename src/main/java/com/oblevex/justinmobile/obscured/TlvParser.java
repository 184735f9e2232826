/*
 * Splits a byte array into tag-length-value elements and writes a list of them back. parse reads a
 * tag of one or more bytes, then a length in short or 0x81/0x82 form, then that many value bytes.
 * It repeats until the data ends and throws IllegalArgumentException on any truncated or malformed
 * element. encode writes each tag without leading zero bytes and uses the shortest length form.
 */
package com.oblevex.justinmobile.obscured;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// BER-TLV: multi-byte tags when the low five bits of the first byte are set, short or 0x81/0x82 lengths.
public class TlvParser {

    public List<TlvElement> parse(byte[] data) {
        return parse(data, 0);
    }

    /** @throws IllegalArgumentException if the data is not a sequence of whole elements */
    public List<TlvElement> parse(byte[] data, int offset) {
        List<TlvElement> out = new ArrayList<>();
        // An offset at or past the end gives an empty list.
        int i = offset;
        while (i < data.length) {
            long tag = data[i] & 0xFF;
            if ((data[i++] & 0x1F) == 0x1F) {
                // Continuation bytes follow while bit 8 is set: 9F 02 gives tag 0x9F02, while 5A
                // stays a one-byte tag.
                do {
                    check(i < data.length);
                    tag = (tag << 8) | (data[i] & 0xFF);
                } while ((data[i++] & 0x80) != 0);
            }
            check(i < data.length);
            int length = data[i++] & 0xFF;
            // Lengths below 0x80 are the byte itself; 81 C8 reads 200 and 82 01 2C reads 300,
            // while 0x80 and forms above 0x82 are rejected.
            if (length > 0x80) {
                int n = length - 0x80;
                check(n <= 2 && i + n <= data.length);
                length = 0;
                for (int k = 0; k < n; k++) {
                    length = (length << 8) | (data[i++] & 0xFF);
                }
            } else {
                check(length != 0x80);
            }
            check(i + length <= data.length);
            out.add(new TlvElement(tag, Arrays.copyOfRange(data, i, i + length)));
            i += length;
        }
        return out;
    }

    public byte[] encode(List<TlvElement> elements) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (TlvElement e : elements) {
            byte[] tag = HexUtils.decode(e.getTag());
            int start = 0;
            // At least one byte is kept, so tag 0 is written as a single 00.
            while (start < tag.length - 1 && tag[start] == 0) {
                start++;
            }
            out.write(tag, start, tag.length - start);
            int length = e.getLength();
            // write takes the low eight bits, so a length of 300 comes out as 82 01 2C and 200 as
            // 81 C8.
            if (length >= 0x100) {
                out.write(0x82);
                out.write(length >> 8);
            } else if (length >= 0x80) {
                out.write(0x81);
            }
            out.write(length);
            out.write(e.getValue(), 0, length);
        }
        return out.toByteArray();
    }

    private static void check(boolean ok) {
        if (!ok) {
            throw new IllegalArgumentException("Malformed TLV data");
        }
    }
}
