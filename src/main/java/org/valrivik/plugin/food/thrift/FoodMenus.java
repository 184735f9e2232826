/*
 * Carries no fields and moves over Thrift through ADAPTER or through Android parcels through
 * CREATOR. The adapter writes a struct begin, a field stop and a struct end, and nothing more.
 * When reading, it skips each incoming field by type until the stop, then builds an empty
 * instance. Without any state, all instances compare equal and return the same hash.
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

public final class FoodMenus implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = FoodMenus.class.getClassLoader();

  /**
   * Parcel creator. The constructor reads nothing from the parcel, matching the empty
   * writeToParcel.
   */
  public static final Parcelable.Creator<FoodMenus> CREATOR = new Parcelable.Creator<FoodMenus>() {
    @Override
    public FoodMenus createFromParcel(Parcel in) {
      return new FoodMenus(in);
    }

    @Override
    public FoodMenus[] newArray(int size) {
      return new FoodMenus[size];
    }
  };

  public static final Adapter<FoodMenus, Builder> ADAPTER = new FoodMenusAdapter();

  private FoodMenus(Parcel in) {
  }

  private FoodMenus(Builder builder) {
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    // No fields, so any other FoodMenus is equal to this one.
    if (!(obj instanceof FoodMenus)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // The hash is fixed, agreeing with equals, which treats all instances as equal.
    int hashCode = 16777619;
    return hashCode;
  }

  @Override
  public String toString() {
    return "FoodMenus{"
         + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class FoodMenusAdapter implements Adapter<FoodMenus, Builder> {
    @Override
    public void write(Protocol protocol, FoodMenus struct) throws IOException {
      protocol.writeStructBegin("FoodMenus");
      // The body is just the stop marker, as there are no fields.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public FoodMenus read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    @Override
    public FoodMenus read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Reads headers until STOP. Every field id goes to default and its value is skipped by type
      // id, so any input with fields still yields an empty struct.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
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

  /**
   * Holds no values; the copy constructor and reset have nothing to copy or clear.
   */
  public static final class Builder implements StructBuilder<FoodMenus> {
    public Builder() {
    }

    public Builder(FoodMenus struct) {
    }

    @Override
    public FoodMenus build() {
      return new FoodMenus(this);
    }

    @Override
    public void reset() {
    }
  }
}
