/*
 * Turns Serializable objects into byte arrays or Base64 strings through standard Java object
 * streams, and back again.
 */
package org.valrivik.platform.android.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Miscellaneous Java serialization utils.
 */
public class SerializationUtils {
    public static <T extends Serializable> byte[] serialize(T object) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(baos);
        out.writeObject(object);
        // Flushes the object stream's internal buffer so that toByteArray sees all the written
        // data.
        out.flush();
        return baos.toByteArray();
    }

    public static <T extends Serializable> T deserialize(byte[] data) throws IOException {
        try {
            ByteArrayInputStream bias = new ByteArrayInputStream(data);
            ObjectInputStream ois = new ObjectInputStream(bias);
            // The cast is unchecked, so a wrong target type fails only where the result is used.
            return (T)ois.readObject();
        } catch (ClassNotFoundException e) {
            // Wrapped so that callers handle a single checked exception type.
            throw new IOException(e);
        }
    }

    public static <T extends Serializable> String serializeToBase64(T object) throws IOException {
        // null maps to null in both directions.
        if (object == null) {
            return null;
        }
        // Base64.DEFAULT inserts line breaks, and the decode below accepts them.
        return Base64.encodeToString(serialize(object), Base64.DEFAULT);
    }

    public static <T extends Serializable> T deserializeFromBase64(String base64) throws IOException {
        if (base64 == null) {
            return null;
        }
        return deserialize(Base64.decode(base64, Base64.DEFAULT));
    }
}
