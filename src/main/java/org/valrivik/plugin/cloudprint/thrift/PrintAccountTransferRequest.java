/*
 * Immutable Thrift struct that carries one required double, amount, and can travel both over a
 * Thrift protocol and inside an Android Parcel. The Builder gathers the value and refuses to build
 * without it. The adapter's read loop pulls fields until the STOP marker, fills the builder and
 * then builds. Its write emits amount as field 1 of type DOUBLE, followed by the stop marker.
 */
package org.valrivik.plugin.cloudprint.thrift;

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

public final class PrintAccountTransferRequest implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = PrintAccountTransferRequest.class.getClassLoader();

  /**
   * Reads the value back in the order writeToParcel wrote it, so any new field must be added to
   * both methods at the same position.
   */
  private PrintAccountTransferRequest(Parcel in) {
    this.amount = (Double)in.readValue(CLASS_LOADER);
  }

  /**
   * writeValue stores a type tag with the boxed Double, so readValue in the Parcel constructor
   * gets a Double back; flags are not used.
   */
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(amount);
  }

  @SuppressWarnings("unchecked")
  public static final Parcelable.Creator<PrintAccountTransferRequest> CREATOR = new Parcelable.Creator<PrintAccountTransferRequest>() {
    public PrintAccountTransferRequest createFromParcel(Parcel in) {
      return new PrintAccountTransferRequest(in);
    }
    public PrintAccountTransferRequest[] newArray(int size) {
      return new PrintAccountTransferRequest[size];
    }
  };

  public int describeContents() { return 0; }

  public static final Adapter<PrintAccountTransferRequest, Builder> ADAPTER = new PrintAccountTransferRequestAdapter();

  public final Double amount;

  /**
   * Only reachable through Builder.build, which has already checked that amount is non-null.
   */
  private PrintAccountTransferRequest(Builder builder) {
    this.amount = builder.amount;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof PrintAccountTransferRequest)) return false;
    PrintAccountTransferRequest that = (PrintAccountTransferRequest) o;
    // Past the identity check, Double.equals compares values, so two NaN amounts are equal while
    // 0.0 and -0.0 are not.
    return (this.amount == that.amount || this.amount.equals(that.amount));
  }

  @Override
  public int hashCode() {
    // Folds the amount's hash in by XOR and then a multiply, so values that are equal under equals
    // give the same hash.
    int hashCode = 16777619;
    hashCode ^= this.amount.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "PrintAccountTransferRequest{" 
      + "amount=" + amount 
      + "}";
  }

  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class PrintAccountTransferRequestAdapter implements Adapter<PrintAccountTransferRequest, Builder> {
    @Override
    public void write(Protocol protocol, PrintAccountTransferRequest struct) throws IOException {
      protocol.writeStructBegin("PrintAccountTransferRequest");
      // Field id 1 and type DOUBLE must match what read checks for, or the reader will skip the
      // value and fail on build.
      protocol.writeFieldBegin("amount", 1, TType.DOUBLE);
      protocol.writeDouble(struct.amount);
      protocol.writeFieldEnd();
      // The stop marker is what ends the reader's while loop.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public PrintAccountTransferRequest read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            // A field 1 with the wrong type is skipped, not rejected; if no valid field 1 follows,
            // build throws IllegalStateException. A repeated field 1 overwrites the earlier value.
            if (field.typeId == TType.DOUBLE) {
              builder.amount(protocol.readDouble());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            // Unknown field ids are skipped, so input that carries extra fields still parses.
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }  // switch
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public PrintAccountTransferRequest read(Protocol protocol) throws IOException {
      // Uses a fresh builder, so no state leaks between reads.
      return read(protocol, new PrintAccountTransferRequest.Builder());
    }
  }

  public static final class Builder implements StructBuilder<PrintAccountTransferRequest> {
    private Double amount;

    public Builder() {
    }

    public Builder(PrintAccountTransferRequest struct) {
      this.amount = struct.amount;
    }

    public Builder amount(Double amount) {
      // Null is rejected here, not left for build to catch later.
      if (amount == null) throw new NullPointerException("Required field 'amount' cannot be null");
      this.amount = amount;
      return this;
    }

    @Override
    public PrintAccountTransferRequest build() {
      if (this.amount == null) throw new IllegalStateException("Required field 'amount' is missing");
      return new PrintAccountTransferRequest(this);
    }

    @Override
    public void reset() {
      // Clears the value so the builder can be reused for another struct.
      this.amount = null;
    }
  }
}
