/*
 * Immutable message of three optional strings that can travel both over a Thrift protocol and
 * inside an Android Parcel. Instances come from the Builder, from a Parcel through CREATOR, or
 * from the adapter reading a protocol stream into a Builder. The adapter writes only non-null
 * fields, with ids 1, 3 and 4. On reading it skips unknown ids and mistyped fields, so any field
 * may end up null. The Parcel form relies on the fixed order code, username, password.
 */
package org.valrivik.plugin.authentication.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;

@SuppressWarnings("unused")
public final class AuthSessionRequest implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = AuthSessionRequest.class.getClassLoader();

  /**
   * Rebuilds instances through the private Parcel constructor, which reads in the order
   * writeToParcel writes.
   */
  public static final Parcelable.Creator<AuthSessionRequest> CREATOR = new Parcelable.Creator<AuthSessionRequest>() {
    @Override
    public AuthSessionRequest createFromParcel(Parcel in) {
      return new AuthSessionRequest(in);
    }

    @Override
    public AuthSessionRequest[] newArray(int size) {
      return new AuthSessionRequest[size];
    }
  };

  public static final Adapter<AuthSessionRequest, Builder> ADAPTER = new AuthSessionRequestAdapter();

  public final String code;

  public final String username;

  public final String password;

  /**
   * readValue restores the nulls that writeValue wrote, so the read order must match writeToParcel
   * exactly or fields swap.
   */
  private AuthSessionRequest(Parcel in) {
    ClassLoader classLoader = CLASS_LOADER;

    this.code = (String) in.readValue(classLoader);
    this.username = (String) in.readValue(classLoader);
    this.password = (String) in.readValue(classLoader);
  }

  private AuthSessionRequest(Builder builder) {
    this.code = builder.code;
    this.username = builder.username;
    this.password = builder.password;
  }

  @java.lang.Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(code);
    dest.writeValue(username);
    dest.writeValue(password);
  }
  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof AuthSessionRequest)) return false;
    AuthSessionRequest that = (AuthSessionRequest) other;
    // Fields compare null-safely: two nulls match, otherwise String.equals decides.
    return (this.code == that.code || (this.code != null && this.code.equals(that.code)))
      && (this.username == that.username || (this.username != null && this.username.equals(that.username)))
      && (this.password == that.password || (this.password != null && this.password.equals(that.password)));
  }

  @Override
  public int hashCode() {
    // Folds each field in turn by XOR with its hash, or 0 for null, then multiplies; int overflow
    // wraps, and swapping field values changes the result.
    int _hash = 0x1000193;

    _hash ^= (this.code == null) ? 0 : this.code.hashCode();
    _hash *= 0x811c9dc5;

    _hash ^= (this.username == null) ? 0 : this.username.hashCode();
    _hash *= 0x811c9dc5;

    _hash ^= (this.password == null) ? 0 : this.password.hashCode();
    _hash *= 0x811c9dc5;

    return _hash;
  }

  @Override
  public String toString() {
    return "AuthSessionRequest{"
      + "code="
      + this.code
      + ", " + "username="
      + this.username
      + ", " + "password="
      + this.password
      + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so no content flags are reported.
    return 0;
  }

  private static final class AuthSessionRequestAdapter implements Adapter<AuthSessionRequest, Builder> {
    @Override
    public void write(Protocol protocol, AuthSessionRequest struct) throws IOException {
      protocol.writeStructBegin("AuthSessionRequest");
      // Null fields are omitted entirely, so a reader sees them as absent and leaves them null.
      if (struct.code != null) {
        protocol.writeFieldBegin("code", 1, com.microsoft.thrifty.TType.STRING);
        protocol.writeString(struct.code);
        protocol.writeFieldEnd();
      }
      if (struct.username != null) {
        protocol.writeFieldBegin("username", 3, com.microsoft.thrifty.TType.STRING);
        protocol.writeString(struct.username);
        protocol.writeFieldEnd();
      }
      if (struct.password != null) {
        protocol.writeFieldBegin("password", 4, com.microsoft.thrifty.TType.STRING);
        protocol.writeString(struct.password);
        protocol.writeFieldEnd();
      }
      // The stop marker ends the field list; read loops until it sees it.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public AuthSessionRequest read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == com.microsoft.thrifty.TType.STOP) {
          break;
        }

        // Ids 1, 3 and 4 match those write uses; id 2 and any other id fall to the default case
        // and are skipped.
        switch (field.fieldId) {
          case 1: {
            // A known id carrying an unexpected type is skipped rather than failing, leaving that
            // field unset.
            if (field.typeId == com.microsoft.thrifty.TType.STRING) {
              builder.code(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }

            break;
          }
          case 3: {
            if (field.typeId == com.microsoft.thrifty.TType.STRING) {
              builder.username(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }

            break;
          }
          case 4: {
            if (field.typeId == com.microsoft.thrifty.TType.STRING) {
              builder.password(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }

            break;
          }
          default: {
            ProtocolUtil.skip(protocol, field.typeId);
            break;
          }
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Fields missing from the stream keep whatever the builder held, which is null for a new
      // Builder.
      return builder.build();
    }

    @Override
    public AuthSessionRequest read(Protocol protocol) throws IOException {
      // A fresh Builder guarantees every field not in the stream comes back null.
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<AuthSessionRequest> {
    private String code;

    private String username;

    private String password;

    public Builder() {
    }

    /**
     * Copies a message's fields so a changed copy can be built; the source must not be null.
     */
    public Builder(AuthSessionRequest source) {
      this.code = source.code;
      this.username = source.username;
      this.password = source.password;
    }

    public Builder code(String code) {
      this.code = code;
      return this;
    }

    public Builder username(String username) {
      this.username = username;
      return this;
    }

    public Builder password(String password) {
      this.password = password;
      return this;
    }

    @Override
    public AuthSessionRequest build() {
      return new AuthSessionRequest(this);
    }

    @Override
    public void reset() {
      // Clearing all three fields lets the builder be reused for another message.
      this.code = null;
      this.username = null;
      this.password = null;
    }
  }
}
