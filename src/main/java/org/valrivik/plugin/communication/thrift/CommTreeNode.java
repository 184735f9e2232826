/*
 * Represents an immutable tree of nodes. Each node has a required id and title, an optional
 * subtitle and thumbnail id, and a required list of child nodes that may be empty. The nested
 * adapter encodes and decodes a node with a Thrift Protocol and recurses into each child through
 * the same shared ADAPTER, so one call writes or reads a whole subtree, and call depth follows
 * tree depth. Parcel support writes and reads the same five values in matching order. Decoding
 * fills a Builder and calls build, which rejects a node missing id, title or children.
 */
package org.valrivik.plugin.communication.thrift;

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
import java.util.Objects;

public final class CommTreeNode implements Struct, Parcelable {
    private static final ClassLoader CLASS_LOADER = CommTreeNode.class.getClassLoader();

    public static final Parcelable.Creator<CommTreeNode> CREATOR = new Parcelable.Creator<CommTreeNode>() {
        @Override
        public CommTreeNode createFromParcel(Parcel parcel) {
            return new CommTreeNode(parcel);
        }

        @Override
        public CommTreeNode[] newArray(int size) {
            return new CommTreeNode[size];
        }
    };

    /**
     * Shared codec, also used recursively for every child, so a node and all its descendants go
     * through this one instance.
     */
    public static final Adapter<CommTreeNode, Builder> ADAPTER = new CommTreeNodeAdapter();

    /**
     * Required, like title: build rejects null, and equals and hashCode use it without a null
     * check.
     */
    public final String id;

    public final String title;

    public final String subtitle;

    public final String thumbnailId;

    /**
     * Required and non-null, though it may be empty. When built by the Builder it is an
     * unmodifiable view of the builder's list.
     */
    public final List<CommTreeNode> children;

    /**
     * Reads in the same order that writeToParcel writes. children comes back as the List that
     * readValue returns, without the unmodifiable wrapper that the Builder path adds.
     */
    private CommTreeNode(Parcel in) {
        this.id = (String) in.readValue(CLASS_LOADER);
        this.title = (String) in.readValue(CLASS_LOADER);
        this.subtitle = (String) in.readValue(CLASS_LOADER);
        this.thumbnailId = (String) in.readValue(CLASS_LOADER);
        this.children = (List<CommTreeNode>) in.readValue(CLASS_LOADER);
    }

    private CommTreeNode(Builder builder) {
        this.id = builder.id;
        this.title = builder.title;
        this.subtitle = builder.subtitle;
        this.thumbnailId = builder.thumbnailId;
        // Wraps the list rather than copying it: the node itself cannot change the list, but
        // changes made through the builder's list reference would show through.
        this.children = Collections.unmodifiableList(builder.children);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeValue(this.title);
        dest.writeValue(this.subtitle);
        dest.writeValue(this.thumbnailId);
        dest.writeValue(this.children);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (!(other instanceof CommTreeNode)) return false;
        CommTreeNode that = (CommTreeNode) other;
        // id, title and children are compared directly as required fields, while subtitle and
        // thumbnailId are compared null-safely. List.equals compares child nodes pairwise, so the
        // comparison walks the whole subtree.
        return (this.id == that.id || this.id.equals(that.id))
            && (this.title == that.title || this.title.equals(that.title))
            && (this.subtitle == that.subtitle || this.subtitle != null && this.subtitle.equals(that.subtitle))
            && (this.thumbnailId == that.thumbnailId || this.thumbnailId != null && this.thumbnailId.equals(that.thumbnailId))
            && (this.children == that.children || this.children.equals(that.children));
    }

    @Override
    public int hashCode() {
        // Uses the same XOR-then-multiply mixing as CommTappableText. children.hashCode combines
        // every child's hash, so hashing also visits the entire subtree.
        int hashCode = 0x01000193;
        hashCode = (hashCode ^ id.hashCode()) * 0x811c9dc5;
        hashCode = (hashCode ^ title.hashCode()) * 0x811c9dc5;
        hashCode = (hashCode ^ (subtitle == null ? 0 : subtitle.hashCode())) * 0x811c9dc5;
        hashCode = (hashCode ^ (thumbnailId == null ? 0 : thumbnailId.hashCode())) * 0x811c9dc5;
        hashCode = (hashCode ^ children.hashCode()) * 0x811c9dc5;
        return hashCode;
    }

    @Override
    public String toString() {
        // Includes children, so printing a node prints its whole subtree.
        return "CommTreeNode{"
            + "id=" + id
            + ", title=" + title
            + ", subtitle=" + subtitle
            + ", thumbnailId=" + thumbnailId
            + ", children=" + children
            + "}";
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }


    private static final class CommTreeNodeAdapter implements Adapter<CommTreeNode, Builder> {
        @Override
        public void write(Protocol protocol, CommTreeNode struct) throws IOException {
            protocol.writeStructBegin("CommTreeNode");
            // id and title are always written, as fields 1 and 2.
            protocol.writeFieldBegin("id", 1, TType.STRING);
            protocol.writeString(struct.id);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("title", 2, TType.STRING);
            protocol.writeString(struct.title);
            protocol.writeFieldEnd();
            if (struct.subtitle != null) {
                protocol.writeFieldBegin("subtitle", 3, TType.STRING);
                protocol.writeString(struct.subtitle);
                protocol.writeFieldEnd();
            }
            if (struct.thumbnailId != null) {
                protocol.writeFieldBegin("thumbnailId", 4, TType.STRING);
                protocol.writeString(struct.thumbnailId);
                protocol.writeFieldEnd();
            }
            // children is always written, even when empty: a list header with element type STRUCT
            // and the count, then each child encoded recursively. For example, a node with two
            // leaf children writes three nested structs, and each leaf carries an empty list of
            // size 0.
            protocol.writeFieldBegin("children", 5, TType.LIST);
            protocol.writeListBegin(TType.STRUCT, struct.children.size());
            for (CommTreeNode child : struct.children) {
                CommTreeNode.ADAPTER.write(protocol, child);
            }
            protocol.writeListEnd();
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public CommTreeNode read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                // Unknown ids, and fields with an unexpected type, are skipped.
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
                            String title = protocol.readString();
                            builder.title(title);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 3:
                        if (field.typeId == TType.STRING) {
                            String subtitle = protocol.readString();
                            builder.subtitle(subtitle);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 4:
                        if (field.typeId == TType.STRING) {
                            String thumbnailId = protocol.readString();
                            builder.thumbnailId(thumbnailId);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 5:
                        if (field.typeId == TType.LIST) {
                            ListMetadata listMetadata = protocol.readListBegin();
                            // Pre-sizes the list from the declared count, then reads exactly that
                            // many child structs. Each child gets its own fresh Builder through
                            // the one-argument read, so the parent's builder is left undisturbed.
                            List<CommTreeNode> children = new ArrayList<CommTreeNode>(listMetadata.size);
                            for (int i = 0; i < listMetadata.size; i++) {
                                CommTreeNode child;
                                child = CommTreeNode.ADAPTER.read(protocol);
                                children.add(child);
                            }
                            protocol.readListEnd();
                            builder.children(children);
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

        @Override
        public CommTreeNode read(Protocol protocol) throws IOException {
            // Convenience overload that decodes into a fresh builder; it is also the entry point
            // for each child.
            return read(protocol, new Builder());
        }
    }


    /**
     * Mutable staging area for a CommTreeNode; setters return this so calls can be chained.
     */
    public static final class Builder implements StructBuilder<CommTreeNode> {
        private String id;

        private String title;

        private String subtitle;

        private String thumbnailId;

        private List<CommTreeNode> children;

        public Builder() {
        }

        /**
         * Copies values from an existing node. children is taken by reference, so a node built
         * from this builder wraps the same list.
         */
        public Builder(CommTreeNode struct) {
            this.id = struct.id;
            this.title = struct.title;
            this.subtitle = struct.subtitle;
            this.thumbnailId = struct.thumbnailId;
            this.children = struct.children;
        }

        public Builder id(String id) {
            // Required setters such as this one reject null at once; subtitle and thumbnailId
            // accept null to mean absent.
            this.id = Objects.requireNonNull(id, "Required field 'id' cannot be null");
            return this;
        }

        public Builder title(String title) {
            this.title = Objects.requireNonNull(title, "Required field 'title' cannot be null");
            return this;
        }

        public Builder subtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder thumbnailId(String thumbnailId) {
            this.thumbnailId = thumbnailId;
            return this;
        }

        public Builder children(List<CommTreeNode> children) {
            // An empty list is accepted; only null is rejected.
            this.children = Objects.requireNonNull(children, "Required field 'children' cannot be null");
            return this;
        }

        @Override
        public CommTreeNode build() {
            // All three required fields are checked before the node is constructed.
            if (id == null) {
                throw new IllegalStateException("Required field 'id' is missing");
            }
            if (title == null) {
                throw new IllegalStateException("Required field 'title' is missing");
            }
            if (children == null) {
                throw new IllegalStateException("Required field 'children' is missing");
            }
            return new CommTreeNode(this);
        }

        @Override
        public void reset() {
            // Clears every field, including children, so a reused builder must be given a new list
            // before build.
            id = null;
            title = null;
            subtitle = null;
            thumbnailId = null;
            children = null;
        }
    }

}
