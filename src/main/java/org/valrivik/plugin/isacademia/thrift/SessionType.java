/*
 * Describes a session category by its id, name and an integer color as an immutable value that can
 * be passed through an Android Parcel or encoded with a Thrift Protocol. Builder gathers the three
 * fields, and its build throws unless all of them are set. The nested adapter writes id and name
 * as strings and color as a 32-bit integer. On reading, it decodes fields into a Builder until
 * STOP, skipping unknown ids and any field whose type tag differs from what is expected. Because
 * there are no collection fields, the struct holds exactly the values given to the builder.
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
import java.util.Objects;

public final class SessionType implements Struct, Parcelable {
  /**
   * Given to readValue so that boxed values read back from the parcel are resolved with this
   * class's loader.
   */
  private static final ClassLoader CLASS_LOADER = SessionType.class.getClassLoader();

  /**
   * Android finds this field by name when it recreates a SessionType from a Parcel.
   */
  public static final Parcelable.Creator<SessionType> CREATOR = new Parcelable.Creator<SessionType>() {
    @Override
    public SessionType createFromParcel(Parcel in) {
      return new SessionType(in);
    }

    @Override
    public SessionType[] newArray(int size) {
      return new SessionType[size];
    }
  };

  /**
   * One adapter with no state, shared by write(Protocol) and every decode.
   */
  public static final Adapter<SessionType, Builder> ADAPTER = new SessionTypeAdapter();

  public final String id;

  public final String name;

  public final Integer color;

  /**
   * Reads in the order writeToParcel writes (id, name, color). color comes back as a boxed Integer
   * because writeValue tagged it as one.
   */
  private SessionType(Parcel in) {
    this.id = (String) in.readValue(CLASS_LOADER);
    this.name = (String) in.readValue(CLASS_LOADER);
    this.color = (Integer) in.readValue(CLASS_LOADER);
  }

  /**
   * All three fields are immutable or boxed, so they are copied by reference with no wrapping
   * needed.
   */
  private SessionType(Builder builder) {
    this.id = builder.id;
    this.name = builder.name;
    this.color = builder.color;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(id);
    dest.writeValue(name);
    dest.writeValue(color);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof SessionType)) return false;
    SessionType that = (SessionType) o;
    // For color, == only matches the same Integer object, so equal values held in distinct objects
    // fall through to equals.
    return (this.id == that.id || this.id.equals(that.id))
            && (this.name == that.name || this.name.equals(that.name))
            && (this.color == that.color || this.color.equals(that.color));
  }

  @Override
  public int hashCode() {
    // Mixes the three field hashes in order; Integer.hashCode is the int value itself, so color
    // feeds in directly.
    int hashCode = 16777619;
    hashCode ^= id.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= name.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= color.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder("SessionType{");
    builder.append("id=").append(id);
    builder.append(", name=").append(name);
    builder.append(", color=").append(color);
    builder.append("}");
    return builder.toString();
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  private static final class SessionTypeAdapter implements Adapter<SessionType, Builder> {
    @Override
    public void write(Protocol protocol, SessionType struct) throws IOException {
      protocol.writeStructBegin("SessionType");
      protocol.writeFieldBegin("id", 1, TType.STRING);
      protocol.writeString(struct.id);
      protocol.writeFieldEnd();
      // Field 2's id and tag must agree with read's case 2, or name would be skipped and build
      // would throw.
      protocol.writeFieldBegin("name", 2, TType.STRING);
      protocol.writeString(struct.name);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("color", 3, TType.I32);
      // writeI32 takes an int, so the Integer is unboxed here; build guarantees it is non-null.
      protocol.writeI32(struct.color);
      protocol.writeFieldEnd();
      // Ends the field list; read's loop stops only at this marker.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public SessionType read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Handles fields in any order until STOP. A second occurrence of an id replaces the first
      // value.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRING) {
              String id = protocol.readString();
              builder.id(id);
            } else {
              // A known id carrying the wrong type is skipped, not treated as an error, so the
              // omission surfaces only in build.
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRING) {
              String name = protocol.readString();
              builder.name(name);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.I32) {
              // readI32 returns a primitive int, which is autoboxed to Integer for the builder.
              Integer color = protocol.readI32();
              builder.color(color);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            // Unknown ids are skipped whole, nested content included, so newer senders can add
            // fields without breaking this reader.
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws if any of the three fields never arrived with its expected type.
      return builder.build();
    }

    @Override
    public SessionType read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }

  /**
   * Each setter rejects null straight away; build then checks that all three fields were set.
   */
  public static final class Builder implements StructBuilder<SessionType> {
    private String id;

    private String name;

    private Integer color;

    public Builder() {
    }

    /**
     * Starts from an existing struct's values so that single fields can be changed and a new
     * SessionType built.
     */
    public Builder(SessionType struct) {
      this.id = struct.id;
      this.name = struct.name;
      this.color = struct.color;
    }

    public Builder id(String id) {
      Objects.requireNonNull(id, "Required field 'id' cannot be null");
      this.id = id;
      return this;
    }

    public Builder name(String name) {
      Objects.requireNonNull(name, "Required field 'name' cannot be null");
      this.name = name;
      return this;
    }

    public Builder color(Integer color) {
      Objects.requireNonNull(color, "Required field 'color' cannot be null");
      this.color = color;
      return this;
    }

    @Override
    public SessionType build() {
      if (id == null) {
        throw new IllegalStateException("Required field 'id' is missing");
      }
      if (name == null) {
        throw new IllegalStateException("Required field 'name' is missing");
      }
      if (color == null) {
        throw new IllegalStateException("Required field 'color' is missing");
      }
      return new SessionType(this);
    }

    @Override
    public void reset() {
      // Clears all three fields for reuse; build throws until each is set again.
      this.id = null;
      this.name = null;
      this.color = null;
    }
  }
}
