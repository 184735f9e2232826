/*
 * Carries a search outcome made of a status code and a list of map items, both required. Builder
 * setters reject null and build() rejects unset fields, so every instance made by Builder or the
 * adapter holds both. write, equals and hashCode dereference the fields on that basis. The adapter
 * sends the status as its I32 value and the items as a list of structs through MapItem.ADAPTER,
 * then reads them back into a Builder. A separate Parcel path writes and reads the two fields in a
 * fixed order without going through Builder.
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
import com.microsoft.thrifty.protocol.ListMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MapSearchResponse2 implements Struct, Parcelable {
    /**
     * Whether the search succeeds
     */
    public final MapStatusCode statusCode;

    /**
     * The list of items that match the search
     */
    public final List<MapItem> mapItems;

    /**
     * Passed to readValue so the Parcel resolves the enum and list element classes with this
     * class's loader.
     */
    private static final ClassLoader CLASS_LOADER = MapSearchResponse2.class.getClassLoader();

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(statusCode);
        // Written after statusCode, and the Parcel constructor must read the two values back in
        // that same order.
        parcel.writeValue(mapItems);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MapSearchResponse2> CREATOR = new Parcelable.Creator<MapSearchResponse2>() {
        @Override
        public MapSearchResponse2 createFromParcel(Parcel in) {
            return new MapSearchResponse2(in);
        }

        @Override
        public MapSearchResponse2[] newArray(int size) {
            return new MapSearchResponse2[size];
        }
    };

    public static final Adapter<MapSearchResponse2, Builder> ADAPTER = new MapSearchResponse2Adapter();

    /**
     * The list is wrapped as an unmodifiable view, not copied, so later changes made through the
     * list given to the builder still show up here.
     */
    private MapSearchResponse2(Builder builder) {
      this.statusCode = builder.statusCode;
      this.mapItems = Collections.unmodifiableList(builder.mapItems);
    }

    @SuppressWarnings("unchecked")
    private MapSearchResponse2(android.os.Parcel in) {
        // Unlike the builder path, no null check runs here, and the list is kept as readValue
        // returns it, without the unmodifiable wrapper.
        this.statusCode = (org.valrivik.plugin.map.thrift.MapStatusCode) in.readValue(CLASS_LOADER);
        this.mapItems = (java.util.List<org.valrivik.plugin.map.thrift.MapItem>) in.readValue(CLASS_LOADER);
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof MapSearchResponse2)) return false;
        MapSearchResponse2 other = (MapSearchResponse2) o;
        // List.equals compares element by element in order, so responses holding the same items in
        // a different order are not equal.
        return (this.statusCode == other.statusCode || this.statusCode.equals(other.statusCode))
                && (this.mapItems == other.mapItems || this.mapItems.equals(other.mapItems));
    }

    @Override
    public int hashCode() {
        int code = 16777619;
        // Each field's hash is XORed in and then multiplied. List.hashCode depends on element
        // order, matching how equals compares the lists.
        code ^= this.statusCode.hashCode();
        code *= 0x811c9dc5;
        code ^= this.mapItems.hashCode();
        code *= 0x811c9dc5;
        return code;
    }

    @Override
    public String toString() {
        return "MapSearchResponse2{"
                + "statusCode=" + statusCode
                + ", mapItems=" + mapItems
                + "}";
    }

    public static final class Builder implements StructBuilder<MapSearchResponse2> {
        private MapStatusCode statusCode;

        private List<MapItem> mapItems;

        public Builder() {

        }

        /**
         * Shares the existing list reference rather than copying it, so building again wraps the
         * same underlying list.
         */
        public Builder(MapSearchResponse2 struct) {
            this.statusCode = struct.statusCode;
            this.mapItems = struct.mapItems;
        }

        /**
        * Whether the search succeeds
        */
        public Builder statusCode(MapStatusCode statusCode) {
            // Null is rejected here, at set time, with NullPointerException. This is separate from
            // the IllegalStateException that build throws when a field was never set.
            if (statusCode == null) {
                throw new NullPointerException("Required field 'statusCode' cannot be null");
            }
            this.statusCode = statusCode;
            return this;
        }

        /**
        * The list of items that match the search
        */
        public Builder mapItems(List<MapItem> mapItems) {
            if (mapItems == null) {
                throw new NullPointerException("Required field 'mapItems' cannot be null");
            }
            this.mapItems = mapItems;
            return this;
        }

        @Override
        public MapSearchResponse2 build() {
            // A stream that lacks field 1 or field 2 fails here, because the adapter calls build
            // right after the stop marker.
            if (this.statusCode == null) {
                throw new IllegalStateException("Required field 'statusCode' is missing");
            }
            if (this.mapItems == null) {
                throw new IllegalStateException("Required field 'mapItems' is missing");
            }
            return new MapSearchResponse2(this);
        }

        @Override
        public void reset() {
            // After reset, build throws until both fields have been set again.
            this.statusCode = null;
            this.mapItems = null;
        }
    }

    private static final class MapSearchResponse2Adapter implements Adapter<MapSearchResponse2, Builder> {
        @Override
        public void write(Protocol protocol, MapSearchResponse2 struct) throws IOException {
            protocol.writeStructBegin("MapSearchResponse2");
            protocol.writeFieldBegin("statusCode", 1, TType.I32);
            // The enum goes over the wire as its numeric value, and read maps that number back
            // with findByValue.
            protocol.writeI32(struct.statusCode.value);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("mapItems", 2, TType.LIST);
            // The list header records the element type (struct) and the element count before the
            // elements follow.
            protocol.writeListBegin(TType.STRUCT, struct.mapItems.size());
            for (MapItem item : struct.mapItems) {
                MapItem.ADAPTER.write(protocol, item);
            }
            protocol.writeListEnd();
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @SuppressWarnings("UnusedAssignment")
        @Override
        public MapSearchResponse2 read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 1: {
                        if (field.typeId == TType.I32) {
                            int value = protocol.readI32();
                            // A number with no matching constant yields null here, and the read
                            // then fails with a protocol error instead of leaving the status
                            // unset.
                            MapStatusCode statusCode = MapStatusCode.findByValue(value);
                            if (statusCode == null) {
                                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type MapStatusCode: " + value);
                            }
                            builder.statusCode(statusCode);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 2: {
                        if (field.typeId == TType.LIST) {
                            ListMetadata mapItems = protocol.readListBegin();
                            // Capacity comes from the declared count. For a header of 3, the loop
                            // reads exactly 3 MapItem structs, each through MapItem.ADAPTER.read
                            // with its own fresh builder.
                            List<MapItem> list = new ArrayList<MapItem>(mapItems.size);
                            for (int i = 0; i < mapItems.size; i++) {
                                MapItem item = MapItem.ADAPTER.read(protocol);
                                list.add(item);
                            }
                            protocol.readListEnd();
                            builder.mapItems(list);
                        } else {
                            // A field 1 or 2 with an unexpected wire type is skipped. If no
                            // correctly typed copy of that field follows, build then throws for
                            // the missing required field.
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
            return builder.build();
        }

        @Override
        public MapSearchResponse2 read(Protocol protocol) throws IOException {
            // Uses a new builder, so a required field missing from the stream makes build throw
            // rather than keep a stale value.
            Builder builder = new Builder();
            return read(protocol, builder);
        }
    }
}
