/*
 * Describes a span of pages by a first and a last page number and converts it between Thrift
 * bytes, Android parcels and an immutable value built through Builder. write() delegates to
 * ADAPTER, which emits pageFrom as field 1 and pageTo as field 2. ADAPTER.read walks the fields
 * until STOP, feeds matching I32 fields to the builder, skips everything else and then calls
 * build(). Both bounds are required, and nothing here checks their sign or order, so {pageFrom=5,
 * pageTo=2} builds, encodes and decodes unchanged.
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

public final class CloudPrintPageRange implements Struct, Parcelable {
  public static final Adapter<CloudPrintPageRange, Builder> ADAPTER = new CloudPrintPageRangeAdapter();

  private static final ClassLoader CLASS_LOADER = CloudPrintPageRange.class.getClassLoader();

  public static final Parcelable.Creator<CloudPrintPageRange> CREATOR = new Parcelable.Creator<CloudPrintPageRange>() {
    public CloudPrintPageRange createFromParcel(Parcel in) {
      return new CloudPrintPageRange(in);
    }

    public CloudPrintPageRange[] newArray(int size) {
      return new CloudPrintPageRange[size];
    }
  };

  /**
   * Required; it is set only through Builder.pageFrom, which rejects null, or read back from a
   * parcel.
   */
  public final Integer pageFrom;

  public final Integer pageTo;

  private CloudPrintPageRange(Builder builder) {
    this.pageFrom = builder.pageFrom;
    this.pageTo = builder.pageTo;
  }

  private CloudPrintPageRange(Parcel in) {
    // Order must match writeToParcel: pageFrom first, then pageTo.
    this.pageFrom = (Integer) in.readValue(CLASS_LOADER);
    this.pageTo = (Integer) in.readValue(CLASS_LOADER);
  }

  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(pageFrom);
    dest.writeValue(pageTo);
  }

  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof CloudPrintPageRange)) return false;
    CloudPrintPageRange o = (CloudPrintPageRange) other;
    // When the references differ, the boxed Integers are compared by value, so separately boxed
    // equal bounds still match.
    return (this.pageFrom == o.pageFrom || this.pageFrom.equals(o.pageFrom))
        && (this.pageTo == o.pageTo || this.pageTo.equals(o.pageTo));
  }

  @Override
  public int hashCode() {
    // Integer.hashCode is the value itself. Because the first result is multiplied before the
    // second field is XORed in, {1,2} and {2,1} hash differently.
    int hashCode = 16777619;
    hashCode ^= this.pageFrom.hashCode();
    hashCode *= 0x811C9DC5;
    hashCode ^= this.pageTo.hashCode();
    hashCode *= 0x811C9DC5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "CloudPrintPageRange{"
        + "pageFrom=" + pageFrom + ", "
        + "pageTo=" + pageTo
        + "}";
  }

  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final class Builder implements StructBuilder<CloudPrintPageRange> {
    private Integer pageFrom;

    private Integer pageTo;

    public Builder() {
    }

    /**
     * Copies both bounds so one can be changed, as in new Builder(r).pageTo(10).build(), leaving r
     * untouched because the struct is immutable.
     */
    public Builder(CloudPrintPageRange source) {
      this.pageFrom = source.pageFrom;
      this.pageTo = source.pageTo;
    }

    public Builder pageFrom(Integer pageFrom) {
      this.pageFrom = Objects.requireNonNull(pageFrom, "Required field 'pageFrom' cannot be null");
      return this;
    }

    public Builder pageTo(Integer pageTo) {
      this.pageTo = Objects.requireNonNull(pageTo, "Required field 'pageTo' cannot be null");
      return this;
    }

    @Override
    public CloudPrintPageRange build() {
      // pageFrom is checked first, so when both bounds are missing the message names it.
      if (pageFrom == null) {
        throw new IllegalStateException("Required field 'pageFrom' is missing");
      }
      if (pageTo == null) {
        throw new IllegalStateException("Required field 'pageTo' is missing");
      }
      return new CloudPrintPageRange(this);
    }

    @Override
    public void reset() {
      // Clears both bounds, so build() throws until both are set again.
      this.pageFrom = null;
      this.pageTo = null;
    }
  }

  private static final class CloudPrintPageRangeAdapter implements Adapter<CloudPrintPageRange, Builder> {
    @Override
    public void write(Protocol protocol, CloudPrintPageRange struct) throws IOException {
      protocol.writeStructBegin("CloudPrintPageRange");
      // Ids 1 and 2 are what the reader switches on; both bounds are unboxed and written as I32.
      protocol.writeFieldBegin("pageFrom", 1, TType.I32);
      protocol.writeI32(struct.pageFrom);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("pageTo", 2, TType.I32);
      protocol.writeI32(struct.pageTo);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public CloudPrintPageRange read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            // A bound that arrives with a non-I32 type is skipped and stays unset, so build()
            // throws unless it appears again with the correct type.
            if (field.typeId == TType.I32) {
              builder.pageFrom(protocol.readI32());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.I32) {
              builder.pageTo(protocol.readI32());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            // Unknown ids are skipped, which lets data with extra fields still decode.
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Bounds missing from the stream fall back to the builder's earlier values. With the fresh
      // builder from read(protocol), a missing bound raises IllegalStateException.
      return builder.build();
    }

    @Override
    public CloudPrintPageRange read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }
}
