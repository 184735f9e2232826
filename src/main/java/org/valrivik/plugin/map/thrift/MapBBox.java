/*
 * Represents a named geographic rectangle as an immutable Thrift struct that can also travel
 * inside an Android Parcel. Values are assembled through Builder, which requires all four
 * coordinates and leaves the name optional. The nested adapter writes the struct to a Thrifty
 * Protocol with field ids 1 to 5. It reads the struct back by passing each recognised field into a
 * Builder and then calling build. Parceling is separate from Thrift, and it works only while
 * writeToParcel and the Parcel constructor list the fields in the same order.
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
public final class MapBBox implements Struct, Parcelable {
    /**
     * Shared stateless codec; write(Protocol) on an instance delegates to it.
     */
    public static final Adapter<MapBBox, Builder> ADAPTER = new MapBBoxAdapter();

    /**
     * Class loader handed to Parcel.readValue so boxed values can be resolved when unparceling.
     */
    private static final ClassLoader CLASS_LOADER = MapBBox.class.getClassLoader();

    /**
     * Required by the Android Parcelable contract; createFromParcel delegates to the private
     * Parcel constructor.
     */
    public static final Parcelable.Creator<MapBBox> CREATOR = new Parcelable.Creator<MapBBox>() {
        @Override
        public MapBBox createFromParcel(Parcel source) {
            return new MapBBox(source);
        }

        @Override
        public MapBBox[] newArray(int size) {
            return new MapBBox[size];
        }
    };

    /**
     * The coordinates are checked to be non-null by Builder.build; name may be null.
     */
    public final Double leftLongitude;

    public final Double bottomLatitude;

    public final Double rightLongitude;

    public final Double topLatitude;

    public final String name;

    /**
     * Reads values in exactly the order writeToParcel writes them; reordering either side would
     * silently swap fields. readValue returns boxed objects, hence the casts.
     */
    private MapBBox(Parcel _in) {
        this.leftLongitude = (Double) _in.readValue(CLASS_LOADER);
        this.bottomLatitude = (Double) _in.readValue(CLASS_LOADER);
        this.rightLongitude = (Double) _in.readValue(CLASS_LOADER);
        this.topLatitude = (Double) _in.readValue(CLASS_LOADER);
        this.name = (String) _in.readValue(CLASS_LOADER);
    }

    private MapBBox(Builder builder) {
        this.leftLongitude = builder.leftLongitude;
        this.bottomLatitude = builder.bottomLatitude;
        this.rightLongitude = builder.rightLongitude;
        this.topLatitude = builder.topLatitude;
        this.name = builder.name;
    }

    @Override
    public void writeToParcel(Parcel _out, int _flags) {
        // writeValue tags each value with its type, so a null name is written and read back as
        // null.
        _out.writeValue(this.leftLongitude);
        _out.writeValue(this.bottomLatitude);
        _out.writeValue(this.rightLongitude);
        _out.writeValue(this.topLatitude);
        _out.writeValue(this.name);
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no special content flags are reported.
        return 0;
    }

    @Override
    @SuppressWarnings("SimplifiableIfStatement")
    public boolean equals(Object other) {
        // Coordinates are compared with Double.equals, which treats two NaN values as equal and
        // 0.0 and -0.0 as different; name is compared null-safely.
        if (this == other) return true;
        if (other == null) return false;
        if (!(other instanceof MapBBox)) return false;
        MapBBox o = (MapBBox) other;
        return (this.leftLongitude == o.leftLongitude || this.leftLongitude.equals(o.leftLongitude))
                && (this.bottomLatitude == o.bottomLatitude || this.bottomLatitude.equals(o.bottomLatitude))
                && (this.rightLongitude == o.rightLongitude || this.rightLongitude.equals(o.rightLongitude))
                && (this.topLatitude == o.topLatitude || this.topLatitude.equals(o.topLatitude))
                && (this.name == o.name || (this.name != null && this.name.equals(o.name)));
    }

    @Override
    public int hashCode() {
        // Folds each field's hash into the running value by XOR and then multiplication, in field
        // order, so swapping two coordinates usually changes the result. A null name contributes 0
        // before the last multiply, and overflow wraps as int arithmetic does in Java.
        int hash = 0x1000193;
        hash ^= leftLongitude.hashCode();
        hash *= 0x811c9dc5;
        hash ^= bottomLatitude.hashCode();
        hash *= 0x811c9dc5;
        hash ^= rightLongitude.hashCode();
        hash *= 0x811c9dc5;
        hash ^= topLatitude.hashCode();
        hash *= 0x811c9dc5;
        hash ^= (name == null ? 0 : name.hashCode());
        hash *= 0x811c9dc5;
        return hash;
    }

    @Override
    public String toString() {
        return "MapBBox{"
                + "leftLongitude=" + leftLongitude
                + ", bottomLatitude=" + bottomLatitude
                + ", rightLongitude=" + rightLongitude
                + ", topLatitude=" + topLatitude
                + ", name=" + name
                + "}";
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        // Delegates to ADAPTER, which holds the field layout used on the wire.
        ADAPTER.write(protocol, this);
    }

    private static final class MapBBoxAdapter implements Adapter<MapBBox, Builder> {
        @Override
        public void write(Protocol _protocol, MapBBox struct) throws IOException {
            // Field ids 1 to 4 must match the ids the read switch expects, or values would land in
            // the wrong field or be skipped.
            _protocol.writeStructBegin("MapBBox");
            _protocol.writeFieldBegin("leftLongitude", 1, TType.DOUBLE);
            // writeDouble takes a primitive, so the boxed coordinate is unboxed here.
            _protocol.writeDouble(struct.leftLongitude);
            _protocol.writeFieldEnd();
            _protocol.writeFieldBegin("bottomLatitude", 2, TType.DOUBLE);
            _protocol.writeDouble(struct.bottomLatitude);
            _protocol.writeFieldEnd();
            _protocol.writeFieldBegin("rightLongitude", 3, TType.DOUBLE);
            _protocol.writeDouble(struct.rightLongitude);
            _protocol.writeFieldEnd();
            _protocol.writeFieldBegin("topLatitude", 4, TType.DOUBLE);
            _protocol.writeDouble(struct.topLatitude);
            _protocol.writeFieldEnd();
            // name is optional: when it is null the field is left out entirely, and a reader then
            // leaves the builder's name unset.
            if (struct.name != null) {
                _protocol.writeFieldBegin("name", 5, TType.STRING);
                _protocol.writeString(struct.name);
                _protocol.writeFieldEnd();
            }
            // The stop marker ends the field list; read loops until it sees it.
            _protocol.writeFieldStop();
            _protocol.writeStructEnd();
        }

        @Override
        public MapBBox read(Protocol _protocol, Builder builder) throws IOException {
            // Fields are read in whatever order they arrive until a STOP marker. Each value is
            // passed to the builder, so a repeated field id keeps the last value.
            _protocol.readStructBegin();
            while (true) {
                FieldMetadata _field = _protocol.readFieldBegin();
                if (_field.typeId == TType.STOP) {
                    break;
                }
                // Dispatches on field id; a known id arriving with an unexpected type is skipped
                // rather than causing a failure.
                switch (_field.fieldId) {
                    case 1: {
                        if (_field.typeId == TType.DOUBLE) {
                            double leftLongitude = _protocol.readDouble();
                            builder.leftLongitude(leftLongitude);
                        } else {
                            ProtocolUtil.skip(_protocol, _field.typeId);
                        }
                        break;
                    }
                    case 2: {
                        if (_field.typeId == TType.DOUBLE) {
                            double bottomLatitude = _protocol.readDouble();
                            builder.bottomLatitude(bottomLatitude);
                        } else {
                            ProtocolUtil.skip(_protocol, _field.typeId);
                        }
                        break;
                    }
                    case 3: {
                        if (_field.typeId == TType.DOUBLE) {
                            double rightLongitude = _protocol.readDouble();
                            builder.rightLongitude(rightLongitude);
                        } else {
                            ProtocolUtil.skip(_protocol, _field.typeId);
                        }
                        break;
                    }
                    case 4: {
                        if (_field.typeId == TType.DOUBLE) {
                            double topLatitude = _protocol.readDouble();
                            builder.topLatitude(topLatitude);
                        } else {
                            ProtocolUtil.skip(_protocol, _field.typeId);
                        }
                        break;
                    }
                    case 5: {
                        if (_field.typeId == TType.STRING) {
                            String name = _protocol.readString();
                            builder.name(name);
                        } else {
                            ProtocolUtil.skip(_protocol, _field.typeId);
                        }
                        break;
                    }
                    default: {
                        // Unknown ids are skipped, so data carrying extra fields still decodes.
                        ProtocolUtil.skip(_protocol, _field.typeId);
                        break;
                    }
                }
                _protocol.readFieldEnd();
            }
            _protocol.readStructEnd();
            // build throws IllegalStateException if any coordinate never arrived, e.g. a message
            // carrying only fields 1, 2, 3 and 5 fails on topLatitude.
            return builder.build();
        }

        @Override
        public MapBBox read(Protocol _protocol) throws IOException {
            // Uses a fresh Builder on each call so no values carry over between reads.
            return read(_protocol, new Builder());
        }
    }

    /**
     * Mutable accumulator for MapBBox whose setters return this for chaining. The setters for
     * required fields reject null at once, and build checks again for any setter that was never
     * called.
     */
    public static final class Builder implements StructBuilder<MapBBox> {
        private Double leftLongitude;

        private Double bottomLatitude;

        private Double rightLongitude;

        private Double topLatitude;

        private String name;

        public Builder() {
        }

        /**
         * Copies every field from an existing struct so a modified variant can be built from it.
         */
        public Builder(MapBBox source) {
            this.leftLongitude = source.leftLongitude;
            this.bottomLatitude = source.bottomLatitude;
            this.rightLongitude = source.rightLongitude;
            this.topLatitude = source.topLatitude;
            this.name = source.name;
        }

        public Builder leftLongitude(Double leftLongitude) {
            if (leftLongitude == null) {
                throw new NullPointerException("Required field 'leftLongitude' cannot be null");
            }
            this.leftLongitude = leftLongitude;
            return this;
        }

        public Builder bottomLatitude(Double bottomLatitude) {
            if (bottomLatitude == null) {
                throw new NullPointerException("Required field 'bottomLatitude' cannot be null");
            }
            this.bottomLatitude = bottomLatitude;
            return this;
        }

        public Builder rightLongitude(Double rightLongitude) {
            if (rightLongitude == null) {
                throw new NullPointerException("Required field 'rightLongitude' cannot be null");
            }
            this.rightLongitude = rightLongitude;
            return this;
        }

        public Builder topLatitude(Double topLatitude) {
            if (topLatitude == null) {
                throw new NullPointerException("Required field 'topLatitude' cannot be null");
            }
            this.topLatitude = topLatitude;
            return this;
        }

        /**
         * The only optional field: null is accepted and clears any earlier value.
         */
        public Builder name(String name) {
            this.name = name;
            return this;
        }

        @Override
        public MapBBox build() {
            // Checks run in declaration order, so the first missing coordinate is the one
            // reported.
            if (leftLongitude == null) {
                throw new IllegalStateException("Required field 'leftLongitude' is missing");
            }
            if (bottomLatitude == null) {
                throw new IllegalStateException("Required field 'bottomLatitude' is missing");
            }
            if (rightLongitude == null) {
                throw new IllegalStateException("Required field 'rightLongitude' is missing");
            }
            if (topLatitude == null) {
                throw new IllegalStateException("Required field 'topLatitude' is missing");
            }
            return new MapBBox(this);
        }

        @Override
        public void reset() {
            // Clears every field, returning the builder to its no-argument state so it can be
            // reused.
            this.leftLongitude = null;
            this.bottomLatitude = null;
            this.rightLongitude = null;
            this.topLatitude = null;
            this.name = null;
        }
    }
}
