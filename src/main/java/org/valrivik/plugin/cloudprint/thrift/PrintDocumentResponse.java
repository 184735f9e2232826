/*
 * Represents the reply to a print-document request as a single required status code, moved either
 * through a Thrift protocol or an Android Parcel. The nested adapter writes the code as I32 field
 * 1 and, when reading, maps that number back to a CloudPrintStatusCode with findByValue, rejecting
 * numbers that match no constant. Instances come either from the Builder, whose build refuses to
 * run until a code is set, or from a Parcel through CREATOR. The shared ADAPTER has no fields, so
 * one instance serves every call.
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
import java.util.Objects;

@SuppressWarnings("all")
public final class PrintDocumentResponse implements Struct, Parcelable {
  /**
   * Handed to Parcel.readValue so it can resolve the class of the stored value when unparcelling.
   */
  private static final ClassLoader CLASS_LOADER = PrintDocumentResponse.class.getClassLoader();

  public static final Creator<PrintDocumentResponse> CREATOR = new Creator<PrintDocumentResponse>() {
    @Override
    public PrintDocumentResponse createFromParcel(Parcel in) {
      return new PrintDocumentResponse(in);
    }

    @Override
    public PrintDocumentResponse[] newArray(int size) {
      return new PrintDocumentResponse[size];
    }
  };

  public static final Adapter<PrintDocumentResponse, Builder> ADAPTER = new PrintDocumentResponseAdapter();

  public final CloudPrintStatusCode statusCode;

  private PrintDocumentResponse(Builder builder) {
    this.statusCode = builder.statusCode;
  }

  private PrintDocumentResponse(Parcel in) {
    // Reads back the one value that writeToParcel stores; the cast relies on that same
    // single-value layout.
    this.statusCode = (CloudPrintStatusCode) in.readValue(CLASS_LOADER);
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeValue(statusCode);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof PrintDocumentResponse)) return false;

    PrintDocumentResponse that = (PrintDocumentResponse) other;
    return (this.statusCode == that.statusCode || this.statusCode.equals(that.statusCode));

  }

  @Override
  public int hashCode() {
    // Starts from a fixed seed, XORs in the status code's hash and multiplies by a fixed constant;
    // overflow in the multiplication wraps around, which is harmless for a hash.
    int code = 16777619;
    code ^= statusCode.hashCode();
    code *= 0x811c9dc5;
    return code;
  }

  @Override
  public String toString() {
    return "PrintDocumentResponse{"
         + "statusCode=" + statusCode
         + "}";
  }

  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class PrintDocumentResponseAdapter implements Adapter<PrintDocumentResponse, Builder> {
    @Override
    public void write(Protocol protocol, PrintDocumentResponse struct) throws IOException {
      protocol.writeStructBegin("PrintDocumentResponse");
      protocol.writeFieldBegin("statusCode", 1, TType.I32);
      // Writes the enum's numeric value, not its name, so the reader has to map the number back
      // with findByValue.
      protocol.writeI32(struct.statusCode.value);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    public PrintDocumentResponse read(Protocol protocol) throws IOException {
      // Starts from an empty Builder; the two-argument form lets a caller pass a builder that may
      // already hold a status code.
      return read(protocol, new Builder());
    }
      
    @Override
    public PrintDocumentResponse read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();

      // Reads field headers until STOP; unknown ids and fields with an unexpected type are
      // skipped, so a message with extra fields still decodes.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }

        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.I32) {
              int value1 = protocol.readI32();
              // A number with no matching constant comes back as null here and is reported as a
              // PROTOCOL_ERROR rather than treated as a missing field.
              CloudPrintStatusCode value = CloudPrintStatusCode.findByValue(value1);
              if (value == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type CloudPrintStatusCode: " + value1);
              }
              builder.statusCode(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, field.typeId);
        }

        protocol.readFieldEnd();
      }

      protocol.readStructEnd();

      // If no status code was read and the builder held none, build throws IllegalStateException,
      // so a message holding only STOP fails here.
      return builder.build();
    }
  }

  public static final class Builder implements StructBuilder<PrintDocumentResponse> {
    private CloudPrintStatusCode statusCode;

    public Builder() {
    }

    public Builder(PrintDocumentResponse source) {
      this.statusCode = source.statusCode;
    }

    public Builder statusCode(CloudPrintStatusCode statusCode) {
      // Null is rejected with NullPointerException when set, so a builder lacks a code only if
      // this setter was never called or reset ran afterwards.
      Objects.requireNonNull(statusCode, "Required field 'statusCode' cannot be null");
      this.statusCode = statusCode;
      return this;
    }

    @Override
    public PrintDocumentResponse build() {
      if (statusCode == null) {
        throw new IllegalStateException("Required field 'statusCode' is missing");
      }
      return new PrintDocumentResponse(this);
    }

    @Override
    public void reset() {
      // Clears the code so the builder can be reused; build fails until a new code is set.
      this.statusCode = null;
    }
  }
}
