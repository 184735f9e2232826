/*
 * Immutable latitude/longitude pair with both coordinates required, usable as a Thrift struct and
 * as an Android Parcelable. The Builder rejects null values and refuses to build until both are
 * set. The nested adapter writes the coordinates as double fields 1 and 2 and reads them back into
 * a Builder, skipping unknown or mistyped fields. Parcel reading follows writeToParcel's order:
 * latitude then longitude.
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
import java.util.Objects;

/** A geographic point. */
public final class TransportGeoPoint implements Struct, Parcelable {
  /**
   * Passed to Parcel.readValue when reading the boxed coordinates back.
   */
  private static final ClassLoader CLASS_LOADER = TransportGeoPoint.class.getClassLoader();

  public static final Creator<TransportGeoPoint> CREATOR = new Creator<TransportGeoPoint>() {
    @Override
    public TransportGeoPoint createFromParcel(Parcel in) {
      return new TransportGeoPoint(in);
    }

    @Override
    public TransportGeoPoint[] newArray(int size) {
      return new TransportGeoPoint[size];
    }
  };

  public static final Adapter<TransportGeoPoint, Builder> ADAPTER = new TransportGeoPointAdapter();

  /**
   * Boxed, but never null for instances built by the Builder; write, equals and hashCode use it
   * without a null check.
   */
  public final Double latitude;

  public final Double longitude;

  /**
   * Reads latitude then longitude, matching writeToParcel; since both are Double, swapping these
   * lines would silently exchange the coordinates instead of failing.
   */
  private TransportGeoPoint(Parcel in) {
    this.latitude = (Double) in.readValue(CLASS_LOADER);
    this.longitude = (Double) in.readValue(CLASS_LOADER);
  }

  private TransportGeoPoint(Builder builder) {
    this.latitude = builder.latitude;
    this.longitude = builder.longitude;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.latitude);
    dest.writeValue(this.longitude);
  }

  @Override
  public int describeContents() {
      // Zero flags: the struct holds no file descriptors or other special Parcel contents.
      return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }

    if (other == null) {
      return false;
    }

    if (!(other instanceof TransportGeoPoint)) {
      return false;
    }

    TransportGeoPoint o = (TransportGeoPoint) other;

    // Double.equals compares bit patterns, so two NaN coordinates count as equal while 0.0 and
    // -0.0 do not; the == check first catches the same boxed object.
    return (this.latitude == o.latitude || this.latitude.equals(o.latitude))
        && (this.longitude == o.longitude || this.longitude.equals(o.longitude));
  }

  @Override
  public int hashCode() {
    // XOR then multiply per field, so the points (1.0, 2.0) and (2.0, 1.0) hash differently in
    // general even though they share the same pair of field hashes.
    int hashCode = (int) 16777619;

    hashCode ^= this.latitude.hashCode();
    hashCode *= 0x811C9DC5;

    hashCode ^= this.longitude.hashCode();
    hashCode *= 0x811C9DC5;

    return hashCode;
  }

  @Override
  public String toString() {
    return "TransportGeoPoint{"
        + "latitude=" + this.latitude
        + ", longitude=" + this.longitude
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class TransportGeoPointAdapter implements Adapter<TransportGeoPoint, Builder> {
    @Override
    public void write(Protocol protocol, TransportGeoPoint struct) throws IOException {
      protocol.writeStructBegin("TransportGeoPoint");

      protocol.writeFieldBegin("latitude", 1, TType.DOUBLE);
      // Unboxes latitude; both coordinates are always written because neither is optional.
      protocol.writeDouble(struct.latitude);
      protocol.writeFieldEnd();

      protocol.writeFieldBegin("longitude", 2, TType.DOUBLE);
      protocol.writeDouble(struct.longitude);
      protocol.writeFieldEnd();

      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public TransportGeoPoint read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Loops until the stop marker, placing values by field id, so the fields may arrive in
      // either order.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            // A coordinate arriving with a non-double wire type is skipped, leaving it unset so
            // build() later fails.
            if (field.typeId == TType.DOUBLE) {
              builder.latitude(protocol.readDouble());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.DOUBLE) {
              builder.longitude(protocol.readDouble());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            // Unknown field ids are skipped so extra fields do not break decoding.
            ProtocolUtil.skip(protocol, field.typeId);
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException if either coordinate never arrived, for example a stream
      // holding only field 1.
      return builder.build();
    }

    @Override
    public TransportGeoPoint read(Protocol protocol) throws IOException {
      // Uses a fresh Builder; the two-argument form keeps values a passed-in Builder already
      // holds.
      return read(protocol, new Builder());
    }
  }

  /**
   * Accumulates coordinates before build(); reset() clears it for reuse.
   */
  public static final class Builder implements StructBuilder<TransportGeoPoint> {
    private Double latitude;

    private Double longitude;

    public Builder() {
    }

    /**
     * Starts from an existing point's values, for example to change just one coordinate.
     */
    public Builder(TransportGeoPoint struct) {
      this.latitude = struct.latitude;
      this.longitude = struct.longitude;
    }

    /** The latitude. */
    public Builder latitude(Double val) {
      // Null is rejected immediately, so an unset coordinate can only come from never calling this
      // method.
      Objects.requireNonNull(val, "Required field 'latitude' cannot be null");
      this.latitude = val;
      return this;
    }

    /** The longitude. */
    public Builder longitude(Double val) {
      Objects.requireNonNull(val, "Required field 'longitude' cannot be null");
      this.longitude = val;
      return this;
    }

    @Override
    public TransportGeoPoint build() {
      // Latitude is checked first, so when both are missing the message names latitude.
      if (this.latitude == null) {
        throw new IllegalStateException("Required field 'latitude' is missing");
      }
      if (this.longitude == null) {
        throw new IllegalStateException("Required field 'longitude' is missing");
      }
      return new TransportGeoPoint(this);
    }

    @Override
    public void reset() {
      // After clearing, build() fails until both coordinates are set again.
      this.latitude = null;
      this.longitude = null;
    }
  }
}
