/*
 * Carries the one value a user sends to finish signing in with a provider: a required request code
 * string. Builder rejects a null code and build refuses to run without one, so every instance made
 * that way holds a code. The nested adapter writes the code as Thrift field 1 and reads it back
 * through a Builder. The Parcel methods move the same string between Android components.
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
import java.util.Objects;

/**
 * The request from a final user to finish identifying to a provider.
 */
@SuppressWarnings("all")
public final class AuthenticationSsoRequest implements Struct, Parcelable {
  /**
   * Passed to readValue so the Parcel resolves the stored value's class with this class's loader.
   */
  private static final ClassLoader CLASS_LOADER = AuthenticationSsoRequest.class.getClassLoader();

  /**
   * Android finds this static CREATOR by name to rebuild instances; it delegates to the Parcel
   * constructor.
   */
  public static final Parcelable.Creator<AuthenticationSsoRequest> CREATOR = new Parcelable.Creator<AuthenticationSsoRequest>() {
    @Override
    public AuthenticationSsoRequest createFromParcel(Parcel _in) {
      return new AuthenticationSsoRequest(_in);
    }

    @Override
    public AuthenticationSsoRequest[] newArray(int size) {
      return new AuthenticationSsoRequest[size];
    }
  };

  public static final Adapter<AuthenticationSsoRequest, Builder> ADAPTER = new AuthenticationSsoRequestAdapter();

  /**
   * The temporary code provided by the service on redirection.
   */
  public final String requestCode;

  private AuthenticationSsoRequest(Builder builder) {
    this.requestCode = builder.requestCode;
  }

  /**
   * Reads back the one value writeToParcel stores.
   */
  private AuthenticationSsoRequest(Parcel in) {
    this.requestCode = (String) in.readValue(CLASS_LOADER);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(requestCode);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof AuthenticationSsoRequest)) return false;
    AuthenticationSsoRequest other = (AuthenticationSsoRequest) o;
    // Dereferences requestCode directly, relying on build having rejected a null code.
    return (this.requestCode == other.requestCode || this.requestCode.equals(other.requestCode));
  }

  @Override
  public int hashCode() {
    // Seeds, XORs in the code's hash, then multiplies with 32-bit wraparound. For requestCode "a",
    // String.hashCode is 97 (0x61), so the XOR turns 0x1000193 into 0x10001F2 before the multiply.
    int hashCode = 0x1000193;
    hashCode ^= requestCode.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("AuthenticationSsoRequest");
    sb.append("{");
    sb.append("requestCode=").append(requestCode);
    sb.append("}");
    return sb.toString();
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  private static final class AuthenticationSsoRequestAdapter implements Adapter<AuthenticationSsoRequest, Builder> {
    @Override
    public void write(Protocol protocol, AuthenticationSsoRequest struct) throws IOException {
      protocol.writeStructBegin("AuthenticationSsoRequest");
      // The single field is always written because build guarantees it is non-null; the stop
      // marker then closes the struct.
      protocol.writeFieldBegin("requestCode", 1, TType.STRING);
      protocol.writeString(struct.requestCode);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public AuthenticationSsoRequest read(Protocol protocol,
        Builder builder) throws IOException {
      // Loops until the stop marker. Field 1 with string type sets the code, and any other field
      // or wire type is skipped, so extra fields in the input do not fail the read.
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) { break; }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRING) {
              String _result = protocol.readString();
              builder.requestCode(_result);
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
      // Throws IllegalStateException if no string field 1 was read and the builder passed in held
      // no code already.
      return builder.build();
    }

    @Override
    public AuthenticationSsoRequest read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<AuthenticationSsoRequest> {
    private String requestCode;

    public Builder() {
    }

    /**
     * Copies the code so a struct's value can be changed and rebuilt.
     */
    public Builder(AuthenticationSsoRequest struct) {
      this.requestCode = struct.requestCode;
    }

    /**
     * The temporary code provided by the service on redirection.
     */
    public Builder requestCode(String requestCode) {
      // A null code fails here with NullPointerException rather than later in build.
      this.requestCode = Objects.requireNonNull(requestCode, "Required field 'requestCode' cannot be null");
      return this;
    }

    @Override
    public AuthenticationSsoRequest build() {
      if (requestCode == null) {
        throw new IllegalStateException("Required field 'requestCode' is missing");
      }
      return new AuthenticationSsoRequest(this);
    }

    @Override
    public void reset() {
      // Clears the code; build then throws until a new code is set.
      requestCode = null;
    }
  }
}
