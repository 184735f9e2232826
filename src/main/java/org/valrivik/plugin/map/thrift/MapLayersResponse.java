/*
 * Holds a layers reply made of a required status code and a required map from 64-bit IDs to
 * MapLayer structs, and converts it to and from Thrift protocols and Android parcels. The
 * Builder's setters reject null for both fields, and build() checks both before wrapping the map
 * read-only. The adapter always writes both fields, the map as an I64-to-STRUCT header followed by
 * key and value pairs. Reading fills a Builder until the stop marker and rejects unknown status
 * numbers. The parcel path writes and reads the two values in a fixed order.
 */
package org.valrivik.plugin.map.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.ThriftException;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.MapMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

@SuppressWarnings("all")
public final class MapLayersResponse implements Struct, Parcelable {
    private static final ClassLoader CLASS_LOADER = MapLayersResponse.class.getClassLoader();
    public static final Creator<MapLayersResponse> CREATOR = new Creator<MapLayersResponse>() {
        @Override
        public MapLayersResponse createFromParcel(Parcel source) {
            return new MapLayersResponse(source);
        }

        @Override
        public MapLayersResponse[] newArray(int size) {
            return new MapLayersResponse[size];
        }
    };

    public static final Adapter<MapLayersResponse, Builder> ADAPTER = new MapLayersResponseAdapter();

    public final MapStatusCode statusCode;

    public final Map<Long, MapLayer> layers;

    /**
     * Reads the status and then the map, matching the order that writeToParcel writes.
     */
    private MapLayersResponse(Parcel in) {
        this.statusCode = (MapStatusCode) in.readValue(CLASS_LOADER);
        this.layers = (Map<Long, MapLayer>) in.readValue(CLASS_LOADER);
    }

    private MapLayersResponse(Builder builder) {
        this.statusCode = builder.statusCode;
        // Read-only view over the builder's map, not a copy, so later changes to that map show
        // through.
        this.layers = Collections.unmodifiableMap(builder.layers);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.statusCode);
        dest.writeValue(this.layers);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (!(other instanceof MapLayersResponse)) return false;
        MapLayersResponse that = (MapLayersResponse) other;
        // Both fields are required, so they are compared without null checks; the map compares
        // entry by entry through Map.equals.
        return (this.statusCode == that.statusCode || this.statusCode.equals(that.statusCode))
            && (this.layers == that.layers || this.layers.equals(that.layers));
    }

    @Override
    public int hashCode() {
        // Two rounds of XOR and multiply, status first and map second; swapping the order changes
        // the result.
        int hashCode = 16777619;
        hashCode ^= this.statusCode.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= this.layers.hashCode();
        hashCode *= 0x811c9dc5;
        return hashCode;
    }

    @Override
    public String toString() {
        return "MapLayersResponse{"
                + "statusCode=" + statusCode
                + ", layers=" + layers
                + "}";
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    private static final class MapLayersResponseAdapter implements Adapter<MapLayersResponse, Builder> {
        @Override
        public void write(Protocol protocol,  MapLayersResponse struct) throws IOException {
            protocol.writeStructBegin("MapLayersResponse");
            protocol.writeFieldBegin("statusCode", 1, TType.I32);
            protocol.writeI32(struct.statusCode.value);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("layers", 2, TType.MAP);
            // The map header gives key type I64, value type STRUCT and the entry count; each entry
            // is then written as its key followed by the nested MapLayer.
            protocol.writeMapBegin(TType.I64, TType.STRUCT, struct.layers.size());
            for (Map.Entry<Long, MapLayer> _item : struct.layers.entrySet()) {
                Long _key = _item.getKey();
                MapLayer _value = _item.getValue();
                // Unboxes the Long key, so a null key throws NullPointerException at this point.
                protocol.writeI64(_key);
                MapLayer.ADAPTER.write(protocol, _value);
            }
            protocol.writeMapEnd();
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public MapLayersResponse read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 1:
                        if (field.typeId == TType.I32) {
                            int temp0 = protocol.readI32();
                            // An unknown numeric status aborts the read with a PROTOCOL_ERROR
                            // ThriftException instead of being skipped.
                            MapStatusCode _enum0 = MapStatusCode.findByValue(temp0);
                            if (_enum0 == null) {
                                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR,
                                        "Unexpected value for enum-type MapStatusCode: " + temp0);
                            } else {
                                builder.statusCode(_enum0);
                            }
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 2:
                        if (field.typeId == TType.MAP) {
                            MapMetadata mapMetadata0 = protocol.readMapBegin();
                            // Sized from the declared count; a repeated key keeps the last value
                            // read because put replaces the earlier entry, so keys 7 then 7 leave
                            // one entry holding the second layer.
                            final Map<Long, MapLayer> _result0 = new HashMap<>(mapMetadata0.size);
                            for (int _i0 = 0; _i0 < mapMetadata0.size; ++_i0) {
                                long _key0 = protocol.readI64();
                                MapLayer _value0 = MapLayer.ADAPTER.read(protocol);
                                _result0.put(_key0, _value0);
                            }
                            protocol.readMapEnd();
                            builder.layers(_result0);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    // Unrecognised field ids are skipped whole so the reader stays aligned for the
                    // next field header.
                    default:
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            // Fails with IllegalStateException if either field was absent or arrived with the
            // wrong wire type.
            return builder.build();
        }

        @Override
        public MapLayersResponse read(Protocol protocol) throws IOException {
            return read(protocol, new Builder());
        }
    }

    public static final class Builder implements StructBuilder<MapLayersResponse> {
        private MapStatusCode statusCode;

        private Map<Long, MapLayer> layers;

        public Builder() {
        }

        /**
         * Shares the struct's map reference instead of copying it.
         */
        public Builder(MapLayersResponse struct) {
            this.statusCode = struct.statusCode;
            this.layers = struct.layers;
        }

        public Builder statusCode(MapStatusCode statusCode) {
            Objects.requireNonNull(statusCode, "Required field 'statusCode' cannot be null");
            this.statusCode = statusCode;
            return this;
        }

        public Builder layers(Map<Long, MapLayer> layers) {
            Objects.requireNonNull(layers, "Required field 'layers' cannot be null");
            this.layers = layers;
            return this;
        }

        @Override
        public MapLayersResponse build() {
            // Both fields are required and status is checked first, so a builder missing both
            // reports statusCode.
            if (this.statusCode == null) {
                throw new IllegalStateException("Required field 'statusCode' is missing");
            }
            if (this.layers == null) {
                throw new IllegalStateException("Required field 'layers' is missing");
            }
            return new MapLayersResponse(this);
        }

        @Override
        public void reset() {
            // Clears both fields for reuse; build() fails until both are set again.
            this.statusCode = null;
            this.layers = null;
        }
    }
}
