/*
 * Implements the Camipro service as an asynchronous Thrift client. Each public method wraps its
 * arguments and callback in a nested MethodCall subclass and hands it to the base class queue,
 * then returns at once. The base class later calls that object's send to write the arguments and
 * its receive to parse the reply on the protocol given to the constructor. Each send writes an
 * "args" struct that is either empty or holds one request struct as field 1. Each receive scans
 * the reply struct for field 0, which holds the result.
 */
package org.valrivik.plugin.camipro.thrift;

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

/**
 * The Camipro service.
 * <p>
 * Message type 1 is a call; field type 12 is a struct and 0 marks the end of a struct.
 */
@SuppressWarnings("all")
public class CamiproServiceClient extends AsyncClientBase implements CamiproService {
    /**
     * The base class keeps the protocol and listener; every call enqueued below is written and
     * read through this one protocol, so all methods of one client share its transport and its
     * queue.
     */
    public CamiproServiceClient(Protocol protocol, AsyncClientBase.Listener listener) {
        super(protocol, listener);
    }

    @Override
    public void getBalanceAndTransactions(ServiceMethodCallback<BalanceAndTransactions> callback) {
        // Takes no request, so the call object needs only the callback; the balance result comes
        // back only through the callback, never as a return value.
        enqueue(new GetBalanceAndTransactionsCall(callback));
    }

    @Override
    public void getStatsAndLoadingInfo(ServiceMethodCallback<StatsAndLoadingInfo> callback) {
        // Same shape as the balance call: no arguments, so the matching call class writes an empty
        // args struct.
        enqueue(new GetStatsAndLoadingInfoCall(callback));
    }

    @Override
    public void sendLoadingInfoByEmail2(CamiproInfoEmailRequest request, ServiceMethodCallback<CamiproInfoEmailResponse> callback) {
        // A null request makes the call constructor throw NullPointerException here, in the
        // caller's thread, so nothing is queued for it.
        enqueue(new SendLoadingInfoByEmail2Call(request, callback));
    }

    @Override
    public void sendLoadingInfoByEmail(ServiceMethodCallback<SendMailResult> callback) {
        // The older, argument-free variant of the email call; it answers with SendMailResult,
        // while the numbered variant above takes a request and answers with
        // CamiproInfoEmailResponse.
        enqueue(new SendLoadingInfoByEmailCall(callback));
    }

    @Override
    public void getCamiproSettings(ServiceMethodCallback<CamiproSettingsResponse> callback) {
        // Read and write of settings share CamiproSettingsResponse as the reply type; only the
        // write form carries a request.
        enqueue(new GetCamiproSettingsCall(callback));
    }

    @Override
    public void setCamiproSettings(CamiproSettingsRequest request, ServiceMethodCallback<CamiproSettingsResponse> callback) {
        // The request is checked for null when the call object is built, before enqueue runs.
        enqueue(new SetCamiproSettingsCall(request, callback));
    }

    @Override
    public void getCamiproAccount(CamiproAccountRequest request, ServiceMethodCallback<CamiproAccountReply> callback) {
        // The account lookup takes a request struct, which is sent as field 1 of the args struct.
        enqueue(new GetCamiproAccountCall(request, callback));
    }

    @Override
    public void getCamiproCards(ServiceMethodCallback<CamiproCardReply> callback) {
        // Lists cards with no arguments; the reply is parsed into CamiproCardReply.
        enqueue(new GetCamiproCardsCall(callback));
    }

    @Override
    public void blockCamiproCard(CamiproBlockRequest request, ServiceMethodCallback<CamiproBlockReply> callback) {
        // Block and unblock take the same request type and return the same reply type; the only
        // difference on the wire is the method name each call class passes to the base class.
        enqueue(new BlockCamiproCardCall(request, callback));
    }

    @Override
    public void unblockCamiproCard(CamiproBlockRequest request, ServiceMethodCallback<CamiproBlockReply> callback) {
        // Shares CamiproBlockRequest with the block call, so the same request object can be sent
        // to either method.
        enqueue(new UnblockCamiproCardCall(request, callback));
    }

    @Override
    public void rechargeCamiproAccount(CamiproRechargeRequest request, ServiceMethodCallback<CamiproRechargeReply> callback) {
        // The recharge request is written by its own adapter inside the args struct; a null
        // request fails before enqueue.
        enqueue(new RechargeCamiproAccountCall(request, callback));
    }

    @Override
    public void transferCamiproCredits(CamiproTransferRequest request, ServiceMethodCallback<CamiproTransferReply> callback) {
        // Like every other method here, returns before any network work; failures of send or
        // receive are reported later rather than thrown from this method.
        enqueue(new TransferCamiproCreditsCall(request, callback));
    }

    /**
     * One pending transferCamiproCredits invocation. The name given to the base class goes into
     * the message header, and the server picks the handler by it, so it must match the service
     * definition exactly.
     */
    public static final class TransferCamiproCreditsCall extends MethodCall<CamiproTransferReply> {
        /**
         * Kept final and public so the request stays fixed between enqueue and the later send.
         */
        public final CamiproTransferRequest request;

        public TransferCamiproCreditsCall(
            CamiproTransferRequest request,
            ServiceMethodCallback<CamiproTransferReply> callback) {
            super("transferCamiproCredits", TMessageType.CALL, callback);
            // Failing fast here keeps a null from reaching send, where the adapter would otherwise
            // be asked to write a missing struct during the background exchange.
            this.request = Objects.requireNonNull(request, "request");
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            // The struct name is metadata; compact and binary protocols do not put it on the wire,
            // so what the server matches is the field id and type written next.
            protocol.writeStructBegin("args");
            // Field id 1 with STRUCT type is what the server's argument reader looks for; changing
            // the id or type would make the server skip the request as an unknown field.
            protocol.writeFieldBegin("request", 1, TType.STRUCT);
            // The adapter writes the nested request's own fields and their stop marker, so only
            // the outer field and struct need closing here.
            CamiproTransferRequest.ADAPTER.write(protocol, request);
            protocol.writeFieldEnd();
            // Ends the args struct; without the stop marker the server would go on reading past
            // the arguments into whatever bytes follow.
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public CamiproTransferReply receive(Protocol protocol, MessageMetadata metadata) throws Exception {
            protocol.readStructBegin();
            // Stays null until a field 0 of struct type is read, which is how the check after the
            // loop tells a missing result apart.
            CamiproTransferReply result = null;
            while (true) {
                FieldMetadata fieldMetadata = protocol.readFieldBegin();
                // The stop marker is the only exit from the loop; every other field is either read
                // or skipped before the next one is looked at.
                if (fieldMetadata.typeId == TType.STOP) {
                    break;
                }
                // Field 0 carries the success value of a Thrift reply; any other id is treated as
                // unknown and skipped.
                switch (fieldMetadata.fieldId) {
                    case 0: {
                        // Checking the wire type first keeps the stream aligned: reading a struct
                        // where, say, an I32 was sent would consume the wrong number of bytes and
                        // corrupt every later field.
                        if (fieldMetadata.typeId == TType.STRUCT) {
                            result = CamiproTransferReply.ADAPTER.read(protocol);
                        } else {
                            // Skipping consumes exactly one value of the announced type, nested
                            // containers included, so the loop resumes at the next field header.
                            ProtocolUtil.skip(protocol, fieldMetadata.typeId);
                        }
                        break;
                    }
                    default: {
                        // Unknown ids are skipped, not rejected, so a reply carrying extra fields
                        // still parses. If field 0 appears twice, the later one replaces the
                        // earlier.
                        ProtocolUtil.skip(protocol, fieldMetadata.typeId);
                        break;
                    }
                }
                // Called for every field, read or skipped, so protocols that track field state
                // stay in step.
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            if (result == null) {
                // Trace: a reply of only {5: I32} skips field 5, hits stop, leaves result null and
                // lands here; an empty reply does the same. So receive never returns null.
                throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
            }
            return result;
        }
    }

    /**
     * Recharge call: same layout as the transfer call, one request struct as field 1 and a struct
     * result in field 0, with rechargeCamiproAccount as the method name.
     */
    public static final class RechargeCamiproAccountCall extends MethodCall<CamiproRechargeReply> {
        public final CamiproRechargeRequest request;

        public RechargeCamiproAccountCall(
            CamiproRechargeRequest request,
            ServiceMethodCallback<CamiproRechargeReply> callback) {
            super("rechargeCamiproAccount", TMessageType.CALL, callback);
            // Null check at construction, so a bad argument surfaces to the caller of
            // rechargeCamiproAccount and not inside the queued exchange.
            this.request = Objects.requireNonNull(request, "request");
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            protocol.writeStructBegin("args");
            // Field id 1 must agree with the server's argument definition for this method.
            protocol.writeFieldBegin("request", 1, TType.STRUCT);
            CamiproRechargeRequest.ADAPTER.write(protocol, request);
            protocol.writeFieldEnd();
            // Closes the args struct after the single request field.
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public CamiproRechargeReply receive(Protocol protocol, MessageMetadata metadata) throws Exception {
            protocol.readStructBegin();
            CamiproRechargeReply result = null;
            while (true) {
                FieldMetadata fieldMetadata = protocol.readFieldBegin();
                if (fieldMetadata.typeId == TType.STOP) {
                    break;
                }
                switch (fieldMetadata.fieldId) {
                    case 0: {
                        // A field 0 whose wire type is not STRUCT is skipped, and then the result
                        // stays null unless a later field 0 is a struct.
                        if (fieldMetadata.typeId == TType.STRUCT) {
                            result = CamiproRechargeReply.ADAPTER.read(protocol);
                        } else {
                            ProtocolUtil.skip(protocol, fieldMetadata.typeId);
                        }
                        break;
                    }
                    default: {
                        ProtocolUtil.skip(protocol, fieldMetadata.typeId);
                        break;
                    }
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            if (result == null) {
                // Thrown when the reply holds no struct in field 0, so the recharge callback never
                // sees a null reply as success.
                throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
            }
            return result;
        }
    }

    /**
     * Unblock call; identical to the block call below except for the method name written into the
     * message header.
     */
    public static final class UnblockCamiproCardCall extends MethodCall<CamiproBlockReply> {
        public final CamiproBlockRequest request;

        public UnblockCamiproCardCall(
            CamiproBlockRequest request,
            ServiceMethodCallback<CamiproBlockReply> callback) {
            super("unblockCamiproCard", TMessageType.CALL, callback);
            // Rejects null before the call object can be queued.
            this.request = Objects.requireNonNull(request, "request");
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            protocol.writeStructBegin("args");
            // Writes the shared block request under field 1, the same id the block call uses.
            protocol.writeFieldBegin("request", 1, TType.STRUCT);
            CamiproBlockRequest.ADAPTER.write(protocol, request);
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public CamiproBlockReply receive(Protocol protocol, MessageMetadata metadata) throws Exception {
            protocol.readStructBegin();
            CamiproBlockReply result = null;
            while (true) {
                FieldMetadata fieldMetadata = protocol.readFieldBegin();
                if (fieldMetadata.typeId == TType.STOP) {
                    break;
                }
                switch (fieldMetadata.fieldId) {
                    case 0: {
                        if (fieldMetadata.typeId == TType.STRUCT) {
                            // Parses the same reply type as the block call; which action the
                            // server performed is known only from which call object this is.
                            result = CamiproBlockReply.ADAPTER.read(protocol);
                        } else {
                            ProtocolUtil.skip(protocol, fieldMetadata.typeId);
                        }
                        break;
                    }
                    default: {
                        ProtocolUtil.skip(protocol, fieldMetadata.typeId);
                        break;
                    }
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            if (result == null) {
                // No struct in field 0 means no result, reported as MISSING_RESULT.
                throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
            }
            return result;
        }
    }

    /**
     * Block call: sends a CamiproBlockRequest as field 1 and expects a CamiproBlockReply in field
     * 0.
     */
    public static final class BlockCamiproCardCall extends MethodCall<CamiproBlockReply> {
        public final CamiproBlockRequest request;

        public BlockCamiproCardCall(
            CamiproBlockRequest request,
            ServiceMethodCallback<CamiproBlockReply> callback) {
            super("blockCamiproCard", TMessageType.CALL, callback);
            // Fails fast on a null request, as the other request-carrying calls do.
            this.request = Objects.requireNonNull(request, "request");
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            protocol.writeStructBegin("args");
            protocol.writeFieldBegin("request", 1, TType.STRUCT);
            CamiproBlockRequest.ADAPTER.write(protocol, request);
            protocol.writeFieldEnd();
            // Stop marker after the single argument field closes the args struct.
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public CamiproBlockReply receive(Protocol protocol, MessageMetadata metadata) throws Exception {
            protocol.readStructBegin();
            CamiproBlockReply result = null;
            while (true) {
                FieldMetadata fieldMetadata = protocol.readFieldBegin();
                if (fieldMetadata.typeId == TType.STOP) {
                    break;
                }
                switch (fieldMetadata.fieldId) {
                    case 0: {
                        if (fieldMetadata.typeId == TType.STRUCT) {
                            // Only field 0 of struct type is decoded; all other fields are
                            // consumed by skip.
                            result = CamiproBlockReply.ADAPTER.read(protocol);
                        } else {
                            ProtocolUtil.skip(protocol, fieldMetadata.typeId);
                        }
                        break;
                    }
                    default: {
                        ProtocolUtil.skip(protocol, fieldMetadata.typeId);
                        break;
                    }
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            if (result == null) {
                // Reached when the loop ended without a struct in field 0.
                throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
            }
            return result;
        }
    }

    /**
     * Card-list call with no arguments, so it has no request field and its constructor takes only
     * the callback.
     */
    public static final class GetCamiproCardsCall extends MethodCall<CamiproCardReply> {
        public GetCamiproCardsCall(
            ServiceMethodCallback<CamiproCardReply> callback) {
            super("getCamiproCards", TMessageType.CALL, callback);
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            // With no arguments the args struct is just an opening and a stop marker; the stop is
            // still required so the server knows the empty argument list has ended.
            protocol.writeStructBegin("args");
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public CamiproCardReply receive(Protocol protocol, MessageMetadata metadata) throws Exception {
            protocol.readStructBegin();
            CamiproCardReply result = null;
            while (true) {
                FieldMetadata fieldMetadata = protocol.readFieldBegin();
                if (fieldMetadata.typeId == TType.STOP) {
                    break;
                }
                switch (fieldMetadata.fieldId) {
                    case 0: {
                        if (fieldMetadata.typeId == TType.STRUCT) {
                            // The card reply is decoded by its adapter from field 0.
                            result = CamiproCardReply.ADAPTER.read(protocol);
                        } else {
                            ProtocolUtil.skip(protocol, fieldMetadata.typeId);
                        }
                        break;
                    }
                    default: {
                        ProtocolUtil.skip(protocol, fieldMetadata.typeId);
                        break;
                    }
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            if (result == null) {
                // An empty reply struct from the server lands here, since the loop sees stop
                // first.
                throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
            }
            return result;
        }
    }

    /**
     * Account lookup call carrying a CamiproAccountRequest as field 1.
     */
    public static final class GetCamiproAccountCall extends MethodCall<CamiproAccountReply> {
        public final CamiproAccountRequest request;

        public GetCamiproAccountCall(
            CamiproAccountRequest request,
            ServiceMethodCallback<CamiproAccountReply> callback) {
            super("getCamiproAccount", TMessageType.CALL, callback);
            // Null check before queueing, as for every call that carries a request.
            this.request = Objects.requireNonNull(request, "request");
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            protocol.writeStructBegin("args");
            protocol.writeFieldBegin("request", 1, TType.STRUCT);
            // The adapter writes all of the request's own fields, ending with its own stop marker.
            CamiproAccountRequest.ADAPTER.write(protocol, request);
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public CamiproAccountReply receive(Protocol protocol, MessageMetadata metadata) throws Exception {
            protocol.readStructBegin();
            CamiproAccountReply result = null;
            while (true) {
                FieldMetadata fieldMetadata = protocol.readFieldBegin();
                if (fieldMetadata.typeId == TType.STOP) {
                    break;
                }
                switch (fieldMetadata.fieldId) {
                    case 0: {
                        if (fieldMetadata.typeId == TType.STRUCT) {
                            // Field 0 of struct type becomes the account reply; a second such
                            // field would replace it.
                            result = CamiproAccountReply.ADAPTER.read(protocol);
                        } else {
                            ProtocolUtil.skip(protocol, fieldMetadata.typeId);
                        }
                        break;
                    }
                    default: {
                        ProtocolUtil.skip(protocol, fieldMetadata.typeId);
                        break;
                    }
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            if (result == null) {
                // A reply with no usable field 0 ends with MISSING_RESULT.
                throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
            }
            return result;
        }
    }

    /**
     * Settings write call: sends CamiproSettingsRequest as field 1 and reads the same response
     * type the settings read call uses.
     */
    public static final class SetCamiproSettingsCall extends MethodCall<CamiproSettingsResponse> {
        public final CamiproSettingsRequest request;

        public SetCamiproSettingsCall(
            CamiproSettingsRequest request,
            ServiceMethodCallback<CamiproSettingsResponse> callback) {
            super("setCamiproSettings", TMessageType.CALL, callback);
            // The request is required; a null throws NullPointerException before enqueue.
            this.request = Objects.requireNonNull(request, "request");
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            protocol.writeStructBegin("args");
            protocol.writeFieldBegin("request", 1, TType.STRUCT);
            // Written as a nested struct under field 1.
            CamiproSettingsRequest.ADAPTER.write(protocol, request);
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public CamiproSettingsResponse receive(Protocol protocol, MessageMetadata metadata) throws Exception {
            protocol.readStructBegin();
            CamiproSettingsResponse result = null;
            while (true) {
                FieldMetadata fieldMetadata = protocol.readFieldBegin();
                if (fieldMetadata.typeId == TType.STOP) {
                    break;
                }
                switch (fieldMetadata.fieldId) {
                    case 0: {
                        if (fieldMetadata.typeId == TType.STRUCT) {
                            // Decodes the settings response from field 0; fields with other ids
                            // are skipped.
                            result = CamiproSettingsResponse.ADAPTER.read(protocol);
                        } else {
                            ProtocolUtil.skip(protocol, fieldMetadata.typeId);
                        }
                        break;
                    }
                    default: {
                        ProtocolUtil.skip(protocol, fieldMetadata.typeId);
                        break;
                    }
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            if (result == null) {
                // Missing field 0 becomes a MISSING_RESULT error.
                throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
            }
            return result;
        }
    }

    /**
     * Settings read call with no arguments, sharing the reply type of the settings write call.
     */
    public static final class GetCamiproSettingsCall extends MethodCall<CamiproSettingsResponse> {
        public GetCamiproSettingsCall(
            ServiceMethodCallback<CamiproSettingsResponse> callback) {
            super("getCamiproSettings", TMessageType.CALL, callback);
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            // Empty args struct: opening, stop marker, end.
            protocol.writeStructBegin("args");
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public CamiproSettingsResponse receive(Protocol protocol, MessageMetadata metadata) throws Exception {
            protocol.readStructBegin();
            CamiproSettingsResponse result = null;
            while (true) {
                FieldMetadata fieldMetadata = protocol.readFieldBegin();
                if (fieldMetadata.typeId == TType.STOP) {
                    break;
                }
                switch (fieldMetadata.fieldId) {
                    case 0: {
                        if (fieldMetadata.typeId == TType.STRUCT) {
                            // Same decoding path as the settings write call, so both yield a
                            // CamiproSettingsResponse from field 0.
                            result = CamiproSettingsResponse.ADAPTER.read(protocol);
                        } else {
                            ProtocolUtil.skip(protocol, fieldMetadata.typeId);
                        }
                        break;
                    }
                    default: {
                        ProtocolUtil.skip(protocol, fieldMetadata.typeId);
                        break;
                    }
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            if (result == null) {
                // Raised when no struct arrived in field 0.
                throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
            }
            return result;
        }
    }

    /**
     * Argument-free email call, sent under the name sendLoadingInfoByEmail and answered with
     * SendMailResult.
     */
    public static final class SendLoadingInfoByEmailCall extends MethodCall<SendMailResult> {
        public SendLoadingInfoByEmailCall(
            ServiceMethodCallback<SendMailResult> callback) {
            super("sendLoadingInfoByEmail", TMessageType.CALL, callback);
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            // Writes an args struct with no fields before the stop marker.
            protocol.writeStructBegin("args");
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public SendMailResult receive(Protocol protocol, MessageMetadata metadata) throws Exception {
            protocol.readStructBegin();
            SendMailResult result = null;
            while (true) {
                FieldMetadata fieldMetadata = protocol.readFieldBegin();
                if (fieldMetadata.typeId == TType.STOP) {
                    break;
                }
                switch (fieldMetadata.fieldId) {
                    case 0: {
                        if (fieldMetadata.typeId == TType.STRUCT) {
                            // Decodes SendMailResult from field 0.
                            result = SendMailResult.ADAPTER.read(protocol);
                        } else {
                            ProtocolUtil.skip(protocol, fieldMetadata.typeId);
                        }
                        break;
                    }
                    default: {
                        ProtocolUtil.skip(protocol, fieldMetadata.typeId);
                        break;
                    }
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            if (result == null) {
                // Without a struct in field 0, the email call fails rather than returning null.
                throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
            }
            return result;
        }
    }

    /**
     * Email call that takes a request; the "2" in its name is part of the wire method name and
     * must match the server's definition.
     */
    public static final class SendLoadingInfoByEmail2Call extends MethodCall<CamiproInfoEmailResponse> {
        public final CamiproInfoEmailRequest request;

        public SendLoadingInfoByEmail2Call(
            CamiproInfoEmailRequest request,
            ServiceMethodCallback<CamiproInfoEmailResponse> callback) {
            super("sendLoadingInfoByEmail2", TMessageType.CALL, callback);
            // Null check before the call object exists, so nothing is queued on failure.
            this.request = Objects.requireNonNull(request, "request");
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            protocol.writeStructBegin("args");
            protocol.writeFieldBegin("request", 1, TType.STRUCT);
            // The email request struct is written as field 1.
            CamiproInfoEmailRequest.ADAPTER.write(protocol, request);
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public CamiproInfoEmailResponse receive(Protocol protocol, MessageMetadata metadata) throws Exception {
            protocol.readStructBegin();
            CamiproInfoEmailResponse result = null;
            while (true) {
                FieldMetadata fieldMetadata = protocol.readFieldBegin();
                if (fieldMetadata.typeId == TType.STOP) {
                    break;
                }
                switch (fieldMetadata.fieldId) {
                    case 0: {
                        if (fieldMetadata.typeId == TType.STRUCT) {
                            // Field 0 of struct type becomes the email response.
                            result = CamiproInfoEmailResponse.ADAPTER.read(protocol);
                        } else {
                            ProtocolUtil.skip(protocol, fieldMetadata.typeId);
                        }
                        break;
                    }
                    default: {
                        ProtocolUtil.skip(protocol, fieldMetadata.typeId);
                        break;
                    }
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            if (result == null) {
                // Reached when the reply lacks a struct in field 0.
                throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
            }
            return result;
        }
    }

    /**
     * Statistics call with no arguments and a StatsAndLoadingInfo result in field 0.
     */
    public static final class GetStatsAndLoadingInfoCall extends MethodCall<StatsAndLoadingInfo> {
        public GetStatsAndLoadingInfoCall(
            ServiceMethodCallback<StatsAndLoadingInfo> callback) {
            super("getStatsAndLoadingInfo", TMessageType.CALL, callback);
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            // Empty args struct closed by the stop marker.
            protocol.writeStructBegin("args");
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public StatsAndLoadingInfo receive(Protocol protocol, MessageMetadata metadata) throws Exception {
            protocol.readStructBegin();
            StatsAndLoadingInfo result = null;
            while (true) {
                FieldMetadata fieldMetadata = protocol.readFieldBegin();
                if (fieldMetadata.typeId == TType.STOP) {
                    break;
                }
                switch (fieldMetadata.fieldId) {
                    case 0: {
                        if (fieldMetadata.typeId == TType.STRUCT) {
                            // Decodes the statistics result; any field other than 0 is skipped.
                            result = StatsAndLoadingInfo.ADAPTER.read(protocol);
                        } else {
                            ProtocolUtil.skip(protocol, fieldMetadata.typeId);
                        }
                        break;
                    }
                    default: {
                        ProtocolUtil.skip(protocol, fieldMetadata.typeId);
                        break;
                    }
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            if (result == null) {
                // Missing field 0 is reported as MISSING_RESULT.
                throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
            }
            return result;
        }
    }

    /**
     * Balance call with no arguments; its reply is parsed into BalanceAndTransactions from field
     * 0.
     */
    public static final class GetBalanceAndTransactionsCall extends MethodCall<BalanceAndTransactions> {
        public GetBalanceAndTransactionsCall(
            ServiceMethodCallback<BalanceAndTransactions> callback) {
            super("getBalanceAndTransactions", TMessageType.CALL, callback);
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            // Like the other argument-free calls, sends only the struct opening and stop marker.
            protocol.writeStructBegin("args");
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public BalanceAndTransactions receive(Protocol protocol, MessageMetadata metadata) throws Exception {
            protocol.readStructBegin();
            BalanceAndTransactions result = null;
            while (true) {
                FieldMetadata fieldMetadata = protocol.readFieldBegin();
                if (fieldMetadata.typeId == TType.STOP) {
                    break;
                }
                switch (fieldMetadata.fieldId) {
                    case 0: {
                        if (fieldMetadata.typeId == TType.STRUCT) {
                            // Decodes the balance and transactions struct; a later duplicate field
                            // 0 would replace this value.
                            result = BalanceAndTransactions.ADAPTER.read(protocol);
                        } else {
                            ProtocolUtil.skip(protocol, fieldMetadata.typeId);
                        }
                        break;
                    }
                    default: {
                        ProtocolUtil.skip(protocol, fieldMetadata.typeId);
                        break;
                    }
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            if (result == null) {
                // An empty or field-0-less reply ends here with MISSING_RESULT, so the balance
                // callback never gets null as success.
                throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
            }
            return result;
        }
    }
}
