/*
 * Client side of TransportService. Each interface method wraps its arguments and callback in a
 * MethodCall subclass and hands it to AsyncClientBase through enqueue, which sends and receives
 * over the shared Protocol. Each call's send writes an args struct holding the request as field 1;
 * getDefaultStations sends an empty one. receive reads the reply struct, where field 0 carries the
 * success value, decoded by the matching response ADAPTER. A reply without field 0 is reported as
 * a missing-result error rather than as a null response.
 */
package org.valrivik.plugin.transport.thrift;

import com.microsoft.thrifty.service.TMessageType;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.ThriftException;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.MessageMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.service.AsyncClientBase;
import com.microsoft.thrifty.service.MethodCall;
import com.microsoft.thrifty.service.ServiceMethodCallback;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.Objects;

public class TransportServiceClient extends AsyncClientBase implements TransportService {
  /**
   * The protocol and listener go to AsyncClientBase; every call enqueued later uses this one
   * protocol.
   */
  public TransportServiceClient(Protocol protocol, Listener listener) {
    super(protocol, listener);
  }

  @Override
  public void searchForStations(TransportStationSearchRequest request, ServiceMethodCallback<TransportStationSearchResponse> callback) {
    // Returns right away; the response or error arrives later through the callback, not as a
    // return value.
    enqueue(new SearchForStationsCall(request, callback));
  }

  @Override
  public void getDefaultStations(ServiceMethodCallback<TransportDefaultStationsResponse> callback) {
    enqueue(new GetDefaultStationsCall(callback));
  }

  @Override
  public void searchForTrips(TransportTripSearchRequest request, ServiceMethodCallback<TransportTripSearchResponse> callback) {
    enqueue(new SearchForTripsCall(request, callback));
  }

  /**
   * Carries one searchForTrips request; the name passed to super identifies the method in the call
   * message.
   */
  public static final class SearchForTripsCall extends MethodCall<TransportTripSearchResponse> {
    public final TransportTripSearchRequest request;

    public SearchForTripsCall(TransportTripSearchRequest request, ServiceMethodCallback<TransportTripSearchResponse> callback) {
      super("searchForTrips", TMessageType.CALL, callback);
      // A null request fails here with NullPointerException, so it is rejected before the call is
      // enqueued.
      this.request = Objects.requireNonNull(request, "request");
    }

    @Override
    public void send(Protocol protocol) throws IOException {
      // Arguments go in a struct whose field 1 is the request; that field id must match the
      // server's argument numbering.
      protocol.writeStructBegin("args");

      protocol.writeFieldBegin("request", 1, TType.STRUCT);
      TransportTripSearchRequest.ADAPTER.write(protocol, request);
      protocol.writeFieldEnd();

      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public TransportTripSearchResponse receive(Protocol protocol, MessageMetadata metadata)
        throws Exception {
      protocol.readStructBegin();
      TransportTripSearchResponse result = null;
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }

        switch (field.fieldId) {
          // Field 0 holds the normal return value; with a non-struct type it is skipped, which
          // then leads to the missing-result error below.
          case 0: {
            if (field.typeId == TType.STRUCT) {
              result = TransportTripSearchResponse.ADAPTER.read(protocol);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          default: {
            // Any other field id is skipped without being reported.
            ProtocolUtil.skip(protocol, field.typeId);
            break;
          }
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();

      // Reached when the reply struct had no usable field 0, for example a struct holding only the
      // stop marker.
      if (result == null) {
        throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
      }

      return result;
    }
  }

  /**
   * Takes no request, so it holds only the callback given to the base class.
   */
  public static final class GetDefaultStationsCall extends MethodCall<TransportDefaultStationsResponse> {


    public GetDefaultStationsCall(ServiceMethodCallback<TransportDefaultStationsResponse> callback) {
      super("getDefaultStations", TMessageType.CALL, callback);
    }

    @Override
    public void send(Protocol protocol) throws IOException {
      // The args struct is empty, just a stop marker, because getDefaultStations has no
      // parameters.
      protocol.writeStructBegin("args");

      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public TransportDefaultStationsResponse receive(Protocol protocol, MessageMetadata metadata)
        throws Exception {
      protocol.readStructBegin();
      TransportDefaultStationsResponse result = null;
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }

        switch (field.fieldId) {
          case 0: {
            if (field.typeId == TType.STRUCT) {
              // Decoding goes through TransportDefaultStationsResponse's adapter, so a reply
              // lacking statusCode or holding an unknown status number fails there with an
              // exception.
              result = TransportDefaultStationsResponse.ADAPTER.read(protocol);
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

      if (result == null) {
        throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
      }

      return result;
    }
  }

  /**
   * Same layout as SearchForTripsCall, with a station search request and response.
   */
  public static final class SearchForStationsCall extends MethodCall<TransportStationSearchResponse> {
    public final TransportStationSearchRequest request;

    public SearchForStationsCall(TransportStationSearchRequest request, ServiceMethodCallback<TransportStationSearchResponse> callback) {
      super("searchForStations", TMessageType.CALL, callback);
      this.request = Objects.requireNonNull(request, "request");
    }

    @Override
    public void send(Protocol protocol) throws IOException {
      protocol.writeStructBegin("args");

      // The request is written as field 1 of the args struct through its own adapter.
      protocol.writeFieldBegin("request", 1, TType.STRUCT);
      TransportStationSearchRequest.ADAPTER.write(protocol, request);
      protocol.writeFieldEnd();

      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public TransportStationSearchResponse receive(Protocol protocol, MessageMetadata metadata)
        throws Exception {
      protocol.readStructBegin();
      TransportStationSearchResponse result = null;
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }

        switch (field.fieldId) {
          case 0: {
            if (field.typeId == TType.STRUCT) {
              // Field 0 is decoded with TransportStationSearchResponse's adapter; a non-struct
              // type is skipped and ends in the missing-result error.
              result = TransportStationSearchResponse.ADAPTER.read(protocol);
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

      // Same missing-result rule as the other calls: no field 0 means an exception, never a null
      // result.
      if (result == null) {
        throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
      }

      return result;
    }
  }
}
