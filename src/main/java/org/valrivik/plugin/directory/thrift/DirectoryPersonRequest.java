/*
 * Wraps a single required id string as an immutable Thrift struct that can also be passed through
 * an Android Parcel. Builder guarantees id is non-null at build time, the nested adapter encodes
 * id as field 1 and decodes it back through a Builder, and CREATOR restores it from a Parcel.
 */
package org.valrivik.plugin.directory.thrift;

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

@SuppressWarnings("unused")
public final class DirectoryPersonRequest implements Struct, Parcelable {
  /**
   * Class loader handed to Parcel.readValue when restoring id.
   */
  private static final ClassLoader CLASS_LOADER = DirectoryPersonRequest.class.getClassLoader();

  public static final Adapter<DirectoryPersonRequest, Builder> ADAPTER = new DirectoryPersonRequestAdapter();

  public static final Creator<DirectoryPersonRequest> CREATOR = new Creator<DirectoryPersonRequest>() {
    @Override
    public DirectoryPersonRequest createFromParcel(Parcel source) {
      return new DirectoryPersonRequest(source);
    }

    @Override
    public DirectoryPersonRequest[] newArray(int size) {
      return new DirectoryPersonRequest[size];
    }
  };

  public final String id;

  /**
   * Reads the one value that writeToParcel wrote; the single readValue must stay paired with the
   * single writeValue.
   */
  private DirectoryPersonRequest(Parcel in) {
    this.id = (String) in.readValue(CLASS_LOADER);
  }

  private DirectoryPersonRequest(Builder builder) {
    this.id = builder.id;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(id);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof DirectoryPersonRequest)) return false;
    DirectoryPersonRequest other = (DirectoryPersonRequest) o;
    // id is compared without a null check on this side because build rejects a missing id.
    return this.id == other.id
        || this.id.equals(other.id);
  }

  @Override
  public int hashCode() {
    // Mixes id's hash into a fixed seed with XOR and multiply, wrapping on int overflow.
    int hash = 0x01000193;
    hash = (hash ^ this.id.hashCode()) * 0x811c9dc5;
    return hash;
  }

  @Override
  public String toString() {
    return "DirectoryPersonRequest{"
        + "id=" + id
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  private static final class DirectoryPersonRequestAdapter implements Adapter<DirectoryPersonRequest, Builder> {
    @Override
    public void write(Protocol protocol, DirectoryPersonRequest struct) throws IOException {
      protocol.writeStructBegin("DirectoryPersonRequest");
      // id is required, so field 1 is always written with no null guard.
      protocol.writeFieldBegin("id", 1, TType.STRING);
      protocol.writeString(struct.id);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public DirectoryPersonRequest read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        // Only field 1 with STRING type is used, and a later valid field 1 overwrites an earlier
        // one. A field 1 of any other type is skipped, so build then fails unless a valid field 1
        // also appeared.
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRING) {
              String id = protocol.readString();
              builder.id(id);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          // Unknown ids are skipped, so extra fields are ignored instead of failing the read.
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException if no usable field 1 was read, for example when the input
      // holds only a STOP marker.
      return builder.build();
    }

    @Override
    public DirectoryPersonRequest read(Protocol protocol) throws IOException {
      // Convenience overload that reads into a fresh Builder.
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<DirectoryPersonRequest> {
    private String id;

    public Builder() {
    }

    public Builder(DirectoryPersonRequest struct) {
      this.id = struct.id;
    }

    public Builder id(String id) {
      // Null is rejected immediately, so an id that was never set can only be caught by build's
      // check.
      if (id == null) {
        throw new NullPointerException("Required field 'id' cannot be null");
      }
      this.id = id;
      return this;
    }

    @Override
    public DirectoryPersonRequest build() {
      if (this.id == null) {
        throw new IllegalStateException("Required field 'id' is missing");
      }
      return new DirectoryPersonRequest(this);
    }

    @Override
    public void reset() {
      this.id = null;
    }
  }
}
