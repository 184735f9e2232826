/*
 * Carries a search query string and an optional item id, and turns them into a Thrift protocol
 * stream or an Android Parcel and back. Instances come from Builder, which the adapter also fills
 * while reading a stream. The Parcel path skips Builder and reads the two fields straight from the
 * Parcel, in the same order writeToParcel wrote them. Either field may be null: the adapter writes
 * only the non-null ones, and build never rejects anything.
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

public final class MapSearchRequest3 implements Struct, Parcelable {
    /**
     * The search query
     */
    public final String query;

    /**
     * Where the query is for a specific item (e.g. looking for the people
     * located in a given building), the id of the item.
     */
    public final String itemId;

    /**
     * Passed to readValue so the Parcel resolves value classes with the same loader that loaded
     * this class.
     */
    private static final ClassLoader CLASS_LOADER = MapSearchRequest3.class.getClassLoader();

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The Parcel constructor reads the values back in exactly this order, query then itemId,
        // so reordering either side swaps the fields.
        parcel.writeValue(query);
        parcel.writeValue(itemId);
    }

    @Override
    public int describeContents() {
        // Zero declares no special contents such as file descriptors.
        return 0;
    }

    /**
     * Android looks up this field by the name CREATOR when unparcelling; newArray only allocates
     * an array of nulls.
     */
    public static final Parcelable.Creator<MapSearchRequest3> CREATOR = new Parcelable.Creator<MapSearchRequest3>() {
        @Override
        public MapSearchRequest3 createFromParcel(Parcel in) {
            return new MapSearchRequest3(in);
        }

        @Override
        public MapSearchRequest3[] newArray(int size) {
            return new MapSearchRequest3[size];
        }
    };

    public static final Adapter<MapSearchRequest3, Builder> ADAPTER = new MapSearchRequest3Adapter();

    /**
     * Copies the builder's references without checks, so either field may end up null.
     */
    private MapSearchRequest3(Builder builder) {
      this.query = builder.query;
      this.itemId = builder.itemId;
    }

    private MapSearchRequest3(android.os.Parcel in) {
        this.query = (java.lang.String) in.readValue(CLASS_LOADER);
        this.itemId = (java.lang.String) in.readValue(CLASS_LOADER);
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof MapSearchRequest3)) return false;
        MapSearchRequest3 other = (MapSearchRequest3) o;
        // A field matches when both sides are null or when equals holds, so two requests with null
        // queries and equal item ids are equal.
        return (this.query == other.query || (this.query != null && this.query.equals(other.query)))
                && (this.itemId == other.itemId || (this.itemId != null && this.itemId.equals(other.itemId)));
    }

    @Override
    public int hashCode() {
        // XORs each field's hash in (zero for null) and then multiplies, so the order in which
        // fields are mixed matters. Two requests with both fields null always get the same code.
        int code = 16777619;
        code ^= (this.query == null) ? 0 : this.query.hashCode();
        code *= 0x811c9dc5;
        code ^= (this.itemId == null) ? 0 : this.itemId.hashCode();
        code *= 0x811c9dc5;
        return code;
    }

    @Override
    public String toString() {
        return "MapSearchRequest3{"
                + "query=" + query
                + ", itemId=" + itemId
                + "}";
    }

    public static final class Builder implements StructBuilder<MapSearchRequest3> {
        private String query;

        private String itemId;

        public Builder() {

        }

        /**
         * Starts from an existing request's values so that one field can be changed before
         * building a modified copy.
         */
        public Builder(MapSearchRequest3 struct) {
            this.query = struct.query;
            this.itemId = struct.itemId;
        }

        /**
        * The search query
        */
        public Builder query(String query) {
            this.query = query;
            return this;
        }

        /**
        * Where the query is for a specific item (e.g. looking for the people
        * located in a given building), the id of the item.
        */
        public Builder itemId(String itemId) {
            this.itemId = itemId;
            return this;
        }

        @Override
        public MapSearchRequest3 build() {
            return new MapSearchRequest3(this);
        }

        /**
         * Clears both fields so the builder can be reused. This matters because read(protocol,
         * builder) keeps any value the builder already holds for a field the stream does not
         * contain.
         */
        @Override
        public void reset() {
            this.query = null;
            this.itemId = null;
        }
    }

    private static final class MapSearchRequest3Adapter implements Adapter<MapSearchRequest3, Builder> {
        @Override
        public void write(Protocol protocol, MapSearchRequest3 struct) throws IOException {
            protocol.writeStructBegin("MapSearchRequest3");
            // A null field is left out entirely rather than written empty, so a reader sees no
            // field 1 and leaves query unset.
            if (struct.query != null) {
                protocol.writeFieldBegin("query", 1, TType.STRING);
                protocol.writeString(struct.query);
                protocol.writeFieldEnd();
            }
            if (struct.itemId != null) {
                protocol.writeFieldBegin("itemId", 2, TType.STRING);
                protocol.writeString(struct.itemId);
                protocol.writeFieldEnd();
            }
            // The stop marker ends the field list; read loops over fields until it meets this
            // marker.
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @SuppressWarnings("UnusedAssignment")
        @Override
        public MapSearchRequest3 read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                // Fields are matched by numeric id, not by name. A field 1 that arrives with
                // another wire type, for example I32, is skipped, which leaves query unset instead
                // of failing the read.
                switch (field.fieldId) {
                    case 1: {
                        if (field.typeId == TType.STRING) {
                            String query = protocol.readString();
                            builder.query(query);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 2: {
                        if (field.typeId == TType.STRING) {
                            String itemId = protocol.readString();
                            builder.itemId(itemId);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    // Unknown field ids are skipped, so streams carrying extra fields still
                    // decode.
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
        public MapSearchRequest3 read(Protocol protocol) throws IOException {
            Builder builder = new Builder();
            return read(protocol, builder);
        }
    }
}
