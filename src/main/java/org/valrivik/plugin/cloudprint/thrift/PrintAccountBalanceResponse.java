/*
 * Defines the reply that carries a print account's status code, optional print and personal
 * balances, optional list of transactions and optional recharge URL, with two ways to serialize
 * it: Thrift through the nested adapter and Android parcels through CREATOR and writeToParcel.
 * Instances are built either by the Builder, which rejects a missing status code, or from a
 * parcel, which reads the same five values back in the order they were written. The adapter's read
 * method fills a Builder field by field from the protocol and then calls build(), so the
 * required-field rule applies to everything decoded from Thrift. Transactions are nested
 * PrintAccountTransaction structs, encoded and decoded by that type's own adapter.
 */
package org.valrivik.plugin.cloudprint.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.ThriftException;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.ListMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PrintAccountBalanceResponse implements Struct, Parcelable {
  /**
   * One shared, stateless adapter instance; write(Protocol) and the adapter's list handling for
   * nested structs both go through a static ADAPTER like this one.
   */
  public static final Adapter<PrintAccountBalanceResponse, Builder> ADAPTER = new PrintAccountBalanceResponseAdapter();

  /**
   * Passed to every Parcel.readValue call so the parcel can resolve the enum, the boxed numbers
   * and the nested PrintAccountTransaction list items.
   */
  private static final ClassLoader CLASS_LOADER = PrintAccountBalanceResponse.class.getClassLoader();

  /**
   * Parcelable factory that Android uses to rebuild instances from a Parcel and to allocate typed
   * arrays of them.
   */
  public static final Creator<PrintAccountBalanceResponse> CREATOR = new Creator<PrintAccountBalanceResponse>() {
    @Override
    @SuppressWarnings("unchecked")
    public PrintAccountBalanceResponse createFromParcel(Parcel in) {
      return new PrintAccountBalanceResponse(in);
    }

    @Override
    public PrintAccountBalanceResponse[] newArray(int size) {
      return new PrintAccountBalanceResponse[size];
    }
  };

  /**
   * The status code for this request
   *
   * Required.
   */
  public final CloudPrintStatusCode statusCode;

  /**
   * The print account balance
   *
   * Optional.
   */
  public final Double printBalance;

  /**
   * The personal account balance
   *
   * Optional.
   */
  public final Double personalBalance;

  /**
   * The list of transactions for this account
   *
   * Optional.
   */
  public final List<PrintAccountTransaction> transactions;

  /**
   * An optional custom recharge url for the "Recharge" button of the UI
   *
   * Optional.
   */
  public final String rechargeButtonOverrideUrl;

  /**
   * Reads the values in exactly the order writeToParcel writes them; swapping any two would cast
   * the wrong value and throw ClassCastException. No required-field check runs here, and the
   * transactions list is used as read, without the unmodifiable wrapper the builder path adds.
   */
  private PrintAccountBalanceResponse(Parcel in) {
    this.statusCode = (CloudPrintStatusCode) in.readValue(CLASS_LOADER);
    this.printBalance = (Double) in.readValue(CLASS_LOADER);
    this.personalBalance = (Double) in.readValue(CLASS_LOADER);
    this.transactions = (List<PrintAccountTransaction>) in.readValue(CLASS_LOADER);
    this.rechargeButtonOverrideUrl = (String) in.readValue(CLASS_LOADER);
  }

  private PrintAccountBalanceResponse(Builder builder) {
    this.statusCode = builder.statusCode;
    this.printBalance = builder.printBalance;
    this.personalBalance = builder.personalBalance;
    // Collections.unmodifiableList returns a read-only view, not a copy, so changes made later to
    // the list handed to the builder still show through this field; null is kept as null.
    this.transactions = builder.transactions == null ? null : Collections.unmodifiableList(builder.transactions);
    this.rechargeButtonOverrideUrl = builder.rechargeButtonOverrideUrl;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Each writeValue tags its value with a type marker, so null optional fields can be written
    // and read back as null.
    dest.writeValue(statusCode);
    dest.writeValue(printBalance);
    dest.writeValue(personalBalance);
    dest.writeValue(transactions);
    dest.writeValue(rechargeButtonOverrideUrl);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof PrintAccountBalanceResponse)) return false;
    PrintAccountBalanceResponse that = (PrintAccountBalanceResponse) other;
    // Optional fields match when both are null or when equals holds; statusCode is compared
    // without a null check because both constructors expect it to be set.
    return (this.statusCode == that.statusCode || this.statusCode.equals(that.statusCode))
        && (this.printBalance == that.printBalance || (this.printBalance != null && this.printBalance.equals(that.printBalance)))
        && (this.personalBalance == that.personalBalance || (this.personalBalance != null && this.personalBalance.equals(that.personalBalance)))
        && (this.transactions == that.transactions || (this.transactions != null && this.transactions.equals(that.transactions)))
        && (this.rechargeButtonOverrideUrl == that.rechargeButtonOverrideUrl || (this.rechargeButtonOverrideUrl != null && this.rechargeButtonOverrideUrl.equals(that.rechargeButtonOverrideUrl)));
  }

  @Override
  public int hashCode() {
    // Starts from a fixed seed and, for each field in declaration order, XORs in its hash and
    // multiplies by a fixed odd constant; a null optional field contributes 0 before the multiply,
    // so order still counts.
    int hashCode = 0x1000193;
    hashCode ^= this.statusCode.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.printBalance == null ? 0 : this.printBalance.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.personalBalance == null ? 0 : this.personalBalance.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.transactions == null ? 0 : this.transactions.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.rechargeButtonOverrideUrl == null ? 0 : this.rechargeButtonOverrideUrl.hashCode());
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "PrintAccountBalanceResponse{"
        + "statusCode=" + this.statusCode + ", "
        + "printBalance=" + this.printBalance + ", "
        + "personalBalance=" + this.personalBalance + ", "
        + "transactions=" + this.transactions + ", "
        + "rechargeButtonOverrideUrl=" + this.rechargeButtonOverrideUrl
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    // Delegates to the shared adapter so the Thrift encoding lives in one place.
    ADAPTER.write(protocol, this);
  }

  private static final class PrintAccountBalanceResponseAdapter implements Adapter<PrintAccountBalanceResponse, Builder> {
    @Override
    public void write(Protocol protocol, PrintAccountBalanceResponse struct) throws IOException {
      // statusCode is written unconditionally as field 1; fields 2 to 5 are written only when
      // non-null, so an absent optional field produces no bytes at all.
      protocol.writeStructBegin("PrintAccountBalanceResponse");
      protocol.writeFieldBegin("statusCode", 1, TType.I32);
      // The enum goes on the wire as its integer value; read maps it back with findByValue.
      protocol.writeI32(struct.statusCode.value);
      protocol.writeFieldEnd();
      if (struct.printBalance != null) {
        protocol.writeFieldBegin("printBalance", 2, TType.DOUBLE);
        protocol.writeDouble(struct.printBalance);
        protocol.writeFieldEnd();
      }
      if (struct.personalBalance != null) {
        protocol.writeFieldBegin("personalBalance", 3, TType.DOUBLE);
        protocol.writeDouble(struct.personalBalance);
        protocol.writeFieldEnd();
      }
      if (struct.transactions != null) {
        protocol.writeFieldBegin("transactions", 4, TType.LIST);
        // A list is encoded as an element type and count, then each element as a full struct; for
        // an empty list the count is 0 and the loop writes nothing.
        protocol.writeListBegin(TType.STRUCT, struct.transactions.size());
        for (PrintAccountTransaction transaction : struct.transactions) {
          PrintAccountTransaction.ADAPTER.write(protocol, transaction);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      if (struct.rechargeButtonOverrideUrl != null) {
        protocol.writeFieldBegin("rechargeButtonOverrideUrl", 5, TType.STRING);
        protocol.writeString(struct.rechargeButtonOverrideUrl);
        protocol.writeFieldEnd();
      }
      // The stop marker is what ends the read loop on the other side.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public PrintAccountBalanceResponse read(Protocol protocol, Builder builder) throws IOException {
      // Loops over fields until the STOP marker, dispatching on field id, so fields may arrive in
      // any order and a field that repeats overwrites the earlier value.
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) { break; }
        // A known id with an unexpected wire type, or any unknown id, is skipped rather than
        // failing; for example, field 2 sent as I32 is skipped and printBalance stays null.
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.I32) {
              int statusValue = protocol.readI32();
              CloudPrintStatusCode findResult = CloudPrintStatusCode.findByValue(statusValue);
              // An integer with no matching CloudPrintStatusCode aborts the whole read with a
              // protocol error instead of leaving statusCode unset.
              if (findResult == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type CloudPrintStatusCode: " + statusValue);
              }
              builder.statusCode(findResult);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.DOUBLE) {
              double printBalance = protocol.readDouble();
              builder.printBalance(printBalance);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.DOUBLE) {
              double personalBalance = protocol.readDouble();
              builder.personalBalance(personalBalance);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 4:
            if (field.typeId == TType.LIST) {
              ListMetadata listMetadata = protocol.readListBegin();
              // Capacity comes from the count in the list header, and exactly that many nested
              // structs are read; each nested read can itself throw if its required fields are
              // missing.
              List<PrintAccountTransaction> transactions = new ArrayList<PrintAccountTransaction>(listMetadata.size);
              for (int i = 0; i < listMetadata.size; ++i) {
                PrintAccountTransaction transaction = PrintAccountTransaction.ADAPTER.read(protocol);
                transactions.add(transaction);
              }
              protocol.readListEnd();
              builder.transactions(transactions);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 5:
            if (field.typeId == TType.STRING) {
              String rechargeButtonOverrideUrl = protocol.readString();
              builder.rechargeButtonOverrideUrl(rechargeButtonOverrideUrl);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        // Closes every field, including skipped ones, so the protocol stays in step with the
        // stream.
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // The passed builder is not reset first, so values left in a reused builder survive into the
      // result unless reset() was called; build() throws IllegalStateException if no status code
      // arrived.
      return builder.build();
    }

    @Override
    public PrintAccountBalanceResponse read(Protocol protocol) throws IOException {
      // The convenience overload uses a fresh builder, so nothing carries over from earlier reads.
      return read(protocol, new Builder());
    }
  }

  /**
   * Builds instances of type {@link PrintAccountBalanceResponse}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   */
  public static final class Builder implements StructBuilder<PrintAccountBalanceResponse> {
    /**
     * Held in mutable fields until build(); each setter returns this so calls can be chained.
     */
    private CloudPrintStatusCode statusCode;

    private Double printBalance;

    private Double personalBalance;

    private List<PrintAccountTransaction> transactions;

    private String rechargeButtonOverrideUrl;

    public Builder() {
    }

    /**
     * Copies references only: the transactions list is the source's unmodifiable view, and build()
     * wraps it again.
     */
    public Builder(PrintAccountBalanceResponse source) {
      this.statusCode = source.statusCode;
      this.printBalance = source.printBalance;
      this.personalBalance = source.personalBalance;
      this.transactions = source.transactions;
      this.rechargeButtonOverrideUrl = source.rechargeButtonOverrideUrl;
    }

    /**
     * The status code for this request
     */
    public Builder statusCode(CloudPrintStatusCode statusCode) {
      // Rejects null immediately, so the required status code can be set but never cleared back to
      // null through this setter.
      if (statusCode == null) {
        throw new NullPointerException("Required field 'statusCode' cannot be null");
      }
      this.statusCode = statusCode;
      return this;
    }

    /**
     * The print account balance
     */
    public Builder printBalance(Double printBalance) {
      // Null is accepted and means the field is absent, so the adapter will omit it when writing.
      this.printBalance = printBalance;
      return this;
    }

    /**
     * The personal account balance
     */
    public Builder personalBalance(Double personalBalance) {
      this.personalBalance = personalBalance;
      return this;
    }

    /**
     * The list of transactions for this account
     */
    public Builder transactions(List<PrintAccountTransaction> transactions) {
      this.transactions = transactions;
      return this;
    }

    /**
     * An optional custom recharge url for the "Recharge" button of the UI
     */
    public Builder rechargeButtonOverrideUrl(String rechargeButtonOverrideUrl) {
      this.rechargeButtonOverrideUrl = rechargeButtonOverrideUrl;
      return this;
    }

    @Override
    public PrintAccountBalanceResponse build() {
      // The only required field; every other field may stay null.
      if (statusCode == null) {
        throw new IllegalStateException("Required field 'statusCode' is missing");
      }
      return new PrintAccountBalanceResponse(this);
    }

    @Override
    public void reset() {
      // Returns the builder to its freshly constructed state so it can be reused for another read.
      this.statusCode = null;
      this.printBalance = null;
      this.personalBalance = null;
      this.transactions = null;
      this.rechargeButtonOverrideUrl = null;
    }
  }
}
