/*
 * Holds an immutable response carrying a required status code enum and an optional string key, and
 * converts it to and from a Thrift protocol stream and an Android Parcel. The nested adapter
 * writes the status as its 32-bit integer value and maps it back on read through
 * IsaStatusCode.findByValue, rejecting integers that match no constant. Decoding fills a Builder
 * and ends in build, which throws unless a status code was read.
 */
package org.valrivik.plugin.isacademia.thrift;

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

@SuppressWarnings("all")
public final class IsaIcsResponse implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = IsaIcsResponse.class.getClassLoader();

  public static final Creator<IsaIcsResponse> CREATOR = new Creator<IsaIcsResponse>() {
    @Override
    public IsaIcsResponse createFromParcel(Parcel source) {
      return new IsaIcsResponse(source);
    }

    @Override
    public IsaIcsResponse[] newArray(int size) {
      return new IsaIcsResponse[size];
    }
  };

  /**
   * Shared adapter with no state of its own; write and all stream decoding of this type use it.
   */
  public static final Adapter<IsaIcsResponse, Builder> ADAPTER = new IsaIcsResponseAdapter();

  public final IsaStatusCode statusCode;

  public final String icsKey;

  /**
   * Must read in the same order as writeToParcel: status first, then key.
   */
  private IsaIcsResponse(Parcel in) {
    this.statusCode = (IsaStatusCode) in.readValue(CLASS_LOADER);
    this.icsKey = (String) in.readValue(CLASS_LOADER);
  }

  private IsaIcsResponse(Builder builder) {
    this.statusCode = builder.statusCode;
    this.icsKey = builder.icsKey;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(statusCode);
    dest.writeValue(icsKey);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof IsaIcsResponse)) return false;
    IsaIcsResponse other = (IsaIcsResponse) o;
    // statusCode is compared with equals after the reference check; icsKey also matches when both
    // are null.
    return (this.statusCode == other.statusCode || this.statusCode.equals(other.statusCode))
         && (this.icsKey == other.icsKey || (this.icsKey != null && this.icsKey.equals(other.icsKey)));
  }

  @Override
  public int hashCode() {
    int hashCode = 16777619;
    // The status hash is mixed in first; a null icsKey contributes 0 before the final multiply.
    hashCode ^= statusCode.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (icsKey == null) ? 0 : icsKey.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "IsaIcsResponse{"
         + "statusCode=" + statusCode
         + ", icsKey=" + icsKey
         + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class IsaIcsResponseAdapter implements Adapter<IsaIcsResponse, Builder> {
    @Override
    public void write(Protocol protocol, IsaIcsResponse struct) throws IOException {
      protocol.writeStructBegin("IsaIcsResponse");
      protocol.writeFieldBegin("statusCode", 1, TType.I32);
      // The enum goes on the wire as its value field, not its name or ordinal, so decoding depends
      // on findByValue recognising that number.
      protocol.writeI32(struct.statusCode.value);
      protocol.writeFieldEnd();
      // The key is written only when present; its absence on the wire means null after reading
      // into a new builder.
      if (struct.icsKey != null) {
        protocol.writeFieldBegin("icsKey", 2, TType.STRING);
        protocol.writeString(struct.icsKey);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public IsaIcsResponse read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1: {
            if (field.typeId == TType.I32) {
              int value = protocol.readI32();
              // findByValue returns null for a number with no matching constant, and that case
              // stops the whole read with a protocol error instead of leaving the field unset. By
              // contrast, a status field sent with type STRING is only skipped, and the read then
              // fails in build.
              IsaStatusCode _result = IsaStatusCode.findByValue(value);
              if (_result == null) {
                throw new ThriftException(
                    ThriftException.Kind.PROTOCOL_ERROR,
                    "Unexpected value for enum-type IsaStatusCode: " + value
                );
              }
              builder.statusCode(_result);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 2: {
            if (field.typeId == TType.STRING) {
              String _result = protocol.readString();
              builder.icsKey(_result);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          // Unknown ids are skipped, so extra fields do not break decoding.
          default: {
            ProtocolUtil.skip(protocol, field.typeId);
            break;
          }
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException when field 1 never arrived with type I32.
      return builder.build();
    }

    @Override
    public IsaIcsResponse read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<IsaIcsResponse> {
    private IsaStatusCode statusCode;

    private String icsKey;

    public Builder() {
    }

    public Builder(IsaIcsResponse struct) {
      statusCode = struct.statusCode;
      icsKey = struct.icsKey;
    }

    /**
     * Rejects null immediately because the field is required.
     */
    public Builder statusCode(IsaStatusCode statusCode) {
      if (statusCode == null) {
        throw new NullPointerException("Required field 'statusCode' cannot be null");
      }
      this.statusCode = statusCode;
      return this;
    }

    /**
     * Accepts null; a null key is left out when written.
     */
    public Builder icsKey(String icsKey) {
      this.icsKey = icsKey;
      return this;
    }

    @Override
    public IsaIcsResponse build() {
      if (statusCode == null) {
        throw new IllegalStateException("Required field 'statusCode' is missing");
      }
      return new IsaIcsResponse(this);
    }

    @Override
    public void reset() {
      // Clears both fields so the builder can be reused for another read.
      statusCode = null;
      icsKey = null;
    }
  }
}
