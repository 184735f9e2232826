/*
 * Thrift struct without fields, serialisable through ADAPTER over a Thrifty Protocol and through a
 * Parcel via CREATOR. Writing emits only the struct begin, the stop marker and the struct end;
 * reading skips every incoming field until STOP and returns a new instance from the Builder. All
 * instances compare equal and hash to the same constant.
 */
package org.valrivik.plugin.camipro.thrift;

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

public final class CardStatistics implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = CardStatistics.class.getClassLoader();

  public static final Parcelable.Creator<CardStatistics> CREATOR = new Parcelable.Creator<CardStatistics>() {
    @Override
    public CardStatistics createFromParcel(Parcel source) {
        return new CardStatistics(source);
    }

    @Override
    public CardStatistics[] newArray(int size) {
        return new CardStatistics[size];
    }
  };

  /**
   * Stateless and shared; instance write() and both read overloads go through it.
   */
  public static final Adapter<CardStatistics, Builder> ADAPTER = new CardStatisticsAdapter();

  private CardStatistics(Parcel in) {
  }

  private CardStatistics(Builder builder) {
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
  }

  @Override
  @SuppressWarnings("PMD")
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null) {
      return false;
    }
    // Any non-null CardStatistics is equal to this one.
    return o instanceof CardStatistics;
  }

  @Override
  @SuppressWarnings("PMD")
  public int hashCode() {
    // Same value for every instance, as equals requires when all instances are equal.
    int hashCode = 16777619;
    return hashCode;
  }

  @Override
  public String toString() {
    return "CardStatistics{}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    // Delegates to ADAPTER, so the wire form stays defined in one place.
    ADAPTER.write(protocol, this);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  private static final class CardStatisticsAdapter implements Adapter<CardStatistics, Builder> {
    @Override
    public void write(Protocol protocol, CardStatistics struct) throws IOException {
      protocol.writeStructBegin("CardStatistics");
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public CardStatistics read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Reads field headers until STOP; since no field id is known here, every value is skipped by
      // its type id.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          default: {
            ProtocolUtil.skip(protocol, field.typeId);
          }
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // No required fields, so build cannot throw here.
      return builder.build();
    }

    @Override
    public CardStatistics read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<CardStatistics> {
    public Builder() {
    }

    public Builder(CardStatistics struct) {
    }

    @Override
    public CardStatistics build() {
      return new CardStatistics(this);
    }

    @Override
    public void reset() {
    }
  }
}
