/*
 * Client side of a Thrift events service: each public service method wraps its request and
 * callback in a MethodCall subclass and hands it to the AsyncClientBase queue, which sends it over
 * the shared Protocol and later passes the decoded reply or an error to the callback. The four
 * nested call classes have the same shape. Each one writes an "args" struct whose only field is
 * the request, under id 1. Each one reads a reply struct where field id 0 holds the success value.
 * A reply with no usable field 0 ends as a ThriftException instead of a null result.
 */
package org.valrivik.plugin.events.thrift;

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

public class EventsServiceClient extends AsyncClientBase implements EventsService {
    /**
     * The protocol passed here is used for every call this client enqueues. The listener is handed
     * unchanged to AsyncClientBase.
     */
    public EventsServiceClient(Protocol protocol, Listener listener) {
        super(protocol, listener);
    }


    @Override
    public void getEventItem2(EventItemRequest2 request, ServiceMethodCallback<EventItemReply2> callback) {
        // Returns without waiting for a reply. The outcome reaches the caller only through the
        // callback, after enqueue has queued the call and the base class has processed it.
        enqueue(new GetEventItem2Call(request, callback));
    }

    @Override
    public void getEventPool2(EventPoolRequest2 request, ServiceMethodCallback<EventPoolReply2> callback) {
        enqueue(new GetEventPool2Call(request, callback));
    }

    @Override
    public void setEventItemReminderSettings2(EventItemReminderSettingsRequest2 request, ServiceMethodCallback<EventItemReminderSettingsReply2> callback) {
        enqueue(new SetEventItemReminderSettings2Call(request, callback));
    }

    @Override
    public void reorderChildren(EventsReorderRequest request, ServiceMethodCallback<EventsReorderReply> callback) {
        enqueue(new ReorderChildrenCall(request, callback));
    }

    /**
     * The first super argument is the method name sent on the wire, so it must match the server's
     * method name exactly. The request is checked for null in the constructor, so a null request
     * throws NullPointerException on the caller's thread and never reaches the queue.
     */
    public static final class GetEventPool2Call extends MethodCall<EventPoolReply2> {
        public final EventPoolRequest2 request;

        public GetEventPool2Call(EventPoolRequest2 request, ServiceMethodCallback<EventPoolReply2> callback) {
            super("getEventPool2", TMessageType.CALL, callback);
            Objects.requireNonNull(request, "request");
            this.request = request;
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            protocol.writeStructBegin("args");
            {
                // Field id 1 and type STRUCT must match the server's argument definition. A
                // different id would be skipped or rejected on the other side.
                protocol.writeFieldBegin("request", 1, TType.STRUCT);
                EventPoolRequest2.ADAPTER.write(protocol, request);
                protocol.writeFieldEnd();
            }
            // The stop marker ends the args struct. Without it the reader would go on past the
            // struct into whatever bytes follow.
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public EventPoolReply2 receive(Protocol protocol, MessageMetadata metadata) throws Exception {
            // Stays null unless a field 0 of type STRUCT is read. That null is what turns into the
            // MISSING_RESULT exception below.
            EventPoolReply2 _result = null;
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                // A STOP field marks the end of the reply struct. It carries no id or value, so
                // the loop leaves before the switch.
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 0: // SUCCESS
                        if (field.typeId == TType.STRUCT) {
                            _result = EventPoolReply2.ADAPTER.read(protocol);
                        } else {
                            // A field 0 with an unexpected type is consumed but not stored. The
                            // loop stays aligned on the stream, and the call still ends in
                            // MISSING_RESULT.
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    default:
                        // Any field id other than 0 is read past and dropped. This lets newer
                        // replies with extra fields still decode.
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                }
                // Called once for every field that was not a stop marker, which pairs it with
                // readFieldBegin so the protocol stays in step.
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            if (_result != null) {
                return _result;
            }
            // Reached when the reply struct had no success field, for example an empty struct that
            // is just a STOP marker.
            throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
        }
    }


    /**
     * Same shape as GetEventPool2Call, for method "getEventItem2" with an EventItemRequest2
     * argument and an EventItemReply2 result.
     */
    public static final class GetEventItem2Call extends MethodCall<EventItemReply2> {
        public final EventItemRequest2 request;

        public GetEventItem2Call(EventItemRequest2 request, ServiceMethodCallback<EventItemReply2> callback) {
            super("getEventItem2", TMessageType.CALL, callback);
            Objects.requireNonNull(request, "request");
            this.request = request;
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            protocol.writeStructBegin("args");
            {
                protocol.writeFieldBegin("request", 1, TType.STRUCT);
                EventItemRequest2.ADAPTER.write(protocol, request);
                protocol.writeFieldEnd();
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public EventItemReply2 receive(Protocol protocol, MessageMetadata metadata) throws Exception {
            EventItemReply2 _result = null;
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 0: // SUCCESS
                        if (field.typeId == TType.STRUCT) {
                            _result = EventItemReply2.ADAPTER.read(protocol);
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
            if (_result != null) {
                return _result;
            }
            throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
        }
    }


    /**
     * Same shape as GetEventPool2Call, for method "setEventItemReminderSettings2". Its reply
     * decoding follows the same field-0 rule.
     */
    public static final class SetEventItemReminderSettings2Call extends MethodCall<EventItemReminderSettingsReply2> {
        public final EventItemReminderSettingsRequest2 request;

        public SetEventItemReminderSettings2Call(EventItemReminderSettingsRequest2 request, ServiceMethodCallback<EventItemReminderSettingsReply2> callback) {
            super("setEventItemReminderSettings2", TMessageType.CALL, callback);
            Objects.requireNonNull(request, "request");
            this.request = request;
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            protocol.writeStructBegin("args");
            {
                protocol.writeFieldBegin("request", 1, TType.STRUCT);
                EventItemReminderSettingsRequest2.ADAPTER.write(protocol, request);
                protocol.writeFieldEnd();
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public EventItemReminderSettingsReply2 receive(Protocol protocol, MessageMetadata metadata) throws Exception {
            EventItemReminderSettingsReply2 _result = null;
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 0: // SUCCESS
                        if (field.typeId == TType.STRUCT) {
                            _result = EventItemReminderSettingsReply2.ADAPTER.read(protocol);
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
            if (_result != null) {
                return _result;
            }
            throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
        }
    }


    /**
     * Same shape as GetEventPool2Call, for method "reorderChildren" with an EventsReorderRequest
     * argument and an EventsReorderReply result.
     */
    public static final class ReorderChildrenCall extends MethodCall<EventsReorderReply> {
        public final EventsReorderRequest request;

        public ReorderChildrenCall(EventsReorderRequest request, ServiceMethodCallback<EventsReorderReply> callback) {
            super("reorderChildren", TMessageType.CALL, callback);
            Objects.requireNonNull(request, "request");
            this.request = request;
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            protocol.writeStructBegin("args");
            {
                protocol.writeFieldBegin("request", 1, TType.STRUCT);
                EventsReorderRequest.ADAPTER.write(protocol, request);
                protocol.writeFieldEnd();
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public EventsReorderReply receive(Protocol protocol, MessageMetadata metadata) throws Exception {
            EventsReorderReply _result = null;
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 0: // SUCCESS
                        if (field.typeId == TType.STRUCT) {
                            _result = EventsReorderReply.ADAPTER.read(protocol);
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
            if (_result != null) {
                return _result;
            }
            // Like the other calls, this gives the callback an error rather than a null
            // EventsReorderReply.
            throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
        }
    }

}
