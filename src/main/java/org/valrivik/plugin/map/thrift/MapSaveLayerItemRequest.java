/*
 * Carries a layer item to save plus an optional remove flag, converted to and from Android Parcels
 * and Thrifty protocols. The Builder refuses a missing item. The nested adapter writes field 1 as
 * a nested struct and writes field 2 only when it is set. Its reader passes decoded fields to a
 * Builder and ends with build, so the required-item check also covers parsed input.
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

public final class MapSaveLayerItemRequest implements Struct, Parcelable {
  /**
   * Lets readValue resolve the nested item through this class's loader.
   */
  private static final ClassLoader CLASS_LOADER = MapSaveLayerItemRequest.class.getClassLoader();

  public static final Parcelable.Creator<MapSaveLayerItemRequest> CREATOR = new Parcelable.Creator<MapSaveLayerItemRequest>() {
    @Override
    public MapSaveLayerItemRequest createFromParcel(Parcel in) {
      return new MapSaveLayerItemRequest(in);
    }

    @Override
    public MapSaveLayerItemRequest[] newArray(int size) {
      return new MapSaveLayerItemRequest[size];
    }
  };

  public static final Adapter<MapSaveLayerItemRequest, MapSaveLayerItemRequest.Builder> ADAPTER = new MapSaveLayerItemRequestAdapter();

  /**
   * Required: every instance made through the Builder has a non-null item.
   */
  public final MapItem mapItem;

  /**
   * Optional; null is left off the wire and reads back as null.
   */
  public final Boolean remove;

  /**
   * Must read in the same order writeToParcel writes: item first, then flag.
   */
  private MapSaveLayerItemRequest(Parcel in) {
    this.mapItem = (MapItem) in.readValue(CLASS_LOADER);
    this.remove = (Boolean) in.readValue(CLASS_LOADER);
  }

  private MapSaveLayerItemRequest(Builder builder) {
    this.mapItem = builder.mapItem;
    this.remove = builder.remove;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.mapItem);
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

    if (!(o instanceof MapSaveLayerItemRequest)) return false;

    MapSaveLayerItemRequest other = (MapSaveLayerItemRequest) o;
    // For remove, identity covers two nulls, and the null check guards equals otherwise. The item
    // is dereferenced directly because the Builder keeps it non-null.
    return (this.mapItem == other.mapItem || this.mapItem.equals(other.mapItem))
        && (this.remove == other.remove || this.remove != null && this.remove.equals(other.remove));
  }

  @Override
  public int hashCode() {
    // Starts at 16777619, then for each field XORs in its hash and multiplies by 0x811c9dc5. A
    // null remove adds 0, while TRUE and FALSE add 1231 and 1237.
    int hashCode = 16777619;
    hashCode ^= this.mapItem.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.remove == null) ? 0 : this.remove.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "MapSaveLayerItemRequest{"
        + "mapItem=" + mapItem + ", "
        + "remove=" + remove
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  /**
   * Structure builder for {@link MapSaveLayerItemRequest}.
   *
   * Required fields must be set before {@link #build} is called.
   */
  public static final class Builder implements StructBuilder<MapSaveLayerItemRequest> {
    private MapItem mapItem;

    private Boolean remove;

    public Builder() {

    }

    /**
     * Copies both fields so an altered request can be built from an existing one.
     */
    public Builder(MapSaveLayerItemRequest struct) {
      this.mapItem = struct.mapItem;
      this.remove = struct.remove;
    }

    /**
     * Throws NullPointerException at once; an item that was never set is caught later by build.
     */
    public Builder mapItem(MapItem mapItem) {
      if (mapItem == null) {
        throw new NullPointerException("Required field 'mapItem' cannot be null");
      }
      this.mapItem = mapItem;
      return this;
    }

    /**
     * Null is accepted and clears the optional flag.
     */
    public Builder remove(Boolean remove) {
      this.remove = remove;
      return this;
    }

    @Override
    public MapSaveLayerItemRequest build() {
      if (this.mapItem == null) {
        throw new IllegalStateException("Required field 'mapItem' is missing");
      }
      return new MapSaveLayerItemRequest(this);
    }

    @Override
    public void reset() {
      this.mapItem = null;
      this.remove = null;
    }
  }

  private static final class MapSaveLayerItemRequestAdapter implements Adapter<MapSaveLayerItemRequest, Builder> {
    @Override
    public void write(Protocol protocol, MapSaveLayerItemRequest struct) throws IOException {
      protocol.writeStructBegin("MapSaveLayerItemRequest");

      // Field 1 is always written, using the item's own adapter for the nested struct.
      protocol.writeFieldBegin("mapItem", 1, TType.STRUCT);
      MapItem.ADAPTER.write(protocol, struct.mapItem);
      protocol.writeFieldEnd();

      // A null flag is not written, so no field 2 appears for the reader.
      if (struct.remove != null) {
        protocol.writeFieldBegin("remove", 2, TType.BOOL);
        protocol.writeBool(struct.remove);
        protocol.writeFieldEnd();
      }

      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    /**
     * Fills the given builder, so values already set there remain when the input omits them. A
     * repeated field id replaces the earlier value.
     */
    @Override
    public MapSaveLayerItemRequest read(Protocol protocol, MapSaveLayerItemRequest.Builder builder) throws IOException {
      protocol.readStructBegin();

      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }

        // Unknown ids and mismatched wire types are skipped rather than failing the read.
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRUCT) {
              MapItem mapItem = MapItem.ADAPTER.read(protocol);
              builder.mapItem(mapItem);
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

      // Throws IllegalStateException if no usable item field arrived.
      return builder.build();
    }

    @Override
    public MapSaveLayerItemRequest read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }
}
