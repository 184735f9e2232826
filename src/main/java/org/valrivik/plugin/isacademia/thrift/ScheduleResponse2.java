/*
 * Carries a required status code, an optional list of StudyPeriod2 structs and an optional string,
 * and converts between the immutable form, a builder, the Thrift wire format and an Android
 * Parcel. On write the adapter always emits the status as its int value and emits field 2 or field
 * 3 only when it is non-null, so absent optional fields do not appear on the wire. On read it
 * loops over fields until STOP, maps the status int back to the enum, rebuilds the list element by
 * element through StudyPeriod2's adapter, and finally calls build, which requires only the status.
 * The parcel path instead reads and writes the three values by position.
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
public final class ScheduleResponse2 implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = ScheduleResponse2.class.getClassLoader();

  public static final Parcelable.Creator<ScheduleResponse2> CREATOR = new Parcelable.Creator<ScheduleResponse2>() {
    @Override
    public ScheduleResponse2 createFromParcel(Parcel source) {
      return new ScheduleResponse2(source);
    }

    @Override
    public ScheduleResponse2[] newArray(int size) {
      return new ScheduleResponse2[size];
    }
  };

  public static final Adapter<ScheduleResponse2, Builder> ADAPTER = new ScheduleResponse2Adapter();

  public final IsaStatusCode statusCode;

  public final List<StudyPeriod2> sessions;

  public final String pushNotifSettingsUrl;

  /**
   * Must read in the same order that writeToParcel writes: status, list, string. This path skips
   * the builder, so the status null check and the read-only list wrapper do not apply.
   */
  private ScheduleResponse2(Parcel in) {
    this.statusCode = (IsaStatusCode) in.readValue(CLASS_LOADER);
    this.sessions = (List<StudyPeriod2>) in.readValue(CLASS_LOADER);
    this.pushNotifSettingsUrl = (String) in.readValue(CLASS_LOADER);
  }

  private ScheduleResponse2(Builder builder) {
    this.statusCode = builder.statusCode;
    // The read-only view wraps the builder's list without copying it; a null list stays null,
    // which keeps it distinct from an empty one.
    this.sessions = builder.sessions == null ? null : Collections.unmodifiableList(builder.sessions);
    this.pushNotifSettingsUrl = builder.pushNotifSettingsUrl;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(statusCode);
    dest.writeValue(sessions);
    dest.writeValue(pushNotifSettingsUrl);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof ScheduleResponse2)) return false;
    ScheduleResponse2 that = (ScheduleResponse2) other;
    // Status is non-null for builder-made instances. Each optional field matches when both sides
    // are null or when they are equal; null against a value is unequal.
    return (this.statusCode == that.statusCode || this.statusCode.equals(that.statusCode))
         && (this.sessions == that.sessions || (this.sessions != null && this.sessions.equals(that.sessions)))
         && (this.pushNotifSettingsUrl == that.pushNotifSettingsUrl || (this.pushNotifSettingsUrl != null && this.pushNotifSettingsUrl.equals(that.pushNotifSettingsUrl)));
  }

  @Override
  public int hashCode() {
    // The fields are mixed in declaration order, and each null optional field contributes 0. For
    // example, with both optional fields null, the last two steps are each just a multiply by
    // -2128831035.
    int hashCode = 16777619;
    hashCode = (hashCode ^ statusCode.hashCode()) * -2128831035;
    hashCode = (hashCode ^ (sessions == null ? 0 : sessions.hashCode())) * -2128831035;
    hashCode = (hashCode ^ (pushNotifSettingsUrl == null ? 0 : pushNotifSettingsUrl.hashCode())) * -2128831035;
    return hashCode;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder("ScheduleResponse2{");
    builder.append("statusCode=").append(statusCode);
    builder.append(", sessions=").append(sessions);
    builder.append(", pushNotifSettingsUrl=").append(pushNotifSettingsUrl);
    return builder.append('}').toString();
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class ScheduleResponse2Adapter implements Adapter<ScheduleResponse2, Builder> {
    @Override
    public void write(Protocol protocol, ScheduleResponse2 struct) throws IOException {
      protocol.writeStructBegin("ScheduleResponse2");
      protocol.writeFieldBegin("statusCode", 1, TType.I32);
      // Status is always written, as the enum's int value under id 1; the builder guarantees it is
      // present.
      protocol.writeI32(struct.statusCode.value);
      protocol.writeFieldEnd();
      // A null list writes no field at all, while an empty list writes a list header with size 0,
      // so the reader sees the difference.
      if (struct.sessions != null) {
        protocol.writeFieldBegin("sessions", 2, TType.LIST);
        protocol.writeListBegin(TType.STRUCT, struct.sessions.size());
        for (StudyPeriod2 _item : struct.sessions) {
          StudyPeriod2.ADAPTER.write(protocol, _item);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      // A null string is omitted, so a reader leaves pushNotifSettingsUrl null.
      if (struct.pushNotifSettingsUrl != null) {
        protocol.writeFieldBegin("pushNotifSettingsUrl", 3, TType.STRING);
        protocol.writeString(struct.pushNotifSettingsUrl);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public ScheduleResponse2 read(Protocol protocol, Builder builder) throws IOException {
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
              // An int with no matching IsaStatusCode aborts the read with a protocol error
              // instead of being skipped.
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
              List<StudyPeriod2> _list = new ArrayList<>(metadata.size);
              // The element count comes from the list header; each element is a complete
              // StudyPeriod2 struct that its adapter reads in sequence.
              for (int _i = 0; _i < metadata.size; _i++) {
                StudyPeriod2 _listItem = StudyPeriod2.ADAPTER.read(protocol);
                _list.add(_listItem);
              }
              protocol.readListEnd();
              builder.sessions(_list);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            // A string under id 3 with another wire type is skipped, leaving the field null, which
            // build accepts.
            if (field.typeId == TType.STRING) {
              builder.pushNotifSettingsUrl(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          // Unknown ids are skipped with their whole value, so extra fields do not break parsing.
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException only when no valid status arrived; missing optional fields
      // simply stay null.
      return builder.build();
    }

    @Override
    public ScheduleResponse2 read(Protocol protocol) throws IOException {
      // Uses a fresh builder; a builder passed to the two-argument form is not reset first, so
      // earlier values persist unless overwritten.
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<ScheduleResponse2> {
    private IsaStatusCode statusCode;

    private List<StudyPeriod2> sessions;

    private String pushNotifSettingsUrl;

    public Builder() {
    }

    /**
     * Copies references, so sessions becomes the existing read-only list and is wrapped again on
     * build.
     */
    public Builder(ScheduleResponse2 struct) {
      this.statusCode = struct.statusCode;
      this.sessions = struct.sessions;
      this.pushNotifSettingsUrl = struct.pushNotifSettingsUrl;
    }

    public Builder statusCode(IsaStatusCode statusCode) {
      if (statusCode == null) {
        throw new NullPointerException("Required field 'statusCode' cannot be null");
      }
      this.statusCode = statusCode;
      return this;
    }

    /**
     * Accepts null, which removes the field from the written message.
     */
    public Builder sessions(List<StudyPeriod2> sessions) {
      this.sessions = sessions;
      return this;
    }

    public Builder pushNotifSettingsUrl(String pushNotifSettingsUrl) {
      this.pushNotifSettingsUrl = pushNotifSettingsUrl;
      return this;
    }

    @Override
    public ScheduleResponse2 build() {
      if (statusCode == null) {
        throw new IllegalStateException("Required field 'statusCode' is missing");
      }
      return new ScheduleResponse2(this);
    }

    @Override
    public void reset() {
      this.statusCode = null;
      this.sessions = null;
      this.pushNotifSettingsUrl = null;
    }
  }
}
