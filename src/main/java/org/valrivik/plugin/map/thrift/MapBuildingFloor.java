/*
 * Describes one floor of a named building as an immutable Thrift struct that is also Android
 * Parcelable. It holds the floor number and a nested MapBuildingParameters struct. Builder
 * requires the name, the floor and the parameters, while the floor id stays optional. The adapter
 * writes the optional id only when it is set and hands the nested struct to
 * MapBuildingParameters.ADAPTER, both when writing and when reading, before calling build.
 * Parceling is independent of Thrift and depends on writeToParcel and the Parcel constructor
 * keeping one field order.
 */
package org.valrivik.plugin.map.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;

@SuppressWarnings("all")
public final class MapBuildingFloor implements Struct, Parcelable {
    /**
     * Shared stateless codec that write(Protocol) delegates to.
     */
    public static final Adapter<MapBuildingFloor, Builder> ADAPTER = new MapBuildingFloorAdapter();

    private static final ClassLoader CLASS_LOADER = MapBuildingFloor.class.getClassLoader();

    public static final Parcelable.Creator<MapBuildingFloor> CREATOR = new Parcelable.Creator<MapBuildingFloor>() {
        @Override
        public MapBuildingFloor createFromParcel(Parcel source) {
            return new MapBuildingFloor(source);
        }

        @Override
        public MapBuildingFloor[] newArray(int size) {
            return new MapBuildingFloor[size];
        }
    };

    /**
     * Optional identifier; may be null.
     */
    public final String buildingFloorId;

    public final String buildingName;

    public final Integer floor;

    /**
     * Nested struct, which is written and read on the wire through its own ADAPTER.
     */
    public final MapBuildingParameters buildingParameters;

    /**
     * Reads in writeToParcel's order; CLASS_LOADER is what readValue uses to locate the class of
     * the nested parameters object.
     */
    private MapBuildingFloor(Parcel _in) {
        this.buildingFloorId = (String) _in.readValue(CLASS_LOADER);
        this.buildingName = (String) _in.readValue(CLASS_LOADER);
        this.floor = (Integer) _in.readValue(CLASS_LOADER);
        this.buildingParameters = (MapBuildingParameters) _in.readValue(CLASS_LOADER);
    }

    private MapBuildingFloor(Builder builder) {
        this.buildingFloorId = builder.buildingFloorId;
        this.buildingName = builder.buildingName;
        this.floor = builder.floor;
        this.buildingParameters = builder.buildingParameters;
    }

    @Override
    public void writeToParcel(Parcel _out, int _flags) {
        _out.writeValue(this.buildingFloorId);
        _out.writeValue(this.buildingName);
        _out.writeValue(this.floor);
        _out.writeValue(this.buildingParameters);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    @SuppressWarnings("SimplifiableIfStatement")
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (!(other instanceof MapBuildingFloor)) return false;
        MapBuildingFloor o = (MapBuildingFloor) other;
        // The optional id is compared null-safely; the three required fields are compared
        // directly, and buildingParameters relies on that type's own equals.
        return (this.buildingFloorId == o.buildingFloorId || (this.buildingFloorId != null && this.buildingFloorId.equals(o.buildingFloorId)))
                && (this.buildingName == o.buildingName || this.buildingName.equals(o.buildingName))
                && (this.floor == o.floor || this.floor.equals(o.floor))
                && (this.buildingParameters == o.buildingParameters || this.buildingParameters.equals(o.buildingParameters));
    }

    @Override
    public int hashCode() {
        // Same XOR-then-multiply fold, field by field in declaration order; a null id contributes
        // 0 and the nested struct adds its own hashCode.
        int hash = 0x1000193;
        hash ^= (buildingFloorId == null ? 0 : buildingFloorId.hashCode());
        hash *= 0x811c9dc5;
        hash ^= buildingName.hashCode();
        hash *= 0x811c9dc5;
        hash ^= floor.hashCode();
        hash *= 0x811c9dc5;
        hash ^= buildingParameters.hashCode();
        hash *= 0x811c9dc5;
        return hash;
    }

    @Override
    public String toString() {
        return "MapBuildingFloor{"
                + "buildingFloorId=" + buildingFloorId
                + ", buildingName=" + buildingName
                + ", floor=" + floor
                + ", buildingParameters=" + buildingParameters
                + "}";
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    private static final class MapBuildingFloorAdapter implements Adapter<MapBuildingFloor, Builder> {
        @Override
        public void write(Protocol _protocol, MapBuildingFloor struct) throws IOException {
            _protocol.writeStructBegin("MapBuildingFloor");
            // Field 1 is written only when an id is set; a reader then leaves the id null.
            if (struct.buildingFloorId != null) {
                _protocol.writeFieldBegin("buildingFloorId", 1, TType.STRING);
                _protocol.writeString(struct.buildingFloorId);
                _protocol.writeFieldEnd();
            }
            _protocol.writeFieldBegin("buildingName", 2, TType.STRING);
            _protocol.writeString(struct.buildingName);
            _protocol.writeFieldEnd();
            _protocol.writeFieldBegin("floor", 3, TType.I32);
            // writeI32 takes a primitive int, so floor is unboxed here.
            _protocol.writeI32(struct.floor);
            _protocol.writeFieldEnd();
            // The nested value is written by MapBuildingParameters.ADAPTER between this field's
            // begin and end markers.
            _protocol.writeFieldBegin("buildingParameters", 4, TType.STRUCT);
            MapBuildingParameters.ADAPTER.write(_protocol, struct.buildingParameters);
            _protocol.writeFieldEnd();
            _protocol.writeFieldStop();
            _protocol.writeStructEnd();
        }

        @Override
        public MapBuildingFloor read(Protocol _protocol, Builder builder) throws IOException {
            // Loops until STOP; fields may arrive in any order, a repeated id keeps the last
            // value, and unknown ids are skipped.
            _protocol.readStructBegin();
            while (true) {
                FieldMetadata _field = _protocol.readFieldBegin();
                if (_field.typeId == TType.STOP) {
                    break;
                }
                switch (_field.fieldId) {
                    case 1: {
                        if (_field.typeId == TType.STRING) {
                            String buildingFloorId = _protocol.readString();
                            builder.buildingFloorId(buildingFloorId);
                        } else {
                            ProtocolUtil.skip(_protocol, _field.typeId);
                        }
                        break;
                    }
                    case 2: {
                        if (_field.typeId == TType.STRING) {
                            String buildingName = _protocol.readString();
                            builder.buildingName(buildingName);
                        } else {
                            ProtocolUtil.skip(_protocol, _field.typeId);
                        }
                        break;
                    }
                    case 3: {
                        // Field 3 must arrive as I32. Any other type is skipped, which leaves
                        // floor unset and makes build fail.
                        if (_field.typeId == TType.I32) {
                            int floor = _protocol.readI32();
                            builder.floor(floor);
                        } else {
                            ProtocolUtil.skip(_protocol, _field.typeId);
                        }
                        break;
                    }
                    case 4: {
                        if (_field.typeId == TType.STRUCT) {
                            // Reading the nested struct is delegated to its own adapter; a
                            // non-struct type under id 4 is skipped and build then reports the
                            // parameters missing.
                            MapBuildingParameters buildingParameters = MapBuildingParameters.ADAPTER.read(_protocol);
                            builder.buildingParameters(buildingParameters);
                        } else {
                            ProtocolUtil.skip(_protocol, _field.typeId);
                        }
                        break;
                    }
                    default: {
                        ProtocolUtil.skip(_protocol, _field.typeId);
                        break;
                    }
                }
                _protocol.readFieldEnd();
            }
            _protocol.readStructEnd();
            // Throws IllegalStateException naming the first missing required field, checked in the
            // order name, floor, parameters.
            return builder.build();
        }

        @Override
        public MapBuildingFloor read(Protocol _protocol) throws IOException {
            // Uses a fresh builder on each call so nothing carries over between reads.
            return read(_protocol, new Builder());
        }
    }

    /**
     * Mutable accumulator for MapBuildingFloor. Its setters for required fields reject null
     * immediately, and build re-checks those fields for setters that were never called.
     */
    public static final class Builder implements StructBuilder<MapBuildingFloor> {
        private String buildingFloorId;

        private String buildingName;

        /**
         * Boxed so build can tell an unset floor from floor 0; a received floor of 0 is valid and
         * passes the check.
         */
        private Integer floor;

        private MapBuildingParameters buildingParameters;

        public Builder() {
        }

        /**
         * Copies every field, including the nested parameters reference, so a modified variant can
         * be built.
         */
        public Builder(MapBuildingFloor source) {
            this.buildingFloorId = source.buildingFloorId;
            this.buildingName = source.buildingName;
            this.floor = source.floor;
            this.buildingParameters = source.buildingParameters;
        }

        /**
         * Optional; null is accepted and clears the id.
         */
        public Builder buildingFloorId(String buildingFloorId) {
            this.buildingFloorId = buildingFloorId;
            return this;
        }

        public Builder buildingName(String buildingName) {
            if (buildingName == null) {
                throw new NullPointerException("Required field 'buildingName' cannot be null");
            }
            this.buildingName = buildingName;
            return this;
        }

        /**
         * Rejects null immediately, so a caller cannot unset floor through this setter.
         */
        public Builder floor(Integer floor) {
            if (floor == null) {
                throw new NullPointerException("Required field 'floor' cannot be null");
            }
            this.floor = floor;
            return this;
        }

        public Builder buildingParameters(MapBuildingParameters buildingParameters) {
            if (buildingParameters == null) {
                throw new NullPointerException("Required field 'buildingParameters' cannot be null");
            }
            this.buildingParameters = buildingParameters;
            return this;
        }

        @Override
        public MapBuildingFloor build() {
            // Checks follow the declaration order of the required fields, so a builder missing
            // both floor and parameters reports floor.
            if (buildingName == null) {
                throw new IllegalStateException("Required field 'buildingName' is missing");
            }
            if (floor == null) {
                throw new IllegalStateException("Required field 'floor' is missing");
            }
            if (buildingParameters == null) {
                throw new IllegalStateException("Required field 'buildingParameters' is missing");
            }
            return new MapBuildingFloor(this);
        }

        @Override
        public void reset() {
            // Clears every field so the builder can be reused from scratch.
            this.buildingFloorId = null;
            this.buildingName = null;
            this.floor = null;
            this.buildingParameters = null;
        }
    }
}
