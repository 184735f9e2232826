/*
 * Immutable Thrift struct for a button with required id, value and type fields and an optional
 * showInTopBar flag and confirmation text. It can travel through a Thrift protocol or an Android
 * Parcel. Builder setters reject null for the required fields, and build() checks that all three
 * are present. ADAPTER writes fields 1 to 5, leaving out the optional ones when null, and reads
 * them back by field id, converting field 3's integer into a SurveyButtonType. The Parcel
 * constructor reads the five values in the same fixed order that writeToParcel writes them.
 */
package org.valrivik.plugin.survey.thrift;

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

@SuppressWarnings({"unused", "WeakerAccess"})
public final class SurveyButton implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = SurveyButton.class.getClassLoader();

  public static final Parcelable.Creator<SurveyButton> CREATOR = new Parcelable.Creator<SurveyButton>() {
    @Override
    public SurveyButton createFromParcel(Parcel parcel) {
      return new SurveyButton(parcel);
    }

    @Override
    public SurveyButton[] newArray(int size) {
      return new SurveyButton[size];
    }
  };

  public static final Adapter<SurveyButton, Builder> ADAPTER = new SurveyButtonAdapter();

  // Required: always non-null when the struct comes from Builder.build().
  public final String id;

  public final String value;

  public final SurveyButtonType type;

  // Optional: null when the flag was never set.
  public final Boolean showInTopBar;

  // Optional: null when absent.
  public final String confirmation;

  private SurveyButton(Parcel in) {
    // The reads must match writeToParcel's order exactly; reordering them would cast a value to
    // the wrong type.
    this.id = (String) in.readValue(CLASS_LOADER);
    this.value = (String) in.readValue(CLASS_LOADER);
    this.type = (SurveyButtonType) in.readValue(CLASS_LOADER);
    this.showInTopBar = (Boolean) in.readValue(CLASS_LOADER);
    this.confirmation = (String) in.readValue(CLASS_LOADER);
  }

  private SurveyButton(Builder builder) {
    this.id = builder.id;
    this.value = builder.value;
    this.type = builder.type;
    this.showInTopBar = builder.showInTopBar;
    this.confirmation = builder.confirmation;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeValue(this.id);
    out.writeValue(this.value);
    out.writeValue(this.type);
    out.writeValue(this.showInTopBar);
    out.writeValue(this.confirmation);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof SurveyButton)) return false;
    SurveyButton o = (SurveyButton) other;
    // Required fields are compared directly. For the optional fields, the reference check makes
    // two nulls equal, and the null guard makes null unequal to a set value.
    return (this.id == o.id || this.id.equals(o.id))
        && (this.value == o.value || this.value.equals(o.value))
        && (this.type == o.type || this.type.equals(o.type))
        && (this.showInTopBar == o.showInTopBar || (this.showInTopBar != null && this.showInTopBar.equals(o.showInTopBar)))
        && (this.confirmation == o.confirmation || (this.confirmation != null && this.confirmation.equals(o.confirmation)));
  }

  @Override
  public int hashCode() {
    int hashCode = 0x1000193;
    hashCode ^= this.id.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.value.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.type.hashCode();
    hashCode *= 0x811c9dc5;
    // A null optional field contributes 0 before the multiply, so null hashes the same as a value
    // whose hash is 0.
    hashCode ^= (showInTopBar == null) ? 0 : this.showInTopBar.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (confirmation == null) ? 0 : this.confirmation.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "SurveyButton{"
        + "id=" + id
        + ", value=" + value
        + ", type=" + type
        + ", showInTopBar=" + showInTopBar
        + ", confirmation=" + confirmation
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class SurveyButtonAdapter implements Adapter<SurveyButton, Builder> {
    @Override
    public void write(Protocol protocol, SurveyButton struct) throws IOException {
      protocol.writeStructBegin("SurveyButton");
      protocol.writeFieldBegin("id", 1, TType.STRING);
      protocol.writeString(struct.id);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("value", 2, TType.STRING);
      protocol.writeString(struct.value);
      protocol.writeFieldEnd();
      // The enum goes on the wire as its integer value, which findByValue maps back when reading.
      protocol.writeFieldBegin("type", 3, TType.I32);
      protocol.writeI32(struct.type.value);
      protocol.writeFieldEnd();
      // Optional fields are left out entirely when null, so a reader leaves them null in the
      // builder.
      if (struct.showInTopBar != null) {
        protocol.writeFieldBegin("showInTopBar", 4, TType.BOOL);
        protocol.writeBool(struct.showInTopBar);
        protocol.writeFieldEnd();
      }
      if (struct.confirmation != null) {
        protocol.writeFieldBegin("confirmation", 5, TType.STRING);
        protocol.writeString(struct.confirmation);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public SurveyButton read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1: {
            if (field.typeId == TType.STRING) {
              String value = protocol.readString();
              builder.id(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 2: {
            if (field.typeId == TType.STRING) {
              String value = protocol.readString();
              builder.value(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 3: {
            if (field.typeId == TType.I32) {
              int temp = protocol.readI32();
              // An integer with no matching constant makes findByValue return null, which is
              // turned into a PROTOCOL_ERROR instead of leaving type unset.
              SurveyButtonType value = SurveyButtonType.findByValue(temp);
              if (value == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type SurveyButtonType: " + temp);
              }
              builder.type(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 4: {
            if (field.typeId == TType.BOOL) {
              // The primitive is boxed when passed to the Boolean setter.
              boolean value = protocol.readBool();
              builder.showInTopBar(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 5: {
            if (field.typeId == TType.STRING) {
              String value = protocol.readString();
              builder.confirmation(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          default: {
            // Unknown ids are skipped, so data with extra fields can still be read.
            ProtocolUtil.skip(protocol, field.typeId);
            break;
          }
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException if field 1, 2 or 3 was absent or was skipped because of a
      // mismatched type.
      return builder.build();
    }

    @Override
    public SurveyButton read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<SurveyButton> {
    private String id;

    private String value;

    private SurveyButtonType type;

    private Boolean showInTopBar;

    private String confirmation;

    public Builder() {
    }

    /**
     * Starts a builder from an existing struct so that single fields can be changed and a new
     * struct built.
     */
    public Builder(SurveyButton struct) {
      this.id = struct.id;
      this.value = struct.value;
      this.type = struct.type;
      this.showInTopBar = struct.showInTopBar;
      this.confirmation = struct.confirmation;
    }

    public Builder id(String id) {
      if (id == null) {
        throw new NullPointerException("Required field 'id' cannot be null");
      }
      this.id = id;
      return this;
    }

    public Builder value(String value) {
      if (value == null) {
        throw new NullPointerException("Required field 'value' cannot be null");
      }
      this.value = value;
      return this;
    }

    public Builder type(SurveyButtonType type) {
      if (type == null) {
        throw new NullPointerException("Required field 'type' cannot be null");
      }
      this.type = type;
      return this;
    }

    /**
     * Optional setters accept null, which clears the field.
     */
    public Builder showInTopBar(Boolean showInTopBar) {
      this.showInTopBar = showInTopBar;
      return this;
    }

    public Builder confirmation(String confirmation) {
      this.confirmation = confirmation;
      return this;
    }

    @Override
    public SurveyButton build() {
      // The checks run in the order id, value, type, so only the first missing field is reported.
      if (id == null) {
        throw new IllegalStateException("Required field 'id' is missing");
      }
      if (value == null) {
        throw new IllegalStateException("Required field 'value' is missing");
      }
      if (type == null) {
        throw new IllegalStateException("Required field 'type' is missing");
      }
      return new SurveyButton(this);
    }

    @Override
    public void reset() {
      // Clears every field, optional ones too, so a reused builder starts empty.
      this.id = null;
      this.value = null;
      this.type = null;
      this.showInTopBar = null;
      this.confirmation = null;
    }
  }
}
