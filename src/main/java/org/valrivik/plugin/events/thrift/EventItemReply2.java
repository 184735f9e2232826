/*
 * Holds a reply with a required status enum and an optional EventItem2, convertible to Thrift
 * binary through the nested adapter, to an Android Parcel, and to a builder. On the wire the
 * status travels as the enum's integer value and is mapped back to a constant on read; a value
 * that matches no constant is rejected. Instances come only from the builder, whose build requires
 * the status, or from a parcel written by writeToParcel in the same two-value order.
 */
package org.valrivik.plugin.events.thrift;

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
import java.util.Objects;

public final class EventItemReply2 implements Struct, Parcelable {
  /**
   * Passed to readValue so the parcelled enum and EventItem2 classes can be loaded.
   */
  private static final ClassLoader CLASS_LOADER = EventItemReply2.class.getClassLoader();

  public static final Parcelable.Creator<EventItemReply2> CREATOR = new Parcelable.Creator<EventItemReply2>() {
    @Override
    public EventItemReply2 createFromParcel(Parcel _in) {
      return new EventItemReply2(_in);
    }

    @Override
    public EventItemReply2[] newArray(int size) {
      return new EventItemReply2[size];
    }
  };

  public static final Adapter<EventItemReply2, Builder> ADAPTER = new EventItemReply2Adapter();

  /**
   * Wire field 1; never null for replies made by the builder.
   */
  public final EventsStatusCode status;

  public final EventItem2 eventItem;

  private EventItemReply2(Builder builder) {
    this.status = builder.status;
    this.eventItem = builder.eventItem;
  }

  /**
   * Reads status and then eventItem, matching writeToParcel's order; swapping either side breaks
   * the casts.
   */
  private EventItemReply2(Parcel in) {
    this.status = (EventsStatusCode) in.readValue(CLASS_LOADER);
    this.eventItem = (EventItem2) in.readValue(CLASS_LOADER);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.status);
    dest.writeValue(this.eventItem);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof EventItemReply2)) return false;
    EventItemReply2 that = (EventItemReply2) other;
    // status needs no null check here, since build never lets it be null.
    return (this.status == that.status || this.status.equals(that.status))
        && (this.eventItem == that.eventItem || (this.eventItem != null && this.eventItem.equals(that.eventItem)));
  }

  @Override
  public int hashCode() {
    // Uses the same xor-then-multiply mixing as EventItemReply over two fields, with a null
    // eventItem adding 0.
    int code = 16777619;
    code ^= status.hashCode();
    code *= 0x811c9dc5;
    code ^= (eventItem == null ? 0 : eventItem.hashCode());
    code *= 0x811c9dc5;
    return code;
  }

  @Override
  public String toString() {
    return "EventItemReply2{"
        + "status=" + status
        + ", eventItem=" + eventItem
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final class Builder implements StructBuilder<EventItemReply2> {
    private EventsStatusCode status;

    private EventItem2 eventItem;

    public Builder() {
    }

    public Builder(EventItemReply2 struct) {
      this.status = struct.status;
      this.eventItem = struct.eventItem;
    }

    public Builder status(EventsStatusCode status) {
      // A null status throws NullPointerException at once, so only reset can clear it.
      Objects.requireNonNull(status, "Required field 'status' cannot be null");

      this.status = status;
      return this;
    }

    public Builder eventItem(EventItem2 eventItem) {
      this.eventItem = eventItem;
      return this;
    }

    @Override
    public EventItemReply2 build() {
      // Throws when status is unset, such as after a read that found no valid field 1.
      if (status == null) {
        throw new IllegalStateException("Required field 'status' is missing");
      }
      return new EventItemReply2(this);
    }

    @Override
    public void reset() {
      this.status = null;
      this.eventItem = null;
    }
  }

  private static final class EventItemReply2Adapter implements Adapter<EventItemReply2, Builder> {
    @Override
    public void write(Protocol protocol, EventItemReply2 struct) throws IOException {
      protocol.writeStructBegin("EventItemReply2");
      protocol.writeFieldBegin("status", 1, TType.I32);
      // Sends the enum's numeric value field, not its name or ordinal; read turns it back into a
      // constant with findByValue.
      protocol.writeI32(struct.status.value);
      protocol.writeFieldEnd();
      if (struct.eventItem != null) {
        protocol.writeFieldBegin("eventItem", 2, TType.STRUCT);
        EventItem2.ADAPTER.write(protocol, struct.eventItem);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public EventItemReply2 read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            // A field 1 of any type other than I32 is skipped, which leaves status unset, so build
            // throws later.
            if (field.typeId == TType.I32) {
              int temp0 = protocol.readI32();
              EventsStatusCode e0 = EventsStatusCode.findByValue(temp0);
              // A number with no matching constant, say 99 when no constant has that value, aborts
              // the whole read with a protocol error instead of leaving status null.
              if (e0 == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type EventsStatusCode: " + temp0);
              }
              builder.status(e0);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRUCT) {
              builder.eventItem(EventItem2.ADAPTER.read(protocol));
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          // Unknown field ids are passed over, so a stream with extra fields still parses.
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
    public EventItemReply2 read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }
}
