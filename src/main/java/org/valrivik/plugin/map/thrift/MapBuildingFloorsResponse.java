/*
 * Holds a required status code and an optional list of building floors as an immutable Thrift
 * struct, and carries it three ways: the nested adapter writes and reads it on a Thrifty Protocol,
 * the Parcel constructor and writeToParcel move it through Android Parcels, and the Builder
 * collects fields before build. Decoding fills a Builder one field at a time and calls build at
 * the end, which insists that statusCode is present. MapBuildingFloor's own adapter encodes and
 * decodes each floor, so this type only frames the list.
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
import com.microsoft.thrifty.protocol.ListMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class MapBuildingFloorsResponse implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = MapBuildingFloorsResponse.class.getClassLoader();

  public static final Creator<MapBuildingFloorsResponse> CREATOR = new Creator<MapBuildingFloorsResponse>() {
    @Override
    public MapBuildingFloorsResponse createFromParcel(Parcel source) {
      return new MapBuildingFloorsResponse(source);
    }

    @Override
    public MapBuildingFloorsResponse[] newArray(int size) {
      return new MapBuildingFloorsResponse[size];
    }
  };

  /**
   * One adapter instance serves every caller; it has no fields, so write(Protocol) and outside
   * callers can share it freely.
   */
  public static final Adapter<MapBuildingFloorsResponse, Builder> ADAPTER = new MapBuildingFloorsResponseAdapter();

  public final MapStatusCode statusCode;

  public final List<MapBuildingFloor> mapBuildingFloor;

  private MapBuildingFloorsResponse(Builder builder) {
    this.statusCode = builder.statusCode;
    // unmodifiableList wraps the builder's list as a read-only view rather than copying it, so the
    // list object passed to the Builder stays the backing store.
    this.mapBuildingFloor = builder.mapBuildingFloor == null ? null : Collections.unmodifiableList(builder.mapBuildingFloor);
  }

  /**
   * Constructor for Android Parcelable inflation
   */
  @SuppressWarnings("unchecked")
  private MapBuildingFloorsResponse(Parcel in) {
    // Reads must follow the exact order of writeToParcel, statusCode first and then the list,
    // because Parcel values carry no names.
    this.statusCode = (MapStatusCode) in.readValue(CLASS_LOADER);
    this.mapBuildingFloor = (List<MapBuildingFloor>) in.readValue(CLASS_LOADER);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.statusCode);
    dest.writeValue(this.mapBuildingFloor);
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof MapBuildingFloorsResponse)) return false;

    MapBuildingFloorsResponse that = (MapBuildingFloorsResponse) other;
    // The list check treats two nulls as equal and null against a non-null list as unequal;
    // non-null lists compare element by element through List.equals.
    return (this.statusCode == that.statusCode || this.statusCode.equals(that.statusCode))
        && (this.mapBuildingFloor == that.mapBuildingFloor || (this.mapBuildingFloor != null && this.mapBuildingFloor.equals(that.mapBuildingFloor)));
  }

  @Override
  public int hashCode() {
    // Starts from a fixed seed, then for each field XORs in its hash and multiplies by a constant,
    // with int overflow wrapping; a null list contributes 0 before its multiply step.
    int hashCode = (int) 16777619;
    hashCode ^= this.statusCode.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (mapBuildingFloor == null) ? 0 : this.mapBuildingFloor.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "MapBuildingFloorsResponse{"
        + "statusCode=" + statusCode
        + ", mapBuildingFloor=" + mapBuildingFloor
        + '}';
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class MapBuildingFloorsResponseAdapter implements Adapter<MapBuildingFloorsResponse, Builder> {

    @Override
    public void write(Protocol protocol, MapBuildingFloorsResponse struct) throws IOException {
      protocol.writeStructBegin("MapBuildingFloorsResponse");

      /* Write field 'statusCode' */
      protocol.writeFieldBegin("statusCode", 1, TType.I32);
      // The status code goes out as its numeric value; read maps that number back through
      // findByValue.
      protocol.writeI32(struct.statusCode.value);
      protocol.writeFieldEnd();

      /* Write field 'mapBuildingFloor' */
      if (struct.mapBuildingFloor != null) {
        protocol.writeFieldBegin("mapBuildingFloor", 2, TType.LIST);
          protocol.writeListBegin(TType.STRUCT, struct.mapBuildingFloor.size());
          for (MapBuildingFloor item : struct.mapBuildingFloor) {
             MapBuildingFloor.ADAPTER.write(protocol, item); 
          }
          protocol.writeListEnd();
        protocol.writeFieldEnd();
      }

      // The stop marker is what ends the read loop on the receiving side.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public MapBuildingFloorsResponse read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        // Fields may arrive in any order; the loop dispatches on the field id until it meets the
        // STOP marker.
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1: {
            if (field.typeId == TType.I32) {
              int value = protocol.readI32();
              // findByValue yields null for a number with no matching constant, and that is
              // treated as a protocol error instead of being skipped.
              MapStatusCode code = MapStatusCode.findByValue(value);
              if (code == null) throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type MapStatusCode: " + value);
              builder.statusCode(code);
            } else {
              // A field 1 with the wrong wire type is skipped and leaves statusCode unset, so
              // build then throws IllegalStateException unless the builder already held a code.
              ProtocolUtil.skip(protocol, field.typeId);
            }
          } break;
          case 2: {
            if (field.typeId == TType.LIST) {
              ListMetadata metadata = protocol.readListBegin();
               // The list is presized from the declared element count, and each element is decoded
               // in turn by the floor adapter.
               List<MapBuildingFloor> list = new ArrayList<MapBuildingFloor>(metadata.size);
               for (int i = 0; i < metadata.size; i++) {
                MapBuildingFloor element;
                element =  MapBuildingFloor.ADAPTER.read(protocol); 
                  list.add(element);
              }
              protocol.readListEnd();
              builder.mapBuildingFloor(list);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
          } break;
          // Ids other than 1 and 2 are skipped by wire type, so extra fields in the input do not
          // stop decoding.
          default: {
            ProtocolUtil.skip(protocol, field.typeId);
          } break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // The builder is not cleared here, so a field absent from the input keeps whatever that
      // builder held before; a field sent twice keeps the last value read.
      return builder.build();
    }

    @Override
    public MapBuildingFloorsResponse read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<MapBuildingFloorsResponse> {
    private MapStatusCode statusCode;

    private List<MapBuildingFloor> mapBuildingFloor;

    public Builder() {
    }

    /**
     * The copied list is the struct's read-only view, and build wraps it again.
     */
    public Builder(MapBuildingFloorsResponse struct) {
      this.statusCode = struct.statusCode;
      this.mapBuildingFloor = struct.mapBuildingFloor;
    }

    public Builder statusCode(MapStatusCode statusCode) {
      // Rejects null at once with NullPointerException, so a missing code is caught here and not
      // first in build.
      Objects.requireNonNull(statusCode, "Required field 'statusCode' cannot be null");
      this.statusCode = statusCode;
      return this;
    }

    public Builder mapBuildingFloor(List<MapBuildingFloor> mapBuildingFloor) {
      this.mapBuildingFloor = mapBuildingFloor;
      return this;
    }

    @Override
    public MapBuildingFloorsResponse build() {
      // Only statusCode is checked; an unset list is allowed and stays null.
      if (statusCode == null) {
        throw new IllegalStateException("Required field 'statusCode' is missing");
      }
      return new MapBuildingFloorsResponse(this);
    }

    @Override
    public void reset() {
      this.statusCode = null;
      this.mapBuildingFloor = null;
    }
  }
}
