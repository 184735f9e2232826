/*
 * Holds one node of a grade tree as an immutable value: a required title, an optional subtitle and
 * grade, nested children as an IsaGradesResponse2, and an override URL. Builder is the only public
 * way to create one, and it rejects a null title. The same value moves three ways: through the
 * Thrift protocol via the private adapter exposed as ADAPTER, through an Android Parcel via
 * CREATOR and writeToParcel, and back into a Builder via its copying constructor. The adapter
 * fills a Builder field by field and ends with build(), so every instance that passes through
 * build has a non-null title, which equals and hashCode rely on.
 */
package org.valrivik.plugin.isacademia.thrift;

import android.os.Parcel;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.Objects;

/** A generic representation of an exam / a course / a year / a semester in which a student got good/bad grades. */
public final class IsaGradeItem
    implements com.microsoft.thrifty.Struct, android.os.Parcelable {
  /**
   * Class loader handed to Parcel.readValue so that values written by writeToParcel, such as the
   * nested children struct, can be resolved back to their classes.
   */
  private static final ClassLoader CLASS_LOADER = IsaGradeItem.class.getClassLoader();

  public static final android.os.Parcelable.Creator<IsaGradeItem> CREATOR = new android.os.Parcelable.Creator<IsaGradeItem>() {
    @Override
    public IsaGradeItem createFromParcel(android.os.Parcel in) {
      return new IsaGradeItem(in);
    }

    @Override
    public IsaGradeItem[] newArray(int size) {
      return new IsaGradeItem[size];
    }
  };

  /**
   * Single adapter with no fields, shared by every instance; write(Protocol) delegates to it, and
   * readers call ADAPTER.read to get a built instance.
   */
  public static final Adapter<IsaGradeItem, Builder> ADAPTER = new IsaGradeItemAdapter();

  /** Title of the current "folder". Required. */
  public final String title;

  /** Subtitle with additional info about the current "folder". Optional. */
  public final String subtitle;

  /** Grade for "final" items (items without children). */
  public final String grade;

  /** Child items. */
  public final IsaGradesResponse2 children;

  /** If not null, URL to open when clicking on this item. */
  public final String overrideUrl;

  /**
   * Reads the five fields in exactly the order writeToParcel writes them; changing either order
   * without the other shifts every value into the wrong field. Unlike build(), this path does not
   * check that title is non-null.
   */
  private IsaGradeItem(Parcel in) {
              title = (String) in.readValue(CLASS_LOADER);
          subtitle = (String) in.readValue(CLASS_LOADER);
          grade = (String) in.readValue(CLASS_LOADER);
          children = (IsaGradesResponse2) in.readValue(CLASS_LOADER);
          overrideUrl = (String) in.readValue(CLASS_LOADER);
    }

  private IsaGradeItem(Builder builder) {
              this.title = builder.title;
          this.subtitle = builder.subtitle;
          this.grade = builder.grade;
          this.children = builder.children;
          this.overrideUrl = builder.overrideUrl;
    }

  /**
   * writeValue tags each value with its type, so a null optional field round-trips as null.
   */
  @Override
  public void writeToParcel(android.os.Parcel dest, int flags) {
    dest.writeValue(title);
    dest.writeValue(subtitle);
    dest.writeValue(grade);
    dest.writeValue(children);
    dest.writeValue(overrideUrl);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;

    if (o == null) return false;

      // Title is compared without a null check because build() guarantees it is set. Each optional
      // field counts as equal when both references are the same, including both null, or when
      // equals holds.
      if (o instanceof IsaGradeItem) {
          IsaGradeItem other = (IsaGradeItem) o;
              return (this.title == other.title || this.title.equals(other.title)) &&
              (this.subtitle == other.subtitle ||     (this.subtitle != null && this.subtitle.equals(other.subtitle))) &&
              (this.grade == other.grade ||     (this.grade != null && this.grade.equals(other.grade))) &&
              (this.children == other.children ||     (this.children != null && this.children.equals(other.children))) &&
              (this.overrideUrl == other.overrideUrl ||     (this.overrideUrl != null && this.overrideUrl.equals(other.overrideUrl)));
      }

    return false;
  }

  @Override
  public int hashCode() {
    // Mixes the fields in declaration order by xor then multiply, so position matters. A null
    // optional field xors in 0 but is still multiplied. For example, two items that differ only in
    // whether the same string sits in subtitle or in grade usually get different hashes.
    int hash = 0x01000193;
    hash ^= this.title.hashCode(); hash *= (int) 0x811c9dc5;
    hash ^= (subtitle == null) ? 0 : this.subtitle.hashCode(); hash *= (int) 0x811c9dc5;
    hash ^= (grade == null) ? 0 : this.grade.hashCode(); hash *= (int) 0x811c9dc5;
    hash ^= (children == null) ? 0 : this.children.hashCode(); hash *= (int) 0x811c9dc5;
    hash ^= (overrideUrl == null) ? 0 : this.overrideUrl.hashCode(); hash *= (int) 0x811c9dc5;
    return hash;
  }

  @Override
  public String toString() {
    return "IsaGradeItem{"
             + "title=" + this.title
             + ", subtitle=" + this.subtitle
             + ", grade=" + this.grade
             + ", children=" + this.children
             + ", overrideUrl=" + this.overrideUrl
             + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  /**
   * Mutable staging area for the five fields; it can be reused after reset(), and read(Protocol,
   * Builder) fills it one field at a time before calling build().
   */
  public static final class Builder implements StructBuilder<IsaGradeItem> {
    private String title;

    private String subtitle;

    private String grade;

    private IsaGradesResponse2 children;

    private String overrideUrl;

    public Builder() {
    }

    /**
     * Copies references, not contents, so the new builder shares the same children object with
     * struct.
     */
    public Builder(IsaGradeItem struct) {
                this.title = struct.title;
          this.subtitle = struct.subtitle;
          this.grade = struct.grade;
          this.children = struct.children;
          this.overrideUrl = struct.overrideUrl;
    }

    /**
     * Title of the current "folder". Required.
     *
     * @param title Title of the current "folder".
     * @return this builder instance, for chaining calls
     */
    public Builder title(String title) {
        // Rejects null at once with a NullPointerException, so build() can only see a null title
        // if title was never set or reset() cleared it.
        this.title = Objects.requireNonNull(title, "Required field 'title' cannot be null");
        return this;
    }

    /**
     * Subtitle with additional info about the current "folder". Optional.
     *
     * @param subtitle Subtitle with additional info about the current "folder". Optional.
     * @return this builder instance, for chaining calls
     */
    public Builder subtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    /**
     * Grade for "final" items (items without children).
     *
     * @param grade Grade for "final" items (items without children).
     * @return this builder instance, for chaining calls
     */
    public Builder grade(String grade) {
        this.grade = grade;
        return this;
    }

    /**
     * Child items.
     *
     * @param children Child items.
     * @return this builder instance, for chaining calls
     */
    public Builder children(IsaGradesResponse2 children) {
        this.children = children;
        return this;
    }

    /**
     * If not null, URL to open when clicking on this item.
     *
     * @param overrideUrl If not null, URL to open when clicking on this item.
     * @return this builder instance, for chaining calls
     */
    public Builder overrideUrl(String overrideUrl) {
        this.overrideUrl = overrideUrl;
        return this;
    }

    @Override
    public IsaGradeItem build() {
      // The only check at build time; every optional field may stay null.
      if (this.title == null) {
        throw new IllegalStateException("Required field 'title' is missing");
      }

      return new IsaGradeItem(this);
    }

    @Override
    public void reset() {
              this.title = null;
          this.subtitle = null;
          this.grade = null;
          this.children = null;
          this.overrideUrl = null;
    }
  }

  private static final class IsaGradeItemAdapter implements Adapter<IsaGradeItem, Builder> {
    @Override
    public void write(Protocol protocol, IsaGradeItem struct) throws IOException {
      protocol.writeStructBegin("IsaGradeItem");

                    // Title is always written as field 1. Each optional field is emitted only when
                    // non-null, so on reading an absent one keeps whatever the builder held, which
                    // is null for a fresh builder.
                    protocol.writeFieldBegin("title", 1, TType.STRING);
            protocol.writeString(struct.title);
            protocol.writeFieldEnd();
            
                    if (struct.subtitle != null) {
            protocol.writeFieldBegin("subtitle", 2, TType.STRING);
            protocol.writeString(struct.subtitle);
            protocol.writeFieldEnd();
            }
      
                    if (struct.grade != null) {
            protocol.writeFieldBegin("grade", 3, TType.STRING);
            protocol.writeString(struct.grade);
            protocol.writeFieldEnd();
            }
      
                    // Children are written as a nested struct by IsaGradesResponse2's own adapter,
                    // between this field's begin and end markers.
                    if (struct.children != null) {
            protocol.writeFieldBegin("children", 4, TType.STRUCT);
            IsaGradesResponse2.ADAPTER.write(protocol, struct.children);
            protocol.writeFieldEnd();
            }
      
                    if (struct.overrideUrl != null) {
            protocol.writeFieldBegin("overrideUrl", 5, TType.STRING);
            protocol.writeString(struct.overrideUrl);
            protocol.writeFieldEnd();
            }
      
      // The stop marker is what ends the reader's field loop; without it the reader would run on
      // past this struct.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    /**
     * Reads fields until STOP and dispatches on the field id. A field whose type does not match
     * the expected one, or whose id is unknown, is skipped rather than failing; for example, id 3
     * sent as I32 leaves grade unset. A repeated id overwrites the earlier value, and fields
     * absent from the stream keep the values already in the builder passed in.
     */
    @Override
    public IsaGradeItem read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();

      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }

        switch (field.fieldId) {
                            case 1:
            if (field.typeId == TType.STRING) {
                builder.title(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
            case 2:
            if (field.typeId == TType.STRING) {
                builder.subtitle(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
            case 3:
            if (field.typeId == TType.STRING) {
                builder.grade(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
            case 4:
            if (field.typeId == TType.STRUCT) {
                builder.children(IsaGradesResponse2.ADAPTER.read(protocol));
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
            case 5:
            if (field.typeId == TType.STRING) {
                builder.overrideUrl(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }

        // Runs after every field, whether it was read or skipped, so the protocol is positioned
        // for the next readFieldBegin.
        protocol.readFieldEnd();
      }

      protocol.readStructEnd();

      // Throws IllegalStateException if no string field 1 arrived and the builder had no title
      // beforehand.
      return builder.build();
    }

    @Override
    public IsaGradeItem read(Protocol protocol) throws IOException {
      // Starts from an empty builder, so only fields present in the stream are set.
      return read(protocol, new Builder());
    }
  }
}
