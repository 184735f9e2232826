/*
 * Represents one entry of a print account history, with a required title, amount and timestamp and
 * an optional subtitle and details URL, serializable both as a Thrift struct and as an Android
 * Parcelable. The Builder enforces the three required fields, both in its setters and again in
 * build(), and the adapter's read path goes through that Builder, so decoded transactions always
 * carry them. Its ADAPTER is the one the balance response calls for each element of its
 * transactions list, both when writing and when reading.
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

public final class PrintAccountTransaction implements Struct, Parcelable {
  /**
   * Shared stateless adapter; the balance response's adapter calls it directly for each element of
   * its transactions list.
   */
  public static final Adapter<PrintAccountTransaction, Builder> ADAPTER = new PrintAccountTransactionAdapter();

  /**
   * Used by readValue to resolve the boxed values read from a parcel.
   */
  private static final ClassLoader CLASS_LOADER = PrintAccountTransaction.class.getClassLoader();

  /**
   * Parcel factory that lets a list of these transactions travel inside a parcelled balance
   * response.
   */
  public static final Creator<PrintAccountTransaction> CREATOR = new Creator<PrintAccountTransaction>() {
    @Override
    @SuppressWarnings("unchecked")
    public PrintAccountTransaction createFromParcel(Parcel in) {
      return new PrintAccountTransaction(in);
    }

    @Override
    public PrintAccountTransaction[] newArray(int size) {
      return new PrintAccountTransaction[size];
    }
  };

  /**
   * A title for this transaction
   *
   * Required.
   */
  public final String title;

  /**
   * A subtitle for this transaction
   *
   * Optional.
   */
  public final String subtitle;

  /**
   * The amount of the transaction
   *
   * Required.
   */
  public final Double amount;

  /**
   * An optional url with more information about the transaction
   *
   * Optional.
   */
  public final String detailsUrl;

  /**
   * The timestamp when the transaction happened
   *
   * Required.
   */
  public final Long timestamp;

  /**
   * Must read in the same order writeToParcel writes; unlike build(), nothing here checks that
   * title, amount and timestamp are present.
   */
  private PrintAccountTransaction(Parcel in) {
    this.title = (String) in.readValue(CLASS_LOADER);
    this.subtitle = (String) in.readValue(CLASS_LOADER);
    this.amount = (Double) in.readValue(CLASS_LOADER);
    this.detailsUrl = (String) in.readValue(CLASS_LOADER);
    this.timestamp = (Long) in.readValue(CLASS_LOADER);
  }

  /**
   * Copies the builder's values as they are; build() has already checked the required ones.
   */
  private PrintAccountTransaction(Builder builder) {
    this.title = builder.title;
    this.subtitle = builder.subtitle;
    this.amount = builder.amount;
    this.detailsUrl = builder.detailsUrl;
    this.timestamp = builder.timestamp;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writes boxed values with type tags so null optional fields round-trip as null.
    dest.writeValue(title);
    dest.writeValue(subtitle);
    dest.writeValue(amount);
    dest.writeValue(detailsUrl);
    dest.writeValue(timestamp);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof PrintAccountTransaction)) return false;
    PrintAccountTransaction that = (PrintAccountTransaction) other;
    // Required fields are compared without null checks, optional ones null-safely. Double.equals
    // is used for amount, so two NaN amounts are equal while 0.0 and -0.0 are not.
    return (this.title == that.title || this.title.equals(that.title))
        && (this.subtitle == that.subtitle || (this.subtitle != null && this.subtitle.equals(that.subtitle)))
        && (this.amount == that.amount || this.amount.equals(that.amount))
        && (this.detailsUrl == that.detailsUrl || (this.detailsUrl != null && this.detailsUrl.equals(that.detailsUrl)))
        && (this.timestamp == that.timestamp || this.timestamp.equals(that.timestamp));
  }

  @Override
  public int hashCode() {
    // Same seed-XOR-multiply mixing as the balance response, taking fields in declaration order; a
    // null subtitle or details URL contributes 0.
    int hashCode = 0x1000193;
    hashCode ^= this.title.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.subtitle == null ? 0 : this.subtitle.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= this.amount.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.detailsUrl == null ? 0 : this.detailsUrl.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= this.timestamp.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "PrintAccountTransaction{"
        + "title=" + this.title + ", "
        + "subtitle=" + this.subtitle + ", "
        + "amount=" + this.amount + ", "
        + "detailsUrl=" + this.detailsUrl + ", "
        + "timestamp=" + this.timestamp
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    // Delegates to the shared adapter.
    ADAPTER.write(protocol, this);
  }

  private static final class PrintAccountTransactionAdapter implements Adapter<PrintAccountTransaction, Builder> {
    @Override
    public void write(Protocol protocol, PrintAccountTransaction struct) throws IOException {
      // Fields are written in declaration order, so ids go out as 1, 4, 2, 5, 3; the reader
      // dispatches by id, so this order carries no meaning. Required fields are always written,
      // optional ones only when non-null.
      protocol.writeStructBegin("PrintAccountTransaction");
      protocol.writeFieldBegin("title", 1, TType.STRING);
      protocol.writeString(struct.title);
      protocol.writeFieldEnd();
      if (struct.subtitle != null) {
        protocol.writeFieldBegin("subtitle", 4, TType.STRING);
        protocol.writeString(struct.subtitle);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldBegin("amount", 2, TType.DOUBLE);
      protocol.writeDouble(struct.amount);
      protocol.writeFieldEnd();
      if (struct.detailsUrl != null) {
        protocol.writeFieldBegin("detailsUrl", 5, TType.STRING);
        protocol.writeString(struct.detailsUrl);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldBegin("timestamp", 3, TType.I64);
      // Unboxes the Long; the builder and constructors guarantee a value on the builder path.
      protocol.writeI64(struct.timestamp);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public PrintAccountTransaction read(Protocol protocol, Builder builder) throws IOException {
      // Reads fields by id until STOP; any id may repeat, and the last value wins.
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) { break; }
        // Ids 1, 2 and 3 are the required fields and 4 and 5 the optional ones; a mismatched wire
        // type or unknown id is skipped, which can leave a required field unset and make build()
        // throw.
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRING) {
              String title = protocol.readString();
              builder.title(title);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.DOUBLE) {
              double amount = protocol.readDouble();
              // The primitive double is boxed on the way in, so the setter's null check never
              // fires here.
              builder.amount(amount);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.I64) {
              long timestamp = protocol.readI64();
              builder.timestamp(timestamp);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 4:
            if (field.typeId == TType.STRING) {
              String subtitle = protocol.readString();
              builder.subtitle(subtitle);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 5:
            if (field.typeId == TType.STRING) {
              String detailsUrl = protocol.readString();
              builder.detailsUrl(detailsUrl);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        // Ends every field, skipped or not, to keep the protocol in step.
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException if title, amount or timestamp never arrived; for example, a
      // struct holding only fields 1 and 2 fails on timestamp.
      return builder.build();
    }

    @Override
    public PrintAccountTransaction read(Protocol protocol) throws IOException {
      // Starts from a fresh builder so no values leak between reads.
      return read(protocol, new Builder());
    }
  }

  /**
   * Builds instances of type {@link PrintAccountTransaction}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   */
  public static final class Builder implements StructBuilder<PrintAccountTransaction> {
    /**
     * Mutable staging fields, all null until set; build() checks the three required ones.
     */
    private String title;

    private String subtitle;

    private Double amount;

    private String detailsUrl;

    private Long timestamp;

    public Builder() {
    }

    /**
     * Copies every field so a transaction can be changed and rebuilt without touching the
     * original.
     */
    public Builder(PrintAccountTransaction source) {
      this.title = source.title;
      this.subtitle = source.subtitle;
      this.amount = source.amount;
      this.detailsUrl = source.detailsUrl;
      this.timestamp = source.timestamp;
    }

    /**
     * A title for this transaction
     */
    public Builder title(String title) {
      // Required setters reject null immediately, so once set these fields can only be replaced,
      // never cleared.
      if (title == null) {
        throw new NullPointerException("Required field 'title' cannot be null");
      }
      this.title = title;
      return this;
    }

    /**
     * A subtitle for this transaction
     */
    public Builder subtitle(String subtitle) {
      // Null clears the optional subtitle, and the adapter then omits field 4.
      this.subtitle = subtitle;
      return this;
    }

    /**
     * The amount of the transaction
     */
    public Builder amount(Double amount) {
      if (amount == null) {
        throw new NullPointerException("Required field 'amount' cannot be null");
      }
      this.amount = amount;
      return this;
    }

    /**
     * An optional url with more information about the transaction
     */
    public Builder detailsUrl(String detailsUrl) {
      this.detailsUrl = detailsUrl;
      return this;
    }

    /**
     * The timestamp when the transaction happened
     */
    public Builder timestamp(Long timestamp) {
      if (timestamp == null) {
        throw new NullPointerException("Required field 'timestamp' cannot be null");
      }
      this.timestamp = timestamp;
      return this;
    }

    @Override
    public PrintAccountTransaction build() {
      // Checks run in the order title, amount, timestamp, so the exception names the first missing
      // one.
      if (title == null) {
        throw new IllegalStateException("Required field 'title' is missing");
      }
      if (amount == null) {
        throw new IllegalStateException("Required field 'amount' is missing");
      }
      if (timestamp == null) {
        throw new IllegalStateException("Required field 'timestamp' is missing");
      }
      return new PrintAccountTransaction(this);
    }

    @Override
    public void reset() {
      // Clears all five fields, required ones included, so build() fails until they are set again.
      this.title = null;
      this.subtitle = null;
      this.amount = null;
      this.detailsUrl = null;
      this.timestamp = null;
    }
  }
}
