/*
 * Carries a banner's text and an optional link as an immutable Thrift struct that is also Android
 * Parcelable. Builder makes sure text is present. The adapter writes text as field 1, and writes
 * url as field 2 only when it is set. On reading, the adapter feeds whatever arrives into a
 * Builder and then builds. The field order in writeToParcel must match the order in the Parcel
 * constructor.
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
public final class MapBanner implements Struct, Parcelable {
    /**
     * Shared stateless codec that write(Protocol) delegates to.
     */
    public static final Adapter<MapBanner, Builder> ADAPTER = new MapBannerAdapter();

    private static final ClassLoader CLASS_LOADER = MapBanner.class.getClassLoader();

    public static final Parcelable.Creator<MapBanner> CREATOR = new Parcelable.Creator<MapBanner>() {
        @Override
        public MapBanner createFromParcel(Parcel source) {
            return new MapBanner(source);
        }

        @Override
        public MapBanner[] newArray(int size) {
            return new MapBanner[size];
        }
    };

    /**
     * Non-null whenever the struct is built through Builder; url may be null.
     */
    public final String text;

    public final String url;

    /**
     * Reads in the same order writeToParcel writes: text first, then url.
     */
    private MapBanner(Parcel _in) {
        this.text = (String) _in.readValue(CLASS_LOADER);
        this.url = (String) _in.readValue(CLASS_LOADER);
    }

    private MapBanner(Builder builder) {
        this.text = builder.text;
        this.url = builder.url;
    }

    @Override
    public void writeToParcel(Parcel _out, int _flags) {
        _out.writeValue(this.text);
        _out.writeValue(this.url);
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
        if (!(other instanceof MapBanner)) return false;
        MapBanner o = (MapBanner) other;
        // text is required and is compared directly; url may be null and is compared null-safely,
        // so two banners without a link are equal when their texts match.
        return (this.text == o.text || this.text.equals(o.text))
                && (this.url == o.url || (this.url != null && this.url.equals(o.url)));
    }

    @Override
    public int hashCode() {
        // XOR-then-multiply fold over text and then url; a null url contributes 0 before the final
        // multiply.
        int hash = 0x1000193;
        hash ^= text.hashCode();
        hash *= 0x811c9dc5;
        hash ^= (url == null ? 0 : url.hashCode());
        hash *= 0x811c9dc5;
        return hash;
    }

    @Override
    public String toString() {
        return "MapBanner{"
                + "text=" + text
                + ", url=" + url
                + "}";
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    private static final class MapBannerAdapter implements Adapter<MapBanner, Builder> {
        @Override
        public void write(Protocol _protocol, MapBanner struct) throws IOException {
            _protocol.writeStructBegin("MapBanner");
            _protocol.writeFieldBegin("text", 1, TType.STRING);
            _protocol.writeString(struct.text);
            _protocol.writeFieldEnd();
            // With no url set, field 2 is not written at all, and a reader then leaves url null.
            if (struct.url != null) {
                _protocol.writeFieldBegin("url", 2, TType.STRING);
                _protocol.writeString(struct.url);
                _protocol.writeFieldEnd();
            }
            _protocol.writeFieldStop();
            _protocol.writeStructEnd();
        }

        @Override
        public MapBanner read(Protocol _protocol, Builder builder) throws IOException {
            _protocol.readStructBegin();
            while (true) {
                // Loops until the STOP marker. Mismatched types and unknown ids are skipped, and a
                // repeated id keeps the last value.
                FieldMetadata _field = _protocol.readFieldBegin();
                if (_field.typeId == TType.STOP) {
                    break;
                }
                switch (_field.fieldId) {
                    case 1: {
                        if (_field.typeId == TType.STRING) {
                            String text = _protocol.readString();
                            builder.text(text);
                        } else {
                            ProtocolUtil.skip(_protocol, _field.typeId);
                        }
                        break;
                    }
                    case 2: {
                        if (_field.typeId == TType.STRING) {
                            String url = _protocol.readString();
                            builder.url(url);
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
            // Throws IllegalStateException when field 1 never arrived, even if a url was read.
            return builder.build();
        }

        @Override
        public MapBanner read(Protocol _protocol) throws IOException {
            // A fresh builder on each read keeps earlier values from leaking into the result.
            return read(_protocol, new Builder());
        }
    }

    public static final class Builder implements StructBuilder<MapBanner> {
        private String text;

        private String url;

        public Builder() {
        }

        public Builder(MapBanner source) {
            this.text = source.text;
            this.url = source.url;
        }

        /**
         * Rejects null at once; build checks again in case this setter was never called.
         */
        public Builder text(String text) {
            if (text == null) {
                throw new NullPointerException("Required field 'text' cannot be null");
            }
            this.text = text;
            return this;
        }

        /**
         * Optional; null is accepted and clears any earlier link.
         */
        public Builder url(String url) {
            this.url = url;
            return this;
        }

        @Override
        public MapBanner build() {
            if (text == null) {
                throw new IllegalStateException("Required field 'text' is missing");
            }
            return new MapBanner(this);
        }

        @Override
        public void reset() {
            // Clears both fields so the builder can be reused.
            this.text = null;
            this.url = null;
        }
    }
}
