/*
 * Represents a reply with no fields; it is the result type of the reorder call and can be encoded
 * as a Thrift struct or as an Android Parcelable. The Thrift form is only a struct start, a stop
 * marker and a struct end. Reading consumes field headers up to the stop marker and then builds an
 * empty instance. Because the reply holds no state, every instance equals every other and all of
 * them share one hash code.
 */
package org.valrivik.plugin.events.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.protocol.Protocol;

import java.io.IOException;

public final class EventsReorderReply implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = EventsReorderReply.class.getClassLoader();

  public static final Parcelable.Creator<EventsReorderReply> CREATOR = new Parcelable.Creator<EventsReorderReply>() {
    @Override
    public EventsReorderReply createFromParcel(Parcel in) {
      return new EventsReorderReply(in);
    }

    @Override
    public EventsReorderReply[] newArray(int size) {
      return new EventsReorderReply[size];
    }
  };

  public static final Adapter<EventsReorderReply, Builder> ADAPTER = new EventsReorderReplyAdapter();


  /**
   * Reads nothing, matching writeToParcel, which writes nothing.
   */
  private EventsReorderReply(Parcel in) {
  }

  private EventsReorderReply(Builder builder) {
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof EventsReorderReply)) return false;
    // With no fields to compare, any other EventsReorderReply counts as equal.
    return true;
  }

  @Override
  @SuppressWarnings("NonFinalFieldReferencedInHashCode")
  public int hashCode() {
    // Returns the seed unchanged, which keeps hashCode consistent with equals across all
    // instances.
    int code = 16777619;
    return code;
  }

  @Override
  public String toString() {
    return "EventsReorderReply"
        + "{"
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class EventsReorderReplyAdapter implements Adapter<EventsReorderReply, Builder> {
    @Override
    public void write(Protocol protocol, EventsReorderReply struct) throws IOException {
      protocol.writeStructBegin("EventsReorderReply");
      // The stop marker is still needed so the reader knows the empty struct has ended.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public EventsReorderReply read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Loops over field headers until the STOP type; no field values are read in this loop.
      while (protocol.readFieldBegin().typeId != TType.STOP) {
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public EventsReorderReply read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<EventsReorderReply> {
    public Builder() {
    }

    public Builder(EventsReorderReply struct) {
    }

    @Override
    public EventsReorderReply build() {
      // Always succeeds, since there are no required fields to check.
      return new EventsReorderReply(this);
    }

    @Override
    public void reset() {
    }
  }
}
