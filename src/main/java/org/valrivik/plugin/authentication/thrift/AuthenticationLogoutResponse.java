/*
 * Carries the AuthStatusCode result of a logout and converts it between a Thrift struct with one
 * i32 field, an Android Parcel, and a Builder. The status is required: Builder.status rejects null
 * and build() fails if it was never set, so every struct made by the builder or the adapter holds
 * a status. On the wire the enum travels as its value field. Reading maps that number back through
 * AuthStatusCode.findByValue and fails with a protocol error for a number it does not know.
 */
package org.valrivik.plugin.authentication.thrift;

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

public final class AuthenticationLogoutResponse implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = AuthenticationLogoutResponse.class.getClassLoader();

  @SuppressWarnings("unused")
  public static final Parcelable.Creator<AuthenticationLogoutResponse> CREATOR = new Parcelable.Creator<AuthenticationLogoutResponse>() {
    @Override
    public AuthenticationLogoutResponse createFromParcel(Parcel in) {
      return new AuthenticationLogoutResponse(in);
    }

    @Override
    public AuthenticationLogoutResponse[] newArray(int size) {
      return new AuthenticationLogoutResponse[size];
    }
  };

  public static final Adapter<AuthenticationLogoutResponse, Builder> ADAPTER = new AuthenticationLogoutResponseAdapter();

  public final AuthStatusCode status;

  private AuthenticationLogoutResponse(Builder builder) {
    this.status = builder.status;
  }

  @SuppressWarnings("unchecked")
  private AuthenticationLogoutResponse(Parcel in) {
    // Restores the enum that writeToParcel stored; this is the only value, so the read order
    // cannot drift.
    this.status = (AuthStatusCode) in.readValue(CLASS_LOADER);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.status);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof AuthenticationLogoutResponse)) return false;
    AuthenticationLogoutResponse o = (AuthenticationLogoutResponse) other;
    // this.status has no null guard because build() refuses a missing status; == already covers
    // the same enum constant.
    return (this.status == o.status || this.status.equals(o.status));
  }

  @Override
  public int hashCode() {
    int h = 16777619;
    // Enum hashCode is identity-based, so this hash can differ between processes and is only fit
    // for in-memory use.
    h ^= status.hashCode();
    h *= 0x811c9dc5;
    return h;
  }

  @Override
  public String toString() {
    return "AuthenticationLogoutResponse{"
        + "status=" + status
        + '}';
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class AuthenticationLogoutResponseAdapter implements Adapter<AuthenticationLogoutResponse, Builder> {
    @Override
    public void write(Protocol protocol,
        AuthenticationLogoutResponse struct) throws IOException {
      protocol.writeStructBegin("AuthenticationLogoutResponse");
      // Written without a null test because the field is required; the number sent is the enum's
      // value field.
      protocol.writeFieldBegin("status", 1, TType.I32);
      protocol.writeI32(struct.status.value);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public AuthenticationLogoutResponse read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    @Override
    public AuthenticationLogoutResponse read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.I32) {
              int value = protocol.readI32();
              // A null from findByValue means the number matches no constant, and decoding stops
              // with a ThriftException instead of leaving the status unset.
              AuthStatusCode enumValue = AuthStatusCode.findByValue(value);
              if (enumValue != null) {
                builder.status(enumValue);
              } else {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type AuthStatusCode: " + value);
              }
            } else {
              // A field 1 of the wrong type is skipped, which leaves status unset, so build() then
              // throws unless the builder already had one.
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, field.typeId);
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();

      // Throws IllegalStateException when the message carried no usable field 1 and the builder
      // held no earlier status.
      return builder.build();
    }
  }

  public static final class Builder implements StructBuilder<AuthenticationLogoutResponse> {
    private AuthStatusCode status;

    public Builder() {
    }

    public Builder(AuthenticationLogoutResponse struct) {
      this.status = struct.status;
    }

    /**
     * Sets the value for {@link AuthenticationLogoutResponse#status}
     *
     * @return This Builder instance
     * @throws NullPointerException if {@code status} is null
     */
    public Builder status(AuthStatusCode status) {
      // Rejecting null here means a required field can only be emptied through reset().
      if (status == null) {
        throw new NullPointerException("Required field 'status' cannot be null");
      }
      this.status = status;
      return this;
    }

    @Override
    public AuthenticationLogoutResponse build() {
      // Guards the case where status() was never called, such as a decoded message with no field
      // 1.
      if (status == null) {
        throw new IllegalStateException("Required field 'status' is missing");
      }
      return new AuthenticationLogoutResponse(this);
    }

    @Override
    public void reset() {
      // Empties the builder for reuse; build() will throw until status is set again.
      this.status = null;
    }
  }
}
