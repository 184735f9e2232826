/*
 * Represents a map layer as an immutable record with a required numeric id and display name plus
 * two optional query names, convertible to a Thrift struct and to an Android Parcel. The Builder
 * collects values and build() enforces the two required fields. The nested adapter's read fills a
 * Builder field by field from the protocol and finishes with build(), while write emits fields by
 * id. Optional names stay null when absent, and null is treated as not set throughout equals,
 * hashCode and the adapter.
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

public final class MapLayer implements Struct, Parcelable {
    private static final ClassLoader CLASS_LOADER = MapLayer.class.getClassLoader();


    /** The MapLayer identifier */
    public final Long layerId;

    /** The layer name for display */
    public final String name;

    /** (Optional) The name to query with */
    public final String nameForQuery;

    /** (Optional) The name to query with for all the floors at once */
    public final String nameForQueryAllFloors;

    /**
     * Rebuilds instances from a Parcel for Android via the private Parcel constructor.
     */
    public static final Parcelable.Creator<MapLayer> CREATOR = new Parcelable.Creator<MapLayer>() {
        @Override
        public MapLayer createFromParcel(Parcel in) {
            return new MapLayer(in);
        }

        @Override
        public MapLayer[] newArray(int size) {
            return new MapLayer[size];
        }
    };

    public static final Adapter<MapLayer, Builder> ADAPTER = new MapLayerAdapter();

    /**
     * Must read the four values in the same order writeToParcel writes them; a null optional name
     * round-trips because readValue returns null for a written null. No builder checks run on this
     * path.
     */
    private MapLayer(Parcel in) {
        this.layerId = (Long) in.readValue(CLASS_LOADER);
        this.name = (String) in.readValue(CLASS_LOADER);
        this.nameForQuery = (String) in.readValue(CLASS_LOADER);
        this.nameForQueryAllFloors = (String) in.readValue(CLASS_LOADER);
    }

    private MapLayer(Builder builder) {
        this.layerId = builder.layerId;
        this.name = builder.name;
        this.nameForQuery = builder.nameForQuery;
        this.nameForQueryAllFloors = builder.nameForQueryAllFloors;
    }

    /** {@inheritDoc} */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(layerId);
        dest.writeValue(name);
        dest.writeValue(nameForQuery);
        dest.writeValue(nameForQueryAllFloors);
    }

    /** {@inheritDoc} */
    @Override
    public int describeContents() {
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other == null) {
            return false;
        } else if (!(other instanceof MapLayer)) {
            return false;
        }
        MapLayer that = (MapLayer) other;
        // Required fields are compared directly after the reference check; optional names count as
        // equal when both are null or both are equal strings, and a null on only one side makes
        // the pair unequal.
        return (this.layerId == that.layerId || (this.layerId.equals(that.layerId)))
            && (this.name == that.name || (this.name.equals(that.name)))
            && (this.nameForQuery == that.nameForQuery || (this.nameForQuery != null && this.nameForQuery.equals(that.nameForQuery)))
            && (this.nameForQueryAllFloors == that.nameForQueryAllFloors || (this.nameForQueryAllFloors != null && this.nameForQueryAllFloors.equals(that.nameForQueryAllFloors)));
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        // A null optional name contributes 0 before the multiply, so a layer with no query names
        // still hashes; the fixed field order makes the result depend on which field holds which
        // value.
        int res = 16777619;
        res = (res ^ this.layerId.hashCode()) * -2128831035;
        res = (res ^ this.name.hashCode()) * -2128831035;
        res = (res ^ (this.nameForQuery == null ? 0 : this.nameForQuery.hashCode())) * -2128831035;
        res = (res ^ (this.nameForQueryAllFloors == null ? 0 : this.nameForQueryAllFloors.hashCode())) * -2128831035;
        return res;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "MapLayer{"
            + "layerId=" + this.layerId
            + ", name=" + this.name
            + ", nameForQuery=" + this.nameForQuery
            + ", nameForQueryAllFloors=" + this.nameForQueryAllFloors
            + "}";
    }

    /** {@inheritDoc} */
    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }


    private static final class MapLayerAdapter implements Adapter<MapLayer, Builder> {
        /** {@inheritDoc} */
        @Override
        public void write(Protocol protocol, MapLayer struct) throws IOException {
            // Required fields 1 and 2 are always written; optional fields 3 and 4 are written only
            // when non-null, so an unset name is encoded by leaving the field out rather than as
            // an empty value.
            protocol.writeStructBegin("MapLayer");
            protocol.writeFieldBegin("layerId", 1, TType.I64);
            protocol.writeI64(struct.layerId);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("name", 2, TType.STRING);
            protocol.writeString(struct.name);
            protocol.writeFieldEnd();
            if (struct.nameForQuery != null) {
                protocol.writeFieldBegin("nameForQuery", 3, TType.STRING);
                protocol.writeString(struct.nameForQuery);
                protocol.writeFieldEnd();
            }
            if (struct.nameForQueryAllFloors != null) {
                protocol.writeFieldBegin("nameForQueryAllFloors", 4, TType.STRING);
                protocol.writeString(struct.nameForQueryAllFloors);
                protocol.writeFieldEnd();
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        /** {@inheritDoc} */
        @Override
        public MapLayer read(Protocol protocol, Builder builder) throws IOException {
            // Loops over field headers until STOP, handing each id-and-type match to the builder
            // and skipping anything else, so unknown ids or unexpected types are consumed without
            // error. An absent optional field leaves its builder value untouched, and build()
            // throws IllegalStateException when layerId or name was never read; for example, a
            // stream carrying only ids 2 and 3 fails on layerId.
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 1:
                        // Id 1 is accepted only with an I64 header; a layerId sent with another
                        // type is skipped, and build() later reports it missing.
                        if (field.typeId == TType.I64) {
                            Long layerId = protocol.readI64();
                            builder.layerId(layerId);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 2:
                        if (field.typeId == TType.STRING) {
                            String name = protocol.readString();
                            builder.name(name);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 3:
                        if (field.typeId == TType.STRING) {
                            String nameForQuery = protocol.readString();
                            builder.nameForQuery(nameForQuery);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 4:
                        if (field.typeId == TType.STRING) {
                            String nameForQueryAllFloors = protocol.readString();
                            builder.nameForQueryAllFloors(nameForQueryAllFloors);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    default:
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                }
                // Called for every field, including skipped and unknown ones, before the next
                // header.
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            return builder.build();
        }

        /** {@inheritDoc} */
        @Override
        public MapLayer read(Protocol protocol) throws IOException {
            // Uses a new Builder so no value from a previous decode leaks into this one.
            return read(protocol, new Builder());
        }
    }

    /** Builds {@link MapLayer} instances. */
    public static final class Builder implements StructBuilder<MapLayer> {
        private Long layerId;
        private String name;
        private String nameForQuery;
        private String nameForQueryAllFloors;

        public Builder() {
        }

        /**
         * Starts from an existing layer's values so selected fields can be replaced and a new
         * instance built.
         */
        public Builder(MapLayer source) {
            this.layerId = source.layerId;
            this.name = source.name;
            this.nameForQuery = source.nameForQuery;
            this.nameForQueryAllFloors = source.nameForQueryAllFloors;
        }

        /**
         * Required setters throw NullPointerException on null at once, while the optional setters
         * below accept null to clear a name.
         */
        public Builder layerId(Long layerId) {
            if (layerId == null) {
                throw new NullPointerException("Required field 'layerId' cannot be null");
            }
            this.layerId = layerId;
            return this;
        }

        public Builder name(String name) {
            if (name == null) {
                throw new NullPointerException("Required field 'name' cannot be null");
            }
            this.name = name;
            return this;
        }

        /**
         * Null is allowed and means the field is left out on write.
         */
        public Builder nameForQuery(String nameForQuery) {
            this.nameForQuery = nameForQuery;
            return this;
        }

        public Builder nameForQueryAllFloors(String nameForQueryAllFloors) {
            this.nameForQueryAllFloors = nameForQueryAllFloors;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public MapLayer build() {
            // layerId is checked before name, so when both are missing the exception names
            // layerId.
            if (layerId == null) {
                throw new IllegalStateException("Required field 'layerId' is missing");
            }
            if (name == null) {
                throw new IllegalStateException("Required field 'name' is missing");
            }
            return new MapLayer(this);
        }

        /** {@inheritDoc} */
        @Override
        public void reset() {
            // Sets all four fields back to null so the builder can be reused as if newly
            // constructed.
            this.layerId = null;
            this.name = null;
            this.nameForQuery = null;
            this.nameForQueryAllFloors = null;
        }
    }
}
