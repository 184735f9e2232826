/*
 * Carries a required status code and an optional list of StudyDay structs, and converts between
 * the immutable form, a builder, the Thrift wire format and an Android Parcel. The adapter writes
 * the status as the enum's int value and writes the list only when it is non-null, delegating each
 * element to StudyDay's own adapter. Reading walks fields until STOP, maps the int back to the
 * enum, rebuilds the list and calls build, which requires only the status. A null list and an
 * empty list stay distinct on the wire: one is omitted and the other is written with size zero.
 */
package org.valrivik.plugin.isacademia.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.ThriftException;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.ListMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("all")
public final class ScheduleResponse implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = ScheduleResponse.class.getClassLoader();

  public static final Parcelable.Creator<ScheduleResponse> CREATOR = new Parcelable.Creator<ScheduleResponse>() {
    @Override
    public ScheduleResponse createFromParcel(Parcel source) {
      return new ScheduleResponse(source);
    }

    @Override
    public ScheduleResponse[] newArray(int size) {
      return new ScheduleResponse[size];
    }
  };

  public static final Adapter<ScheduleResponse, Builder> ADAPTER = new ScheduleResponseAdapter();

  public final IsaStatusCode statusCode;

  public final List<StudyDay> days;

  /**
   * The parcel path bypasses the builder, so neither the status null check nor the read-only
   * wrapper is applied to what comes back. The values must be read in the order writeToParcel
   * writes them.
   */
  private ScheduleResponse(Parcel in) {
    this.statusCode = (IsaStatusCode) in.readValue(CLASS_LOADER);
    this.days = (List<StudyDay>) in.readValue(CLASS_LOADER);
  }

  private ScheduleResponse(Builder builder) {
    this.statusCode = builder.statusCode;
    // Collections.unmodifiableList gives a read-only view, not a copy, so later changes to the
    // list handed to the builder still show through.
    this.days = builder.days == null ? null : Collections.unmodifiableList(builder.days);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(statusCode);
    dest.writeValue(days);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof ScheduleResponse)) return false;
    ScheduleResponse that = (ScheduleResponse) other;
    // Status is never null for builder-made instances. The list may be null: two nulls are equal
    // by reference, and a null list never equals a non-null one.
    return (this.statusCode == that.statusCode || this.statusCode.equals(that.statusCode))
         && (this.days == that.days || (this.days != null && this.days.equals(that.days)));
  }

  @Override
  public int hashCode() {
    int hashCode = 16777619;
    hashCode = (hashCode ^ statusCode.hashCode()) * -2128831035;
    // A null list contributes 0 to the hash, so it hashes the same way that xor with zero would.
    hashCode = (hashCode ^ (days == null ? 0 : days.hashCode())) * -2128831035;
    return hashCode;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder("ScheduleResponse{");
    builder.append("statusCode=").append(statusCode);
    builder.append(", days=").append(days);
    return builder.append('}').toString();
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class ScheduleResponseAdapter implements Adapter<ScheduleResponse, Builder> {
    @Override
    public void write(Protocol protocol, ScheduleResponse struct) throws IOException {
      protocol.writeStructBegin("ScheduleResponse");
      protocol.writeFieldBegin("statusCode", 1, TType.I32);
      // Only the enum's numeric value is written; the reader must map it back with findByValue.
      protocol.writeI32(struct.statusCode.value);
      protocol.writeFieldEnd();
      // A null list is left out entirely, so reading it back yields null rather than an empty
      // list.
      if (struct.days != null) {
        protocol.writeFieldBegin("days", 2, TType.LIST);
        protocol.writeListBegin(TType.STRUCT, struct.days.size());
        for (StudyDay _item : struct.days) {
          StudyDay.ADAPTER.write(protocol, _item);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public ScheduleResponse read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.I32) {
              int value = protocol.readI32();
              IsaStatusCode enumValue = IsaStatusCode.findByValue(value);
              // An int with no matching enum constant fails the whole read with a protocol error
              // instead of leaving the status unset.
              if (enumValue != null) {
                builder.statusCode(enumValue);
              } else {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type IsaStatusCode: " + value);
              }
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.LIST) {
              ListMetadata metadata = protocol.readListBegin();
              // The declared size is used both to presize the list and to count the elements read;
              // each element is a full StudyDay struct read by its adapter.
              List<StudyDay> _list = new ArrayList<>(metadata.size);
              for (int _i = 0; _i < metadata.size; _i++) {
                StudyDay _listItem = StudyDay.ADAPTER.read(protocol);
                _list.add(_listItem);
              }
              protocol.readListEnd();
              builder.days(_list);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Fails with IllegalStateException only if no valid status field was read; an absent list
      // simply leaves days null.
      return builder.build();
    }

    @Override
    public ScheduleResponse read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<ScheduleResponse> {
    private IsaStatusCode statusCode;

    private List<StudyDay> days;

    public Builder() {
    }

    /**
     * Copies references, so days becomes the existing read-only list, and a later build wraps it
     * again.
     */
    public Builder(ScheduleResponse struct) {
      this.statusCode = struct.statusCode;
      this.days = struct.days;
    }

    public Builder statusCode(IsaStatusCode statusCode) {
      if (statusCode == null) {
        throw new NullPointerException("Required field 'statusCode' cannot be null");
      }
      this.statusCode = statusCode;
      return this;
    }

    /**
     * Accepts null, which clears the field, unlike the status setter.
     */
    public Builder days(List<StudyDay> days) {
      this.days = days;
      return this;
    }

    @Override
    public ScheduleResponse build() {
      if (statusCode == null) {
        throw new IllegalStateException("Required field 'statusCode' is missing");
      }
      return new ScheduleResponse(this);
    }

    @Override
    public void reset() {
      this.statusCode = null;
      this.days = null;
    }
  }
}
