/*
 * Serializes one Thrifty MethodCall as an HTTP request body, writing a strict binary-protocol
 * message straight into OkHttp's sink. The call's name, message type and send and receive methods
 * are reached by reflection with setAccessible. writeMessage and invokeReceive take any Protocol,
 * so they also serve to write messages elsewhere and to read a reply.
 */
package org.valrivik.platform.android.io;

import com.microsoft.thrifty.protocol.MessageMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.service.MethodCall;
import com.microsoft.thrifty.transport.Transport;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * The body of a Thrift call: one binary-protocol CALL message, written by the generated MethodCall.
 */
public class ThriftRequestBody<T> extends RequestBody {
    public static final MediaType THRIFT = MediaType.parse("application/x-thrift");

    private final MethodCall<T> methodCall;
    private final int seqId;

    public ThriftRequestBody(MethodCall<T> methodCall, int seqId) {
        this.methodCall = methodCall;
        this.seqId = seqId;
    }

    @Override
    public MediaType contentType() {
        return THRIFT;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Each writeTo builds a fresh protocol over a write-only transport that forwards bytes to
        // the sink; contentLength keeps RequestBody's default of -1, so the length is not known in
        // advance.
        writeMessage(methodCall, seqId, BinaryProtocolUtils.createStrict(new Transport() {
            @Override
            public int read(byte[] buffer, int offset, int count) {
                throw new UnsupportedOperationException("write-only transport");
            }

            @Override
            public void write(byte[] buffer, int offset, int count) throws IOException {
                sink.write(buffer, offset, count);
            }

            @Override
            public void flush() throws IOException {
                sink.flush();
            }

            // The sink belongs to OkHttp, so closing the transport leaves it open.
            @Override
            public void close() {
            }
        }));
    }

    public static void writeMessage(MethodCall<?> methodCall, int seqId, Protocol protocol) throws IOException {
        // The header carries the call's name, its callTypeId field as message type and the seqId
        // given to this body; send then writes the arguments between begin and end.
        protocol.writeMessageBegin(getMethodName(methodCall), getField(methodCall, "callTypeId"), seqId);
        invoke(methodCall, "send", new Class<?>[]{Protocol.class}, protocol);
        protocol.writeMessageEnd();
        // Flushing goes through the transport to the sink, so the whole message is handed on
        // before writeTo returns.
        protocol.flush();
    }

    public static String getMethodName(MethodCall<?> methodCall) {
        return getField(methodCall, "name");
    }

    public static Object invokeReceive(MethodCall<?> methodCall, Protocol protocol, MessageMetadata metadata) throws Exception {
        return invoke(methodCall, "receive", new Class<?>[]{Protocol.class, MessageMetadata.class}, protocol, metadata);
    }

    private static <V> V getField(MethodCall<?> methodCall, String name) {
        try {
            // Looked up on MethodCall itself, so the field must be declared by that base class; a
            // V that does not match the stored value fails with ClassCastException at the caller.
            Field field = MethodCall.class.getDeclaredField(name);
            field.setAccessible(true);
            return (V) field.get(methodCall);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object invoke(MethodCall<?> methodCall, String name, Class<?>[] types, Object... args) throws IOException {
        try {
            // getDeclaredMethod finds only methods declared by the concrete generated class, not
            // inherited ones.
            Method method = methodCall.getClass().getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(methodCall, args);
        } catch (InvocationTargetException e) {
            // Failures inside send or receive come out as IOException, unwrapped when they already
            // are one; a missing field or method is an IllegalStateException instead.
            if (e.getCause() instanceof IOException) {
                throw (IOException) e.getCause();
            }
            throw new IOException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
