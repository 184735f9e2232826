/*
 * Models a node in a layer tree: required id and name, an optional MapItemThumbnail, an optional
 * list of child nodes of the same type, and an optional leaf flag. The adapter encodes it as a
 * Thrift struct, delegating the thumbnail to MapItemThumbnail.ADAPTER and recursing through its
 * own ADAPTER for each child, so a whole tree is written or read depth-first in one call. The
 * Parcelable methods write the same five values into an Android Parcel, with nested thumbnails and
 * children carried by Parcel's own value encoding. Builder gathers values and build() checks only
 * id and name.
 */
package org.valrivik.plugin.map.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.ListMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MapLayer2 implements Struct, Parcelable {
    /**
     * Passed to readValue so nested Parcelable values such as MapItemThumbnail and the child
     * layers can be located by class when the Parcel is read.
     */
    private static final ClassLoader CLASS_LOADER = MapLayer2.class.getClassLoader();


    /** Id of the layer. */
    public final String id;

    /** The layer name for display purposes. */
    public final String name;

    /** (Optional) A thumbnail representing the layer. */
    public final MapItemThumbnail thumbnail;

    /** (Optional) List of sub-layers. */
    public final List<MapLayer2> children;

    /** (Optional) Indicates that the layer cannot contain children. */
    public final Boolean isLeaf;

    public static final Parcelable.Creator<MapLayer2> CREATOR = new Parcelable.Creator<MapLayer2>() {
        @Override
        public MapLayer2 createFromParcel(Parcel in) {
            return new MapLayer2(in);
        }

        @Override
        public MapLayer2[] newArray(int size) {
            return new MapLayer2[size];
        }
    };

    public static final Adapter<MapLayer2, Builder> ADAPTER = new MapLayer2Adapter();

    /**
     * Reads the five values in writeToParcel's order; a list read this way is the List that Parcel
     * produces, not the unmodifiable wrapper the builder path installs, and no build() checks run.
     */
    private MapLayer2(Parcel in) {
        this.id = (String) in.readValue(CLASS_LOADER);
        this.name = (String) in.readValue(CLASS_LOADER);
        this.thumbnail = (MapItemThumbnail) in.readValue(CLASS_LOADER);
        this.children = (List<MapLayer2>) in.readValue(CLASS_LOADER);
        this.isLeaf = (Boolean) in.readValue(CLASS_LOADER);
    }

    private MapLayer2(Builder builder) {
        this.id = builder.id;
        this.name = builder.name;
        this.thumbnail = builder.thumbnail;
        // Wraps the builder's list without copying, so the instance exposes a read-only view whose
        // contents follow any later change to the wrapped list. Null stays null, meaning no
        // children field.
        this.children = builder.children == null ? null : Collections.unmodifiableList(builder.children);
        this.isLeaf = builder.isLeaf;
    }

    /** {@inheritDoc} */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(name);
        dest.writeValue(thumbnail);
        // writeValue handles null, the Parcelable thumbnail and the list, whose elements are each
        // written as Parcelable values in turn.
        dest.writeValue(children);
        dest.writeValue(isLeaf);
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
        } else if (!(other instanceof MapLayer2)) {
            return false;
        }
        MapLayer2 that = (MapLayer2) other;
        // Optional fields match when both are null or equal by equals; children compares lists
        // element by element, so equality recurses through the whole subtree.
        return (this.id == that.id || (this.id.equals(that.id)))
            && (this.name == that.name || (this.name.equals(that.name)))
            && (this.thumbnail == that.thumbnail || (this.thumbnail != null && this.thumbnail.equals(that.thumbnail)))
            && (this.children == that.children || (this.children != null && this.children.equals(that.children)))
            && (this.isLeaf == that.isLeaf || (this.isLeaf != null && this.isLeaf.equals(that.isLeaf)));
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        // Each optional field adds 0 when null; the list hash folds in every child's hashCode, so
        // hashing a deep tree visits every node.
        int res = 16777619;
        res = (res ^ this.id.hashCode()) * -2128831035;
        res = (res ^ this.name.hashCode()) * -2128831035;
        res = (res ^ (this.thumbnail == null ? 0 : this.thumbnail.hashCode())) * -2128831035;
        res = (res ^ (this.children == null ? 0 : this.children.hashCode())) * -2128831035;
        res = (res ^ (this.isLeaf == null ? 0 : this.isLeaf.hashCode())) * -2128831035;
        return res;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "MapLayer2{"
            + "id=" + this.id
            + ", name=" + this.name
            + ", thumbnail=" + this.thumbnail
            + ", children=" + this.children
            + ", isLeaf=" + this.isLeaf
            + "}";
    }

    /** {@inheritDoc} */
    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }


    private static final class MapLayer2Adapter implements Adapter<MapLayer2, Builder> {
        /** {@inheritDoc} */
        @Override
        public void write(Protocol protocol, MapLayer2 struct) throws IOException {
            protocol.writeStructBegin("MapLayer2");
            protocol.writeFieldBegin("id", 1, TType.STRING);
            protocol.writeString(struct.id);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("name", 2, TType.STRING);
            protocol.writeString(struct.name);
            protocol.writeFieldEnd();
            // The thumbnail is written as a nested struct by its own adapter, which emits its own
            // field stop before this struct continues with field 4.
            if (struct.thumbnail != null) {
                protocol.writeFieldBegin("thumbnail", 3, TType.STRUCT);
                MapItemThumbnail.ADAPTER.write(protocol, struct.thumbnail);
                protocol.writeFieldEnd();
            }
            // The list header records element type STRUCT and the size, then each child is written
            // recursively with the same adapter, so the tree's nesting depth sets the recursion
            // depth. An empty list is still written with size 0, which differs from null, where
            // field 4 is omitted.
            if (struct.children != null) {
                protocol.writeFieldBegin("children", 4, TType.LIST);
                protocol.writeListBegin(TType.STRUCT, struct.children.size());
                for (MapLayer2 child : struct.children) {
                    ADAPTER.write(protocol, child);
                }
                protocol.writeListEnd();
                protocol.writeFieldEnd();
            }
            // isLeaf is unboxed for writeBool only when non-null, so an unset flag is simply
            // absent on the wire.
            if (struct.isLeaf != null) {
                protocol.writeFieldBegin("isLeaf", 5, TType.BOOL);
                protocol.writeBool(struct.isLeaf);
                protocol.writeFieldEnd();
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        /** {@inheritDoc} */
        @Override
        public MapLayer2 read(Protocol protocol, Builder builder) throws IOException {
            // Same field loop as the other structs: headers are read until STOP, matches go to the
            // builder, other ids or types are skipped, and build() then requires id and name.
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 1:
                        if (field.typeId == TType.STRING) {
                            String id = protocol.readString();
                            builder.id(id);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 2:
                        if (field.typeId == TType.STRING) {
                            String name = protocol.readString();
                            builder.name(name);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 3:
                        if (field.typeId == TType.STRUCT) {
                            // Decodes the nested struct with a new builder; a thumbnail lacking
                            // one of its own required fields makes that inner build() throw, which
                            // aborts this whole read.
                            MapItemThumbnail thumbnail = MapItemThumbnail.ADAPTER.read(protocol);
                            builder.thumbnail(thumbnail);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 4:
                        if (field.typeId == TType.LIST) {
                            // The declared size drives both the ArrayList capacity and the loop
                            // count; for example, size 3 reads exactly three child structs, each
                            // decoded recursively as a MapLayer2, before readListEnd.
                            ListMetadata listMetadata = protocol.readListBegin();
                            List<MapLayer2> children = new ArrayList<MapLayer2>(listMetadata.size);
                            for (int i = 0; i < listMetadata.size; i++) {
                                MapLayer2 child;
                                child = ADAPTER.read(protocol);
                                children.add(child);
                            }
                            protocol.readListEnd();
                            // The list is handed over mutable; build() wraps it in an unmodifiable
                            // view.
                            builder.children(children);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 5:
                        if (field.typeId == TType.BOOL) {
                            Boolean isLeaf = protocol.readBool();
                            builder.isLeaf(isLeaf);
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
            return builder.build();
        }

        /** {@inheritDoc} */
        @Override
        public MapLayer2 read(Protocol protocol) throws IOException {
            // A new Builder per call, so nested children decoded through this overload never
            // inherit a sibling's or parent's values.
            return read(protocol, new Builder());
        }
    }

    /** Builds {@link MapLayer2} instances. */
    public static final class Builder implements StructBuilder<MapLayer2> {
        private String id;
        private String name;
        private MapItemThumbnail thumbnail;
        private List<MapLayer2> children;
        private Boolean isLeaf;

        public Builder() {
        }

        /**
         * Copies references, including the children list, which is already an unmodifiable view
         * when the source came from build(); a later build() wraps it again.
         */
        public Builder(MapLayer2 source) {
            this.id = source.id;
            this.name = source.name;
            this.thumbnail = source.thumbnail;
            this.children = source.children;
            this.isLeaf = source.isLeaf;
        }

        public Builder id(String id) {
            if (id == null) {
                throw new NullPointerException("Required field 'id' cannot be null");
            }
            this.id = id;
            return this;
        }

        public Builder name(String name) {
            if (name == null) {
                throw new NullPointerException("Required field 'name' cannot be null");
            }
            this.name = name;
            return this;
        }

        public Builder thumbnail(MapItemThumbnail thumbnail) {
            this.thumbnail = thumbnail;
            return this;
        }

        /**
         * Stores the list as given without copying; changes made to it after build() show through
         * the instance's children view.
         */
        public Builder children(List<MapLayer2> children) {
            this.children = children;
            return this;
        }

        public Builder isLeaf(Boolean isLeaf) {
            this.isLeaf = isLeaf;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public MapLayer2 build() {
            // Only id and name are required; thumbnail, children and isLeaf may stay null.
            if (id == null) {
                throw new IllegalStateException("Required field 'id' is missing");
            }
            if (name == null) {
                throw new IllegalStateException("Required field 'name' is missing");
            }
            return new MapLayer2(this);
        }

        /** {@inheritDoc} */
        @Override
        public void reset() {
            // Clears all five fields so the builder can be reused for another node.
            this.id = null;
            this.name = null;
            this.thumbnail = null;
            this.children = null;
            this.isLeaf = null;
        }
    }
}
