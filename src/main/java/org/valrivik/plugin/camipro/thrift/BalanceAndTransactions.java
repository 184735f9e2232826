/*
 * Thrift struct with no fields, carried both over a Thrifty Protocol and through an Android
 * Parcel. Having no state, it writes only a struct begin, a field stop and a struct end, and
 * reading discards every field it meets before building through a fresh Builder. Every instance is
 * equal to every other and shares one constant hash.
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

public final class BalanceAndTransactions implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = BalanceAndTransactions.class.getClassLoader();

  public static final Parcelable.Creator<BalanceAndTransactions> CREATOR = new Parcelable.Creator<BalanceAndTransactions>() {
    @Override
    public BalanceAndTransactions createFromParcel(Parcel source) {
        return new BalanceAndTransactions(source);
    }

    @Override
    public BalanceAndTransactions[] newArray(int size) {
        return new BalanceAndTransactions[size];
    }
  };

  /**
   * Shared stateless adapter; write() on an instance delegates here, and reads also enter here.
   */
  public static final Adapter<BalanceAndTransactions, Builder> ADAPTER = new BalanceAndTransactionsAdapter();

  /**
   * Nothing is read from the parcel, matching writeToParcel, which writes nothing.
   */
  private BalanceAndTransactions(Parcel in) {
  }

  private BalanceAndTransactions(Builder builder) {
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
    // With no fields to compare, any instance of this class counts as equal.
    return o instanceof BalanceAndTransactions;
  }

  @Override
  @SuppressWarnings("PMD")
  public int hashCode() {
    // A fixed value, consistent with equals treating all instances as equal.
    int hashCode = 16777619;
    return hashCode;
  }

  @Override
  public String toString() {
    return "BalanceAndTransactions{}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  private static final class BalanceAndTransactionsAdapter implements Adapter<BalanceAndTransactions, Builder> {
    @Override
    public void write(Protocol protocol, BalanceAndTransactions struct) throws IOException {
      protocol.writeStructBegin("BalanceAndTransactions");
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public BalanceAndTransactions read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Loops until the STOP marker; each field before it, whatever its id or type, is skipped so
      // the protocol stays aligned for what follows.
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
      // The Builder has no required fields, so build never fails here.
      return builder.build();
    }

    @Override
    public BalanceAndTransactions read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<BalanceAndTransactions> {
    public Builder() {
    }

    public Builder(BalanceAndTransactions struct) {
    }

    @Override
    public BalanceAndTransactions build() {
      return new BalanceAndTransactions(this);
    }

    @Override
    public void reset() {
    }
  }
}
