/*
 * Carries a copy count and a collate flag for a print job and converts them between Thrift
 * encoding, Android parcels and an immutable object. Construction goes through Builder, whose
 * setters refuse null and whose build() requires both values. The adapter's read path feeds
 * decoded values into those same setters, and write() hands the object to ADAPTER for encoding.
 * The parcel path writes and reads the two boxed values in a fixed order.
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
import java.util.Objects;

public final class CloudPrintMultipleCopies implements Struct, Parcelable {
  public static final Adapter<CloudPrintMultipleCopies, Builder> ADAPTER = new CloudPrintMultipleCopiesAdapter();

  private static final ClassLoader CLASS_LOADER = CloudPrintMultipleCopies.class.getClassLoader();

  public static final Parcelable.Creator<CloudPrintMultipleCopies> CREATOR = new Parcelable.Creator<CloudPrintMultipleCopies>() {
    public CloudPrintMultipleCopies createFromParcel(Parcel in) {
      return new CloudPrintMultipleCopies(in);
    }

    public CloudPrintMultipleCopies[] newArray(int size) {
      return new CloudPrintMultipleCopies[size];
    }
  };

  /**
   * No range is enforced here, so zero or negative counts pass through the builder and the codec
   * unchanged.
   */
  public final Integer numberOfCopies;

  public final Boolean collate;

  private CloudPrintMultipleCopies(Builder builder) {
    this.numberOfCopies = builder.numberOfCopies;
    this.collate = builder.collate;
  }

  private CloudPrintMultipleCopies(Parcel in) {
    // Order must match writeToParcel: count first, then collate.
    this.numberOfCopies = (Integer) in.readValue(CLASS_LOADER);
    this.collate = (Boolean) in.readValue(CLASS_LOADER);
  }

  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(numberOfCopies);
    dest.writeValue(collate);
  }

  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof CloudPrintMultipleCopies)) return false;
    CloudPrintMultipleCopies o = (CloudPrintMultipleCopies) other;
    // When the references differ, the boxed values are compared with equals, so two distinct
    // Integer objects holding 3 count as equal.
    return (this.numberOfCopies == o.numberOfCopies || this.numberOfCopies.equals(o.numberOfCopies))
        && (this.collate == o.collate || this.collate.equals(o.collate));
  }

  @Override
  public int hashCode() {
    // Integer.hashCode is the value itself and Boolean.hashCode is a fixed constant for each
    // value, so equal objects hash alike even across processes. Each field is XORed in and then
    // multiplied, with overflow wrapping.
    int hashCode = 16777619;
    hashCode ^= this.numberOfCopies.hashCode();
    hashCode *= 0x811C9DC5;
    hashCode ^= this.collate.hashCode();
    hashCode *= 0x811C9DC5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "CloudPrintMultipleCopies{"
        + "numberOfCopies=" + numberOfCopies + ", "
        + "collate=" + collate
        + "}";
  }

  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final class Builder implements StructBuilder<CloudPrintMultipleCopies> {
    private Integer numberOfCopies;

    private Boolean collate;

    public Builder() {
    }

    /**
     * Copies both values so one can be changed, as in new Builder(c).numberOfCopies(2).build(),
     * while c itself stays as it was.
     */
    public Builder(CloudPrintMultipleCopies source) {
      this.numberOfCopies = source.numberOfCopies;
      this.collate = source.collate;
    }

    public Builder numberOfCopies(Integer numberOfCopies) {
      this.numberOfCopies = Objects.requireNonNull(numberOfCopies, "Required field 'numberOfCopies' cannot be null");
      return this;
    }

    public Builder collate(Boolean collate) {
      this.collate = Objects.requireNonNull(collate, "Required field 'collate' cannot be null");
      return this;
    }

    @Override
    public CloudPrintMultipleCopies build() {
      // A missing count is reported before a missing collate flag.
      if (numberOfCopies == null) {
        throw new IllegalStateException("Required field 'numberOfCopies' is missing");
      }
      if (collate == null) {
        throw new IllegalStateException("Required field 'collate' is missing");
      }
      return new CloudPrintMultipleCopies(this);
    }

    @Override
    public void reset() {
      // Clears both values, so build() throws until they are set again.
      this.numberOfCopies = null;
      this.collate = null;
    }
  }

  private static final class CloudPrintMultipleCopiesAdapter implements Adapter<CloudPrintMultipleCopies, Builder> {
    @Override
    public void write(Protocol protocol, CloudPrintMultipleCopies struct) throws IOException {
      protocol.writeStructBegin("CloudPrintMultipleCopies");
      // Unboxes both fields. For example, 3 collated copies encode as field 1 I32 3, then field 2
      // BOOL true, then STOP.
      protocol.writeFieldBegin("numberOfCopies", 1, TType.I32);
      protocol.writeI32(struct.numberOfCopies);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("collate", 2, TType.BOOL);
      protocol.writeBool(struct.collate);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public CloudPrintMultipleCopies read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.I32) {
              builder.numberOfCopies(protocol.readI32());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            // Collate must arrive as BOOL; any other type is skipped, the field stays unset, and
            // build() throws.
            if (field.typeId == TType.BOOL) {
              builder.collate(protocol.readBool());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            // Unknown field ids are skipped so that extra fields from a peer do not break
            // decoding.
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Absent fields fall back to whatever the supplied builder held. read(protocol) passes a
      // fresh builder, so an absent field there raises IllegalStateException.
      return builder.build();
    }

    @Override
    public CloudPrintMultipleCopies read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }
}
