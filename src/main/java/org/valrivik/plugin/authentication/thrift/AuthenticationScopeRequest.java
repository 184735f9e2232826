/*
 * Models a request for a scope, made of a refresh token, a scope name and an optional second
 * factor. It carries that request over Thrift through ADAPTER and across Android processes through
 * a Parcel. refreshToken and scope are required: their setters reject null and build() fails while
 * either is missing. secondFactor may be null, and then it is left off the wire. The adapter
 * decodes field by field into a Builder and ends with build(), so a message missing field 1 or 2
 * cannot become a struct.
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

public final class AuthenticationScopeRequest implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = AuthenticationScopeRequest.class.getClassLoader();

  @SuppressWarnings("unused")
  public static final Parcelable.Creator<AuthenticationScopeRequest> CREATOR = new Parcelable.Creator<AuthenticationScopeRequest>() {
    @Override
    public AuthenticationScopeRequest createFromParcel(Parcel in) {
      return new AuthenticationScopeRequest(in);
    }

    @Override
    public AuthenticationScopeRequest[] newArray(int size) {
      return new AuthenticationScopeRequest[size];
    }
  };

  public static final Adapter<AuthenticationScopeRequest, Builder> ADAPTER = new AuthenticationScopeRequestAdapter();

  /**
   * Required, Thrift field 1; never null on a struct made by build().
   */
  public final String refreshToken;

  /**
   * Required, Thrift field 2.
   */
  public final String scope;

  /**
   * Optional, Thrift field 3; null means no second factor was given.
   */
  public final String secondFactor;

  private AuthenticationScopeRequest(Builder builder) {
    this.refreshToken = builder.refreshToken;
    this.scope = builder.scope;
    this.secondFactor = builder.secondFactor;
  }

  @SuppressWarnings("unchecked")
  private AuthenticationScopeRequest(Parcel in) {
    // The three reads must follow the same order as the writes in writeToParcel (token, scope,
    // second factor), or values land in the wrong fields.
    this.refreshToken = (String) in.readValue(CLASS_LOADER);
    this.scope = (String) in.readValue(CLASS_LOADER);
    this.secondFactor = (String) in.readValue(CLASS_LOADER);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.refreshToken);
    dest.writeValue(this.scope);
    dest.writeValue(this.secondFactor);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof AuthenticationScopeRequest)) return false;
    AuthenticationScopeRequest o = (AuthenticationScopeRequest) other;
    // The two required fields are compared without a null guard because build() rejects null for
    // them; only secondFactor needs the null-safe form.
    return (this.refreshToken == o.refreshToken || this.refreshToken.equals(o.refreshToken))
        && (this.scope == o.scope || this.scope.equals(o.scope))
        && (this.secondFactor == o.secondFactor
        || (this.secondFactor != null && this.secondFactor.equals(o.secondFactor)));
  }

  @Override
  public int hashCode() {
    int h = 16777619;
    // Each field is mixed in with an xor, then a multiply by 0x811c9dc5 with int overflow;
    // starting from 16777619, the chain goes token, then scope, then secondFactor, and a null
    // secondFactor adds 0 before the last multiply.
    h ^= refreshToken.hashCode();
    h *= 0x811c9dc5;
    h ^= scope.hashCode();
    h *= 0x811c9dc5;
    h ^= secondFactor == null ? 0 : secondFactor.hashCode();
    h *= 0x811c9dc5;
    return h;
  }

  @Override
  public String toString() {
    return "AuthenticationScopeRequest{"
        + "refreshToken=" + refreshToken
        + ", scope=" + scope
        + ", secondFactor=" + secondFactor
        + '}';
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class AuthenticationScopeRequestAdapter implements Adapter<AuthenticationScopeRequest, Builder> {
    @Override
    public void write(Protocol protocol,
        AuthenticationScopeRequest struct) throws IOException {
      protocol.writeStructBegin("AuthenticationScopeRequest");
      // Fields 1 and 2 are written without null tests because the builder guarantees them.
      protocol.writeFieldBegin("refreshToken", 1, TType.STRING);
      protocol.writeString(struct.refreshToken);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("scope", 2, TType.STRING);
      protocol.writeString(struct.scope);
      protocol.writeFieldEnd();
      // Field 3 is written only when present; a reader that sees no field 3 leaves secondFactor
      // null.
      if (struct.secondFactor != null) {
        protocol.writeFieldBegin("secondFactor", 3, TType.STRING);
        protocol.writeString(struct.secondFactor);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public AuthenticationScopeRequest read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    @Override
    public AuthenticationScopeRequest read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        // The field id picks the target, and each case also checks the wire type; a known id with
        // the wrong type is skipped like an unknown id.
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRING) {
              // The setter throws NullPointerException on null, so a required field cannot be set
              // to null while decoding.
              builder.refreshToken(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRING) {
              builder.scope(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.STRING) {
              builder.secondFactor(protocol.readString());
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

      // Throws IllegalStateException if field 1 or field 2 never arrived with a string type and
      // the builder held no earlier value.
      return builder.build();
    }
  }

  public static final class Builder implements StructBuilder<AuthenticationScopeRequest> {
    private String refreshToken;

    private String scope;

    private String secondFactor;

    public Builder() {
    }

    public Builder(AuthenticationScopeRequest struct) {
      this.refreshToken = struct.refreshToken;
      this.scope = struct.scope;
      this.secondFactor = struct.secondFactor;
    }

    /**
     * Sets the value for {@link AuthenticationScopeRequest#refreshToken}
     *
     * @return This Builder instance
     * @throws NullPointerException if {@code refreshToken} is null
     */
    public Builder refreshToken(String refreshToken) {
      // The null check runs at the call, so a bad value fails where it is passed instead of later
      // in build().
      if (refreshToken == null) {
        throw new NullPointerException("Required field 'refreshToken' cannot be null");
      }
      this.refreshToken = refreshToken;
      return this;
    }

    /**
     * Sets the value for {@link AuthenticationScopeRequest#scope}
     *
     * @return This Builder instance
     * @throws NullPointerException if {@code scope} is null
     */
    public Builder scope(String scope) {
      if (scope == null) {
        throw new NullPointerException("Required field 'scope' cannot be null");
      }
      this.scope = scope;
      return this;
    }

    /**
     * Sets the value for {@link AuthenticationScopeRequest#secondFactor}
     *
     * @return This Builder instance
     */
    public Builder secondFactor(String secondFactor) {
      // Accepts null, which clears a second factor set earlier.
      this.secondFactor = secondFactor;
      return this;
    }

    @Override
    public AuthenticationScopeRequest build() {
      // refreshToken is checked first, so when both are missing the error names refreshToken.
      if (refreshToken == null) {
        throw new IllegalStateException("Required field 'refreshToken' is missing");
      }
      if (scope == null) {
        throw new IllegalStateException("Required field 'scope' is missing");
      }
      return new AuthenticationScopeRequest(this);
    }

    @Override
    public void reset() {
      // Empties all three fields so the builder can be reused for another read.
      this.refreshToken = null;
      this.scope = null;
      this.secondFactor = null;
    }
  }
}
