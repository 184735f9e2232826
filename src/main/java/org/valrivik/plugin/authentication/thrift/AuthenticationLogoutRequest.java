/*
 * Holds the one optional string sent with a logout request. It converts that string between three
 * forms: a Thrift field stream through ADAPTER, an Android Parcel through CREATOR and
 * writeToParcel, and direct construction through Builder. The adapter's read path and callers both
 * finish in Builder.build(). build() marks nothing as required, so a request with no code is valid
 * on every path. write(Protocol) only delegates to ADAPTER, so the Thrift encoding lives in one
 * place.
 */
package org.valrivik.plugin.authentication.thrift;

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

public final class AuthenticationLogoutRequest implements Struct, Parcelable {
  /**
   * Passed to readValue so the Parcel can resolve the class of each stored value when the struct
   * is rebuilt.
   */
  private static final ClassLoader CLASS_LOADER = AuthenticationLogoutRequest.class.getClassLoader();

  @SuppressWarnings("unused")
  public static final Parcelable.Creator<AuthenticationLogoutRequest> CREATOR = new Parcelable.Creator<AuthenticationLogoutRequest>() {
    @Override
    public AuthenticationLogoutRequest createFromParcel(Parcel in) {
      return new AuthenticationLogoutRequest(in);
    }

    @Override
    public AuthenticationLogoutRequest[] newArray(int size) {
      return new AuthenticationLogoutRequest[size];
    }
  };

  public static final Adapter<AuthenticationLogoutRequest, Builder> ADAPTER = new AuthenticationLogoutRequestAdapter();

  public final String code;

  private AuthenticationLogoutRequest(Builder builder) {
    this.code = builder.code;
  }

  @SuppressWarnings("unchecked")
  private AuthenticationLogoutRequest(Parcel in) {
    // readValue restores whatever writeValue stored, including null, so a request built without a
    // code comes back with code null; this read must stay in step with writeToParcel.
    this.code = (String) in.readValue(CLASS_LOADER);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.code);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof AuthenticationLogoutRequest)) return false;
    AuthenticationLogoutRequest o = (AuthenticationLogoutRequest) other;
    // Two null codes are equal through the == test, and equals is only called on a non-null code.
    return (this.code == o.code || (this.code != null && this.code.equals(o.code)));
  }

  @Override
  public int hashCode() {
    // For a null code the xor leaves h at 16777619, and the result is that seed times 0x811c9dc5
    // with int overflow, so every request without a code hashes the same.
    int h = 16777619;
    h ^= code == null ? 0 : code.hashCode();
    h *= 0x811c9dc5;
    return h;
  }

  @Override
  public String toString() {
    return "AuthenticationLogoutRequest{"
        + "code=" + code
        + '}';
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class AuthenticationLogoutRequestAdapter implements Adapter<AuthenticationLogoutRequest, Builder> {
    @Override
    public void write(Protocol protocol,
        AuthenticationLogoutRequest struct) throws IOException {
      protocol.writeStructBegin("AuthenticationLogoutRequest");
      // Field 1 is left out when code is null, so a reader sees only the stop marker and builds a
      // request without a code.
      if (struct.code != null) {
        protocol.writeFieldBegin("code", 1, TType.STRING);
        protocol.writeString(struct.code);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public AuthenticationLogoutRequest read(Protocol protocol) throws IOException {
      // A fresh Builder means no value from an earlier decode can leak into this one.
      return read(protocol, new Builder());
    }

    @Override
    public AuthenticationLogoutRequest read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        // Fields may arrive in any order; the loop ends only at the stop marker, and any field
        // with an unknown id or an unexpected type is skipped rather than failing the decode.
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRING) {
              builder.code(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, field.typeId);
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();

      // With a caller-supplied builder, a message that lacks field 1 keeps whatever code that
      // builder already held.
      return builder.build();
    }
  }

  public static final class Builder implements StructBuilder<AuthenticationLogoutRequest> {
    private String code;

    public Builder() {
    }

    public Builder(AuthenticationLogoutRequest struct) {
      this.code = struct.code;
    }

    /**
     * Sets the value for {@link AuthenticationLogoutRequest#code}
     *
     * @return This Builder instance
     */
    public Builder code(String code) {
      this.code = code;
      return this;
    }

    @Override
    public AuthenticationLogoutRequest build() {
      return new AuthenticationLogoutRequest(this);
    }

    @Override
    public void reset() {
      // Clears the builder so it can be passed to read(protocol, builder) again without carrying
      // over the old code.
      this.code = null;
    }
  }
}
