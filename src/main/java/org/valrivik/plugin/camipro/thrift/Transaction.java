/*
 * Holds one immutable Thrift record with three required fields: a date string, a place string and
 * a double amount. It is serialized through the nested adapter with Thrift protocols, and through
 * CREATOR and writeToParcel with Android parcels. The builder setters reject null and build
 * rejects any unset field, so instances from the builder or from Thrift decoding have all three
 * values. The parcel constructor and writeToParcel rely on the same positional order: date, place,
 * amount.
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
import java.util.Objects;

public final class Transaction implements Struct, Parcelable {
  /**
   * Class loader handed to Parcel.readValue when the three values are read back.
   */
  private static final ClassLoader CLASS_LOADER = Transaction.class.getClassLoader();

  public static final Parcelable.Creator<Transaction> CREATOR = new Parcelable.Creator<Transaction>() {
    @Override
    public Transaction createFromParcel(Parcel source) {
        return new Transaction(source);
    }

    @Override
    public Transaction[] newArray(int size) {
        return new Transaction[size];
    }
  };

  public static final Adapter<Transaction, Builder> ADAPTER = new TransactionAdapter();

  /**
   * The transaction's date
   */
  public final String iDate;

  /**
   * The transaction's place
   */
  public final String iPlace;

  /**
   * The transaction's amount
   */
  public final Double iAmount;

  /**
   * Must read in the same order writeToParcel writes: date, place, amount. Otherwise a cast fails
   * or the values land swapped.
   */
  private Transaction(Parcel in) {
    this.iDate = (String) in.readValue(CLASS_LOADER);

    this.iPlace = (String) in.readValue(CLASS_LOADER);

    this.iAmount = (Double) in.readValue(CLASS_LOADER);

  }

  private Transaction(Builder builder) {
    this.iDate = builder.iDate;
    this.iPlace = builder.iPlace;
    this.iAmount = builder.iAmount;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.iDate);

    dest.writeValue(this.iPlace);

    dest.writeValue(this.iAmount);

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
    if (!(o instanceof Transaction)) {
      return false;
    }

    Transaction other = (Transaction) o;
    // Checks reference equality first, then calls equals on this side's value. Double.equals
    // compares bit patterns, so amounts of 0.0 and -0.0 are unequal while two NaN amounts are
    // equal.
    return (this.iDate == other.iDate || this.iDate.equals(other.iDate))
      && (this.iPlace == other.iPlace || this.iPlace.equals(other.iPlace))
      && (this.iAmount == other.iAmount || this.iAmount.equals(other.iAmount));
  }

  @Override
  @SuppressWarnings("PMD")
  public int hashCode() {
    // XORs in each field's hash, then multiplies by a fixed constant, in field order. Swapping the
    // date and place values therefore usually changes the hash even though the same strings are
    // involved.
    int hashCode = 16777619;
    hashCode ^= iDate.hashCode();
    hashCode *= 0x811C9DC5;
    hashCode ^= iPlace.hashCode();
    hashCode *= 0x811C9DC5;
    hashCode ^= iAmount.hashCode();
    hashCode *= 0x811C9DC5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "Transaction{"
      + "iDate=" + iDate
      + ", iPlace=" + iPlace
      + ", iAmount=" + iAmount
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

  private static final class TransactionAdapter implements Adapter<Transaction, Builder> {
    @Override
    public void write(Protocol protocol, Transaction struct) throws IOException {
      protocol.writeStructBegin("Transaction");
      // All three fields are written with ids 1 to 3 and no presence check; writeDouble unboxes
      // the amount.
      protocol.writeFieldBegin("iDate", 1, TType.STRING);
      protocol.writeString(struct.iDate);
      protocol.writeFieldEnd();

      protocol.writeFieldBegin("iPlace", 2, TType.STRING);
      protocol.writeString(struct.iPlace);
      protocol.writeFieldEnd();

      protocol.writeFieldBegin("iAmount", 3, TType.DOUBLE);
      protocol.writeDouble(struct.iAmount);
      protocol.writeFieldEnd();

      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public Transaction read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Loops until the STOP marker. A field whose id is known but whose wire type differs is
      // skipped rather than read. Unknown ids are skipped too, so extra fields from a newer writer
      // do not break decoding.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1: {
            if (field.typeId == TType.STRING) {
              String iDate = protocol.readString();
              builder.iDate(iDate);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 2: {
            if (field.typeId == TType.STRING) {
              String iPlace = protocol.readString();
              builder.iPlace(iPlace);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 3: {
            if (field.typeId == TType.DOUBLE) {
              Double iAmount = protocol.readDouble();
              builder.iAmount(iAmount);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          default: {
            ProtocolUtil.skip(protocol, field.typeId);
          }
        }
        // Closes each field, read or skipped, before the next readFieldBegin.
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // build checks date, place and amount in that order and throws for the first missing one.
      // For example, a stream carrying only fields 2 and 3 fails with 'iDate' missing.
      return builder.build();
    }

    @Override
    public Transaction read(Protocol protocol) throws IOException {
      // A fresh builder per call keeps separate reads independent.
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<Transaction> {
    private String iDate;

    private String iPlace;

    private Double iAmount;

    public Builder() {
    }

    /**
     * Copies the references of an existing record so one value can be replaced before rebuilding.
     */
    public Builder(Transaction struct) {
      this.iDate = struct.iDate;
      this.iPlace = struct.iPlace;
      this.iAmount = struct.iAmount;
    }

    /**
     * Each setter throws NullPointerException at once, whereas an unset field surfaces only at
     * build as IllegalStateException.
     */
    public Builder iDate(String iDate) {
      Objects.requireNonNull(iDate, "Required field 'iDate' cannot be null");
      this.iDate = iDate;
      return this;
    }

    public Builder iPlace(String iPlace) {
      Objects.requireNonNull(iPlace, "Required field 'iPlace' cannot be null");
      this.iPlace = iPlace;
      return this;
    }

    public Builder iAmount(Double iAmount) {
      Objects.requireNonNull(iAmount, "Required field 'iAmount' cannot be null");
      this.iAmount = iAmount;
      return this;
    }

    @Override
    public Transaction build() {
      // All three checks must pass before the private constructor runs, which is what lets equals
      // and hashCode dereference every field of a built instance.
      if (this.iDate == null) {
        throw new IllegalStateException("Required field 'iDate' is missing");
      }
      if (this.iPlace == null) {
        throw new IllegalStateException("Required field 'iPlace' is missing");
      }
      if (this.iAmount == null) {
        throw new IllegalStateException("Required field 'iAmount' is missing");
      }
      return new Transaction(this);
    }

    @Override
    public void reset() {
      // Clears all fields so the builder can be reused for another record; build fails until all
      // three are set again.
      this.iDate = null;
      this.iPlace = null;
      this.iAmount = null;
    }
  }
}
