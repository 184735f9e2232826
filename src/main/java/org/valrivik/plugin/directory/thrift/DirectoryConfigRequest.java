/*
 * Holds a request carrying one required directory id and moves it over two transports: Thrift,
 * through the nested adapter that reads fields into a Builder and writes them back out from the
 * struct, and Android Parcels, through CREATOR and writeToParcel. Instances come only from the
 * Builder or from a Parcel. The Builder rejects a null id, and build refuses to run without one.
 * Every Thrift read ends in Builder.build, so a message lacking field 1 fails there instead of
 * yielding a struct with no id.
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

public final class DirectoryConfigRequest implements Struct, Parcelable {
  /**
   * One shared adapter instance holds no state, so write(Protocol) and any caller can use it for
   * both directions.
   */
  public static final Adapter<DirectoryConfigRequest, Builder> ADAPTER = new DirectoryConfigRequestAdapter();

  private static final ClassLoader CLASS_LOADER = DirectoryConfigRequest.class.getClassLoader();

  /**
   * Android finds this public static field by the name CREATOR when rebuilding the struct from a
   * Parcel.
   */
  public static final Parcelable.Creator<DirectoryConfigRequest> CREATOR = new Parcelable.Creator<DirectoryConfigRequest>() {
    @Override
    public DirectoryConfigRequest createFromParcel(Parcel in) {
      return new DirectoryConfigRequest(in);
    }

    @Override
    public DirectoryConfigRequest[] newArray(int size) {
      return new DirectoryConfigRequest[size];
    }
  };

  /** The id of the directory to use. */
  public final String directoryId;

  private DirectoryConfigRequest(Builder builder) {
    this.directoryId = builder.directoryId;
  }

  private DirectoryConfigRequest(Parcel in) {
    // Reads back the single value that writeToParcel stores, using this class's loader to resolve
    // the value's type.
    this.directoryId = (String) in.readValue(CLASS_LOADER);
  }

  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.directoryId);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (obj == null) {
      return false;
    }

    if (!(obj instanceof DirectoryConfigRequest)) {
      return false;
    }

    DirectoryConfigRequest other = (DirectoryConfigRequest) obj;
    // The reference check short-circuits first, so identical or both-null ids compare equal before
    // equals is called.
    return (this.directoryId == other.directoryId || this.directoryId.equals(other.directoryId));
  }

  @Override
  public int hashCode() {
    // Folds the field into the hash by XOR and then multiplication; int overflow simply wraps, as
    // Java defines.
    int __result = 16777619;
    __result ^= this.directoryId.hashCode();
    __result *= 0x811c9dc5;
    return __result;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("DirectoryConfigRequest");
    sb.append("{");
    sb.append("directoryId=");
    sb.append(this.directoryId);
    sb.append("}");
    return sb.toString();
  }

  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public int describeContents() {
    // Zero tells Android the parcel holds no special objects such as file descriptors.
    return 0;
  }

  private static final class DirectoryConfigRequestAdapter implements Adapter<DirectoryConfigRequest, Builder> {
    public DirectoryConfigRequest read(Protocol protocol) throws IOException {
      return this.read(protocol, new Builder());
    }

    public DirectoryConfigRequest read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Fields are consumed until the STOP marker. Unknown field ids and field 1 with a non-string
      // type are skipped, not rejected. A repeated field 1 overwrites the earlier value.
      while (true) {
        FieldMetadata __field = protocol.readFieldBegin();
        if (__field.typeId == TType.STOP) {
          break;
        }
        switch (__field.fieldId) {
          case 1: 
            if (__field.typeId == TType.STRING) {
              builder.directoryId(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, __field.typeId);
            }
            break;
          default: 
            ProtocolUtil.skip(protocol, __field.typeId);
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException here if field 1 never arrived as a string.
      return builder.build();
    }

    public void write(Protocol protocol, DirectoryConfigRequest struct) throws IOException {
      protocol.writeStructBegin("DirectoryConfigRequest");
      protocol.writeFieldBegin("directoryId", 1, TType.STRING);
      protocol.writeString(struct.directoryId);
      protocol.writeFieldEnd();
      // The stop marker ends the field list, which is what lets the read loop terminate.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }
  }

  /** Builder for the {@link DirectoryConfigRequest} struct. */
  public static final class Builder implements StructBuilder<DirectoryConfigRequest> {
    private String directoryId;

    public Builder() {
    }

    /**
     * Seeds a builder from an existing struct so a copy can be changed without touching the
     * original.
     */
    public Builder(DirectoryConfigRequest struct) {
      this.directoryId = struct.directoryId;
    }

    /** The id of the directory to use. */
    public Builder directoryId(String directoryId) {
      if (directoryId == null) {
        throw new NullPointerException("Required field 'directoryId' cannot be null");
      }
      this.directoryId = directoryId;
      return this;
    }

    @Override
    public DirectoryConfigRequest build() {
      // The setter already refuses null, but a builder made by the no-arg constructor or cleared
      // by reset still holds null here.
      if (directoryId == null) {
        throw new IllegalStateException("Required field 'directoryId' is missing");
      }
      return new DirectoryConfigRequest(this);
    }

    @Override
    public void reset() {
      // Clears the id so the builder can be reused; build then fails until directoryId is set
      // again.
      this.directoryId = null;
    }
  }
}
