/*
 * Immutable directory configuration that travels both as a Thrift struct through the nested
 * adapter and as an Android Parcelable. Five fields are required: title, placeholder,
 * enableRecents, thumbnailStyle and buttons. Their Builder setters reject null, and build() throws
 * while any of them is unset; pinnedItems, pinnedSectionTitle and the two line limits may stay
 * null. The adapter writes ids 2 through 10, leaves out optional fields that are null, and hands
 * list elements to DirectoryEntry.ADAPTER and DirectoryButton.ADAPTER. equals, hashCode and the
 * writer dereference the required fields directly, relying on the Builder's checks.
 */
package org.valrivik.plugin.directory.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.ThriftException;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.ListMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DirectoryConfig implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = DirectoryConfig.class.getClassLoader();

  public static final Parcelable.Creator<DirectoryConfig> CREATOR = new Parcelable.Creator<DirectoryConfig>() {
      @Override
      public DirectoryConfig createFromParcel(Parcel _in) {
          return new DirectoryConfig(_in);
      }

      @Override
      public DirectoryConfig[] newArray(int size) {
          return new DirectoryConfig[size];
      }
  };

  public final String title;

  public final String placeholder;

  public final Boolean enableRecents;

  public final DirectoryThumbnailStyle thumbnailStyle;

  /**
   * Optional: null means the field is absent and the writer skips it, while an empty list is still
   * written as a list of size zero.
   */
  public final List<DirectoryEntry> pinnedItems;

  public final String pinnedSectionTitle;

  /**
   * Optional, like maxLinesSubtitle; null means no value, and the field is then not written.
   */
  public final Integer maxLinesTitle;

  public final Integer maxLinesSubtitle;

  /**
   * Required, but may be empty; it is always written.
   */
  public final List<DirectoryButton> buttons;

  public static final Adapter<DirectoryConfig, Builder> ADAPTER = new DirectoryConfigAdapter();

  /**
   * Reads values in the order writeToParcel writes them. Unlike the Builder path, nothing here
   * checks the required fields or wraps the lists in unmodifiable views, and the list casts are
   * unchecked.
   */
  private DirectoryConfig(Parcel _in) {
      this.title = (String) _in.readValue(CLASS_LOADER);
      this.placeholder = (String) _in.readValue(CLASS_LOADER);
      this.enableRecents = (Boolean) _in.readValue(CLASS_LOADER);
      this.thumbnailStyle = (DirectoryThumbnailStyle) _in.readValue(CLASS_LOADER);
      this.pinnedItems = (List<DirectoryEntry>) _in.readValue(CLASS_LOADER);
      this.pinnedSectionTitle = (String) _in.readValue(CLASS_LOADER);
      this.maxLinesTitle = (Integer) _in.readValue(CLASS_LOADER);
      this.maxLinesSubtitle = (Integer) _in.readValue(CLASS_LOADER);
      this.buttons = (List<DirectoryButton>) _in.readValue(CLASS_LOADER);
  }

  private DirectoryConfig(Builder builder) {
    this.title = builder.title;
    this.placeholder = builder.placeholder;
    this.enableRecents = builder.enableRecents;
    this.thumbnailStyle = builder.thumbnailStyle;
    // The list is wrapped in an unmodifiable view, not copied, so later changes to the list passed
    // to the Builder still show through; null stays null because the field is optional.
    this.pinnedItems = builder.pinnedItems == null ? null : Collections.unmodifiableList(builder.pinnedItems);
    this.pinnedSectionTitle = builder.pinnedSectionTitle;
    this.maxLinesTitle = builder.maxLinesTitle;
    this.maxLinesSubtitle = builder.maxLinesSubtitle;
    // No null guard is needed here, since build() has already refused a null buttons list.
    this.buttons = Collections.unmodifiableList(builder.buttons);
  }

  /**
   * The field order here must match the Parcel constructor exactly, since values are read back by
   * position.
   */
  @Override
  public void writeToParcel(Parcel _out, int _flags) {
      _out.writeValue(this.title);
      _out.writeValue(this.placeholder);
      _out.writeValue(this.enableRecents);
      _out.writeValue(this.thumbnailStyle);
      _out.writeValue(this.pinnedItems);
      _out.writeValue(this.pinnedSectionTitle);
      _out.writeValue(this.maxLinesTitle);
      _out.writeValue(this.maxLinesSubtitle);
      _out.writeValue(this.buttons);
  }

  @Override
  public int describeContents() {
      return 0;
  }

  /**
   * Required fields are compared without null guards. An optional field matches when both sides
   * are null, or when this side is non-null and equals the other. So a null pinnedSectionTitle
   * against "Pinned" fails both branches and gives false.
   */
  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof DirectoryConfig)) return false;
    DirectoryConfig that = (DirectoryConfig) other;
    return (this.title == that.title || (this.title.equals(that.title)))
      && (this.placeholder == that.placeholder || (this.placeholder.equals(that.placeholder)))
      && (this.enableRecents == that.enableRecents || (this.enableRecents.equals(that.enableRecents)))
      && (this.thumbnailStyle == that.thumbnailStyle || (this.thumbnailStyle.equals(that.thumbnailStyle)))
      && (this.pinnedItems == that.pinnedItems || (this.pinnedItems != null && this.pinnedItems.equals(that.pinnedItems)))
      && (this.pinnedSectionTitle == that.pinnedSectionTitle || (this.pinnedSectionTitle != null && this.pinnedSectionTitle.equals(that.pinnedSectionTitle)))
      && (this.maxLinesTitle == that.maxLinesTitle || (this.maxLinesTitle != null && this.maxLinesTitle.equals(that.maxLinesTitle)))
      && (this.maxLinesSubtitle == that.maxLinesSubtitle || (this.maxLinesSubtitle != null && this.maxLinesSubtitle.equals(that.maxLinesSubtitle)))
      && (this.buttons == that.buttons || (this.buttons.equals(that.buttons)));
  }

  /**
   * XORs each field's hash into the running value, then multiplies by a constant, letting int
   * overflow wrap. A null optional field contributes 0, so a missing maxLinesTitle hashes the same
   * as an Integer 0.
   */
  @Override
  public int hashCode() {
    int hashCode = 16777619;
    hashCode ^= this.title.hashCode();
    hashCode *= -2128831035;
    hashCode ^= this.placeholder.hashCode();
    hashCode *= -2128831035;
    hashCode ^= this.enableRecents.hashCode();
    hashCode *= -2128831035;
    hashCode ^= this.thumbnailStyle.hashCode();
    hashCode *= -2128831035;
    hashCode ^= (this.pinnedItems == null ? 0 : this.pinnedItems.hashCode());
    hashCode *= -2128831035;
    hashCode ^= (this.pinnedSectionTitle == null ? 0 : this.pinnedSectionTitle.hashCode());
    hashCode *= -2128831035;
    hashCode ^= (this.maxLinesTitle == null ? 0 : this.maxLinesTitle.hashCode());
    hashCode *= -2128831035;
    hashCode ^= (this.maxLinesSubtitle == null ? 0 : this.maxLinesSubtitle.hashCode());
    hashCode *= -2128831035;
    hashCode ^= this.buttons.hashCode();
    hashCode *= -2128831035;
    return hashCode;
  }

  /**
   * Optional fields that are null print as the word null.
   */
  @Override
  public String toString() {
    return "DirectoryConfig{"
      + "title=" + this.title
      + ", placeholder=" + this.placeholder
      + ", enableRecents=" + this.enableRecents
      + ", thumbnailStyle=" + this.thumbnailStyle
      + ", pinnedItems=" + this.pinnedItems
      + ", pinnedSectionTitle=" + this.pinnedSectionTitle
      + ", maxLinesTitle=" + this.maxLinesTitle
      + ", maxLinesSubtitle=" + this.maxLinesSubtitle
      + ", buttons=" + this.buttons
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class DirectoryConfigAdapter implements Adapter<DirectoryConfig, Builder> {
    /**
     * Writes the required scalars first, then the optional fields only when set, then buttons,
     * then a stop marker.
     */
    @Override
    public void write(Protocol protocol, DirectoryConfig struct) throws IOException {
      protocol.writeStructBegin("DirectoryConfig");
      // Ids start at 2; this struct defines no field 1, and the reader skips one if it arrives.
      protocol.writeFieldBegin("title", 2, TType.STRING);
      protocol.writeString(struct.title);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("placeholder", 3, TType.STRING);
      protocol.writeString(struct.placeholder);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("enableRecents", 4, TType.BOOL);
      // Auto-unboxes the Boolean, which build() guaranteed is non-null.
      protocol.writeBool(struct.enableRecents);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("thumbnailStyle", 5, TType.I32);
      // The enum travels as its int value and is mapped back by findByValue when reading.
      protocol.writeI32(struct.thumbnailStyle.value);
      protocol.writeFieldEnd();
      // Optional fields are written only when set, so a reader sees them as absent rather than as
      // a default value.
      if (struct.pinnedItems != null) {
        protocol.writeFieldBegin("pinnedItems", 6, TType.LIST);
        protocol.writeListBegin(TType.STRUCT, struct.pinnedItems.size());
        for (DirectoryEntry _item : struct.pinnedItems) {
          DirectoryEntry.ADAPTER.write(protocol, _item);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      if (struct.pinnedSectionTitle != null) {
        protocol.writeFieldBegin("pinnedSectionTitle", 7, TType.STRING);
        protocol.writeString(struct.pinnedSectionTitle);
        protocol.writeFieldEnd();
      }
      if (struct.maxLinesTitle != null) {
        protocol.writeFieldBegin("maxLinesTitle", 8, TType.I32);
        // The unboxing is guarded by the null check just above.
        protocol.writeI32(struct.maxLinesTitle);
        protocol.writeFieldEnd();
      }
      if (struct.maxLinesSubtitle != null) {
        protocol.writeFieldBegin("maxLinesSubtitle", 9, TType.I32);
        protocol.writeI32(struct.maxLinesSubtitle);
        protocol.writeFieldEnd();
      }
      // Buttons are always written; an empty list becomes a list header with size 0 and no
      // elements.
      protocol.writeFieldBegin("buttons", 10, TType.LIST);
      protocol.writeListBegin(TType.STRUCT, struct.buttons.size());
      for (DirectoryButton _item : struct.buttons) {
        DirectoryButton.ADAPTER.write(protocol, _item);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    /**
     * Starts from an empty builder, so only fields present in the stream get set.
     */
    @Override
    public DirectoryConfig read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    /**
     * Loops over incoming fields until the STOP marker, dispatching on field id. Each setter
     * overwrites, so a repeated id keeps its last value, and values already on a supplied builder
     * survive unless the stream replaces them.
     */
    @Override
    public DirectoryConfig read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
            case 2:
                if (field.typeId == TType.STRING) {
                        String title = protocol.readString();
                        builder.title(title);
                } else {
                    ProtocolUtil.skip(protocol, field.typeId);
                }
                break;

            case 3:
                if (field.typeId == TType.STRING) {
                        String placeholder = protocol.readString();
                        builder.placeholder(placeholder);
                } else {
                    ProtocolUtil.skip(protocol, field.typeId);
                }
                break;

            case 4:
                if (field.typeId == TType.BOOL) {
                        Boolean enableRecents = protocol.readBool();
                        builder.enableRecents(enableRecents);
                } else {
                    ProtocolUtil.skip(protocol, field.typeId);
                }
                break;

            case 5:
                if (field.typeId == TType.I32) {
                        int thumbnailStyle = protocol.readI32();
                        DirectoryThumbnailStyle thumbnailStyleTypedef = DirectoryThumbnailStyle.findByValue(thumbnailStyle);
                        // Only an int that findByValue recognizes is accepted; an unknown value
                        // throws a PROTOCOL_ERROR ThriftException instead of being skipped, while
                        // a wrong wire type for this id is merely skipped.
                        if (thumbnailStyleTypedef == null) {
                          throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type DirectoryThumbnailStyle: " + thumbnailStyle);
                        }
                        builder.thumbnailStyle(thumbnailStyleTypedef);
                } else {
                    ProtocolUtil.skip(protocol, field.typeId);
                }
                break;

            case 6:
                if (field.typeId == TType.LIST) {
                        List<DirectoryEntry> pinnedItems;
                        ListMetadata _list = protocol.readListBegin();
                        // Presized to the declared element count; each element is read in order by
                        // the element adapter, and an exception from any element aborts the whole
                        // read.
                        pinnedItems = new ArrayList<>(_list.size);
                    for (int _i = 0; _i < _list.size; _i++) {
                      DirectoryEntry pinneditemsItem;
                        pinneditemsItem = DirectoryEntry.ADAPTER.read(protocol);
                        pinnedItems.add(pinneditemsItem);
                    }
                    protocol.readListEnd();
                        builder.pinnedItems(pinnedItems);
                } else {
                    ProtocolUtil.skip(protocol, field.typeId);
                }
                break;

            case 7:
                if (field.typeId == TType.STRING) {
                        String pinnedSectionTitle = protocol.readString();
                        builder.pinnedSectionTitle(pinnedSectionTitle);
                } else {
                    ProtocolUtil.skip(protocol, field.typeId);
                }
                break;

            case 8:
                if (field.typeId == TType.I32) {
                        // readI32 yields a primitive int that is boxed here; any value is
                        // accepted, including zero or negative, with no range check.
                        Integer maxLinesTitle = protocol.readI32();
                        builder.maxLinesTitle(maxLinesTitle);
                } else {
                    ProtocolUtil.skip(protocol, field.typeId);
                }
                break;

            case 9:
                if (field.typeId == TType.I32) {
                        Integer maxLinesSubtitle = protocol.readI32();
                        builder.maxLinesSubtitle(maxLinesSubtitle);
                } else {
                    ProtocolUtil.skip(protocol, field.typeId);
                }
                break;

            case 10:
                if (field.typeId == TType.LIST) {
                        List<DirectoryButton> buttons;
                        ListMetadata _list = protocol.readListBegin();
                        buttons = new ArrayList<>(_list.size);
                    for (int _i = 0; _i < _list.size; _i++) {
                      DirectoryButton buttonsItem;
                        // Each button is read with DirectoryButton's adapter, which itself
                        // requires title and url.
                        buttonsItem = DirectoryButton.ADAPTER.read(protocol);
                        buttons.add(buttonsItem);
                    }
                    protocol.readListEnd();
                        builder.buttons(buttons);
                } else {
                    ProtocolUtil.skip(protocol, field.typeId);
                }
                break;

            // Unknown ids, including 1 and anything above 10, are skipped instead of rejected.
            default:
                ProtocolUtil.skip(protocol, field.typeId);
                break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException if any required field never arrived and was not preset on the
      // builder.
      return builder.build();
  }
}

  public static final class Builder implements StructBuilder<DirectoryConfig> {
    private String title;

    private String placeholder;

    /**
     * Builder fields stay null until set, which is how build() detects a missing required field;
     * the boxed Boolean lets false be told apart from unset.
     */
    private Boolean enableRecents;

    private DirectoryThumbnailStyle thumbnailStyle;

    private List<DirectoryEntry> pinnedItems;

    private String pinnedSectionTitle;

    private Integer maxLinesTitle;

    private Integer maxLinesSubtitle;

    private List<DirectoryButton> buttons;

    public Builder() {
    }

    /**
     * Copies references, including the struct's unmodifiable list views; building from this
     * builder wraps those views again rather than copying their elements.
     */
    public Builder(DirectoryConfig struct) {
      this.title = struct.title;
      this.placeholder = struct.placeholder;
      this.enableRecents = struct.enableRecents;
      this.thumbnailStyle = struct.thumbnailStyle;
      this.pinnedItems = struct.pinnedItems;
      this.pinnedSectionTitle = struct.pinnedSectionTitle;
      this.maxLinesTitle = struct.maxLinesTitle;
      this.maxLinesSubtitle = struct.maxLinesSubtitle;
      this.buttons = struct.buttons;
    }

    /**
     * Required setters throw NullPointerException at once, so a null never reaches build().
     */
    public Builder title(String title) {
        if (title == null) {
            throw new NullPointerException("Required field 'title' cannot be null");
        }
        this.title = title;
        return this;
    }

    public Builder placeholder(String placeholder) {
        if (placeholder == null) {
            throw new NullPointerException("Required field 'placeholder' cannot be null");
        }
        this.placeholder = placeholder;
        return this;
    }

    public Builder enableRecents(Boolean enableRecents) {
        if (enableRecents == null) {
            throw new NullPointerException("Required field 'enableRecents' cannot be null");
        }
        this.enableRecents = enableRecents;
        return this;
    }

    public Builder thumbnailStyle(DirectoryThumbnailStyle thumbnailStyle) {
        if (thumbnailStyle == null) {
            throw new NullPointerException("Required field 'thumbnailStyle' cannot be null");
        }
        this.thumbnailStyle = thumbnailStyle;
        return this;
    }

    /**
     * Accepts null, which clears the optional field so the writer omits it.
     */
    public Builder pinnedItems(List<DirectoryEntry> pinnedItems) {
        this.pinnedItems = pinnedItems;
        return this;
    }

    public Builder pinnedSectionTitle(String pinnedSectionTitle) {
        this.pinnedSectionTitle = pinnedSectionTitle;
        return this;
    }

    public Builder maxLinesTitle(Integer maxLinesTitle) {
        this.maxLinesTitle = maxLinesTitle;
        return this;
    }

    public Builder maxLinesSubtitle(Integer maxLinesSubtitle) {
        this.maxLinesSubtitle = maxLinesSubtitle;
        return this;
    }

    /**
     * Null is rejected at once, but an empty list is accepted.
     */
    public Builder buttons(List<DirectoryButton> buttons) {
        if (buttons == null) {
            throw new NullPointerException("Required field 'buttons' cannot be null");
        }
        this.buttons = buttons;
        return this;
    }

    /**
     * Checks the required fields in declaration order, so the exception names the first missing
     * one; with only title set, for example, the message names placeholder.
     */
    public DirectoryConfig build() {
        if (title == null) {
          throw new IllegalStateException("Required field 'title' is missing");
        }
        if (placeholder == null) {
          throw new IllegalStateException("Required field 'placeholder' is missing");
        }
        if (enableRecents == null) {
          throw new IllegalStateException("Required field 'enableRecents' is missing");
        }
        if (thumbnailStyle == null) {
          throw new IllegalStateException("Required field 'thumbnailStyle' is missing");
        }
        if (buttons == null) {
          throw new IllegalStateException("Required field 'buttons' is missing");
        }
        return new DirectoryConfig(this);
      }

      /**
       * Clears every field, so build() fails until the required ones are set again.
       */
      @Override
      public void reset() {
        this.title = null;
        this.placeholder = null;
        this.enableRecents = null;
        this.thumbnailStyle = null;
        this.pinnedItems = null;
        this.pinnedSectionTitle = null;
        this.maxLinesTitle = null;
        this.maxLinesSubtitle = null;
        this.buttons = null;
      }
    }
}
