/*
 * Holds the three required settings for an event thumbnail (a style, a width value and a maximum
 * dimension) as an immutable value that can travel as a Thrift struct or as an Android Parcelable.
 * Outside the Parcel path, instances come from Builder, whose setters reject null and whose
 * build() refuses to finish while any field is unset. The Thrift reader fills a Builder field by
 * field and calls build() at the end, so a wire message missing any field fails there. The Parcel
 * path writes and reads the three fields in one fixed order without going through the Builder.
 */
package org.valrivik.plugin.events.thrift;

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

public final class EventThumbnailConfig2 implements Struct, Parcelable {
  /**
   * Passed to Parcel.readValue so the boxed values and the enum are resolved with this class's
   * loader.
   */
  private static final ClassLoader CLASS_LOADER = EventThumbnailConfig2.class.getClassLoader();

  public static final Parcelable.Creator<EventThumbnailConfig2> CREATOR = new Parcelable.Creator<EventThumbnailConfig2>() {
    @Override
    public EventThumbnailConfig2 createFromParcel(Parcel in) {
      return new EventThumbnailConfig2(in);
    }

    @Override
    public EventThumbnailConfig2[] newArray(int size) {
      return new EventThumbnailConfig2[size];
    }
  };

  /**
   * One stateless reader and writer shared by write() and by callers that decode a struct from a
   * Protocol.
   */
  public static final Adapter<EventThumbnailConfig2, Builder> ADAPTER = new EventThumbnailConfig2Adapter();

  public final EventThumbnailStyle thumbnailStyle;

  public final Double widthPercentage;

  public final Integer maxDimension;

  /**
   * Reads in exactly the order writeToParcel writes (style, width, max dimension); changing one
   * order without the other would mix up the fields.
   */
  private EventThumbnailConfig2(Parcel in) {
    this.thumbnailStyle = (EventThumbnailStyle) in.readValue(CLASS_LOADER);
    this.widthPercentage = (Double) in.readValue(CLASS_LOADER);
    this.maxDimension = (Integer) in.readValue(CLASS_LOADER);
  }

  private EventThumbnailConfig2(Builder builder) {
    this.thumbnailStyle = builder.thumbnailStyle;
    this.widthPercentage = builder.widthPercentage;
    this.maxDimension = builder.maxDimension;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(thumbnailStyle);
    dest.writeValue(widthPercentage);
    dest.writeValue(maxDimension);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof EventThumbnailConfig2)) return false;
    EventThumbnailConfig2 that = (EventThumbnailConfig2) o;
    // A field matches when both references are the same or equals agrees. Instances from build()
    // have no null fields, so equals is called on each field directly.
    return (this.thumbnailStyle == that.thumbnailStyle || this.thumbnailStyle.equals(that.thumbnailStyle))
         && (this.widthPercentage == that.widthPercentage || this.widthPercentage.equals(that.widthPercentage))
         && (this.maxDimension == that.maxDimension || this.maxDimension.equals(that.maxDimension));
  }

  @Override
  @SuppressWarnings("NonFinalFieldReferencedInHashCode")
  public int hashCode() {
    // Starts from a fixed seed, and for each field XORs in its hash and then multiplies by a fixed
    // odd constant, so both the values and their order affect the result; int overflow simply
    // wraps.
    int code = 16777619;
    code ^= this.thumbnailStyle.hashCode();
    code *= 0x811c9dc5;
    code ^= this.widthPercentage.hashCode();
    code *= 0x811c9dc5;
    code ^= this.maxDimension.hashCode();
    code *= 0x811c9dc5;
    return code;
  }

  @Override
  public String toString() {
    return "EventThumbnailConfig2{"
         + "thumbnailStyle=" + thumbnailStyle
         + ", widthPercentage=" + widthPercentage
         + ", maxDimension=" + maxDimension
         + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class EventThumbnailConfig2Adapter implements Adapter<EventThumbnailConfig2, Builder> {
    @Override
    public void write(Protocol protocol, EventThumbnailConfig2 struct) throws IOException {
      // Writes all three fields every time, with ids 1 to 3. The style is sent as its int value,
      // so CIRCLE_TOP goes out as 50. The stop marker tells the reader the struct has ended.
      protocol.writeStructBegin("EventThumbnailConfig2");
      protocol.writeFieldBegin("thumbnailStyle", 1, TType.I32);
      protocol.writeI32(struct.thumbnailStyle.value);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("widthPercentage", 2, TType.DOUBLE);
      protocol.writeDouble(struct.widthPercentage);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("maxDimension", 3, TType.I32);
      protocol.writeI32(struct.maxDimension);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public EventThumbnailConfig2 read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        // Each pass reads one field header and a STOP type ends the loop, so fields may arrive in
        // any order.
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.I32) {
              int enumValue = protocol.readI32();
              EventThumbnailStyle enumResult = EventThumbnailStyle.findByValue(enumValue);
              // A number with no matching style, such as 20, is rejected as a protocol error
              // instead of being left unset.
              if (enumResult == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type EventThumbnailStyle: " + enumValue);
              }
              builder.thumbnailStyle(enumResult);
            } else {
              // A known id with an unexpected wire type is skipped, which leaves that field unset
              // so build() fails later.
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.DOUBLE) {
              builder.widthPercentage(protocol.readDouble());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.I32) {
              builder.maxDimension(protocol.readI32());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            // Unknown field ids are skipped whole, so a message carrying extra fields can still be
            // read.
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException if any of the three fields never arrived.
      return builder.build();
    }

    @Override
    public EventThumbnailConfig2 read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<EventThumbnailConfig2> {
    private EventThumbnailStyle thumbnailStyle;

    private Double widthPercentage;

    private Integer maxDimension;

    public Builder() {
    }

    /**
     * Copies the struct's values so that a changed copy can be built without touching the
     * original.
     */
    public Builder(EventThumbnailConfig2 struct) {
      this.thumbnailStyle = struct.thumbnailStyle;
      this.widthPercentage = struct.widthPercentage;
      this.maxDimension = struct.maxDimension;
    }

    /**
     * Null is refused here with NullPointerException, separately from the missing-field check in
     * build().
     */
    public Builder thumbnailStyle(EventThumbnailStyle thumbnailStyle) {
      if (thumbnailStyle == null) {
        throw new NullPointerException("Required field 'thumbnailStyle' cannot be null");
      }
      this.thumbnailStyle = thumbnailStyle;
      return this;
    }

    public Builder widthPercentage(Double widthPercentage) {
      if (widthPercentage == null) {
        throw new NullPointerException("Required field 'widthPercentage' cannot be null");
      }
      this.widthPercentage = widthPercentage;
      return this;
    }

    public Builder maxDimension(Integer maxDimension) {
      if (maxDimension == null) {
        throw new NullPointerException("Required field 'maxDimension' cannot be null");
      }
      this.maxDimension = maxDimension;
      return this;
    }

    @Override
    public EventThumbnailConfig2 build() {
      // The checks run in field order, so when several fields are unset the message names the
      // first one.
      if (this.thumbnailStyle == null) {
        throw new IllegalStateException("Required field 'thumbnailStyle' is missing");
      }
      if (this.widthPercentage == null) {
        throw new IllegalStateException("Required field 'widthPercentage' is missing");
      }
      if (this.maxDimension == null) {
        throw new IllegalStateException("Required field 'maxDimension' is missing");
      }
      return new EventThumbnailConfig2(this);
    }

    @Override
    public void reset() {
      // Clears every field, after which build() fails until each one is set again.
      this.thumbnailStyle = null;
      this.widthPercentage = null;
      this.maxDimension = null;
    }
  }
}
