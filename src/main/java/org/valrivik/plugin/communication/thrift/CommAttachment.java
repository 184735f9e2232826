/*
 * Holds one attachment record with three required values and moves it between three forms: Thrift
 * encoding through the nested adapter, Android Parcel transport through writeToParcel and CREATOR,
 * and construction through Builder. Decoding reads field by field into a Builder whose build()
 * rejects any missing value, so every instance made from the wire or from a builder has id, name
 * and size set. The adapter holds no state and is shared through ADAPTER, and write(Protocol)
 * simply delegates to it.
 */
package org.valrivik.plugin.communication.thrift;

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

public final class CommAttachment implements Struct, Parcelable {
  public static final Adapter<CommAttachment, Builder> ADAPTER = new CommAttachmentAdapter();

  public final String id;

  public final String name;

  public final Long size;

  /**
   * Copies the builder's values and is reached only from build(), after its checks for missing
   * values.
   */
  private CommAttachment(Builder builder) {
    this.id = builder.id;
    this.name = builder.name;
    this.size = builder.size;
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final ClassLoader CLASS_LOADER = CommAttachment.class.getClassLoader();

  /**
   * Reads the values back in exactly the order writeToParcel wrote them (id, name, size); changing
   * the order on only one side would put values in the wrong fields or fail the casts.
   */
  private CommAttachment(Parcel in) {
    this.id = (String) in.readValue(CLASS_LOADER);
    this.name = (String) in.readValue(CLASS_LOADER);
    this.size = (Long) in.readValue(CLASS_LOADER);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(id);
    dest.writeValue(name);
    dest.writeValue(size);
  }

  public static final Parcelable.Creator<CommAttachment> CREATOR = new Parcelable.Creator<CommAttachment>() {
    @Override
    public CommAttachment createFromParcel(Parcel in) {
      return new CommAttachment(in);
    }

    @Override
    public CommAttachment[] newArray(int size) {
      return new CommAttachment[size];
    }
  };

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (other == null) {
      return false;
    }
    if (!(other instanceof CommAttachment)) {
      return false;
    }
    CommAttachment o = (CommAttachment) other;
    return (this.id == o.id || this.id.equals(o.id))
         && (this.name == o.name || this.name.equals(o.name))
         && (this.size == o.size || this.size.equals(o.size));
  }

  @Override
  public int hashCode() {
    // Folds each field's hash in a fixed order, XOR into the running value and then multiply, with
    // int overflow wrapping silently; swapping two fields changes the result, and equal objects
    // still get equal hashes because equals compares the same three fields.
    int hash = 16777619;
    hash ^= id.hashCode();
    hash *= 0x811c9dc5;
    hash ^= name.hashCode();
    hash *= 0x811c9dc5;
    hash ^= size.hashCode();
    hash *= 0x811c9dc5;
    return hash;
  }

  @Override
  public String toString() {
    return "CommAttachment{"
         + "id=" + id + ", "
         + "name=" + name + ", "
         + "size=" + size
         + "}";
  }

  private static final class CommAttachmentAdapter implements Adapter<CommAttachment, Builder> {
    @Override
    public void write(Protocol protocol, CommAttachment struct) throws IOException {
      // Writes all three fields unconditionally with ids 1, 2 and 3, then a stop marker; a reader
      // matches on the ids, not the names.
      protocol.writeStructBegin("CommAttachment");
      protocol.writeFieldBegin("id", 1, TType.STRING);
      protocol.writeString(struct.id);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("name", 2, TType.STRING);
      protocol.writeString(struct.name);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("size", 3, TType.I64);
      protocol.writeI64(struct.size);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public CommAttachment read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Loops until the stop marker; each known id is accepted only with its expected type, and
      // any other type or unknown id is skipped so extra fields don't break decoding.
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
            if (field.typeId == TType.I64) {
              Long size = protocol.readI64();
              builder.size(size);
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
      // Throws IllegalStateException if the stream lacked id, name or size, e.g. a message holding
      // only fields 1 and 2.
      return builder.build();
    }

    @Override
    public CommAttachment read(Protocol protocol) throws IOException {
      // A fresh builder for each call keeps separate decodes independent.
      return read(protocol, new Builder());
    }
  }

  /**
   * Mutable accumulator for the three values; the setters reject null at once with
   * NullPointerException, while build() reports values never set with IllegalStateException.
   */
  public static final class Builder implements StructBuilder<CommAttachment> {
    private String id;

    private String name;

    private Long size;

    public Builder() {
    }

    /**
     * Seeds the builder from an existing instance so a copy can change individual values.
     */
    public Builder(CommAttachment struct) {
      this.id = struct.id;
      this.name = struct.name;
      this.size = struct.size;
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

    public Builder size(Long size) {
      if (size == null) {
        throw new NullPointerException("Required field 'size' cannot be null");
      }
      this.size = size;
      return this;
    }

    @Override
    public CommAttachment build() {
      if (this.id == null) {
        throw new IllegalStateException("Required field 'id' is missing");
      }
      if (this.name == null) {
        throw new IllegalStateException("Required field 'name' is missing");
      }
      if (this.size == null) {
        throw new IllegalStateException("Required field 'size' is missing");
      }
      return new CommAttachment(this);
    }

    /**
     * Clears all values so the builder can be reused; build() then fails until all three are set
     * again.
     */
    @Override
    public void reset() {
      this.id = null;
      this.name = null;
      this.size = null;
    }
  }
}
