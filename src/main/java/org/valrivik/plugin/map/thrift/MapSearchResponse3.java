/*
 * Carries the result of a bespoke search: a status code and a list of map entries, both required.
 * Builder setters throw on null and build() throws when either field is unset, so every instance
 * from Builder or the adapter holds both fields. write, equals and hashCode rely on that when they
 * dereference them. The Thrift adapter sends the status as its I32 value and the entries as a
 * struct list through MapEntry.ADAPTER. The Parcel path instead writes the two fields with
 * writeValue and reads them back in the same order, without Builder.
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

/**
 * Represents the result for a search for items in the map
 */
public final class MapSearchResponse3 implements Struct, Parcelable {
    /**
     * Whether the search succeeds
     */
    public final MapStatusCode statusCode;

    /**
     * The list of entries corresponding to the search
     */
    public final List<MapEntry> mapEntries;

    /**
     * Handed to readValue so that MapStatusCode and the list elements are resolved with the loader
     * of this class.
     */
    private static final ClassLoader CLASS_LOADER = MapSearchResponse3.class.getClassLoader();

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(statusCode);
        // Must stay second: the Parcel constructor reads statusCode first and mapEntries second.
        parcel.writeValue(mapEntries);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR when it rebuilds a MapSearchResponse3 from a
     * Parcel.
     */
    public static final Parcelable.Creator<MapSearchResponse3> CREATOR = new Parcelable.Creator<MapSearchResponse3>() {
        @Override
        public MapSearchResponse3 createFromParcel(Parcel in) {
            return new MapSearchResponse3(in);
        }

        @Override
        public MapSearchResponse3[] newArray(int size) {
            return new MapSearchResponse3[size];
        }
    };

    public static final Adapter<MapSearchResponse3, Builder> ADAPTER = new MapSearchResponse3Adapter();

    private MapSearchResponse3(Builder builder) {
      this.statusCode = builder.statusCode;
      // Collections.unmodifiableList wraps the builder's list instead of copying it, so callers
      // cannot modify it through this field. Changes made through the original list reference
      // remain visible here.
      this.mapEntries = Collections.unmodifiableList(builder.mapEntries);
    }

    @SuppressWarnings("unchecked")
    private MapSearchResponse3(android.os.Parcel in) {
        // No required-field checks run on this path, and the entry list is kept as readValue
        // returns it, without the unmodifiable wrapper.
        this.statusCode = (org.valrivik.plugin.map.thrift.MapStatusCode) in.readValue(CLASS_LOADER);
        this.mapEntries = (java.util.List<org.valrivik.plugin.map.thrift.MapEntry>) in.readValue(CLASS_LOADER);
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof MapSearchResponse3)) return false;
        MapSearchResponse3 other = (MapSearchResponse3) o;
        // The entry lists are compared in order by List.equals, so the same entries in another
        // order make the responses unequal.
        return (this.statusCode == other.statusCode || this.statusCode.equals(other.statusCode))
                && (this.mapEntries == other.mapEntries || this.mapEntries.equals(other.mapEntries));
    }

    @Override
    public int hashCode() {
        int code = 16777619;
        // The status hash is XORed into the seed and multiplied, then the entry list hash is mixed
        // the same way. Entry order therefore affects the code, consistent with equals.
        code ^= this.statusCode.hashCode();
        code *= 0x811c9dc5;
        code ^= this.mapEntries.hashCode();
        code *= 0x811c9dc5;
        return code;
    }

    @Override
    public String toString() {
        return "MapSearchResponse3{"
                + "statusCode=" + statusCode
                + ", mapEntries=" + mapEntries
                + "}";
    }

    public static final class Builder implements StructBuilder<MapSearchResponse3> {
        private MapStatusCode statusCode;

        private List<MapEntry> mapEntries;

        public Builder() {

        }

        /**
         * Copies the references of an existing response, including the same entry list object, so
         * one field can be replaced before rebuilding.
         */
        public Builder(MapSearchResponse3 struct) {
            this.statusCode = struct.statusCode;
            this.mapEntries = struct.mapEntries;
        }

        /**
        * Whether the search succeeds
        */
        public Builder statusCode(MapStatusCode statusCode) {
            // Null is refused at once with NullPointerException, whereas a field that was never
            // set is only reported by build.
            if (statusCode == null) {
                throw new NullPointerException("Required field 'statusCode' cannot be null");
            }
            this.statusCode = statusCode;
            return this;
        }

        /**
        * The list of entries corresponding to the search
        */
        public Builder mapEntries(List<MapEntry> mapEntries) {
            if (mapEntries == null) {
                throw new NullPointerException("Required field 'mapEntries' cannot be null");
            }
            this.mapEntries = mapEntries;
            return this;
        }

        @Override
        public MapSearchResponse3 build() {
            // The adapter reaches this check after the stop marker, so a stream missing either
            // field ends in IllegalStateException here.
            if (this.statusCode == null) {
                throw new IllegalStateException("Required field 'statusCode' is missing");
            }
            if (this.mapEntries == null) {
                throw new IllegalStateException("Required field 'mapEntries' is missing");
            }
            return new MapSearchResponse3(this);
        }

        @Override
        public void reset() {
            // Clearing both fields means a reused builder must receive both values again before
            // build succeeds.
            this.statusCode = null;
            this.mapEntries = null;
        }
    }

    private static final class MapSearchResponse3Adapter implements Adapter<MapSearchResponse3, Builder> {
        @Override
        public void write(Protocol protocol, MapSearchResponse3 struct) throws IOException {
            protocol.writeStructBegin("MapSearchResponse3");
            protocol.writeFieldBegin("statusCode", 1, TType.I32);
            // Only the numeric value of the enum is written; the reader converts it back with
            // findByValue.
            protocol.writeI32(struct.statusCode.value);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("mapEntries", 2, TType.LIST);
            // The size written in the header is the number of entries read later; an empty list
            // writes a count of 0 and no elements.
            protocol.writeListBegin(TType.STRUCT, struct.mapEntries.size());
            for (MapEntry entry : struct.mapEntries) {
                MapEntry.ADAPTER.write(protocol, entry);
            }
            protocol.writeListEnd();
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @SuppressWarnings("UnusedAssignment")
        @Override
        public MapSearchResponse3 read(Protocol protocol, Builder builder) throws IOException {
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
                            // An unknown number yields null, and the read aborts with a protocol
                            // error rather than producing a response without a status.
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
                            ListMetadata mapEntries = protocol.readListBegin();
                            // Capacity comes from the declared size. A header announcing 2 entries
                            // makes the loop call MapEntry.ADAPTER.read twice before readListEnd.
                            List<MapEntry> list = new ArrayList<MapEntry>(mapEntries.size);
                            for (int i = 0; i < mapEntries.size; i++) {
                                MapEntry entry = MapEntry.ADAPTER.read(protocol);
                                list.add(entry);
                            }
                            protocol.readListEnd();
                            builder.mapEntries(list);
                        } else {
                            // A field 1 or 2 with the wrong wire type is skipped like an unknown
                            // field. If no correctly typed value follows, build fails for the
                            // missing field.
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    default: {
                        // Unknown field ids are skipped whatever their type, so extra fields from
                        // another writer do not break decoding.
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
        public MapSearchResponse3 read(Protocol protocol) throws IOException {
            // Starts from an empty builder, so the returned response holds only values present in
            // this stream.
            Builder builder = new Builder();
            return read(protocol, builder);
        }
    }
}
