/*
 * Implements the print service as an asynchronous Thrift client over one Protocol. Each public
 * method wraps its request and callback in a MethodCall subclass and enqueues it on
 * AsyncClientBase, which later calls send to write the arguments and receive to parse the reply,
 * and then reports the result or error through the callback. Every send writes an args struct
 * holding the request as field 1, or no fields when the method takes none. Every receive accepts
 * only a struct in field 0 as the success value and otherwise throws MISSING_RESULT.
 */
package org.valrivik.plugin.cloudprint.thrift;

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

public class CloudPrintServiceClient extends AsyncClientBase implements CloudPrintService {

    /**
     * All calls enqueued on this client share this one protocol.
     */
    public CloudPrintServiceClient(Protocol protocol, Listener listener) {
        super(protocol, listener);
    }

    @Override
    public void getAvailableConfig(CloudPrintAvailableConfigRequest request, ServiceMethodCallback<CloudPrintAvailableConfigResponse> callback) {
        // The call object is constructed here on the caller's thread, so a null request fails
        // before anything is queued; the response arrives later through callback.
        enqueue(new GetAvailableConfigCall(request, callback));
    }

    @Override
    public void printDocument(PrintDocumentRequest request, ServiceMethodCallback<PrintDocumentResponse> callback) {
        enqueue(new PrintDocumentCall(request, callback));
    }

    @Override
    public void printPreview(PrintDocumentRequest request, ServiceMethodCallback<PrintPreviewDocumentResponse> callback) {
        enqueue(new PrintPreviewCall(request, callback));
    }

    @Override
    public void getAccountBalance(ServiceMethodCallback<PrintAccountBalanceResponse> callback) {
        // Only the callback is needed, so nothing is checked before the call is queued.
        enqueue(new GetAccountBalanceCall(callback));
    }

    @Override
    public void rechargeAccount(PrintAccountTransferRequest request, ServiceMethodCallback<PrintAccountTransferResponse> callback) {
        enqueue(new RechargeAccountCall(request, callback));
    }

    @Override
    public void getPrintJobs(ServiceMethodCallback<PrintJobsResponse> callback) {
        enqueue(new GetPrintJobsCall(callback));
    }

    /**
     * Carries one getAvailableConfig invocation. The name passed to super becomes the message
     * name, and CALL marks a message that expects a reply.
     */
    public static final class GetAvailableConfigCall extends MethodCall<CloudPrintAvailableConfigResponse> {
        public final CloudPrintAvailableConfigRequest request;

        public GetAvailableConfigCall(CloudPrintAvailableConfigRequest request, ServiceMethodCallback<CloudPrintAvailableConfigResponse> callback) {
            super("getAvailableConfig", TMessageType.CALL, callback);
            // Checked at construction so the failure reaches the caller directly instead of
            // surfacing later during send.
            this.request = Objects.requireNonNull(request, "request");
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            // The argument struct holds the request in field 1, encoded by the request type's own
            // adapter, followed by a stop marker.
            protocol.writeStructBegin("args");
            protocol.writeFieldBegin("request", 1, TType.STRUCT);
            CloudPrintAvailableConfigRequest.ADAPTER.write(protocol, request);
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public CloudPrintAvailableConfigResponse receive(Protocol protocol, MessageMetadata metadata) throws Exception {
            // Scans the reply struct until STOP. Only field 0 with struct type is taken as the
            // result; any other field, or field 0 with another type, is skipped so reading stays
            // aligned.
            protocol.readStructBegin();
            CloudPrintAvailableConfigResponse _result = null;
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 0:
                        if (field.typeId == TType.STRUCT) {
                            _result = CloudPrintAvailableConfigResponse.ADAPTER.read(protocol);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    default:
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            // Reached when the reply had no usable field 0, for example a struct carrying only
            // field 1. The exception goes to the callback instead of a null result.
            if (_result == null) {
              throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
            }
            return _result;
        }
    }

    /**
     * Same shape as GetAvailableConfigCall, with the printDocument message name and
     * PrintDocumentResponse as the result type.
     */
    public static final class PrintDocumentCall extends MethodCall<PrintDocumentResponse> {
        public final PrintDocumentRequest request;

        public PrintDocumentCall(PrintDocumentRequest request, ServiceMethodCallback<PrintDocumentResponse> callback) {
            super("printDocument", TMessageType.CALL, callback);
            this.request = Objects.requireNonNull(request, "request");
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            protocol.writeStructBegin("args");
            protocol.writeFieldBegin("request", 1, TType.STRUCT);
            PrintDocumentRequest.ADAPTER.write(protocol, request);
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public PrintDocumentResponse receive(Protocol protocol, MessageMetadata metadata) throws Exception {
            protocol.readStructBegin();
            PrintDocumentResponse _result = null;
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 0:
                        if (field.typeId == TType.STRUCT) {
                            _result = PrintDocumentResponse.ADAPTER.read(protocol);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    default:
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            // An empty reply struct also ends here, because _result starts as null and nothing
            // sets it.
            if (_result == null) {
              throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
            }
            return _result;
        }
    }

    /**
     * Sends the same PrintDocumentRequest encoding as PrintDocumentCall; only the message name and
     * the response type read back differ.
     */
    public static final class PrintPreviewCall extends MethodCall<PrintPreviewDocumentResponse> {
        public final PrintDocumentRequest request;

        public PrintPreviewCall(PrintDocumentRequest request, ServiceMethodCallback<PrintPreviewDocumentResponse> callback) {
            super("printPreview", TMessageType.CALL, callback);
            this.request = Objects.requireNonNull(request, "request");
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            protocol.writeStructBegin("args");
            protocol.writeFieldBegin("request", 1, TType.STRUCT);
            PrintDocumentRequest.ADAPTER.write(protocol, request);
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public PrintPreviewDocumentResponse receive(Protocol protocol, MessageMetadata metadata) throws Exception {
            protocol.readStructBegin();
            PrintPreviewDocumentResponse _result = null;
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 0:
                        if (field.typeId == TType.STRUCT) {
                            _result = PrintPreviewDocumentResponse.ADAPTER.read(protocol);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    default:
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            if (_result == null) {
              throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
            }
            return _result;
        }
    }

    /**
     * Takes no request, so there is no field to check at construction or to write.
     */
    public static final class GetAccountBalanceCall extends MethodCall<PrintAccountBalanceResponse> {
        public GetAccountBalanceCall(ServiceMethodCallback<PrintAccountBalanceResponse> callback) {
            super("getAccountBalance", TMessageType.CALL, callback);
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            // An args struct is still sent even with no fields, just a stop marker, so the reply
            // is parsed the same way.
            protocol.writeStructBegin("args");
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public PrintAccountBalanceResponse receive(Protocol protocol, MessageMetadata metadata) throws Exception {
            protocol.readStructBegin();
            PrintAccountBalanceResponse _result = null;
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 0:
                        if (field.typeId == TType.STRUCT) {
                            _result = PrintAccountBalanceResponse.ADAPTER.read(protocol);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    default:
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            if (_result == null) {
              throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
            }
            return _result;
        }
    }

    /**
     * Sends a PrintAccountTransferRequest as field 1 of the rechargeAccount arguments.
     */
    public static final class RechargeAccountCall extends MethodCall<PrintAccountTransferResponse> {
        public final PrintAccountTransferRequest request;

        public RechargeAccountCall(PrintAccountTransferRequest request, ServiceMethodCallback<PrintAccountTransferResponse> callback) {
            super("rechargeAccount", TMessageType.CALL, callback);
            this.request = Objects.requireNonNull(request, "request");
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            protocol.writeStructBegin("args");
            protocol.writeFieldBegin("request", 1, TType.STRUCT);
            PrintAccountTransferRequest.ADAPTER.write(protocol, request);
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public PrintAccountTransferResponse receive(Protocol protocol, MessageMetadata metadata) throws Exception {
            protocol.readStructBegin();
            PrintAccountTransferResponse _result = null;
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 0:
                        if (field.typeId == TType.STRUCT) {
                            // If the reply repeats field 0, the later value replaces the earlier
                            // one.
                            _result = PrintAccountTransferResponse.ADAPTER.read(protocol);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    default:
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            if (_result == null) {
              throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
            }
            return _result;
        }
    }

    /**
     * Like GetAccountBalanceCall, it sends empty arguments and expects a PrintJobsResponse struct
     * in field 0.
     */
    public static final class GetPrintJobsCall extends MethodCall<PrintJobsResponse> {
        public GetPrintJobsCall(ServiceMethodCallback<PrintJobsResponse> callback) {
            super("getPrintJobs", TMessageType.CALL, callback);
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            protocol.writeStructBegin("args");
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public PrintJobsResponse receive(Protocol protocol, MessageMetadata metadata) throws Exception {
            protocol.readStructBegin();
            PrintJobsResponse _result = null;
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 0:
                        if (field.typeId == TType.STRUCT) {
                            _result = PrintJobsResponse.ADAPTER.read(protocol);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    default:
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            // Same missing-result rule as every other call: with no field 0 struct, the callback
            // gets an exception rather than a null response.
            if (_result == null) {
              throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
            }
            return _result;
        }
    }
}
