/*
 * Carries a request made of a set of layer ID strings and an optional edit-mode flag, and moves it
 * across Thrift protocols and Android parcels. Values are made through the Builder, whose build()
 * requires a non-null layer set and wraps it read-only. The nested adapter always writes the set
 * as field 1 and writes the flag as field 2 only when it is non-null. Reading fills a fresh
 * Builder from fields in whatever order they arrive. The parcel path writes and reads the two
 * values by position, so both sides must keep the same order.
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
import com.microsoft.thrifty.protocol.SetMetadata;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

@SuppressWarnings("all")
public final class MapLayerItemsRequest2 implements Struct, Parcelable {
    /**
     * Class loader passed to Parcel.readValue so that values read back from a parcel resolve
     * against this class's loader.
     */
    private static final ClassLoader CLASS_LOADER = MapLayerItemsRequest2.class.getClassLoader();
    public static final Creator<MapLayerItemsRequest2> CREATOR = new Creator<MapLayerItemsRequest2>() {
        @Override
        public MapLayerItemsRequest2 createFromParcel(Parcel source) {
            return new MapLayerItemsRequest2(source);
        }

        @Override
        public MapLayerItemsRequest2[] newArray(int size) {
            return new MapLayerItemsRequest2[size];
        }
    };

    /**
     * Stateless adapter shared by write() and by decoders; read(protocol) starts each decode from
     * a new Builder.
     */
    public static final Adapter<MapLayerItemsRequest2, Builder> ADAPTER = new MapLayerItemsRequest2Adapter();

    public final Set<String> layerIds;

    public final Boolean editMode;

    /**
     * Reads in exactly the order writeToParcel writes, layer set first and then the flag; changing
     * the order on one side misreads both values.
     */
    private MapLayerItemsRequest2(Parcel in) {
        this.layerIds = (Set<String>) in.readValue(CLASS_LOADER);
        this.editMode = (Boolean) in.readValue(CLASS_LOADER);
    }

    private MapLayerItemsRequest2(Builder builder) {
        // The builder's set is wrapped, not copied, so later changes to the set passed to
        // Builder.layerIds still show through this view.
        this.layerIds = Collections.unmodifiableSet(builder.layerIds);
        this.editMode = builder.editMode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.layerIds);
        dest.writeValue(this.editMode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (!(other instanceof MapLayerItemsRequest2)) return false;
        MapLayerItemsRequest2 that = (MapLayerItemsRequest2) other;
        // Layer sets compare by content through Set.equals, and the optional flag counts as equal
        // when both sides are null.
        return (this.layerIds == that.layerIds || this.layerIds.equals(that.layerIds))
            && (this.editMode == that.editMode || (this.editMode != null && this.editMode.equals(that.editMode)));
    }

    @Override
    public int hashCode() {
        // Each field's hash is XORed in and the running value is then multiplied by the same
        // constant, so field order matters; a null flag XORs in 0 but still gets its multiply.
        int hashCode = 16777619;
        hashCode ^= this.layerIds.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= (this.editMode == null ? 0 : this.editMode.hashCode());
        hashCode *= 0x811c9dc5;
        return hashCode;
    }

    @Override
    public String toString() {
        return "MapLayerItemsRequest2{"
                + "layerIds=" + layerIds
                + ", editMode=" + editMode
                + "}";
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    private static final class MapLayerItemsRequest2Adapter implements Adapter<MapLayerItemsRequest2, Builder> {
        @Override
        public void write(Protocol protocol,  MapLayerItemsRequest2 struct) throws IOException {
            protocol.writeStructBegin("MapLayerItemsRequest2");
            // Required field 1 is always written: a set header with element type STRING and the
            // count, then each string in the set's iteration order.
            protocol.writeFieldBegin("layerIds", 1, TType.SET);
            protocol.writeSetBegin(TType.STRING, struct.layerIds.size());
            for (String _item : struct.layerIds) {
                protocol.writeString(_item);
            }
            protocol.writeSetEnd();
            protocol.writeFieldEnd();
            // Field 2 is left off the wire entirely when null, so a reader leaves its builder's
            // flag null rather than false.
            if (struct.editMode != null) {
                protocol.writeFieldBegin("editMode", 2, TType.BOOL);
                protocol.writeBool(struct.editMode);
                protocol.writeFieldEnd();
            }
            // The stop marker ends the field list; read() loops until it sees it.
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public MapLayerItemsRequest2 read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            // Fields are taken in any order until STOP; an unlisted id, or a known id with an
            // unexpected wire type, is skipped whole so the stream stays aligned for the next
            // header.
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 1:
                        if (field.typeId == TType.SET) {
                            SetMetadata setMetadata0 = protocol.readSetBegin();
                            // Duplicate strings on the wire collapse into one entry, so the result
                            // can be smaller than the declared size.
                            final Set<String> _result0 = new HashSet<>(setMetadata0.size);
                            for (int _i0 = 0; _i0 < setMetadata0.size; ++_i0) {
                                String _item0 = protocol.readString();
                                _result0.add(_item0);
                            }
                            protocol.readSetEnd();
                            builder.layerIds(_result0);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 2:
                        if (field.typeId == TType.BOOL) {
                            builder.editMode(protocol.readBool());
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
            // If field 1 never arrived or was skipped for a wrong type, build() throws
            // IllegalStateException here.
            return builder.build();
        }

        @Override
        public MapLayerItemsRequest2 read(Protocol protocol) throws IOException {
            return read(protocol, new Builder());
        }
    }

    public static final class Builder implements StructBuilder<MapLayerItemsRequest2> {
        private Set<String> layerIds;

        private Boolean editMode;

        public Builder() {
        }

        /**
         * Copies references, not contents, so the new builder shares the struct's set until
         * layerIds is called again.
         */
        public Builder(MapLayerItemsRequest2 struct) {
            this.layerIds = struct.layerIds;
            this.editMode = struct.editMode;
        }

        public Builder layerIds(Set<String> layerIds) {
            Objects.requireNonNull(layerIds, "Required field 'layerIds' cannot be null");
            this.layerIds = layerIds;
            return this;
        }

        public Builder editMode(Boolean editMode) {
            this.editMode = editMode;
            return this;
        }

        @Override
        public MapLayerItemsRequest2 build() {
            // Only layerIds is checked; editMode may stay null.
            if (this.layerIds == null) {
                throw new IllegalStateException("Required field 'layerIds' is missing");
            }
            return new MapLayerItemsRequest2(this);
        }

        @Override
        public void reset() {
            // Clears both fields so the builder can be reused; build() fails until layerIds is set
            // again.
            this.layerIds = null;
            this.editMode = null;
        }
    }
}
