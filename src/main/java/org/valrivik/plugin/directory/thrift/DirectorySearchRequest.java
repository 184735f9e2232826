/*
 * Describes a search as an immutable Thrift struct that also passes through an Android Parcel: a
 * required query string plus an optional pagination token kept in two forms, raw bytes and a
 * string. Builder guarantees query is non-null. The nested adapter writes query as field 1 and
 * each token as field 2 or 3 only when it is set, then reads them back into a Builder. Parcel
 * storage and restore both use the order query, token, token string.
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

import okio.ByteString;

@SuppressWarnings("unused")
public final class DirectorySearchRequest implements Struct, Parcelable {
  /**
   * Class loader used by Parcel.readValue when restoring the fields.
   */
  private static final ClassLoader CLASS_LOADER = DirectorySearchRequest.class.getClassLoader();

  public static final Adapter<DirectorySearchRequest, Builder> ADAPTER = new DirectorySearchRequestAdapter();

  public static final Creator<DirectorySearchRequest> CREATOR = new Creator<DirectorySearchRequest>() {
    @Override
    public DirectorySearchRequest createFromParcel(Parcel source) {
      return new DirectorySearchRequest(source);
    }

    @Override
    public DirectorySearchRequest[] newArray(int size) {
      return new DirectorySearchRequest[size];
    }
  };

  /**
   * The string to match persons against
   */
  public final String query;

  /**
   * A pagination token to handle getting more results for the search query
   */
  public final ByteString paginationToken;

  /**
   * Optional; sent as Thrift field 3, separately from the byte token in field 2.
   */
  public final String paginationTokenString;

  /**
   * The order must match writeToParcel: query, then paginationToken, then paginationTokenString.
   */
  private DirectorySearchRequest(Parcel in) {
    this.query = (String) in.readValue(CLASS_LOADER);
    this.paginationToken = (ByteString) in.readValue(CLASS_LOADER);
    this.paginationTokenString = (String) in.readValue(CLASS_LOADER);
  }

  private DirectorySearchRequest(Builder builder) {
    this.query = builder.query;
    this.paginationToken = builder.paginationToken;
    this.paginationTokenString = builder.paginationTokenString;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(query);
    dest.writeValue(paginationToken);
    dest.writeValue(paginationTokenString);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof DirectorySearchRequest)) return false;
    DirectorySearchRequest other = (DirectorySearchRequest) o;
    // query is compared directly since build rejects a null query; the two tokens are optional and
    // are checked for null first.
    return (this.query == other.query || this.query.equals(other.query))
        && (this.paginationToken == other.paginationToken || (this.paginationToken != null && this.paginationToken.equals(other.paginationToken)))
        && (this.paginationTokenString == other.paginationTokenString || (this.paginationTokenString != null && this.paginationTokenString.equals(other.paginationTokenString)));
  }

  @Override
  public int hashCode() {
    // Hashes query, the token and the token string in that order with XOR and multiply; each
    // absent token contributes 0.
    int hash = 0x01000193;
    hash = (hash ^ this.query.hashCode()) * 0x811c9dc5;
    hash = (hash ^ (this.paginationToken == null ? 0 : this.paginationToken.hashCode())) * 0x811c9dc5;
    hash = (hash ^ (this.paginationTokenString == null ? 0 : this.paginationTokenString.hashCode())) * 0x811c9dc5;
    return hash;
  }

  @Override
  public String toString() {
    return "DirectorySearchRequest{"
        + "query=" + query
        + ", paginationToken=" + paginationToken
        + ", paginationTokenString=" + paginationTokenString
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  private static final class DirectorySearchRequestAdapter implements Adapter<DirectorySearchRequest, Builder> {
    @Override
    public void write(Protocol protocol, DirectorySearchRequest struct) throws IOException {
      protocol.writeStructBegin("DirectorySearchRequest");
      protocol.writeFieldBegin("query", 1, TType.STRING);
      protocol.writeString(struct.query);
      protocol.writeFieldEnd();
      // Omitted when null, so a request without a token sends only query.
      if (struct.paginationToken != null) {
        // Binary data uses the STRING type id on the wire, since Thrift encodes binary and string
        // alike.
        protocol.writeFieldBegin("paginationToken", 2, TType.STRING);
        protocol.writeBinary(struct.paginationToken);
        protocol.writeFieldEnd();
      }
      if (struct.paginationTokenString != null) {
        // This field also uses the STRING type, so a reader tells the two tokens apart only by
        // field id.
        protocol.writeFieldBegin("paginationTokenString", 3, TType.STRING);
        protocol.writeString(struct.paginationTokenString);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public DirectorySearchRequest read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        // Fields 2 and 3 share the STRING type id, so the field id alone decides whether the
        // payload is read as raw bytes or as text.
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRING) {
              String query = protocol.readString();
              builder.query(query);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRING) {
              // readBinary keeps the payload as a ByteString rather than decoding it as text.
              ByteString paginationToken = protocol.readBinary();
              builder.paginationToken(paginationToken);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.STRING) {
              String paginationTokenString = protocol.readString();
              builder.paginationTokenString(paginationTokenString);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          // Unknown ids are skipped, so extra fields are ignored.
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException if no STRING field 1 was read; both tokens stay null when
      // absent.
      return builder.build();
    }

    @Override
    public DirectorySearchRequest read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<DirectorySearchRequest> {
    private String query;
    private ByteString paginationToken;
    private String paginationTokenString;

    public Builder() {
    }

    /**
     * Copies an existing request, for example to keep its query while setting the next token.
     */
    public Builder(DirectorySearchRequest struct) {
      this.query = struct.query;
      this.paginationToken = struct.paginationToken;
      this.paginationTokenString = struct.paginationTokenString;
    }

    /**
     * The string to match persons against
     */
    public Builder query(String query) {
      // A null query is rejected immediately, while the tokens accept null to mean none.
      if (query == null) {
        throw new NullPointerException("Required field 'query' cannot be null");
      }
      this.query = query;
      return this;
    }

    /**
     * A pagination token to handle getting more results for the search query
     */
    public Builder paginationToken(ByteString paginationToken) {
      this.paginationToken = paginationToken;
      return this;
    }

    public Builder paginationTokenString(String paginationTokenString) {
      this.paginationTokenString = paginationTokenString;
      return this;
    }

    @Override
    public DirectorySearchRequest build() {
      // Catches a query that was never set, for example on a fresh Builder or after reset.
      if (this.query == null) {
        throw new IllegalStateException("Required field 'query' is missing");
      }
      return new DirectorySearchRequest(this);
    }

    @Override
    public void reset() {
      // Clears every field so the builder can be reused; query must be set again before build.
      this.query = null;
      this.paginationToken = null;
      this.paginationTokenString = null;
    }
  }
}
