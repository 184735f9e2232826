package org.valrivik.platform.android.io;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.protocol.BinaryProtocol;
import com.microsoft.thrifty.transport.BufferTransport;

import java.io.IOException;

import okio.Buffer;

import timber.log.Timber;

/**
 * Turns a Thrift struct into bytes (binary protocol) and back, for the disk cache, the storages and Bundles.
 */
public class ThriftySerializer<T> {
    private final Adapter<T, ? extends StructBuilder<T>> adapter;

    public ThriftySerializer(Adapter<T, ? extends StructBuilder<T>> adapter) {
        this.adapter = adapter;
    }

    public byte[] toByteArray(T object) {
        BufferTransport transport = new BufferTransport();
        try {
            adapter.write(new BinaryProtocol(transport), object);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return transport.b.readByteArray();
    }

    /**
     * @return the object, or null if the bytes are missing or do not hold one
     */
    public T fromByteArray(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            return adapter.read(new BinaryProtocol(new BufferTransport(new Buffer().write(bytes))));
        } catch (Exception e) {
            Timber.e(e, "Could not read a serialized object");
            return null;
        }
    }
}
