/*
 * Holds the settings of one print job as an immutable value: a required document id plus an
 * optional password, page range, layout, finishing, paper and printer choices. The value can
 * travel two ways: across Android process boundaries as a Parcel, and over a Thrift protocol as a
 * struct. Instances come from the nested Builder, which the Thrift reader also fills field by
 * field before calling build(), or from the Parcel constructor used by CREATOR. The nested
 * adapter, reached through ADAPTER and used by write(), maps each property to a numbered Thrift
 * field, leaves out null optional ones and sends int-coded properties as their value. Writing to
 * and reading from a Parcel both depend on one fixed property order shared by writeToParcel and
 * the Parcel constructor.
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

/**
 * Equality, hashing and toString each cover all thirteen properties, in declaration order.
 */
public final class PrintDocumentRequest implements Struct, Parcelable {
  /**
   * Passed to Parcel.readValue so that the classes of nested values stored by writeValue can be
   * resolved while unmarshalling.
   */
  private static final ClassLoader CLASS_LOADER = PrintDocumentRequest.class.getClassLoader();

  /**
   * Shared codec for the Thrift wire format; write() delegates to it, and callers decode instances
   * with ADAPTER.read(protocol).
   */
  public static final Adapter<PrintDocumentRequest, Builder> ADAPTER = new PrintDocumentRequestAdapter();

  /**
   * Android looks up this public static field by name to rebuild instances from a Parcel;
   * createFromParcel hands the parcel to the private constructor, which reads the values in the
   * order writeToParcel wrote them.
   */
  public static final Creator<PrintDocumentRequest> CREATOR = new Creator<PrintDocumentRequest>() {
    @Override
    public PrintDocumentRequest createFromParcel(Parcel in) {
      return new PrintDocumentRequest(in);
    }

    @Override
    public PrintDocumentRequest[] newArray(int size) {
      // Only allocates the array; its slots stay null.
      return new PrintDocumentRequest[size];
    }
  };

  /**
   * Required: Thrift field 1, sent as i64. The Builder setter rejects null and build() fails while
   * it is unset.
   */
  public final Long documentId;

  /**
   * Thrift field 4 as a string; when null the field is left off the wire entirely.
   */
  public final String decryptionPassword;

  /**
   * Optional
   */
  public final CloudPrintPageRange pageSelection;

  /**
   * Thrift field 6, written and read as a nested struct through that type's own adapter.
   */
  public final CloudPrintMultiPageConfig multiPageConfig;

  /**
   * Thrift field 7, sent as the int from its value member and mapped back on reading with
   * findByValue.
   */
  public final CloudPrintDoubleSidedConfig doubleSided;

  /**
   * Thrift field 8, int-coded the same way as doubleSided.
   */
  public final CloudPrintOrientation orientation;

  /**
   * Optional
   */
  public final CloudPrintMultipleCopies multipleCopies;

  /**
   * Thrift field 10, int-coded through its value member.
   */
  public final CloudPrintColorConfig colorConfig;

  /**
   * Thrift field 11, int-coded through its value member.
   */
  public final CloudPrintStaplingConfig staplingConfig;

  /**
   * Thrift field 12, int-coded through its value member.
   */
  public final CloudPrintHolePunchingConfig holePunchingConfig;

  /**
   * Thrift field 15, although the adapter writes it before fields 13 and 14; this adapter's reader
   * dispatches on the id, so the position on the wire does not change decoding.
   */
  public final CloudPrintBookletConfig bookletConfig;

  /**
   * Thrift field 13, int-coded through its value member.
   */
  public final CloudPrintPaperSize paperSize;

  /**
   * Thrift field 14 as a string; left off the wire when null.
   */
  public final String printerId;

  /**
   * Copies the builder's references into final fields, so later changes to the builder do not
   * affect this instance; only build() calls it, after checking documentId.
   */
  private PrintDocumentRequest(Builder builder) {
    this.documentId = builder.documentId;
    this.decryptionPassword = builder.decryptionPassword;
    this.pageSelection = builder.pageSelection;
    this.multiPageConfig = builder.multiPageConfig;
    this.doubleSided = builder.doubleSided;
    this.orientation = builder.orientation;
    this.multipleCopies = builder.multipleCopies;
    this.colorConfig = builder.colorConfig;
    this.staplingConfig = builder.staplingConfig;
    this.holePunchingConfig = builder.holePunchingConfig;
    this.bookletConfig = builder.bookletConfig;
    this.paperSize = builder.paperSize;
    this.printerId = builder.printerId;
  }

  /**
   * Reads the thirteen values in exactly the order writeToParcel writes them, and each cast
   * assumes the same slot holds the same type, so adding, removing or reordering a property must
   * change both methods together. Null properties come back as null because writeValue records
   * them as null.
   */
  @SuppressWarnings("unchecked")
  private PrintDocumentRequest(Parcel in) {
    this.documentId = (Long) in.readValue(CLASS_LOADER);
    this.decryptionPassword = (String) in.readValue(CLASS_LOADER);
    this.pageSelection = (CloudPrintPageRange) in.readValue(CLASS_LOADER);
    this.multiPageConfig = (CloudPrintMultiPageConfig) in.readValue(CLASS_LOADER);
    this.doubleSided = (CloudPrintDoubleSidedConfig) in.readValue(CLASS_LOADER);
    this.orientation = (CloudPrintOrientation) in.readValue(CLASS_LOADER);
    this.multipleCopies = (CloudPrintMultipleCopies) in.readValue(CLASS_LOADER);
    this.colorConfig = (CloudPrintColorConfig) in.readValue(CLASS_LOADER);
    this.staplingConfig = (CloudPrintStaplingConfig) in.readValue(CLASS_LOADER);
    this.holePunchingConfig = (CloudPrintHolePunchingConfig) in.readValue(CLASS_LOADER);
    this.bookletConfig = (CloudPrintBookletConfig) in.readValue(CLASS_LOADER);
    this.paperSize = (CloudPrintPaperSize) in.readValue(CLASS_LOADER);
    this.printerId = (String) in.readValue(CLASS_LOADER);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.documentId);
    dest.writeValue(this.decryptionPassword);
    dest.writeValue(this.pageSelection);
    dest.writeValue(this.multiPageConfig);
    dest.writeValue(this.doubleSided);
    dest.writeValue(this.orientation);
    dest.writeValue(this.multipleCopies);
    dest.writeValue(this.colorConfig);
    dest.writeValue(this.staplingConfig);
    dest.writeValue(this.holePunchingConfig);
    dest.writeValue(this.bookletConfig);
    dest.writeValue(this.paperSize);
    dest.writeValue(this.printerId);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof PrintDocumentRequest)) return false;
    PrintDocumentRequest other = (PrintDocumentRequest) o;
    // documentId has no null guard here because every instance made by build() carries one.
    return (this.documentId == other.documentId || this.documentId.equals(other.documentId))
            && (this.decryptionPassword == other.decryptionPassword || this.decryptionPassword != null && this.decryptionPassword.equals(other.decryptionPassword))
            && (this.pageSelection == other.pageSelection || this.pageSelection != null && this.pageSelection.equals(other.pageSelection))
            && (this.multiPageConfig == other.multiPageConfig || this.multiPageConfig != null && this.multiPageConfig.equals(other.multiPageConfig))
            && (this.doubleSided == other.doubleSided || this.doubleSided != null && this.doubleSided.equals(other.doubleSided))
            && (this.orientation == other.orientation || this.orientation != null && this.orientation.equals(other.orientation))
            && (this.multipleCopies == other.multipleCopies || this.multipleCopies != null && this.multipleCopies.equals(other.multipleCopies))
            && (this.colorConfig == other.colorConfig || this.colorConfig != null && this.colorConfig.equals(other.colorConfig))
            && (this.staplingConfig == other.staplingConfig || this.staplingConfig != null && this.staplingConfig.equals(other.staplingConfig))
            && (this.holePunchingConfig == other.holePunchingConfig || this.holePunchingConfig != null && this.holePunchingConfig.equals(other.holePunchingConfig))
            && (this.bookletConfig == other.bookletConfig || this.bookletConfig != null && this.bookletConfig.equals(other.bookletConfig))
            && (this.paperSize == other.paperSize || this.paperSize != null && this.paperSize.equals(other.paperSize))
            && (this.printerId == other.printerId || this.printerId != null && this.printerId.equals(other.printerId));
  }

  /**
   * Folds the properties in declaration order: XOR in each property's hash, using 0 for null, then
   * multiply by a fixed constant, letting int overflow wrap. A null property and a value whose
   * hash is 0 therefore add the same step, which equals() still tells apart.
   */
  @Override
  public int hashCode() {
    // Example for the first step with documentId 5: Long.hashCode gives 5, and 16777619 ^ 5 =
    // 16777622, which is then multiplied before the next property is mixed in.
    int hashCode = 16777619;
    hashCode ^= this.documentId.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.decryptionPassword == null) ? 0 : this.decryptionPassword.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.pageSelection == null) ? 0 : this.pageSelection.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.multiPageConfig == null) ? 0 : this.multiPageConfig.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.doubleSided == null) ? 0 : this.doubleSided.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.orientation == null) ? 0 : this.orientation.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.multipleCopies == null) ? 0 : this.multipleCopies.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.colorConfig == null) ? 0 : this.colorConfig.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.staplingConfig == null) ? 0 : this.staplingConfig.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.holePunchingConfig == null) ? 0 : this.holePunchingConfig.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.bookletConfig == null) ? 0 : this.bookletConfig.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.paperSize == null) ? 0 : this.paperSize.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.printerId == null) ? 0 : this.printerId.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    // Concatenation prints null properties as the text null and nested values through their own
    // toString.
    return "PrintDocumentRequest{"
            + "documentId=" + this.documentId
            + ", decryptionPassword=" + this.decryptionPassword
            + ", pageSelection=" + this.pageSelection
            + ", multiPageConfig=" + this.multiPageConfig
            + ", doubleSided=" + this.doubleSided
            + ", orientation=" + this.orientation
            + ", multipleCopies=" + this.multipleCopies
            + ", colorConfig=" + this.colorConfig
            + ", staplingConfig=" + this.staplingConfig
            + ", holePunchingConfig=" + this.holePunchingConfig
            + ", bookletConfig=" + this.bookletConfig
            + ", paperSize=" + this.paperSize
            + ", printerId=" + this.printerId
            + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    // Serialises through the shared adapter, so the Thrift field layout is defined in one place.
    ADAPTER.write(protocol, this);
  }

  /**
   * Mutable collector of property values; build() does not clear it, so one builder can produce
   * several requests, and reset() sets every property back to null.
   */
  public static final class Builder implements StructBuilder<PrintDocumentRequest> {
    private Long documentId;

    private String decryptionPassword;

    private CloudPrintPageRange pageSelection;

    private CloudPrintMultiPageConfig multiPageConfig;

    private CloudPrintDoubleSidedConfig doubleSided;

    private CloudPrintOrientation orientation;

    private CloudPrintMultipleCopies multipleCopies;

    private CloudPrintColorConfig colorConfig;

    private CloudPrintStaplingConfig staplingConfig;

    private CloudPrintHolePunchingConfig holePunchingConfig;

    private CloudPrintBookletConfig bookletConfig;

    private CloudPrintPaperSize paperSize;

    private String printerId;

    /**
     * Starts with every property null, so documentId must be set before build() succeeds.
     */
    public Builder() {
    }

    /**
     * Copies an existing request's properties so that a changed copy can be built; nested values
     * are shared by reference, not cloned.
     */
    public Builder(PrintDocumentRequest struct) {
      this.documentId = struct.documentId;
      this.decryptionPassword = struct.decryptionPassword;
      this.pageSelection = struct.pageSelection;
      this.multiPageConfig = struct.multiPageConfig;
      this.doubleSided = struct.doubleSided;
      this.orientation = struct.orientation;
      this.multipleCopies = struct.multipleCopies;
      this.colorConfig = struct.colorConfig;
      this.staplingConfig = struct.staplingConfig;
      this.holePunchingConfig = struct.holePunchingConfig;
      this.bookletConfig = struct.bookletConfig;
      this.paperSize = struct.paperSize;
      this.printerId = struct.printerId;
    }

    /**
     * Only setter that refuses null; the other setters accept null, which clears that optional
     * property.
     */
    public Builder documentId(Long documentId) {
      if (documentId == null) {
        throw new NullPointerException("Required field 'documentId' cannot be null");
      }
      this.documentId = documentId;
      return this;
    }

    public Builder decryptionPassword(String decryptionPassword) {
      this.decryptionPassword = decryptionPassword;
      return this;
    }

    public Builder pageSelection(CloudPrintPageRange pageSelection) {
      this.pageSelection = pageSelection;
      return this;
    }

    public Builder multiPageConfig(CloudPrintMultiPageConfig multiPageConfig) {
      this.multiPageConfig = multiPageConfig;
      return this;
    }

    public Builder doubleSided(CloudPrintDoubleSidedConfig doubleSided) {
      this.doubleSided = doubleSided;
      return this;
    }

    public Builder orientation(CloudPrintOrientation orientation) {
      this.orientation = orientation;
      return this;
    }

    public Builder multipleCopies(CloudPrintMultipleCopies multipleCopies) {
      this.multipleCopies = multipleCopies;
      return this;
    }

    public Builder colorConfig(CloudPrintColorConfig colorConfig) {
      this.colorConfig = colorConfig;
      return this;
    }

    public Builder staplingConfig(CloudPrintStaplingConfig staplingConfig) {
      this.staplingConfig = staplingConfig;
      return this;
    }

    public Builder holePunchingConfig(CloudPrintHolePunchingConfig holePunchingConfig) {
      this.holePunchingConfig = holePunchingConfig;
      return this;
    }

    public Builder bookletConfig(CloudPrintBookletConfig bookletConfig) {
      this.bookletConfig = bookletConfig;
      return this;
    }

    public Builder paperSize(CloudPrintPaperSize paperSize) {
      this.paperSize = paperSize;
      return this;
    }

    public Builder printerId(String printerId) {
      this.printerId = printerId;
      return this;
    }

    /**
     * Fails with IllegalStateException while documentId is unset, for example when a decoded
     * message never carried field 1 or carried it with a type other than i64.
     */
    @Override
    public PrintDocumentRequest build() {
      if (documentId == null) {
        throw new IllegalStateException("Required field 'documentId' is missing");
      }
      return new PrintDocumentRequest(this);
    }

    @Override
    public void reset() {
      this.documentId = null;
      this.decryptionPassword = null;
      this.pageSelection = null;
      this.multiPageConfig = null;
      this.doubleSided = null;
      this.orientation = null;
      this.multipleCopies = null;
      this.colorConfig = null;
      this.staplingConfig = null;
      this.holePunchingConfig = null;
      this.bookletConfig = null;
      this.paperSize = null;
      this.printerId = null;
    }
  }

  /**
   * Holds no fields of its own, so the single ADAPTER instance can be shared.
   */
  private static final class PrintDocumentRequestAdapter implements Adapter<PrintDocumentRequest, Builder> {
    @Override
    public void write(Protocol protocol, PrintDocumentRequest struct) throws IOException {
      protocol.writeStructBegin("PrintDocumentRequest");
      protocol.writeFieldBegin("documentId", 1, TType.I64);
      protocol.writeI64(struct.documentId);
      protocol.writeFieldEnd();
      // Optional fields use ids 4 through 15 with the wire types that read() checks for; changing
      // an id or type here must be matched there.
      if (struct.decryptionPassword != null) {
        protocol.writeFieldBegin("decryptionPassword", 4, TType.STRING);
        protocol.writeString(struct.decryptionPassword);
        protocol.writeFieldEnd();
      }
      if (struct.pageSelection != null) {
        protocol.writeFieldBegin("pageSelection", 5, TType.STRUCT);
        CloudPrintPageRange.ADAPTER.write(protocol, struct.pageSelection);
        protocol.writeFieldEnd();
      }
      if (struct.multiPageConfig != null) {
        protocol.writeFieldBegin("multiPageConfig", 6, TType.STRUCT);
        CloudPrintMultiPageConfig.ADAPTER.write(protocol, struct.multiPageConfig);
        protocol.writeFieldEnd();
      }
      if (struct.doubleSided != null) {
        protocol.writeFieldBegin("doubleSided", 7, TType.I32);
        // Int-coded properties travel as their value member; read() turns the int back into a
        // constant with findByValue.
        protocol.writeI32(struct.doubleSided.value);
        protocol.writeFieldEnd();
      }
      if (struct.orientation != null) {
        protocol.writeFieldBegin("orientation", 8, TType.I32);
        protocol.writeI32(struct.orientation.value);
        protocol.writeFieldEnd();
      }
      if (struct.multipleCopies != null) {
        protocol.writeFieldBegin("multipleCopies", 9, TType.STRUCT);
        CloudPrintMultipleCopies.ADAPTER.write(protocol, struct.multipleCopies);
        protocol.writeFieldEnd();
      }
      if (struct.colorConfig != null) {
        protocol.writeFieldBegin("colorConfig", 10, TType.I32);
        protocol.writeI32(struct.colorConfig.value);
        protocol.writeFieldEnd();
      }
      if (struct.staplingConfig != null) {
        protocol.writeFieldBegin("staplingConfig", 11, TType.I32);
        protocol.writeI32(struct.staplingConfig.value);
        protocol.writeFieldEnd();
      }
      if (struct.holePunchingConfig != null) {
        protocol.writeFieldBegin("holePunchingConfig", 12, TType.I32);
        protocol.writeI32(struct.holePunchingConfig.value);
        protocol.writeFieldEnd();
      }
      if (struct.bookletConfig != null) {
        // Field 15 is written before 13 and 14; read() switches on the id, so this order is not
        // significant to it.
        protocol.writeFieldBegin("bookletConfig", 15, TType.I32);
        protocol.writeI32(struct.bookletConfig.value);
        protocol.writeFieldEnd();
      }
      if (struct.paperSize != null) {
        protocol.writeFieldBegin("paperSize", 13, TType.I32);
        protocol.writeI32(struct.paperSize.value);
        protocol.writeFieldEnd();
      }
      if (struct.printerId != null) {
        protocol.writeFieldBegin("printerId", 14, TType.STRING);
        protocol.writeString(struct.printerId);
        protocol.writeFieldEnd();
      }
      // The stop marker ends the field list; read() loops until it sees it.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public PrintDocumentRequest read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1: {
            if (field.typeId == TType.I64) {
              // The long from readI64 is autoboxed to Long for the setter, so the setter's null
              // check never fires here.
              builder.documentId(protocol.readI64());
            } else {
              // A documentId sent with another type is skipped, which leaves it unset and makes
              // build() fail unless a correctly typed field 1 also arrives.
              ProtocolUtil.skip(protocol, field.typeId);
            }
          }
          break;
          case 4: {
            if (field.typeId == TType.STRING) {
              builder.decryptionPassword(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
          }
          break;
          case 5: {
            if (field.typeId == TType.STRUCT) {
              // Nested structs are decoded by their own adapter, which reads the nested struct
              // through to its end before control returns here.
              builder.pageSelection(CloudPrintPageRange.ADAPTER.read(protocol));
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
          }
          break;
          case 6: {
            if (field.typeId == TType.STRUCT) {
              builder.multiPageConfig(CloudPrintMultiPageConfig.ADAPTER.read(protocol));
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
          }
          break;
          case 7: {
            if (field.typeId == TType.I32) {
              // An int with no matching constant aborts the whole read with a protocol error
              // instead of leaving the property null; the other int-coded properties below behave
              // the same way.
              int enumValue = protocol.readI32();
              CloudPrintDoubleSidedConfig enumResult = CloudPrintDoubleSidedConfig.findByValue(enumValue);
              if (enumResult == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type CloudPrintDoubleSidedConfig: " + enumValue);
              }
              builder.doubleSided(enumResult);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
          }
          break;
          case 8: {
            if (field.typeId == TType.I32) {
              int enumValue = protocol.readI32();
              CloudPrintOrientation enumResult = CloudPrintOrientation.findByValue(enumValue);
              if (enumResult == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type CloudPrintOrientation: " + enumValue);
              }
              builder.orientation(enumResult);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
          }
          break;
          case 9: {
            if (field.typeId == TType.STRUCT) {
              builder.multipleCopies(CloudPrintMultipleCopies.ADAPTER.read(protocol));
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
          }
          break;
          case 10: {
            if (field.typeId == TType.I32) {
              int enumValue = protocol.readI32();
              CloudPrintColorConfig enumResult = CloudPrintColorConfig.findByValue(enumValue);
              if (enumResult == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type CloudPrintColorConfig: " + enumValue);
              }
              builder.colorConfig(enumResult);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
          }
          break;
          case 11: {
            if (field.typeId == TType.I32) {
              int enumValue = protocol.readI32();
              CloudPrintStaplingConfig enumResult = CloudPrintStaplingConfig.findByValue(enumValue);
              if (enumResult == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type CloudPrintStaplingConfig: " + enumValue);
              }
              builder.staplingConfig(enumResult);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
          }
          break;
          case 12: {
            if (field.typeId == TType.I32) {
              int enumValue = protocol.readI32();
              CloudPrintHolePunchingConfig enumResult = CloudPrintHolePunchingConfig.findByValue(enumValue);
              if (enumResult == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type CloudPrintHolePunchingConfig: " + enumValue);
              }
              builder.holePunchingConfig(enumResult);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
          }
          break;
          case 15: {
            if (field.typeId == TType.I32) {
              int enumValue = protocol.readI32();
              CloudPrintBookletConfig enumResult = CloudPrintBookletConfig.findByValue(enumValue);
              if (enumResult == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type CloudPrintBookletConfig: " + enumValue);
              }
              builder.bookletConfig(enumResult);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
          }
          break;
          case 13: {
            if (field.typeId == TType.I32) {
              int enumValue = protocol.readI32();
              CloudPrintPaperSize enumResult = CloudPrintPaperSize.findByValue(enumValue);
              if (enumResult == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type CloudPrintPaperSize: " + enumValue);
              }
              builder.paperSize(enumResult);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
          }
          break;
          case 14: {
            if (field.typeId == TType.STRING) {
              builder.printerId(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
          }
          break;
          // Unknown ids are skipped so their payload is consumed and the next field header is read
          // from the right position.
          default: {
            ProtocolUtil.skip(protocol, field.typeId);
          }
        }
        // Closes each field before the next readFieldBegin, whichever branch ran.
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // build() enforces the required documentId, so a message without a usable field 1 ends in
      // IllegalStateException rather than a ThriftException.
      return builder.build();
    }

    @Override
    public PrintDocumentRequest read(Protocol protocol) throws IOException {
      // Uses a fresh builder, so no values carry over from earlier reads.
      return read(protocol, new Builder());
    }
  }
}
