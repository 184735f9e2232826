package org.valrivik.platform.android.io;

import com.microsoft.thrifty.protocol.BinaryProtocol;
import com.microsoft.thrifty.transport.Transport;

import java.lang.reflect.Field;

/**
 * Thrifty 1.0's BinaryProtocol has no public switch for the strict (versioned) message header that the server speaks.
 */
public class BinaryProtocolUtils {
    public static BinaryProtocol createStrict(Transport transport) {
        BinaryProtocol protocol = new BinaryProtocol(transport);
        try {
            for (String name : new String[]{"strictRead", "strictWrite"}) {
                Field field = BinaryProtocol.class.getDeclaredField(name);
                field.setAccessible(true);
                field.setBoolean(protocol, true);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return protocol;
    }
}
