/*
 * Implements the survey service over Thrift by turning each method into a MethodCall and handing
 * it to the AsyncClientBase queue. Each call object writes its request as a single-field args
 * struct in send and parses the reply struct in receive, where field 0 holds the result. The
 * protocol and listener given to the constructor belong to the base class, which runs send and
 * receive and passes the result or error to the callback.
 */
package org.valrivik.plugin.survey.thrift;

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

public class SurveyServiceClient extends AsyncClientBase implements SurveyService {
  public SurveyServiceClient(Protocol protocol, Listener listener) {
    super(protocol, listener);
  }

  @Override
  public void getForm(SurveyFormRequest request,
      ServiceMethodCallback<SurveyFormResponse> callback) {
    // Returns at once; the response arrives later through the callback.
    enqueue(new GetFormCall(request, callback));
  }

  @Override
  public void submitForm(SurveySubmissionRequest request,
      ServiceMethodCallback<SurveySubmissionResponse> callback) {
    enqueue(new SubmitFormCall(request, callback));
  }

  public static final class GetFormCall extends MethodCall<SurveyFormResponse> {
    public final SurveyFormRequest request;

    public GetFormCall(SurveyFormRequest request,
        ServiceMethodCallback<SurveyFormResponse> callback) {
      // Method name written into the message header; it must match the server's name for this
      // call.
      super("getForm", TMessageType.CALL, callback);
      // A null request fails here, before the call is queued.
      Objects.requireNonNull(request, "request");
      this.request = request;
    }

    @Override
    public void send(Protocol protocol) throws IOException {
      protocol.writeStructBegin("args");
      // The request goes in args field 1 as a nested struct, encoded by its own adapter.
      protocol.writeFieldBegin("request", 1, TType.STRUCT);
      SurveyFormRequest.ADAPTER.write(protocol, request);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public SurveyFormResponse receive(Protocol protocol, MessageMetadata metadata) throws Exception {
      SurveyFormResponse _result = null;
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          // Field 0 carries the return value; any other field, or a field 0 whose type is not a
          // struct, is skipped.
          case 0:
            if (field.typeId == TType.STRUCT) {
              _result = SurveyFormResponse.ADAPTER.read(protocol);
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
      // A reply with no usable field 0, for example one holding only a stop marker, becomes a
      // MISSING_RESULT ThriftException instead of a null result.
      if (_result != null) {
        return _result;
      }
      throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
    }
  }

  /**
   * Same send and receive shape as GetFormCall, but for submissions: the request is args field 1
   * and the result is reply field 0.
   */
  public static final class SubmitFormCall extends MethodCall<SurveySubmissionResponse> {
    public final SurveySubmissionRequest request;

    public SubmitFormCall(SurveySubmissionRequest request,
        ServiceMethodCallback<SurveySubmissionResponse> callback) {
      super("submitForm", TMessageType.CALL, callback);
      Objects.requireNonNull(request, "request");
      this.request = request;
    }

    @Override
    public void send(Protocol protocol) throws IOException {
      protocol.writeStructBegin("args");
      protocol.writeFieldBegin("request", 1, TType.STRUCT);
      SurveySubmissionRequest.ADAPTER.write(protocol, request);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public SurveySubmissionResponse receive(Protocol protocol, MessageMetadata metadata) throws
        Exception {
      SurveySubmissionResponse _result = null;
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 0:
            if (field.typeId == TType.STRUCT) {
              _result = SurveySubmissionResponse.ADAPTER.read(protocol);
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
}
