/*
 * Describes a group with three required values (name, subscribable, subscriptionLevel) and four
 * optional ones, and converts it to and from Thrift protocols and Android parcels. Builder
 * collects the values: its required setters reject null at once, and build() rejects any required
 * value never set. The adapter's read() feeds decoded fields into a Builder and finishes with
 * build(), so incomplete input fails with an exception. On the wire, optional fields go out only
 * when non-null, and the two enum fields travel as their int value, mapped back with findByValue.
 * The parcel form writes all seven fields, nulls included, in one fixed order.
 */
package org.valrivik.plugin.communication.thrift;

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

/**
 * This struct represents the meta-data of a group.
 */
@SuppressWarnings("all")
public final class CommGroupDetails implements Struct, Parcelable {
  /**
   * This one stateless adapter does all Thrift encoding and decoding for the struct, whether
   * through write(Protocol) or through direct use of ADAPTER.
   */
  public static final Adapter<CommGroupDetails, Builder> ADAPTER = new CommGroupDetailsAdapter();

  /**
   * The name of this group.
   */
  public final String name;

  /**
   * A short summary about this group.
   */
  public final String summary;

  /**
   * The preferred style used to display the group to the user.
   */
  public final CommThumbnailStyle thumbnailStyle;

  /**
   * A public identifier of the thumbnail which identifies the thumbnail.
   */
  public final String thumbnailId;

  /**
   * Whether subscriptions are available for this group.
   */
  public final Boolean subscribable;

  /**
   * The level of update reception the user is subscribed to.
   */
  public final CommSubscriptionLevel subscriptionLevel;

  /**
   * A short name for the group, such as an abbreviated name.
   */
  public final String shortName;

  /**
   * Copies references as they are, because build() has already checked the three required ones.
   */
  private CommGroupDetails(Builder builder) {
    this.name = builder.name;
    this.summary = builder.summary;
    this.thumbnailStyle = builder.thumbnailStyle;
    this.thumbnailId = builder.thumbnailId;
    this.subscribable = builder.subscribable;
    this.subscriptionLevel = builder.subscriptionLevel;
    this.shortName = builder.shortName;
  }

  public static final class Builder implements StructBuilder<CommGroupDetails> {
    private String name;

    private String summary;

    private CommThumbnailStyle thumbnailStyle;

    private String thumbnailId;

    private Boolean subscribable;

    private CommSubscriptionLevel subscriptionLevel;

    private String shortName;

    public Builder() {
    }

    /**
     * Starts a builder from an existing group, so for example one field can be changed and a new
     * instance built while the original stays as it is.
     */
    public Builder(CommGroupDetails struct) {
      this.name = struct.name;
      this.summary = struct.summary;
      this.thumbnailStyle = struct.thumbnailStyle;
      this.thumbnailId = struct.thumbnailId;
      this.subscribable = struct.subscribable;
      this.subscriptionLevel = struct.subscriptionLevel;
      this.shortName = struct.shortName;
    }

    /**
     * (Required)
     */
    public Builder name(String name) {
      // Each required setter throws NullPointerException on null. Optional setters such as summary
      // accept null, which clears that value.
      this.name = Objects.requireNonNull(name, "Required field 'name' cannot be null");
      return this;
    }

    public Builder summary(String summary) {
      this.summary = summary;
      return this;
    }

    public Builder thumbnailStyle(CommThumbnailStyle thumbnailStyle) {
      this.thumbnailStyle = thumbnailStyle;
      return this;
    }

    public Builder thumbnailId(String thumbnailId) {
      this.thumbnailId = thumbnailId;
      return this;
    }

    /**
     * (Required)
     */
    public Builder subscribable(Boolean subscribable) {
      this.subscribable = Objects.requireNonNull(subscribable, "Required field 'subscribable' cannot be null");
      return this;
    }

    /**
     * (Required)
     */
    public Builder subscriptionLevel(CommSubscriptionLevel subscriptionLevel) {
      this.subscriptionLevel = Objects.requireNonNull(subscriptionLevel, "Required field 'subscriptionLevel' cannot be null");
      return this;
    }

    public Builder shortName(String shortName) {
      this.shortName = shortName;
      return this;
    }

    @Override
    public CommGroupDetails build() {
      // The checks run in this order, so when several required values are missing the exception
      // names the first one, starting with name.
      if (this.name == null) {
        throw new IllegalStateException("Required field 'name' is missing");
      }
      if (this.subscribable == null) {
        throw new IllegalStateException("Required field 'subscribable' is missing");
      }
      if (this.subscriptionLevel == null) {
        throw new IllegalStateException("Required field 'subscriptionLevel' is missing");
      }
      return new CommGroupDetails(this);
    }

    /**
     * Clears every value, so calling build() right after this throws for name.
     */
    @Override
    public void reset() {
      this.name = null;
      this.summary = null;
      this.thumbnailStyle = null;
      this.thumbnailId = null;
      this.subscribable = null;
      this.subscriptionLevel = null;
      this.shortName = null;
    }
  }

  private static final class CommGroupDetailsAdapter implements Adapter<CommGroupDetails, Builder> {
    @Override
    public void write(Protocol protocol, CommGroupDetails struct) throws IOException {
      // Required fields are written without checks, and optional ones only when non-null. An
      // absent optional field therefore takes no space on the wire and reads back as null.
      protocol.writeStructBegin("CommGroupDetails");
      protocol.writeFieldBegin("name", 1, TType.STRING);
      protocol.writeString(struct.name);
      protocol.writeFieldEnd();
      if (struct.summary != null) {
        protocol.writeFieldBegin("summary", 2, TType.STRING);
        protocol.writeString(struct.summary);
        protocol.writeFieldEnd();
      }
      if (struct.thumbnailStyle != null) {
        // thumbnailStyle has id 7 but is written before id 3. The reader dispatches on id, so the
        // order of fields on the wire does not affect the result.
        protocol.writeFieldBegin("thumbnailStyle", 7, TType.I32);
        // The enum travels as its value field, and read() turns that int back into a constant with
        // CommThumbnailStyle.findByValue.
        protocol.writeI32(struct.thumbnailStyle.value);
        protocol.writeFieldEnd();
      }
      if (struct.thumbnailId != null) {
        protocol.writeFieldBegin("thumbnailId", 3, TType.STRING);
        protocol.writeString(struct.thumbnailId);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldBegin("subscribable", 4, TType.BOOL);
      // The boxed Boolean is unboxed for writeBool, and the value is set on every struct made by
      // build().
      protocol.writeBool(struct.subscribable);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("subscriptionLevel", 5, TType.I32);
      protocol.writeI32(struct.subscriptionLevel.value);
      protocol.writeFieldEnd();
      if (struct.shortName != null) {
        protocol.writeFieldBegin("shortName", 6, TType.STRING);
        protocol.writeString(struct.shortName);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public CommGroupDetails read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Each pass reads one field header and handles it by id, until a STOP header ends the
      // struct.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRING) {
              // If the same id appears twice, the later value overwrites the earlier one in the
              // builder.
              builder.name(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;

          case 2:
            if (field.typeId == TType.STRING) {
              builder.summary(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;

          case 7:
            if (field.typeId == TType.I32) {
              int value = protocol.readI32();
              // When findByValue yields null for the received int, reading stops with a
              // PROTOCOL_ERROR ThriftException instead of leaving the field unset.
              CommThumbnailStyle enumValue = CommThumbnailStyle.findByValue(value);
              if (enumValue != null) {
                builder.thumbnailStyle(enumValue);
              } else {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type CommThumbnailStyle: " + value);
              }
            } else {
              // A known id with an unexpected wire type is skipped like an unknown one. For a
              // required field this means build() then throws.
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;

          case 3:
            if (field.typeId == TType.STRING) {
              builder.thumbnailId(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;

          case 4:
            if (field.typeId == TType.BOOL) {
              builder.subscribable(protocol.readBool());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;

          case 5:
            if (field.typeId == TType.I32) {
              int value = protocol.readI32();
              // The same rule applies here as for thumbnailStyle, but subscriptionLevel is
              // required, so a valid value must arrive for build() to succeed.
              CommSubscriptionLevel enumValue = CommSubscriptionLevel.findByValue(value);
              if (enumValue != null) {
                builder.subscriptionLevel(enumValue);
              } else {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type CommSubscriptionLevel: " + value);
              }
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;

          case 6:
            if (field.typeId == TType.STRING) {
              builder.shortName(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;

          // Unknown ids are skipped over using their wire type, so input carrying fields not
          // listed here still decodes.
          default:
            ProtocolUtil.skip(protocol, field.typeId);
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException if name, subscribable or subscriptionLevel never arrived. For
      // example, input holding only fields 1 and 2 fails on subscribable.
      return builder.build();
    }

    @Override
    public CommGroupDetails read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    // The seven values are written in a fixed order that the Parcel constructor mirrors one for
    // one; a change to one side must be made on the other as well.
    dest.writeValue(this.name);
    dest.writeValue(this.summary);
    dest.writeValue(this.thumbnailStyle);
    dest.writeValue(this.thumbnailId);
    dest.writeValue(this.subscribable);
    dest.writeValue(this.subscriptionLevel);
    dest.writeValue(this.shortName);
  }

  private CommGroupDetails(Parcel in) {
    // readValue uses this class loader to resolve the enum classes while rebuilding the values.
    ClassLoader classLoader = CommGroupDetails.class.getClassLoader();
    this.name = (String) in.readValue(classLoader);
    this.summary = (String) in.readValue(classLoader);
    this.thumbnailStyle = (CommThumbnailStyle) in.readValue(classLoader);
    this.thumbnailId = (String) in.readValue(classLoader);
    this.subscribable = (Boolean) in.readValue(classLoader);
    this.subscriptionLevel = (CommSubscriptionLevel) in.readValue(classLoader);
    this.shortName = (String) in.readValue(classLoader);
  }

  public static final Parcelable.Creator<CommGroupDetails> CREATOR = new Parcelable.Creator<CommGroupDetails>() {
    @Override
    public CommGroupDetails createFromParcel(Parcel in) {
      return new CommGroupDetails(in);
    }

    @Override
    public CommGroupDetails[] newArray(int size) {
      return new CommGroupDetails[size];
    }
  };

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof CommGroupDetails)) return false;

    CommGroupDetails o = (CommGroupDetails) other;
    // Required fields call equals directly, while optional ones check for null first. In both
    // cases the == test also covers two nulls.
    return (this.name == o.name || this.name.equals(o.name))
        && (this.summary == o.summary || (this.summary != null && this.summary.equals(o.summary)))
        && (this.thumbnailStyle == o.thumbnailStyle || (this.thumbnailStyle != null && this.thumbnailStyle.equals(o.thumbnailStyle)))
        && (this.thumbnailId == o.thumbnailId || (this.thumbnailId != null && this.thumbnailId.equals(o.thumbnailId)))
        && (this.subscribable == o.subscribable || this.subscribable.equals(o.subscribable))
        && (this.subscriptionLevel == o.subscriptionLevel || this.subscriptionLevel.equals(o.subscriptionLevel))
        && (this.shortName == o.shortName || (this.shortName != null && this.shortName.equals(o.shortName)));
  }

  @Override
  public int hashCode() {
    // FNV-style hash over all fields
    int hashCode = 0x1000193;
    // Each step XORs one field's hash into the running value and multiplies by the constant. A
    // null optional field XORs in 0, but the multiply still runs, so each field keeps its own
    // position in the mix.
    hashCode ^= this.name.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.summary == null) ? 0 : this.summary.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.thumbnailStyle == null) ? 0 : this.thumbnailStyle.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.thumbnailId == null) ? 0 : this.thumbnailId.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.subscribable.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.subscriptionLevel.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.shortName == null) ? 0 : this.shortName.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    // Null optional fields are printed as null, following StringBuilder.append.
    StringBuilder builder = new StringBuilder("CommGroupDetails{");
    builder.append("name=").append(this.name);
    builder.append(", summary=").append(this.summary);
    builder.append(", thumbnailStyle=").append(this.thumbnailStyle);
    builder.append(", thumbnailId=").append(this.thumbnailId);
    builder.append(", subscribable=").append(this.subscribable);
    builder.append(", subscriptionLevel=").append(this.subscriptionLevel);
    builder.append(", shortName=").append(this.shortName);
    builder.append("}");
    return builder.toString();
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }
}
