/*
 * Holds one printer entry as an immutable value with an id, a name and an optional list of nested
 * printers, so entries can form a tree. The value travels two ways: through a Thrift Protocol via
 * the static ADAPTER, and between Android components through Parcel via CREATOR and writeToParcel.
 * Protocol reads fill a Builder field by field and then call build, which checks that id and name
 * are present. Nested children are written and read recursively by the same adapter.
 */
package org.valrivik.plugin.cloudprint.thrift;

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

public final class CloudPrintPrinter implements Struct, Parcelable {
    /**
    * Classloader used when reading values back from a parcel.
    */
    private static final ClassLoader CLASS_LOADER = CloudPrintPrinter.class.getClassLoader();

    /**
     * Android looks up this field by name to rebuild instances, and createFromParcel goes through
     * the private Parcel constructor, so that constructor's read order must match writeToParcel.
     */
    public static final Parcelable.Creator<CloudPrintPrinter> CREATOR = new Parcelable.Creator<CloudPrintPrinter>() {
        @Override
        public CloudPrintPrinter createFromParcel(Parcel source) {
          return new CloudPrintPrinter(source);
        }

        @Override
        public CloudPrintPrinter[] newArray(int size) {
          return new CloudPrintPrinter[size];
        }
    };

    /**
     * Required field, Thrift field 1; the builder rejects null and build fails if it was never
     * set.
     */
    public final String id;

    /**
     * Required field, Thrift field 2, with the same null checks as id.
     */
    public final String name;

    /**
     * Optional nested printers, Thrift field 3; null means absent, and the field is then not
     * written at all. After build it is a read-only view, while after unparceling it is whatever
     * list readValue produced.
     */
    public final List<CloudPrintPrinter> children;

    /**
     * One stateless serializer shared by every instance; the adapter also calls it recursively for
     * each child.
     */
    public static final Adapter<CloudPrintPrinter, Builder> ADAPTER = new CloudPrintPrinterAdapter();

    /**
     * Reads the three values in the order writeToParcel wrote them: id, name, children. Reordering
     * would swap id and name or make the children cast fail.
     */
    private CloudPrintPrinter(Parcel source) {
      id = (String) source.readValue(CLASS_LOADER);
      name = (String) source.readValue(CLASS_LOADER);
      // readValue rebuilds a written List, reading each element back through CREATOR; the cast to
      // the element type is unchecked.
      children = (List<CloudPrintPrinter>) source.readValue(CLASS_LOADER);
    }

    private CloudPrintPrinter(Builder builder) {
      this.id = builder.id;
      this.name = builder.name;
      // The wrapper is a view over the builder's list, not a copy, so changing that list after
      // build shows through this field.
      this.children = builder.children == null ? null : Collections.unmodifiableList(builder.children);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // writeValue chooses the encoding from each value's runtime type; children is written as a
      // list of Parcelables element by element, and null as a null marker.
      dest.writeValue(id);
      dest.writeValue(name);
      dest.writeValue(children);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null) return false;

        if (!(o instanceof CloudPrintPrinter)) return false;

        CloudPrintPrinter other = (CloudPrintPrinter) o;
        // id and name are compared with equals without a null check because build rejects null for
        // both. For children, two nulls match, and a non-null list must equal the other element by
        // element, which recurses into each child's equals.
        return
            (this.id == other.id || this.id.equals(other.id))
            && (this.name == other.name || this.name.equals(other.name))
            && (this.children == other.children || this.children != null && this.children.equals(other.children))
            ;
    }

    @Override
    public int hashCode() {
      // Each field is folded in by XOR and then a multiply, so the result depends on field order;
      // a null children list contributes 0, and id and name are read without null checks, as in
      // equals.
      int hashCode = 16777619;

      hashCode ^= this.id.hashCode();
      hashCode *= -2128831035;
      hashCode ^= this.name.hashCode();
      hashCode *= -2128831035;
      hashCode ^= (this.children == null ? 0 : this.children.hashCode());
      hashCode *= -2128831035;
      return hashCode;
    }

    @Override
    public String toString() {
      // children prints through the list's toString, which calls toString on every nested printer,
      // so the output covers the whole tree.
      StringBuilder sb = new StringBuilder("CloudPrintPrinter")
          .append("{id=").append(id)
          .append(", name=").append(name)
          .append(", children=").append(children)
          .append("}");
      return sb.toString();
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        // Delegates to ADAPTER so that Struct.write and direct adapter writes produce identical
        // bytes.
        ADAPTER.write(protocol, this);
    }

    @Override
    public int describeContents() {
        // No file descriptors go into the parcel, so no content flags are reported.
        return 0;
    }

    private static final class CloudPrintPrinterAdapter implements Adapter<CloudPrintPrinter, Builder> {
        @Override
        public void write(Protocol protocol, CloudPrintPrinter struct) throws IOException {
            // Writes id as field 1 and name as field 2 unconditionally, then field 3 only when
            // children is non-null. It ends with the stop marker that read uses to leave its loop.
            protocol.writeStructBegin("CloudPrintPrinter");
            protocol.writeFieldBegin("id", 1, TType.STRING);
            protocol.writeString(struct.id);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("name", 2, TType.STRING);
            protocol.writeString(struct.name);
            protocol.writeFieldEnd();
            if (struct.children != null) {
              protocol.writeFieldBegin("children", 3, TType.LIST);
              // The list header carries the element type and count, for example STRUCT and 2 for
              // two children, so the reader can size its list and loop exactly that many times.
              // Each child is then written as a full nested struct.
              protocol.writeListBegin(TType.STRUCT, struct.children.size());
              for (CloudPrintPrinter _item : struct.children) {
                  ADAPTER.write(protocol, _item);
              }
              protocol.writeListEnd();
              protocol.writeFieldEnd();
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public CloudPrintPrinter read(Protocol protocol, Builder builder) throws IOException {
            // Reads fields until STOP, in whatever order they arrive. Unknown ids, and known ids
            // with an unexpected type, are skipped rather than rejected, so the stream stays
            // aligned. If id or name is skipped, the builder stays unset and build throws
            // IllegalStateException.
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 1:
                        if (field.typeId == TType.STRING) {
                            String _result = protocol.readString();
                            builder.id(_result);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 2:
                        if (field.typeId == TType.STRING) {
                            String _result = protocol.readString();
                            builder.name(_result);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 3:
                        if (field.typeId == TType.LIST) {
                            ListMetadata _list = protocol.readListBegin();
                            // Sized from the declared count. Each element is read with a fresh
                            // Builder through ADAPTER, so nested printers get the same
                            // required-field checks.
                            List<CloudPrintPrinter> _result = new ArrayList<>(_list.size);
                            for (int _i = 0; _i < _list.size; ++_i) {
                                CloudPrintPrinter _listResult = ADAPTER.read(protocol);
                                _result.add(_listResult);
                            }
                            protocol.readListEnd();
                            builder.children(_result);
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
            // Fails here if id or name never arrived; children stays null when field 3 was absent.
            return builder.build();
        }

        @Override
        public CloudPrintPrinter read(Protocol protocol) throws IOException {
            // A new Builder per call keeps reads independent. Reusing one builder through the
            // two-argument form without reset would carry over fields from the previous read.
            return read(protocol, new Builder());
        }
    }

    /**
     * Mutable staging area whose setters chain. Required fields are checked both when set and
     * again at build.
     */
    public static final class Builder implements StructBuilder<CloudPrintPrinter> {
        private String id;

        private String name;

        private List<CloudPrintPrinter> children;

        public Builder() {
        }

        /**
         * Copies references only, so children is the same list object as in the source, possibly
         * its read-only view.
         */
        public Builder(CloudPrintPrinter struct) {
            this.id = struct.id;
            this.name = struct.name;
            this.children = struct.children;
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

        /**
         * Accepts null, which clears the field so that it is omitted when written.
         */
        public Builder children(List<CloudPrintPrinter> children) {
            this.children = children;
            return this;
        }

        @Override
        public CloudPrintPrinter build() {
            if (id == null) {
              throw new IllegalStateException("Required field 'id' is missing");
            }
            if (name == null) {
              throw new IllegalStateException("Required field 'name' is missing");
            }
            return new CloudPrintPrinter(this);
        }

        @Override
        public void reset() {
            // Clearing all three fields lets the builder be reused for another read or build.
            this.id = null;
            this.name = null;
            this.children = null;
        }
    }
}
