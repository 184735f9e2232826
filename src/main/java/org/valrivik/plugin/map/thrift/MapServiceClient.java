/*
 * Sends map-service RPCs asynchronously over one Thrift protocol. Each public method wraps its
 * arguments and callback in a MethodCall subclass and passes it to enqueue from AsyncClientBase,
 * which sends it later and delivers the outcome to the callback. Every call object writes an
 * "args" struct in send, holding either no fields or one field with id 1. Its receive reads the
 * reply struct field by field and keeps only field 0 of the expected type, skipping all other
 * fields. A reply without a usable field 0 ends in a ThriftException of kind MISSING_RESULT.
 */
package org.valrivik.plugin.map.thrift;

import com.microsoft.thrifty.ThriftException;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.ListMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.service.AsyncClientBase;
import com.microsoft.thrifty.service.ServiceMethodCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Client for the map thrift service. */
public class MapServiceClient extends AsyncClientBase implements MapService {
    /**
     * The protocol and listener go straight to AsyncClientBase. Every call made through this
     * client is written to and read from that one protocol.
     */
    public MapServiceClient(Protocol protocol, Listener listener) {
        super(protocol, listener);
    }

    @Override
    public void getLayers2(ServiceMethodCallback<MapLayersResponse2> callback) {
        // Building the call and enqueueing it is all this method does. It returns at once, and the
        // layers reach the caller only through callback.
        GetLayers2Call call = new GetLayers2Call(callback);
        enqueue(call);
    }

    @Override
    public void getMapLayerItems2(
            MapLayerItemsRequest2 request,
            ServiceMethodCallback<MapLayerItemsResponse2> callback) {
        // The call constructor rejects a null request with NullPointerException. That happens
        // here, in the caller's thread, before anything is enqueued, so the callback is never
        // invoked for it.
        GetMapLayerItems2Call call = new GetMapLayerItems2Call(request, callback);
        enqueue(call);
    }

    @Override
    public void search2(
            MapSearchRequest2 request,
            ServiceMethodCallback<MapSearchResponse2> callback) {
        // search2 and search3 take different request and response types. Both send the same
        // layout, with the request struct as args field 1.
        Search2Call call = new Search2Call(request, callback);
        enqueue(call);
    }

    @Override
    public void search3(
            MapSearchRequest3 request,
            ServiceMethodCallback<MapSearchResponse3> callback) {
        Search3Call call = new Search3Call(request, callback);
        enqueue(call);
    }

    @Override
    public void getBuildingFloors(ServiceMethodCallback<MapBuildingFloorsResponse> callback) {
        // This call carries no arguments; only the callback travels with it.
        GetBuildingFloorsCall call = new GetBuildingFloorsCall(callback);
        enqueue(call);
    }

    @Override
    public void saveBuildingFloor(
            MapSaveBuildingFloorRequest request,
            ServiceMethodCallback<MapSaveDataResponse> callback) {
        // Both save methods reply with MapSaveDataResponse. They differ only in the request struct
        // and the method name written on the wire.
        SaveBuildingFloorCall call = new SaveBuildingFloorCall(request, callback);
        enqueue(call);
    }

    @Override
    public void saveMapLayerItem(
            MapSaveLayerItemRequest request,
            ServiceMethodCallback<MapSaveDataResponse> callback) {
        SaveMapLayerItemCall call = new SaveMapLayerItemCall(request, callback);
        enqueue(call);
    }

    @Override
    public void search(String query, ServiceMethodCallback<List<MapItem>> callback) {
        // A null query throws NullPointerException from the SearchCall constructor before enqueue.
        // An empty string is accepted and sent unchanged.
        SearchCall call = new SearchCall(query, callback);
        enqueue(call);
    }

    @Override
    public void getLayers(ServiceMethodCallback<MapLayersResponse> callback) {
        // getLayers, like getLayers2 and getBuildingFloors, sends an args struct with no fields.
        GetLayersCall call = new GetLayersCall(callback);
        enqueue(call);
    }

    /**
     * Passes "getLayers" and the CALL message type to MethodCall. The name is what the server
     * matches on, so it must equal the method name in the service definition.
     */
    public static final class GetLayersCall extends com.microsoft.thrifty.service.MethodCall<MapLayersResponse> {
        public GetLayersCall(ServiceMethodCallback<MapLayersResponse> callback) {
            super("getLayers", com.microsoft.thrifty.service.TMessageType.CALL, callback);
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            // An empty args struct still needs its begin, stop marker and end, because the server
            // reads fields until it meets STOP. Without the marker it would keep reading into
            // whatever follows.
            protocol.writeStructBegin("args");
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public MapLayersResponse receive(
                Protocol protocol,
                com.microsoft.thrifty.protocol.MessageMetadata metadata) throws Exception {
            // The reply is a struct whose field 0 holds the return value. Fields are consumed in a
            // loop until the STOP marker.
            protocol.readStructBegin();

            // Null here means no usable field 0 has been read yet. The check after the loop relies
            // on that.
            MapLayersResponse _result = null;
            while (true) {
                FieldMetadata _field = protocol.readFieldBegin();
                // STOP breaks out before readFieldEnd because the stop marker has no field body or
                // end to consume.
                if (_field.typeId == com.microsoft.thrifty.TType.STOP) {
                    break;
                }

                // Example: a reply with field 0 as STRUCT followed by field 1 reads field 0 into
                // _result, skips field 1 and returns the struct. If field 0 arrives typed STRING,
                // it is skipped and _result stays null. If field 0 appears twice, the later value
                // replaces the earlier.
                switch (_field.fieldId) {
                    case 0:
                        if (_field.typeId == com.microsoft.thrifty.TType.STRUCT) {
                            _result = MapLayersResponse.ADAPTER.read(protocol);
                        } else {
                            // Skipping consumes the value according to its type id so the stream
                            // stays aligned. Without it, the next readFieldBegin would parse from
                            // the middle of this value.
                            com.microsoft.thrifty.util.ProtocolUtil.skip(protocol, _field.typeId);
                        }
                        break;
                    default:
                        // Every field id other than 0 is discarded whatever its type. Such fields
                        // alone leave _result null.
                        com.microsoft.thrifty.util.ProtocolUtil.skip(protocol, _field.typeId);
                }
                // readFieldEnd runs after every non-stop field, skipped ones included, so begin
                // and end calls stay paired for protocols that track nesting.
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();

            // The check is for presence only. A field 0 holding a struct with no fields set still
            // yields a non-null result and is returned.
            if (_result == null) {
                throw new ThriftException(
                        ThriftException.Kind.MISSING_RESULT,
                        "Missing result");
            }
            return _result;
        }
    }

    /**
     * Differs from the other calls in two ways: its argument is a plain string, and its result is
     * a list of MapItem rather than a response struct.
     */
    public static final class SearchCall extends com.microsoft.thrifty.service.MethodCall<List<MapItem>> {
        public final String query;

        public SearchCall(String query, ServiceMethodCallback<List<MapItem>> callback) {
            super("search", com.microsoft.thrifty.service.TMessageType.CALL, callback);
            // The query is checked once here and kept final, so send always has a non-null string
            // to write.
            this.query = java.util.Objects.requireNonNull(query, "query");
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            protocol.writeStructBegin("args");
            // The query goes out as args field 1 with type STRING. An empty query is written as a
            // zero-length string.
            protocol.writeFieldBegin("query", 1, com.microsoft.thrifty.TType.STRING);
            protocol.writeString(query);
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public List<MapItem> receive(
                Protocol protocol,
                com.microsoft.thrifty.protocol.MessageMetadata metadata) throws Exception {
            protocol.readStructBegin();

            List<MapItem> _result = null;
            while (true) {
                FieldMetadata _field = protocol.readFieldBegin();
                if (_field.typeId == com.microsoft.thrifty.TType.STOP) {
                    break;
                }

                switch (_field.fieldId) {
                    case 0:
                        // Only a LIST-typed field 0 is decoded. Each element is read with
                        // MapItem.ADAPTER, as many times as the list header's size says.
                        if (_field.typeId == com.microsoft.thrifty.TType.LIST) {
                            ListMetadata _list = protocol.readListBegin();
                            // Capacity comes from the header size. For size 3 the loop reads _i =
                            // 0, 1, 2 and adds three items. For size 0 the loop body never runs,
                            // leaving a non-null empty list.
                            _result = new ArrayList<>(_list.size);
                            for (int _i = 0; _i < _list.size; ++_i) {
                                MapItem mapItemsItem = MapItem.ADAPTER.read(protocol);
                                _result.add(mapItemsItem);
                            }
                            // The list is closed before readFieldEnd so the list and field markers
                            // nest in the order they were opened.
                            protocol.readListEnd();
                        } else {
                            com.microsoft.thrifty.util.ProtocolUtil.skip(protocol, _field.typeId);
                        }
                        break;
                    default:
                        com.microsoft.thrifty.util.ProtocolUtil.skip(protocol, _field.typeId);
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();

            // Because an empty list is non-null, a search with no matches returns an empty list
            // here. Only a reply lacking a LIST field 0 throws.
            if (_result == null) {
                throw new ThriftException(
                        ThriftException.Kind.MISSING_RESULT,
                        "Missing result");
            }
            return _result;
        }
    }

    /**
     * Saves one map layer item. The request struct is the single argument and MapSaveDataResponse
     * is the result.
     */
    public static final class SaveMapLayerItemCall extends com.microsoft.thrifty.service.MethodCall<MapSaveDataResponse> {
        public final MapSaveLayerItemRequest request;

        public SaveMapLayerItemCall(
                MapSaveLayerItemRequest request,
                ServiceMethodCallback<MapSaveDataResponse> callback) {
            super("saveMapLayerItem", com.microsoft.thrifty.service.TMessageType.CALL, callback);
            // The same null check as the other request-carrying calls, so send never writes a null
            // struct.
            this.request = java.util.Objects.requireNonNull(request, "request");
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            protocol.writeStructBegin("args");
            protocol.writeFieldBegin("request", 1, com.microsoft.thrifty.TType.STRUCT);
            // The adapter writes the whole request struct nested inside field 1. writeFieldBegin
            // and writeFieldEnd must bracket it, as done here.
            MapSaveLayerItemRequest.ADAPTER.write(protocol, request);
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public MapSaveDataResponse receive(
                Protocol protocol,
                com.microsoft.thrifty.protocol.MessageMetadata metadata) throws Exception {
            protocol.readStructBegin();

            MapSaveDataResponse _result = null;
            while (true) {
                FieldMetadata _field = protocol.readFieldBegin();
                if (_field.typeId == com.microsoft.thrifty.TType.STOP) {
                    break;
                }

                switch (_field.fieldId) {
                    case 0:
                        if (_field.typeId == com.microsoft.thrifty.TType.STRUCT) {
                            // Field 0 must be a STRUCT to be decoded as MapSaveDataResponse. Any
                            // other type for field 0 is skipped.
                            _result = MapSaveDataResponse.ADAPTER.read(protocol);
                        } else {
                            com.microsoft.thrifty.util.ProtocolUtil.skip(protocol, _field.typeId);
                        }
                        break;
                    default:
                        com.microsoft.thrifty.util.ProtocolUtil.skip(protocol, _field.typeId);
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();

            // A reply with no struct at field 0 surfaces as MISSING_RESULT from receive rather
            // than as a null response.
            if (_result == null) {
                throw new ThriftException(
                        ThriftException.Kind.MISSING_RESULT,
                        "Missing result");
            }
            return _result;
        }
    }

    /**
     * Saves a building floor. It follows SaveMapLayerItemCall step for step, sending
     * "saveBuildingFloor" with a MapSaveBuildingFloorRequest instead.
     */
    public static final class SaveBuildingFloorCall extends com.microsoft.thrifty.service.MethodCall<MapSaveDataResponse> {
        public final MapSaveBuildingFloorRequest request;

        public SaveBuildingFloorCall(
                MapSaveBuildingFloorRequest request,
                ServiceMethodCallback<MapSaveDataResponse> callback) {
            super("saveBuildingFloor", com.microsoft.thrifty.service.TMessageType.CALL, callback);
            this.request = java.util.Objects.requireNonNull(request, "request");
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            protocol.writeStructBegin("args");
            protocol.writeFieldBegin("request", 1, com.microsoft.thrifty.TType.STRUCT);
            // Field id 1 and type STRUCT must agree with what the server expects for this
            // argument. A mismatch would leave the server without its request.
            MapSaveBuildingFloorRequest.ADAPTER.write(protocol, request);
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public MapSaveDataResponse receive(
                Protocol protocol,
                com.microsoft.thrifty.protocol.MessageMetadata metadata) throws Exception {
            protocol.readStructBegin();

            MapSaveDataResponse _result = null;
            while (true) {
                FieldMetadata _field = protocol.readFieldBegin();
                if (_field.typeId == com.microsoft.thrifty.TType.STOP) {
                    break;
                }

                switch (_field.fieldId) {
                    case 0:
                        if (_field.typeId == com.microsoft.thrifty.TType.STRUCT) {
                            // Reads the same response type as SaveMapLayerItemCall, so both save
                            // paths hand the callback a MapSaveDataResponse built the same way.
                            _result = MapSaveDataResponse.ADAPTER.read(protocol);
                        } else {
                            com.microsoft.thrifty.util.ProtocolUtil.skip(protocol, _field.typeId);
                        }
                        break;
                    default:
                        com.microsoft.thrifty.util.ProtocolUtil.skip(protocol, _field.typeId);
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();

            if (_result == null) {
                throw new ThriftException(
                        ThriftException.Kind.MISSING_RESULT,
                        "Missing result");
            }
            return _result;
        }
    }

    /**
     * Fetches building floors with no arguments. Its send mirrors GetLayersCall; only the method
     * name and result type differ.
     */
    public static final class GetBuildingFloorsCall extends com.microsoft.thrifty.service.MethodCall<MapBuildingFloorsResponse> {
        public GetBuildingFloorsCall(ServiceMethodCallback<MapBuildingFloorsResponse> callback) {
            super("getBuildingFloors", com.microsoft.thrifty.service.TMessageType.CALL, callback);
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            // The empty args struct is written as begin, STOP, end, in that order.
            protocol.writeStructBegin("args");
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public MapBuildingFloorsResponse receive(
                Protocol protocol,
                com.microsoft.thrifty.protocol.MessageMetadata metadata) throws Exception {
            protocol.readStructBegin();

            MapBuildingFloorsResponse _result = null;
            while (true) {
                FieldMetadata _field = protocol.readFieldBegin();
                if (_field.typeId == com.microsoft.thrifty.TType.STOP) {
                    break;
                }

                switch (_field.fieldId) {
                    case 0:
                        if (_field.typeId == com.microsoft.thrifty.TType.STRUCT) {
                            // The response struct is decoded only when field 0 carries
                            // TType.STRUCT.
                            _result = MapBuildingFloorsResponse.ADAPTER.read(protocol);
                        } else {
                            com.microsoft.thrifty.util.ProtocolUtil.skip(protocol, _field.typeId);
                        }
                        break;
                    default:
                        com.microsoft.thrifty.util.ProtocolUtil.skip(protocol, _field.typeId);
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();

            if (_result == null) {
                throw new ThriftException(
                        ThriftException.Kind.MISSING_RESULT,
                        "Missing result");
            }
            return _result;
        }
    }

    /**
     * Sends "search3" with a MapSearchRequest3 and expects a MapSearchResponse3.
     */
    public static final class Search3Call extends com.microsoft.thrifty.service.MethodCall<MapSearchResponse3> {
        public final MapSearchRequest3 request;

        public Search3Call(MapSearchRequest3 request, ServiceMethodCallback<MapSearchResponse3> callback) {
            super("search3", com.microsoft.thrifty.service.TMessageType.CALL, callback);
            this.request = java.util.Objects.requireNonNull(request, "request");
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            protocol.writeStructBegin("args");
            protocol.writeFieldBegin("request", 1, com.microsoft.thrifty.TType.STRUCT);
            // The request is written as the nested struct of field 1, between writeFieldBegin and
            // writeFieldEnd.
            MapSearchRequest3.ADAPTER.write(protocol, request);
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public MapSearchResponse3 receive(
                Protocol protocol,
                com.microsoft.thrifty.protocol.MessageMetadata metadata) throws Exception {
            protocol.readStructBegin();

            MapSearchResponse3 _result = null;
            while (true) {
                FieldMetadata _field = protocol.readFieldBegin();
                if (_field.typeId == com.microsoft.thrifty.TType.STOP) {
                    break;
                }

                switch (_field.fieldId) {
                    case 0:
                        if (_field.typeId == com.microsoft.thrifty.TType.STRUCT) {
                            // A MapSearchResponse3 found at field 0 ends the search successfully.
                            // Other fields beside it do not affect the outcome.
                            _result = MapSearchResponse3.ADAPTER.read(protocol);
                        } else {
                            com.microsoft.thrifty.util.ProtocolUtil.skip(protocol, _field.typeId);
                        }
                        break;
                    default:
                        com.microsoft.thrifty.util.ProtocolUtil.skip(protocol, _field.typeId);
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();

            if (_result == null) {
                throw new ThriftException(
                        ThriftException.Kind.MISSING_RESULT,
                        "Missing result");
            }
            return _result;
        }
    }

    /**
     * Sends "search2" with a MapSearchRequest2 and expects a MapSearchResponse2. The result type
     * is distinct from search3 even though the wire layout matches.
     */
    public static final class Search2Call extends com.microsoft.thrifty.service.MethodCall<MapSearchResponse2> {
        public final MapSearchRequest2 request;

        public Search2Call(MapSearchRequest2 request, ServiceMethodCallback<MapSearchResponse2> callback) {
            super("search2", com.microsoft.thrifty.service.TMessageType.CALL, callback);
            this.request = java.util.Objects.requireNonNull(request, "request");
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            protocol.writeStructBegin("args");
            protocol.writeFieldBegin("request", 1, com.microsoft.thrifty.TType.STRUCT);
            // Serialization of the request is left to its ADAPTER. This method only frames it as
            // args field 1.
            MapSearchRequest2.ADAPTER.write(protocol, request);
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public MapSearchResponse2 receive(
                Protocol protocol,
                com.microsoft.thrifty.protocol.MessageMetadata metadata) throws Exception {
            protocol.readStructBegin();

            MapSearchResponse2 _result = null;
            while (true) {
                FieldMetadata _field = protocol.readFieldBegin();
                if (_field.typeId == com.microsoft.thrifty.TType.STOP) {
                    break;
                }

                switch (_field.fieldId) {
                    case 0:
                        if (_field.typeId == com.microsoft.thrifty.TType.STRUCT) {
                            // Decoding is the same as in Search3Call, but the response type is
                            // MapSearchResponse2.
                            _result = MapSearchResponse2.ADAPTER.read(protocol);
                        } else {
                            com.microsoft.thrifty.util.ProtocolUtil.skip(protocol, _field.typeId);
                        }
                        break;
                    default:
                        com.microsoft.thrifty.util.ProtocolUtil.skip(protocol, _field.typeId);
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();

            if (_result == null) {
                throw new ThriftException(
                        ThriftException.Kind.MISSING_RESULT,
                        "Missing result");
            }
            return _result;
        }
    }

    /**
     * Requests the items of map layers with a MapLayerItemsRequest2. The reply is
     * MapLayerItemsResponse2.
     */
    public static final class GetMapLayerItems2Call extends com.microsoft.thrifty.service.MethodCall<MapLayerItemsResponse2> {
        public final MapLayerItemsRequest2 request;

        public GetMapLayerItems2Call(
                MapLayerItemsRequest2 request,
                ServiceMethodCallback<MapLayerItemsResponse2> callback) {
            super("getMapLayerItems2", com.microsoft.thrifty.service.TMessageType.CALL, callback);
            this.request = java.util.Objects.requireNonNull(request, "request");
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            protocol.writeStructBegin("args");
            protocol.writeFieldBegin("request", 1, com.microsoft.thrifty.TType.STRUCT);
            // The request struct is the only argument, placed at field id 1.
            MapLayerItemsRequest2.ADAPTER.write(protocol, request);
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public MapLayerItemsResponse2 receive(
                Protocol protocol,
                com.microsoft.thrifty.protocol.MessageMetadata metadata) throws Exception {
            protocol.readStructBegin();

            MapLayerItemsResponse2 _result = null;
            while (true) {
                FieldMetadata _field = protocol.readFieldBegin();
                if (_field.typeId == com.microsoft.thrifty.TType.STOP) {
                    break;
                }

                switch (_field.fieldId) {
                    case 0:
                        if (_field.typeId == com.microsoft.thrifty.TType.STRUCT) {
                            // Only a STRUCT at field 0 becomes the result. A field 0 of another
                            // type is skipped and ends in MISSING_RESULT.
                            _result = MapLayerItemsResponse2.ADAPTER.read(protocol);
                        } else {
                            com.microsoft.thrifty.util.ProtocolUtil.skip(protocol, _field.typeId);
                        }
                        break;
                    default:
                        com.microsoft.thrifty.util.ProtocolUtil.skip(protocol, _field.typeId);
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();

            if (_result == null) {
                throw new ThriftException(
                        ThriftException.Kind.MISSING_RESULT,
                        "Missing result");
            }
            return _result;
        }
    }

    /**
     * Fetches layers in the MapLayersResponse2 shape. Like getLayers, it sends no arguments, but
     * it names a different server method.
     */
    public static final class GetLayers2Call extends com.microsoft.thrifty.service.MethodCall<MapLayersResponse2> {
        public GetLayers2Call(ServiceMethodCallback<MapLayersResponse2> callback) {
            super("getLayers2", com.microsoft.thrifty.service.TMessageType.CALL, callback);
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            // No arguments are written, only the begin, stop and end framing of args.
            protocol.writeStructBegin("args");
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public MapLayersResponse2 receive(
                Protocol protocol,
                com.microsoft.thrifty.protocol.MessageMetadata metadata) throws Exception {
            protocol.readStructBegin();

            MapLayersResponse2 _result = null;
            while (true) {
                FieldMetadata _field = protocol.readFieldBegin();
                if (_field.typeId == com.microsoft.thrifty.TType.STOP) {
                    break;
                }

                switch (_field.fieldId) {
                    case 0:
                        if (_field.typeId == com.microsoft.thrifty.TType.STRUCT) {
                            // The reply is read with MapLayersResponse2.ADAPTER, not
                            // MapLayersResponse.ADAPTER. The result type and method name must stay
                            // in step with each other.
                            _result = MapLayersResponse2.ADAPTER.read(protocol);
                        } else {
                            com.microsoft.thrifty.util.ProtocolUtil.skip(protocol, _field.typeId);
                        }
                        break;
                    default:
                        com.microsoft.thrifty.util.ProtocolUtil.skip(protocol, _field.typeId);
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();

            // The callback receives this exception instead of a result when field 0 was absent or
            // of the wrong type.
            if (_result == null) {
                throw new ThriftException(
                        ThriftException.Kind.MISSING_RESULT,
                        "Missing result");
            }
            return _result;
        }
    }
}
