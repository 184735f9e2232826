/*
 * Holds a response made of a required status code and an optional directory configuration, and
 * moves it over Thrift and Android Parcels. The nested adapter decodes field 1 as an i32, maps it
 * to a DirectoryStatusCode, and hands the nested config struct to DirectoryConfig's own adapter.
 * Writing mirrors this and omits config when it is null, so a round trip keeps it null. The
 * Builder insists on a status before build. It lets config stay null, and equals, hashCode and the
 * writer all treat that case explicitly.
 */
package org.valrivik.plugin.directory.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.ThriftException;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;

public final class DirectoryConfigResponse implements Struct, Parcelable {
  public static final Adapter<DirectoryConfigResponse, Builder> ADAPTER = new DirectoryConfigResponseAdapter();

  private static final ClassLoader CLASS_LOADER = DirectoryConfigResponse.class.getClassLoader();

  public static final Parcelable.Creator<DirectoryConfigResponse> CREATOR = new Parcelable.Creator<DirectoryConfigResponse>() {
    @Override
    public DirectoryConfigResponse createFromParcel(Parcel in) {
      return new DirectoryConfigResponse(in);
    }

    @Override
    public DirectoryConfigResponse[] newArray(int size) {
      return new DirectoryConfigResponse[size];
    }
  };

  /**
   * Required; when built through the Builder it is never null.
   */
  public final DirectoryStatusCode status;

  /** The directory configuration, may be null */
  public final DirectoryConfig config;

  private DirectoryConfigResponse(Builder builder) {
    this.status = builder.status;
    this.config = builder.config;
  }

  private DirectoryConfigResponse(Parcel in) {
    ClassLoader cl = CLASS_LOADER;
    // The reads must follow the same order as the writes in writeToParcel, status first and config
    // second, or the values would be cast to the wrong types.
    this.status = (DirectoryStatusCode) in.readValue(cl);
    this.config = (DirectoryConfig) in.readValue(cl);
  }

  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.status);
    dest.writeValue(this.config);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (obj == null) {
      return false;
    }

    if (!(obj instanceof DirectoryConfigResponse)) {
      return false;
    }

    DirectoryConfigResponse other = (DirectoryConfigResponse) obj;
    // Status is compared with a reference shortcut and then equals. Config is null-guarded, so two
    // null configs match through the == test and a null config never equals a non-null one.
    return (this.status == other.status || this.status.equals(other.status))
         && (this.config == other.config || (this.config != null && this.config.equals(other.config)));
  }

  @Override
  public int hashCode() {
    int __result = 16777619;
    __result ^= this.status.hashCode();
    __result *= 0x811c9dc5;
    // A null config contributes 0. For example, with config null the XOR leaves the accumulator
    // unchanged, and only the multiplication alters it.
    __result ^= this.config == null ? 0 : this.config.hashCode();
    __result *= 0x811c9dc5;
    return __result;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("DirectoryConfigResponse");
    sb.append("{");
    sb.append("status=");
    sb.append(this.status);
    sb.append(", config=");
    sb.append(this.config);
    sb.append("}");
    return sb.toString();
  }

  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public int describeContents() {
    return 0;
  }

  private static final class DirectoryConfigResponseAdapter implements Adapter<DirectoryConfigResponse, Builder> {
    public DirectoryConfigResponse read(Protocol protocol) throws IOException {
      return this.read(protocol, new Builder());
    }

    public DirectoryConfigResponse read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata __field = protocol.readFieldBegin();
        if (__field.typeId == TType.STOP) {
          break;
        }
        switch (__field.fieldId) {
          case 1: 
            // Status travels as the enum's numeric value, so only an I32-typed field 1 is decoded;
            // any other type is skipped.
            if (__field.typeId == TType.I32) {
              int __enum_value = protocol.readI32();
              DirectoryStatusCode __enum_constant = DirectoryStatusCode.findByValue(__enum_value);
              if (__enum_constant == null) {
                // Unlike unknown fields, which are skipped, an i32 that findByValue cannot map
                // fails the whole read with a protocol error.
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type DirectoryStatusCode: " + __enum_value);
              }
              builder.status(__enum_constant);
            } else {
              ProtocolUtil.skip(protocol, __field.typeId);
            }
            break;
          case 2: 
            if (__field.typeId == TType.STRUCT) {
              // Hands the stream to the nested struct's adapter, which consumes that struct's
              // fields up to its own end before this loop continues.
              builder.config(DirectoryConfig.ADAPTER.read(protocol));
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
      return builder.build();
    }

    public void write(Protocol protocol, DirectoryConfigResponse struct) throws IOException {
      protocol.writeStructBegin("DirectoryConfigResponse");
      protocol.writeFieldBegin("status", 1, TType.I32);
      // Writes the enum's numeric value, the same value findByValue maps back to a constant on
      // read.
      protocol.writeI32(struct.status.value);
      protocol.writeFieldEnd();
      // Field 2 is written only when config is non-null. On read its absence leaves the builder's
      // config null.
      if (struct.config != null) {
        protocol.writeFieldBegin("config", 2, TType.STRUCT);
        DirectoryConfig.ADAPTER.write(protocol, struct.config);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }
  }

  /** Builder for the {@link DirectoryConfigResponse} struct. */
  public static final class Builder implements StructBuilder<DirectoryConfigResponse> {
    private DirectoryStatusCode status;

    private DirectoryConfig config;

    public Builder() {
    }

    public Builder(DirectoryConfigResponse struct) {
      this.status = struct.status;
      this.config = struct.config;
    }

    public Builder status(DirectoryStatusCode status) {
      if (status == null) {
        throw new NullPointerException("Required field 'status' cannot be null");
      }
      this.status = status;
      return this;
    }

    /** The directory configuration, may be null */
    public Builder config(DirectoryConfig config) {
      // No null check, since config is optional; passing null clears any earlier value.
      this.config = config;
      return this;
    }

    @Override
    public DirectoryConfigResponse build() {
      // Status has to be set explicitly, because neither constructor supplies a default.
      if (status == null) {
        throw new IllegalStateException("Required field 'status' is missing");
      }
      return new DirectoryConfigResponse(this);
    }

    @Override
    public void reset() {
      // Clears both fields for reuse; build then fails until status is set again.
      this.status = null;
      this.config = null;
    }
  }
}
