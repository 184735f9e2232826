/*
 * Wraps one required 64-bit weekStart value as a Thrift struct that can also be sent in an Android
 * Parcel. Builder.weekStart rejects null and build() rejects a missing value, so instances made by
 * the builder or by ADAPTER.read always carry a number. ADAPTER.write sends it as I64 field 1.
 * ADAPTER.read loops over the incoming fields, keeps field 1 when it has I64 type, and skips the
 * rest before building. write() delegates to ADAPTER.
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

public final class ScheduleRequest implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = ScheduleRequest.class.getClassLoader();

  public static final Creator<ScheduleRequest> CREATOR = new Creator<ScheduleRequest>() {
    @Override
    public ScheduleRequest createFromParcel(Parcel in) {
      return new ScheduleRequest(in);
    }

    @Override
    public ScheduleRequest[] newArray(int size) {
      return new ScheduleRequest[size];
    }
  };

  public static final Adapter<ScheduleRequest, Builder> ADAPTER = new ScheduleRequestAdapter();

  /**
   * Boxed so the builder can tell an unset value (null) from a set one; this code does not fix its
   * units.
   */
  public final Long weekStart;

  private ScheduleRequest(Parcel in) {
    // Parcel.readValue returns the boxed Long that writeToParcel stored.
    weekStart = (Long) in.readValue(CLASS_LOADER);
  }

  private ScheduleRequest(Builder builder) {
    this.weekStart = builder.weekStart;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeValue(weekStart);
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof ScheduleRequest)) return false;
    ScheduleRequest o = (ScheduleRequest) other;
    // Boxed Longs are compared with equals because == on them tests identity; the reference check
    // only returns early.
    return (this.weekStart == o.weekStart || this.weekStart.equals(o.weekStart));
  }

  @Override
  public int hashCode() {
    // FNV-style hash over the fields
    int code = 16777619;
    code ^= this.weekStart.hashCode();
    code *= 0x811c9dc5;
    return code;
  }

  @Override
  public String toString() {
    return "ScheduleRequest{"
        + "weekStart=" + weekStart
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

  private static final class ScheduleRequestAdapter implements Adapter<ScheduleRequest, Builder> {
    @Override
    public void write(Protocol protocol, ScheduleRequest struct) throws IOException {
      protocol.writeStructBegin("ScheduleRequest");
      protocol.writeFieldBegin("weekStart", 1, TType.I64);
      // Auto-unboxed here; weekStart is non-null for builder-made instances.
      protocol.writeI64(struct.weekStart);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public ScheduleRequest read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        // Reads until the stop marker. For example, a weekStart sent as I32 is skipped as the
        // wrong type, so build() then throws IllegalStateException.
        FieldMetadata schemeField = protocol.readFieldBegin();
        if (schemeField.typeId == TType.STOP) {
          break;
        }
        switch (schemeField.fieldId) {
          case 1:
            if (schemeField.typeId == TType.I64) {
              builder.weekStart(protocol.readI64());
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, schemeField.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();

      return builder.build();
    }

    @Override
    public ScheduleRequest read(Protocol protocol) throws IOException {
      // Each call starts from a fresh Builder, so nothing carries over between reads.
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<ScheduleRequest> {
    private Long weekStart;

    public Builder() {
    }

    public Builder(ScheduleRequest struct) {
      this.weekStart = struct.weekStart;
    }

    /**
     * Takes a boxed Long, so the primitive result of readI64 is autoboxed when ADAPTER.read calls
     * this.
     */
    public Builder weekStart(Long weekStart) {
      if (weekStart == null) {
        throw new NullPointerException("Required field 'weekStart' cannot be null");
      }
      this.weekStart = weekStart;
      return this;
    }

    @Override
    public ScheduleRequest build() {
      // Catches the case where field 1 never arrived with I64 type.
      if (this.weekStart == null) {
        throw new IllegalStateException("Required field 'weekStart' is missing");
      }
      return new ScheduleRequest(this);
    }

    @Override
    public void reset() {
      this.weekStart = null;
    }
  }
}
