/*
 * Holds the answer to an SSO request: a required status code plus an optional redirect URL and an
 * optional error message. Instances are immutable and are made either through Builder, which
 * insists on the status, or from an Android Parcel. The nested adapter writes the status as Thrift
 * field 1 and each non-null string as field 2 or 3, and reads them back through a Builder.
 * writeToParcel and the Parcel constructor carry the same three values in one fixed order.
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
import java.util.Objects;

/**
 * The response to an SSO request.
 */
@SuppressWarnings("all")
public final class AuthenticationSsoResponse implements Struct, Parcelable {
  /**
   * Passed to each readValue call so the Parcel can load the classes of the stored values, such as
   * the status enum, with this class's loader.
   */
  private static final ClassLoader CLASS_LOADER = AuthenticationSsoResponse.class.getClassLoader();

  /**
   * Android looks up this static CREATOR by name; both methods delegate to the Parcel constructor
   * or a plain array.
   */
  public static final Parcelable.Creator<AuthenticationSsoResponse> CREATOR = new Parcelable.Creator<AuthenticationSsoResponse>() {
    @Override
    public AuthenticationSsoResponse createFromParcel(Parcel _in) {
      return new AuthenticationSsoResponse(_in);
    }

    @Override
    public AuthenticationSsoResponse[] newArray(int size) {
      return new AuthenticationSsoResponse[size];
    }
  };

  public static final Adapter<AuthenticationSsoResponse, Builder> ADAPTER = new AuthenticationSsoResponseAdapter();

  /**
   * Success or failure code.
   */
  public final AuthStatusCode statusCode;

  /**
   * The redirect url
   */
  public final String redirectUrl;

  /**
   * In case of failure, provides failure description.
   */
  public final String errorMessage;

  private AuthenticationSsoResponse(Builder builder) {
    this.statusCode = builder.statusCode;
    this.redirectUrl = builder.redirectUrl;
    this.errorMessage = builder.errorMessage;
  }

  /**
   * Must read status, URL and message in the same order writeToParcel writes them, or values land
   * in the wrong fields and the casts fail.
   */
  private AuthenticationSsoResponse(Parcel in) {
    this.statusCode = (AuthStatusCode) in.readValue(CLASS_LOADER);
    this.redirectUrl = (String) in.readValue(CLASS_LOADER);
    this.errorMessage = (String) in.readValue(CLASS_LOADER);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(statusCode);
    dest.writeValue(redirectUrl);
    dest.writeValue(errorMessage);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof AuthenticationSsoResponse)) return false;
    AuthenticationSsoResponse other = (AuthenticationSsoResponse) o;
    // The status is dereferenced without a null check, relying on build's guarantee; each optional
    // string counts as equal when both sides are null.
    return (this.statusCode == other.statusCode || this.statusCode.equals(other.statusCode))
        && (this.redirectUrl == other.redirectUrl || (this.redirectUrl != null && this.redirectUrl.equals(other.redirectUrl)))
        && (this.errorMessage == other.errorMessage || (this.errorMessage != null && this.errorMessage.equals(other.errorMessage)));
  }

  @Override
  public int hashCode() {
    // Each field's hash is XORed in and then multiplied with 32-bit wraparound. With both strings
    // null the XOR adds 0, but each multiply still runs, so the result differs from one that mixes
    // the status hash alone.
    int hashCode = 0x1000193;
    hashCode ^= statusCode.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (redirectUrl == null) ? 0 : redirectUrl.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (errorMessage == null) ? 0 : errorMessage.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("AuthenticationSsoResponse");
    sb.append("{");
    sb.append("statusCode=").append(statusCode);
    sb.append(", redirectUrl=").append(redirectUrl);
    sb.append(", errorMessage=").append(errorMessage);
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

  private static final class AuthenticationSsoResponseAdapter implements Adapter<AuthenticationSsoResponse, Builder> {
    @Override
    public void write(Protocol protocol, AuthenticationSsoResponse struct) throws IOException {
      protocol.writeStructBegin("AuthenticationSsoResponse");
      // Always written, since build guarantees a status; the enum is sent as its numeric value.
      protocol.writeFieldBegin("statusCode", 1, TType.I32);
      protocol.writeI32(struct.statusCode.value);
      protocol.writeFieldEnd();

      // A null URL or message is omitted, and on read the matching builder field then keeps
      // whatever it held before.
      if (struct.redirectUrl != null) {
        protocol.writeFieldBegin("redirectUrl", 2, TType.STRING);
        protocol.writeString(struct.redirectUrl);
        protocol.writeFieldEnd();
      }

      if (struct.errorMessage != null) {
        protocol.writeFieldBegin("errorMessage", 3, TType.STRING);
        protocol.writeString(struct.errorMessage);
        protocol.writeFieldEnd();
      }

      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public AuthenticationSsoResponse read(Protocol protocol, Builder builder) throws IOException {
      // Fields may come in any order; each is matched by id and wire type, and a repeated field
      // overwrites the earlier builder value.
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) { break; }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.I32) {
              int value1 = protocol.readI32();
              // An integer with no matching AuthStatusCode constant stops the read with a protocol
              // error instead of being skipped.
              AuthStatusCode enumValue1 = AuthStatusCode.findByValue(value1);
              if (enumValue1 != null) {
                builder.statusCode(enumValue1);
              } else {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type AuthStatusCode: " + value1);
              }
            } else {
              // A known id with the wrong wire type is skipped, just like an unknown id.
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRING) {
              String _result = protocol.readString();
              builder.redirectUrl(_result);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.STRING) {
              String _result = protocol.readString();
              builder.errorMessage(_result);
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
      // The builder is not reset first, so preset values survive for fields the input lacks. build
      // throws IllegalStateException if no status was read or preset.
      return builder.build();
    }

    @Override
    public AuthenticationSsoResponse read(Protocol protocol) throws IOException {
      // A fresh builder ensures only fields present in the input are set.
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<AuthenticationSsoResponse> {
    private AuthStatusCode statusCode;

    private String redirectUrl;

    private String errorMessage;

    public Builder() {
    }

    /**
     * Copies each field so a changed copy can be rebuilt without touching the original struct.
     */
    public Builder(AuthenticationSsoResponse struct) {
      this.statusCode = struct.statusCode;
      this.redirectUrl = struct.redirectUrl;
      this.errorMessage = struct.errorMessage;
    }

    /**
     * Success or failure code.
     */
    public Builder statusCode(AuthStatusCode statusCode) {
      // A null status fails at once with NullPointerException, so build's check fires only when
      // this setter was never called.
      this.statusCode = Objects.requireNonNull(statusCode, "Required field 'statusCode' cannot be null");
      return this;
    }

    /**
     * The redirect url
     */
    public Builder redirectUrl(String redirectUrl) {
      this.redirectUrl = redirectUrl;
      return this;
    }

    /**
     * In case of failure, provides failure description.
     */
    public Builder errorMessage(String errorMessage) {
      // Stored as given; build does not check it against the status code.
      this.errorMessage = errorMessage;
      return this;
    }

    @Override
    public AuthenticationSsoResponse build() {
      if (statusCode == null) {
        throw new IllegalStateException("Required field 'statusCode' is missing");
      }
      return new AuthenticationSsoResponse(this);
    }

    @Override
    public void reset() {
      // Clears every field, returning the builder to the state of new Builder().
      statusCode = null;
      redirectUrl = null;
      errorMessage = null;
    }
  }
}
