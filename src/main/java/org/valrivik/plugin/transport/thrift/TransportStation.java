/*
 * Holds one station as an immutable record of an integer id, latitude, longitude and name, and
 * moves it between Android Parcels and Thrift protocols. Both constructors are private, so new
 * instances come only from the Builder or from a Parcel. The Builder refuses nulls when a field is
 * set, and it will not build until all four fields are present. The nested adapter writes the
 * fields as Thrift fields 1 to 4 and reads them back into a Builder, whose build() then checks
 * that none is missing. Both write() and the static ADAPTER use that one adapter, so every Thrift
 * path shares the same field ids and types.
 */
package org.valrivik.plugin.transport.thrift;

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

/**
 * A station.
 */
@SuppressWarnings("all")
public final class TransportStation implements Struct, Parcelable {
  /**
   * Stateless codec shared by write() here and by structs that embed stations, such as each list
   * element of a search response.
   */
  public static final Adapter<TransportStation, Builder> ADAPTER = new TransportStationAdapter();

  /**
   * Passed to Parcel.readValue so that boxed values are resolved with this class's loader.
   */
  private static final ClassLoader CLASS_LOADER = TransportStation.class.getClassLoader();

  /**
   * Lets Android rebuild a station through the private Parcel constructor; newArray only allocates
   * an empty array of the given size.
   */
  public static final Parcelable.Creator<TransportStation> CREATOR = new Parcelable.Creator<TransportStation>() {
     public TransportStation createFromParcel(Parcel _in) {
         return new TransportStation(_in);
     }
     public TransportStation[] newArray(int size) {
         return new TransportStation[size];
     }
  };

  /**
   * The id of the station.
   */
  public final Integer id;

  /**
   * The latitude of the station.
   */
  public final Integer latitude;

  /**
   * The longitude of the station.
   */
  public final Integer longitude;

  /**
   * The name of the station.
   */
  public final String name;

  /**
   * Reads id, latitude, longitude and name in exactly the order writeToParcel writes them, so
   * changing either order alone would put values into the wrong fields.
   */
  private TransportStation(Parcel _in) {
    this.id = (Integer) _in.readValue(CLASS_LOADER);
    this.latitude = (Integer) _in.readValue(CLASS_LOADER);
    this.longitude = (Integer) _in.readValue(CLASS_LOADER);
    this.name = (String) _in.readValue(CLASS_LOADER);
  }

  /**
   * build() has already checked that all four fields are non-null before this runs.
   */
  private TransportStation(Builder builder) {
    this.id = builder.id;
    this.latitude = builder.latitude;
    this.longitude = builder.longitude;
    this.name = builder.name;
  }

  @Override
  public void writeToParcel(Parcel _out, int flags) {
    _out.writeValue(this.id);
    _out.writeValue(this.latitude);
    _out.writeValue(this.longitude);
    _out.writeValue(this.name);
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }

    if (other == null) {
      return false;
    }

    if (!(other instanceof TransportStation)) {
      return false;
    }

    TransportStation that = (TransportStation) other;
    // Fields are compared pairwise in declaration order, and the == test short-circuits identical
    // references before equals() runs.
    return (this.id == that.id || this.id.equals(that.id))
        && (this.latitude == that.latitude || this.latitude.equals(that.latitude))
        && (this.longitude == that.longitude || this.longitude.equals(that.longitude))
        && (this.name == that.name || this.name.equals(that.name));
  }

  @Override
  public int hashCode() {
    // Starts from a seed, then for each field in turn XORs in its hash and multiplies by a
    // constant, so field order affects the result; overflow simply wraps in int arithmetic.
    int hashCode = 16777619;
    hashCode ^= this.id.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.latitude.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.longitude.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.name.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "TransportStation{"
        + "id=" + id
        + ", latitude=" + latitude
        + ", longitude=" + longitude
        + ", name=" + name
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    // Delegates to the shared adapter, so output is the same whether it goes through the struct or
    // through ADAPTER.
    ADAPTER.write(protocol, this);
  }

  @Override
  public int describeContents() {
      // No file descriptors are written, so no content flags are reported.
      return 0;
  }

  private static final class TransportStationAdapter implements Adapter<TransportStation, Builder> {
    @Override
    public void write(Protocol protocol, TransportStation struct) throws IOException {
      // All four fields are written unconditionally because each is required; writeI32 takes an
      // int, so the boxed fields are unboxed here and must be non-null.
      protocol.writeStructBegin("TransportStation");
      protocol.writeFieldBegin("id", 1, TType.I32);
      protocol.writeI32(struct.id);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("latitude", 2, TType.I32);
      protocol.writeI32(struct.latitude);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("longitude", 3, TType.I32);
      protocol.writeI32(struct.longitude);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("name", 4, TType.STRING);
      protocol.writeString(struct.name);
      protocol.writeFieldEnd();
      // The stop marker is what ends the reader's field loop.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public TransportStation read(Protocol protocol, Builder builder) throws IOException {
      // Fields may arrive in any order; each is dispatched on its id until the STOP marker ends
      // the loop.
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            // A known id with an unexpected wire type is skipped rather than read, leaving the
            // builder's value as it was; build() then fails if that left a required field unset.
            if (field.typeId == TType.I32) {
              builder.id(protocol.readI32());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.I32) {
              builder.latitude(protocol.readI32());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.I32) {
              builder.longitude(protocol.readI32());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 4:
            if (field.typeId == TType.STRING) {
              builder.name(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          // An unknown id, such as 5, is skipped so the stream stays aligned on the next field
          // header.
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // The passed builder is not reset first, so values it already held survive for any field the
      // stream omits, and a repeated field id overwrites the earlier value.
      return builder.build();
    }

    @Override
    public TransportStation read(Protocol protocol) throws IOException {
      // A fresh builder means only the stream's own fields count.
      return read(protocol, new Builder());
    }
  }

  /**
   * Mutable accumulator for the four fields; each setter returns this for chaining.
   */
  public static final class Builder implements StructBuilder<TransportStation> {
    private Integer id;

    private Integer latitude;

    private Integer longitude;

    private String name;

    public Builder() {
    }

    /**
     * Starts from an existing station's values, for example to change one field and build a new
     * instance.
     */
    public Builder(TransportStation struct) {
      this.id = struct.id;
      this.latitude = struct.latitude;
      this.longitude = struct.longitude;
      this.name = struct.name;
    }

    /**
     * The id of the station.
     */
    public Builder id(Integer id) {
      // A null is refused at once with NullPointerException; the only way back to an unset field
      // is reset().
      if (id == null) {
        throw new NullPointerException("Required field 'id' cannot be null");
      }
      this.id = id;
      return this;
    }

    /**
     * The latitude of the station.
     */
    public Builder latitude(Integer latitude) {
      if (latitude == null) {
        throw new NullPointerException("Required field 'latitude' cannot be null");
      }
      this.latitude = latitude;
      return this;
    }

    /**
     * The longitude of the station.
     */
    public Builder longitude(Integer longitude) {
      if (longitude == null) {
        throw new NullPointerException("Required field 'longitude' cannot be null");
      }
      this.longitude = longitude;
      return this;
    }

    /**
     * The name of the station.
     */
    public Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Required field 'name' cannot be null");
      }
      this.name = name;
      return this;
    }

    @Override
    public TransportStation build() {
      // Checks run in field order, so when several fields are unset the message names the first,
      // with id before latitude and so on.
      if (this.id == null) {
        throw new IllegalStateException("Required field 'id' is missing");
      }
      if (this.latitude == null) {
        throw new IllegalStateException("Required field 'latitude' is missing");
      }
      if (this.longitude == null) {
        throw new IllegalStateException("Required field 'longitude' is missing");
      }
      if (this.name == null) {
        throw new IllegalStateException("Required field 'name' is missing");
      }
      return new TransportStation(this);
    }

    @Override
    public void reset() {
      // Clears every field so the builder can be reused; build() then fails until all four are set
      // again.
      this.id = null;
      this.latitude = null;
      this.longitude = null;
      this.name = null;
    }
  }
}
