/*
 * Thrifty asynchronous client for the dashboard service. Each interface method wraps its request
 * and callback in a MethodCall subclass and passes it to enqueue from AsyncClientBase. Each call
 * writes an args struct in send. In receive, it reads a result struct whose field 0 holds the
 * response, which that response type's ADAPTER decodes. All three receive methods skip any other
 * field and throw MISSING_RESULT when no usable field 0 appears.
 */
package org.valrivik.plugin.dashboard.thrift;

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

@SuppressWarnings({"UnusedDeclaration"})
public class DashboardServiceClient extends AsyncClientBase implements DashboardService {
  // Both arguments are handed to AsyncClientBase unchanged.
  public DashboardServiceClient(Protocol protocol, AsyncClientBase.Listener listener) {
    super(protocol, listener);
  }

  @Override
  public void getConfig(ServiceMethodCallback<DashboardConfigResponse> callback) {
    // Returns at once; the result or error arrives later through the callback.
    enqueue(new GetConfigCall(callback));
  }

  @Override
  public void getWidgetData(DashboardWidgetRequest request, ServiceMethodCallback<DashboardWidgetResponse> callback) {
    enqueue(new GetWidgetDataCall(request, callback));
  }

  @Override
  public void getPluginUrl(DashboardPluginUrlRequest request, ServiceMethodCallback<DashboardPluginUrlResponse> callback) {
    enqueue(new GetPluginUrlCall(request, callback));
  }

  public static final class GetConfigCall extends MethodCall<DashboardConfigResponse> {
    public GetConfigCall(ServiceMethodCallback<DashboardConfigResponse> callback) {
      // The name is written into the message header, so it must match the method name the server
      // expects.
      super("getConfig", TMessageType.CALL, callback);
    }

    @Override
    public void send(Protocol protocol) throws IOException {
      // getConfig takes no arguments, so the args struct holds only the STOP marker.
      protocol.writeStructBegin("args");
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public DashboardConfigResponse receive(Protocol protocol, MessageMetadata metadata) throws Exception {
      // Stays null unless a struct-typed field 0 is read, which is what the MISSING_RESULT check
      // below tests.
      DashboardConfigResponse _result = null;
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }

        switch (field.fieldId) {
          case 0:
            // Field 0 is the success slot; if it has the wrong type it is skipped, and _result
            // stays null.
            if (field.typeId == TType.STRUCT) {
              _result = DashboardConfigResponse.ADAPTER.read(protocol);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          // Any other field id is skipped without being reported.
          default:
            ProtocolUtil.skip(protocol, field.typeId);
        }

        protocol.readFieldEnd();
      }

      protocol.readStructEnd();
      // An empty result struct, for example one holding only STOP, ends here with MISSING_RESULT.
      if (_result == null) {
        throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
      }
      return _result;
    }
  }

  public static final class GetWidgetDataCall extends MethodCall<DashboardWidgetResponse> {
    public final DashboardWidgetRequest request;

    public GetWidgetDataCall(DashboardWidgetRequest request, ServiceMethodCallback<DashboardWidgetResponse> callback) {
      super("getWidgetData", TMessageType.CALL, callback);
      // Rejects a null request when the call is constructed, before it is queued.
      Objects.requireNonNull(request, "request");
      this.request = request;
    }

    @Override
    public void send(Protocol protocol) throws IOException {
      protocol.writeStructBegin("args");
      // The request is sent as field 1 of the args struct, encoded by DashboardWidgetRequest's
      // adapter.
      protocol.writeFieldBegin("request", 1, TType.STRUCT);
      DashboardWidgetRequest.ADAPTER.write(protocol, request);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public DashboardWidgetResponse receive(Protocol protocol, MessageMetadata metadata) throws Exception {
      // Same decoding as GetConfigCall.receive, except that field 0 holds a
      // DashboardWidgetResponse.
      DashboardWidgetResponse _result = null;
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }

        switch (field.fieldId) {
          case 0:
            if (field.typeId == TType.STRUCT) {
              _result = DashboardWidgetResponse.ADAPTER.read(protocol);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, field.typeId);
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

  // Mirrors GetWidgetDataCall, but for the plugin URL request and response.
  public static final class GetPluginUrlCall extends MethodCall<DashboardPluginUrlResponse> {
    public final DashboardPluginUrlRequest request;

    public GetPluginUrlCall(DashboardPluginUrlRequest request, ServiceMethodCallback<DashboardPluginUrlResponse> callback) {
      super("getPluginUrl", TMessageType.CALL, callback);
      Objects.requireNonNull(request, "request");
      this.request = request;
    }

    @Override
    public void send(Protocol protocol) throws IOException {
      protocol.writeStructBegin("args");
      protocol.writeFieldBegin("request", 1, TType.STRUCT);
      // The nested struct is written between field begin and field end, so its own STOP marker
      // does not end the args struct.
      DashboardPluginUrlRequest.ADAPTER.write(protocol, request);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public DashboardPluginUrlResponse receive(Protocol protocol, MessageMetadata metadata) throws Exception {
      DashboardPluginUrlResponse _result = null;
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }

        switch (field.fieldId) {
          case 0:
            if (field.typeId == TType.STRUCT) {
              // Delegates to DashboardPluginUrlResponse's adapter, which can itself throw if
              // status is missing or unknown.
              _result = DashboardPluginUrlResponse.ADAPTER.read(protocol);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, field.typeId);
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
}
