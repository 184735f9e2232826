/*
 * Wraps one required query string for a map search, encoded both as an Android Parcel and through
 * a Thrifty protocol. The Builder rejects a null query. The adapter's reader decodes through that
 * Builder, so a stream without a string field 1 fails at build.
 */
package org.valrivik.plugin.map.thrift;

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

public final class MapSearchRequest2 implements Struct, Parcelable {
  /**
   * Passed to readValue when restoring the query from a Parcel.
   */
  private static final ClassLoader CLASS_LOADER = MapSearchRequest2.class.getClassLoader();

  public static final Parcelable.Creator<MapSearchRequest2> CREATOR = new Parcelable.Creator<MapSearchRequest2>() {
    @Override
    public MapSearchRequest2 createFromParcel(Parcel in) {
      return new MapSearchRequest2(in);
    }

    @Override
    public MapSearchRequest2[] newArray(int size) {
      return new MapSearchRequest2[size];
    }
  };

  public static final Adapter<MapSearchRequest2, Builder> ADAPTER = new MapSearchRequest2Adapter();

  /**
   * Required; every instance made through the Builder has a non-null query.
   */
  public final String query;

  /**
   * Mirrors writeToParcel, which writes only the query.
   */
  private MapSearchRequest2(Parcel in) {
    this.query = (String) in.readValue(CLASS_LOADER);
  }

  private MapSearchRequest2(Builder builder) {
    this.query = builder.query;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.query);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if(this == o) return true;
    if(o == null) return false;

    if (!(o instanceof MapSearchRequest2)) return false;

    MapSearchRequest2 other = (MapSearchRequest2) o;
    // The query is dereferenced directly because the Builder never leaves it null.
    return (this.query == other.query || this.query.equals(other.query));
  }

  @Override
  public int hashCode() {
    // XORs the query's hash into 16777619 and then multiplies by 0x811c9dc5, letting the int
    // product wrap on overflow.
    int hashCode = 16777619;
    hashCode ^= this.query.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "MapSearchRequest2{"
        + "query=" + query
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  /**
   * Structure builder for {@link MapSearchRequest2}.
   *
   * Required fields must be set before {@link #build} is called.
   */
  public static final class Builder implements StructBuilder<MapSearchRequest2> {
    private String query;

    public Builder() {

    }

    /**
     * Copies the query so a changed request can be built while the original stays as it was.
     */
    public Builder(MapSearchRequest2 struct) {
      this.query = struct.query;
    }

    /**
     * Rejects null at once; a query that was never set is reported later by build.
     */
    public Builder query(String query) {
      if (query == null) {
        throw new NullPointerException("Required field 'query' cannot be null");
      }
      this.query = query;
      return this;
    }

    @Override
    public MapSearchRequest2 build() {
      if (this.query == null) {
        throw new IllegalStateException("Required field 'query' is missing");
      }
      return new MapSearchRequest2(this);
    }

    @Override
    public void reset() {
      this.query = null;
    }
  }

  private static final class MapSearchRequest2Adapter implements Adapter<MapSearchRequest2, Builder> {
    @Override
    public void write(Protocol protocol, MapSearchRequest2 struct) throws IOException {
      protocol.writeStructBegin("MapSearchRequest2");

      // Always written as field 1, because the query is required.
      protocol.writeFieldBegin("query", 1, TType.STRING);
      protocol.writeString(struct.query);
      protocol.writeFieldEnd();

      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    /**
     * Values already in the given builder survive when the input has no field 1. A repeated field
     * 1 overwrites the earlier query.
     */
    @Override
    public MapSearchRequest2 read(Protocol protocol, MapSearchRequest2.Builder builder) throws IOException {
      protocol.readStructBegin();

      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }

        // Any other id, or a field 1 that is not a string, is skipped rather than rejected.
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRING) {
              String query = protocol.readString();
              builder.query(query);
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

      // Throws IllegalStateException if no string field 1 was read.
      return builder.build();
    }

    @Override
    public MapSearchRequest2 read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }
}
