/*
 * Implements BeaconsService on top of Thrifty's AsyncClientBase: each service method wraps its
 * request and callback in a MethodCall subclass and passes it to enqueue, which returns without
 * waiting. The base class later calls that call's send to write the arguments and its receive to
 * parse the reply, using the Protocol given to the constructor. Every send writes an args struct
 * with the request as field 1, or with no fields for getBleAuthConfig. Every receive takes a
 * struct in field 0 as the result, skips all other fields, and throws MISSING_RESULT when field 0
 * never arrives.
 */
package org.valrivik.plugin.beacons.thrift;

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

public class BeaconsServiceClient extends AsyncClientBase implements BeaconsService {
  /**
   * The protocol carries every call's messages, and the listener is handed to the base class.
   */
  public BeaconsServiceClient(Protocol protocol, AsyncClientBase.Listener listener) {
    super(protocol, listener);
  }

  @Override
  public void getRegions(BeaconRegionRequest request,
      ServiceMethodCallback<BeaconRegionResponse> callback_) {
    // Only queues the call; the response or error reaches callback_ later rather than being
    // returned here.
    enqueue(new GetRegionsCall(request, callback_));
  }

  @Override
  public void startedMonitoringGroup(BeaconGroupMonitoringRequest request,
      ServiceMethodCallback<BeaconGroupMonitoringResponse> callback_) {
    // Started and stopped share request and callback types, so only the call class chosen here
    // tells them apart.
    enqueue(new StartedMonitoringGroupCall(request, callback_));
  }

  @Override
  public void stoppedMonitoringGroup(BeaconGroupMonitoringRequest request,
      ServiceMethodCallback<BeaconGroupMonitoringResponse> callback_) {
    enqueue(new StoppedMonitoringGroupCall(request, callback_));
  }

  @Override
  public void enteredRegion(BeaconDiscoveryRequest request,
      ServiceMethodCallback<BeaconDiscoveryResponse> callback_) {
    enqueue(new EnteredRegionCall(request, callback_));
  }

  @Override
  public void exitedRegion(BeaconDiscoveryRequest request,
      ServiceMethodCallback<BeaconDiscoveryResponse> callback_) {
    enqueue(new ExitedRegionCall(request, callback_));
  }

  @Override
  public void getBleAuthConfig(ServiceMethodCallback<BleAuthConfigResponse> callback_) {
    // This call has no request argument, so only the callback is wrapped.
    enqueue(new GetBleAuthConfigCall(callback_));
  }

  /**
   * The name passed to super is the method name written in the message header, so it must exactly
   * match the server's name for this method.
   */
  public static final class GetRegionsCall extends MethodCall<BeaconRegionResponse> {
    public final BeaconRegionRequest request;

    public GetRegionsCall(BeaconRegionRequest request,
        ServiceMethodCallback<BeaconRegionResponse> callback) {
      super("getRegions", TMessageType.CALL, callback);
      // A null request fails here with NullPointerException, before the call is queued, rather
      // than later while writing.
      this.request = Objects.requireNonNull(request, "request");
    }

    @Override
    public void send(Protocol protocol_) throws IOException {
      protocol_.writeStructBegin("args");
      // The request goes in as field 1 of type STRUCT and is nested through its own adapter.
      protocol_.writeFieldBegin("request", 1, TType.STRUCT);
      BeaconRegionRequest.ADAPTER.write(protocol_, request);
      protocol_.writeFieldEnd();
      // The stop marker closes the args struct so the server's field loop can end.
      protocol_.writeFieldStop();
      protocol_.writeStructEnd();
    }

    @Override
    public BeaconRegionResponse receive(Protocol protocol_, MessageMetadata metadata_)
        throws Exception {
       // Stays null unless a field 0 struct is read, and a null here is what triggers the
       // missing-result error below.
       BeaconRegionResponse _result = null;
       protocol_.readStructBegin();
       while (true) {
         FieldMetadata field_ = protocol_.readFieldBegin();
         byte _type = field_.typeId;
         if (_type == TType.STOP) {
           break;
         }
         short id = field_.fieldId;
         // Only field id 0 holds the result; any other id is skipped, and this receive decodes no
         // other fields.
         if (id == 0) {
           if (_type == TType.STRUCT) {
             // If field 0 appears more than once, the last one read wins.
             _result = BeaconRegionResponse.ADAPTER.read(protocol_);
           } else {
             // A field 0 of the wrong type is skipped, which leaves _result null and ends in
             // MISSING_RESULT.
             ProtocolUtil.skip(protocol_, _type);
           }
         } else {
           ProtocolUtil.skip(protocol_, _type);
         }
         // Every field, whether read or skipped, is closed with readFieldEnd before the next
         // readFieldBegin.
         protocol_.readFieldEnd();
       }
       protocol_.readStructEnd();
       if (_result != null) {
         return _result;
       } else {
         // Reached when the reply struct ended without a field 0 struct; the exception is thrown
         // to the caller of receive instead of a result.
         throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
       }
    }
  }

  /**
   * Sends a BeaconGroupMonitoringRequest under the name startedMonitoringGroup and decodes a
   * BeaconGroupMonitoringResponse from field 0, laid out like GetRegionsCall.
   */
  public static final class StartedMonitoringGroupCall extends MethodCall<BeaconGroupMonitoringResponse> {
    public final BeaconGroupMonitoringRequest request;

    public StartedMonitoringGroupCall(BeaconGroupMonitoringRequest request,
        ServiceMethodCallback<BeaconGroupMonitoringResponse> callback) {
      super("startedMonitoringGroup", TMessageType.CALL, callback);
      this.request = Objects.requireNonNull(request, "request");
    }

    @Override
    public void send(Protocol protocol_) throws IOException {
      protocol_.writeStructBegin("args");
      protocol_.writeFieldBegin("request", 1, TType.STRUCT);
      BeaconGroupMonitoringRequest.ADAPTER.write(protocol_, request);
      protocol_.writeFieldEnd();
      protocol_.writeFieldStop();
      protocol_.writeStructEnd();
    }

    @Override
    public BeaconGroupMonitoringResponse receive(Protocol protocol_, MessageMetadata metadata_)
        throws Exception {
       BeaconGroupMonitoringResponse _result = null;
       protocol_.readStructBegin();
       while (true) {
         FieldMetadata field_ = protocol_.readFieldBegin();
         byte _type = field_.typeId;
         if (_type == TType.STOP) {
           break;
         }
         short id = field_.fieldId;
         if (id == 0) {
           if (_type == TType.STRUCT) {
             // Decoded with the response type's adapter, which reads the nested struct up to its
             // own stop marker.
             _result = BeaconGroupMonitoringResponse.ADAPTER.read(protocol_);
           } else {
             ProtocolUtil.skip(protocol_, _type);
           }
         } else {
           ProtocolUtil.skip(protocol_, _type);
         }
         protocol_.readFieldEnd();
       }
       protocol_.readStructEnd();
       if (_result != null) {
         return _result;
       } else {
         throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
       }
    }
  }

  /**
   * Identical to StartedMonitoringGroupCall except for the method name passed to super, which is
   * the only thing that tells the server which of the two is meant.
   */
  public static final class StoppedMonitoringGroupCall extends MethodCall<BeaconGroupMonitoringResponse> {
    public final BeaconGroupMonitoringRequest request;

    public StoppedMonitoringGroupCall(BeaconGroupMonitoringRequest request,
        ServiceMethodCallback<BeaconGroupMonitoringResponse> callback) {
      super("stoppedMonitoringGroup", TMessageType.CALL, callback);
      this.request = Objects.requireNonNull(request, "request");
    }

    @Override
    public void send(Protocol protocol_) throws IOException {
      protocol_.writeStructBegin("args");
      protocol_.writeFieldBegin("request", 1, TType.STRUCT);
      BeaconGroupMonitoringRequest.ADAPTER.write(protocol_, request);
      protocol_.writeFieldEnd();
      protocol_.writeFieldStop();
      protocol_.writeStructEnd();
    }

    @Override
    public BeaconGroupMonitoringResponse receive(Protocol protocol_, MessageMetadata metadata_)
        throws Exception {
       BeaconGroupMonitoringResponse _result = null;
       protocol_.readStructBegin();
       while (true) {
         FieldMetadata field_ = protocol_.readFieldBegin();
         byte _type = field_.typeId;
         if (_type == TType.STOP) {
           break;
         }
         short id = field_.fieldId;
         if (id == 0) {
           if (_type == TType.STRUCT) {
             _result = BeaconGroupMonitoringResponse.ADAPTER.read(protocol_);
           } else {
             ProtocolUtil.skip(protocol_, _type);
           }
         } else {
           ProtocolUtil.skip(protocol_, _type);
         }
         protocol_.readFieldEnd();
       }
       protocol_.readStructEnd();
       if (_result != null) {
         return _result;
       } else {
         throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
       }
    }
  }

  /**
   * Sends a BeaconDiscoveryRequest as field 1 under enteredRegion and expects a
   * BeaconDiscoveryResponse in field 0.
   */
  public static final class EnteredRegionCall extends MethodCall<BeaconDiscoveryResponse> {
    public final BeaconDiscoveryRequest request;

    public EnteredRegionCall(BeaconDiscoveryRequest request,
        ServiceMethodCallback<BeaconDiscoveryResponse> callback) {
      super("enteredRegion", TMessageType.CALL, callback);
      this.request = Objects.requireNonNull(request, "request");
    }

    @Override
    public void send(Protocol protocol_) throws IOException {
      protocol_.writeStructBegin("args");
      protocol_.writeFieldBegin("request", 1, TType.STRUCT);
      BeaconDiscoveryRequest.ADAPTER.write(protocol_, request);
      protocol_.writeFieldEnd();
      protocol_.writeFieldStop();
      protocol_.writeStructEnd();
    }

    @Override
    public BeaconDiscoveryResponse receive(Protocol protocol_, MessageMetadata metadata_)
        throws Exception {
       BeaconDiscoveryResponse _result = null;
       protocol_.readStructBegin();
       while (true) {
         FieldMetadata field_ = protocol_.readFieldBegin();
         byte _type = field_.typeId;
         if (_type == TType.STOP) {
           break;
         }
         short id = field_.fieldId;
         if (id == 0) {
           if (_type == TType.STRUCT) {
             _result = BeaconDiscoveryResponse.ADAPTER.read(protocol_);
           } else {
             ProtocolUtil.skip(protocol_, _type);
           }
         } else {
           ProtocolUtil.skip(protocol_, _type);
         }
         protocol_.readFieldEnd();
       }
       protocol_.readStructEnd();
       if (_result != null) {
         return _result;
       } else {
         throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
       }
    }
  }

  /**
   * Differs from EnteredRegionCall only in the method name, exitedRegion; the request and response
   * types are the same.
   */
  public static final class ExitedRegionCall extends MethodCall<BeaconDiscoveryResponse> {
    public final BeaconDiscoveryRequest request;

    public ExitedRegionCall(BeaconDiscoveryRequest request,
        ServiceMethodCallback<BeaconDiscoveryResponse> callback) {
      super("exitedRegion", TMessageType.CALL, callback);
      this.request = Objects.requireNonNull(request, "request");
    }

    @Override
    public void send(Protocol protocol_) throws IOException {
      protocol_.writeStructBegin("args");
      protocol_.writeFieldBegin("request", 1, TType.STRUCT);
      BeaconDiscoveryRequest.ADAPTER.write(protocol_, request);
      protocol_.writeFieldEnd();
      protocol_.writeFieldStop();
      protocol_.writeStructEnd();
    }

    @Override
    public BeaconDiscoveryResponse receive(Protocol protocol_, MessageMetadata metadata_)
        throws Exception {
       BeaconDiscoveryResponse _result = null;
       protocol_.readStructBegin();
       while (true) {
         FieldMetadata field_ = protocol_.readFieldBegin();
         byte _type = field_.typeId;
         if (_type == TType.STOP) {
           break;
         }
         short id = field_.fieldId;
         if (id == 0) {
           if (_type == TType.STRUCT) {
             _result = BeaconDiscoveryResponse.ADAPTER.read(protocol_);
           } else {
             ProtocolUtil.skip(protocol_, _type);
           }
         } else {
           ProtocolUtil.skip(protocol_, _type);
         }
         protocol_.readFieldEnd();
       }
       protocol_.readStructEnd();
       if (_result != null) {
         return _result;
       } else {
         // Any reply lacking a field 0 struct ends here, so receive never returns null.
         throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
       }
    }
  }

  /**
   * Has no request field, so it holds only the callback given to super.
   */
  public static final class GetBleAuthConfigCall extends MethodCall<BleAuthConfigResponse> {
    public GetBleAuthConfigCall(ServiceMethodCallback<BleAuthConfigResponse> callback) {
      super("getBleAuthConfig", TMessageType.CALL, callback);
    }

    @Override
    public void send(Protocol protocol_) throws IOException {
      // The args struct is empty but still needs its begin, stop marker and end so the server can
      // read it.
      protocol_.writeStructBegin("args");
      protocol_.writeFieldStop();
      protocol_.writeStructEnd();
    }

    @Override
    public BleAuthConfigResponse receive(Protocol protocol_, MessageMetadata metadata_)
        throws Exception {
       BleAuthConfigResponse _result = null;
       protocol_.readStructBegin();
       while (true) {
         FieldMetadata field_ = protocol_.readFieldBegin();
         byte _type = field_.typeId;
         if (_type == TType.STOP) {
           break;
         }
         short id = field_.fieldId;
         if (id == 0) {
           if (_type == TType.STRUCT) {
             // The result is a BleAuthConfigResponse read through its own adapter; as with the
             // other calls, only field 0 counts.
             _result = BleAuthConfigResponse.ADAPTER.read(protocol_);
           } else {
             ProtocolUtil.skip(protocol_, _type);
           }
         } else {
           ProtocolUtil.skip(protocol_, _type);
         }
         protocol_.readFieldEnd();
       }
       protocol_.readStructEnd();
       if (_result != null) {
         return _result;
       } else {
         // Thrown when the reply carried no BleAuthConfigResponse in field 0.
         throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
       }
    }
  }
}
