/*
 * Holds eight required double values that describe how a building map is placed, scaled, rotated
 * and zoomed, as an immutable Thrift struct. Values come in through the Builder, the nested
 * adapter reading from a Thrifty Protocol, or an Android Parcel, and leave through the adapter's
 * write or writeToParcel. The Builder setters reject null, and build refuses to finish until all
 * eight are set, so a struct made by build has no null field. The adapter pairs each field with a
 * fixed id from 1 to 8, and the Parcel path depends on a fixed field order instead.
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
import java.util.Objects;

public final class MapBuildingParameters implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = MapBuildingParameters.class.getClassLoader();

  public static final Creator<MapBuildingParameters> CREATOR = new Creator<MapBuildingParameters>() {
    @Override
    public MapBuildingParameters createFromParcel(Parcel source) {
      return new MapBuildingParameters(source);
    }

    @Override
    public MapBuildingParameters[] newArray(int size) {
      return new MapBuildingParameters[size];
    }
  };

  /**
   * The adapter has no fields, so this single instance is shared by write(Protocol) and by any
   * outside caller.
   */
  public static final Adapter<MapBuildingParameters, Builder> ADAPTER = new MapBuildingParametersAdapter();

  /**
   * Every field here is boxed but is non-null whenever the struct was made through build, since
   * build rejects any missing value.
   */
  public final Double translateX;

  public final Double translateY;

  public final Double svgScale;

  public final Double globalScale;

  public final Double rotationAngle;

  public final Double zoomLevel;

  public final Double mapTopLatitude;

  public final Double mapLeftLongitude;

  /**
   * No checks are needed here because build has already confirmed that all eight values are
   * present.
   */
  private MapBuildingParameters(Builder builder) {
    this.translateX = builder.translateX;
    this.translateY = builder.translateY;
    this.svgScale = builder.svgScale;
    this.globalScale = builder.globalScale;
    this.rotationAngle = builder.rotationAngle;
    this.zoomLevel = builder.zoomLevel;
    this.mapTopLatitude = builder.mapTopLatitude;
    this.mapLeftLongitude = builder.mapLeftLongitude;
  }

  /**
   * Constructor for Android Parcelable inflation
   */
  private MapBuildingParameters(Parcel in) {
    // The reads follow the same eight-field order that writeToParcel uses; swapping two lines in
    // either method would silently put, for example, the translateY value into translateX, because
    // Parcel entries carry no names.
    this.translateX = (Double) in.readValue(CLASS_LOADER);
    this.translateY = (Double) in.readValue(CLASS_LOADER);
    this.svgScale = (Double) in.readValue(CLASS_LOADER);
    this.globalScale = (Double) in.readValue(CLASS_LOADER);
    this.rotationAngle = (Double) in.readValue(CLASS_LOADER);
    this.zoomLevel = (Double) in.readValue(CLASS_LOADER);
    this.mapTopLatitude = (Double) in.readValue(CLASS_LOADER);
    this.mapLeftLongitude = (Double) in.readValue(CLASS_LOADER);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The write order here is the contract the Parcel constructor reads back, translateX first and
   * mapLeftLongitude last.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.translateX);
    dest.writeValue(this.translateY);
    dest.writeValue(this.svgScale);
    dest.writeValue(this.globalScale);
    dest.writeValue(this.rotationAngle);
    dest.writeValue(this.zoomLevel);
    dest.writeValue(this.mapTopLatitude);
    dest.writeValue(this.mapLeftLongitude);
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof MapBuildingParameters)) return false;

    MapBuildingParameters that = (MapBuildingParameters) other;
    // Each field is compared by reference first and then with Double.equals, which compares bit
    // patterns: two NaN values count as equal, while 0.0 and -0.0 do not.
    return (this.translateX == that.translateX || this.translateX.equals(that.translateX))
        && (this.translateY == that.translateY || this.translateY.equals(that.translateY))
        && (this.svgScale == that.svgScale || this.svgScale.equals(that.svgScale))
        && (this.globalScale == that.globalScale || this.globalScale.equals(that.globalScale))
        && (this.rotationAngle == that.rotationAngle || this.rotationAngle.equals(that.rotationAngle))
        && (this.zoomLevel == that.zoomLevel || this.zoomLevel.equals(that.zoomLevel))
        && (this.mapTopLatitude == that.mapTopLatitude || this.mapTopLatitude.equals(that.mapTopLatitude))
        && (this.mapLeftLongitude == that.mapLeftLongitude || this.mapLeftLongitude.equals(that.mapLeftLongitude));
  }

  @Override
  public int hashCode() {
    // Starts from a fixed seed and, for each of the eight fields in declaration order, XORs in
    // Double.hashCode and multiplies by a constant, letting int overflow wrap. Because
    // Double.hashCode is also built from the bit pattern, values that Double.equals treats as
    // equal always hash the same, which keeps hashCode consistent with equals. The order of steps
    // matters: the same two numbers placed in translateX and translateY the other way round
    // generally give a different hash.
    int hashCode = (int) 16777619;
    hashCode ^= this.translateX.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.translateY.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.svgScale.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.globalScale.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.rotationAngle.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.zoomLevel.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.mapTopLatitude.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.mapLeftLongitude.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "MapBuildingParameters{"
        + "translateX=" + translateX
        + ", translateY=" + translateY
        + ", svgScale=" + svgScale
        + ", globalScale=" + globalScale
        + ", rotationAngle=" + rotationAngle
        + ", zoomLevel=" + zoomLevel
        + ", mapTopLatitude=" + mapTopLatitude
        + ", mapLeftLongitude=" + mapLeftLongitude
        + '}';
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class MapBuildingParametersAdapter implements Adapter<MapBuildingParameters, Builder> {

    @Override
    public void write(Protocol protocol, MapBuildingParameters struct) throws IOException {
      // All eight fields are written on every call, each under its own id with type DOUBLE, and
      // each Double is unboxed for writeDouble.
      protocol.writeStructBegin("MapBuildingParameters");

      /* Write field 'translateX' */
      protocol.writeFieldBegin("translateX", 1, TType.DOUBLE);
      protocol.writeDouble(struct.translateX);
      protocol.writeFieldEnd();

      /* Write field 'translateY' */
      protocol.writeFieldBegin("translateY", 2, TType.DOUBLE);
      protocol.writeDouble(struct.translateY);
      protocol.writeFieldEnd();

      /* Write field 'svgScale' */
      protocol.writeFieldBegin("svgScale", 3, TType.DOUBLE);
      protocol.writeDouble(struct.svgScale);
      protocol.writeFieldEnd();

      /* Write field 'globalScale' */
      protocol.writeFieldBegin("globalScale", 4, TType.DOUBLE);
      protocol.writeDouble(struct.globalScale);
      protocol.writeFieldEnd();

      /* Write field 'rotationAngle' */
      protocol.writeFieldBegin("rotationAngle", 5, TType.DOUBLE);
      protocol.writeDouble(struct.rotationAngle);
      protocol.writeFieldEnd();

      /* Write field 'zoomLevel' */
      protocol.writeFieldBegin("zoomLevel", 6, TType.DOUBLE);
      protocol.writeDouble(struct.zoomLevel);
      protocol.writeFieldEnd();

      /* Write field 'mapTopLatitude' */
      protocol.writeFieldBegin("mapTopLatitude", 7, TType.DOUBLE);
      protocol.writeDouble(struct.mapTopLatitude);
      protocol.writeFieldEnd();

      /* Write field 'mapLeftLongitude' */
      protocol.writeFieldBegin("mapLeftLongitude", 8, TType.DOUBLE);
      protocol.writeDouble(struct.mapLeftLongitude);
      protocol.writeFieldEnd();

      // The stop marker ends the receiver's field loop; without it the reader would keep asking
      // for fields.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public MapBuildingParameters read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Fields may arrive in any order, so each one is routed by its id until the STOP marker
      // appears.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1: {
            // Each case checks the wire type before reading; a field with the right id but another
            // type is skipped, not converted. For example, svgScale sent as I32 is skipped,
            // svgScale stays unset, and build then throws IllegalStateException naming svgScale.
            if (field.typeId == TType.DOUBLE) {
              builder.translateX(protocol.readDouble());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
          } break;
          case 2: {
            if (field.typeId == TType.DOUBLE) {
              builder.translateY(protocol.readDouble());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
          } break;
          case 3: {
            if (field.typeId == TType.DOUBLE) {
              builder.svgScale(protocol.readDouble());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
          } break;
          case 4: {
            if (field.typeId == TType.DOUBLE) {
              builder.globalScale(protocol.readDouble());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
          } break;
          case 5: {
            if (field.typeId == TType.DOUBLE) {
              builder.rotationAngle(protocol.readDouble());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
          } break;
          case 6: {
            if (field.typeId == TType.DOUBLE) {
              builder.zoomLevel(protocol.readDouble());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
          } break;
          case 7: {
            if (field.typeId == TType.DOUBLE) {
              builder.mapTopLatitude(protocol.readDouble());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
          } break;
          case 8: {
            if (field.typeId == TType.DOUBLE) {
              builder.mapLeftLongitude(protocol.readDouble());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
          } break;
          // Ids outside 1 to 8 are skipped by their wire type, so extra fields in the input do not
          // stop decoding.
          default: {
            ProtocolUtil.skip(protocol, field.typeId);
          } break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // The builder passed in is not cleared first, so a field missing from the input keeps the
      // builder's earlier value; if an id appears twice, the later value replaces the earlier one.
      return builder.build();
    }

    @Override
    public MapBuildingParameters read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<MapBuildingParameters> {
    private Double translateX;

    private Double translateY;

    private Double svgScale;

    private Double globalScale;

    private Double rotationAngle;

    private Double zoomLevel;

    private Double mapTopLatitude;

    private Double mapLeftLongitude;

    public Builder() {
    }

    /**
     * Copies all eight values so a caller can change a few fields and build a new struct, leaving
     * the original untouched.
     */
    public Builder(MapBuildingParameters struct) {
      this.translateX = struct.translateX;
      this.translateY = struct.translateY;
      this.svgScale = struct.svgScale;
      this.globalScale = struct.globalScale;
      this.rotationAngle = struct.rotationAngle;
      this.zoomLevel = struct.zoomLevel;
      this.mapTopLatitude = struct.mapTopLatitude;
      this.mapLeftLongitude = struct.mapLeftLongitude;
    }

    /**
     * Each setter throws NullPointerException with the field's name on null input; values from
     * readDouble are autoboxed primitives and are never null.
     */
    public Builder translateX(Double translateX) {
      Objects.requireNonNull(translateX, "Required field 'translateX' cannot be null");
      this.translateX = translateX;
      return this;
    }

    public Builder translateY(Double translateY) {
      Objects.requireNonNull(translateY, "Required field 'translateY' cannot be null");
      this.translateY = translateY;
      return this;
    }

    public Builder svgScale(Double svgScale) {
      Objects.requireNonNull(svgScale, "Required field 'svgScale' cannot be null");
      this.svgScale = svgScale;
      return this;
    }

    public Builder globalScale(Double globalScale) {
      Objects.requireNonNull(globalScale, "Required field 'globalScale' cannot be null");
      this.globalScale = globalScale;
      return this;
    }

    public Builder rotationAngle(Double rotationAngle) {
      Objects.requireNonNull(rotationAngle, "Required field 'rotationAngle' cannot be null");
      this.rotationAngle = rotationAngle;
      return this;
    }

    public Builder zoomLevel(Double zoomLevel) {
      Objects.requireNonNull(zoomLevel, "Required field 'zoomLevel' cannot be null");
      this.zoomLevel = zoomLevel;
      return this;
    }

    public Builder mapTopLatitude(Double mapTopLatitude) {
      Objects.requireNonNull(mapTopLatitude, "Required field 'mapTopLatitude' cannot be null");
      this.mapTopLatitude = mapTopLatitude;
      return this;
    }

    public Builder mapLeftLongitude(Double mapLeftLongitude) {
      Objects.requireNonNull(mapLeftLongitude, "Required field 'mapLeftLongitude' cannot be null");
      this.mapLeftLongitude = mapLeftLongitude;
      return this;
    }

    @Override
    public MapBuildingParameters build() {
      // The checks run in field order and stop at the first gap, so a builder holding only
      // translateX and translateY fails with the message for svgScale, even if later fields are
      // missing too.
      if (translateX == null) {
        throw new IllegalStateException("Required field 'translateX' is missing");
      }
      if (translateY == null) {
        throw new IllegalStateException("Required field 'translateY' is missing");
      }
      if (svgScale == null) {
        throw new IllegalStateException("Required field 'svgScale' is missing");
      }
      if (globalScale == null) {
        throw new IllegalStateException("Required field 'globalScale' is missing");
      }
      if (rotationAngle == null) {
        throw new IllegalStateException("Required field 'rotationAngle' is missing");
      }
      if (zoomLevel == null) {
        throw new IllegalStateException("Required field 'zoomLevel' is missing");
      }
      if (mapTopLatitude == null) {
        throw new IllegalStateException("Required field 'mapTopLatitude' is missing");
      }
      if (mapLeftLongitude == null) {
        throw new IllegalStateException("Required field 'mapLeftLongitude' is missing");
      }
      return new MapBuildingParameters(this);
    }

    @Override
    public void reset() {
      this.translateX = null;
      this.translateY = null;
      this.svgScale = null;
      this.globalScale = null;
      this.rotationAngle = null;
      this.zoomLevel = null;
      this.mapTopLatitude = null;
      this.mapLeftLongitude = null;
    }
  }
}
