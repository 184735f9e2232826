/*
 * Implements the asynchronous service by turning each method into a MethodCall object and queueing
 * it on AsyncClientBase. The base class writes the message over the constructor's protocol, then
 * invokes the call's send to write the arguments and its receive to parse the reply. Finally it
 * passes the result or error to the callback. Each send writes an args struct that holds the
 * request as field 1, or an empty struct when the method takes no request. Each receive looks for
 * field 0, the success value, skips everything else, and throws MISSING_RESULT if that field never
 * arrives.
 */
package org.valrivik.plugin.isacademia.thrift;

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

public class IsAcademiaServiceClient extends AsyncClientBase implements IsAcademiaService {
  /**
   * Every queued call uses this one protocol. The listener goes to the base class, which reports
   * client-level events such as errors or closing to it.
   */
  public IsAcademiaServiceClient(Protocol protocol,
      AsyncClientBase.Listener listener) {
    super(protocol, listener);
  }

  @Override
  public void getSchedule2(ScheduleRequest2 request,
      ServiceMethodCallback<ScheduleResponse2> callback) {
    // Building the call runs the request null check here, on the caller's thread, so a null
    // request throws NullPointerException and nothing is queued. Otherwise the method returns at
    // once, and the reply arrives only through the callback.
    GetSchedule2Call call = new GetSchedule2Call(request, callback);
    this.enqueue(call);
  }

  @Override
  public void getGrades2(IsaGradesRequest2 request,
      ServiceMethodCallback<IsaGradesResponse2> callback) {
    // Follows the same pattern as getSchedule2: a null request fails before enqueue, and the
    // grades result comes back only through the callback.
    GetGrades2Call call = new GetGrades2Call(request, callback);
    this.enqueue(call);
  }

  @Override
  public void getIcs(ServiceMethodCallback<IsaIcsResponse> callback) {
    // There is no request argument to check, so the call is queued straight away.
    GetIcsCall call = new GetIcsCall(callback);
    this.enqueue(call);
  }

  @Override
  public void getSchedule(ScheduleRequest request,
      ServiceMethodCallback<ScheduleResponse> callback) {
    // Takes ScheduleRequest rather than ScheduleRequest2 but follows the same queue-then-callback
    // flow.
    GetScheduleCall call = new GetScheduleCall(request, callback);
    this.enqueue(call);
  }

  @Override
  public void getGrades(ServiceMethodCallback<IsaGradesResponse> callback) {
    GetGradesCall call = new GetGradesCall(callback);
    this.enqueue(call);
  }

  @Override
  public void getIsaSettings(ServiceMethodCallback<IsaSettingsResponse> callback) {
    GetIsaSettingsCall call = new GetIsaSettingsCall(callback);
    this.enqueue(call);
  }

  @Override
  public void setIsaSettings(IsaSettingsRequest request,
      ServiceMethodCallback<IsaSettingsResponse> callback) {
    // The reply has the same IsaSettingsResponse type as getIsaSettings, so one callback type can
    // serve both.
    SetIsaSettingsCall call = new SetIsaSettingsCall(request, callback);
    this.enqueue(call);
  }

  /**
   * Carries one getSchedule2 invocation. The name passed to super is written into the message
   * header, so it must match the server's name for this operation.
   */
  public static final class GetSchedule2Call extends MethodCall<ScheduleResponse2> {
    public final ScheduleRequest2 request;

    public GetSchedule2Call(ScheduleRequest2 request, ServiceMethodCallback<ScheduleResponse2> callback) {
      super("getSchedule2", TMessageType.CALL, callback);
      // This check runs after super() because Java requires the superclass constructor to run
      // first. A null request throws NullPointerException with the message "request".
      Objects.requireNonNull(request, "request");
      this.request = request;
    }

    @Override
    public void send(Protocol protocol) throws IOException {
      // Writes only the args struct; the base class writes the message header around it before and
      // after send runs.
      protocol.writeStructBegin("args");
      // Field id 1 and type STRUCT must match what the server expects for this method's request
      // argument.
      protocol.writeFieldBegin("request", 1, TType.STRUCT);
      ScheduleRequest2.ADAPTER.write(protocol, request);
      protocol.writeFieldEnd();
      // The stop marker ends the args struct; without it the reader would keep reading past the
      // arguments.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public ScheduleResponse2 receive(Protocol protocol, MessageMetadata metadata) throws Exception {
      // Called after the reply's message header has been read; it parses the result struct that
      // follows.
      protocol.readStructBegin();
      // Stays null until a field 0 of struct type is read, which is how a missing success value is
      // detected.
      ScheduleResponse2 _result = null;

      while (true) {
        FieldMetadata _field = protocol.readFieldBegin();
        // STOP ends the struct. The result is returned if field 0 was seen; otherwise
        // MISSING_RESULT is thrown, and the base class hands it to the callback as an error.
        if (_field.typeId == TType.STOP) {
          protocol.readStructEnd();
          if (_result != null) {
            return _result;
          }
          throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
        }

        // Field 0 is the success value. If it appears twice, the later read overwrites the earlier
        // one.
        switch (_field.fieldId) {
          case 0: {
            if (_field.typeId == TType.STRUCT) {
              _result = ScheduleResponse2.ADAPTER.read(protocol);
            } else {
              ProtocolUtil.skip(protocol, _field.typeId);
            }
            break;
          }
          // Any other field id is skipped, so fields this client does not know do not break
          // parsing.
          default: {
            ProtocolUtil.skip(protocol, _field.typeId);
            break;
          }
        }
        // Closes each field before the next readFieldBegin, as the protocol's read sequence
        // requires.
        protocol.readFieldEnd();
      }
    }
  }

  /**
   * Carries one getGrades2 invocation with the same layout as GetSchedule2Call: the request goes
   * in field 1 and IsaGradesResponse2 comes back in field 0.
   */
  public static final class GetGrades2Call extends MethodCall<IsaGradesResponse2> {
    public final IsaGradesRequest2 request;

    public GetGrades2Call(IsaGradesRequest2 request,
        ServiceMethodCallback<IsaGradesResponse2> callback) {
      super("getGrades2", TMessageType.CALL, callback);
      // A null request is rejected here, before the call reaches the queue.
      Objects.requireNonNull(request, "request");
      this.request = request;
    }

    @Override
    public void send(Protocol protocol) throws IOException {
      protocol.writeStructBegin("args");
      protocol.writeFieldBegin("request", 1, TType.STRUCT);
      IsaGradesRequest2.ADAPTER.write(protocol, request);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public IsaGradesResponse2 receive(Protocol protocol, MessageMetadata metadata) throws Exception {
      // Parses the reply exactly as GetSchedule2Call does, accepting only IsaGradesResponse2 as
      // field 0.
      protocol.readStructBegin();
      IsaGradesResponse2 _result = null;

      while (true) {
        FieldMetadata _field = protocol.readFieldBegin();
        if (_field.typeId == TType.STOP) {
          protocol.readStructEnd();
          if (_result != null) {
            return _result;
          }
          throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
        }

        switch (_field.fieldId) {
          case 0: {
            if (_field.typeId == TType.STRUCT) {
              _result = IsaGradesResponse2.ADAPTER.read(protocol);
            } else {
              ProtocolUtil.skip(protocol, _field.typeId);
            }
            break;
          }
          default: {
            ProtocolUtil.skip(protocol, _field.typeId);
            break;
          }
        }
        protocol.readFieldEnd();
      }
    }
  }

  /**
   * Call for getIcs, which sends no request, so it has no request field and its constructor names
   * only the method and the callback.
   */
  public static final class GetIcsCall extends MethodCall<IsaIcsResponse> {
    public GetIcsCall(ServiceMethodCallback<IsaIcsResponse> callback) {
      super("getIcs", TMessageType.CALL, callback);
    }

    @Override
    public void send(Protocol protocol) throws IOException {
      // Writes an args struct with no fields: just the begin, the stop marker and the end, so the
      // server still reads a well-formed empty argument list.
      protocol.writeStructBegin("args");
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public IsaIcsResponse receive(Protocol protocol, MessageMetadata metadata) throws Exception {
      protocol.readStructBegin();
      // The receive loop is the same as in the other calls; only a struct in field 0 is read, as
      // IsaIcsResponse.
      IsaIcsResponse _result = null;

      while (true) {
        FieldMetadata _field = protocol.readFieldBegin();
        if (_field.typeId == TType.STOP) {
          protocol.readStructEnd();
          if (_result != null) {
            return _result;
          }
          throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
        }

        switch (_field.fieldId) {
          case 0: {
            if (_field.typeId == TType.STRUCT) {
              _result = IsaIcsResponse.ADAPTER.read(protocol);
            } else {
              ProtocolUtil.skip(protocol, _field.typeId);
            }
            break;
          }
          default: {
            ProtocolUtil.skip(protocol, _field.typeId);
            break;
          }
        }
        protocol.readFieldEnd();
      }
    }
  }

  /**
   * Call for getSchedule; ScheduleRequest goes in field 1 and ScheduleResponse comes back in field
   * 0.
   */
  public static final class GetScheduleCall extends MethodCall<ScheduleResponse> {
    public final ScheduleRequest request;

    public GetScheduleCall(ScheduleRequest request, ServiceMethodCallback<ScheduleResponse> callback) {
      super("getSchedule", TMessageType.CALL, callback);
      Objects.requireNonNull(request, "request");
      this.request = request;
    }

    @Override
    public void send(Protocol protocol) throws IOException {
      protocol.writeStructBegin("args");
      protocol.writeFieldBegin("request", 1, TType.STRUCT);
      ScheduleRequest.ADAPTER.write(protocol, request);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public ScheduleResponse receive(Protocol protocol, MessageMetadata metadata) throws Exception {
      protocol.readStructBegin();
      ScheduleResponse _result = null;

      while (true) {
        FieldMetadata _field = protocol.readFieldBegin();
        if (_field.typeId == TType.STOP) {
          protocol.readStructEnd();
          if (_result != null) {
            return _result;
          }
          // Reached when the reply struct ends without a usable field 0.
          throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
        }

        switch (_field.fieldId) {
          case 0: {
            if (_field.typeId == TType.STRUCT) {
              _result = ScheduleResponse.ADAPTER.read(protocol);
            } else {
              ProtocolUtil.skip(protocol, _field.typeId);
            }
            break;
          }
          default: {
            ProtocolUtil.skip(protocol, _field.typeId);
            break;
          }
        }
        protocol.readFieldEnd();
      }
    }
  }

  /**
   * Call for getGrades. Unlike GetGrades2Call it takes no request and writes an empty args struct.
   */
  public static final class GetGradesCall extends MethodCall<IsaGradesResponse> {
    public GetGradesCall(ServiceMethodCallback<IsaGradesResponse> callback) {
      super("getGrades", TMessageType.CALL, callback);
    }

    @Override
    public void send(Protocol protocol) throws IOException {
      protocol.writeStructBegin("args");
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public IsaGradesResponse receive(Protocol protocol, MessageMetadata metadata) throws Exception {
      protocol.readStructBegin();
      IsaGradesResponse _result = null;

      while (true) {
        FieldMetadata _field = protocol.readFieldBegin();
        if (_field.typeId == TType.STOP) {
          protocol.readStructEnd();
          if (_result != null) {
            return _result;
          }
          throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
        }

        switch (_field.fieldId) {
          case 0: {
            if (_field.typeId == TType.STRUCT) {
              _result = IsaGradesResponse.ADAPTER.read(protocol);
            } else {
              ProtocolUtil.skip(protocol, _field.typeId);
            }
            break;
          }
          default: {
            ProtocolUtil.skip(protocol, _field.typeId);
            break;
          }
        }
        protocol.readFieldEnd();
      }
    }
  }

  /**
   * Call for getIsaSettings, which also writes an empty args struct.
   */
  public static final class GetIsaSettingsCall extends MethodCall<IsaSettingsResponse> {
    public GetIsaSettingsCall(ServiceMethodCallback<IsaSettingsResponse> callback) {
      super("getIsaSettings", TMessageType.CALL, callback);
    }

    @Override
    public void send(Protocol protocol) throws IOException {
      protocol.writeStructBegin("args");
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public IsaSettingsResponse receive(Protocol protocol, MessageMetadata metadata) throws Exception {
      protocol.readStructBegin();
      IsaSettingsResponse _result = null;

      while (true) {
        FieldMetadata _field = protocol.readFieldBegin();
        if (_field.typeId == TType.STOP) {
          protocol.readStructEnd();
          if (_result != null) {
            return _result;
          }
          throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
        }

        switch (_field.fieldId) {
          case 0: {
            if (_field.typeId == TType.STRUCT) {
              _result = IsaSettingsResponse.ADAPTER.read(protocol);
            } else {
              ProtocolUtil.skip(protocol, _field.typeId);
            }
            break;
          }
          default: {
            ProtocolUtil.skip(protocol, _field.typeId);
            break;
          }
        }
        protocol.readFieldEnd();
      }
    }
  }

  /**
   * Call for setIsaSettings. The IsaSettingsRequest goes in field 1, and the reply is parsed into
   * the same IsaSettingsResponse type that GetIsaSettingsCall returns.
   */
  public static final class SetIsaSettingsCall extends MethodCall<IsaSettingsResponse> {
    public final IsaSettingsRequest request;

    public SetIsaSettingsCall(IsaSettingsRequest request,
        ServiceMethodCallback<IsaSettingsResponse> callback) {
      super("setIsaSettings", TMessageType.CALL, callback);
      // A null request throws NullPointerException here, so setIsaSettings never queues a call
      // with no settings to send.
      Objects.requireNonNull(request, "request");
      this.request = request;
    }

    @Override
    public void send(Protocol protocol) throws IOException {
      protocol.writeStructBegin("args");
      protocol.writeFieldBegin("request", 1, TType.STRUCT);
      IsaSettingsRequest.ADAPTER.write(protocol, request);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public IsaSettingsResponse receive(Protocol protocol, MessageMetadata metadata) throws Exception {
      protocol.readStructBegin();
      IsaSettingsResponse _result = null;

      while (true) {
        FieldMetadata _field = protocol.readFieldBegin();
        if (_field.typeId == TType.STOP) {
          protocol.readStructEnd();
          if (_result != null) {
            return _result;
          }
          // As in every call here, a reply without field 0 fails with MISSING_RESULT instead of
          // returning null.
          throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
        }

        switch (_field.fieldId) {
          case 0: {
            if (_field.typeId == TType.STRUCT) {
              _result = IsaSettingsResponse.ADAPTER.read(protocol);
            } else {
              ProtocolUtil.skip(protocol, _field.typeId);
            }
            break;
          }
          default: {
            // Unrecognized fields are skipped according to their wire type, which keeps the stream
            // aligned on the next field.
            ProtocolUtil.skip(protocol, _field.typeId);
            break;
          }
        }
        protocol.readFieldEnd();
      }
    }
  }
}
