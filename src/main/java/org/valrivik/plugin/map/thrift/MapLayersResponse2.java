/*
 * Holds a map-layers reply: a required status code and layer list, plus optional default layers,
 * floor names keyed by floor level, a default floor, a default region and a search-bar flag.
 * Instances come from the nested Builder, from the Thrift adapter (which decodes fields into a
 * Builder and then calls build()), or from an Android Parcel through CREATOR. The adapter writes
 * the fields back out under field ids 1 to 7 and leaves out optional fields that are null. The
 * Parcel path writes all seven values in a fixed order and reads them back in that same order.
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
import com.microsoft.thrifty.protocol.MapMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.protocol.SetMetadata;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MapLayersResponse2 implements Struct, Parcelable {
  /**
   * Class loader handed to Parcel.readValue so that values of application classes stored in the
   * Parcel can be resolved when unparcelling.
   */
  private static final ClassLoader CLASS_LOADER = MapLayersResponse2.class.getClassLoader();

  /**
   * Shared codec instance; the adapter class has no fields, so one instance serves every caller.
   */
  public static final Adapter<MapLayersResponse2, Builder> ADAPTER = new MapLayersResponse2Adapter();

  /**
   * Android rebuilds instances through this creator; createFromParcel delegates to the Parcel
   * constructor.
   */
  public static final Parcelable.Creator<MapLayersResponse2> CREATOR = new Parcelable.Creator<MapLayersResponse2>() {
    @Override
    public MapLayersResponse2 createFromParcel(Parcel in) {
      return new MapLayersResponse2(in);
    }

    @Override
    public MapLayersResponse2[] newArray(int size) {
      return new MapLayersResponse2[size];
    }
  };

  /**
   * The status of the request
   */
  public final MapStatusCode statusCode;

  /**
   * A list of all available layers.
   */
  public final List<MapLayer2> layers;

  /**
   * Names of layers that should be enabled by default
   */
  public final Set<String> defaultLayers;

  /**
   * Names of the floors, by floor level
   */
  public final Map<Integer, String> floorNames;

  /**
   * The default floor level
   */
  public final Integer defaultFloor;

  /**
   * The default view coordinates
   */
  public final MapBBox defaultRegion;

  /**
   * Hide the search bar?
   */
  public final Boolean hideSearchBar;

  /**
   * Reads the seven values in exactly the order writeToParcel writes them; if either side's order
   * changes, a cast fails with ClassCastException or a value lands in the wrong field. The
   * collections read here are kept as the Parcel returns them and are not wrapped read-only,
   * unlike in the Builder path.
   */
  private MapLayersResponse2(Parcel in) {
    this.statusCode = (MapStatusCode) in.readValue(CLASS_LOADER);
    this.layers = (List<MapLayer2>) in.readValue(CLASS_LOADER);
    this.defaultLayers = (Set<String>) in.readValue(CLASS_LOADER);
    this.floorNames = (Map<Integer, String>) in.readValue(CLASS_LOADER);
    this.defaultFloor = (Integer) in.readValue(CLASS_LOADER);
    this.defaultRegion = (MapBBox) in.readValue(CLASS_LOADER);
    this.hideSearchBar = (Boolean) in.readValue(CLASS_LOADER);
  }

  /**
   * Called only from Builder.build(), which has already checked that statusCode and layers are
   * non-null, so unmodifiableList never receives null here.
   */
  private MapLayersResponse2(Builder builder) {
    this.statusCode = builder.statusCode;
    this.layers = Collections.unmodifiableList(builder.layers);
    // An unset optional collection stays null, so an absent field and an empty set or map remain
    // distinct. A present collection is wrapped as a read-only view over the builder's collection,
    // not a copy, so later changes to it through the caller's reference still show through.
    this.defaultLayers = builder.defaultLayers == null ? null : Collections.unmodifiableSet(builder.defaultLayers);
    this.floorNames = builder.floorNames == null ? null : Collections.unmodifiableMap(builder.floorNames);
    this.defaultFloor = builder.defaultFloor;
    this.defaultRegion = builder.defaultRegion;
    this.hideSearchBar = builder.hideSearchBar;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes every field, nulls included, in the order the Parcel constructor reads them; a new
   * field has to go at the same position in both methods.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.statusCode);
    dest.writeValue(this.layers);
    dest.writeValue(this.defaultLayers);
    dest.writeValue(this.floorNames);
    dest.writeValue(this.defaultFloor);
    dest.writeValue(this.defaultRegion);
    dest.writeValue(this.hideSearchBar);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof MapLayersResponse2)) return false;
    MapLayersResponse2 other = (MapLayersResponse2) o;
    // statusCode and layers are dereferenced without a null check because build() requires them.
    // Each optional field matches when both sides hold the same reference, including both null, or
    // when this side is non-null and equal to the other.
    return (this.statusCode == other.statusCode || this.statusCode.equals(other.statusCode))
        && (this.layers == other.layers || this.layers.equals(other.layers))
        && (this.defaultLayers == other.defaultLayers || (this.defaultLayers != null && this.defaultLayers.equals(other.defaultLayers)))
        && (this.floorNames == other.floorNames || (this.floorNames != null && this.floorNames.equals(other.floorNames)))
        && (this.defaultFloor == other.defaultFloor || (this.defaultFloor != null && this.defaultFloor.equals(other.defaultFloor)))
        && (this.defaultRegion == other.defaultRegion || (this.defaultRegion != null && this.defaultRegion.equals(other.defaultRegion)))
        && (this.hideSearchBar == other.hideSearchBar || (this.hideSearchBar != null && this.hideSearchBar.equals(other.hideSearchBar)));
  }

  @Override
  public int hashCode() {
    // Starts from a fixed seed, then for each field in declaration order xors in that field's hash
    // (0 for a null optional) and multiplies by a fixed odd constant, letting int overflow wrap.
    // Equal instances therefore always hash alike, and the result depends on which field holds
    // which value.
    int hashCode = (int) 16777619;
    hashCode ^= statusCode.hashCode();
    hashCode *= (int) 0x811c9dc5;
    hashCode ^= layers.hashCode();
    hashCode *= (int) 0x811c9dc5;
    hashCode ^= (defaultLayers == null) ? 0 : defaultLayers.hashCode();
    hashCode *= (int) 0x811c9dc5;
    hashCode ^= (floorNames == null) ? 0 : floorNames.hashCode();
    hashCode *= (int) 0x811c9dc5;
    hashCode ^= (defaultFloor == null) ? 0 : defaultFloor.hashCode();
    hashCode *= (int) 0x811c9dc5;
    hashCode ^= (defaultRegion == null) ? 0 : defaultRegion.hashCode();
    hashCode *= (int) 0x811c9dc5;
    hashCode ^= (hideSearchBar == null) ? 0 : hideSearchBar.hashCode();
    hashCode *= (int) 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "MapLayersResponse2{"
        + "statusCode=" + statusCode
        + ", layers=" + layers
        + ", defaultLayers=" + defaultLayers
        + ", floorNames=" + floorNames
        + ", defaultFloor=" + defaultFloor
        + ", defaultRegion=" + defaultRegion
        + ", hideSearchBar=" + hideSearchBar
        + "}";
  }

  /**
   * Delegates to ADAPTER, so Struct.write and ADAPTER.write produce identical output.
   */
  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  /**
   * Mutable accumulator for one struct. The fields start null, so build() must check the required
   * ones even though their setters already reject null.
   */
  public static final class Builder implements StructBuilder<MapLayersResponse2> {
    private MapStatusCode statusCode;

    private List<MapLayer2> layers;

    private Set<String> defaultLayers;

    private Map<Integer, String> floorNames;

    private Integer defaultFloor;

    private MapBBox defaultRegion;

    private Boolean hideSearchBar;

    public Builder() {
    }

    /**
     * Copies references only, so the builder starts from the struct's read-only collections.
     * Change a collection by passing a new one to its setter; adding to the copied one throws
     * UnsupportedOperationException.
     */
    public Builder(MapLayersResponse2 struct) {
      this.statusCode = struct.statusCode;
      this.layers = struct.layers;
      this.defaultLayers = struct.defaultLayers;
      this.floorNames = struct.floorNames;
      this.defaultFloor = struct.defaultFloor;
      this.defaultRegion = struct.defaultRegion;
      this.hideSearchBar = struct.hideSearchBar;
    }

    /**
     * The status of the request
     */
    public Builder statusCode(MapStatusCode statusCode) {
      // Rejects null at set time with NullPointerException, whereas build() reports a field that
      // was never set with IllegalStateException.
      if (statusCode == null) {
        throw new NullPointerException("Required field 'statusCode' cannot be null");
      }
      this.statusCode = statusCode;
      return this;
    }

    /**
     * A list of all available layers.
     */
    public Builder layers(List<MapLayer2> layers) {
      if (layers == null) {
        throw new NullPointerException("Required field 'layers' cannot be null");
      }
      this.layers = layers;
      return this;
    }

    /**
     * Names of layers that should be enabled by default
     */
    public Builder defaultLayers(Set<String> defaultLayers) {
      this.defaultLayers = defaultLayers;
      return this;
    }

    /**
     * Names of the floors, by floor level
     */
    public Builder floorNames(Map<Integer, String> floorNames) {
      this.floorNames = floorNames;
      return this;
    }

    /**
     * The default floor level
     */
    public Builder defaultFloor(Integer defaultFloor) {
      this.defaultFloor = defaultFloor;
      return this;
    }

    /**
     * The default view coordinates
     */
    public Builder defaultRegion(MapBBox defaultRegion) {
      this.defaultRegion = defaultRegion;
      return this;
    }

    /**
     * Hide the search bar?
     */
    public Builder hideSearchBar(Boolean hideSearchBar) {
      this.hideSearchBar = hideSearchBar;
      return this;
    }

    /**
     * Only statusCode and layers are enforced, and every other field may stay null. For example,
     * new Builder().statusCode(s).build() throws IllegalStateException because layers is missing.
     */
    @Override
    public MapLayersResponse2 build() {
      if (statusCode == null) {
        throw new IllegalStateException("Required field 'statusCode' is missing");
      }
      if (layers == null) {
        throw new IllegalStateException("Required field 'layers' is missing");
      }
      return new MapLayersResponse2(this);
    }

    /**
     * Clears every field so the builder can be refilled; build() then throws until both required
     * fields are set again.
     */
    @Override
    public void reset() {
      this.statusCode = null;
      this.layers = null;
      this.defaultLayers = null;
      this.floorNames = null;
      this.defaultFloor = null;
      this.defaultRegion = null;
      this.hideSearchBar = null;
    }
  }

  private static final class MapLayersResponse2Adapter implements Adapter<MapLayersResponse2, Builder> {
    @Override
    public void write(Protocol protocol, MapLayersResponse2 struct) throws IOException {
      protocol.writeStructBegin("MapLayersResponse2");
      // The enum is written as its int value, and read() reverses it with
      // MapStatusCode.findByValue.
      protocol.writeFieldBegin("statusCode", 1, TType.I32);
      protocol.writeI32(struct.statusCode.value);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("layers", 2, TType.LIST);
      // The list header carries the element type and count, then MapLayer2's adapter writes each
      // element; an empty list still writes a header with count 0.
      protocol.writeListBegin(TType.STRUCT, struct.layers.size());
      for (MapLayer2 _item : struct.layers) {
        MapLayer2.ADAPTER.write(protocol, _item);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      // Optional fields are written only when non-null, so a null field is absent from the output
      // and reads back as null.
      if (struct.defaultLayers != null) {
        protocol.writeFieldBegin("defaultLayers", 3, TType.SET);
        protocol.writeSetBegin(TType.STRING, struct.defaultLayers.size());
        for (String _item : struct.defaultLayers) {
          protocol.writeString(_item);
        }
        protocol.writeSetEnd();
        protocol.writeFieldEnd();
      }
      if (struct.floorNames != null) {
        protocol.writeFieldBegin("floorNames", 4, TType.MAP);
        protocol.writeMapBegin(TType.I32, TType.STRING, struct.floorNames.size());
        for (Map.Entry<Integer, String> _item : struct.floorNames.entrySet()) {
          protocol.writeI32(_item.getKey());
          protocol.writeString(_item.getValue());
        }
        protocol.writeMapEnd();
        protocol.writeFieldEnd();
      }
      if (struct.defaultFloor != null) {
        protocol.writeFieldBegin("defaultFloor", 5, TType.I32);
        protocol.writeI32(struct.defaultFloor);
        protocol.writeFieldEnd();
      }
      if (struct.defaultRegion != null) {
        protocol.writeFieldBegin("defaultRegion", 6, TType.STRUCT);
        MapBBox.ADAPTER.write(protocol, struct.defaultRegion);
        protocol.writeFieldEnd();
      }
      if (struct.hideSearchBar != null) {
        protocol.writeFieldBegin("hideSearchBar", 7, TType.BOOL);
        protocol.writeBool(struct.hideSearchBar);
        protocol.writeFieldEnd();
      }
      // The stop marker ends the struct, and the reader's loop exits only on it.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public MapLayersResponse2 read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    /**
     * Reads fields in any order until the stop marker and routes each one by field id into the
     * builder. Fields that do not appear keep whatever the passed builder already held, so a
     * reused builder should be reset first.
     */
    @Override
    public MapLayersResponse2 read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        // An unknown field id, or a known id with an unexpected type, is skipped with
        // ProtocolUtil.skip, so extra or mistyped fields do not stop decoding.
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.I32) {
              int statusCodeValue = protocol.readI32();
              // An int with no matching MapStatusCode fails the whole read with a PROTOCOL_ERROR
              // instead of leaving statusCode unset.
              MapStatusCode decodedstatusCode = MapStatusCode.findByValue(statusCodeValue);
              if (decodedstatusCode == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type MapStatusCode: " + statusCodeValue);
              }
              builder.statusCode(decodedstatusCode);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.LIST) {
              ListMetadata listMetadata = protocol.readListBegin();
              // Presizes the list from the header and reads exactly that many elements; a header
              // count of 3 runs the loop with _i = 0, 1 and 2.
              List<MapLayer2> _list = new ArrayList<MapLayer2>(listMetadata.size);
              for (int _i = 0; _i < listMetadata.size; _i++) {
                MapLayer2 _listElement = MapLayer2.ADAPTER.read(protocol);
                _list.add(_listElement);
              }
              protocol.readListEnd();
              builder.layers(_list);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.SET) {
              SetMetadata setMetadata = protocol.readSetBegin();
              // Duplicate names collapse in the HashSet, so a header count of 3 with one repeated
              // name yields a set of 2.
              Set<String> _set = new HashSet<String>(setMetadata.size);
              for (int _i = 0; _i < setMetadata.size; _i++) {
                String _setElement = protocol.readString();
                _set.add(_setElement);
              }
              protocol.readSetEnd();
              builder.defaultLayers(_set);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 4:
            if (field.typeId == TType.MAP) {
              MapMetadata mapMetadata = protocol.readMapBegin();
              // A repeated key overwrites the earlier entry: entries (1, "A") then (1, "B") leave
              // floor 1 mapped to "B".
              Map<Integer, String> _map = new HashMap<Integer, String>(mapMetadata.size);
              for (int _i = 0; _i < mapMetadata.size; _i++) {
                int _key = protocol.readI32();
                String _value = protocol.readString();
                _map.put(_key, _value);
              }
              protocol.readMapEnd();
              builder.floorNames(_map);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 5:
            if (field.typeId == TType.I32) {
              builder.defaultFloor(protocol.readI32());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 6:
            if (field.typeId == TType.STRUCT) {
              builder.defaultRegion(MapBBox.ADAPTER.read(protocol));
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 7:
            if (field.typeId == TType.BOOL) {
              builder.hideSearchBar(protocol.readBool());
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
      // Throws IllegalStateException if field 1 or field 2 never arrived with its expected type.
      return builder.build();
    }
  }
}
