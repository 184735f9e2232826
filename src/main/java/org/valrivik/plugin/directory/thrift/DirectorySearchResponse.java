/*
 * Holds a directory search response with a required status code and a required list of people. It
 * also carries two optional pagination tokens, one as raw bytes and one as a string. Instances
 * come from a Builder that checks the required fields, or from a parcel. The constructor wraps the
 * results list in a read-only view. The adapter writes the status as its i32 value and maps it
 * back on read with DirectoryStatusCode.findByValue. It hands each list element to
 * DirectoryPerson.ADAPTER in both directions, so this struct's wire format depends on that one.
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
import com.microsoft.thrifty.protocol.ListMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okio.ByteString;

@SuppressWarnings("all")
public final class DirectorySearchResponse implements Struct, Parcelable {
  public static final Adapter<DirectorySearchResponse, Builder> ADAPTER = new DirectorySearchResponseAdapter();

  /**
   * Required. On the wire it travels as the enum's int value, not its name.
   */
  public final DirectoryStatusCode status;

  /**
   * Required, and may be empty. Element order is kept on the wire and counts in equals.
   */
  public final List<DirectoryPerson> results;

  /**
   * An optional token written as binary under field 3. It is independent of the string token, so
   * either, both or neither may be present.
   */
  public final ByteString paginationToken;

  public final String paginationTokenString;

  private DirectorySearchResponse(Builder builder) {
    this.status = builder.status;
    // unmodifiableList returns a view, not a copy. Later changes to the list the builder was given
    // still show through this field.
    this.results = Collections.unmodifiableList(builder.results);
    this.paginationToken = builder.paginationToken;
    this.paginationTokenString = builder.paginationTokenString;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof DirectorySearchResponse)) return false;
    DirectorySearchResponse that = (DirectorySearchResponse) o;
    // Results are compared with List.equals, so both the element order and each DirectoryPerson's
    // own equals decide the outcome.
    return (this.status == that.status || this.status.equals(that.status))
      && (this.results == that.results || this.results.equals(that.results))
      && (this.paginationToken == that.paginationToken || (this.paginationToken != null && this.paginationToken.equals(that.paginationToken)))
      && (this.paginationTokenString == that.paginationTokenString || (this.paginationTokenString != null && this.paginationTokenString.equals(that.paginationTokenString)));
  }

  @Override
  public int hashCode() {
    // The fields are mixed in the order status, results, binary token, string token. A null
    // optional token mixes in 0, and the multiply after each field makes the order matter.
    int code = 16777619;
    code ^= this.status.hashCode();
    code *= 0x811c9dc5;
    code ^= this.results.hashCode();
    code *= 0x811c9dc5;
    code ^= (this.paginationToken == null) ? 0 : this.paginationToken.hashCode();
    code *= 0x811c9dc5;
    code ^= (this.paginationTokenString == null) ? 0 : this.paginationTokenString.hashCode();
    code *= 0x811c9dc5;
    return code;
  }

  @Override
  public String toString() {
    return "DirectorySearchResponse{"
        + "status=" + status + ", "
        + "results=" + results + ", "
        + "paginationToken=" + paginationToken + ", "
        + "paginationTokenString=" + paginationTokenString
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // The order here must match the parcel constructor below: status, results, binary token,
    // string token.
    out.writeValue(this.status);
    out.writeValue(this.results);
    out.writeValue(this.paginationToken);
    out.writeValue(this.paginationTokenString);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The list read here is stored as readValue returns it. The constructor does not wrap it in
   * unmodifiableList, and no required-field check runs.
   */
  private DirectorySearchResponse(Parcel in) {
    this.status = (org.valrivik.plugin.directory.thrift.DirectoryStatusCode) in.readValue(CLASS_LOADER);
    this.results = (List<org.valrivik.plugin.directory.thrift.DirectoryPerson>) in.readValue(CLASS_LOADER);
    this.paginationToken = (okio.ByteString) in.readValue(CLASS_LOADER);
    this.paginationTokenString = (String) in.readValue(CLASS_LOADER);
  }

  private static final ClassLoader CLASS_LOADER = DirectorySearchResponse.class.getClassLoader();

  public static final Creator<DirectorySearchResponse> CREATOR = new Creator<DirectorySearchResponse>() {
    @Override
    public DirectorySearchResponse createFromParcel(Parcel in) {
      return new DirectorySearchResponse(in);
    }

    @Override
    public DirectorySearchResponse[] newArray(int size) {
      return new DirectorySearchResponse[size];
    }
  };

  /**
   * The adapter fills a fresh Builder for each read. build() requires status and results, while
   * both tokens may stay null.
   */
  public static final class Builder implements StructBuilder<DirectorySearchResponse> {
    private DirectoryStatusCode status;

    private List<DirectoryPerson> results;

    private ByteString paginationToken;

    private String paginationTokenString;

    public Builder() {
    }

    /**
     * Shares the source's results list reference. For a struct built normally, that reference is
     * the read-only view.
     */
    public Builder(DirectorySearchResponse source) {
      this.status = source.status;
      this.results = source.results;
      this.paginationToken = source.paginationToken;
      this.paginationTokenString = source.paginationTokenString;
    }

    public Builder status(DirectoryStatusCode status) {
      if (status == null) {
        throw new NullPointerException("Required field 'status' cannot be null");
      }
      this.status = status;
      return this;
    }

    /**
     * Stores the caller's list itself. build() then wraps it without copying.
     */
    public Builder results(List<DirectoryPerson> results) {
      if (results == null) {
        throw new NullPointerException("Required field 'results' cannot be null");
      }
      this.results = results;
      return this;
    }

    /**
     * Accepts null, which drops the binary token.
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
    public void reset() {
      this.status = null;
      this.results = null;
      this.paginationToken = null;
      this.paginationTokenString = null;
    }

    @Override
    public DirectorySearchResponse build() {
      if (this.status == null) {
        throw new IllegalStateException("Required field 'status' is missing");
      }
      if (this.results == null) {
        throw new IllegalStateException("Required field 'results' is missing");
      }
      return new DirectorySearchResponse(this);
    }
  }

  private static final class DirectorySearchResponseAdapter implements Adapter<DirectorySearchResponse, Builder> {
    @Override
    public void write(Protocol protocol, DirectorySearchResponse struct) throws IOException {
      protocol.writeStructBegin("DirectorySearchResponse");
      protocol.writeFieldBegin("status", 1, TType.I32);
      // Sends the enum's numeric value. read() turns it back into a constant and rejects values
      // that match none.
      protocol.writeI32(struct.status.value);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("results", 2, TType.LIST);
      // The list header records the element type STRUCT and the count. Each element follows in
      // list order. An empty list writes a header with a count of 0 and no elements.
      protocol.writeListBegin(TType.STRUCT, struct.results.size());
      for (DirectoryPerson _item : struct.results) {
        DirectoryPerson.ADAPTER.write(protocol, _item);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      // The optional tokens are written only when present. Binary goes out under the STRING type
      // id, which is the type id Thrift uses for both text and bytes.
      if (struct.paginationToken != null) {
        protocol.writeFieldBegin("paginationToken", 3, TType.STRING);
        protocol.writeBinary(struct.paginationToken);
        protocol.writeFieldEnd();
      }
      if (struct.paginationTokenString != null) {
        protocol.writeFieldBegin("paginationTokenString", 4, TType.STRING);
        protocol.writeString(struct.paginationTokenString);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public DirectorySearchResponse read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata fieldMetadata = protocol.readFieldBegin();
        if (fieldMetadata.typeId == TType.STOP) {
          break;
        }
        switch (fieldMetadata.fieldId) {
          case 1:
            if (fieldMetadata.typeId == TType.I32) {
              int temp = protocol.readI32();
              DirectoryStatusCode status = DirectoryStatusCode.findByValue(temp);
              if (status == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type DirectoryStatusCode: " + temp);
              }
              builder.status(status);
            } else {
              ProtocolUtil.skip(protocol, fieldMetadata.typeId);
            }
            break;
          case 2:
            if (fieldMetadata.typeId == TType.LIST) {
              final ListMetadata _list = protocol.readListBegin();
              // The list is pre-sized to the count from the header, and exactly that many elements
              // are read. Each element is decoded by DirectoryPerson.ADAPTER.read with its own
              // Builder.
              List<DirectoryPerson> results = new ArrayList<>(_list.size);
              for (int _i = 0; _i < _list.size; _i++) {
                DirectoryPerson _item;
                _item = DirectoryPerson.ADAPTER.read(protocol);
                results.add(_item);
              }
              protocol.readListEnd();
              builder.results(results);
            } else {
              ProtocolUtil.skip(protocol, fieldMetadata.typeId);
            }
            break;
          case 3:
            if (fieldMetadata.typeId == TType.STRING) {
              // Field 3 is decoded as binary even though its type id is STRING, matching how
              // write() sent it. Field 4 is decoded as text.
              ByteString paginationToken = protocol.readBinary();
              builder.paginationToken(paginationToken);
            } else {
              ProtocolUtil.skip(protocol, fieldMetadata.typeId);
            }
            break;
          case 4:
            if (fieldMetadata.typeId == TType.STRING) {
              String paginationTokenString = protocol.readString();
              builder.paginationTokenString(paginationTokenString);
            } else {
              ProtocolUtil.skip(protocol, fieldMetadata.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, fieldMetadata.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // A response with no field 1 or no field 2 ends here with an IllegalStateException from
      // build().
      return builder.build();
    }

    @Override
    public DirectorySearchResponse read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }
}
