/*
 * Pairs a MapItem with a MapLayer2 as an immutable value that can travel two ways: through an
 * Android Parcel, or through a Thrifty Protocol for Thrift encoding. Instances come only from the
 * private constructors, which are reached through Builder.build(), the Parcelable CREATOR, or the
 * adapter's read. The adapter's read fills a Builder field by field. Encoding goes through the
 * shared ADAPTER, which writes each non-null member under Thrift field id 3 or 4 and accepts the
 * same ids back. Either member may be null.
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

public final class MapEntry implements Struct, Parcelable {
    /**
     * One stateless adapter is shared by write() and by decoders. It delegates the nested values
     * to MapItem.ADAPTER and MapLayer2.ADAPTER.
     */
    public static final Adapter<MapEntry, Builder> ADAPTER = new MapEntryAdapter();

    public final MapItem item;

    public final MapLayer2 layer;

    /**
     * Values are read in exactly the order writeToParcel writes them: item, then layer. The parcel
     * holds no tags, so changing one order without the other can fail a cast.
     */
    private MapEntry(Parcel input) {
        this.item = (org.valrivik.plugin.map.thrift.MapItem) input.readValue(CLASS_LOADER);
        this.layer = (org.valrivik.plugin.map.thrift.MapLayer2) input.readValue(CLASS_LOADER);
    }

    private MapEntry(Builder builder) {
        this.item = builder.item;
        this.layer = builder.layer;
    }

    @Override
    public void writeToParcel(Parcel _out, int flags){
        _out.writeValue(this.item);
        _out.writeValue(this.layer);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MapEntry> CREATOR = new Parcelable.Creator<MapEntry>() {
        @Override
        public MapEntry createFromParcel(Parcel in) {
            return new MapEntry(in);
        }

        @Override
        public MapEntry[] newArray(int size) {
            return new MapEntry[size];
        }
    };


    /**
     * Passed to readValue so that the nested Parcelable values resolve through this class's
     * loader.
     */
    private static final ClassLoader CLASS_LOADER = MapEntry.class.getClassLoader();

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (!(other instanceof MapEntry)) return false;
        MapEntry o = (MapEntry) other;
        // Each field is compared null-safely: two nulls match, and a null here against a non-null
        // value there gives false.
        return (this.item == o.item || (this.item != null && this.item.equals(o.item)))
            && (this.layer == o.layer || (this.layer != null && this.layer.equals(o.layer)));
    }

    @Override
    public int hashCode() {
        int _h = 16777619;
        // Each field hash is XORed into the running value, which is then multiplied, with int
        // overflow wrapping. A null field contributes 0, so entries that are equal under equals()
        // always hash alike.
        _h = (_h ^ (this.item == null ? 0 : this.item.hashCode())) * -2128831035;
        _h = (_h ^ (this.layer == null ? 0 : this.layer.hashCode())) * -2128831035;
        return _h;
    }

    @Override
    public String toString() {
        return "MapEntry{"
            + "item=" + item
            + ", layer=" + layer
            + "}";
    }

    @Override
    public void write(Protocol _prot) throws IOException {
        ADAPTER.write(_prot, this);
    }

    public static final class Builder implements StructBuilder<MapEntry> {
        private MapItem item;

        private MapLayer2 layer;

        public Builder() {
        }

        public Builder(MapEntry struct) {
            this.item = struct.item;
            this.layer = struct.layer;
        }

        public Builder item(MapItem item) {
            this.item = item;
            return this;
        }

        public Builder layer(MapLayer2 layer) {
            this.layer = layer;
            return this;
        }

        @Override
        public MapEntry build() {
            return new MapEntry(this);
        }

        @Override
        public void reset() {
            this.item = null;
            this.layer = null;
        }
    }

    private static final class MapEntryAdapter implements Adapter<MapEntry, Builder> {
        @Override
        public void write(Protocol _prot, MapEntry struct) throws IOException {
            _prot.writeStructBegin("MapEntry");

            // A null member is left out of the output entirely, so a reader sees no field 3 or 4
            // for it rather than an empty struct.
            if (struct.item != null) {
                _prot.writeFieldBegin("item", 3, TType.STRUCT);
                MapItem.ADAPTER.write(_prot, struct.item);
                _prot.writeFieldEnd();
            }

            if (struct.layer != null) {
                _prot.writeFieldBegin("layer", 4, TType.STRUCT);
                MapLayer2.ADAPTER.write(_prot, struct.layer);
                _prot.writeFieldEnd();
            }

            // The stop marker ends the field list; read() loops until it meets this marker.
            _prot.writeFieldStop();
            _prot.writeStructEnd();
        }

        @Override
        public MapEntry read(Protocol _prot, Builder builder) throws IOException {
            _prot.readStructBegin();
            // Fields may arrive in any order. Each recognised field is set on the builder, so a
            // repeated id keeps its last value.
            while (true) {
                FieldMetadata _field = _prot.readFieldBegin();
                if (_field.typeId == TType.STOP) {
                    break;
                }

                switch (_field.fieldId) {
                    case 3: {
                        // A known id with an unexpected type is skipped rather than failing. The
                        // stream stays aligned for the next field, and the member stays unset.
                        if (_field.typeId == TType.STRUCT) {
                            builder.item(MapItem.ADAPTER.read(_prot));
                        } else {
                            ProtocolUtil.skip(_prot, _field.typeId);
                        }
                        break;
                    }
                    case 4: {
                        if (_field.typeId == TType.STRUCT) {
                            builder.layer(MapLayer2.ADAPTER.read(_prot));
                        } else {
                            ProtocolUtil.skip(_prot, _field.typeId);
                        }
                        break;
                    }
                    default: {
                        // Unrecognised ids are skipped, so input carrying extra fields still
                        // decodes.
                        ProtocolUtil.skip(_prot, _field.typeId);
                        break;
                    }
                }

                _prot.readFieldEnd();
            }
            _prot.readStructEnd();
            return builder.build();
        }

        @Override
        public MapEntry read(Protocol _prot) throws IOException {
            // A fresh Builder is used per call, so no values carry over from an earlier decode.
            return this.read(_prot, new Builder());
        }
    }
}
