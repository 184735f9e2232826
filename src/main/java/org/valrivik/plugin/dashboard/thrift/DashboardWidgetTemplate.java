/*
 * Immutable Thrift struct for a dashboard widget template with three required strings (id, name,
 * type) and an optional variant. Instances come from Builder, whose build() rejects missing
 * required fields, or from the Parcel constructor. The nested adapter writes the fields under ids
 * 1 to 4 and reads them back into a Builder. writeToParcel and the Parcel constructor form a
 * second, Android-only encoding that depends on the same field order.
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

public final class DashboardWidgetTemplate implements Struct, Parcelable {
  /**
   * Shared stateless adapter; write() delegates to it, and callers decode with ADAPTER.read.
   */
  public static final Adapter<DashboardWidgetTemplate, Builder> ADAPTER = new DashboardWidgetTemplateAdapter();

  public final String id;

  public final String name;

  public final String type;

  public final String variant;

  private DashboardWidgetTemplate(Builder builder) {
    this.id = builder.id;
    this.name = builder.name;
    this.type = builder.type;
    this.variant = builder.variant;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // The order here must match the Parcel constructor exactly, since Parcel values are read back
    // by position; writeValue also records null, so a null variant survives the round trip.
    parcel.writeValue(this.id);
    parcel.writeValue(this.name);
    parcel.writeValue(this.type);
    parcel.writeValue(this.variant);
  }

  private DashboardWidgetTemplate(Parcel in) {
    this.id = (String) in.readValue(CLASS_LOADER);
    this.name = (String) in.readValue(CLASS_LOADER);
    this.type = (String) in.readValue(CLASS_LOADER);
    this.variant = (String) in.readValue(CLASS_LOADER);
  }

  public static final Parcelable.Creator<DashboardWidgetTemplate> CREATOR = new Parcelable.Creator<DashboardWidgetTemplate>() {
    @Override
    public DashboardWidgetTemplate[] newArray(int size) {
      return new DashboardWidgetTemplate[size];
    }

    @Override
    public org.valrivik.plugin.dashboard.thrift.DashboardWidgetTemplate createFromParcel(
        Parcel source) {
      return new DashboardWidgetTemplate(source);
    }
  };

  @Override
  public boolean equals(Object other) {
    if (other == this) {
      return true;
    }

    if (other == null) {
      return false;
    }

    if (!(other instanceof DashboardWidgetTemplate)) {
      return false;
    }

    DashboardWidgetTemplate that = (DashboardWidgetTemplate) other;
    // id, name and type are compared with equals without a null check, relying on build() having
    // required them; only variant may be null, and two null variants match through the == test.
    return (this.id == that.id || this.id.equals(that.id))
        && (this.name == that.name || this.name.equals(that.name))
        && (this.type == that.type || this.type.equals(that.type))
        && (this.variant == that.variant || (this.variant != null && this.variant.equals(that.variant)));
  }

  @Override
  public int hashCode() {
    // Each field hash is XORed in and then multiplied by a fixed constant, so field order affects
    // the result; a null variant contributes 0, in line with equals treating two nulls as equal.
    int code = 16777619;
    code ^= this.id.hashCode();
    code *= 0x811c9dc5;
    code ^= this.name.hashCode();
    code *= 0x811c9dc5;
    code ^= this.type.hashCode();
    code *= 0x811c9dc5;
    code ^= (this.variant == null) ? 0 : this.variant.hashCode();
    code *= 0x811c9dc5;
    return code;
  }

  @Override
  public String toString() {
    return "DashboardWidgetTemplate{"
        + "id=" + id
        + ", name=" + name
        + ", type=" + type
        + ", variant=" + variant
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  private static final ClassLoader CLASS_LOADER = DashboardWidgetTemplate.class.getClassLoader();

  private static final class DashboardWidgetTemplateAdapter implements Adapter<DashboardWidgetTemplate, Builder> {
    @Override
    public void write(Protocol protocol, DashboardWidgetTemplate struct) throws IOException {
      protocol.writeStructBegin("DashboardWidgetTemplate");
      protocol.writeFieldBegin("id", 1, TType.STRING);
      protocol.writeString(struct.id);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("name", 2, TType.STRING);
      protocol.writeString(struct.name);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("type", 3, TType.STRING);
      protocol.writeString(struct.type);
      protocol.writeFieldEnd();
      // A null variant is left out of the stream entirely; a reader then keeps whatever its
      // builder already holds for it, which is null for a fresh builder.
      if (struct.variant != null) {
        protocol.writeFieldBegin("variant", 4, TType.STRING);
        protocol.writeString(struct.variant);
        protocol.writeFieldEnd();
      }
      // The STOP marker ends the struct; read() loops until it sees it.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public DashboardWidgetTemplate read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        // Fields are matched by numeric id, not by name; a known id with the wrong wire type, or
        // an unknown id, is skipped, so data from a differing schema still parses.
        switch (field.fieldId) {
          case 1: {
            if (field.typeId == TType.STRING) {
              String _result;
              _result = protocol.readString();
              builder.id(_result);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 2: {
            if (field.typeId == TType.STRING) {
              String _result;
              _result = protocol.readString();
              builder.name(_result);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 3: {
            if (field.typeId == TType.STRING) {
              String _result;
              _result = protocol.readString();
              builder.type(_result);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 4: {
            if (field.typeId == TType.STRING) {
              String _result;
              _result = protocol.readString();
              builder.variant(_result);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          default: {
            ProtocolUtil.skip(protocol, field.typeId);
            break;
          }
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException if id, name or type neither arrived in the stream nor was
      // already set on the passed builder.
      return builder.build();
    }

    @Override
    public DashboardWidgetTemplate read(Protocol protocol) throws IOException {
      // A fresh Builder keeps values from earlier reads from leaking in.
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<DashboardWidgetTemplate> {
    private String id;

    private String name;

    private String type;

    private String variant;

    public Builder() {
    }

    /**
     * Copies all four fields, so a modified struct can be built from an existing one without
     * touching the original.
     */
    public Builder(DashboardWidgetTemplate struct) {
      this.id = struct.id;
      this.name = struct.name;
      this.type = struct.type;
      this.variant = struct.variant;
    }

    public Builder id(String id) {
      // The required setters fail at once with NullPointerException, whereas a required field that
      // is never set is only caught later by build().
      Objects.requireNonNull(id, "Required field 'id' cannot be null");
      this.id = id;
      return this;
    }

    public Builder name(String name) {
      Objects.requireNonNull(name, "Required field 'name' cannot be null");
      this.name = name;
      return this;
    }

    public Builder type(String type) {
      Objects.requireNonNull(type, "Required field 'type' cannot be null");
      this.type = type;
      return this;
    }

    /**
     * No null check here, so passing null clears the optional variant.
     */
    public Builder variant(String variant) {
      this.variant = variant;
      return this;
    }

    @Override
    public DashboardWidgetTemplate build() {
      if (this.id == null) {
        throw new IllegalStateException("Required field 'id' is missing");
      }
      if (this.name == null) {
        throw new IllegalStateException("Required field 'name' is missing");
      }
      if (this.type == null) {
        throw new IllegalStateException("Required field 'type' is missing");
      }
      return new DashboardWidgetTemplate(this);
    }

    @Override
    public void reset() {
      this.id = null;
      this.name = null;
      this.type = null;
      this.variant = null;
    }
  }
}
