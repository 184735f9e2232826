/*
 * Holds a directory search request made of three strings: a required directory id, a required
 * query and an optional pagination cookie. It moves this request over two channels. The nested
 * adapter handles Thrift protocols, and writeToParcel with CREATOR handles Android parcels.
 * Callers make instances through the Builder, whose setters reject null for the required fields
 * and whose build() checks that both were set. On read, the adapter feeds each field it recognizes
 * into a Builder and then calls build(), so a missing required field fails the read.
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

@SuppressWarnings("all")
public final class DirectorySearchRequest2 implements Struct, Parcelable {
  /**
   * One shared, stateless adapter: write() delegates to it, and callers use it to read this struct
   * from a protocol.
   */
  public static final Adapter<DirectorySearchRequest2, Builder> ADAPTER = new DirectorySearchRequest2Adapter();

  public final String directoryId;

  public final String query;

  /**
   * Optional. When it is null the adapter writes no field 3, and a read that finds no field 3
   * leaves it null.
   */
  public final String paginationCookie;

  private DirectorySearchRequest2(Builder builder) {
    this.directoryId = builder.directoryId;
    this.query = builder.query;
    this.paginationCookie = builder.paginationCookie;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof DirectorySearchRequest2)) return false;
    DirectorySearchRequest2 that = (DirectorySearchRequest2) o;
    // Checking the reference first lets the same string, or two nulls, match. For the optional
    // cookie, a null on this side matches only a null on the other side.
    return (this.directoryId == that.directoryId || this.directoryId.equals(that.directoryId))
      && (this.query == that.query || this.query.equals(that.query))
      && (this.paginationCookie == that.paginationCookie || (this.paginationCookie != null && this.paginationCookie.equals(that.paginationCookie)));
  }

  @Override
  public int hashCode() {
    // Each field's hash is XORed in and the running value is then multiplied, so the order of
    // fields changes the result. A null cookie mixes in 0 before its multiply.
    int code = 16777619;
    code ^= this.directoryId.hashCode();
    code *= 0x811c9dc5;
    code ^= this.query.hashCode();
    code *= 0x811c9dc5;
    code ^= (this.paginationCookie == null) ? 0 : this.paginationCookie.hashCode();
    code *= 0x811c9dc5;
    return code;
  }

  @Override
  public String toString() {
    return "DirectorySearchRequest2{"
        + "directoryId=" + directoryId + ", "
        + "query=" + query + ", "
        + "paginationCookie=" + paginationCookie
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // writeValue tags each value with its type, and the parcel constructor reads the values back
    // in this exact order. Reordering either side would put the strings into the wrong fields.
    out.writeValue(this.directoryId);
    out.writeValue(this.query);
    out.writeValue(this.paginationCookie);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * This path skips the Builder, so no required-field check runs on parcel input.
   */
  private DirectorySearchRequest2(Parcel in) {
    this.directoryId = (String) in.readValue(CLASS_LOADER);
    this.query = (String) in.readValue(CLASS_LOADER);
    this.paginationCookie = (String) in.readValue(CLASS_LOADER);
  }

  private static final ClassLoader CLASS_LOADER = DirectorySearchRequest2.class.getClassLoader();

  public static final Creator<DirectorySearchRequest2> CREATOR = new Creator<DirectorySearchRequest2>() {
    @Override
    public DirectorySearchRequest2 createFromParcel(Parcel in) {
      return new DirectorySearchRequest2(in);
    }

    @Override
    public DirectorySearchRequest2[] newArray(int size) {
      return new DirectorySearchRequest2[size];
    }
  };

  /**
   * A mutable accumulator. The adapter fills one per read, and reset() lets the same instance be
   * reused.
   */
  public static final class Builder implements StructBuilder<DirectorySearchRequest2> {
    private String directoryId;

    private String query;

    private String paginationCookie;

    public Builder() {
    }

    /**
     * Starts from an existing struct, so a caller can change one field, such as the cookie for the
     * next page, and build a new request.
     */
    public Builder(DirectorySearchRequest2 source) {
      this.directoryId = source.directoryId;
      this.query = source.query;
      this.paginationCookie = source.paginationCookie;
    }

    /**
     * Throws at once on null, so a setter can never clear a required field. Only reset() can.
     */
    public Builder directoryId(String directoryId) {
      if (directoryId == null) {
        throw new NullPointerException("Required field 'directoryId' cannot be null");
      }
      this.directoryId = directoryId;
      return this;
    }

    public Builder query(String query) {
      if (query == null) {
        throw new NullPointerException("Required field 'query' cannot be null");
      }
      this.query = query;
      return this;
    }

    /**
     * Accepts null, which clears the cookie.
     */
    public Builder paginationCookie(String paginationCookie) {
      this.paginationCookie = paginationCookie;
      return this;
    }

    @Override
    public void reset() {
      this.directoryId = null;
      this.query = null;
      this.paginationCookie = null;
    }

    @Override
    public DirectorySearchRequest2 build() {
      // A required field that was never set gives an IllegalStateException here. The setters throw
      // a NullPointerException instead when handed null directly.
      if (this.directoryId == null) {
        throw new IllegalStateException("Required field 'directoryId' is missing");
      }
      if (this.query == null) {
        throw new IllegalStateException("Required field 'query' is missing");
      }
      return new DirectorySearchRequest2(this);
    }
  }

  private static final class DirectorySearchRequest2Adapter implements Adapter<DirectorySearchRequest2, Builder> {
    @Override
    public void write(Protocol protocol, DirectorySearchRequest2 struct) throws IOException {
      // The field ids 1, 2 and 3, each with type STRING, are the layout that read() matches on.
      protocol.writeStructBegin("DirectorySearchRequest2");
      protocol.writeFieldBegin("directoryId", 1, TType.STRING);
      protocol.writeString(struct.directoryId);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("query", 2, TType.STRING);
      protocol.writeString(struct.query);
      protocol.writeFieldEnd();
      if (struct.paginationCookie != null) {
        protocol.writeFieldBegin("paginationCookie", 3, TType.STRING);
        protocol.writeString(struct.paginationCookie);
        protocol.writeFieldEnd();
      }
      // The STOP marker ends the field list. read() loops until it meets this marker.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public DirectorySearchRequest2 read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata fieldMetadata = protocol.readFieldBegin();
        if (fieldMetadata.typeId == TType.STOP) {
          break;
        }
        switch (fieldMetadata.fieldId) {
          case 1:
            if (fieldMetadata.typeId == TType.STRING) {
              String directoryId = protocol.readString();
              builder.directoryId(directoryId);
            } else {
              ProtocolUtil.skip(protocol, fieldMetadata.typeId);
            }
            break;
          case 2:
            if (fieldMetadata.typeId == TType.STRING) {
              String query = protocol.readString();
              builder.query(query);
            } else {
              ProtocolUtil.skip(protocol, fieldMetadata.typeId);
            }
            break;
          case 3:
            if (fieldMetadata.typeId == TType.STRING) {
              String paginationCookie = protocol.readString();
              builder.paginationCookie(paginationCookie);
            } else {
              ProtocolUtil.skip(protocol, fieldMetadata.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, fieldMetadata.typeId);
            break;
        }
        // readFieldEnd runs after every field, including the skipped ones, to keep the protocol's
        // framing in step.
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public DirectorySearchRequest2 read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }
}
