/*
 * Holds display settings for an event child element: a required thumbnail style, two required line
 * limits and five optional sizing values. It moves them between Thrift protocols and Android
 * parcels. Outside parcels, instances come from Builder, whose build() rejects a missing required
 * field. The nested adapter writes fields to a Protocol and decodes them back into a Builder, and
 * CREATOR rebuilds an instance from a Parcel filled by writeToParcel. All fields are final, so a
 * change means new Builder(existing), a setter call and build().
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
import java.util.Objects;

public final class EventChildConfig2 implements Struct, Parcelable {
  /**
   * Passed to every readValue call so the Parcel can resolve the value types that writeValue
   * recorded.
   */
  private static final ClassLoader CLASS_LOADER = EventChildConfig2.class.getClassLoader();

  /**
   * Android uses this factory to rebuild instances; createFromParcel reads fields in the same
   * order writeToParcel wrote them.
   */
  public static final Creator<EventChildConfig2> CREATOR = new Creator<EventChildConfig2>() {
    @Override
    public EventChildConfig2 createFromParcel(Parcel parcel) {
      return new EventChildConfig2(parcel);
    }

    @Override
    public EventChildConfig2[] newArray(int size) {
      return new EventChildConfig2[size];
    }
  };

  /**
   * Shared adapter with no state of its own; write(Protocol) delegates to it, and it is also the
   * entry point for decoding.
   */
  public static final Adapter<EventChildConfig2, Builder> ADAPTER = new EventChildConfig2Adapter();

  /**
   * Required; travels on the wire as an i32 and is mapped back through
   * EventThumbnailStyle.findByValue.
   */
  public final EventThumbnailStyle thumbnailStyle;

  /**
   * Optional, like the next four fields; a null value means the field is left out when written to
   * a Protocol.
   */
  public final Integer minWidth;

  public final Integer maxWidth;

  public final Integer height;

  /**
   * Optional, written under field id 7 as a Thrift double.
   */
  public final Double heightWidthRatio;

  public final Boolean scaleThumbnailToFit;

  /**
   * Required, like maxLinesSubtitle; build() throws if either is unset.
   */
  public final Integer maxLinesTitle;

  public final Integer maxLinesSubtitle;

  /**
   * Values are read by position, so this sequence must match writeToParcel exactly. A new field
   * must go in at the same place in both, or later fields get the wrong value or a
   * ClassCastException.
   */
  private EventChildConfig2(Parcel in) {
    this.thumbnailStyle = (EventThumbnailStyle) in.readValue(CLASS_LOADER);
    this.minWidth = (Integer) in.readValue(CLASS_LOADER);
    this.maxWidth = (Integer) in.readValue(CLASS_LOADER);
    this.height = (Integer) in.readValue(CLASS_LOADER);
    this.heightWidthRatio = (Double) in.readValue(CLASS_LOADER);
    this.scaleThumbnailToFit = (Boolean) in.readValue(CLASS_LOADER);
    this.maxLinesTitle = (Integer) in.readValue(CLASS_LOADER);
    this.maxLinesSubtitle = (Integer) in.readValue(CLASS_LOADER);
  }

  /**
   * Takes the builder's values as references; build() has already checked the three required
   * fields.
   */
  private EventChildConfig2(Builder builder) {
    this.thumbnailStyle = builder.thumbnailStyle;
    this.minWidth = builder.minWidth;
    this.maxWidth = builder.maxWidth;
    this.height = builder.height;
    this.heightWidthRatio = builder.heightWidthRatio;
    this.scaleThumbnailToFit = builder.scaleThumbnailToFit;
    this.maxLinesTitle = builder.maxLinesTitle;
    this.maxLinesSubtitle = builder.maxLinesSubtitle;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeValue tags each value with its type, which lets null optional fields round-trip and
    // lets the reader cast back.
    dest.writeValue(thumbnailStyle);
    dest.writeValue(minWidth);
    dest.writeValue(maxWidth);
    dest.writeValue(height);
    dest.writeValue(heightWidthRatio);
    dest.writeValue(scaleThumbnailToFit);
    dest.writeValue(maxLinesTitle);
    dest.writeValue(maxLinesSubtitle);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof EventChildConfig2)) return false;
    EventChildConfig2 o = (EventChildConfig2) other;
    // Compares field by field. The == test first covers a shared instance or both sides null, and
    // optional fields add a null guard before calling equals.
    return (this.thumbnailStyle == o.thumbnailStyle || this.thumbnailStyle.equals(o.thumbnailStyle))
        && (this.minWidth == o.minWidth || (this.minWidth != null && this.minWidth.equals(o.minWidth)))
        && (this.maxWidth == o.maxWidth || (this.maxWidth != null && this.maxWidth.equals(o.maxWidth)))
        && (this.height == o.height || (this.height != null && this.height.equals(o.height)))
        && (this.heightWidthRatio == o.heightWidthRatio || (this.heightWidthRatio != null && this.heightWidthRatio.equals(o.heightWidthRatio)))
        && (this.scaleThumbnailToFit == o.scaleThumbnailToFit || (this.scaleThumbnailToFit != null && this.scaleThumbnailToFit.equals(o.scaleThumbnailToFit)))
        && (this.maxLinesTitle == o.maxLinesTitle || this.maxLinesTitle.equals(o.maxLinesTitle))
        && (this.maxLinesSubtitle == o.maxLinesSubtitle || this.maxLinesSubtitle.equals(o.maxLinesSubtitle));
  }

  @Override
  public int hashCode() {
    // Starts from a fixed seed. For each field in declaration order it XORs in that field's hash
    // and then multiplies by a fixed constant, so the position of each value affects the result; a
    // null optional field contributes 0. Int overflow simply wraps. Keep the field set in step
    // with equals.
    int h = 16777619;
    h ^= thumbnailStyle.hashCode();
    h *= 0x811c9dc5;
    h ^= (minWidth == null) ? 0 : minWidth.hashCode();
    h *= 0x811c9dc5;
    h ^= (maxWidth == null) ? 0 : maxWidth.hashCode();
    h *= 0x811c9dc5;
    h ^= (height == null) ? 0 : height.hashCode();
    h *= 0x811c9dc5;
    h ^= (heightWidthRatio == null) ? 0 : heightWidthRatio.hashCode();
    h *= 0x811c9dc5;
    h ^= (scaleThumbnailToFit == null) ? 0 : scaleThumbnailToFit.hashCode();
    h *= 0x811c9dc5;
    h ^= maxLinesTitle.hashCode();
    h *= 0x811c9dc5;
    h ^= maxLinesSubtitle.hashCode();
    h *= 0x811c9dc5;
    return h;
  }

  @Override
  public String toString() {
    return "EventChildConfig2{"
        + "thumbnailStyle=" + thumbnailStyle
        + ", minWidth=" + minWidth
        + ", maxWidth=" + maxWidth
        + ", height=" + height
        + ", heightWidthRatio=" + heightWidthRatio
        + ", scaleThumbnailToFit=" + scaleThumbnailToFit
        + ", maxLinesTitle=" + maxLinesTitle
        + ", maxLinesSubtitle=" + maxLinesSubtitle
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    // Delegating to the shared adapter makes Struct.write and ADAPTER.write produce identical
    // output.
    ADAPTER.write(protocol, this);
  }

  /**
   * Encodes values under Thrift field ids and decodes by looping until the STOP marker, so fields
   * may arrive in any order and unknown ids are passed over.
   */
  private static final class EventChildConfig2Adapter implements Adapter<EventChildConfig2, Builder> {
    @Override
    public void write(Protocol protocol, EventChildConfig2 struct) throws IOException {
      protocol.writeStructBegin("EventChildConfig2");
      // The style goes out first as its numeric value; the optional fields below are written only
      // when non-null.
      protocol.writeFieldBegin("thumbnailStyle", 1, TType.I32);
      protocol.writeI32(struct.thumbnailStyle.value);
      protocol.writeFieldEnd();
      if (struct.minWidth != null) {
        protocol.writeFieldBegin("minWidth", 2, TType.I32);
        protocol.writeI32(struct.minWidth);
        protocol.writeFieldEnd();
      }
      if (struct.maxWidth != null) {
        protocol.writeFieldBegin("maxWidth", 3, TType.I32);
        protocol.writeI32(struct.maxWidth);
        protocol.writeFieldEnd();
      }
      if (struct.height != null) {
        protocol.writeFieldBegin("height", 4, TType.I32);
        protocol.writeI32(struct.height);
        protocol.writeFieldEnd();
      }
      if (struct.heightWidthRatio != null) {
        // Ids 7 and 8 are written before 5 and 6; the reader dispatches on id, so this order has
        // no effect on decoding.
        protocol.writeFieldBegin("heightWidthRatio", 7, TType.DOUBLE);
        protocol.writeDouble(struct.heightWidthRatio);
        protocol.writeFieldEnd();
      }
      if (struct.scaleThumbnailToFit != null) {
        protocol.writeFieldBegin("scaleThumbnailToFit", 8, TType.BOOL);
        protocol.writeBool(struct.scaleThumbnailToFit);
        protocol.writeFieldEnd();
      }
      // The two line limits are written unconditionally, after the optional fields.
      protocol.writeFieldBegin("maxLinesTitle", 5, TType.I32);
      protocol.writeI32(struct.maxLinesTitle);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("maxLinesSubtitle", 6, TType.I32);
      protocol.writeI32(struct.maxLinesSubtitle);
      protocol.writeFieldEnd();
      // The STOP marker ends the struct; read() depends on it to leave its loop.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public EventChildConfig2 read(Protocol protocol) throws IOException {
      // Convenience overload that starts from an empty builder.
      return read(protocol, new Builder());
    }

    @Override
    public EventChildConfig2 read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            // A known id with an unexpected wire type is skipped rather than rejected, leaving the
            // builder's value as it was.
            if (field.typeId == TType.I32) {
              int temp = protocol.readI32();
              EventThumbnailStyle value = EventThumbnailStyle.findByValue(temp);
              // Unlike a type mismatch, an i32 that maps to no EventThumbnailStyle aborts the
              // whole read with a protocol error. For example, if findByValue(99) returns null,
              // the message ends with ": 99".
              if (value == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type EventThumbnailStyle: " + temp);
              }
              builder.thumbnailStyle(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.I32) {
              builder.minWidth(protocol.readI32());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.I32) {
              builder.maxWidth(protocol.readI32());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 4:
            if (field.typeId == TType.I32) {
              builder.height(protocol.readI32());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 7:
            if (field.typeId == TType.DOUBLE) {
              builder.heightWidthRatio(protocol.readDouble());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 8:
            if (field.typeId == TType.BOOL) {
              builder.scaleThumbnailToFit(protocol.readBool());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 5:
            if (field.typeId == TType.I32) {
              builder.maxLinesTitle(protocol.readI32());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 6:
            if (field.typeId == TType.I32) {
              builder.maxLinesSubtitle(protocol.readI32());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          // Unknown ids are skipped by their wire type, so the stream stays lined up on the next
          // field header.
          default:
            ProtocolUtil.skip(protocol, field.typeId);
        }
        // Closes each field read, whichever branch handled it.
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }
  }

  /**
   * Mutable staging area. Setters for required fields reject null at once, optional setters accept
   * null to clear a value, and build() checks that the required fields are set.
   */
  public static final class Builder implements StructBuilder<EventChildConfig2> {
    private EventThumbnailStyle thumbnailStyle;

    private Integer minWidth;

    private Integer maxWidth;

    private Integer height;

    private Double heightWidthRatio;

    private Boolean scaleThumbnailToFit;

    private Integer maxLinesTitle;

    private Integer maxLinesSubtitle;

    public Builder() {
    }

    /**
     * Starts from an existing instance for copy-and-modify; the values are copied as references.
     */
    public Builder(EventChildConfig2 struct) {
      this.thumbnailStyle = struct.thumbnailStyle;
      this.minWidth = struct.minWidth;
      this.maxWidth = struct.maxWidth;
      this.height = struct.height;
      this.heightWidthRatio = struct.heightWidthRatio;
      this.scaleThumbnailToFit = struct.scaleThumbnailToFit;
      this.maxLinesTitle = struct.maxLinesTitle;
      this.maxLinesSubtitle = struct.maxLinesSubtitle;
    }

    /**
     * Set the required value for {@code thumbnailStyle}.
     */
    public Builder thumbnailStyle(EventThumbnailStyle thumbnailStyle) {
      // Fails here with NullPointerException instead of later with IllegalStateException at
      // build().
      Objects.requireNonNull(thumbnailStyle, "Required field 'thumbnailStyle' cannot be null");
      this.thumbnailStyle = thumbnailStyle;
      return this;
    }

    /**
     * Set the optional value for {@code minWidth}.
     */
    public Builder minWidth(Integer minWidth) {
      this.minWidth = minWidth;
      return this;
    }

    /**
     * Set the optional value for {@code maxWidth}.
     */
    public Builder maxWidth(Integer maxWidth) {
      this.maxWidth = maxWidth;
      return this;
    }

    /**
     * Set the optional value for {@code height}.
     */
    public Builder height(Integer height) {
      this.height = height;
      return this;
    }

    /**
     * Set the optional value for {@code heightWidthRatio}.
     */
    public Builder heightWidthRatio(Double heightWidthRatio) {
      this.heightWidthRatio = heightWidthRatio;
      return this;
    }

    /**
     * Set the optional value for {@code scaleThumbnailToFit}.
     */
    public Builder scaleThumbnailToFit(Boolean scaleThumbnailToFit) {
      this.scaleThumbnailToFit = scaleThumbnailToFit;
      return this;
    }

    /**
     * Set the required value for {@code maxLinesTitle}.
     */
    public Builder maxLinesTitle(Integer maxLinesTitle) {
      Objects.requireNonNull(maxLinesTitle, "Required field 'maxLinesTitle' cannot be null");
      this.maxLinesTitle = maxLinesTitle;
      return this;
    }

    /**
     * Set the required value for {@code maxLinesSubtitle}.
     */
    public Builder maxLinesSubtitle(Integer maxLinesSubtitle) {
      Objects.requireNonNull(maxLinesSubtitle, "Required field 'maxLinesSubtitle' cannot be null");
      this.maxLinesSubtitle = maxLinesSubtitle;
      return this;
    }

    @Override
    public EventChildConfig2 build() {
      // Only these three fields are checked; optional ones may stay null.
      if (thumbnailStyle == null) {
        throw new IllegalStateException("Required field 'thumbnailStyle' is missing");
      }
      if (maxLinesTitle == null) {
        throw new IllegalStateException("Required field 'maxLinesTitle' is missing");
      }
      if (maxLinesSubtitle == null) {
        throw new IllegalStateException("Required field 'maxLinesSubtitle' is missing");
      }
      return new EventChildConfig2(this);
    }

    @Override
    public void reset() {
      // Clears every field so the builder can be reused, for example before passing it to
      // ADAPTER.read(protocol, builder).
      this.thumbnailStyle = null;
      this.minWidth = null;
      this.maxWidth = null;
      this.height = null;
      this.heightWidthRatio = null;
      this.scaleThumbnailToFit = null;
      this.maxLinesTitle = null;
      this.maxLinesSubtitle = null;
    }
  }
}
