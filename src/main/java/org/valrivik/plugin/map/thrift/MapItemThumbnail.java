/*
 * Holds an immutable thumbnail record of a URL and two anchor percentages, all three required, and
 * moves it between two encodings. The nested adapter writes and reads it as a Thrift struct with
 * field ids 1 to 3, while the Parcelable methods flatten it into an Android Parcel in a fixed
 * field order. New values are assembled in the Builder, whose build() rejects any missing field.
 * Instances made through the builder or the adapter therefore carry non-null fields, and equals,
 * hashCode and the adapter's write depend on that.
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

public final class MapItemThumbnail implements Struct, Parcelable {
    /**
     * Passed to Parcel.readValue so the parcel reader resolves value classes against this class's
     * loader.
     */
    private static final ClassLoader CLASS_LOADER = MapItemThumbnail.class.getClassLoader();


    /** The url of the thumbnail image. */
    public final String url;

    /** X position of the anchor point of the thumbnail image. */
    public final Double anchorPercentX;

    /** Y position of the anchor point of the thumbnail image. */
    public final Double anchorPercentY;

    /**
     * Android uses this creator to rebuild instances from a Parcel; it delegates to the private
     * Parcel constructor, which reads values in the same order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<MapItemThumbnail> CREATOR = new Parcelable.Creator<MapItemThumbnail>() {
        @Override
        public MapItemThumbnail createFromParcel(Parcel in) {
            return new MapItemThumbnail(in);
        }

        @Override
        public MapItemThumbnail[] newArray(int size) {
            return new MapItemThumbnail[size];
        }
    };

    /**
     * Shared stateless adapter, used by write(Protocol) here and by MapLayer2's adapter for nested
     * thumbnails.
     */
    public static final Adapter<MapItemThumbnail, Builder> ADAPTER = new MapItemThumbnailAdapter();

    /**
     * Reads url, anchorPercentX and anchorPercentY in that exact order; reordering here or in
     * writeToParcel would cast values to the wrong types. This path does not go through
     * Builder.build(), so its required-field checks are not applied.
     */
    private MapItemThumbnail(Parcel in) {
        this.url = (String) in.readValue(CLASS_LOADER);
        this.anchorPercentX = (Double) in.readValue(CLASS_LOADER);
        this.anchorPercentY = (Double) in.readValue(CLASS_LOADER);
    }

    private MapItemThumbnail(Builder builder) {
        this.url = builder.url;
        this.anchorPercentX = builder.anchorPercentX;
        this.anchorPercentY = builder.anchorPercentY;
    }

    /** {@inheritDoc} */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, so the Parcel constructor can read it back
        // with readValue and a cast.
        dest.writeValue(url);
        dest.writeValue(anchorPercentX);
        dest.writeValue(anchorPercentY);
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
        } else if (!(other instanceof MapItemThumbnail)) {
            return false;
        }
        MapItemThumbnail that = (MapItemThumbnail) other;
        // Reference equality settles identical or both-null values first; the equals calls then
        // assume this side's fields are non-null, which build() guarantees.
        return (this.url == that.url || (this.url.equals(that.url)))
            && (this.anchorPercentX == that.anchorPercentX || (this.anchorPercentX.equals(that.anchorPercentX)))
            && (this.anchorPercentY == that.anchorPercentY || (this.anchorPercentY.equals(that.anchorPercentY)));
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        // Combines the three fields in order: XOR each field's hash into the running value, then
        // multiply, with int overflow simply wrapping. Swapping two field values changes the
        // result, since each step depends on the previous one.
        int res = 16777619;
        res = (res ^ this.url.hashCode()) * -2128831035;
        res = (res ^ this.anchorPercentX.hashCode()) * -2128831035;
        res = (res ^ this.anchorPercentY.hashCode()) * -2128831035;
        return res;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "MapItemThumbnail{"
            + "url=" + this.url
            + ", anchorPercentX=" + this.anchorPercentX
            + ", anchorPercentY=" + this.anchorPercentY
            + "}";
    }

    /** {@inheritDoc} */
    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }


    private static final class MapItemThumbnailAdapter implements Adapter<MapItemThumbnail, Builder> {
        /** {@inheritDoc} */
        @Override
        public void write(Protocol protocol, MapItemThumbnail struct) throws IOException {
            // Writes all three fields unconditionally with ids 1, 2 and 3 because they are
            // required, relying on build() having rejected nulls. The field stop marker tells
            // readers the struct has ended.
            protocol.writeStructBegin("MapItemThumbnail");
            protocol.writeFieldBegin("url", 1, TType.STRING);
            protocol.writeString(struct.url);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("anchorPercentX", 2, TType.DOUBLE);
            protocol.writeDouble(struct.anchorPercentX);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("anchorPercentY", 3, TType.DOUBLE);
            protocol.writeDouble(struct.anchorPercentY);
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        /** {@inheritDoc} */
        @Override
        public MapItemThumbnail read(Protocol protocol, Builder builder) throws IOException {
            // Reads field headers until the STOP marker. A known id whose wire type matches is
            // passed to the builder; a wrong type or unknown id is skipped with ProtocolUtil.skip,
            // so extra or changed fields do not break decoding. build() then throws
            // IllegalStateException if a required field never arrived; for example, a stream with
            // only fields 1 and 3 fails on anchorPercentX. The given builder is not reset first,
            // so values it already holds survive when the stream omits them.
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 1:
                        if (field.typeId == TType.STRING) {
                            String url = protocol.readString();
                            builder.url(url);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 2:
                        if (field.typeId == TType.DOUBLE) {
                            Double anchorPercentX = protocol.readDouble();
                            builder.anchorPercentX(anchorPercentX);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 3:
                        if (field.typeId == TType.DOUBLE) {
                            Double anchorPercentY = protocol.readDouble();
                            builder.anchorPercentY(anchorPercentY);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    default:
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                }
                // Closes every field, read or skipped, before the next header is read.
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            return builder.build();
        }

        /** {@inheritDoc} */
        @Override
        public MapItemThumbnail read(Protocol protocol) throws IOException {
            // A new Builder per call keeps values from earlier reads out of the result.
            return read(protocol, new Builder());
        }
    }

    /** Builds {@link MapItemThumbnail} instances. */
    public static final class Builder implements StructBuilder<MapItemThumbnail> {
        private String url;
        private Double anchorPercentX;
        private Double anchorPercentY;

        public Builder() {
        }

        /**
         * Copies the source's fields so one value can be changed and rebuilt without touching the
         * original.
         */
        public Builder(MapItemThumbnail source) {
            this.url = source.url;
            this.anchorPercentX = source.anchorPercentX;
            this.anchorPercentY = source.anchorPercentY;
        }

        /**
         * Setters reject null with NullPointerException at once, so a required field can only
         * become null again through reset().
         */
        public Builder url(String url) {
            if (url == null) {
                throw new NullPointerException("Required field 'url' cannot be null");
            }
            this.url = url;
            return this;
        }

        public Builder anchorPercentX(Double anchorPercentX) {
            if (anchorPercentX == null) {
                throw new NullPointerException("Required field 'anchorPercentX' cannot be null");
            }
            this.anchorPercentX = anchorPercentX;
            return this;
        }

        public Builder anchorPercentY(Double anchorPercentY) {
            if (anchorPercentY == null) {
                throw new NullPointerException("Required field 'anchorPercentY' cannot be null");
            }
            this.anchorPercentY = anchorPercentY;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public MapItemThumbnail build() {
            // Checks run in field order, so when several fields are missing the exception names
            // the lowest-numbered one.
            if (url == null) {
                throw new IllegalStateException("Required field 'url' is missing");
            }
            if (anchorPercentX == null) {
                throw new IllegalStateException("Required field 'anchorPercentX' is missing");
            }
            if (anchorPercentY == null) {
                throw new IllegalStateException("Required field 'anchorPercentY' is missing");
            }
            return new MapItemThumbnail(this);
        }

        /** {@inheritDoc} */
        @Override
        public void reset() {
            // Leaves the builder as after new Builder(); build() then fails until all three fields
            // are set again.
            this.url = null;
            this.anchorPercentX = null;
            this.anchorPercentY = null;
        }
    }
}
