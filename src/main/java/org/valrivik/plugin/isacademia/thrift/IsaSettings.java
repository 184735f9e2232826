/*
 * Holds an immutable settings object with a single required Boolean flag, and converts it to and
 * from a Thrift protocol stream and an Android Parcel. The nested adapter writes the flag as field
 * 1 with type BOOL, and on read it accepts that field only with that type, skipping anything else.
 * Decoding goes through a Builder whose build rejects a missing flag, so an instance decoded from
 * a stream always has a non-null value.
 */
package org.valrivik.plugin.isacademia.thrift;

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

@SuppressWarnings("all")
public final class IsaSettings implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = IsaSettings.class.getClassLoader();

  public static final Creator<IsaSettings> CREATOR = new Creator<IsaSettings>() {
    @Override
    public IsaSettings createFromParcel(Parcel source) {
      return new IsaSettings(source);
    }

    @Override
    public IsaSettings[] newArray(int size) {
      return new IsaSettings[size];
    }
  };

  public static final Adapter<IsaSettings, Builder> ADAPTER = new IsaSettingsAdapter();

  /**
   * Boxed so that the builder can tell an unset flag (null) apart from false; instances made
   * through build never hold null here.
   */
  public final Boolean notifyOnGradeChange;

  private IsaSettings(Parcel in) {
    // Read back as a boxed Boolean through readValue, matching the single writeValue call in
    // writeToParcel.
    this.notifyOnGradeChange = (Boolean) in.readValue(CLASS_LOADER);
  }

  private IsaSettings(Builder builder) {
    this.notifyOnGradeChange = builder.notifyOnGradeChange;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(notifyOnGradeChange);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof IsaSettings)) return false;
    IsaSettings other = (IsaSettings) o;
    // Falls back to Boolean.equals when the references differ, since two boxed values with the
    // same truth value can be distinct objects.
    return (this.notifyOnGradeChange == other.notifyOnGradeChange || this.notifyOnGradeChange.equals(other.notifyOnGradeChange));
  }

  @Override
  public int hashCode() {
    int hashCode = 16777619;
    // One XOR with the flag's hash and one multiply; Boolean gives true and false different hash
    // codes, so the two states hash differently.
    hashCode ^= notifyOnGradeChange.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "IsaSettings{"
         + "notifyOnGradeChange=" + notifyOnGradeChange
         + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class IsaSettingsAdapter implements Adapter<IsaSettings, Builder> {
    @Override
    public void write(Protocol protocol, IsaSettings struct) throws IOException {
      protocol.writeStructBegin("IsaSettings");
      protocol.writeFieldBegin("notifyOnGradeChange", 1, TType.BOOL);
      // Unboxes the flag; it is always emitted because the field is required.
      protocol.writeBool(struct.notifyOnGradeChange);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public IsaSettings read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1: {
            if (field.typeId == TType.BOOL) {
              // readBool returns a primitive that is boxed here; a flag sent with any other wire
              // type is skipped, and build then throws.
              Boolean _result = protocol.readBool();
              builder.notifyOnGradeChange(_result);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          // Unknown field ids are skipped, so extra fields do not break decoding.
          default: {
            ProtocolUtil.skip(protocol, field.typeId);
            break;
          }
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public IsaSettings read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<IsaSettings> {
    private Boolean notifyOnGradeChange;

    public Builder() {
    }

    public Builder(IsaSettings struct) {
      notifyOnGradeChange = struct.notifyOnGradeChange;
    }

    /**
     * Rejects null right away, so a false value has to be passed explicitly.
     */
    public Builder notifyOnGradeChange(Boolean notifyOnGradeChange) {
      if (notifyOnGradeChange == null) {
        throw new NullPointerException("Required field 'notifyOnGradeChange' cannot be null");
      }
      this.notifyOnGradeChange = notifyOnGradeChange;
      return this;
    }

    @Override
    public IsaSettings build() {
      // Catches a builder whose flag was never set, for example after a read in which field 1 was
      // absent.
      if (notifyOnGradeChange == null) {
        throw new IllegalStateException("Required field 'notifyOnGradeChange' is missing");
      }
      return new IsaSettings(this);
    }

    @Override
    public void reset() {
      notifyOnGradeChange = null;
    }
  }
}
