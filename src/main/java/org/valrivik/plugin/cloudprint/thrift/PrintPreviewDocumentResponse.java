/*
 * Holds the result of a print-preview request: a required status code and an optional page count,
 * fixed once built. Instances come from the Builder, from a Thrift protocol through ADAPTER, or
 * from an Android Parcel through CREATOR. The adapter's read fills a Builder field by field and
 * then calls build, so the required-status check covers decoded data as well as hand-built data.
 * writeToParcel and the Parcel constructor must keep the same field order.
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

public final class PrintPreviewDocumentResponse implements Struct, Parcelable {

  /**
   * Passed to Parcel.readValue when the fields are rebuilt from a Parcel.
   */
  private static final ClassLoader CLASS_LOADER = PrintPreviewDocumentResponse.class.getClassLoader();

  /**
   * Lets Android rebuild instances from a Parcel; newArray only allocates an array of the given
   * size.
   */
  public static final Parcelable.Creator<PrintPreviewDocumentResponse> CREATOR = new Parcelable.Creator<PrintPreviewDocumentResponse>() {
    @Override
    public PrintPreviewDocumentResponse createFromParcel(Parcel in) {
      return new PrintPreviewDocumentResponse(in);
    }

    @Override
    public PrintPreviewDocumentResponse[] newArray(int size) {
      return new PrintPreviewDocumentResponse[size];
    }
  };

  /**
   * Shared codec used by write. Decoding reads into a fresh Builder unless the caller supplies
   * one.
   */
  public static final Adapter<PrintPreviewDocumentResponse, Builder> ADAPTER = new PrintPreviewDocumentResponseAdapter();

  /**
   * Required: build rejects a Builder without it, and the adapter always writes it as field 1.
   */
  public final CloudPrintStatusCode statusCode;

  /**
   * Optional field 2. Null means the page count was absent, and it is then left out when written.
   */
  public final Integer numberOfPages;

  /**
   * Reads values in the same order writeToParcel writes them, status first; changing one order
   * without the other would cast each value into the wrong field.
   */
  private PrintPreviewDocumentResponse(Parcel in) {
    this.statusCode = (CloudPrintStatusCode) in.readValue(CLASS_LOADER);
    this.numberOfPages = (Integer) in.readValue(CLASS_LOADER);
  }

  private PrintPreviewDocumentResponse(Builder builder) {
    this.statusCode = builder.statusCode;
    this.numberOfPages = builder.numberOfPages;
  }


  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.statusCode);
    dest.writeValue(this.numberOfPages);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof PrintPreviewDocumentResponse)) return false;
    PrintPreviewDocumentResponse that = (PrintPreviewDocumentResponse) other;
    // numberOfPages is compared by identity first so two nulls match, then by value; a null on
    // only one side gives false.
    return (this.statusCode == that.statusCode || this.statusCode.equals(that.statusCode))
        && (this.numberOfPages == that.numberOfPages || (this.numberOfPages != null && this.numberOfPages.equals(that.numberOfPages)))
    ;
  }

  @Override
  public int hashCode() {
    // Mixes each field in turn by XOR and then multiply, so field order affects the result; a null
    // page count contributes 0 before its multiply.
    int hashCode = 16777619;
    hashCode ^= statusCode.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (numberOfPages == null) ? 0 : numberOfPages.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "PrintPreviewDocumentResponse{"
        + "statusCode=" + statusCode
        + ", numberOfPages=" + numberOfPages
    + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  /**
   * Mutable staging object. Setters chain by returning this, and build copies the current values
   * into a new immutable response.
   */
  public static final class Builder implements StructBuilder<PrintPreviewDocumentResponse> {
    private CloudPrintStatusCode statusCode;

    private Integer numberOfPages;

    public Builder() {
    }

    /**
     * Starts from an existing response's values so that a changed copy can be built.
     */
    public Builder(PrintPreviewDocumentResponse source) {
      this.statusCode = source.statusCode;
      this.numberOfPages = source.numberOfPages;
    }

    public Builder statusCode(CloudPrintStatusCode statusCode) {
      // Rejects null at once, so a missing status can only come from never calling this setter,
      // which build then reports.
      if (statusCode == null) {
        throw new NullPointerException("Required field 'statusCode' cannot be null");
      }
      this.statusCode = statusCode;
      return this;
    }

    public Builder numberOfPages(Integer numberOfPages) {
      this.numberOfPages = numberOfPages;
      return this;
    }

    @Override
    public PrintPreviewDocumentResponse build() {
      if (statusCode == null) {
        throw new IllegalStateException("Required field 'statusCode' is missing");
      }
      return new PrintPreviewDocumentResponse(this);
    }

    @Override
    public void reset() {
      statusCode = null;
      numberOfPages = null;
    }
  }

  private static final class PrintPreviewDocumentResponseAdapter implements Adapter<PrintPreviewDocumentResponse, Builder> {
    @Override
    public void write(Protocol protocol, PrintPreviewDocumentResponse struct) throws IOException {
      protocol.writeStructBegin("PrintPreviewDocumentResponse");
      // Status is always written as field 1, using its enum's numeric value.
      protocol.writeFieldBegin("statusCode", 1, TType.I32);
      protocol.writeI32(struct.statusCode.value);
      protocol.writeFieldEnd();
      // Page count is left out entirely when null, so a reader leaves it null.
      if (struct.numberOfPages != null) {
        protocol.writeFieldBegin("numberOfPages", 2, TType.I32);
        protocol.writeI32(struct.numberOfPages);
        protocol.writeFieldEnd();
      }
      // The stop marker ends the field list; read loops until it sees it.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public PrintPreviewDocumentResponse read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    @Override
    public PrintPreviewDocumentResponse read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Fields may arrive in any order; each one is dispatched by id until the STOP marker.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.I32) {
              int value = protocol.readI32();
              // A number that findByValue maps to no constant yields null and fails the whole
              // decode with a protocol error, rather than leaving status unset.
              CloudPrintStatusCode temp = CloudPrintStatusCode.findByValue(value);
              if (temp != null) {
                builder.statusCode(temp);
              }
              else {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type CloudPrintStatusCode: " + value);
              }
            } else {
              // A field 1 with an unexpected wire type is skipped, so status stays unset and build
              // throws.
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.I32) {
              builder.numberOfPages(protocol.readI32());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            // Unknown field ids are skipped, so messages carrying extra fields still decode.
            ProtocolUtil.skip(protocol, field.typeId);
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException if no valid field 1 was seen.
      return builder.build();
    }
  }
}
