/*
 * Holds a language as two required strings, an id and a name, and moves it between processes
 * through a Parcel and across the wire through the Thrift ADAPTER. Builder enforces both fields:
 * its setters throw NullPointerException on null, and build throws IllegalStateException if either
 * was never set. That is why equals, hashCode and write use both fields without null checks.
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
 * A language with its identifier and name.
 */
public final class FoodLanguage implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = FoodLanguage.class.getClassLoader();

  public static final Parcelable.Creator<FoodLanguage> CREATOR = new Parcelable.Creator<FoodLanguage>() {
    @Override
    public FoodLanguage createFromParcel(Parcel in) {
      return new FoodLanguage(in);
    }

    @Override
    public FoodLanguage[] newArray(int size) {
      return new FoodLanguage[size];
    }
  };

  public static final Adapter<FoodLanguage, Builder> ADAPTER = new FoodLanguageAdapter();

  /**
   * The language identifier.
   */
  public final String id;

  /**
   * The language's name.
   */
  public final String name;

  /**
   * Reads id and then name, matching the order used by writeToParcel.
   */
  private FoodLanguage(Parcel in) {
    this.id = (String) in.readValue(CLASS_LOADER);
    this.name = (String) in.readValue(CLASS_LOADER);
  }

  private FoodLanguage(Builder builder) {
    this.id = builder.id;
    this.name = builder.name;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.id);
    dest.writeValue(this.name);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object obj) {
  	if (this == obj) return true;
  	if (obj == null) return false;
  	if (!(obj instanceof FoodLanguage)) return false;
  	FoodLanguage that = (FoodLanguage) obj;
    // Compares both fields with equals, relying on both being non-null.
    return (this.id == that.id || this.id.equals(that.id))    &&
           (this.name == that.name || this.name.equals(that.name));
  }

  @Override
  public int hashCode() {
    // Mixes id's hash first and then name's, each by XOR followed by multiplication.
    int hashCode = 16777619;
    hashCode = (hashCode ^ id.hashCode()) * 0x811c9dc5;
    hashCode = (hashCode ^ name.hashCode()) * 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "FoodLanguage{"
         + "id=" + id
         + ", name=" + name
         + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class FoodLanguageAdapter implements Adapter<FoodLanguage, Builder> {
    @Override
    public void write(Protocol protocol, FoodLanguage struct) throws IOException {
      protocol.writeStructBegin("FoodLanguage");
      // Both fields are written as ids 1 and 2 without a null check, since both are required.
      protocol.writeFieldBegin("id", 1, TType.STRING);
      protocol.writeString(struct.id);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("name", 2, TType.STRING);
      protocol.writeString(struct.name);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public FoodLanguage read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    /**
     * Does not reset the given builder, so a value left from earlier use can fill a required field
     * that the stream lacks.
     */
    @Override
    public FoodLanguage read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) { break; }
        switch (field.fieldId) {
          case 1: {
            if (field.typeId == TType.STRING) {
              String id = protocol.readString();
              builder.id(id);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 2: {
            if (field.typeId == TType.STRING) {
              String name = protocol.readString();
              builder.name(name);
            } else {
              // A name sent with a non-string type is skipped, so build fails unless the builder
              // already held a name.
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          default: {
            // Unknown ids are skipped, so extra fields in the stream are tolerated.
            ProtocolUtil.skip(protocol, field.typeId);
            break;
          }
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException when id or name is still missing after the stop field.
      return builder.build();
    }
  }

  public static final class Builder implements StructBuilder<FoodLanguage> {
    private String id;

    private String name;

    public Builder() {
    }

    public Builder(FoodLanguage struct) {
      this.id = struct.id;
      this.name = struct.name;
    }

    /**
     * The language identifier.
     */
    public Builder id(String id) {
      // Null is refused immediately, so each builder field is either unset or non-null.
      if (id == null) throw new NullPointerException("Required field 'id' cannot be null");
      this.id = id;
      return this;
    }

    /**
     * The language's name.
     */
    public Builder name(String name) {
      if (name == null) throw new NullPointerException("Required field 'name' cannot be null");
      this.name = name;
      return this;
    }

    @Override
    public FoodLanguage build() {
      // id is checked before name, so when both are missing the message names id.
      if (id == null) {
        throw new IllegalStateException("Required field 'id' is missing");
      }
      if (name == null) {
        throw new IllegalStateException("Required field 'name' is missing");
      }
      return new FoodLanguage(this);
    }

    @Override
    public void reset() {
      // After reset, both fields must be set again before build succeeds.
      this.id = null;
      this.name = null;
    }
  }
}
