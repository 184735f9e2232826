/*
 * Holds an immutable pair of an average rating and a vote count, and converts it to and from the
 * Thrift wire format and Android Parcels. Values are collected in Builder, whose build() rejects a
 * missing field. EpflRatingAdapter handles both directions on the wire: write emits field 1 as a
 * double and field 2 as an i32, and read fills a Builder field by field before calling build().
 * For Parcels, writeToParcel and the private Parcel constructor must agree on field order.
 */
package org.valrivik.plugin.food.thrift;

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

/**
 * This struct represents the rating about an entity
 */
public final class EpflRating implements Struct, Parcelable {
  /**
   * One shared adapter instance. write(Protocol) delegates to it, and EpflRestaurant uses it to
   * write and read its nested rating.
   */
  public static final Adapter<EpflRating, Builder> ADAPTER = new EpflRatingAdapter();

  /**
   * Passed to every Parcel.readValue call so that values are resolved with this class's loader.
   */
  private static final ClassLoader CLASS_LOADER = EpflRating.class.getClassLoader();

  /**
   * The mean of the grades the evaluator have been given
   */
  public final Double ratingValue;

  /**
   * The number of vote recorded for the entity
   */
  public final Integer voteCount;

  /**
   * Reached only through Builder.build(), which has already checked that both fields are set.
   */
  private EpflRating(Builder builder) {
    this.ratingValue = builder.ratingValue;
    this.voteCount = builder.voteCount;
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // The write order is ratingValue then voteCount, and the Parcel constructor reads in that same
    // order, so the two must change together.
    out.writeValue(this.ratingValue);
    out.writeValue(this.voteCount);
  }

  public static final Parcelable.Creator<EpflRating> CREATOR = new Parcelable.Creator<EpflRating>() {
    @Override
    public EpflRating createFromParcel(Parcel parcel) {
      return new EpflRating(parcel);
    }

    @Override
    public EpflRating[] newArray(int size) {
      return new EpflRating[size];
    }
  };

  private EpflRating(Parcel in) {
    this.ratingValue = (Double) in.readValue(CLASS_LOADER);
    this.voteCount = (Integer) in.readValue(CLASS_LOADER);
  }

  @Override
  public int describeContents() {
    // Zero means the parcelled form holds no file descriptors.
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof EpflRating)) return false;
    EpflRating o = (EpflRating) other;
    return (this.ratingValue == o.ratingValue || this.ratingValue.equals(o.ratingValue))
        && (this.voteCount == o.voteCount || this.voteCount.equals(o.voteCount));
  }

  @Override
  public int hashCode() {
    // Each field's hash is XORed in and then multiplied, so field order changes the result; it
    // uses the same fields that equals compares.
    int hash = 16777619;
    hash ^= ratingValue.hashCode();
    hash *= 0x811c9dc5;
    hash ^= voteCount.hashCode();
    hash *= 0x811c9dc5;
    return hash;
  }

  @Override
  public String toString() {
    return "EpflRating{"
        + "ratingValue=" + ratingValue
        + ", voteCount=" + voteCount
        + "}";
  }

  private static final class EpflRatingAdapter implements Adapter<EpflRating, Builder> {
    @Override
    public void write(Protocol protocol, EpflRating struct) throws IOException {
      // Both fields are written every time, with ids 1 and 2, and a field stop then marks the end
      // of the struct.
      protocol.writeStructBegin("EpflRating");
      protocol.writeFieldBegin("ratingValue", 1, TType.DOUBLE);
      protocol.writeDouble(struct.ratingValue);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("voteCount", 2, TType.I32);
      protocol.writeI32(struct.voteCount);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public EpflRating read(Protocol protocol, Builder builder) throws IOException {
      // Reads fields in any order until STOP. A known id with an unexpected type, or an unknown
      // id, is skipped rather than rejected.
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        // Example: if field 1 arrives typed I32 instead of DOUBLE, it is skipped, ratingValue
        // stays unset, and build() below throws IllegalStateException.
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.DOUBLE) {
              double ratingValue = protocol.readDouble();
              builder.ratingValue(ratingValue);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.I32) {
              int voteCount = protocol.readI32();
              builder.voteCount(voteCount);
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
      // Fields absent from the stream keep whatever the passed builder already held, so a reused
      // builder carries old values unless reset() was called.
      return builder.build();
    }

    @Override
    public EpflRating read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<EpflRating> {
    private Double ratingValue;

    private Integer voteCount;

    public Builder() {
    }

    /**
     * Starts from an existing rating's values so that one field can be changed before a new
     * instance is built.
     */
    public Builder(EpflRating struct) {
      this.ratingValue = struct.ratingValue;
      this.voteCount = struct.voteCount;
    }

    /**
     * The mean of the grades the evaluator have been given
     */
    public Builder ratingValue(Double ratingValue) {
      // Null is rejected here, when the value is set; build() separately catches a field that was
      // never set.
      if (ratingValue == null) {
        throw new NullPointerException("Required field 'ratingValue' cannot be null");
      }
      this.ratingValue = ratingValue;
      return this;
    }

    /**
     * The number of vote recorded for the entity
     */
    public Builder voteCount(Integer voteCount) {
      if (voteCount == null) {
        throw new NullPointerException("Required field 'voteCount' cannot be null");
      }
      this.voteCount = voteCount;
      return this;
    }

    @Override
    public EpflRating build() {
      if (this.ratingValue == null) {
        throw new IllegalStateException("Required field 'ratingValue' is missing");
      }
      if (this.voteCount == null) {
        throw new IllegalStateException("Required field 'voteCount' is missing");
      }
      return new EpflRating(this);
    }

    @Override
    public void reset() {
      // Clears both fields so the builder can be reused; build() then fails until both are set
      // again.
      this.ratingValue = null;
      this.voteCount = null;
    }
  }
}
