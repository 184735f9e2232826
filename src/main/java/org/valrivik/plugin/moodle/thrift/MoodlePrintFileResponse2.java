/*
 * Thrift struct holding one required enum field, `statusCode`, sent as i32 field 1. `Builder`
 * rejects null on the setter and checks the field again in `build`. The adapter reads through a
 * `Builder`, so input without field 1 fails at `build` with `IllegalStateException`. An i32 that
 * no enum constant matches fails earlier with a `ThriftException`. A Parcel carries the enum via
 * `writeValue`/`readValue`.
 */
package org.valrivik.plugin.moodle.thrift;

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

@SuppressWarnings("all")
public final class MoodlePrintFileResponse2 implements Struct, Parcelable {
  public static final Adapter<MoodlePrintFileResponse2, Builder> ADAPTER = new MoodlePrintFileResponse2Adapter();

  private static final ClassLoader CLASS_LOADER = MoodlePrintFileResponse2.class.getClassLoader();

  /**
   * Non-null for every instance built through `Builder`.
   */
  public final MoodleStatusCode2 statusCode;

  private MoodlePrintFileResponse2(Builder builder) {
    this.statusCode = builder.statusCode;
  }

  private MoodlePrintFileResponse2(Parcel in) {
    // Reads back what `writeToParcel` wrote with `writeValue`; the two must stay in the same
    // order.
    this.statusCode = (MoodleStatusCode2) in.readValue(CLASS_LOADER);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.statusCode);
  }

  public static final Parcelable.Creator<MoodlePrintFileResponse2> CREATOR = new Parcelable.Creator<MoodlePrintFileResponse2>() {
    @Override
    public MoodlePrintFileResponse2 createFromParcel(Parcel source) {
      return new MoodlePrintFileResponse2(source);
    }

    @Override
    public MoodlePrintFileResponse2[] newArray(int size) {
      return new MoodlePrintFileResponse2[size];
    }
  };

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof MoodlePrintFileResponse2)) return false;
    MoodlePrintFileResponse2 that = (MoodlePrintFileResponse2) other;
    // The identity check comes first. For an enum, `equals` is also identity.
    return (this.statusCode == that.statusCode || this.statusCode.equals(that.statusCode));
  }

  @Override
  public int hashCode() {
    // The hash is `(seed ^ statusCode.hashCode()) * multiplier` with int wraparound. An enum's
    // `hashCode` is its identity hash, so the value can differ between runs and must not be
    // persisted.
    int hashCode = 16777619;
    hashCode ^= this.statusCode.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "MoodlePrintFileResponse2{"
        + "statusCode=" + statusCode
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  private static final class MoodlePrintFileResponse2Adapter implements Adapter<MoodlePrintFileResponse2, Builder> {
    @Override
    public MoodlePrintFileResponse2 read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    @Override
    public MoodlePrintFileResponse2 read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            // Only an i32 wire type is decoded. Any other type under id 1 is skipped, leaving the
            // field unset so `build` throws.
            if (field.typeId == TType.I32) {
              int _enumValue = protocol.readI32();
              // Maps the wire number to a constant. `findByValue` returns null for unknown
              // numbers, which are rejected on the next line rather than stored.
              MoodleStatusCode2 _result = MoodleStatusCode2.findByValue(_enumValue);
              if (_result == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type MoodleStatusCode2: " + _enumValue);
              }
              builder.statusCode(_result);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            // Unknown field ids are skipped, so added fields from a sender do not break reading.
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public void write(Protocol protocol, MoodlePrintFileResponse2 struct) throws IOException {
      protocol.writeStructBegin("MoodlePrintFileResponse2");
      protocol.writeFieldBegin("statusCode", 1, TType.I32);
      // Writes the enum's `value` number, the same one `findByValue` maps back on reading.
      protocol.writeI32(struct.statusCode.value);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }
  }

  public static final class Builder implements StructBuilder<MoodlePrintFileResponse2> {
    private MoodleStatusCode2 statusCode;

    public Builder() {
    }

    public Builder(MoodlePrintFileResponse2 struct) {
      this.statusCode = struct.statusCode;
    }

    public Builder statusCode(MoodleStatusCode2 statusCode) {
      if (statusCode == null) {
        // A null is refused at set time, before `build` is reached.
        throw new NullPointerException("Required field 'statusCode' cannot be null");
      }
      this.statusCode = statusCode;
      return this;
    }

    @Override
    public MoodlePrintFileResponse2 build() {
      // Catches a builder on which the setter was never called, or which was reset.
      if (this.statusCode == null) {
        throw new IllegalStateException("Required field 'statusCode' is missing");
      }
      return new MoodlePrintFileResponse2(this);
    }

    @Override
    public void reset() {
      // Clears the field so the builder can be reused; `build` fails until `statusCode` is set
      // again.
      this.statusCode = null;
    }
  }
}
