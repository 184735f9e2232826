/*
 * Implements the asynchronous client side of a Thrift service. Each public method wraps its
 * arguments and callback in a MethodCall subclass and passes it to enqueue on AsyncClientBase,
 * then returns without waiting for a reply. Every call class has the same two halves. send writes
 * an "args" struct that is either empty or holds one struct field with id 1. receive reads the
 * reply struct and accepts only field 0 when it carries a STRUCT; it skips every other field and
 * throws a MISSING_RESULT ThriftException if no such field arrived.
 */
package org.valrivik.plugin.communication.thrift;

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
 * Every method of the interface is served by one nested call class with matching name, argument
 * and reply types, and all of them travel over the Protocol given to the constructor.
 */
public class CommunicationServiceClient extends AsyncClientBase
        implements CommunicationService {
    /**
     * Both arguments go straight to the base class; this class never calls the listener itself, so
     * connection-level events reach it only through AsyncClientBase.
     */
    public CommunicationServiceClient(Protocol protocol,
            AsyncClientBase.Listener listener) {
        super(protocol, listener);
    }

    /**
     * The call takes no argument, so the callback is the only input; the reply arrives through it
     * after this method has returned.
     */
    @Override
    public void getCommTabs(
            ServiceMethodCallback<CommTabsReply> callback) {
        enqueue(new GetCommTabsCall(callback));
    }

    /**
     * A null request makes the call's constructor throw NullPointerException here, on the caller's
     * thread, before enqueue runs, so nothing is queued and the callback is never invoked.
     */
    @Override
    public void getCommMessages(
            CommMessagesRequest request,
            ServiceMethodCallback<CommEntriesReply> callback) {
        enqueue(new GetCommMessagesCall(request, callback));
    }

    /**
     * The reply type matches getCommMessages, getCommGroup and both searches, so one callback
     * implementation for CommEntriesReply can serve any of them.
     */
    @Override
    public void getCommGroups(
            ServiceMethodCallback<CommEntriesReply> callback) {
        enqueue(new GetCommGroupsCall(callback));
    }

    /**
     * The argument is a CommEntryIdRequest rather than the list-style CommMessagesRequest, and the
     * reply is a single CommMessageReply instead of a CommEntriesReply.
     */
    @Override
    public void getCommMessage(
            CommEntryIdRequest request,
            ServiceMethodCallback<CommMessageReply> callback) {
        enqueue(new GetCommMessageCall(request, callback));
    }

    /**
     * Takes the same request type as getCommMessages; the server can tell the two apart only by
     * the method name the call object writes into the message.
     */
    @Override
    public void getCommGroup(
            CommMessagesRequest request,
            ServiceMethodCallback<CommEntriesReply> callback) {
        enqueue(new GetCommGroupCall(request, callback));
    }

    /**
     * The callback receives a CommStatusReply; if the server's reply lacks it, the callback gets
     * the MISSING_RESULT error that receive throws instead of a value.
     */
    @Override
    public void updateCommMessageProperties(
            CommMessagePropertiesRequest request,
            ServiceMethodCallback<CommStatusReply> callback) {
        enqueue(new UpdateCommMessagePropertiesCall(request, callback));
    }

    /**
     * Same request-to-status shape as updateCommMessageProperties, differing only in the request
     * type and the method name sent.
     */
    @Override
    public void updateCommGroupSubscription(
            CommGroupSubscriptionRequest request,
            ServiceMethodCallback<CommStatusReply> callback) {
        enqueue(new UpdateCommGroupSubscriptionCall(request, callback));
    }

    /**
     * Message search and group search send the same CommSearchRequest type and differ only in the
     * method name on the wire.
     */
    @Override
    public void searchCommMessages(
            CommSearchRequest request,
            ServiceMethodCallback<CommEntriesReply> callback) {
        enqueue(new SearchCommMessagesCall(request, callback));
    }

    /**
     * Null requests are rejected in SearchCommGroupsCall's constructor before anything is
     * enqueued.
     */
    @Override
    public void searchCommGroups(
            CommSearchRequest request,
            ServiceMethodCallback<CommEntriesReply> callback) {
        enqueue(new SearchCommGroupsCall(request, callback));
    }

    /**
     * Reads a draft back as a CommGetDraftReply; saveDraft is the write side and answers only with
     * a status.
     */
    @Override
    public void getDraft(
            CommGetDraftRequest request,
            ServiceMethodCallback<CommGetDraftReply> callback) {
        enqueue(new GetDraftCall(request, callback));
    }

    /**
     * The draft content travels inside the CommSaveDraftRequest struct; the reply carries only
     * status, not the saved draft.
     */
    @Override
    public void saveDraft(
            CommSaveDraftRequest request,
            ServiceMethodCallback<CommStatusReply> callback) {
        enqueue(new SaveDraftCall(request, callback));
    }

    /**
     * Takes no request, like getCommTabs and getCommGroups, and is the only method whose reply is
     * a CommTreeReply.
     */
    @Override
    public void browseCommGroups(
            ServiceMethodCallback<CommTreeReply> callback) {
        enqueue(new BrowseCommGroupsCall(callback));
    }

    /**
     * Read half of a settings pair; the reply type differs from the request type that
     * setCommGlobalSettings sends.
     */
    @Override
    public void getCommGlobalSettings(
            ServiceMethodCallback<CommGlobalSettingsReply> callback) {
        enqueue(new GetCommGlobalSettingsCall(callback));
    }

    /**
     * Write half of the settings pair; success or failure is reported through the CommStatusReply,
     * not by returning the new settings.
     */
    @Override
    public void setCommGlobalSettings(
            CommGlobalSettingsRequest request,
            ServiceMethodCallback<CommStatusReply> callback) {
        enqueue(new SetCommGlobalSettingsCall(request, callback));
    }

    /**
     * Reference shape for the call classes: a request-less call whose send writes an empty args
     * struct and whose receive extracts a CommTabsReply from field 0.
     */
    public static final class GetCommTabsCall extends MethodCall<CommTabsReply> {
        public GetCommTabsCall(ServiceMethodCallback<CommTabsReply> callback) {
            // The string is written as the message name, so it has to match the service method
            // name the server dispatches on; TMessageType.CALL marks a call that expects a reply,
            // which is what makes receive run.
            super("getCommTabs", TMessageType.CALL , callback);
        }

        @Override
        public void send(Protocol _oprot) throws IOException {
            // The struct name "args" is only a label; on binary-style protocols field ids and
            // types, not names, decide how the server decodes it.
            _oprot.writeStructBegin("args");
            // Even with no fields, the STOP marker is required: without it the server's reader
            // would treat the next bytes as another field header.
            _oprot.writeFieldStop();
            _oprot.writeStructEnd();
        }

        @Override
        public CommTabsReply receive(Protocol _iprot,
                MessageMetadata metadata) throws Exception {
            // Stays null until a usable field 0 is decoded; the null check after the loop depends
            // on that starting value.
            CommTabsReply result = null;

            _iprot.readStructBegin();
            // Fields may come in any order and the count is not known ahead, so the loop runs
            // until the protocol reports the STOP marker.
            while (true) {
                FieldMetadata ffield = _iprot.readFieldBegin();
                // STOP ends the struct; it has no matching readFieldEnd, so the loop exits before
                // that call.
                if (ffield.typeId == TType.STOP) {
                    break;
                }
                switch (ffield.fieldId) {
                    // Field id 0 is where a Thrift reply struct carries a successful return value.
                    case 0: {
                        // The type is checked before decoding so a field 0 with an unexpected type
                        // is not fed to the struct adapter; for example a field 0 sent as STRING
                        // is skipped and the call then fails with MISSING_RESULT.
                        if (ffield.typeId == TType.STRUCT) {
                            result = CommTabsReply.ADAPTER.read(_iprot);
                        }
                        else {
                            // Skipping consumes the whole value, nested or not, so the next
                            // readFieldBegin starts on a field header instead of in the middle of
                            // data.
                            ProtocolUtil.skip(_iprot, ffield.typeId);
                        }
                        break;
                    }
                    default: {
                        // Any other field id, such as an exception field the server might send, is
                        // consumed and ignored, so it never reaches the callback as an error here.
                        ProtocolUtil.skip(_iprot, ffield.typeId);
                        break;
                    }
                }
                // Closes each field read inside the loop, for the branches that decode a value and
                // for those that skip one.
                _iprot.readFieldEnd();
            }
            _iprot.readStructEnd();

            // Only a decoded value counts as success; an empty reply struct leaves result null and
            // falls through to the exception.
            if (result != null) {
                return result;
            }

            // The exception propagates out of receive to the base class instead of a null result
            // being returned.
            throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
        }
    }

    /**
     * Carries a CommMessagesRequest as argument 1 and expects a CommEntriesReply in field 0 of the
     * reply.
     */
    public static final class GetCommMessagesCall extends MethodCall<CommEntriesReply> {
        /**
         * Set once in the constructor, never null after it, and read again each time send runs.
         */
        public final CommMessagesRequest request;

        public GetCommMessagesCall(CommMessagesRequest request,
                ServiceMethodCallback<CommEntriesReply> callback) {
            super("getCommMessages", TMessageType.CALL , callback);

            // Rejecting null at construction means send never has to handle a missing argument.
            this.request = Objects.requireNonNull(request, "request");
        }

        @Override
        public void send(Protocol _oprot) throws IOException {
            _oprot.writeStructBegin("args");
            // Field id 1 and type STRUCT must agree with the server's parameter declaration; a
            // different id would reach the server as an unknown field it skips, leaving the
            // argument unset.
            _oprot.writeFieldBegin("request", 1, TType.STRUCT);
            // The adapter writes the request's own fields and its own STOP marker, nested inside
            // field 1 of the args struct.
            CommMessagesRequest.ADAPTER.write(_oprot, request);
            _oprot.writeFieldEnd();
            // Ends the args struct after its single field; the earlier writeFieldEnd closed only
            // field 1.
            _oprot.writeFieldStop();
            _oprot.writeStructEnd();
        }

        @Override
        public CommEntriesReply receive(Protocol _iprot,
                MessageMetadata metadata) throws Exception {
            // Same decoding rules as GetCommTabsCall.receive, applied to a CommEntriesReply.
            CommEntriesReply result = null;

            _iprot.readStructBegin();
            while (true) {
                FieldMetadata ffield = _iprot.readFieldBegin();
                if (ffield.typeId == TType.STOP) {
                    break;
                }
                switch (ffield.fieldId) {
                    case 0: {
                        if (ffield.typeId == TType.STRUCT) {
                            // If field 0 appeared twice with STRUCT type, the later value would
                            // replace the earlier one, since each read overwrites result.
                            result = CommEntriesReply.ADAPTER.read(_iprot);
                        }
                        else {
                            ProtocolUtil.skip(_iprot, ffield.typeId);
                        }
                        break;
                    }
                    default: {
                        ProtocolUtil.skip(_iprot, ffield.typeId);
                        break;
                    }
                }
                _iprot.readFieldEnd();
            }
            _iprot.readStructEnd();

            // Reaching here with a value means at least one STRUCT field 0 was read, whatever
            // other fields were skipped.
            if (result != null) {
                return result;
            }

            throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
        }
    }

    /**
     * Request-less call, so send writes only the empty args struct, while receive decodes the same
     * CommEntriesReply as GetCommMessagesCall.
     */
    public static final class GetCommGroupsCall extends MethodCall<CommEntriesReply> {
        public GetCommGroupsCall(ServiceMethodCallback<CommEntriesReply> callback) {
            super("getCommGroups", TMessageType.CALL , callback);
        }

        @Override
        public void send(Protocol _oprot) throws IOException {
            // Empty argument list: a struct with no fields followed straight by STOP.
            _oprot.writeStructBegin("args");
            _oprot.writeFieldStop();
            _oprot.writeStructEnd();
        }

        @Override
        public CommEntriesReply receive(Protocol _iprot,
                MessageMetadata metadata) throws Exception {
            // Filled only by a field 0 of STRUCT type, as in the other call classes.
            CommEntriesReply result = null;

            _iprot.readStructBegin();
            while (true) {
                FieldMetadata ffield = _iprot.readFieldBegin();
                if (ffield.typeId == TType.STOP) {
                    break;
                }
                switch (ffield.fieldId) {
                    case 0: {
                        if (ffield.typeId == TType.STRUCT) {
                            result = CommEntriesReply.ADAPTER.read(_iprot);
                        }
                        else {
                            ProtocolUtil.skip(_iprot, ffield.typeId);
                        }
                        break;
                    }
                    default: {
                        ProtocolUtil.skip(_iprot, ffield.typeId);
                        break;
                    }
                }
                _iprot.readFieldEnd();
            }
            _iprot.readStructEnd();

            // An empty reply struct from the server leaves result null here and ends in
            // MISSING_RESULT.
            if (result != null) {
                return result;
            }

            throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
        }
    }

    /**
     * Sends a CommEntryIdRequest as argument 1 and decodes one CommMessageReply from field 0.
     */
    public static final class GetCommMessageCall extends MethodCall<CommMessageReply> {
        public final CommEntryIdRequest request;

        public GetCommMessageCall(CommEntryIdRequest request,
                ServiceMethodCallback<CommMessageReply> callback) {
            super("getCommMessage", TMessageType.CALL , callback);

            // A null request fails here with NullPointerException whose message is "request".
            this.request = Objects.requireNonNull(request, "request");
        }

        @Override
        public void send(Protocol _oprot) throws IOException {
            _oprot.writeStructBegin("args");
            // Argument id 1 as in every other call with a request; each call's args struct holds
            // at most one field.
            _oprot.writeFieldBegin("request", 1, TType.STRUCT);
            CommEntryIdRequest.ADAPTER.write(_oprot, request);
            _oprot.writeFieldEnd();
            _oprot.writeFieldStop();
            _oprot.writeStructEnd();
        }

        @Override
        public CommMessageReply receive(Protocol _iprot,
                MessageMetadata metadata) throws Exception {
            // Returned only when the server's reply contains a STRUCT field 0.
            CommMessageReply result = null;

            _iprot.readStructBegin();
            while (true) {
                FieldMetadata ffield = _iprot.readFieldBegin();
                if (ffield.typeId == TType.STOP) {
                    break;
                }
                switch (ffield.fieldId) {
                    case 0: {
                        if (ffield.typeId == TType.STRUCT) {
                            // The adapter reads the full nested message struct, including its STOP
                            // marker, before control comes back to this loop.
                            result = CommMessageReply.ADAPTER.read(_iprot);
                        }
                        else {
                            ProtocolUtil.skip(_iprot, ffield.typeId);
                        }
                        break;
                    }
                    default: {
                        ProtocolUtil.skip(_iprot, ffield.typeId);
                        break;
                    }
                }
                _iprot.readFieldEnd();
            }
            _iprot.readStructEnd();

            if (result != null) {
                return result;
            }

            throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
        }
    }

    /**
     * Shares the CommMessagesRequest and CommEntriesReply types with GetCommMessagesCall; only the
     * name "getCommGroup" distinguishes the two on the wire.
     */
    public static final class GetCommGroupCall extends MethodCall<CommEntriesReply> {
        public final CommMessagesRequest request;

        public GetCommGroupCall(CommMessagesRequest request,
                ServiceMethodCallback<CommEntriesReply> callback) {
            super("getCommGroup", TMessageType.CALL , callback);

            // Fails fast on null so the empty-argument case never reaches the wire.
            this.request = Objects.requireNonNull(request, "request");
        }

        @Override
        public void send(Protocol _oprot) throws IOException {
            _oprot.writeStructBegin("args");
            _oprot.writeFieldBegin("request", 1, TType.STRUCT);
            // Written with the same adapter as GetCommMessagesCall, so both calls put identical
            // bytes in field 1 for an equal request.
            CommMessagesRequest.ADAPTER.write(_oprot, request);
            _oprot.writeFieldEnd();
            _oprot.writeFieldStop();
            _oprot.writeStructEnd();
        }

        @Override
        public CommEntriesReply receive(Protocol _iprot,
                MessageMetadata metadata) throws Exception {
            // Starts null; only a STRUCT-typed field 0 can set it.
            CommEntriesReply result = null;

            _iprot.readStructBegin();
            while (true) {
                FieldMetadata ffield = _iprot.readFieldBegin();
                if (ffield.typeId == TType.STOP) {
                    break;
                }
                switch (ffield.fieldId) {
                    case 0: {
                        if (ffield.typeId == TType.STRUCT) {
                            result = CommEntriesReply.ADAPTER.read(_iprot);
                        }
                        else {
                            ProtocolUtil.skip(_iprot, ffield.typeId);
                        }
                        break;
                    }
                    default: {
                        ProtocolUtil.skip(_iprot, ffield.typeId);
                        break;
                    }
                }
                _iprot.readFieldEnd();
            }
            _iprot.readStructEnd();

            if (result != null) {
                return result;
            }

            throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
        }
    }

    /**
     * Update call: sends a CommMessagePropertiesRequest and expects a CommStatusReply back.
     */
    public static final class UpdateCommMessagePropertiesCall extends MethodCall<CommStatusReply> {
        public final CommMessagePropertiesRequest request;

        public UpdateCommMessagePropertiesCall(
                CommMessagePropertiesRequest request,
                ServiceMethodCallback<CommStatusReply> callback) {
            super("updateCommMessageProperties", TMessageType.CALL , callback);

            // The request object is kept by reference; send serialises whatever state it has when
            // it runs.
            this.request = Objects.requireNonNull(request, "request");
        }

        @Override
        public void send(Protocol _oprot) throws IOException {
            _oprot.writeStructBegin("args");
            _oprot.writeFieldBegin("request", 1, TType.STRUCT);
            // The whole properties request is written as one nested struct under argument id 1.
            CommMessagePropertiesRequest.ADAPTER.write(_oprot, request);
            _oprot.writeFieldEnd();
            _oprot.writeFieldStop();
            _oprot.writeStructEnd();
        }

        @Override
        public CommStatusReply receive(Protocol _iprot,
                MessageMetadata metadata) throws Exception {
            // A status reply is still required; a reply without field 0 throws rather than
            // counting as silent success.
            CommStatusReply result = null;

            _iprot.readStructBegin();
            while (true) {
                FieldMetadata ffield = _iprot.readFieldBegin();
                if (ffield.typeId == TType.STOP) {
                    break;
                }
                switch (ffield.fieldId) {
                    case 0: {
                        if (ffield.typeId == TType.STRUCT) {
                            result = CommStatusReply.ADAPTER.read(_iprot);
                        }
                        else {
                            ProtocolUtil.skip(_iprot, ffield.typeId);
                        }
                        break;
                    }
                    default: {
                        ProtocolUtil.skip(_iprot, ffield.typeId);
                        break;
                    }
                }
                _iprot.readFieldEnd();
            }
            _iprot.readStructEnd();

            if (result != null) {
                return result;
            }

            // Raised for an empty or wrongly typed field 0, never for skipped fields with other
            // ids.
            throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
        }
    }

    /**
     * Sends a CommGroupSubscriptionRequest and returns the server's CommStatusReply.
     */
    public static final class UpdateCommGroupSubscriptionCall extends MethodCall<CommStatusReply> {
        public final CommGroupSubscriptionRequest request;

        public UpdateCommGroupSubscriptionCall(
                CommGroupSubscriptionRequest request,
                ServiceMethodCallback<CommStatusReply> callback) {
            super("updateCommGroupSubscription", TMessageType.CALL , callback);

            // Null is rejected before the call can be queued.
            this.request = Objects.requireNonNull(request, "request");
        }

        @Override
        public void send(Protocol _oprot) throws IOException {
            _oprot.writeStructBegin("args");
            _oprot.writeFieldBegin("request", 1, TType.STRUCT);
            // Subscription details travel only inside this nested struct; the args struct has no
            // other fields.
            CommGroupSubscriptionRequest.ADAPTER.write(_oprot, request);
            _oprot.writeFieldEnd();
            _oprot.writeFieldStop();
            _oprot.writeStructEnd();
        }

        @Override
        public CommStatusReply receive(Protocol _iprot,
                MessageMetadata metadata) throws Exception {
            // Decoded the same way as the other status replies.
            CommStatusReply result = null;

            _iprot.readStructBegin();
            while (true) {
                FieldMetadata ffield = _iprot.readFieldBegin();
                if (ffield.typeId == TType.STOP) {
                    break;
                }
                switch (ffield.fieldId) {
                    case 0: {
                        if (ffield.typeId == TType.STRUCT) {
                            result = CommStatusReply.ADAPTER.read(_iprot);
                        }
                        else {
                            ProtocolUtil.skip(_iprot, ffield.typeId);
                        }
                        break;
                    }
                    default: {
                        ProtocolUtil.skip(_iprot, ffield.typeId);
                        break;
                    }
                }
                _iprot.readFieldEnd();
            }
            _iprot.readStructEnd();

            if (result != null) {
                return result;
            }

            throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
        }
    }

    /**
     * Message search: CommSearchRequest in field 1 out, CommEntriesReply from field 0 back.
     */
    public static final class SearchCommMessagesCall extends MethodCall<CommEntriesReply> {
        public final CommSearchRequest request;

        public SearchCommMessagesCall(CommSearchRequest request,
                ServiceMethodCallback<CommEntriesReply> callback) {
            super("searchCommMessages", TMessageType.CALL , callback);

            // Because the field is public and final, code holding the call object can read the
            // request, but not replace it.
            this.request = Objects.requireNonNull(request, "request");
        }

        @Override
        public void send(Protocol _oprot) throws IOException {
            _oprot.writeStructBegin("args");
            _oprot.writeFieldBegin("request", 1, TType.STRUCT);
            // The same adapter as SearchCommGroupsCall writes the request, so the two searches
            // differ only in method name.
            CommSearchRequest.ADAPTER.write(_oprot, request);
            _oprot.writeFieldEnd();
            _oprot.writeFieldStop();
            _oprot.writeStructEnd();
        }

        @Override
        public CommEntriesReply receive(Protocol _iprot,
                MessageMetadata metadata) throws Exception {
            // Filled by the first and any later STRUCT field 0 in the reply.
            CommEntriesReply result = null;

            _iprot.readStructBegin();
            while (true) {
                FieldMetadata ffield = _iprot.readFieldBegin();
                if (ffield.typeId == TType.STOP) {
                    break;
                }
                switch (ffield.fieldId) {
                    case 0: {
                        if (ffield.typeId == TType.STRUCT) {
                            result = CommEntriesReply.ADAPTER.read(_iprot);
                        }
                        else {
                            ProtocolUtil.skip(_iprot, ffield.typeId);
                        }
                        break;
                    }
                    default: {
                        ProtocolUtil.skip(_iprot, ffield.typeId);
                        break;
                    }
                }
                _iprot.readFieldEnd();
            }
            _iprot.readStructEnd();

            if (result != null) {
                return result;
            }

            throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
        }
    }

    /**
     * Group search: identical on the wire to SearchCommMessagesCall apart from the method name
     * "searchCommGroups".
     */
    public static final class SearchCommGroupsCall extends MethodCall<CommEntriesReply> {
        public final CommSearchRequest request;

        public SearchCommGroupsCall(CommSearchRequest request,
                ServiceMethodCallback<CommEntriesReply> callback) {
            super("searchCommGroups", TMessageType.CALL , callback);

            // Same null rule as the other request-carrying calls.
            this.request = Objects.requireNonNull(request, "request");
        }

        @Override
        public void send(Protocol _oprot) throws IOException {
            _oprot.writeStructBegin("args");
            _oprot.writeFieldBegin("request", 1, TType.STRUCT);
            CommSearchRequest.ADAPTER.write(_oprot, request);
            _oprot.writeFieldEnd();
            _oprot.writeFieldStop();
            _oprot.writeStructEnd();
        }

        @Override
        public CommEntriesReply receive(Protocol _iprot,
                MessageMetadata metadata) throws Exception {
            // The reply type is the shared CommEntriesReply, decoded by its adapter.
            CommEntriesReply result = null;

            _iprot.readStructBegin();
            while (true) {
                FieldMetadata ffield = _iprot.readFieldBegin();
                if (ffield.typeId == TType.STOP) {
                    break;
                }
                switch (ffield.fieldId) {
                    case 0: {
                        if (ffield.typeId == TType.STRUCT) {
                            result = CommEntriesReply.ADAPTER.read(_iprot);
                        }
                        else {
                            ProtocolUtil.skip(_iprot, ffield.typeId);
                        }
                        break;
                    }
                    default: {
                        ProtocolUtil.skip(_iprot, ffield.typeId);
                        break;
                    }
                }
                _iprot.readFieldEnd();
            }
            _iprot.readStructEnd();

            if (result != null) {
                return result;
            }

            throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
        }
    }

    /**
     * Draft lookup: sends a CommGetDraftRequest and decodes a CommGetDraftReply.
     */
    public static final class GetDraftCall extends MethodCall<CommGetDraftReply> {
        public final CommGetDraftRequest request;

        public GetDraftCall(CommGetDraftRequest request,
                ServiceMethodCallback<CommGetDraftReply> callback) {
            super("getDraft", TMessageType.CALL , callback);

            // The request is required; the draft to fetch can only be identified through it.
            this.request = Objects.requireNonNull(request, "request");
        }

        @Override
        public void send(Protocol _oprot) throws IOException {
            _oprot.writeStructBegin("args");
            _oprot.writeFieldBegin("request", 1, TType.STRUCT);
            // Written as argument 1, as with every request in this client.
            CommGetDraftRequest.ADAPTER.write(_oprot, request);
            _oprot.writeFieldEnd();
            _oprot.writeFieldStop();
            _oprot.writeStructEnd();
        }

        @Override
        public CommGetDraftReply receive(Protocol _iprot,
                MessageMetadata metadata) throws Exception {
            // A missing draft can only be reported inside this reply struct; if the struct itself
            // is absent, receive throws.
            CommGetDraftReply result = null;

            _iprot.readStructBegin();
            while (true) {
                FieldMetadata ffield = _iprot.readFieldBegin();
                if (ffield.typeId == TType.STOP) {
                    break;
                }
                switch (ffield.fieldId) {
                    case 0: {
                        if (ffield.typeId == TType.STRUCT) {
                            result = CommGetDraftReply.ADAPTER.read(_iprot);
                        }
                        else {
                            ProtocolUtil.skip(_iprot, ffield.typeId);
                        }
                        break;
                    }
                    default: {
                        ProtocolUtil.skip(_iprot, ffield.typeId);
                        break;
                    }
                }
                _iprot.readFieldEnd();
            }
            _iprot.readStructEnd();

            if (result != null) {
                return result;
            }

            // The exception is the only outcome besides returning a non-null reply.
            throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
        }
    }

    /**
     * Draft save: sends a CommSaveDraftRequest and gets a CommStatusReply back.
     */
    public static final class SaveDraftCall extends MethodCall<CommStatusReply> {
        public final CommSaveDraftRequest request;

        public SaveDraftCall(CommSaveDraftRequest request,
                ServiceMethodCallback<CommStatusReply> callback) {
            super("saveDraft", TMessageType.CALL , callback);

            // Rejecting null here keeps send free of null handling.
            this.request = Objects.requireNonNull(request, "request");
        }

        @Override
        public void send(Protocol _oprot) throws IOException {
            _oprot.writeStructBegin("args");
            _oprot.writeFieldBegin("request", 1, TType.STRUCT);
            // The draft is written as one nested struct; its size is bounded only by what the
            // protocol and transport accept.
            CommSaveDraftRequest.ADAPTER.write(_oprot, request);
            _oprot.writeFieldEnd();
            _oprot.writeFieldStop();
            _oprot.writeStructEnd();
        }

        @Override
        public CommStatusReply receive(Protocol _iprot,
                MessageMetadata metadata) throws Exception {
            // Decoded like the other status replies; other field ids are skipped.
            CommStatusReply result = null;

            _iprot.readStructBegin();
            while (true) {
                FieldMetadata ffield = _iprot.readFieldBegin();
                if (ffield.typeId == TType.STOP) {
                    break;
                }
                switch (ffield.fieldId) {
                    case 0: {
                        if (ffield.typeId == TType.STRUCT) {
                            result = CommStatusReply.ADAPTER.read(_iprot);
                        }
                        else {
                            ProtocolUtil.skip(_iprot, ffield.typeId);
                        }
                        break;
                    }
                    default: {
                        ProtocolUtil.skip(_iprot, ffield.typeId);
                        break;
                    }
                }
                _iprot.readFieldEnd();
            }
            _iprot.readStructEnd();

            if (result != null) {
                return result;
            }

            throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
        }
    }

    /**
     * Request-less call whose reply is the tree-shaped CommTreeReply.
     */
    public static final class BrowseCommGroupsCall extends MethodCall<CommTreeReply> {
        public BrowseCommGroupsCall(ServiceMethodCallback<CommTreeReply> callback) {
            super("browseCommGroups", TMessageType.CALL , callback);
        }

        @Override
        public void send(Protocol _oprot) throws IOException {
            // Empty args struct, the same as for getCommTabs and getCommGroups.
            _oprot.writeStructBegin("args");
            _oprot.writeFieldStop();
            _oprot.writeStructEnd();
        }

        @Override
        public CommTreeReply receive(Protocol _iprot,
                MessageMetadata metadata) throws Exception {
            // Returned only when the reply carries a STRUCT field 0.
            CommTreeReply result = null;

            _iprot.readStructBegin();
            while (true) {
                FieldMetadata ffield = _iprot.readFieldBegin();
                if (ffield.typeId == TType.STOP) {
                    break;
                }
                switch (ffield.fieldId) {
                    case 0: {
                        if (ffield.typeId == TType.STRUCT) {
                            // The adapter reads the whole tree, however deeply nested, before the
                            // loop resumes.
                            result = CommTreeReply.ADAPTER.read(_iprot);
                        }
                        else {
                            ProtocolUtil.skip(_iprot, ffield.typeId);
                        }
                        break;
                    }
                    default: {
                        ProtocolUtil.skip(_iprot, ffield.typeId);
                        break;
                    }
                }
                _iprot.readFieldEnd();
            }
            _iprot.readStructEnd();

            if (result != null) {
                return result;
            }

            throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
        }
    }

    /**
     * Request-less read of the global settings, decoded into a CommGlobalSettingsReply.
     */
    public static final class GetCommGlobalSettingsCall extends MethodCall<CommGlobalSettingsReply> {
        public GetCommGlobalSettingsCall(
                ServiceMethodCallback<CommGlobalSettingsReply> callback) {
            super("getCommGlobalSettings", TMessageType.CALL , callback);
        }

        @Override
        public void send(Protocol _oprot) throws IOException {
            // No arguments, so only the struct frame and its STOP marker are written.
            _oprot.writeStructBegin("args");
            _oprot.writeFieldStop();
            _oprot.writeStructEnd();
        }

        @Override
        public CommGlobalSettingsReply receive(Protocol _iprot,
                MessageMetadata metadata) throws Exception {
            // Set only from a STRUCT-typed field 0.
            CommGlobalSettingsReply result = null;

            _iprot.readStructBegin();
            while (true) {
                FieldMetadata ffield = _iprot.readFieldBegin();
                if (ffield.typeId == TType.STOP) {
                    break;
                }
                switch (ffield.fieldId) {
                    case 0: {
                        if (ffield.typeId == TType.STRUCT) {
                            result = CommGlobalSettingsReply.ADAPTER.read(_iprot);
                        }
                        else {
                            ProtocolUtil.skip(_iprot, ffield.typeId);
                        }
                        break;
                    }
                    default: {
                        ProtocolUtil.skip(_iprot, ffield.typeId);
                        break;
                    }
                }
                _iprot.readFieldEnd();
            }
            _iprot.readStructEnd();

            if (result != null) {
                return result;
            }

            // A settings reply with no field 0 ends here rather than yielding default settings.
            throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
        }
    }

    /**
     * Settings write: sends a CommGlobalSettingsRequest and returns a CommStatusReply.
     */
    public static final class SetCommGlobalSettingsCall extends MethodCall<CommStatusReply> {
        public final CommGlobalSettingsRequest request;

        public SetCommGlobalSettingsCall(
                CommGlobalSettingsRequest request,
                ServiceMethodCallback<CommStatusReply> callback) {
            super("setCommGlobalSettings", TMessageType.CALL , callback);

            // A null settings request throws here, so no empty update is ever sent.
            this.request = Objects.requireNonNull(request, "request");
        }

        @Override
        public void send(Protocol _oprot) throws IOException {
            _oprot.writeStructBegin("args");
            _oprot.writeFieldBegin("request", 1, TType.STRUCT);
            // The settings travel as nested struct argument 1, the same layout as every other
            // request-carrying call.
            CommGlobalSettingsRequest.ADAPTER.write(_oprot, request);
            _oprot.writeFieldEnd();
            _oprot.writeFieldStop();
            _oprot.writeStructEnd();
        }

        @Override
        public CommStatusReply receive(Protocol _iprot,
                MessageMetadata metadata) throws Exception {
            // Decoded with the same loop and STOP handling as the other calls.
            CommStatusReply result = null;

            _iprot.readStructBegin();
            while (true) {
                FieldMetadata ffield = _iprot.readFieldBegin();
                if (ffield.typeId == TType.STOP) {
                    break;
                }
                switch (ffield.fieldId) {
                    case 0: {
                        if (ffield.typeId == TType.STRUCT) {
                            result = CommStatusReply.ADAPTER.read(_iprot);
                        }
                        else {
                            ProtocolUtil.skip(_iprot, ffield.typeId);
                        }
                        break;
                    }
                    default: {
                        ProtocolUtil.skip(_iprot, ffield.typeId);
                        break;
                    }
                }
                _iprot.readFieldEnd();
            }
            _iprot.readStructEnd();

            if (result != null) {
                return result;
            }

            // Reached when the server replies without a usable field 0, for example with only
            // fields under other ids.
            throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
        }
    }
}
