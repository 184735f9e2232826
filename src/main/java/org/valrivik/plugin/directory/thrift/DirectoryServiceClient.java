/*
 * Implements the directory service as an asynchronous Thrift client. Each of the four service
 * methods wraps its request and callback in a MethodCall subclass and queues it on
 * AsyncClientBase, so no I/O happens on the calling thread. Each call object's send writes the
 * request as field 1 of an args struct. Its receive reads the reply struct and keeps field 0 as
 * the result. The name passed to MethodCall is the method name sent with the message, so it must
 * match the server's method, and a queued call's outcome, including a missing result, is delivered
 * through its callback.
 */
package org.valrivik.plugin.directory.thrift;

import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.ThriftException;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.MessageMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.service.AsyncClientBase;
import com.microsoft.thrifty.service.MethodCall;
import com.microsoft.thrifty.service.ServiceMethodCallback;
import com.microsoft.thrifty.service.TMessageType;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.Objects;

public class DirectoryServiceClient extends AsyncClientBase implements DirectoryService {
    /**
     * The protocol is the one channel that every queued call writes to and reads from; the
     * listener is handed to the base class unchanged.
     */
    public DirectoryServiceClient(Protocol protocol, AsyncClientBase.Listener listener) {
        super(protocol, listener);
    }

    @Override
    public void getDirectoryConfig(DirectoryConfigRequest request,
                                   ServiceMethodCallback<DirectoryConfigResponse> callback) {
        // A null request makes this constructor throw NullPointerException before anything is
        // queued, so that error reaches the caller's thread directly instead of the callback.
        GetDirectoryConfigCall call = new GetDirectoryConfigCall(request, callback);
        // enqueue returns at once; send and receive run later, and the response or error goes to
        // callback.
        this.enqueue(call);
    }

    @Override
    public void searchGenericDirectory(DirectorySearchRequest2 request,
                                       ServiceMethodCallback<DirectorySearchResponse2> callback) {
        // Same pattern as getDirectoryConfig; the call object carries the name
        // searchGenericDirectory.
        SearchGenericDirectoryCall call = new SearchGenericDirectoryCall(request, callback);
        this.enqueue(call);
    }

    @Override
    public void getPerson(DirectoryPersonRequest request,
                          ServiceMethodCallback<DirectoryPersonResponse> callback) {
        GetPersonCall call = new GetPersonCall(request, callback);
        this.enqueue(call);
    }

    @Override
    public void searchDirectory(DirectorySearchRequest request,
                                ServiceMethodCallback<DirectorySearchResponse> callback) {
        // Same pattern again, with the non-generic DirectorySearchRequest and
        // DirectorySearchResponse types.
        SearchDirectoryCall call = new SearchDirectoryCall(request, callback);
        this.enqueue(call);
    }

    /**
     * Call object for getDirectoryConfig; its request is final, so what send writes is fixed at
     * construction.
     */
    public static final class GetDirectoryConfigCall extends MethodCall<DirectoryConfigResponse> {
        public final DirectoryConfigRequest request;

        public GetDirectoryConfigCall(
                DirectoryConfigRequest request,
                ServiceMethodCallback<DirectoryConfigResponse> callback
        ) {
            // Java requires super to run first, so the null check comes after it;
            // TMessageType.CALL marks the message as a request that expects a reply.
            super("getDirectoryConfig", TMessageType.CALL, callback);

            Objects.requireNonNull(request, "request");

            this.request = request;
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            // The argument struct has exactly one field, the request under id 1 with type STRUCT,
            // which the server must decode under the same id.
            protocol.writeStructBegin("args");

            protocol.writeFieldBegin("request", 1, TType.STRUCT);
            DirectoryConfigRequest.ADAPTER.write(protocol, request);
            protocol.writeFieldEnd();

            // writeFieldStop ends the field list; without it the receiving side could not tell
            // where the args end.
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public DirectoryConfigResponse receive(Protocol protocol, MessageMetadata metadata)
                throws Exception {
            // The reply body is a result struct in which field 0 holds the success value.
            protocol.readStructBegin();

            // Stays null until a field 0 of struct type is read; if field 0 appears twice, the
            // later one wins.
            DirectoryConfigResponse _result = null;

            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                // STOP marks the end of the fields and has no matching field end, so the loop
                // exits before readFieldEnd.
                if (field.typeId == TType.STOP) {
                    break;
                }
    
                switch (field.fieldId) {
                    case 0: {
                        // A field 0 with an unexpected type is skipped rather than misread, which
                        // leaves _result null and ends in MISSING_RESULT.
                        if (field.typeId == TType.STRUCT) {
                            _result = DirectoryConfigResponse.ADAPTER.read(protocol);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
        
                        break;
                    }
                    default: {
                        // Any other field id is consumed by ProtocolUtil.skip and ignored, keeping
                        // the reader positioned at the next field header.
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                    }
                    }
                // Balances readFieldBegin for every field other than STOP.
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();

            // Example: a reply holding only field 3 of type i32 skips it, exits on STOP with
            // _result still null, and reaches the throw below.
            if (_result != null) {
                return _result;
            }

            // This exception is what the callback sees when the server sent no usable field 0.
            throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
        }
    }

    /**
     * Call object for searchGenericDirectory; send and receive follow the GetDirectoryConfigCall
     * layout, using the DirectorySearchRequest2 and DirectorySearchResponse2 adapters.
     */
    public static final class SearchGenericDirectoryCall
        extends MethodCall<DirectorySearchResponse2> {
        public final DirectorySearchRequest2 request;

        public SearchGenericDirectoryCall(
                DirectorySearchRequest2 request,
                ServiceMethodCallback<DirectorySearchResponse2> callback
        ) {
            super("searchGenericDirectory", TMessageType.CALL, callback);

            Objects.requireNonNull(request, "request");

            this.request = request;
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            protocol.writeStructBegin("args");

            protocol.writeFieldBegin("request", 1, TType.STRUCT);
            // The adapter writes the whole request struct nested inside field 1, including its own
            // STOP.
            DirectorySearchRequest2.ADAPTER.write(protocol, request);
            protocol.writeFieldEnd();

            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public DirectorySearchResponse2 receive(Protocol protocol, MessageMetadata metadata)
                throws Exception {
            protocol.readStructBegin();

            DirectorySearchResponse2 _result = null;

            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
    
                switch (field.fieldId) {
                    case 0: {
                        if (field.typeId == TType.STRUCT) {
                            // The adapter reads the nested struct through its own STOP before
                            // readFieldEnd runs for field 0.
                            _result = DirectorySearchResponse2.ADAPTER.read(protocol);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
        
                        break;
                    }
                    default: {
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                    }
                    }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();

            if (_result != null) {
                return _result;
            }

            throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
        }
    }

    /**
     * Call object for getPerson, with the same wire layout and the DirectoryPersonRequest and
     * DirectoryPersonResponse adapters.
     */
    public static final class GetPersonCall extends MethodCall<DirectoryPersonResponse> {
        public final DirectoryPersonRequest request;

        public GetPersonCall(
                DirectoryPersonRequest request,
                ServiceMethodCallback<DirectoryPersonResponse> callback
        ) {
            super("getPerson", TMessageType.CALL, callback);

            // A null request throws NullPointerException with the message request.
            Objects.requireNonNull(request, "request");

            this.request = request;
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            protocol.writeStructBegin("args");

            protocol.writeFieldBegin("request", 1, TType.STRUCT);
            DirectoryPersonRequest.ADAPTER.write(protocol, request);
            protocol.writeFieldEnd();

            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public DirectoryPersonResponse receive(Protocol protocol, MessageMetadata metadata)
                throws Exception {
            protocol.readStructBegin();

            DirectoryPersonResponse _result = null;

            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
    
                switch (field.fieldId) {
                    case 0: {
                        if (field.typeId == TType.STRUCT) {
                            _result = DirectoryPersonResponse.ADAPTER.read(protocol);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
        
                        break;
                    }
                    default: {
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                    }
                    }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();

            // A null result never reaches the callback as a success value; it becomes a
            // ThriftException instead.
            if (_result != null) {
                return _result;
            }

            throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
        }
    }

    /**
     * Call object for searchDirectory, with the same wire layout and the DirectorySearchRequest
     * and DirectorySearchResponse adapters.
     */
    public static final class SearchDirectoryCall extends MethodCall<DirectorySearchResponse> {
        public final DirectorySearchRequest request;

        public SearchDirectoryCall(
                DirectorySearchRequest request,
                ServiceMethodCallback<DirectorySearchResponse> callback
        ) {
            super("searchDirectory", TMessageType.CALL, callback);

            Objects.requireNonNull(request, "request");

            this.request = request;
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            protocol.writeStructBegin("args");

            protocol.writeFieldBegin("request", 1, TType.STRUCT);
            DirectorySearchRequest.ADAPTER.write(protocol, request);
            protocol.writeFieldEnd();

            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public DirectorySearchResponse receive(Protocol protocol, MessageMetadata metadata)
                throws Exception {
            protocol.readStructBegin();

            DirectorySearchResponse _result = null;

            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
    
                switch (field.fieldId) {
                    case 0: {
                        if (field.typeId == TType.STRUCT) {
                            _result = DirectorySearchResponse.ADAPTER.read(protocol);
                        } else {
                            // As in the other calls, a mistyped field 0 is skipped, so the method
                            // ends in MISSING_RESULT unless another field 0 of struct type
                            // follows.
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
        
                        break;
                    }
                    default: {
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                    }
                    }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();

            if (_result != null) {
                return _result;
            }

            // Reached whenever the loop saw no field 0 of type STRUCT, including an empty result
            // struct.
            throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
        }
    }
}
