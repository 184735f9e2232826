// Stand-in for the campus server: the Thrift binary framing of its calls (one strict message per HTTP body).
package org.valrivik.stubs;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.protocol.BinaryProtocol;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.MessageMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.service.TMessageType;
import com.microsoft.thrifty.transport.BufferTransport;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okio.Buffer;

public final class ThriftCodec {
    private static final int VERSION_1 = 0x80010000;

    private ThriftCodec() {
    }

    public static BinaryProtocol reader(byte[] body) {
        return new BinaryProtocol(new BufferTransport(new Buffer().write(body)));
    }

    /** Reads the args struct: field i+1 with adapters[i], anything else skipped. */
    public static List<Object> readArgs(Protocol p, List<Adapter<?, ?>> adapters) throws IOException {
        return readStruct(p, adapters, 1);
    }

    private static List<Object> readStruct(Protocol p, List<Adapter<?, ?>> adapters, int firstId) throws IOException {
        List<Object> args = new ArrayList<>(Collections.nCopies(adapters.size(), null));
        p.readStructBegin();
        while (true) {
            FieldMetadata field = p.readFieldBegin();
            if (field.typeId == TType.STOP) {
                break;
            }
            int i = field.fieldId - firstId;
            if (i >= 0 && i < adapters.size() && field.typeId == TType.STRUCT) {
                args.set(i, adapters.get(i).read(p));
            } else {
                ProtocolUtil.skip(p, field.typeId);
            }
            p.readFieldEnd();
        }
        p.readStructEnd();
        return args;
    }

    /** A REPLY message whose result struct holds {@code result} as field 0 ("success"). */
    @SuppressWarnings("unchecked")
    public static byte[] reply(String name, int seqId, Adapter<?, ?> adapter, Object result) throws IOException {
        Buffer buffer = new Buffer();
        BinaryProtocol p = new BinaryProtocol(new BufferTransport(buffer));
        writeMessageBegin(p, name, TMessageType.REPLY, seqId);
        p.writeStructBegin("result");
        p.writeFieldBegin("success", 0, TType.STRUCT);
        ((Adapter<Object, ?>) adapter).write(p, result);
        p.writeFieldEnd();
        p.writeFieldStop();
        p.writeStructEnd();
        p.writeMessageEnd();
        return buffer.readByteArray();
    }

    /** A CALL message with {@code request} as field 1 of the args struct, as the generated XCall.send writes it. */
    public static <T> byte[] call(String name, Adapter<T, ?> adapter, T request) throws IOException {
        Buffer buffer = new Buffer();
        BinaryProtocol p = new BinaryProtocol(new BufferTransport(buffer));
        writeMessageBegin(p, name, TMessageType.CALL, 0);
        p.writeStructBegin("args");
        p.writeFieldBegin("request", 1, TType.STRUCT);
        adapter.write(p, request);
        p.writeFieldEnd();
        p.writeFieldStop();
        p.writeStructEnd();
        p.writeMessageEnd();
        return buffer.readByteArray();
    }

    /** Reads the success field of a REPLY message, as the generated XCall.receive does. */
    public static <T> T readReply(byte[] body, Adapter<T, ?> adapter) throws IOException {
        BinaryProtocol p = reader(body);
        MessageMetadata message = p.readMessageBegin();
        if (message.type != TMessageType.REPLY) {
            throw new IOException("Not a reply: " + message.type);
        }
        List<Object> result = readStruct(p, Collections.singletonList(adapter), 0);
        p.readMessageEnd();
        @SuppressWarnings("unchecked")
        T t = (T) result.get(0);
        return t;
    }

    /** BinaryProtocol writes the old unversioned header unless strictWrite is set, which it cannot be from outside. */
    private static void writeMessageBegin(BinaryProtocol p, String name, byte type, int seqId) throws IOException {
        p.writeI32(VERSION_1 | (type & 0xff));
        p.writeString(name);
        p.writeI32(seqId);
    }
}
