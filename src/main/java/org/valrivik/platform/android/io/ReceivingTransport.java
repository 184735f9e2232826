/*
 * Lets a Thrift protocol read a reply from an InputStream: reads go straight to the stream, writes
 * are refused, and closing the transport closes the stream.
 */
package org.valrivik.platform.android.io;

import com.microsoft.thrifty.transport.Transport;

import java.io.IOException;
import java.io.InputStream;

/**
 * A read-only Thrift transport over a response body.
 */
public class ReceivingTransport extends Transport {
    private final InputStream in;

    public ReceivingTransport(InputStream in) {
        this.in = in;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        // Returns the stream's count, -1 at its end, and may read fewer bytes than asked.
        return in.read(buffer, offset, count);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        throw new UnsupportedOperationException("read-only transport");
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
