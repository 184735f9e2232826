/*
 * Holds one immutable group of a person's details: a required type string and a required list of
 * DirectoryPersonField entries, used as the element type of DirectoryPerson.details. Its adapter
 * writes type as field 1 and the list as field 2, encoding each element with
 * DirectoryPersonField.ADAPTER. Reading fills a Builder whose build() rejects a missing type or a
 * missing list. The same two fields also travel through an Android Parcel, in the order type,
 * fields.
 */
package org.valrivik.plugin.directory.thrift;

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

/**
 * Both fields are final and required, so an instance from Builder always has a non-null type and a
 * non-null list.
 */
@SuppressWarnings("all")
public final class DirectoryPersonDetails implements Struct, Parcelable {
    /**
     * Passed to Parcel.readValue so the DirectoryPersonField elements of fields can be resolved
     * with this class's loader.
     */
    private static final ClassLoader CLASS_LOADER = DirectoryPersonDetails.class.getClassLoader();

    public static final Parcelable.Creator<DirectoryPersonDetails> CREATOR = new Parcelable.Creator<DirectoryPersonDetails>() {
        @Override
        public DirectoryPersonDetails createFromParcel(Parcel in) {
            return new DirectoryPersonDetails(in);
        }

        @Override
        public DirectoryPersonDetails[] newArray(int size) {
            return new DirectoryPersonDetails[size];
        }
    };

    public static final Adapter<DirectoryPersonDetails, Builder> ADAPTER = new DirectoryPersonDetailsAdapter();

    public final String type;

    public final List<DirectoryPersonField> fields;

    /**
     * Must read type then fields, the same order writeToParcel writes them; swapping only one side
     * would cast the list to String.
     */
    private DirectoryPersonDetails(Parcel in) {
        this.type = (String) in.readValue(CLASS_LOADER);
        this.fields = (List<DirectoryPersonField>) in.readValue(CLASS_LOADER);
    }

    /**
     * unmodifiableList is a view over the builder's list, not a copy, so later edits to the list
     * passed to fields() still show here.
     */
    private DirectoryPersonDetails(Builder builder) {
        this.type = builder.type;
        this.fields = Collections.unmodifiableList(builder.fields);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.type);
        dest.writeValue(this.fields);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof DirectoryPersonDetails)) return false;
        DirectoryPersonDetails other = (DirectoryPersonDetails) o;
        // Neither field is null-checked, because build() rejects null for both; the lists compare
        // element by element.
        return (this.type == other.type || this.type.equals(other.type))
            && (this.fields == other.fields || this.fields.equals(other.fields));
    }

    @Override
    public int hashCode() {
        // Same mixing as DirectoryPerson: start at 16777619, then for type and then fields, XOR in
        // the hash and multiply by 0x811c9dc5, with int overflow wrapping.
        int hashCode = 16777619;
        hashCode ^= this.type.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= this.fields.hashCode();
        hashCode *= 0x811c9dc5;
        return hashCode;
    }

    @Override
    public String toString() {
        return "DirectoryPersonDetails{"
            + "type=" + type
            + ", " + "fields=" + fields
            + "}";
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    /**
     * Stateless; ids 1 (type) and 2 (fields) must match between write and read.
     */
    private static final class DirectoryPersonDetailsAdapter implements Adapter<DirectoryPersonDetails, Builder> {
        @Override
        public void write(Protocol protocol, DirectoryPersonDetails struct) throws IOException {
            protocol.writeStructBegin("DirectoryPersonDetails");
            protocol.writeFieldBegin("type", 1, TType.STRING);
            protocol.writeString(struct.type);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("fields", 2, TType.LIST);
            // Writes STRUCT as the element type and the list size, then each element through
            // DirectoryPersonField.ADAPTER; an empty list writes just the header.
            protocol.writeListBegin(TType.STRUCT, struct.fields.size());
            for (DirectoryPersonField _item : struct.fields) {
                DirectoryPersonField.ADAPTER.write(protocol, _item);
            }
            protocol.writeListEnd();
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public DirectoryPersonDetails read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 1:
                        if (field.typeId == TType.STRING) {
                            String type = protocol.readString();
                            builder.type(type);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 2:
                        if (field.typeId == TType.LIST) {
                            final ListMetadata metadata = protocol.readListBegin();
                            // Reads exactly metadata.size elements into a list sized for them; a
                            // count of 0 yields an empty but valid fields list.
                            List<DirectoryPersonField> _list = new ArrayList<>(metadata.size);
                            for (int _i = 0; _i < metadata.size; ++_i) {
                                DirectoryPersonField _item;
                                _item = DirectoryPersonField.ADAPTER.read(protocol);
                                _list.add(_item);
                            }
                            protocol.readListEnd();
                            builder.fields(_list);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    default:
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                }
                // Runs after every field, including skipped ones, so the next readFieldBegin
                // starts at the right place.
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            return builder.build();
        }

        @Override
        public DirectoryPersonDetails read(Protocol protocol) throws IOException {
            return read(protocol, new Builder());
        }
    }

    public static final class Builder implements StructBuilder<DirectoryPersonDetails> {
        private String type;

        private List<DirectoryPersonField> fields;

        public Builder() {
        }

        /**
         * Copies references; fields is the struct's unmodifiable list, so replace it through
         * fields() rather than editing it.
         */
        public Builder(DirectoryPersonDetails struct) {
            this.type = struct.type;
            this.fields = struct.fields;
        }

        public Builder type(String type) {
            Objects.requireNonNull(type, "Required field 'type' cannot be null");
            this.type = type;
            return this;
        }

        public Builder fields(List<DirectoryPersonField> fields) {
            Objects.requireNonNull(fields, "Required field 'fields' cannot be null");
            this.fields = fields;
            return this;
        }

        @Override
        public DirectoryPersonDetails build() {
            if (type == null) {
                throw new IllegalStateException("Required field 'type' is missing");
            }
            if (fields == null) {
                throw new IllegalStateException("Required field 'fields' is missing");
            }
            return new DirectoryPersonDetails(this);
        }

        @Override
        public void reset() {
            this.type = null;
            this.fields = null;
        }
    }
}
