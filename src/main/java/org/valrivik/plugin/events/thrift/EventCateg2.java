/*
 * Carries no fields and can travel both over Thrift through ADAPTER and between Android components
 * as a parcel through CREATOR. Writing sends only a struct begin, a field stop and a struct end.
 * Reading skips every field up to the stop and builds an empty instance. Because it holds no data,
 * all instances are equal and share one hash code.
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

public final class EventCateg2 implements Struct, Parcelable {
  public static final Adapter<EventCateg2, Builder> ADAPTER = new EventCateg2Adapter();

  private static final ClassLoader CLASS_LOADER = EventCateg2.class.getClassLoader();

  /**
   * Rebuilds an instance from a parcel. Nothing is read, matching writeToParcel, which writes
   * nothing.
   */
  public static final Creator<EventCateg2> CREATOR = new Creator<EventCateg2>() {
    @Override
    public EventCateg2 createFromParcel(Parcel in) {
      return new EventCateg2(in);
    }

    @Override
    public EventCateg2[] newArray(int size) {
      return new EventCateg2[size];
    }
  };

  private EventCateg2(Parcel in) {
  }

  private EventCateg2(Builder builder) {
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
    // With no fields to compare, any other EventCateg2 counts as equal.
    return other instanceof EventCateg2;
  }

  @Override
  public int hashCode() {
    // The hash is constant, which stays consistent with equals treating all instances as equal.
    return 16777619;
  }

  @Override
  public String toString() {
    return "EventCateg2{}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class EventCateg2Adapter implements Adapter<EventCateg2, Builder> {
    @Override
    public void write(Protocol protocol, EventCateg2 struct) throws IOException {
      protocol.writeStructBegin("EventCateg2");
      // Only the stop marker is written, since there are no fields.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public EventCateg2 read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    @Override
    public EventCateg2 read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Reads field headers until STOP. Every field id falls to default and its value is skipped
      // by type, so input that has fields still parses into an empty struct.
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
   * Holds no values, so the copy constructor and reset have nothing to do.
   */
  public static final class Builder implements StructBuilder<EventCateg2> {
    public Builder() {
    }

    public Builder(EventCateg2 struct) {
    }

    @Override
    public EventCateg2 build() {
      return new EventCateg2(this);
    }

    @Override
    public void reset() {
    }
  }
}
