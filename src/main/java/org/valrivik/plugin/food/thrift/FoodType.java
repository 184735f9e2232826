/*
 * Thrift struct with no fields that can also be carried in an Android Parcel. Writing goes through
 * the shared ADAPTER and emits only an empty struct frame. Reading walks the incoming fields,
 * skips each one, and builds an instance from an empty Builder. Since no instance holds state, all
 * instances are equal and share one hash.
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

public final class FoodType implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = FoodType.class.getClassLoader();

  public static final Parcelable.Creator<FoodType> CREATOR = new Parcelable.Creator<FoodType>() {
    @Override
    public FoodType createFromParcel(Parcel in) {
      return new FoodType(in);
    }

    @Override
    public FoodType[] newArray(int size) {
      return new FoodType[size];
    }
  };

  public static final Adapter<FoodType, Builder> ADAPTER = new FoodTypeAdapter();

  /**
   * Reads nothing from the Parcel, which matches writeToParcel writing nothing. The two must
   * change together or a parcel would be read out of step.
   */
  private FoodType(Parcel in) {
  }

  private FoodType(Builder builder) {
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * With no fields to compare, any non-null FoodType equals any other.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (!(obj instanceof FoodType)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // A fixed constant, consistent with equals treating every instance as equal.
    int hashCode = 16777619;
    return hashCode;
  }

  @Override
  public String toString() {
    return "FoodType{"
         + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class FoodTypeAdapter implements Adapter<FoodType, Builder> {
    @Override
    public void write(Protocol protocol, FoodType struct) throws IOException {
      protocol.writeStructBegin("FoodType");
      // Only the stop marker goes between begin and end, since the struct has no fields.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public FoodType read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    @Override
    public FoodType read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        // A STOP type ends the field list. Any other field id reaches the default branch and is
        // skipped by its type id, which keeps the protocol positioned for the next readFieldBegin.
        if (field.typeId == TType.STOP) { break; }
        switch (field.fieldId) {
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
  }

  public static final class Builder implements StructBuilder<FoodType> {
    public Builder() {
    }

    public Builder(FoodType struct) {
    }

    @Override
    public FoodType build() {
      return new FoodType(this);
    }

    @Override
    public void reset() {
    }
  }
}
