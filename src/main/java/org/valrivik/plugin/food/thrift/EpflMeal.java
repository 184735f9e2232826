/*
 * Carries no fields and can be sent over Thrift through ADAPTER or stored in an Android parcel
 * through CREATOR. Writing produces only a struct begin, a field stop and a struct end. Reading
 * discards any field it meets until the stop marker and returns an empty instance. Since there is
 * no state, every instance equals every other and all share one hash.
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

public final class EpflMeal implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = EpflMeal.class.getClassLoader();

  /**
   * Restores an instance from a parcel; nothing is read, just as writeToParcel writes nothing.
   */
  public static final Parcelable.Creator<EpflMeal> CREATOR = new Parcelable.Creator<EpflMeal>() {
    @Override
    public EpflMeal createFromParcel(Parcel in) {
      return new EpflMeal(in);
    }

    @Override
    public EpflMeal[] newArray(int size) {
      return new EpflMeal[size];
    }
  };

  public static final Adapter<EpflMeal, Builder> ADAPTER = new EpflMealAdapter();

  private EpflMeal(Parcel in) {
  }

  private EpflMeal(Builder builder) {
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
    // Any other instance of this type is equal, since there are no fields to differ.
    if (!(obj instanceof EpflMeal)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // A constant hash keeps hashCode consistent with equals.
    int hashCode = 16777619;
    return hashCode;
  }

  @Override
  public String toString() {
    return "EpflMeal{"
         + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class EpflMealAdapter implements Adapter<EpflMeal, Builder> {
    @Override
    public void write(Protocol protocol, EpflMeal struct) throws IOException {
      protocol.writeStructBegin("EpflMeal");
      // With no fields, only the stop marker is written between begin and end.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public EpflMeal read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    @Override
    public EpflMeal read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Field headers are read until STOP, and each field's value is skipped by its type id, so
      // extra fields in the input don't cause a read failure.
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
   * Nothing to hold, so the copy constructor and reset do nothing and build returns a fresh empty
   * instance.
   */
  public static final class Builder implements StructBuilder<EpflMeal> {
    public Builder() {
    }

    public Builder(EpflMeal struct) {
    }

    @Override
    public EpflMeal build() {
      return new EpflMeal(this);
    }

    @Override
    public void reset() {
    }
  }
}
