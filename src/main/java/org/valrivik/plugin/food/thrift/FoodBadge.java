/*
 * Holds the optional fields of a meal badge as an immutable value that travels two ways: through
 * an Android Parcel via CREATOR and writeToParcel, and through a Thrift protocol via the nested
 * adapter in ADAPTER. Instances are made only through Builder, either directly or by the adapter's
 * read, which fills a builder field by field from the protocol and then calls build. Every field
 * may be null. Null fields are left out of Thrift output and come back as null from a Parcel.
 * equals, hashCode and toString cover all eight fields.
 */
package org.valrivik.plugin.food.thrift;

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
 * A badge (thumbnail and text) shown for a meal.
 */
public final class FoodBadge implements Struct, Parcelable {
  /**
   * Class loader passed to every Parcel.readValue call; Android uses it to load the class of any
   * Parcelable or Serializable value it reads back.
   */
  private static final ClassLoader CLASS_LOADER = FoodBadge.class.getClassLoader();

  /**
   * Parcelable factory that Android uses to rebuild badges from a Parcel; it hands each Parcel to
   * the private Parcel constructor.
   */
  public static final Parcelable.Creator<FoodBadge> CREATOR = new Parcelable.Creator<FoodBadge>() {
    @Override
    public FoodBadge createFromParcel(Parcel in) {
      return new FoodBadge(in);
    }

    @Override
    public FoodBadge[] newArray(int size) {
      return new FoodBadge[size];
    }
  };

  /**
   * Single shared adapter used by write and by callers that read badges from a Thrift protocol;
   * the adapter has no fields, so sharing it keeps no state between calls.
   */
  public static final Adapter<FoodBadge, Builder> ADAPTER = new FoodBadgeAdapter();

  /**
   * Identifier of the badge's thumbnail.
   */
  public final String thumbnailId;

  /**
   * Badge text.
   */
  public final String text;

  /**
   * Whether to show the badge above the meal's picture.
   */
  public final Boolean showAboveMealPicture;

  /**
   * URL to visit if badge is tapped
   */
  public final String onTapUrl;

  /**
   * Thumbnail's pixel width
   */
  public final Integer thumbnailWidth;

  /**
   * Thumbnail's pixel height
   */
  public final Integer thumbnailHeight;

  /**
   * Food type used for sorting
   */
  public final FoodType sortingType;

  /**
   * Order used for sorting.
   */
  public final Double sortingOrder;

  /**
   * Reads the eight fields in exactly the order writeToParcel writes them. Parcel values carry no
   * names, so changing one order without the other would hand values to the wrong fields or fail
   * the casts.
   */
  private FoodBadge(Parcel in) {
    this.thumbnailId = (String) in.readValue(CLASS_LOADER);
    this.text = (String) in.readValue(CLASS_LOADER);
    this.showAboveMealPicture = (Boolean) in.readValue(CLASS_LOADER);
    this.onTapUrl = (String) in.readValue(CLASS_LOADER);
    this.thumbnailWidth = (Integer) in.readValue(CLASS_LOADER);
    this.thumbnailHeight = (Integer) in.readValue(CLASS_LOADER);
    this.sortingType = (FoodType) in.readValue(CLASS_LOADER);
    this.sortingOrder = (Double) in.readValue(CLASS_LOADER);
  }

  private FoodBadge(Builder builder) {
    this.thumbnailId = builder.thumbnailId;
    this.text = builder.text;
    this.showAboveMealPicture = builder.showAboveMealPicture;
    this.onTapUrl = builder.onTapUrl;
    this.thumbnailWidth = builder.thumbnailWidth;
    this.thumbnailHeight = builder.thumbnailHeight;
    this.sortingType = builder.sortingType;
    this.sortingOrder = builder.sortingOrder;
  }

  /**
   * writeValue records a type tag before each value, which lets a null field be written and read
   * back as null.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.thumbnailId);
    dest.writeValue(this.text);
    dest.writeValue(this.showAboveMealPicture);
    dest.writeValue(this.onTapUrl);
    dest.writeValue(this.thumbnailWidth);
    dest.writeValue(this.thumbnailHeight);
    dest.writeValue(this.sortingType);
    dest.writeValue(this.sortingOrder);
  }

  /**
   * Returns 0 because no field holds a file descriptor.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object obj) {
  	if (this == obj) return true;
  	if (obj == null) return false;
  	if (!(obj instanceof FoodBadge)) return false;
  	FoodBadge that = (FoodBadge) obj;
    // Two badges are equal when every field is either the same reference (including both null) or
    // equal by equals; a null on only one side makes them unequal.
    return (this.thumbnailId == that.thumbnailId || (this.thumbnailId != null && this.thumbnailId.equals(that.thumbnailId)))    &&
           (this.text == that.text || (this.text != null && this.text.equals(that.text)))    &&
           (this.showAboveMealPicture == that.showAboveMealPicture || (this.showAboveMealPicture != null && this.showAboveMealPicture.equals(that.showAboveMealPicture)))    &&
           (this.onTapUrl == that.onTapUrl || (this.onTapUrl != null && this.onTapUrl.equals(that.onTapUrl)))    &&
           (this.thumbnailWidth == that.thumbnailWidth || (this.thumbnailWidth != null && this.thumbnailWidth.equals(that.thumbnailWidth)))    &&
           (this.thumbnailHeight == that.thumbnailHeight || (this.thumbnailHeight != null && this.thumbnailHeight.equals(that.thumbnailHeight)))    &&
           (this.sortingType == that.sortingType || (this.sortingType != null && this.sortingType.equals(that.sortingType)))    &&
           (this.sortingOrder == that.sortingOrder || (this.sortingOrder != null && this.sortingOrder.equals(that.sortingOrder)));
  }

  @Override
  public int hashCode() {
    // Folds each field's hash into the running value by XOR and then multiplication, in
    // declaration order, with a null field contributing 0. int overflow simply wraps, and equal
    // badges still get equal hashes.
    int hashCode = 16777619;
    hashCode = (hashCode ^ (thumbnailId == null ? 0 : thumbnailId.hashCode())) * 0x811c9dc5;
    hashCode = (hashCode ^ (text == null ? 0 : text.hashCode())) * 0x811c9dc5;
    hashCode = (hashCode ^ (showAboveMealPicture == null ? 0 : showAboveMealPicture.hashCode())) * 0x811c9dc5;
    hashCode = (hashCode ^ (onTapUrl == null ? 0 : onTapUrl.hashCode())) * 0x811c9dc5;
    hashCode = (hashCode ^ (thumbnailWidth == null ? 0 : thumbnailWidth.hashCode())) * 0x811c9dc5;
    hashCode = (hashCode ^ (thumbnailHeight == null ? 0 : thumbnailHeight.hashCode())) * 0x811c9dc5;
    hashCode = (hashCode ^ (sortingType == null ? 0 : sortingType.hashCode())) * 0x811c9dc5;
    hashCode = (hashCode ^ (sortingOrder == null ? 0 : sortingOrder.hashCode())) * 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "FoodBadge{"
         + "thumbnailId=" + thumbnailId
         + ", text=" + text
         + ", showAboveMealPicture=" + showAboveMealPicture
         + ", onTapUrl=" + onTapUrl
         + ", thumbnailWidth=" + thumbnailWidth
         + ", thumbnailHeight=" + thumbnailHeight
         + ", sortingType=" + sortingType
         + ", sortingOrder=" + sortingOrder
         + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    // Goes through the shared adapter, so writing via the struct and via ADAPTER gives the same
    // output.
    ADAPTER.write(protocol, this);
  }

  /**
   * Converts between FoodBadge and a Thrift protocol stream using field ids 1 to 6, 8 and 9; no
   * field here uses id 7.
   */
  private static final class FoodBadgeAdapter implements Adapter<FoodBadge, Builder> {
    @Override
    public void write(Protocol protocol, FoodBadge struct) throws IOException {
      protocol.writeStructBegin("FoodBadge");
      // Each optional field is written only when set, so a reader sees the field as absent rather
      // than as a default value.
      if (struct.thumbnailId != null) {
        protocol.writeFieldBegin("thumbnailId", 1, TType.STRING);
        protocol.writeString(struct.thumbnailId);
        protocol.writeFieldEnd();
      }
      if (struct.text != null) {
        protocol.writeFieldBegin("text", 2, TType.STRING);
        protocol.writeString(struct.text);
        protocol.writeFieldEnd();
      }
      if (struct.showAboveMealPicture != null) {
        protocol.writeFieldBegin("showAboveMealPicture", 3, TType.BOOL);
        protocol.writeBool(struct.showAboveMealPicture);
        protocol.writeFieldEnd();
      }
      if (struct.onTapUrl != null) {
        protocol.writeFieldBegin("onTapUrl", 4, TType.STRING);
        protocol.writeString(struct.onTapUrl);
        protocol.writeFieldEnd();
      }
      if (struct.thumbnailWidth != null) {
        protocol.writeFieldBegin("thumbnailWidth", 5, TType.I32);
        protocol.writeI32(struct.thumbnailWidth);
        protocol.writeFieldEnd();
      }
      if (struct.thumbnailHeight != null) {
        protocol.writeFieldBegin("thumbnailHeight", 6, TType.I32);
        protocol.writeI32(struct.thumbnailHeight);
        protocol.writeFieldEnd();
      }
      if (struct.sortingType != null) {
        // sortingType is field 9 and is written before field 8. The reader switches on the id, so
        // it accepts the two fields in either order.
        protocol.writeFieldBegin("sortingType", 9, TType.STRUCT);
        // The nested value is written by FoodType's own adapter, between the field begin and end
        // markers.
        FoodType.ADAPTER.write(protocol, struct.sortingType);
        protocol.writeFieldEnd();
      }
      if (struct.sortingOrder != null) {
        protocol.writeFieldBegin("sortingOrder", 8, TType.DOUBLE);
        protocol.writeDouble(struct.sortingOrder);
        protocol.writeFieldEnd();
      }
      // The stop marker ends the field list; the read loop breaks when it meets it.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public FoodBadge read(Protocol protocol) throws IOException {
      // Starts from an empty builder, so any field absent from the stream stays null in the
      // result.
      return read(protocol, new Builder());
    }

    @Override
    public FoodBadge read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        // A STOP field marks the end of the struct and leaves the loop before readFieldEnd is
        // called.
        if (field.typeId == TType.STOP) { break; }
        switch (field.fieldId) {
          case 1: {
            // A known id with an unexpected wire type is skipped whole and leaves that builder
            // value unchanged. For example, a field 1 sent as I32 is discarded rather than read as
            // a string.
            if (field.typeId == TType.STRING) {
              String thumbnailId = protocol.readString();
              builder.thumbnailId(thumbnailId);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 2: {
            if (field.typeId == TType.STRING) {
              String text = protocol.readString();
              builder.text(text);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 3: {
            if (field.typeId == TType.BOOL) {
              Boolean showAboveMealPicture = protocol.readBool();
              builder.showAboveMealPicture(showAboveMealPicture);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 4: {
            if (field.typeId == TType.STRING) {
              String onTapUrl = protocol.readString();
              builder.onTapUrl(onTapUrl);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 5: {
            if (field.typeId == TType.I32) {
              Integer thumbnailWidth = protocol.readI32();
              builder.thumbnailWidth(thumbnailWidth);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 6: {
            if (field.typeId == TType.I32) {
              Integer thumbnailHeight = protocol.readI32();
              builder.thumbnailHeight(thumbnailHeight);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 9: {
            if (field.typeId == TType.STRUCT) {
              FoodType sortingType = FoodType.ADAPTER.read(protocol);
              builder.sortingType(sortingType);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 8: {
            if (field.typeId == TType.DOUBLE) {
              Double sortingOrder = protocol.readDouble();
              builder.sortingOrder(sortingOrder);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          // Unknown ids, including 7, are skipped, so data that carries extra fields can still be
          // read.
          default: {
            ProtocolUtil.skip(protocol, field.typeId);
            break;
          }
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // build here makes no checks, so a stream with no fields yields a badge whose fields are all
      // null.
      return builder.build();
    }
  }

  /**
   * Mutable collector for badge fields, filled by callers or by the adapter before build is
   * called; none of its setters rejects null.
   */
  public static final class Builder implements StructBuilder<FoodBadge> {
    private String thumbnailId;

    private String text;

    private Boolean showAboveMealPicture;

    private String onTapUrl;

    private Integer thumbnailWidth;

    private Integer thumbnailHeight;

    private FoodType sortingType;

    private Double sortingOrder;

    public Builder() {
    }

    /**
     * Copies the field references of an existing badge, so a changed copy can be built from it.
     */
    public Builder(FoodBadge struct) {
      this.thumbnailId = struct.thumbnailId;
      this.text = struct.text;
      this.showAboveMealPicture = struct.showAboveMealPicture;
      this.onTapUrl = struct.onTapUrl;
      this.thumbnailWidth = struct.thumbnailWidth;
      this.thumbnailHeight = struct.thumbnailHeight;
      this.sortingType = struct.sortingType;
      this.sortingOrder = struct.sortingOrder;
    }

    /**
     * Identifier of the badge's thumbnail.
     */
    public Builder thumbnailId(String thumbnailId) {
      this.thumbnailId = thumbnailId;
      return this;
    }

    /**
     * Badge text.
     */
    public Builder text(String text) {
      this.text = text;
      return this;
    }

    /**
     * Whether to show the badge above the meal's picture.
     */
    public Builder showAboveMealPicture(Boolean showAboveMealPicture) {
      this.showAboveMealPicture = showAboveMealPicture;
      return this;
    }

    /**
     * URL to visit if badge is tapped
     */
    public Builder onTapUrl(String onTapUrl) {
      this.onTapUrl = onTapUrl;
      return this;
    }

    /**
     * Thumbnail's pixel width
     */
    public Builder thumbnailWidth(Integer thumbnailWidth) {
      this.thumbnailWidth = thumbnailWidth;
      return this;
    }

    /**
     * Thumbnail's pixel height
     */
    public Builder thumbnailHeight(Integer thumbnailHeight) {
      this.thumbnailHeight = thumbnailHeight;
      return this;
    }

    /**
     * Food type used for sorting
     */
    public Builder sortingType(FoodType sortingType) {
      this.sortingType = sortingType;
      return this;
    }

    /**
     * Order used for sorting.
     */
    public Builder sortingOrder(Double sortingOrder) {
      this.sortingOrder = sortingOrder;
      return this;
    }

    @Override
    public FoodBadge build() {
      // Copies the current values into a new immutable badge; changing or reusing the builder
      // afterwards does not affect that badge.
      return new FoodBadge(this);
    }

    @Override
    public void reset() {
      // Clears every field back to null so the builder can be reused, for example with the
      // adapter's read(protocol, builder).
      this.thumbnailId = null;
      this.text = null;
      this.showAboveMealPicture = null;
      this.onTapUrl = null;
      this.thumbnailWidth = null;
      this.thumbnailHeight = null;
      this.sortingType = null;
      this.sortingOrder = null;
    }
  }
}
