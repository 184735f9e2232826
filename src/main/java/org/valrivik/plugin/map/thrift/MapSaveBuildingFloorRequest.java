/*
 * Carries a building floor to save plus an optional remove flag, and converts it to and from two
 * encodings: Android Parcels and Thrift protocols through Thrifty. Instances come either from the
 * Builder, which refuses a missing floor, or from the Parcel constructor reached through CREATOR.
 * The nested adapter writes field 1 as a nested struct and writes field 2 only when it is set. Its
 * reader passes each recognized field to a Builder and finishes with build, so decoded data passes
 * the same required-field check as hand-built requests.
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

public final class MapSaveBuildingFloorRequest implements Struct, Parcelable {
  /**
   * Passed to readValue so nested Parcelable values, such as the floor, can be resolved through
   * this class's loader.
   */
  private static final ClassLoader CLASS_LOADER = MapSaveBuildingFloorRequest.class.getClassLoader();

  public static final Parcelable.Creator<MapSaveBuildingFloorRequest> CREATOR = new Parcelable.Creator<MapSaveBuildingFloorRequest>() {
    @Override
    public MapSaveBuildingFloorRequest createFromParcel(Parcel in) {
      return new MapSaveBuildingFloorRequest(in);
    }

    @Override
    public MapSaveBuildingFloorRequest[] newArray(int size) {
      return new MapSaveBuildingFloorRequest[size];
    }
  };

  /**
   * Holds no state, so this one shared instance serves every write and read.
   */
  public static final Adapter<MapSaveBuildingFloorRequest, Builder> ADAPTER = new MapSaveBuildingFloorRequestAdapter();

  /**
   * Required: every instance made through the Builder has a non-null floor.
   */
  public final MapBuildingFloor mapBuildingFloor;

  /**
   * Optional; null means the flag was not set, and the flag is then left off the wire.
   */
  public final Boolean remove;

  /**
   * Reads in the same order that writeToParcel writes; swapping the two reads would cast a floor
   * to Boolean and throw ClassCastException.
   */
  private MapSaveBuildingFloorRequest(Parcel in) {
    this.mapBuildingFloor = (MapBuildingFloor) in.readValue(CLASS_LOADER);
    this.remove = (Boolean) in.readValue(CLASS_LOADER);
  }

  private MapSaveBuildingFloorRequest(Builder builder) {
    this.mapBuildingFloor = builder.mapBuildingFloor;
    this.remove = builder.remove;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.mapBuildingFloor);
    dest.writeValue(this.remove);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if(this == o) return true;
    if(o == null) return false;

    if (!(o instanceof MapSaveBuildingFloorRequest)) return false;

    MapSaveBuildingFloorRequest other = (MapSaveBuildingFloorRequest) o;
    // For remove, the identity test covers two nulls, and the non-null check guards equals
    // otherwise. The floor is dereferenced directly because the Builder keeps it non-null.
    return (this.mapBuildingFloor == other.mapBuildingFloor || this.mapBuildingFloor.equals(other.mapBuildingFloor))
        && (this.remove == other.remove || this.remove != null && this.remove.equals(other.remove));
  }

  @Override
  public int hashCode() {
    // Starts at 16777619, then for each field XORs in its hash and multiplies by 0x811c9dc5. A
    // null remove XORs in 0, so only the multiply applies, while TRUE and FALSE XOR in 1231 and
    // 1237.
    int hashCode = 16777619;
    hashCode ^= this.mapBuildingFloor.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.remove == null) ? 0 : this.remove.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "MapSaveBuildingFloorRequest{"
        + "mapBuildingFloor=" + mapBuildingFloor + ", "
        + "remove=" + remove
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  /**
   * Structure builder for {@link MapSaveBuildingFloorRequest}.
   *
   * Required fields must be set before {@link #build} is called.
   */
  public static final class Builder implements StructBuilder<MapSaveBuildingFloorRequest> {
    private MapBuildingFloor mapBuildingFloor;

    private Boolean remove;

    public Builder() {

    }

    /**
     * Copies both fields so a changed request can be built while the original stays as it was.
     */
    public Builder(MapSaveBuildingFloorRequest struct) {
      this.mapBuildingFloor = struct.mapBuildingFloor;
      this.remove = struct.remove;
    }

    /**
     * Fails at once with NullPointerException; a floor that was never set is reported later by
     * build as IllegalStateException.
     */
    public Builder mapBuildingFloor(MapBuildingFloor mapBuildingFloor) {
      if (mapBuildingFloor == null) {
        throw new NullPointerException("Required field 'mapBuildingFloor' cannot be null");
      }
      this.mapBuildingFloor = mapBuildingFloor;
      return this;
    }

    /**
     * Accepts null, which clears the optional flag.
     */
    public Builder remove(Boolean remove) {
      this.remove = remove;
      return this;
    }

    @Override
    public MapSaveBuildingFloorRequest build() {
      if (this.mapBuildingFloor == null) {
        throw new IllegalStateException("Required field 'mapBuildingFloor' is missing");
      }
      return new MapSaveBuildingFloorRequest(this);
    }

    @Override
    public void reset() {
      this.mapBuildingFloor = null;
      this.remove = null;
    }
  }

  private static final class MapSaveBuildingFloorRequestAdapter implements Adapter<MapSaveBuildingFloorRequest, Builder> {
    @Override
    public void write(Protocol protocol, MapSaveBuildingFloorRequest struct) throws IOException {
      protocol.writeStructBegin("MapSaveBuildingFloorRequest");

      // Field 1 is always written, with the floor's own struct encoding nested between begin and
      // end.
      protocol.writeFieldBegin("mapBuildingFloor", 1, TType.STRUCT);
      MapBuildingFloor.ADAPTER.write(protocol, struct.mapBuildingFloor);
      protocol.writeFieldEnd();

      // Leaving out a null flag means the reader sees no field 2 and leaves remove null.
      if (struct.remove != null) {
        protocol.writeFieldBegin("remove", 2, TType.BOOL);
        protocol.writeBool(struct.remove);
        protocol.writeFieldEnd();
      }

      // The stop marker ends the field list; the reader's loop exits on it.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    /**
     * Fills the given builder, so values already set there survive when the input lacks those
     * fields. A repeated field id overwrites the earlier value.
     */
    @Override
    public MapSaveBuildingFloorRequest read(Protocol protocol, MapSaveBuildingFloorRequest.Builder builder) throws IOException {
      protocol.readStructBegin();

      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }

        // Unknown ids, and fields whose wire type does not match, are skipped rather than
        // rejected.
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRUCT) {
              MapBuildingFloor mapBuildingFloor = MapBuildingFloor.ADAPTER.read(protocol);
              builder.mapBuildingFloor(mapBuildingFloor);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.BOOL) {
              Boolean remove = protocol.readBool();
              builder.remove(remove);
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

      // Throws IllegalStateException if no usable field 1 arrived.
      return builder.build();
    }

    @Override
    public MapSaveBuildingFloorRequest read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }
}
