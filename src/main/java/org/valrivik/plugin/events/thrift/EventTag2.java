/*
 * Immutable tag node with an id, a value, an optional thumbnail, an optional more-info URL and an
 * optional list of child tags, so tags form a tree. Builder validates the two required strings,
 * ADAPTER reads and writes Thrift fields 1 to 5, and the class is also an Android Parcelable.
 * Children go through the same adapter recursively. Writing, reading, equals, hashCode and
 * toString therefore all walk the whole subtree.
 */
package org.valrivik.plugin.events.thrift;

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

/**
 * Value type; a tag with its children is compared, hashed and encoded as one tree.
 */
public final class EventTag2 implements Struct, Parcelable {
    /**
     * Thrift field 1, required.
     */
    public final String id;

    /**
     * Thrift field 2, required.
     */
    public final String value;

    public final String thumbnail;

    public final String moreInfoUrl;

    /**
     * Thrift field 5, optional. Null when absent, which is distinct from an empty list. List order
     * is kept through encoding.
     */
    public final List<EventTag2> children;

    /**
     * Only children can be null among the wrapped values; it is exposed as a read-only list around
     * the builder's list.
     */
    private EventTag2(Builder builder) {
        this.id = builder.id;
        this.value = builder.value;
        this.thumbnail = builder.thumbnail;
        this.moreInfoUrl = builder.moreInfoUrl;
        this.children = builder.children == null ? null : Collections.unmodifiableList(builder.children);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order must match the reads in the Parcel constructor; the children list is nested
        // as one value.
        out.writeValue(id);
        out.writeValue(value);
        out.writeValue(thumbnail);
        out.writeValue(moreInfoUrl);
        out.writeValue(children);
    }

    /**
     * Android calls createFromParcel to rebuild a tag, and newArray only allocates.
     */
    public static final Parcelable.Creator<EventTag2> CREATOR = new Creator<EventTag2>() {
        @Override
        public EventTag2 createFromParcel(final Parcel source) {
            return new EventTag2(source);
        }

        @Override
        public EventTag2[] newArray(int size) {
            return new EventTag2[size];
        }
    };

    /**
     * Uses this class's loader so readValue can resolve the classes of nested values, such as the
     * elements of children. Builder checks are not applied on this path.
     */
    private EventTag2(final Parcel in) {
        final ClassLoader classLoader = EventTag2.class.getClassLoader();
        this.id = (String) in.readValue(classLoader);
        this.value = (String) in.readValue(classLoader);
        this.thumbnail = (String) in.readValue(classLoader);
        this.moreInfoUrl = (String) in.readValue(classLoader);
        this.children = (List<EventTag2>) in.readValue(classLoader);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (!(other instanceof EventTag2)) return false;
        EventTag2 that = (EventTag2) other;
        // children are compared with List.equals, which checks size and each element in order with
        // EventTag2.equals, recursing through the subtree.
        return (this.id == that.id || this.id.equals(that.id))
            && (this.value == that.value || this.value.equals(that.value))
            && (this.thumbnail == that.thumbnail || (this.thumbnail != null && this.thumbnail.equals(that.thumbnail)))
            && (this.moreInfoUrl == that.moreInfoUrl || (this.moreInfoUrl != null && this.moreInfoUrl.equals(that.moreInfoUrl)))
            && (this.children == that.children || (this.children != null && this.children.equals(that.children)));
    }

    @Override
    public int hashCode() {
        // Same XOR-then-multiply mixing per field. The children term comes from List.hashCode,
        // which hashes every child recursively; a null field contributes 0.
        int h = 16777619;
        h ^= this.id.hashCode();
        h *= 0x811C9DC5;
        h ^= this.value.hashCode();
        h *= 0x811C9DC5;
        h ^= (this.thumbnail == null) ? 0 : this.thumbnail.hashCode();
        h *= 0x811C9DC5;
        h ^= (this.moreInfoUrl == null) ? 0 : this.moreInfoUrl.hashCode();
        h *= 0x811C9DC5;
        h ^= (this.children == null) ? 0 : this.children.hashCode();
        h *= 0x811C9DC5;
        return h;
    }

    @Override
    public String toString() {
        // children print through the list's toString, which prints each nested tag in full.
        return "EventTag2{"
            + "id=" + this.id
            + ", value=" + this.value
            + ", thumbnail=" + this.thumbnail
            + ", moreInfoUrl=" + this.moreInfoUrl
            + ", children=" + this.children
            + "}";
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    public static final Adapter<EventTag2, Builder> ADAPTER = new EventTag2Adapter();

    private static final class EventTag2Adapter implements Adapter<EventTag2, Builder> {
        /**
         * Required id and value are always written; the three optional fields follow only when
         * non-null.
         */
        @Override
        public void write(Protocol protocol, EventTag2 struct) throws IOException {
            protocol.writeStructBegin("EventTag2");
            protocol.writeFieldBegin("id", 1, TType.STRING);
            protocol.writeString(struct.id);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("value", 2, TType.STRING);
            protocol.writeString(struct.value);
            protocol.writeFieldEnd();
            if (struct.thumbnail != null) {
                protocol.writeFieldBegin("thumbnail", 3, TType.STRING);
                protocol.writeString(struct.thumbnail);
                protocol.writeFieldEnd();
            }
            if (struct.moreInfoUrl != null) {
                protocol.writeFieldBegin("moreInfoUrl", 4, TType.STRING);
                protocol.writeString(struct.moreInfoUrl);
                protocol.writeFieldEnd();
            }
            // Written as a list of STRUCT elements, and each child is encoded recursively through
            // ADAPTER, ending with its own STOP marker.
            if (struct.children != null) {
                protocol.writeFieldBegin("children", 5, TType.LIST);
                protocol.writeListBegin(TType.STRUCT, struct.children.size());
                for (EventTag2 _item : struct.children) {
                    EventTag2.ADAPTER.write(protocol, _item);
                }
                protocol.writeListEnd();
                protocol.writeFieldEnd();
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public EventTag2 read(Protocol protocol, Builder builder) throws IOException {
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
                            String value = protocol.readString();
                            builder.value(value);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 3:
                        if (field.typeId == TType.STRING) {
                            String thumbnail = protocol.readString();
                            builder.thumbnail(thumbnail);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 4:
                        if (field.typeId == TType.STRING) {
                            String moreInfoUrl = protocol.readString();
                            builder.moreInfoUrl(moreInfoUrl);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 5:
                        if (field.typeId == TType.LIST) {
                            // Presized from the header count. Each child is read with the
                            // one-argument read, which gives it a fresh Builder, so nested tags
                            // never share state with this builder.
                            ListMetadata metadata_1 = protocol.readListBegin();
                            List<EventTag2> children = new ArrayList(metadata_1.size);
                            for (int i_1 = 0; i_1 < metadata_1.size; ++i_1) {
                                EventTag2 _item_1 = EventTag2.ADAPTER.read(protocol);
                                children.add(_item_1);
                            }
                            protocol.readListEnd();
                            builder.children(children);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    // Unknown field ids are skipped so extra fields do not break reading.
                    default:
                        ProtocolUtil.skip(protocol, field.typeId);
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            // Requires id and value. A child missing value throws inside its own build(), and that
            // aborts reading the whole enclosing tag.
            return builder.build();
        }

        @Override
        public EventTag2 read(Protocol protocol) throws IOException {
            // A fresh Builder per call; reset() a reused builder before the two-argument overload,
            // or old values remain.
            return read(protocol, new Builder());
        }
    }

    /**
     * Mutable staging area; required fields are rejected as null by their setters and checked
     * again in build().
     */
    public static final class Builder implements StructBuilder<EventTag2> {
        private String id;

        private String value;

        private String thumbnail;

        private String moreInfoUrl;

        private List<EventTag2> children;

        public Builder() {
        }

        /**
         * Copies references, so children starts as the struct's read-only list; pass a new list to
         * children() to change it.
         */
        public Builder(EventTag2 struct) {
            this.id = struct.id;
            this.value = struct.value;
            this.thumbnail = struct.thumbnail;
            this.moreInfoUrl = struct.moreInfoUrl;
            this.children = struct.children;
        }

        /**
         * Throws at once on null so the error points at the caller, not at build().
         */
        public Builder id(String id) {
            if (id == null) {
                throw new NullPointerException("Required field 'id' cannot be null");
            }
            this.id = id;
            return this;
        }

        public Builder value(String value) {
            if (value == null) {
                throw new NullPointerException("Required field 'value' cannot be null");
            }
            this.value = value;
            return this;
        }

        /**
         * Optional setters accept null, which clears the field so it is omitted on write.
         */
        public Builder thumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
            return this;
        }

        public Builder moreInfoUrl(String moreInfoUrl) {
            this.moreInfoUrl = moreInfoUrl;
            return this;
        }

        public Builder children(List<EventTag2> children) {
            this.children = children;
            return this;
        }

        @Override
        public EventTag2 build() {
            if (this.id == null) {
                throw new IllegalStateException("Required field 'id' is missing");
            }
            if (this.value == null) {
                throw new IllegalStateException("Required field 'value' is missing");
            }
            return new EventTag2(this);
        }

        @Override
        public void reset() {
            this.id = null;
            this.value = null;
            this.thumbnail = null;
            this.moreInfoUrl = null;
            this.children = null;
        }
    }
}
