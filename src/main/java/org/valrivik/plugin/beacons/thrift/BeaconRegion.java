/*
 * Describes a region through seven optional values: an identifier, a Bluetooth beacon UUID with
 * major and minor numbers, and a centre latitude, longitude and radius. None of them is required.
 * Values pass through a Builder into the immutable struct. The nested adapter encodes only
 * non-null values as Thrift fields and decodes them back by field id. The Parcel form writes all
 * seven values in a fixed order, nulls included, and the Parcel constructor reads them back in
 * that same order.
 */
package org.valrivik.plugin.beacons.thrift;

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
 * Represents a Beacon Region.
 */
@SuppressWarnings("all")
public final class BeaconRegion implements Struct, Parcelable {
  /**
   * Passed to each Parcel.readValue call so the values read back are resolved against this class's
   * loader.
   */
  private static final ClassLoader CLASS_LOADER = BeaconRegion.class.getClassLoader();

  /**
   * Region identifier.
   */
  public final String id;

  /**
   * UUID of a Bluetooth beacon.
   */
  public final String uuid;

  /**
   * Major identifier of a Bluetooth beacon.
   */
  public final Integer major;

  /**
   * Minor identifier of a Bluetooth beacon.
   */
  public final Integer minor;

  /**
   * Latitude of the center of the region.
   */
  public final Double centerLat;

  /**
   * Longitude of the center of the region.
   */
  public final Double centerLon;

  /**
   * Radius of the region around the center point.
   */
  public final Double radius;

  /**
   * Copies all seven values as they stand. build does no checks, so any mix of nulls is accepted.
   */
  private BeaconRegion(Builder builder) {
    this.id = builder.id;
    this.uuid = builder.uuid;
    this.major = builder.major;
    this.minor = builder.minor;
    this.centerLat = builder.centerLat;
    this.centerLon = builder.centerLon;
    this.radius = builder.radius;
  }

  @Override
  public void writeToParcel(android.os.Parcel out, int flags) {
    // These seven writes must stay in the order the Parcel constructor reads them. Swapping two
    // here alone would, for example, assign the uuid string to id, or fail a cast when a String
    // lands in an Integer field.
    out.writeValue(this.id);
    out.writeValue(this.uuid);
    out.writeValue(this.major);
    out.writeValue(this.minor);
    out.writeValue(this.centerLat);
    out.writeValue(this.centerLon);
    out.writeValue(this.radius);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<BeaconRegion> CREATOR = new Parcelable.Creator<BeaconRegion>() {
    @Override
    public BeaconRegion createFromParcel(android.os.Parcel source) {
      return new BeaconRegion(source);
    }

    @Override
    public BeaconRegion[] newArray(int size) {
      return new BeaconRegion[size];
    }
  };

  /**
   * Each readValue returns the next value in the order written. A null written by writeToParcel
   * comes back as null, so unset values survive the round trip.
   */
  private BeaconRegion(android.os.Parcel in) {
    this.id = (String) in.readValue(CLASS_LOADER);
    this.uuid = (String) in.readValue(CLASS_LOADER);
    this.major = (Integer) in.readValue(CLASS_LOADER);
    this.minor = (Integer) in.readValue(CLASS_LOADER);
    this.centerLat = (Double) in.readValue(CLASS_LOADER);
    this.centerLon = (Double) in.readValue(CLASS_LOADER);
    this.radius = (Double) in.readValue(CLASS_LOADER);
  }

  public static final Adapter<BeaconRegion, Builder> ADAPTER = new BeaconRegionAdapter();

  private static final class BeaconRegionAdapter implements Adapter<BeaconRegion, Builder> {
    @Override
    public void write(Protocol protocol, BeaconRegion struct) throws IOException {
      // Each value is written only when it is non-null, so an absent value is left out of the
      // message instead of being encoded as a default.
      protocol.writeStructBegin("BeaconRegion");
      if (struct.id != null) {
        // The identifier is written first but carries field id 9. The reader matches on the id, so
        // the write order does not have to follow the numbers. Ids 2 and 3 are not used by this
        // struct.
        protocol.writeFieldBegin("id", 9, TType.STRING);
        protocol.writeString(struct.id);
        protocol.writeFieldEnd();
      }
      if (struct.uuid != null) {
        protocol.writeFieldBegin("uuid", 1, TType.STRING);
        protocol.writeString(struct.uuid);
        protocol.writeFieldEnd();
      }
      if (struct.major != null) {
        protocol.writeFieldBegin("major", 4, TType.I32);
        // writeI32 unboxes major, and the null check above keeps this from throwing.
        protocol.writeI32(struct.major);
        protocol.writeFieldEnd();
      }
      if (struct.minor != null) {
        protocol.writeFieldBegin("minor", 5, TType.I32);
        protocol.writeI32(struct.minor);
        protocol.writeFieldEnd();
      }
      if (struct.centerLat != null) {
        protocol.writeFieldBegin("centerLat", 6, TType.DOUBLE);
        protocol.writeDouble(struct.centerLat);
        protocol.writeFieldEnd();
      }
      if (struct.centerLon != null) {
        protocol.writeFieldBegin("centerLon", 7, TType.DOUBLE);
        protocol.writeDouble(struct.centerLon);
        protocol.writeFieldEnd();
      }
      if (struct.radius != null) {
        protocol.writeFieldBegin("radius", 8, TType.DOUBLE);
        protocol.writeDouble(struct.radius);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public BeaconRegion read(Protocol protocol) throws IOException {
      // Starts with an empty Builder, so any value missing from the input stays null.
      return read(protocol, new Builder());
    }

    @Override
    public BeaconRegion read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        // Reads fields until the STOP marker, in whatever order they arrive.
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          // Each case checks the wire type as well as the id. For example, if field 4 arrives
          // tagged as STRING, it is skipped and major stays null instead of failing the read.
          case 9:
            if (field.typeId == TType.STRING) {
              builder.id(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 1:
            if (field.typeId == TType.STRING) {
              builder.uuid(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 4:
            if (field.typeId == TType.I32) {
              builder.major(protocol.readI32());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 5:
            if (field.typeId == TType.I32) {
              builder.minor(protocol.readI32());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 6:
            if (field.typeId == TType.DOUBLE) {
              builder.centerLat(protocol.readDouble());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 7:
            if (field.typeId == TType.DOUBLE) {
              builder.centerLon(protocol.readDouble());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 8:
            if (field.typeId == TType.DOUBLE) {
              builder.radius(protocol.readDouble());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          // Unknown ids, such as 2 or 3, are skipped by their type.
          default:
            ProtocolUtil.skip(protocol, field.typeId);
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // build does no validation, so decoding never fails for lack of a field.
      return builder.build();
    }
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof BeaconRegion)) return false;
    BeaconRegion o = (BeaconRegion) other;
    // Each term accepts two nulls or the same reference. Otherwise it calls equals only when this
    // side is non-null, so null against non-null is unequal. Double.equals compares bit patterns,
    // so 0.0 differs from -0.0 and NaN equals NaN.
    return (this.id == o.id || (this.id != null && this.id.equals(o.id)))
        && ((this.uuid == o.uuid || (this.uuid != null && this.uuid.equals(o.uuid)))
        && ((this.major == o.major || (this.major != null && this.major.equals(o.major)))
        && ((this.minor == o.minor || (this.minor != null && this.minor.equals(o.minor)))
        && ((this.centerLat == o.centerLat || (this.centerLat != null && this.centerLat.equals(o.centerLat)))
        && ((this.centerLon == o.centerLon || (this.centerLon != null && this.centerLon.equals(o.centerLon)))
        && ((this.radius == o.radius || (this.radius != null && this.radius.equals(o.radius)))))))));
  }

  @Override
  public int hashCode() {
    // For each value in declared order, XORs its hash into the running value, using 0 for null,
    // and then multiplies by the constant; int overflow wraps. Because every step both mixes and
    // multiplies, a value's position affects the result, and values equal under equals give equal
    // hashes.
    int hashCode = 16777619;
    hashCode ^= (this.id == null ? 0 : this.id.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.uuid == null ? 0 : this.uuid.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.major == null ? 0 : this.major.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.minor == null ? 0 : this.minor.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.centerLat == null ? 0 : this.centerLat.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.centerLon == null ? 0 : this.centerLon.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.radius == null ? 0 : this.radius.hashCode());
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    // A null value prints as "null", so unset values stay visible in the output.
    return "BeaconRegion{"
        + "id=" + id + ", "
        + "uuid=" + uuid + ", "
        + "major=" + major + ", "
        + "minor=" + minor + ", "
        + "centerLat=" + centerLat + ", "
        + "centerLon=" + centerLon + ", "
        + "radius=" + radius
        + "}";
  }

  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final class Builder implements StructBuilder<BeaconRegion> {
    private String id;

    private String uuid;

    private Integer major;

    private Integer minor;

    private Double centerLat;

    private Double centerLon;

    private Double radius;

    public Builder() {
    }

    /**
     * Copies the references. String, Integer and Double are immutable, so later builder changes do
     * not affect the source struct.
     */
    public Builder(BeaconRegion struct) {
      this.id = struct.id;
      this.uuid = struct.uuid;
      this.major = struct.major;
      this.minor = struct.minor;
      this.centerLat = struct.centerLat;
      this.centerLon = struct.centerLon;
      this.radius = struct.radius;
    }

    /**
     * Region identifier.
     */
    public Builder id(String id) {
      // Accepts null, which clears the identifier; the other setters behave the same way.
      this.id = id;
      return this;
    }

    /**
     * UUID of a Bluetooth beacon.
     */
    public Builder uuid(String uuid) {
      this.uuid = uuid;
      return this;
    }

    /**
     * Major identifier of a Bluetooth beacon.
     */
    public Builder major(Integer major) {
      this.major = major;
      return this;
    }

    /**
     * Minor identifier of a Bluetooth beacon.
     */
    public Builder minor(Integer minor) {
      this.minor = minor;
      return this;
    }

    /**
     * Latitude of the center of the region.
     */
    public Builder centerLat(Double centerLat) {
      this.centerLat = centerLat;
      return this;
    }

    /**
     * Longitude of the center of the region.
     */
    public Builder centerLon(Double centerLon) {
      this.centerLon = centerLon;
      return this;
    }

    /**
     * Radius of the region around the center point.
     */
    public Builder radius(Double radius) {
      this.radius = radius;
      return this;
    }

    @Override
    public BeaconRegion build() {
      // No value is checked, so a region with every value null can still be built.
      return new BeaconRegion(this);
    }

    @Override
    public void reset() {
      // Clears all seven values, so a reused builder starts empty just like a new one.
      this.id = null;
      this.uuid = null;
      this.major = null;
      this.minor = null;
      this.centerLat = null;
      this.centerLon = null;
      this.radius = null;
    }
  }
}
