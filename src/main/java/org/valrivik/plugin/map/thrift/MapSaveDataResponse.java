/*
 * Reports the outcome of a save: a required status code and an optional affected id, encoded both
 * as an Android Parcel and through a Thrifty protocol. The Builder enforces the status code, and
 * the adapter's reader sends every decoded field through that Builder, so parsed and hand-built
 * instances follow the same rule. On the wire, the status travels as its numeric value. It is
 * mapped back through MapStatusCode.findByValue, and a number with no match aborts the read with a
 * protocol error.
 */
package org.valrivik.plugin.map.thrift;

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

public final class MapSaveDataResponse implements Struct, Parcelable {
  /**
   * Lets readValue resolve the status enum and other values through this class's loader.
   */
  private static final ClassLoader CLASS_LOADER = MapSaveDataResponse.class.getClassLoader();

  public static final Parcelable.Creator<MapSaveDataResponse> CREATOR = new Parcelable.Creator<MapSaveDataResponse>() {
    @Override
    public MapSaveDataResponse createFromParcel(Parcel in) {
      return new MapSaveDataResponse(in);
    }

    @Override
    public MapSaveDataResponse[] newArray(int size) {
      return new MapSaveDataResponse[size];
    }
  };

  public static final Adapter<MapSaveDataResponse, Builder> ADAPTER = new MapSaveDataResponseAdapter();

  /**
   * Required; set through the Builder, which rejects null.
   */
  public final MapStatusCode statusCode;

  /**
   * Optional; when null, field 2 is left off the wire.
   */
  public final String affectedId;

  /**
   * The read order must match writeToParcel: status first, then id.
   */
  private MapSaveDataResponse(Parcel in) {
    this.statusCode = (MapStatusCode) in.readValue(CLASS_LOADER);
    this.affectedId = (String) in.readValue(CLASS_LOADER);
  }

  private MapSaveDataResponse(Builder builder) {
    this.statusCode = builder.statusCode;
    this.affectedId = builder.affectedId;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.statusCode);
    dest.writeValue(this.affectedId);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if(this == o) return true;
    if(o == null) return false;

    if (!(o instanceof MapSaveDataResponse)) return false;

    MapSaveDataResponse other = (MapSaveDataResponse) o;
    // For affectedId, identity covers two nulls, and the null check guards equals otherwise.
    // statusCode is dereferenced directly because the Builder keeps it set.
    return (this.statusCode == other.statusCode || this.statusCode.equals(other.statusCode))
        && (this.affectedId == other.affectedId || this.affectedId != null && this.affectedId.equals(other.affectedId));
  }

  @Override
  public int hashCode() {
    // Starts at 16777619, then for each field XORs in its hash and multiplies by 0x811c9dc5. A
    // null id XORs in 0 before its multiply.
    int hashCode = 16777619;
    hashCode ^= this.statusCode.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.affectedId == null) ? 0 : this.affectedId.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "MapSaveDataResponse{"
        + "statusCode=" + statusCode + ", "
        + "affectedId=" + affectedId
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  /**
   * Structure builder for {@link MapSaveDataResponse}.
   *
   * Required fields must be set before {@link #build} is called.
   */
  public static final class Builder implements StructBuilder<MapSaveDataResponse> {
    private MapStatusCode statusCode;

    private String affectedId;

    public Builder() {

    }

    /**
     * Copies both fields so a changed response can be built while the original stays as it was.
     */
    public Builder(MapSaveDataResponse struct) {
      this.statusCode = struct.statusCode;
      this.affectedId = struct.affectedId;
    }

    /**
     * Rejects null at once; a status that was never set surfaces later in build as
     * IllegalStateException.
     */
    public Builder statusCode(MapStatusCode statusCode) {
      if (statusCode == null) {
        throw new NullPointerException("Required field 'statusCode' cannot be null");
      }
      this.statusCode = statusCode;
      return this;
    }

    /**
     * Null is allowed and clears the optional id.
     */
    public Builder affectedId(String affectedId) {
      this.affectedId = affectedId;
      return this;
    }

    @Override
    public MapSaveDataResponse build() {
      if (this.statusCode == null) {
        throw new IllegalStateException("Required field 'statusCode' is missing");
      }
      return new MapSaveDataResponse(this);
    }

    @Override
    public void reset() {
      this.statusCode = null;
      this.affectedId = null;
    }
  }

  private static final class MapSaveDataResponseAdapter implements Adapter<MapSaveDataResponse, Builder> {
    @Override
    public void write(Protocol protocol, MapSaveDataResponse struct) throws IOException {
      protocol.writeStructBegin("MapSaveDataResponse");

      // Encoded as an I32 holding the enum's value field, which the reader maps back through
      // findByValue.
      protocol.writeFieldBegin("statusCode", 1, TType.I32);
      protocol.writeI32(struct.statusCode.value);
      protocol.writeFieldEnd();

      // A null id is omitted, so a reader leaves affectedId null.
      if (struct.affectedId != null) {
        protocol.writeFieldBegin("affectedId", 2, TType.STRING);
        protocol.writeString(struct.affectedId);
        protocol.writeFieldEnd();
      }

      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    /**
     * Values already in the given builder survive when the input lacks those fields. A repeated
     * field id overwrites the earlier value.
     */
    @Override
    public MapSaveDataResponse read(Protocol protocol, MapSaveDataResponse.Builder builder) throws IOException {
      protocol.readStructBegin();

      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }

        // Unknown ids and mismatched wire types are skipped, not treated as errors.
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.I32) {
              int i32 = protocol.readI32();
              MapStatusCode statusCode = MapStatusCode.findByValue(i32);
              // A null lookup means no constant matches the number. Unlike a mismatched type, this
              // aborts the read with PROTOCOL_ERROR instead of skipping the field.
              if (statusCode == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type MapStatusCode: " + i32);
              }
              builder.statusCode(statusCode);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRING) {
              String affectedId = protocol.readString();
              builder.affectedId(affectedId);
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

      // Throws IllegalStateException when no valid status field was read.
      return builder.build();
    }

    @Override
    public MapSaveDataResponse read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }
}
