/*
 * Carries no fields and is sent over Thrift through ADAPTER or passed as an Android parcel through
 * CREATOR. The adapter writes only a struct begin, a field stop and a struct end. On reading, it
 * consumes and discards every field until the stop, then builds through the empty Builder. With no
 * state, any two instances are equal and hash the same.
 */
package org.valrivik.plugin.events.thrift;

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

public final class EventItemRequest2 implements Struct, Parcelable {
  public static final Adapter<EventItemRequest2, Builder> ADAPTER = new EventItemRequest2Adapter();

  private static final ClassLoader CLASS_LOADER = EventItemRequest2.class.getClassLoader();

  /**
   * Parcel creator. The parcel constructor reads nothing, which matches writeToParcel writing
   * nothing, so a parcel round trip gives an equal instance.
   */
  public static final Creator<EventItemRequest2> CREATOR = new Creator<EventItemRequest2>() {
    @Override
    public EventItemRequest2 createFromParcel(Parcel in) {
      return new EventItemRequest2(in);
    }

    @Override
    public EventItemRequest2[] newArray(int size) {
      return new EventItemRequest2[size];
    }
  };

  private EventItemRequest2(Parcel in) {
  }

  private EventItemRequest2(Builder builder) {
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (other == null) {
      return false;
    }
    // Nothing to compare, so any other EventItemRequest2 is equal.
    return other instanceof EventItemRequest2;
  }

  @Override
  public int hashCode() {
    // Fixed hash, consistent with every instance being equal.
    return 16777619;
  }

  @Override
  public String toString() {
    return "EventItemRequest2{}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class EventItemRequest2Adapter implements Adapter<EventItemRequest2, Builder> {
    @Override
    public void write(Protocol protocol, EventItemRequest2 struct) throws IOException {
      protocol.writeStructBegin("EventItemRequest2");
      // The stop marker alone makes up the body.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public EventItemRequest2 read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    @Override
    public EventItemRequest2 read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Loops over field headers until STOP. Since no field id is known, each value is skipped by
      // its type id, and the result is always an empty struct.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }
  }

  /**
   * Holds no values; both constructors and reset leave nothing to set.
   */
  public static final class Builder implements StructBuilder<EventItemRequest2> {
    public Builder() {
    }

    public Builder(EventItemRequest2 struct) {
    }

    @Override
    public EventItemRequest2 build() {
      return new EventItemRequest2(this);
    }

    @Override
    public void reset() {
    }
  }
}
