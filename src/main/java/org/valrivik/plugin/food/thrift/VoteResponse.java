/*
 * Wraps a single SubmitStatus result as an immutable Thrift struct that can also be placed in an
 * Android Parcel. The Builder enforces that the status is set. The nested adapter encodes the
 * status as field 1, an i32 holding the enum's numeric value, and decodes it through
 * SubmitStatus.findByValue. Reading fails with a protocol error when no constant matches the
 * number. write(Protocol) hands off to the shared ADAPTER.
 */
package org.valrivik.plugin.food.thrift;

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

/** The response of a vote */
public final class VoteResponse implements Struct, Parcelable {
  /**
   * Class loader handed to Parcel.readValue when restoring the status.
   */
  private static final ClassLoader CLASS_LOADER = VoteResponse.class.getClassLoader();

  /**
   * Required field 1; non-null for any instance made by the Builder.
   */
  public final SubmitStatus submitStatus;

  private VoteResponse(Builder builder) {
    this.submitStatus = builder.submitStatus;
  }

  @SuppressWarnings("unchecked")
  private VoteResponse(Parcel in) {
    // Must mirror writeToParcel, which writes only this one value.
    this.submitStatus = (SubmitStatus) in.readValue(CLASS_LOADER);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.submitStatus);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<VoteResponse> CREATOR = new Creator<VoteResponse>() {
    @Override
    public VoteResponse createFromParcel(Parcel source) {
      return new VoteResponse(source);
    }

    @Override
    public VoteResponse[] newArray(int size) {
      return new VoteResponse[size];
    }
  };

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof VoteResponse)) return false;
    VoteResponse that = (VoteResponse) other;
    // Enum constants are singletons, so the reference check normally decides; equals is reached
    // only when the references differ.
    return (this.submitStatus == that.submitStatus || this.submitStatus.equals(that.submitStatus));
  }

  @Override
  public int hashCode() {
    int code = 16777619;
    // Same mixing as VoteRequest: a starting constant XORed with the status hash, then multiplied,
    // with int overflow wrapping. An enum's hashCode is its identity hash, so the result is stable
    // only within one process.
    code ^= submitStatus.hashCode();
    code *= -2128831035;

    return code;
  }

  @Override
  public String toString() {
    return "VoteResponse{"
        + "submitStatus=" + submitStatus
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final Adapter<VoteResponse, Builder> ADAPTER = new VoteResponseAdapter();

  public static final class Builder implements StructBuilder<VoteResponse> {
    private SubmitStatus submitStatus;

    public Builder() {
    }

    /**
     * Copies an existing response so it can be modified and rebuilt.
     */
    public Builder(VoteResponse struct) {
      this.submitStatus = struct.submitStatus;
    }

    public Builder submitStatus(SubmitStatus submitStatus) {
      if (submitStatus == null) {
        throw new NullPointerException("Required field 'submitStatus' cannot be null");
      }
      this.submitStatus = submitStatus;
      return this;
    }

    @Override
    public VoteResponse build() {
      // Catches a status that was never set, such as a payload without field 1 or with field 1 of
      // another wire type.
      if (submitStatus == null) {
        throw new IllegalStateException("Required field 'submitStatus' is missing");
      }
      return new VoteResponse(this);
    }

    @Override
    public void reset() {
      // Clears the status so the builder can be reused across reads.
      this.submitStatus = null;
    }
  }

  private static final class VoteResponseAdapter implements Adapter<VoteResponse, Builder> {
    @Override
    public void write(Protocol protocol, VoteResponse struct) throws IOException {
      protocol.writeStructBegin("VoteResponse");
      protocol.writeFieldBegin("submitStatus", 1, TType.I32);
      // Writes the enum's numeric value rather than its name or ordinal, so renaming or reordering
      // constants keeps the wire format, while changing a value does not.
      protocol.writeI32(struct.submitStatus.value);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public VoteResponse read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.I32) {
              int temp = protocol.readI32();
              // Maps the number back to a constant. For a number with no constant, findByValue
              // yields null, which becomes a PROTOCOL_ERROR naming the number.
              SubmitStatus value = SubmitStatus.findByValue(temp);
              if (value == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type SubmitStatus: " + temp);
              }

              builder.submitStatus(value);
            } else {
              // A wrong wire type is skipped, leaving the status unset so build throws.
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            // Unknown field ids are skipped, so extra fields do not stop decoding.
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public VoteResponse read(Protocol protocol) throws IOException {
      // A new Builder per call keeps earlier results from carrying over.
      return read(protocol, new Builder());
    }
  }
}
