/*
 * Holds a search query and an optional pagination cookie as an immutable value that can pass
 * through an Android Parcel and a Thrift Protocol. Instances come either from Builder, which
 * rejects a missing query, or from a Parcel through CREATOR. The nested adapter writes and reads
 * the same two fields as Thrift field ids 1 and 2. Every decode ends in the builder, so the
 * required-query check also covers data read from the wire. The Parcel write order and the Thrift
 * field ids must match between the writing and reading sides.
 */
package org.valrivik.plugin.communication.thrift;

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

public final class CommSearchRequest implements Struct, Parcelable {
  /**
   * Passed to Parcel.readValue so the stored values are resolved with this class's loader.
   */
  private final static ClassLoader CLASS_LOADER = CommSearchRequest.class.getClassLoader();

  /**
   * Android calls this to rebuild instances from a Parcel; createFromParcel hands off to the
   * private Parcel constructor, which reads fields in the order writeToParcel wrote them.
   */
  public static final Creator<CommSearchRequest> CREATOR = new Creator<CommSearchRequest>() {
    @Override
    public CommSearchRequest createFromParcel(Parcel in) {
      return new CommSearchRequest(in);
    }

    @Override
    public CommSearchRequest[] newArray(int size) {
      return new CommSearchRequest[size];
    }
  };

  /**
   * the query to be searched for
   */
  public final String query;

  /**
   * optional pagination cookie provided in the last reply
   */
  public final String paginationCookie;

  /**
   * Copies the builder fields unchanged; build() is the only caller and has already made sure
   * query is set.
   */
  private CommSearchRequest(CommSearchRequest.Builder builder) {
    this.query = builder.query;
    this.paginationCookie = builder.paginationCookie;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order is query first, then paginationCookie, and the Parcel constructor must read in
    // that order; writeValue tags each entry, so a null cookie comes back as null.
    dest.writeValue(this.query);
    dest.writeValue(this.paginationCookie);
  }

  @SuppressWarnings("unchecked")
  private CommSearchRequest(Parcel in) {
    // Reads back in writeToParcel's order; swapping either side would put the cookie into query.
    this.query = (String) in.readValue(CLASS_LOADER);
    this.paginationCookie = (String) in.readValue(CLASS_LOADER);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null) {
      return false;
    }
    if (!(o instanceof CommSearchRequest)) {
      return false;
    }
    CommSearchRequest other = (CommSearchRequest) o;
    // query is compared directly because the builder never leaves it null; the cookie may be null,
    // so two nulls count as equal and a null cookie never equals a set one.
    return (this.query == other.query || this.query.equals(other.query))
        && ((this.paginationCookie == null && other.paginationCookie == null) || (this.paginationCookie != null && this.paginationCookie.equals(other.paginationCookie)));
  }

  @Override
  public int hashCode() {
    // Mixes each field in by XOR and then multiply with fixed constants; a null cookie contributes
    // 0, so any two requests that are equal by equals get the same hash.
    int hashCode = 16777619;
    hashCode ^= this.query.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.paginationCookie == null ? 0 : this.paginationCookie.hashCode());
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "CommSearchRequest{"
        + "query=" + query + ", "
        + "paginationCookie=" + paginationCookie
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    // Delegates to the shared ADAPTER, so the wire format is defined in one place.
    CommSearchRequest.ADAPTER.write(protocol, this);
  }

  @Override
  public int describeContents() {
    // Returns 0 because no file descriptors are written to the Parcel.
    return 0;
  }

  /**
   * Mutable staging object for a request; reset() clears it for reuse.
   */
  public static final class Builder implements StructBuilder<CommSearchRequest> {
    private String query;

    private String paginationCookie;

    public Builder() {
    }

    /**
     * Starts from an existing request, for example to ask for the next page by changing only
     * paginationCookie.
     */
    public Builder(CommSearchRequest struct) {
      this.query = struct.query;
      this.paginationCookie = struct.paginationCookie;
    }

    public CommSearchRequest.Builder query(String query) {
      // Fails at the call that passes null instead of waiting for build(), so the error points at
      // the bad argument.
      if (query == null) {
        throw new NullPointerException("Required field 'query' cannot be null");
      }
      this.query = query;
      return this;
    }

    /**
     * No null check here: null means no cookie, and the adapter then leaves out field 2.
     */
    public CommSearchRequest.Builder paginationCookie(String paginationCookie) {
      this.paginationCookie = paginationCookie;
      return this;
    }

    @Override
    public CommSearchRequest build() {
      // Catches the case where query() was never called, for example a decoded message that had no
      // valid field 1.
      if (this.query == null) {
        throw new IllegalStateException("Required field 'query' is missing");
      }
      return new CommSearchRequest(this);
    }

    @Override
    public void reset() {
      this.query = null;
      this.paginationCookie = null;
    }
  }

  private static final class CommSearchRequestAdapter implements Adapter<CommSearchRequest, CommSearchRequest.Builder> {
    @Override
    public void write(Protocol protocol, CommSearchRequest struct) throws IOException {
      protocol.writeStructBegin("CommSearchRequest");
      // Field 1 is always written; this assumes query is non-null, which build() guarantees.
      protocol.writeFieldBegin("query", 1, TType.STRING);
      protocol.writeString(struct.query);
      protocol.writeFieldEnd();
      // Field 2 is left out completely when null, so the reader never calls paginationCookie() for
      // it.
      if (struct.paginationCookie != null) {
        protocol.writeFieldBegin("paginationCookie", 2, TType.STRING);
        protocol.writeString(struct.paginationCookie);
        protocol.writeFieldEnd();
      }
      // The stop marker ends the field list; read() loops until it sees this marker.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public CommSearchRequest read(Protocol protocol, CommSearchRequest.Builder builder) throws IOException {
      protocol.readStructBegin();
      // Fields may arrive in any order and may include unknown ids; the loop reads field headers
      // until it reaches STOP.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            // A field with the right id but the wrong wire type is skipped rather than misread; it
            // leaves query unset, so build() throws unless a valid field 1 follows.
            if (field.typeId == TType.STRING) {
              builder.query(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRING) {
              builder.paginationCookie(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            // Unknown field ids are skipped, so messages with extra fields can still be decoded.
            ProtocolUtil.skip(protocol, field.typeId);
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // A missing query shows up here as an IllegalStateException.
      return builder.build();
    }

    @Override
    public CommSearchRequest read(Protocol protocol) throws IOException {
      // Uses a fresh builder for each read, so no field values carry over between decoded
      // messages.
      return read(protocol, new CommSearchRequest.Builder());
    }
  }

  public static final Adapter<CommSearchRequest, CommSearchRequest.Builder> ADAPTER = new CommSearchRequestAdapter();
}
