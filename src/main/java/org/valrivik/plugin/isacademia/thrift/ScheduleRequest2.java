/*
 * Holds two required 64-bit timestamps and moves them three ways: through the nested builder,
 * through a Thrift protocol via the static adapter, and through an Android Parcel. Instances are
 * immutable. Reading from a protocol fills a builder field by field and then calls build, so a
 * message missing either field fails at that point. The parcel path writes and reads the two
 * values by position, so the write order and the read order must stay the same.
 */
package org.valrivik.plugin.isacademia.thrift;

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

@SuppressWarnings("all")
public final class ScheduleRequest2 implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = ScheduleRequest2.class.getClassLoader();

  public static final Parcelable.Creator<ScheduleRequest2> CREATOR = new Parcelable.Creator<ScheduleRequest2>() {
    @Override
    public ScheduleRequest2 createFromParcel(Parcel source) {
      return new ScheduleRequest2(source);
    }

    @Override
    public ScheduleRequest2[] newArray(int size) {
      return new ScheduleRequest2[size];
    }
  };

  public static final Adapter<ScheduleRequest2, Builder> ADAPTER = new ScheduleRequest2Adapter();

  public final Long startTimestamp;

  public final Long endTimestamp;

  /**
   * Reads in the same order writeToParcel writes (start, then end); changing the order on only one
   * side would silently swap the fields. This path skips the builder, so its null checks do not
   * run here.
   */
  private ScheduleRequest2(Parcel in) {
    this.startTimestamp = (Long) in.readValue(CLASS_LOADER);
    this.endTimestamp = (Long) in.readValue(CLASS_LOADER);
  }

  private ScheduleRequest2(Builder builder) {
    this.startTimestamp = builder.startTimestamp;
    this.endTimestamp = builder.endTimestamp;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(startTimestamp);
    dest.writeValue(endTimestamp);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof ScheduleRequest2)) return false;
    ScheduleRequest2 that = (ScheduleRequest2) other;
    // Instances made through the builder never hold null fields, so the equals call always has a
    // value to call it on.
    return (this.startTimestamp == that.startTimestamp || this.startTimestamp.equals(that.startTimestamp))
         && (this.endTimestamp == that.endTimestamp || this.endTimestamp.equals(that.endTimestamp));
  }

  @Override
  public int hashCode() {
    // Each field is folded in turn: xor into the running value, then multiply, with int overflow
    // wrapping. Long.hashCode of 5 is 5, so the first step is (16777619 ^ 5) = 16777622,
    // multiplied by -2128831035. Field order changes the result.
    int hashCode = 16777619;
    hashCode = (hashCode ^ startTimestamp.hashCode()) * -2128831035;
    hashCode = (hashCode ^ endTimestamp.hashCode()) * -2128831035;
    return hashCode;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder("ScheduleRequest2{");
    builder.append("startTimestamp=").append(startTimestamp);
    builder.append(", endTimestamp=").append(endTimestamp);
    return builder.append('}').toString();
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class ScheduleRequest2Adapter implements Adapter<ScheduleRequest2, Builder> {
    @Override
    public void write(Protocol protocol, ScheduleRequest2 struct) throws IOException {
      // Both fields are always written, as I64 with ids 1 and 2; unboxing relies on the builder
      // having ensured neither is null.
      protocol.writeStructBegin("ScheduleRequest2");
      protocol.writeFieldBegin("startTimestamp", 1, TType.I64);
      protocol.writeI64(struct.startTimestamp);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("endTimestamp", 2, TType.I64);
      protocol.writeI64(struct.endTimestamp);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public ScheduleRequest2 read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Fields may arrive in any order until the STOP marker, and a repeated id overwrites the
      // earlier value in the builder.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            // A matching id with the wrong wire type is skipped, not read, so build reports that
            // field as missing unless it also arrived correctly.
            if (field.typeId == TType.I64) {
              builder.startTimestamp(protocol.readI64());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.I64) {
              builder.endTimestamp(protocol.readI64());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          // Unknown ids are skipped whole, so messages that carry extra fields still parse.
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public ScheduleRequest2 read(Protocol protocol) throws IOException {
      // The two-argument read does not reset the builder it is given, so values left from an
      // earlier use stay unless they are overwritten.
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<ScheduleRequest2> {
    private Long startTimestamp;

    private Long endTimestamp;

    public Builder() {
    }

    public Builder(ScheduleRequest2 struct) {
      this.startTimestamp = struct.startTimestamp;
      this.endTimestamp = struct.endTimestamp;
    }

    /**
     * Rejects null at once; build separately checks that each field was set at all.
     */
    public Builder startTimestamp(Long startTimestamp) {
      if (startTimestamp == null) {
        throw new NullPointerException("Required field 'startTimestamp' cannot be null");
      }
      this.startTimestamp = startTimestamp;
      return this;
    }

    public Builder endTimestamp(Long endTimestamp) {
      if (endTimestamp == null) {
        throw new NullPointerException("Required field 'endTimestamp' cannot be null");
      }
      this.endTimestamp = endTimestamp;
      return this;
    }

    @Override
    public ScheduleRequest2 build() {
      if (startTimestamp == null) {
        throw new IllegalStateException("Required field 'startTimestamp' is missing");
      }
      if (endTimestamp == null) {
        throw new IllegalStateException("Required field 'endTimestamp' is missing");
      }
      return new ScheduleRequest2(this);
    }

    /**
     * After a reset, build fails until both timestamps are set again.
     */
    @Override
    public void reset() {
      this.startTimestamp = null;
      this.endTimestamp = null;
    }
  }
}
