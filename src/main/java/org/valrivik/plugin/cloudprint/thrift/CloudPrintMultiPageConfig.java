/*
 * Holds a two-field print setting, a pages-per-sheet count and a page ordering, and converts it
 * between three forms: Thrift bytes through the nested adapter, Android parcels through CREATOR
 * and writeToParcel, and an immutable object made by Builder. Writing goes from write() to
 * ADAPTER.write, which emits each enum field as its numeric value. Reading goes from ADAPTER.read
 * through the Builder setters to build(), so a decoded object passes the same non-null checks as
 * one built by hand. Both fields are required.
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

public final class CloudPrintMultiPageConfig implements Struct, Parcelable {
  /**
   * Shared codec with no state of its own; write() delegates to it, and callers decode with
   * ADAPTER.read(protocol).
   */
  public static final Adapter<CloudPrintMultiPageConfig, Builder> ADAPTER = new CloudPrintMultiPageConfigAdapter();

  /**
   * Passed to Parcel.readValue so the enum classes of this package can be resolved when the object
   * is unparcelled.
   */
  private static final ClassLoader CLASS_LOADER = CloudPrintMultiPageConfig.class.getClassLoader();

  public static final Parcelable.Creator<CloudPrintMultiPageConfig> CREATOR = new Parcelable.Creator<CloudPrintMultiPageConfig>() {
    public CloudPrintMultiPageConfig createFromParcel(Parcel in) {
      return new CloudPrintMultiPageConfig(in);
    }

    public CloudPrintMultiPageConfig[] newArray(int size) {
      return new CloudPrintMultiPageConfig[size];
    }
  };

  public final CloudPrintNbPagesPerSheet nbPagesPerSheet;

  public final CloudPrintMultiPageLayout layout;

  private CloudPrintMultiPageConfig(Builder builder) {
    this.nbPagesPerSheet = builder.nbPagesPerSheet;
    this.layout = builder.layout;
  }

  private CloudPrintMultiPageConfig(Parcel in) {
    // Reads must follow the order writeToParcel uses, nbPagesPerSheet first and then layout;
    // swapping either side would cast a layout value into the wrong enum type and fail.
    this.nbPagesPerSheet = (CloudPrintNbPagesPerSheet) in.readValue(CLASS_LOADER);
    this.layout = (CloudPrintMultiPageLayout) in.readValue(CLASS_LOADER);
  }

  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(nbPagesPerSheet);
    dest.writeValue(layout);
  }

  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof CloudPrintMultiPageConfig)) return false;
    CloudPrintMultiPageConfig o = (CloudPrintMultiPageConfig) other;
    // Enum constants are singletons, so the == test usually decides; equals runs only when the
    // references differ, and it relies on both fields being non-null.
    return (this.nbPagesPerSheet == o.nbPagesPerSheet || this.nbPagesPerSheet.equals(o.nbPagesPerSheet))
        && (this.layout == o.layout || this.layout.equals(o.layout));
  }

  @Override
  public int hashCode() {
    // Mixes in each field by XOR and then multiplication, and int overflow simply wraps. Enum
    // hashCode is identity-based, so the result can differ between processes and should not be
    // stored or sent.
    int hashCode = 16777619;
    hashCode ^= this.nbPagesPerSheet.hashCode();
    hashCode *= 0x811C9DC5;
    hashCode ^= this.layout.hashCode();
    hashCode *= 0x811C9DC5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "CloudPrintMultiPageConfig{"
        + "nbPagesPerSheet=" + nbPagesPerSheet + ", "
        + "layout=" + layout
        + "}";
  }

  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final class Builder implements StructBuilder<CloudPrintMultiPageConfig> {
    private CloudPrintNbPagesPerSheet nbPagesPerSheet;

    private CloudPrintMultiPageLayout layout;

    public Builder() {
    }

    public Builder(CloudPrintMultiPageConfig source) {
      this.nbPagesPerSheet = source.nbPagesPerSheet;
      this.layout = source.layout;
    }

    public Builder nbPagesPerSheet(CloudPrintNbPagesPerSheet nbPagesPerSheet) {
      // Rejects null at once, so a field can only be missing at build() if its setter was never
      // called.
      this.nbPagesPerSheet = Objects.requireNonNull(nbPagesPerSheet, "Required field 'nbPagesPerSheet' cannot be null");
      return this;
    }

    public Builder layout(CloudPrintMultiPageLayout layout) {
      this.layout = Objects.requireNonNull(layout, "Required field 'layout' cannot be null");
      return this;
    }

    @Override
    public CloudPrintMultiPageConfig build() {
      if (nbPagesPerSheet == null) {
        throw new IllegalStateException("Required field 'nbPagesPerSheet' is missing");
      }
      if (layout == null) {
        throw new IllegalStateException("Required field 'layout' is missing");
      }
      return new CloudPrintMultiPageConfig(this);
    }

    @Override
    public void reset() {
      // After reset the builder is empty again, and build() throws until both setters have been
      // called.
      this.nbPagesPerSheet = null;
      this.layout = null;
    }
  }

  private static final class CloudPrintMultiPageConfigAdapter implements Adapter<CloudPrintMultiPageConfig, Builder> {
    @Override
    public void write(Protocol protocol, CloudPrintMultiPageConfig struct) throws IOException {
      protocol.writeStructBegin("CloudPrintMultiPageConfig");
      // Field ids 1 and 2 are the wire contract, since the reader switches on these numbers and
      // not on the names. Each enum goes out as its value; for example, FOUR is written as I32 4.
      protocol.writeFieldBegin("nbPagesPerSheet", 1, TType.I32);
      protocol.writeI32(struct.nbPagesPerSheet.value);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("layout", 2, TType.I32);
      protocol.writeI32(struct.layout.value);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public CloudPrintMultiPageConfig read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Fields may arrive in any order and may repeat. A repeated id overwrites the earlier value
      // held in the builder, and the loop ends at the STOP marker.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.I32) {
              int value = protocol.readI32();
              CloudPrintNbPagesPerSheet enumValue = CloudPrintNbPagesPerSheet.findByValue(value);
              // An I32 that matches no constant, such as 3 for pages per sheet, is treated as a
              // protocol error rather than dropped, because the field is required.
              if (enumValue == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type CloudPrintNbPagesPerSheet: " + value);
              }
              builder.nbPagesPerSheet(enumValue);
            } else {
              // A known id with an unexpected type is skipped and the field stays unset, so
              // build() throws later unless another occurrence supplies it.
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.I32) {
              int value = protocol.readI32();
              CloudPrintMultiPageLayout enumValue = CloudPrintMultiPageLayout.findByValue(value);
              if (enumValue == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type CloudPrintMultiPageLayout: " + value);
              }
              builder.layout(enumValue);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            // Unknown ids are skipped so that data carrying extra fields still decodes.
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // A caller-supplied builder keeps whatever it held before, so a field absent from the stream
      // falls back to that earlier value. With a fresh builder, an absent field causes
      // IllegalStateException.
      return builder.build();
    }

    @Override
    public CloudPrintMultiPageConfig read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }
}
