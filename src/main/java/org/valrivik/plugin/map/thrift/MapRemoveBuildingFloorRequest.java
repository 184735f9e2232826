/*
 * Holds a request naming the building floor IDs to remove, with that list as its single required
 * field. Instances are made through the nested Builder, decoded by the Thrift adapter into a
 * Builder and then built, or rebuilt from an Android Parcel through CREATOR. The adapter writes
 * the list as field id 1 with string elements, while the Parcel path stores it as one value.
 */
package org.valrivik.plugin.map.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.ListMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MapRemoveBuildingFloorRequest implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = MapRemoveBuildingFloorRequest.class.getClassLoader();

  public static final Adapter<MapRemoveBuildingFloorRequest, Builder> ADAPTER = new MapRemoveBuildingFloorRequestAdapter();

  public static final Parcelable.Creator<MapRemoveBuildingFloorRequest> CREATOR = new Parcelable.Creator<MapRemoveBuildingFloorRequest>() {
    @Override
    public MapRemoveBuildingFloorRequest createFromParcel(Parcel in) {
      return new MapRemoveBuildingFloorRequest(in);
    }

    @Override
    public MapRemoveBuildingFloorRequest[] newArray(int size) {
      return new MapRemoveBuildingFloorRequest[size];
    }
  };

  /**
   * The IDs of the building floors that should be removed.
   */
  public final List<String> buildingFloorId;

  /**
   * Takes the list as the Parcel returns it, with no null check and no read-only wrapping, unlike
   * the Builder path.
   */
  private MapRemoveBuildingFloorRequest(Parcel in) {
    this.buildingFloorId = (List<String>) in.readValue(CLASS_LOADER);
  }

  private MapRemoveBuildingFloorRequest(Builder builder) {
    // Reached only through build(), which has already rejected a null list. The field is a
    // read-only view over the builder's list, not a copy, so later changes to it through the
    // caller's reference still show through.
    this.buildingFloorId = Collections.unmodifiableList(builder.buildingFloorId);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.buildingFloorId);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof MapRemoveBuildingFloorRequest)) return false;
    MapRemoveBuildingFloorRequest other = (MapRemoveBuildingFloorRequest) o;
    // No null check is needed here because every Builder-made instance has a non-null list. Two
    // instances are equal when they share the list reference or when their lists hold equal
    // elements in the same order.
    return (this.buildingFloorId == other.buildingFloorId || this.buildingFloorId.equals(other.buildingFloorId));
  }

  @Override
  public int hashCode() {
    // Xors the list's hash into a fixed seed, then multiplies by a fixed constant with wrapping
    // int arithmetic, so equal lists always give equal hashes.
    int hashCode = (int) 16777619;
    hashCode ^= buildingFloorId.hashCode();
    hashCode *= (int) 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "MapRemoveBuildingFloorRequest{"
        + "buildingFloorId=" + buildingFloorId
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final class Builder implements StructBuilder<MapRemoveBuildingFloorRequest> {
    private List<String> buildingFloorId;

    public Builder() {
    }

    /**
     * Copies the reference to the struct's read-only list; replace it through the setter instead
     * of adding to it, which would throw UnsupportedOperationException.
     */
    public Builder(MapRemoveBuildingFloorRequest struct) {
      this.buildingFloorId = struct.buildingFloorId;
    }

    /**
     * The IDs of the building floors that should be removed.
     */
    public Builder buildingFloorId(List<String> buildingFloorId) {
      if (buildingFloorId == null) {
        throw new NullPointerException("Required field 'buildingFloorId' cannot be null");
      }
      this.buildingFloorId = buildingFloorId;
      return this;
    }

    @Override
    public MapRemoveBuildingFloorRequest build() {
      // Catches a builder whose list was never set or was cleared by reset(); an empty list
      // passes.
      if (buildingFloorId == null) {
        throw new IllegalStateException("Required field 'buildingFloorId' is missing");
      }
      return new MapRemoveBuildingFloorRequest(this);
    }

    @Override
    public void reset() {
      this.buildingFloorId = null;
    }
  }

  private static final class MapRemoveBuildingFloorRequestAdapter implements Adapter<MapRemoveBuildingFloorRequest, Builder> {
    @Override
    public void write(Protocol protocol, MapRemoveBuildingFloorRequest struct) throws IOException {
      protocol.writeStructBegin("MapRemoveBuildingFloorRequest");
      protocol.writeFieldBegin("buildingFloorId", 1, TType.LIST);
      // The header gives the string element type and the count; an empty list writes count 0 and
      // no elements.
      protocol.writeListBegin(TType.STRING, struct.buildingFloorId.size());
      for (String _item : struct.buildingFloorId) {
        protocol.writeString(_item);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public MapRemoveBuildingFloorRequest read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    @Override
    public MapRemoveBuildingFloorRequest read(Protocol protocol, Builder builder) throws IOException {
      // Loops until the stop marker. A field 1 that is not a list, and any other field id, is
      // skipped; if no list field arrives, build() throws IllegalStateException.
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.LIST) {
              ListMetadata listMetadata = protocol.readListBegin();
              List<String> _list = new ArrayList<String>(listMetadata.size);
              // Reads exactly the header's count and keeps duplicates in order; for example, a
              // count of 2 with "f1" and "f1" gives a two-element list.
              for (int _i = 0; _i < listMetadata.size; _i++) {
                String _listElement = protocol.readString();
                _list.add(_listElement);
              }
              protocol.readListEnd();
              builder.buildingFloorId(_list);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }
  }
}
