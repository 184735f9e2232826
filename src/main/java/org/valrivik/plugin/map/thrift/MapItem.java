/*
 * Carries one map marker's data, coordinates, a title and optional descriptive strings, as an
 * immutable value that travels through an Android Parcel or through Thrift encoding via Thrifty.
 * Title, latitude and longitude are required: their Builder setters reject null, and build()
 * refuses to finish without them. Every other field may stay null. The shared ADAPTER writes
 * required fields unconditionally and optional ones only when set, and it reads by field id into a
 * Builder before calling build(). The Parcel path instead reads all ten values by position, in the
 * order writeToParcel writes them, and does not pass through the Builder checks.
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

/**
 * Defines an item to be displayed on a map.
 */
public final class MapItem implements Struct, Parcelable {
    /**
     * Stateless and shared. write() delegates to it, and MapEntry's adapter uses it for nested
     * items.
     */
    public static final Adapter<MapItem, Builder> ADAPTER = new MapItemAdapter();

    /**
     * Optional identifier. It is carried on the wire under field id 32, apart from the consecutive
     * ids of the other fields.
     */
    public final String id;

    /**
     * The title of an item.
     */
    public final String title;

    /**
     * The latitude where the marker must be placed.
     */
    public final Double latitude;

    /**
     * The longitude where the marker must be placed.
     */
    public final Double longitude;

    /**
     * The floor of a building.
     */
    public final Integer floor;

    /**
     * The subtitle of an item.
     */
    public final String subtitle;

    /**
     * A link to more information about an item.
     */
    public final String linkUri;

    /**
     * The ID of a local item in a layer.
     */
    public final String localId;

    /**
     * The layer that defines the marker.
     */
    public final String layerId;

    /**
     * Additional details about an item.
     */
    public final String details;

    /**
     * These reads must mirror writeToParcel exactly. The parcel holds no tags, so a swap shifts
     * values into the wrong fields or fails a cast. Nulls round-trip as null, and nothing here
     * checks the required fields.
     */
    private MapItem(Parcel input) {
        this.id = (java.lang.String) input.readValue(CLASS_LOADER);
        this.title = (java.lang.String) input.readValue(CLASS_LOADER);
        this.latitude = (java.lang.Double) input.readValue(CLASS_LOADER);
        this.longitude = (java.lang.Double) input.readValue(CLASS_LOADER);
        this.floor = (java.lang.Integer) input.readValue(CLASS_LOADER);
        this.subtitle = (java.lang.String) input.readValue(CLASS_LOADER);
        this.linkUri = (java.lang.String) input.readValue(CLASS_LOADER);
        this.localId = (java.lang.String) input.readValue(CLASS_LOADER);
        this.layerId = (java.lang.String) input.readValue(CLASS_LOADER);
        this.details = (java.lang.String) input.readValue(CLASS_LOADER);
    }

    private MapItem(Builder builder) {
        this.id = builder.id;
        this.title = builder.title;
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
        this.floor = builder.floor;
        this.subtitle = builder.subtitle;
        this.linkUri = builder.linkUri;
        this.localId = builder.localId;
        this.layerId = builder.layerId;
        this.details = builder.details;
    }

    @Override
    public void writeToParcel(Parcel _out, int flags){
        _out.writeValue(this.id);
        _out.writeValue(this.title);
        _out.writeValue(this.latitude);
        _out.writeValue(this.longitude);
        _out.writeValue(this.floor);
        _out.writeValue(this.subtitle);
        _out.writeValue(this.linkUri);
        _out.writeValue(this.localId);
        _out.writeValue(this.layerId);
        _out.writeValue(this.details);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MapItem> CREATOR = new Parcelable.Creator<MapItem>() {
        @Override
        public MapItem createFromParcel(Parcel in) {
            return new MapItem(in);
        }

        @Override
        public MapItem[] newArray(int size) {
            return new MapItem[size];
        }
    };


    /**
     * Used by readValue to resolve the boxed values written by writeValue.
     */
    private static final ClassLoader CLASS_LOADER = MapItem.class.getClassLoader();

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (!(other instanceof MapItem)) return false;
        MapItem o = (MapItem) other;
        // id and the optional fields compare null-safely. title, latitude and longitude call
        // equals directly, relying on their being non-null as build() enforces. The coordinates
        // use Double.equals, so NaN matches NaN while 0.0 and -0.0 differ.
        return (this.id == o.id || (this.id != null && this.id.equals(o.id)))
            && (this.title == o.title || this.title.equals(o.title))
            && (this.latitude == o.latitude || this.latitude.equals(o.latitude))
            && (this.longitude == o.longitude || this.longitude.equals(o.longitude))
            && (this.floor == o.floor || (this.floor != null && this.floor.equals(o.floor)))
            && (this.subtitle == o.subtitle || (this.subtitle != null && this.subtitle.equals(o.subtitle)))
            && (this.linkUri == o.linkUri || (this.linkUri != null && this.linkUri.equals(o.linkUri)))
            && (this.localId == o.localId || (this.localId != null && this.localId.equals(o.localId)))
            && (this.layerId == o.layerId || (this.layerId != null && this.layerId.equals(o.layerId)))
            && (this.details == o.details || (this.details != null && this.details.equals(o.details)));
    }

    @Override
    public int hashCode() {
        // The running value is XORed with each field hash and then multiplied, wrapping on
        // overflow, so the order of the fields changes the result. Optional fields add 0 when
        // null. The required ones are hashed without a guard, matching equals.
        int _h = 16777619;
        _h = (_h ^ (this.id == null ? 0 : this.id.hashCode())) * -2128831035;
        _h = (_h ^ this.title.hashCode()) * -2128831035;
        _h = (_h ^ this.latitude.hashCode()) * -2128831035;
        _h = (_h ^ this.longitude.hashCode()) * -2128831035;
        _h = (_h ^ (this.floor == null ? 0 : this.floor.hashCode())) * -2128831035;
        _h = (_h ^ (this.subtitle == null ? 0 : this.subtitle.hashCode())) * -2128831035;
        _h = (_h ^ (this.linkUri == null ? 0 : this.linkUri.hashCode())) * -2128831035;
        _h = (_h ^ (this.localId == null ? 0 : this.localId.hashCode())) * -2128831035;
        _h = (_h ^ (this.layerId == null ? 0 : this.layerId.hashCode())) * -2128831035;
        _h = (_h ^ (this.details == null ? 0 : this.details.hashCode())) * -2128831035;
        return _h;
    }

    @Override
    public String toString() {
        return "MapItem{"
            + "id=" + id
            + ", title=" + title
            + ", latitude=" + latitude
            + ", longitude=" + longitude
            + ", floor=" + floor
            + ", subtitle=" + subtitle
            + ", linkUri=" + linkUri
            + ", localId=" + localId
            + ", layerId=" + layerId
            + ", details=" + details
            + "}";
    }

    @Override
    public void write(Protocol _prot) throws IOException {
        ADAPTER.write(_prot, this);
    }

    public static final class Builder implements StructBuilder<MapItem> {
        private String id;

        private String title;

        private Double latitude;

        private Double longitude;

        private Integer floor;

        private String subtitle;

        private String linkUri;

        private String localId;

        private String layerId;

        private String details;

        public Builder() {
        }

        public Builder(MapItem struct) {
            this.id = struct.id;
            this.title = struct.title;
            this.latitude = struct.latitude;
            this.longitude = struct.longitude;
            this.floor = struct.floor;
            this.subtitle = struct.subtitle;
            this.linkUri = struct.linkUri;
            this.localId = struct.localId;
            this.layerId = struct.layerId;
            this.details = struct.details;
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder title(String title) {
            // Fails fast with a NullPointerException, so this setter can never clear a required
            // field; only reset() sets it back to null.
            if (title == null)throw new NullPointerException("Required field 'title' cannot be null");
            this.title = title;
            return this;
        }

        public Builder latitude(Double latitude) {
            // Same null rejection as title. Any double, including NaN or infinities, is accepted,
            // since no range is checked.
            if (latitude == null)throw new NullPointerException("Required field 'latitude' cannot be null");
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(Double longitude) {
            if (longitude == null)throw new NullPointerException("Required field 'longitude' cannot be null");
            this.longitude = longitude;
            return this;
        }

        public Builder floor(Integer floor) {
            // Optional: passing null clears a floor that was set before.
            this.floor = floor;
            return this;
        }

        public Builder subtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder linkUri(String linkUri) {
            this.linkUri = linkUri;
            return this;
        }

        public Builder localId(String localId) {
            this.localId = localId;
            return this;
        }

        public Builder layerId(String layerId) {
            this.layerId = layerId;
            return this;
        }

        public Builder details(String details) {
            this.details = details;
            return this;
        }

        @Override
        public MapItem build() {
            // Checked again because a new or reset Builder starts with these fields null. A decode
            // that never saw field 1, 2 or 3 ends here with an IllegalStateException.
            if (title == null)throw new IllegalStateException("Required field 'title' is missing");
            if (latitude == null)throw new IllegalStateException("Required field 'latitude' is missing");
            if (longitude == null)throw new IllegalStateException("Required field 'longitude' is missing");
            return new MapItem(this);
        }

        @Override
        public void reset() {
            // Clears the required fields too, so title, latitude and longitude must be set again
            // before build() succeeds.
            this.id = null;
            this.title = null;
            this.latitude = null;
            this.longitude = null;
            this.floor = null;
            this.subtitle = null;
            this.linkUri = null;
            this.localId = null;
            this.layerId = null;
            this.details = null;
        }
    }

    private static final class MapItemAdapter implements Adapter<MapItem, Builder> {
        @Override
        public void write(Protocol _prot, MapItem struct) throws IOException {
            // Fields are written as Thrift field headers with their ids and types. The reader
            // matches on those ids, not on their position.
            _prot.writeStructBegin("MapItem");

            // Written only when set, under id 32. The position within the output does not matter
            // to the reader.
            if (struct.id != null) {
                _prot.writeFieldBegin("id", 32, TType.STRING);
                _prot.writeString(struct.id);
                _prot.writeFieldEnd();
            }

            // Required fields are written without a null guard. Unboxing a null latitude or
            // longitude for writeDouble would throw a NullPointerException, but a MapItem produced
            // by build() always has them.
            _prot.writeFieldBegin("title", 1, TType.STRING);
            _prot.writeString(struct.title);
            _prot.writeFieldEnd();

            _prot.writeFieldBegin("latitude", 2, TType.DOUBLE);
            _prot.writeDouble(struct.latitude);
            _prot.writeFieldEnd();

            _prot.writeFieldBegin("longitude", 3, TType.DOUBLE);
            _prot.writeDouble(struct.longitude);
            _prot.writeFieldEnd();

            // Optional fields follow, each behind a null check. No field uses id 5, in either
            // write or read.
            if (struct.floor != null) {
                _prot.writeFieldBegin("floor", 4, TType.I32);
                _prot.writeI32(struct.floor);
                _prot.writeFieldEnd();
            }

            if (struct.subtitle != null) {
                _prot.writeFieldBegin("subtitle", 6, TType.STRING);
                _prot.writeString(struct.subtitle);
                _prot.writeFieldEnd();
            }

            if (struct.linkUri != null) {
                _prot.writeFieldBegin("linkUri", 7, TType.STRING);
                _prot.writeString(struct.linkUri);
                _prot.writeFieldEnd();
            }

            if (struct.localId != null) {
                _prot.writeFieldBegin("localId", 8, TType.STRING);
                _prot.writeString(struct.localId);
                _prot.writeFieldEnd();
            }

            if (struct.layerId != null) {
                _prot.writeFieldBegin("layerId", 9, TType.STRING);
                _prot.writeString(struct.layerId);
                _prot.writeFieldEnd();
            }

            if (struct.details != null) {
                _prot.writeFieldBegin("details", 10, TType.STRING);
                _prot.writeString(struct.details);
                _prot.writeFieldEnd();
            }

            // The stop marker closes the field list that read() loops over.
            _prot.writeFieldStop();
            _prot.writeStructEnd();
        }

        @Override
        public MapItem read(Protocol _prot, Builder builder) throws IOException {
            _prot.readStructBegin();
            // Reads field headers until the stop marker. Each recognised id is set on the builder,
            // so a repeated id keeps its last value.
            while (true) {
                FieldMetadata _field = _prot.readFieldBegin();
                if (_field.typeId == TType.STOP) {
                    break;
                }

                switch (_field.fieldId) {
                    case 32: {
                        // The wire type must match the type this id is declared with; otherwise
                        // the value is skipped and id stays unset.
                        if (_field.typeId == TType.STRING) {
                            builder.id(_prot.readString());
                        } else {
                            ProtocolUtil.skip(_prot, _field.typeId);
                        }
                        break;
                    }
                    case 1: {
                        if (_field.typeId == TType.STRING) {
                            // A decoded title goes through the setter's null check before build()
                            // checks that it is present.
                            builder.title(_prot.readString());
                        } else {
                            ProtocolUtil.skip(_prot, _field.typeId);
                        }
                        break;
                    }
                    case 2: {
                        if (_field.typeId == TType.DOUBLE) {
                            // readDouble yields a value that is boxed on its way into the setter,
                            // which therefore never sees null from this path.
                            builder.latitude(_prot.readDouble());
                        } else {
                            ProtocolUtil.skip(_prot, _field.typeId);
                        }
                        break;
                    }
                    case 3: {
                        if (_field.typeId == TType.DOUBLE) {
                            builder.longitude(_prot.readDouble());
                        } else {
                            ProtocolUtil.skip(_prot, _field.typeId);
                        }
                        break;
                    }
                    case 4: {
                        // Any other wire type for id 4 is skipped, leaving floor null rather than
                        // failing the whole read.
                        if (_field.typeId == TType.I32) {
                            builder.floor(_prot.readI32());
                        } else {
                            ProtocolUtil.skip(_prot, _field.typeId);
                        }
                        break;
                    }
                    case 6: {
                        if (_field.typeId == TType.STRING) {
                            builder.subtitle(_prot.readString());
                        } else {
                            ProtocolUtil.skip(_prot, _field.typeId);
                        }
                        break;
                    }
                    case 7: {
                        if (_field.typeId == TType.STRING) {
                            builder.linkUri(_prot.readString());
                        } else {
                            ProtocolUtil.skip(_prot, _field.typeId);
                        }
                        break;
                    }
                    case 8: {
                        if (_field.typeId == TType.STRING) {
                            builder.localId(_prot.readString());
                        } else {
                            ProtocolUtil.skip(_prot, _field.typeId);
                        }
                        break;
                    }
                    case 9: {
                        if (_field.typeId == TType.STRING) {
                            builder.layerId(_prot.readString());
                        } else {
                            ProtocolUtil.skip(_prot, _field.typeId);
                        }
                        break;
                    }
                    case 10: {
                        if (_field.typeId == TType.STRING) {
                            builder.details(_prot.readString());
                        } else {
                            ProtocolUtil.skip(_prot, _field.typeId);
                        }
                        break;
                    }
                    default: {
                        // Unrecognised ids, including 5, are skipped, so input carrying extra
                        // fields still decodes.
                        ProtocolUtil.skip(_prot, _field.typeId);
                        break;
                    }
                }

                _prot.readFieldEnd();
            }
            _prot.readStructEnd();
            // Throws an IllegalStateException if title, latitude or longitude was absent, or
            // arrived with the wrong type and was skipped.
            return builder.build();
        }

        @Override
        public MapItem read(Protocol _prot) throws IOException {
            // A fresh Builder is used per call. A caller using the two-argument form with a reused
            // Builder keeps values from an earlier decode unless it calls reset() first.
            return this.read(_prot, new Builder());
        }
    }
}
