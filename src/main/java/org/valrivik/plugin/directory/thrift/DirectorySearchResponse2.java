/*
 * Holds a response from a generic directory search: a required status code, a required list of
 * directory entries and an optional string pagination cookie. It is built through a Builder that
 * rejects a missing status or results, or read from a parcel. The adapter writes the fields as ids
 * 1–3, sending the status as an i32. It hands each list element to DirectoryEntry.ADAPTER, and on
 * read it rejects any status number that DirectoryStatusCode.findByValue cannot map. The
 * constructor wraps the results list in a read-only view.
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

@SuppressWarnings("all")
public final class DirectorySearchResponse2 implements Struct, Parcelable {
  public static final Adapter<DirectorySearchResponse2, Builder> ADAPTER = new DirectorySearchResponse2Adapter();

  /**
   * Required, and carried on the wire as the enum's int value.
   */
  public final DirectoryStatusCode status;

  /**
   * Required, and may be empty. Each element is encoded and decoded by DirectoryEntry.ADAPTER.
   */
  public final List<DirectoryEntry> results;

  /**
   * Optional string cookie. When it is null, field 3 is left out of the written struct.
   */
  public final String paginationCookie;

  private DirectorySearchResponse2(Builder builder) {
    this.status = builder.status;
    // This is a read-only view over the builder's list, not a copy of it.
    this.results = Collections.unmodifiableList(builder.results);
    this.paginationCookie = builder.paginationCookie;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof DirectorySearchResponse2)) return false;
    DirectorySearchResponse2 that = (DirectorySearchResponse2) o;
    // Results match only when List.equals holds, which needs the same entries in the same order.
    return (this.status == that.status || this.status.equals(that.status))
      && (this.results == that.results || this.results.equals(that.results))
      && (this.paginationCookie == that.paginationCookie || (this.paginationCookie != null && this.paginationCookie.equals(that.paginationCookie)));
  }

  @Override
  public int hashCode() {
    // Status, results and cookie are mixed in that order, each by XOR followed by a multiply. A
    // null cookie adds 0 before its multiply.
    int code = 16777619;
    code ^= this.status.hashCode();
    code *= 0x811c9dc5;
    code ^= this.results.hashCode();
    code *= 0x811c9dc5;
    code ^= (this.paginationCookie == null) ? 0 : this.paginationCookie.hashCode();
    code *= 0x811c9dc5;
    return code;
  }

  @Override
  public String toString() {
    return "DirectorySearchResponse2{"
        + "status=" + status + ", "
        + "results=" + results + ", "
        + "paginationCookie=" + paginationCookie
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // The parcel constructor reads the values back in this same order.
    out.writeValue(this.status);
    out.writeValue(this.results);
    out.writeValue(this.paginationCookie);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The results list from readValue is kept as returned, without the unmodifiable wrapper. No
   * required-field check runs on this path.
   */
  private DirectorySearchResponse2(Parcel in) {
    this.status = (org.valrivik.plugin.directory.thrift.DirectoryStatusCode) in.readValue(CLASS_LOADER);
    this.results = (List<org.valrivik.plugin.directory.thrift.DirectoryEntry>) in.readValue(CLASS_LOADER);
    this.paginationCookie = (String) in.readValue(CLASS_LOADER);
  }

  private static final ClassLoader CLASS_LOADER = DirectorySearchResponse2.class.getClassLoader();

  public static final Creator<DirectorySearchResponse2> CREATOR = new Creator<DirectorySearchResponse2>() {
    @Override
    public DirectorySearchResponse2 createFromParcel(Parcel in) {
      return new DirectorySearchResponse2(in);
    }

    @Override
    public DirectorySearchResponse2[] newArray(int size) {
      return new DirectorySearchResponse2[size];
    }
  };

  /**
   * The setters throw on null for status and results. build() throws if either was never set.
   */
  public static final class Builder implements StructBuilder<DirectorySearchResponse2> {
    private DirectoryStatusCode status;

    private List<DirectoryEntry> results;

    private String paginationCookie;

    public Builder() {
    }

    /**
     * Copies references, including the results list, from an existing response.
     */
    public Builder(DirectorySearchResponse2 source) {
      this.status = source.status;
      this.results = source.results;
      this.paginationCookie = source.paginationCookie;
    }

    public Builder status(DirectoryStatusCode status) {
      if (status == null) {
        throw new NullPointerException("Required field 'status' cannot be null");
      }
      this.status = status;
      return this;
    }

    /**
     * Keeps the caller's list reference, which build() wraps without copying.
     */
    public Builder results(List<DirectoryEntry> results) {
      if (results == null) {
        throw new NullPointerException("Required field 'results' cannot be null");
      }
      this.results = results;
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
      this.status = null;
      this.results = null;
      this.paginationCookie = null;
    }

    @Override
    public DirectorySearchResponse2 build() {
      if (this.status == null) {
        throw new IllegalStateException("Required field 'status' is missing");
      }
      if (this.results == null) {
        throw new IllegalStateException("Required field 'results' is missing");
      }
      return new DirectorySearchResponse2(this);
    }
  }

  private static final class DirectorySearchResponse2Adapter implements Adapter<DirectorySearchResponse2, Builder> {
    @Override
    public void write(Protocol protocol, DirectorySearchResponse2 struct) throws IOException {
      protocol.writeStructBegin("DirectorySearchResponse2");
      protocol.writeFieldBegin("status", 1, TType.I32);
      protocol.writeI32(struct.status.value);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("results", 2, TType.LIST);
      // The header carries the element type STRUCT and the count. An empty list writes a count of
      // 0 and nothing after it.
      protocol.writeListBegin(TType.STRUCT, struct.results.size());
      for (DirectoryEntry _item : struct.results) {
        DirectoryEntry.ADAPTER.write(protocol, _item);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      // The cookie is written only when present, and read() leaves it null when field 3 is absent.
      if (struct.paginationCookie != null) {
        protocol.writeFieldBegin("paginationCookie", 3, TType.STRING);
        protocol.writeString(struct.paginationCookie);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public DirectorySearchResponse2 read(Protocol protocol, Builder builder) throws IOException {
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
              // findByValue returning null means the number matches no constant. The read then
              // fails with PROTOCOL_ERROR instead of skipping the field.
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
              // The list is pre-sized from the header count. The loop reads exactly that many
              // entries and advances the protocol past each one.
              List<DirectoryEntry> results = new ArrayList<>(_list.size);
              for (int _i = 0; _i < _list.size; _i++) {
                DirectoryEntry _item;
                _item = DirectoryEntry.ADAPTER.read(protocol);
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
        // readFieldEnd follows every field, whether it was read or skipped.
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public DirectorySearchResponse2 read(Protocol protocol) throws IOException {
      // Each call starts from a new Builder, so no earlier state carries over.
      return read(protocol, new Builder());
    }
  }
}
