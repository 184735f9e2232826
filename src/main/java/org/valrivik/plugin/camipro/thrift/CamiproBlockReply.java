/*
 * Carries one required status enum value and converts it to and from the Thrift wire form and
 * Android parcels. ADAPTER.write emits the enum's numeric value as an i32 in field 1; ADAPTER.read
 * maps that number back through CamiproStatus.findByValue and feeds it to a Builder, whose build()
 * refuses to finish without a status. The Parcel constructor and writeToParcel move the same
 * single value in matching order.
 */
package org.valrivik.plugin.camipro.thrift;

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

public final class CamiproBlockReply implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = CamiproBlockReply.class.getClassLoader();

  public static final Parcelable.Creator<CamiproBlockReply> CREATOR = new Parcelable.Creator<CamiproBlockReply>() {

        @Override
        public CamiproBlockReply createFromParcel(Parcel source) {
            return new CamiproBlockReply(source);
        }

        @Override
        public CamiproBlockReply[] newArray(int size) {
            return new CamiproBlockReply[size];
        }
    };

  public static final Adapter<CamiproBlockReply, Builder> ADAPTER = new CamiproBlockReplyAdapter();

  public final CamiproStatus status;

  private CamiproBlockReply(Parcel in) {
    // Reads the value written by writeToParcel and casts it, without going through the Builder.
    this.status = (CamiproStatus) in.readValue(CLASS_LOADER);
  }

  private CamiproBlockReply(Builder builder) {
    this.status = builder.status;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
  dest.writeValue(this.status);
  }

  /**
   * Creates a {@link Builder} for creating {@link CamiproBlockReply} instance.
   */
  public static final class Builder implements StructBuilder<CamiproBlockReply> {
    private CamiproStatus status;

    public Builder() {
    }

    /**
     * Sets the value for {@link CamiproBlockReply#status}
     * @return This builder
     */
    public Builder status(CamiproStatus status) {
      // Null is refused here as well as in build(), so the read loop cannot store a missing
      // status.
      if(status == null) {
        throw new NullPointerException("Required field 'status' cannot be null");
      }
      this.status = status;
      return this;
    }
    @Override
    public CamiproBlockReply build() {
      // A reply decoded from a struct with no usable field 1 ends here with IllegalStateException.
      if (this.status == null) {
        throw new IllegalStateException("Required field 'status' is missing");
      }
      return new CamiproBlockReply(this);
    }

    @Override
    public void reset() {
      this.status = null;
    }

    public Builder(CamiproBlockReply struct) {
      this.status = struct.status;
    }
  }

  private static final class CamiproBlockReplyAdapter implements Adapter<CamiproBlockReply, Builder> {
    @Override
    public void write(Protocol protocol, CamiproBlockReply struct) throws IOException {
      protocol.writeStructBegin("CamiproBlockReply");
      protocol.writeFieldBegin("status", 1, TType.I32);
      // Written unconditionally since status is required; there is no null branch as for optional
      // fields.
      protocol.writeI32(struct.status.value);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public CamiproBlockReply read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
          if (field.typeId == TType.I32) {
            int status = protocol.readI32();
            // When findByValue gives null for the number read, decoding stops with a
            // PROTOCOL_ERROR ThriftException instead of building a reply.
            CamiproStatus status_ = CamiproStatus.findByValue(status);
            if (status_ == null) {
              throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type CamiproStatus: " + status);
            }
            builder.status(status_);
          } else {
            // An id 1 with a non-i32 type is skipped, leaving status unset so build() fails
            // afterwards.
            ProtocolUtil.skip(protocol, field.typeId);
          }
          break;
          default:
          // Unknown field ids are skipped so extra fields in the stream do not break decoding.
          ProtocolUtil.skip(protocol, field.typeId);
          break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public CamiproBlockReply read(Protocol protocol) throws IOException {
      // Starts from an empty builder, so a stream lacking a valid field 1 always ends in build()'s
      // exception.
      return read(protocol, new CamiproBlockReply.Builder());
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }

    if (other == null) {
      return false;
    }

    if (!(other instanceof CamiproBlockReply)) {
      return false;
    }

    CamiproBlockReply o = (CamiproBlockReply) other;
    // Same reference or enum equality; this relies on status being set on this instance.
    return (this.status == o.status || this.status.equals(o.status));
  }

  @Override
  public int hashCode() {
    int _hashCode = 0x01000193;
    // Mixes the status hash into the seed by XOR, then multiplies, wrapping on int overflow.
    _hashCode = (_hashCode ^ this.status.hashCode()) * 0x811c9dc5;
    return _hashCode;
  }

  @Override
  public String toString() {
    return "CamiproBlockReply{status=" + status + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }
}
