/*
 * Holds one immutable item of a dashboard widget and moves it between three forms: a Builder that
 * collects and checks values, a Thrift struct encoding handled by the nested adapter, and an
 * Android Parcel. The adapter's read loop feeds each decoded field into a Builder and then calls
 * build(), so the rule that title is non-null is enforced by both the title setter and build().
 * Every other field is a nullable boxed value where null means absent: the adapter leaves it out
 * on write, and the Parcel path stores it as a tagged value that reads back as null. On the wire,
 * fields are identified by their IDs, not by the order they are written in.
 */
package org.valrivik.plugin.dashboard.thrift;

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

/**
 * An item within a dashboard widget (eg. one meal in a food widget, one event in an
 * events widget, ...)
 */
public final class DashboardWidgetItem implements Struct, Parcelable {
  /**
   * Handed to Parcel.readValue so that the values in a parcel are resolved with this class's
   * loader when they are unpacked.
   */
  private static final ClassLoader CLASS_LOADER = DashboardWidgetItem.class.getClassLoader();

  /**
   * Android looks up this static CREATOR field to rebuild instances from a Parcel; it delegates to
   * the private Parcel constructor.
   */
  @SuppressWarnings("hiding")
  public static final Parcelable.Creator<DashboardWidgetItem> CREATOR = new Parcelable.Creator<DashboardWidgetItem>() {
    @Override
    public DashboardWidgetItem createFromParcel(Parcel in) {
      return new DashboardWidgetItem(in);
    }

    @Override
    public DashboardWidgetItem[] newArray(int size) {
      return new DashboardWidgetItem[size];
    }
  };

  /**
   * Shared codec without state, used by write() and by DashboardWidgetResponse when it encodes and
   * decodes its list of items.
   */
  public static final Adapter<DashboardWidgetItem, Builder> ADAPTER = new DashboardWidgetItemAdapter();

  /**
   * The main text displayed for that item
   */
  public final String title;

  /**
   * An optional secondary text for a given item, eg. a description or an address
   */
  public final String subtitle;

  /**
   * The optional (main) color of the widget for that particular item
   */
  public final Integer color;

  /**
   * An optional color to be used in dark mode
   */
  public final Integer darkModeColor;

  /**
   * An optional timestamp for this item, eg. the time of an event
   */
  public final Long timestamp;

  /**
   * An optional amount, eg. of money or calories
   */
  public final Double amount;

  /**
   * An optional URL triggered when the user taps on that item
   */
  public final String onTapUrl;

  /**
   * The id of the thumbnail to display for that item, if any
   */
  public final String thumbnailId;

  /**
   * Reads the eight values in exactly the order writeToParcel writes them. readValue carries no
   * field names, so reordering one method without the other shifts values into the wrong fields
   * and makes the casts fail.
   */
  private DashboardWidgetItem(Parcel in) {
    this.title = (String) in.readValue(CLASS_LOADER);
    this.subtitle = (String) in.readValue(CLASS_LOADER);
    this.color = (Integer) in.readValue(CLASS_LOADER);
    this.darkModeColor = (Integer) in.readValue(CLASS_LOADER);
    this.timestamp = (Long) in.readValue(CLASS_LOADER);
    this.amount = (Double) in.readValue(CLASS_LOADER);
    this.onTapUrl = (String) in.readValue(CLASS_LOADER);
    this.thumbnailId = (String) in.readValue(CLASS_LOADER);
  }

  /**
   * Copies the builder's values and is only reached through build(), which has already checked
   * that title is set; changes made to the builder afterwards do not reach this instance.
   */
  private DashboardWidgetItem(Builder builder) {
    this.title = builder.title;
    this.subtitle = builder.subtitle;
    this.color = builder.color;
    this.darkModeColor = builder.darkModeColor;
    this.timestamp = builder.timestamp;
    this.amount = builder.amount;
    this.onTapUrl = builder.onTapUrl;
    this.thumbnailId = builder.thumbnailId;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // writeValue stores a type tag with each value, which lets a null optional field come back as
    // null in the Parcel constructor.
    out.writeValue(this.title);
    out.writeValue(this.subtitle);
    out.writeValue(this.color);
    out.writeValue(this.darkModeColor);
    out.writeValue(this.timestamp);
    out.writeValue(this.amount);
    out.writeValue(this.onTapUrl);
    out.writeValue(this.thumbnailId);
  }

  @Override
  public int describeContents() {
    // No file descriptors or other special objects are written, so no content flags are reported.
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    // Identity shortcut. In the comparisons below, two nulls match through the == test, and
    // otherwise equals is called on this side's value: color 5 against color 5 compares two
    // Integer objects by value, while color null against 5 gives false.
    if (this == other) {
        return true;
    } else if (other == null) {
        return false;
    } else if (other instanceof DashboardWidgetItem) {
      DashboardWidgetItem that = (DashboardWidgetItem) other;
      // title is compared without a null guard because build() never lets it be null.
      return (this.title == that.title || this.title.equals(that.title))
          && (this.subtitle == that.subtitle || (this.subtitle != null && this.subtitle.equals(that.subtitle)))
          && (this.color == that.color || (this.color != null && this.color.equals(that.color)))
          && (this.darkModeColor == that.darkModeColor || (this.darkModeColor != null && this.darkModeColor.equals(that.darkModeColor)))
          && (this.timestamp == that.timestamp || (this.timestamp != null && this.timestamp.equals(that.timestamp)))
          && (this.amount == that.amount || (this.amount != null && this.amount.equals(that.amount)))
          && (this.onTapUrl == that.onTapUrl || (this.onTapUrl != null && this.onTapUrl.equals(that.onTapUrl)))
          && (this.thumbnailId == that.thumbnailId || (this.thumbnailId != null && this.thumbnailId.equals(that.thumbnailId)));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts from a fixed seed and, for each field in declaration order, XORs in that field's hash
    // (0 for null) and multiplies by a fixed constant, letting int overflow wrap. It mixes the
    // same fields that equals compares, so equal items hash alike.
    int hashCode = 16777619;
    hashCode ^= this.title.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.subtitle == null ? 0 : this.subtitle.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.color == null ? 0 : this.color.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.darkModeColor == null ? 0 : this.darkModeColor.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.timestamp == null ? 0 : this.timestamp.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.amount == null ? 0 : this.amount.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.onTapUrl == null ? 0 : this.onTapUrl.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.thumbnailId == null ? 0 : this.thumbnailId.hashCode());
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "DashboardWidgetItem{"
        + "title=" + title + ", "
        + "subtitle=" + subtitle + ", "
        + "color=" + color + ", "
        + "darkModeColor=" + darkModeColor + ", "
        + "timestamp=" + timestamp + ", "
        + "amount=" + amount + ", "
        + "onTapUrl=" + onTapUrl + ", "
        + "thumbnailId=" + thumbnailId
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    // Delegates to the shared adapter, so the Thrift encoding is defined in one place.
    ADAPTER.write(protocol, this);
  }

  /**
   * Reads and writes DashboardWidgetItem structs from and to a Thrift protocol.
   */
  private static final class DashboardWidgetItemAdapter implements Adapter<DashboardWidgetItem, Builder> {
    @Override
    public void write(Protocol protocol, DashboardWidgetItem struct) throws IOException {
      // title is written every time as field 1, while each optional field is sent only when it is
      // non-null. Fields go out in declaration order rather than ID order (1, 2, 6, 8, 7, 3, 4,
      // 5), which read() accepts because it dispatches on field ID.
      protocol.writeStructBegin("DashboardWidgetItem");
      protocol.writeFieldBegin("title", 1, TType.STRING);
      protocol.writeString(struct.title);
      protocol.writeFieldEnd();
      if (struct.subtitle != null) {
        protocol.writeFieldBegin("subtitle", 2, TType.STRING);
        protocol.writeString(struct.subtitle);
        protocol.writeFieldEnd();
      }
      if (struct.color != null) {
        protocol.writeFieldBegin("color", 6, TType.I32);
        protocol.writeI32(struct.color);
        protocol.writeFieldEnd();
      }
      if (struct.darkModeColor != null) {
        protocol.writeFieldBegin("darkModeColor", 8, TType.I32);
        protocol.writeI32(struct.darkModeColor);
        protocol.writeFieldEnd();
      }
      if (struct.timestamp != null) {
        protocol.writeFieldBegin("timestamp", 7, TType.I64);
        protocol.writeI64(struct.timestamp);
        protocol.writeFieldEnd();
      }
      if (struct.amount != null) {
        protocol.writeFieldBegin("amount", 3, TType.DOUBLE);
        protocol.writeDouble(struct.amount);
        protocol.writeFieldEnd();
      }
      if (struct.onTapUrl != null) {
        protocol.writeFieldBegin("onTapUrl", 4, TType.STRING);
        protocol.writeString(struct.onTapUrl);
        protocol.writeFieldEnd();
      }
      if (struct.thumbnailId != null) {
        protocol.writeFieldBegin("thumbnailId", 5, TType.STRING);
        protocol.writeString(struct.thumbnailId);
        protocol.writeFieldEnd();
      }
      // The stop marker ends the field list, and read() needs it to leave its loop.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public DashboardWidgetItem read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Reads fields until the STOP marker and dispatches on field ID. A field with an unknown ID,
      // or with a wire type other than the one expected, is skipped rather than treated as an
      // error: for example, ID 3 arriving as STRING is skipped and amount stays null. A repeated
      // ID overwrites the value stored earlier.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }

        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRING) {
              String title = protocol.readString();
              builder.title(title);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRING) {
              String subtitle = protocol.readString();
              builder.subtitle(subtitle);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.DOUBLE) {
              // The primitive double is autoboxed for the builder's Double setter; the int and
              // long cases below do the same.
              double amount = protocol.readDouble();
              builder.amount(amount);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 4:
            if (field.typeId == TType.STRING) {
              String onTapUrl = protocol.readString();
              builder.onTapUrl(onTapUrl);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 5:
            if (field.typeId == TType.STRING) {
              String thumbnailId = protocol.readString();
              builder.thumbnailId(thumbnailId);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 6:
            if (field.typeId == TType.I32) {
              int color = protocol.readI32();
              builder.color(color);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 7:
            if (field.typeId == TType.I64) {
              long timestamp = protocol.readI64();
              builder.timestamp(timestamp);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 8:
            if (field.typeId == TType.I32) {
              int darkModeColor = protocol.readI32();
              builder.darkModeColor(darkModeColor);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        // Called after every field, including skipped ones, to keep the protocol's framing
        // balanced.
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException when no usable title arrived, for example when field 1 was
      // absent or was sent with a non-string type.
      return builder.build();
    }

    @Override
    public DashboardWidgetItem read(Protocol protocol) throws IOException {
      // Uses a fresh Builder for each call, so no values from an earlier read carry over. The
      // two-argument read does not reset the builder it is given, so a caller reusing one must
      // call reset() first.
      return read(protocol, new Builder());
    }
  }

  /**
   * Builder class for DashboardWidgetItem. Required fields' setters must be
   * called before building.
   */
  public static final class Builder implements StructBuilder<DashboardWidgetItem> {
    private String title;

    private String subtitle;

    private Integer color;

    private Integer darkModeColor;

    private Long timestamp;

    private Double amount;

    private String onTapUrl;

    private String thumbnailId;

    public Builder() {
    }

    /**
     * Starts from an existing item's values, so a copy can be changed field by field and built
     * again without touching the original.
     */
    public Builder(DashboardWidgetItem struct) {
      this.title = struct.title;
      this.subtitle = struct.subtitle;
      this.color = struct.color;
      this.darkModeColor = struct.darkModeColor;
      this.timestamp = struct.timestamp;
      this.amount = struct.amount;
      this.onTapUrl = struct.onTapUrl;
      this.thumbnailId = struct.thumbnailId;
    }

    /**
     * Required field initializer.
     *
     * The main text displayed for that item
     */
    public Builder title(String title) {
      // Rejects null at once with a NullPointerException, so title can only be null in a builder
      // whose setter was never called or that was reset.
      this.title = Objects.requireNonNull(title, "Required field 'title' cannot be null");
      return this;
    }

    /**
     * An optional secondary text for a given item, eg. a description or an address
     */
    public Builder subtitle(String subtitle) {
      // The optional setters accept null, which marks the field absent and keeps it out of the
      // Thrift encoding.
      this.subtitle = subtitle;
      return this;
    }

    /**
     * The optional (main) color of the widget for that particular item
     */
    public Builder color(Integer color) {
      this.color = color;
      return this;
    }

    /**
     * An optional color to be used in dark mode
     */
    public Builder darkModeColor(Integer darkModeColor) {
      this.darkModeColor = darkModeColor;
      return this;
    }

    /**
     * An optional timestamp for this item, eg. the time of an event
     */
    public Builder timestamp(Long timestamp) {
      this.timestamp = timestamp;
      return this;
    }

    /**
     * An optional amount, eg. of money or calories
     */
    public Builder amount(Double amount) {
      this.amount = amount;
      return this;
    }

    /**
     * An optional URL triggered when the user taps on that item
     */
    public Builder onTapUrl(String onTapUrl) {
      this.onTapUrl = onTapUrl;
      return this;
    }

    /**
     * The id of the thumbnail to display for that item, if any
     */
    public Builder thumbnailId(String thumbnailId) {
      this.thumbnailId = thumbnailId;
      return this;
    }

    @Override
    public DashboardWidgetItem build() {
      // Second guard for title, covering a builder whose title setter was never called or that was
      // reset.
      if (title == null)
          throw new IllegalStateException("Required field 'title' is missing");
      return new DashboardWidgetItem(this);
    }

    @Override
    public void reset() {
      // Returns every value to null so the builder can be reused; build() then fails until title
      // is set again.
      this.title = null;
      this.subtitle = null;
      this.color = null;
      this.darkModeColor = null;
      this.timestamp = null;
      this.amount = null;
      this.onTapUrl = null;
      this.thumbnailId = null;
    }
  }
}
