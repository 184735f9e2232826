/*
 * Empty Thrift response struct that is also Parcelable. The ADAPTER writes a struct frame holding
 * only the field stop. On reading it consumes and discards every field until STOP, then returns
 * whatever the empty Builder builds. Equality, hash and string form are fixed because there is no
 * state to vary.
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

public final class FoodTypesResponse implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = FoodTypesResponse.class.getClassLoader();

  public static final Parcelable.Creator<FoodTypesResponse> CREATOR = new Parcelable.Creator<FoodTypesResponse>() {
    @Override
    public FoodTypesResponse createFromParcel(Parcel in) {
      return new FoodTypesResponse(in);
    }

    @Override
    public FoodTypesResponse[] newArray(int size) {
      return new FoodTypesResponse[size];
    }
  };

  public static final Adapter<FoodTypesResponse, Builder> ADAPTER = new FoodTypesResponseAdapter();

  /**
   * Consumes no bytes from the Parcel, mirroring writeToParcel, which writes none; adding data to
   * one side without the other would misalign the parcel.
   */
  private FoodTypesResponse(Parcel in) {
  }

  private FoodTypesResponse(Builder builder) {
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Any two non-null FoodTypesResponse objects compare equal, as there are no fields to differ.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (!(obj instanceof FoodTypesResponse)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Constant hash, the same for every instance, as equals requires.
    int hashCode = 16777619;
    return hashCode;
  }

  @Override
  public String toString() {
    return "FoodTypesResponse{"
         + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class FoodTypesResponseAdapter implements Adapter<FoodTypesResponse, Builder> {
    @Override
    public void write(Protocol protocol, FoodTypesResponse struct) throws IOException {
      protocol.writeStructBegin("FoodTypesResponse");
      // The stop marker alone tells a reader that no fields follow.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public FoodTypesResponse read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    @Override
    public FoodTypesResponse read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        // The loop ends at the STOP marker. Every other field falls into default and is skipped by
        // type, so a payload carrying fields is still read to its end without error.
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

  public static final class Builder implements StructBuilder<FoodTypesResponse> {
    public Builder() {
    }

    /**
     * Copies nothing, because the struct has nothing to copy.
     */
    public Builder(FoodTypesResponse struct) {
    }

    @Override
    public FoodTypesResponse build() {
      return new FoodTypesResponse(this);
    }

    @Override
    public void reset() {
    }
  }
}
