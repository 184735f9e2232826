/*
 * Carries a meal identifier and a numeric rating as an immutable Thrift struct that can also
 * travel inside an Android Parcel. Instances come either from the Builder or from the Parcel
 * constructor. The Builder rejects null in each setter and refuses to build while either field is
 * unset. The nested adapter writes the two fields as ids 1 and 2 and reads them back into a
 * Builder, skipping anything it does not recognise. write(Protocol) hands off to that shared
 * ADAPTER instance.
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

/** Vote for a meal rating */
public final class VoteRequest implements Struct, Parcelable {
  /**
   * Passed to Parcel.readValue so the boxed values are resolved with this class's loader.
   */
  private static final ClassLoader CLASS_LOADER = VoteRequest.class.getClassLoader();

  /**
   * Thrift field 1, an i64; non-null for any instance made through the Builder.
   */
  public final Long mealId;

  /**
   * Thrift field 2, a double; non-null for any instance made through the Builder.
   */
  public final Double rating;

  private VoteRequest(Builder builder) {
    this.mealId = builder.mealId;
    this.rating = builder.rating;
  }

  @SuppressWarnings("unchecked")
  private VoteRequest(Parcel in) {
    this.mealId = (Long) in.readValue(CLASS_LOADER);
    this.rating = (Double) in.readValue(CLASS_LOADER);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.mealId);
    dest.writeValue(this.rating);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<VoteRequest> CREATOR = new Creator<VoteRequest>() {
    @Override
    public VoteRequest createFromParcel(Parcel source) {
      return new VoteRequest(source);
    }

    @Override
    public VoteRequest[] newArray(int size) {
      return new VoteRequest[size];
    }
  };

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof VoteRequest)) return false;
    VoteRequest that = (VoteRequest) other;
    // The reference check covers a shared box; otherwise equals compares by value, so two
    // separately boxed ids of 5L still match.
    return (this.mealId == that.mealId || this.mealId.equals(that.mealId))
        && (this.rating == that.rating || this.rating.equals(that.rating));
  }

  @Override
  public int hashCode() {
    // Starts from one constant, XORs in a field's hash, multiplies by a second constant, and
    // repeats for the next field, with int overflow wrapping silently.
    int code = 16777619;
    code ^= mealId.hashCode();
    code *= -2128831035;

    code ^= rating.hashCode();
    code *= -2128831035;

    return code;
  }

  @Override
  public String toString() {
    return "VoteRequest{"
        + "mealId=" + mealId
        + ", rating=" + rating
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  /**
   * Shared stateless instance that write(Protocol) delegates to.
   */
  public static final Adapter<VoteRequest, Builder> ADAPTER = new VoteRequestAdapter();

  public static final class Builder implements StructBuilder<VoteRequest> {
    private Long mealId;

    private Double rating;

    public Builder() {
    }

    /**
     * Copies an existing request so single fields can be changed before building a new one.
     */
    public Builder(VoteRequest struct) {
      this.mealId = struct.mealId;
      this.rating = struct.rating;
    }

    public Builder mealId(Long mealId) {
      if (mealId == null) {
        throw new NullPointerException("Required field 'mealId' cannot be null");
      }
      this.mealId = mealId;
      return this;
    }

    public Builder rating(Double rating) {
      if (rating == null) {
        throw new NullPointerException("Required field 'rating' cannot be null");
      }
      this.rating = rating;
      return this;
    }

    @Override
    public VoteRequest build() {
      // The setters already refuse null, so these checks catch a field that was never set, for
      // example a payload that lacked field 2.
      if (mealId == null) {
        throw new IllegalStateException("Required field 'mealId' is missing");
      }
      if (rating == null) {
        throw new IllegalStateException("Required field 'rating' is missing");
      }
      return new VoteRequest(this);
    }

    @Override
    public void reset() {
      // Clearing both fields lets the builder be reused; a builder passed to the adapter's read
      // without a reset keeps earlier values, and a payload missing a field would then build with
      // the old value instead of failing.
      this.mealId = null;
      this.rating = null;
    }
  }

  private static final class VoteRequestAdapter implements Adapter<VoteRequest, Builder> {
    @Override
    public void write(Protocol protocol, VoteRequest struct) throws IOException {
      // The field ids and wire types here must stay in step with the cases in read; the stop
      // marker ends the field list.
      protocol.writeStructBegin("VoteRequest");
      protocol.writeFieldBegin("mealId", 1, TType.I64);
      protocol.writeI64(struct.mealId);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("rating", 2, TType.DOUBLE);
      protocol.writeDouble(struct.rating);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public VoteRequest read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Reads fields in any order until the stop marker; if the same id appears twice, the later
      // value overwrites the earlier one in the builder.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.I64) {
              builder.mealId(protocol.readI64());
            } else {
              // A known id with the wrong wire type is skipped rather than failing here, so mealId
              // sent as an i32 stays unset and build then throws IllegalStateException.
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.DOUBLE) {
              builder.rating(protocol.readDouble());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            // Unknown ids are skipped, so extra fields do not stop decoding.
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public VoteRequest read(Protocol protocol) throws IOException {
      // A fresh Builder per call keeps one read's values out of the next.
      return read(protocol, new Builder());
    }
  }
}
