/*
 * Holds a map-items reply made of a required status code and a required set of MapItem structs,
 * plus an optional banner and two optional strings, and converts it to and from Thrift protocols
 * and Android parcels. Instances come from the Builder, whose setters reject null for the two
 * required fields and whose build() checks both before wrapping the item set read-only. The
 * adapter writes the required fields unconditionally and the optional ones only when non-null,
 * handing each item and the banner to their own adapters. Reading fills a Builder field by field
 * until the stop marker. The parcel path writes and reads all five values in one fixed order.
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
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.protocol.SetMetadata;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

@SuppressWarnings("all")
public final class MapLayerItemsResponse2 implements Struct, Parcelable {
    /**
     * Loader passed to Parcel.readValue so the nested struct and enum values in the parcel resolve
     * against this class's loader.
     */
    private static final ClassLoader CLASS_LOADER = MapLayerItemsResponse2.class.getClassLoader();
    public static final Creator<MapLayerItemsResponse2> CREATOR = new Creator<MapLayerItemsResponse2>() {
        @Override
        public MapLayerItemsResponse2 createFromParcel(Parcel source) {
            return new MapLayerItemsResponse2(source);
        }

        @Override
        public MapLayerItemsResponse2[] newArray(int size) {
            return new MapLayerItemsResponse2[size];
        }
    };

    /**
     * Stateless adapter shared by write() and by decoders; nested MapItem and MapBanner values go
     * through their own ADAPTER fields.
     */
    public static final Adapter<MapLayerItemsResponse2, Builder> ADAPTER = new MapLayerItemsResponse2Adapter();

    public final MapStatusCode statusCode;

    public final Set<MapItem> mapItems;

    public final MapBanner banner;

    public final String editLayersUrl;

    public final String editFloorsUrl;

    /**
     * Reads in the same five-value order that writeToParcel uses; any change to the order in one
     * method must be mirrored in the other.
     */
    private MapLayerItemsResponse2(Parcel in) {
        this.statusCode = (MapStatusCode) in.readValue(CLASS_LOADER);
        this.mapItems = (Set<MapItem>) in.readValue(CLASS_LOADER);
        this.banner = (MapBanner) in.readValue(CLASS_LOADER);
        this.editLayersUrl = (String) in.readValue(CLASS_LOADER);
        this.editFloorsUrl = (String) in.readValue(CLASS_LOADER);
    }

    private MapLayerItemsResponse2(Builder builder) {
        this.statusCode = builder.statusCode;
        // Only the item set is wrapped read-only, and the view is backed by the builder's set
        // rather than a copy.
        this.mapItems = Collections.unmodifiableSet(builder.mapItems);
        this.banner = builder.banner;
        this.editLayersUrl = builder.editLayersUrl;
        this.editFloorsUrl = builder.editFloorsUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.statusCode);
        dest.writeValue(this.mapItems);
        dest.writeValue(this.banner);
        dest.writeValue(this.editLayersUrl);
        dest.writeValue(this.editFloorsUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (!(other instanceof MapLayerItemsResponse2)) return false;
        MapLayerItemsResponse2 that = (MapLayerItemsResponse2) other;
        // statusCode and mapItems are dereferenced without null checks because build() requires
        // both; each of the three optional fields counts as equal when both sides are null.
        return (this.statusCode == that.statusCode || this.statusCode.equals(that.statusCode))
            && (this.mapItems == that.mapItems || this.mapItems.equals(that.mapItems))
            && (this.banner == that.banner || (this.banner != null && this.banner.equals(that.banner)))
            && (this.editLayersUrl == that.editLayersUrl || (this.editLayersUrl != null && this.editLayersUrl.equals(that.editLayersUrl)))
            && (this.editFloorsUrl == that.editFloorsUrl || (this.editFloorsUrl != null && this.editFloorsUrl.equals(that.editFloorsUrl)));
    }

    @Override
    public int hashCode() {
        // Applies the same XOR-then-multiply step to all five fields in declaration order; each
        // null optional field XORs in 0, so an instance holding only the two required fields still
        // goes through five multiplies.
        int hashCode = 16777619;
        hashCode ^= this.statusCode.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= this.mapItems.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= (this.banner == null ? 0 : this.banner.hashCode());
        hashCode *= 0x811c9dc5;
        hashCode ^= (this.editLayersUrl == null ? 0 : this.editLayersUrl.hashCode());
        hashCode *= 0x811c9dc5;
        hashCode ^= (this.editFloorsUrl == null ? 0 : this.editFloorsUrl.hashCode());
        hashCode *= 0x811c9dc5;
        return hashCode;
    }

    @Override
    public String toString() {
        return "MapLayerItemsResponse2{"
                + "statusCode=" + statusCode
                + ", mapItems=" + mapItems
                + ", banner=" + banner
                + ", editLayersUrl=" + editLayersUrl
                + ", editFloorsUrl=" + editFloorsUrl
                + "}";
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    private static final class MapLayerItemsResponse2Adapter implements Adapter<MapLayerItemsResponse2, Builder> {
        @Override
        public void write(Protocol protocol,  MapLayerItemsResponse2 struct) throws IOException {
            protocol.writeStructBegin("MapLayerItemsResponse2");
            // The status code goes out in field 1 as its numeric value, written as an I32, not as
            // a name.
            protocol.writeFieldBegin("statusCode", 1, TType.I32);
            protocol.writeI32(struct.statusCode.value);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("mapItems", 2, TType.SET);
            // The set header records element type STRUCT and the count, and then MapItem.ADAPTER
            // writes each item inline in the set's iteration order.
            protocol.writeSetBegin(TType.STRUCT, struct.mapItems.size());
            for (MapItem _item : struct.mapItems) {
                MapItem.ADAPTER.write(protocol, _item);
            }
            protocol.writeSetEnd();
            protocol.writeFieldEnd();
            // Fields 3 to 5 are written only when non-null, so a missing field on the wire reads
            // back as null, never as an empty value.
            if (struct.banner != null) {
                protocol.writeFieldBegin("banner", 3, TType.STRUCT);
                MapBanner.ADAPTER.write(protocol, struct.banner);
                protocol.writeFieldEnd();
            }
            if (struct.editLayersUrl != null) {
                protocol.writeFieldBegin("editLayersUrl", 4, TType.STRING);
                protocol.writeString(struct.editLayersUrl);
                protocol.writeFieldEnd();
            }
            if (struct.editFloorsUrl != null) {
                protocol.writeFieldBegin("editFloorsUrl", 5, TType.STRING);
                protocol.writeString(struct.editFloorsUrl);
                protocol.writeFieldEnd();
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public MapLayerItemsResponse2 read(Protocol protocol, Builder builder) throws IOException {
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
                            // An I32 that maps to no MapStatusCode aborts the whole read with a
                            // protocol error; a wrong wire type, by contrast, is only skipped.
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
                        if (field.typeId == TType.SET) {
                            SetMetadata setMetadata0 = protocol.readSetBegin();
                            // Items equal under MapItem.equals collapse into one entry, so the set
                            // may hold fewer elements than the declared size.
                            final Set<MapItem> _result0 = new HashSet<>(setMetadata0.size);
                            for (int _i0 = 0; _i0 < setMetadata0.size; ++_i0) {
                                MapItem _item0 = MapItem.ADAPTER.read(protocol);
                                _result0.add(_item0);
                            }
                            protocol.readSetEnd();
                            builder.mapItems(_result0);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 3:
                        if (field.typeId == TType.STRUCT) {
                            // The banner is decoded by MapBanner.ADAPTER as a nested struct.
                            builder.banner(MapBanner.ADAPTER.read(protocol));
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 4:
                        if (field.typeId == TType.STRING) {
                            builder.editLayersUrl(protocol.readString());
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 5:
                        if (field.typeId == TType.STRING) {
                            builder.editFloorsUrl(protocol.readString());
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    // Unknown field ids are skipped whole, so replies that carry extra fields
                    // still decode.
                    default:
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            // Throws IllegalStateException if the status or the items never arrived with the
            // expected wire type.
            return builder.build();
        }

        @Override
        public MapLayerItemsResponse2 read(Protocol protocol) throws IOException {
            return read(protocol, new Builder());
        }
    }

    public static final class Builder implements StructBuilder<MapLayerItemsResponse2> {
        private MapStatusCode statusCode;

        private Set<MapItem> mapItems;

        private MapBanner banner;

        private String editLayersUrl;

        private String editFloorsUrl;

        public Builder() {
        }

        /**
         * Shares the struct's references, including its item set, rather than copying them.
         */
        public Builder(MapLayerItemsResponse2 struct) {
            this.statusCode = struct.statusCode;
            this.mapItems = struct.mapItems;
            this.banner = struct.banner;
            this.editLayersUrl = struct.editLayersUrl;
            this.editFloorsUrl = struct.editFloorsUrl;
        }

        public Builder statusCode(MapStatusCode statusCode) {
            Objects.requireNonNull(statusCode, "Required field 'statusCode' cannot be null");
            this.statusCode = statusCode;
            return this;
        }

        public Builder mapItems(Set<MapItem> mapItems) {
            Objects.requireNonNull(mapItems, "Required field 'mapItems' cannot be null");
            this.mapItems = mapItems;
            return this;
        }

        public Builder banner(MapBanner banner) {
            this.banner = banner;
            return this;
        }

        public Builder editLayersUrl(String editLayersUrl) {
            this.editLayersUrl = editLayersUrl;
            return this;
        }

        public Builder editFloorsUrl(String editFloorsUrl) {
            this.editFloorsUrl = editFloorsUrl;
            return this;
        }

        @Override
        public MapLayerItemsResponse2 build() {
            // Only the two required fields are checked; the banner and both strings may stay null.
            if (this.statusCode == null) {
                throw new IllegalStateException("Required field 'statusCode' is missing");
            }
            if (this.mapItems == null) {
                throw new IllegalStateException("Required field 'mapItems' is missing");
            }
            return new MapLayerItemsResponse2(this);
        }

        @Override
        public void reset() {
            // Sets every field back to null so the builder can be reused; a build() straight after
            // reset fails on statusCode first.
            this.statusCode = null;
            this.mapItems = null;
            this.banner = null;
            this.editLayersUrl = null;
            this.editFloorsUrl = null;
        }
    }
}
