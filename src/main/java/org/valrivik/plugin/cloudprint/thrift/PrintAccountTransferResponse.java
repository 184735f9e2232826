/*
 * Immutable Thrift struct for a transfer result, with a required CloudPrintStatusCode and optional
 * reference and errorMessage strings, readable and writable through both a Thrift protocol and an
 * Android Parcel. The writer always emits the status as its numeric enum value and emits each
 * string only when it is non-null. The reader maps that number back with findByValue and fails the
 * whole read on an unknown code. It skips unknown ids or mismatched types and relies on
 * Builder.build to require the status.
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
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;

public final class PrintAccountTransferResponse implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = PrintAccountTransferResponse.class.getClassLoader();

  /**
   * Reads the three values in exactly the order writeToParcel writes them; reordering either
   * method mixes up the fields.
   */
  private PrintAccountTransferResponse(Parcel in) {
    this.statusCode = (CloudPrintStatusCode)in.readValue(CLASS_LOADER);
    this.reference = (String)in.readValue(CLASS_LOADER);
    this.errorMessage = (String)in.readValue(CLASS_LOADER);
  }

  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(statusCode);
    dest.writeValue(reference);
    dest.writeValue(errorMessage);
  }

  @SuppressWarnings("unchecked")
  public static final Parcelable.Creator<PrintAccountTransferResponse> CREATOR = new Parcelable.Creator<PrintAccountTransferResponse>() {
    public PrintAccountTransferResponse createFromParcel(Parcel in) {
      return new PrintAccountTransferResponse(in);
    }
    public PrintAccountTransferResponse[] newArray(int size) {
      return new PrintAccountTransferResponse[size];
    }
  };

  public int describeContents() { return 0; }

  public static final Adapter<PrintAccountTransferResponse, Builder> ADAPTER = new PrintAccountTransferResponseAdapter();

  public final CloudPrintStatusCode statusCode;

  public final String reference;

  public final String errorMessage;

  private PrintAccountTransferResponse(Builder builder) {
    this.statusCode = builder.statusCode;
    this.reference = builder.reference;
    this.errorMessage = builder.errorMessage;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof PrintAccountTransferResponse)) return false;
    PrintAccountTransferResponse that = (PrintAccountTransferResponse) o;
    // The status is compared by identity or equals. The optional strings are null-safe: both null
    // counts as equal, and only one null counts as unequal.
    return (this.statusCode == that.statusCode || this.statusCode.equals(that.statusCode))
      && (this.reference == that.reference || (this.reference != null && this.reference.equals(that.reference)))
      && (this.errorMessage == that.errorMessage || (this.errorMessage != null && this.errorMessage.equals(that.errorMessage)));
  }

  @Override
  public int hashCode() {
    // Folds each field in turn by XOR and then a multiply, so field order affects the result; a
    // null string adds 0 before its multiply.
    int hashCode = 16777619;
    hashCode ^= this.statusCode.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.reference == null) ? 0 : this.reference.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.errorMessage == null) ? 0 : this.errorMessage.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "PrintAccountTransferResponse{" 
      + "statusCode=" + statusCode 
      + ", reference=" + reference 
      + ", errorMessage=" + errorMessage 
      + "}";
  }

  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class PrintAccountTransferResponseAdapter implements Adapter<PrintAccountTransferResponse, Builder> {
    @Override
    public void write(Protocol protocol, PrintAccountTransferResponse struct) throws IOException {
      protocol.writeStructBegin("PrintAccountTransferResponse");
      protocol.writeFieldBegin("statusCode", 1, TType.I32);
      // Writes the enum's value field, not its ordinal; the reader turns it back with findByValue.
      protocol.writeI32(struct.statusCode.value);
      protocol.writeFieldEnd();
      // Null optional strings are left out of the output entirely, so a round trip brings them
      // back as null.
      if (struct.reference != null) {
        protocol.writeFieldBegin("reference", 2, TType.STRING);
        protocol.writeString(struct.reference);
        protocol.writeFieldEnd();
      }
      if (struct.errorMessage != null) {
        protocol.writeFieldBegin("errorMessage", 3, TType.STRING);
        protocol.writeString(struct.errorMessage);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public PrintAccountTransferResponse read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.I32) {
              int value = protocol.readI32();
              CloudPrintStatusCode result = CloudPrintStatusCode.findByValue(value);
              // An unrecognised status number ends the read with a PROTOCOL_ERROR, while unknown
              // field ids are only skipped.
              if (result != null) {
                builder.statusCode(result);
              } else {
                  throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type CloudPrintStatusCode: " + value);
              }
            } else {
              // A field 1 of the wrong type is skipped, so build later throws if no valid status
              // arrived.
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRING) {
              // Strings of the wrong type are skipped and stay null, which is allowed because they
              // are optional.
              builder.reference(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.STRING) {
              builder.errorMessage(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            // Skipping unknown ids lets input with extra fields still parse.
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }  // switch
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // build throws IllegalStateException here when the input had no valid status field.
      return builder.build();
    }

    @Override
    public PrintAccountTransferResponse read(Protocol protocol) throws IOException {
      return read(protocol, new PrintAccountTransferResponse.Builder());
    }
  }

  public static final class Builder implements StructBuilder<PrintAccountTransferResponse> {
    private CloudPrintStatusCode statusCode;

    private String reference;

    private String errorMessage;

    public Builder() {
    }

    public Builder(PrintAccountTransferResponse struct) {
      this.statusCode = struct.statusCode;
      this.reference = struct.reference;
      this.errorMessage = struct.errorMessage;
    }

    public Builder statusCode(CloudPrintStatusCode statusCode) {
      // Only the status is required, so only its setter rejects null.
      if (statusCode == null) throw new NullPointerException("Required field 'statusCode' cannot be null");
      this.statusCode = statusCode;
      return this;
    }

    /**
     * Null is accepted and means absent; the writer then omits field 2.
     */
    public Builder reference(String reference) {
      this.reference = reference;
      return this;
    }

    /**
     * Null is accepted and means absent; the writer then omits field 3.
     */
    public Builder errorMessage(String errorMessage) {
      this.errorMessage = errorMessage;
      return this;
    }

    @Override
    public PrintAccountTransferResponse build() {
      // Checks the one required field; the optional strings may still be null.
      if (this.statusCode == null) throw new IllegalStateException("Required field 'statusCode' is missing");
      return new PrintAccountTransferResponse(this);
    }

    @Override
    public void reset() {
      // Clears all three fields so the builder can be reused for another struct.
      this.statusCode = null;
      this.reference = null;
      this.errorMessage = null;
    }
  }
}
