/*
 * Empty Thrift struct, with no fields, that can go over a Thrifty Protocol through ADAPTER or into
 * an Android Parcel through CREATOR. Serialising writes just the struct frame and a field stop;
 * deserialising reads up to the stop marker, skipping whatever fields arrive, then builds an
 * instance from an empty Builder. Equality is true for any two instances and the hash is a
 * constant.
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

public final class CardLoadingWithEbankingInfo implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = CardLoadingWithEbankingInfo.class.getClassLoader();

  public static final Parcelable.Creator<CardLoadingWithEbankingInfo> CREATOR = new Parcelable.Creator<CardLoadingWithEbankingInfo>() {
    @Override
    public CardLoadingWithEbankingInfo createFromParcel(Parcel source) {
        return new CardLoadingWithEbankingInfo(source);
    }

    @Override
    public CardLoadingWithEbankingInfo[] newArray(int size) {
        return new CardLoadingWithEbankingInfo[size];
    }
  };

  /**
   * One adapter instance serves all reads and writes, since it holds no state.
   */
  public static final Adapter<CardLoadingWithEbankingInfo, Builder> ADAPTER = new CardLoadingWithEbankingInfoAdapter();

  /**
   * Reads nothing, the mirror of writeToParcel writing nothing; the Parcel position is left
   * unchanged.
   */
  private CardLoadingWithEbankingInfo(Parcel in) {
  }

  private CardLoadingWithEbankingInfo(Builder builder) {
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
    // Any CardLoadingWithEbankingInfo equals any other, as there is nothing to tell them apart.
    return o instanceof CardLoadingWithEbankingInfo;
  }

  @Override
  @SuppressWarnings("PMD")
  public int hashCode() {
    // Constant, so equal instances always share a hash.
    int hashCode = 16777619;
    return hashCode;
  }

  @Override
  public String toString() {
    return "CardLoadingWithEbankingInfo{}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  private static final class CardLoadingWithEbankingInfoAdapter implements Adapter<CardLoadingWithEbankingInfo, Builder> {
    @Override
    public void write(Protocol protocol, CardLoadingWithEbankingInfo struct) throws IOException {
      protocol.writeStructBegin("CardLoadingWithEbankingInfo");
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public CardLoadingWithEbankingInfo read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Each field header is read and its value skipped by type until the STOP marker ends the
      // struct; without the skip the next header would be read from value bytes.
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
      return builder.build();
    }

    @Override
    public CardLoadingWithEbankingInfo read(Protocol protocol) throws IOException {
      // Entry point for a fresh read; the two-argument form can take a builder from the caller.
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<CardLoadingWithEbankingInfo> {
    public Builder() {
    }

    public Builder(CardLoadingWithEbankingInfo struct) {
    }

    @Override
    public CardLoadingWithEbankingInfo build() {
      return new CardLoadingWithEbankingInfo(this);
    }

    @Override
    public void reset() {
    }
  }
}
