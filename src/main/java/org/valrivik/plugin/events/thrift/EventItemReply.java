/*
 * Holds a reply made of a required integer status and four optional parts: an event item, a map of
 * event pools keyed by long id, a category map and a string tag map. The reply moves between three
 * forms: Thrift binary through the nested adapter, an Android Parcel, and a mutable builder. Both
 * constructors are private, so instances come only from the builder's build, which refuses a
 * missing status, or from CREATOR reading a parcel. The adapter's read fills a builder field by
 * field and then calls build. The write method just delegates to ADAPTER, so the adapter's field
 * ids and types set the wire layout, while writeToParcel and the parcel constructor must keep the
 * same five-value order.
 */
package org.valrivik.plugin.events.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.MapMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class EventItemReply implements Struct, Parcelable {
  /**
   * Passed to every Parcel.readValue call so that parcelled EventItem and EventPool values can be
   * resolved to classes of this package.
   */
  private static final ClassLoader CLASS_LOADER = EventItemReply.class.getClassLoader();

  /**
   * Android calls this to rebuild replies from a parcel; it goes through the private parcel
   * constructor, not the builder.
   */
  public static final Parcelable.Creator<EventItemReply> CREATOR = new Parcelable.Creator<EventItemReply>() {
    @Override
    public EventItemReply createFromParcel(Parcel _in) {
      return new EventItemReply(_in);
    }

    @Override
    public EventItemReply[] newArray(int size) {
      return new EventItemReply[size];
    }
  };

  /**
   * One shared adapter serves write and any caller reading replies from a Thrift protocol; it
   * keeps no per-call state.
   */
  public static final Adapter<EventItemReply, Builder> ADAPTER = new EventItemReplyAdapter();

  /**
   * Wire field 1; never null for instances made by the builder, since build throws without it.
   */
  public final Integer status;

  public final EventItem eventItem;

  /**
   * Wire field 3; null when absent, and a read-only view when built through the builder.
   */
  public final Map<Long, EventPool> childrenPools;

  /**
   * Maps category id with category text
   */
  public final Map<Integer, String> categs;

  public final Map<String, String> tags;

  /**
   * Each non-null map is wrapped in an unmodifiable view, so callers can't change the reply
   * through these fields, though the view still shows later changes to the map the builder held.
   */
  private EventItemReply(Builder builder) {
    this.status = builder.status;
    this.eventItem = builder.eventItem;
    this.childrenPools = builder.childrenPools == null ? null : Collections.unmodifiableMap(builder.childrenPools);
    this.categs = builder.categs == null ? null : Collections.unmodifiableMap(builder.categs);
    this.tags = builder.tags == null ? null : Collections.unmodifiableMap(builder.tags);
  }

  @SuppressWarnings("unchecked")
  private EventItemReply(Parcel in) {
    this.status = (Integer) in.readValue(CLASS_LOADER);
    this.eventItem = (EventItem) in.readValue(CLASS_LOADER);
    this.childrenPools = (Map<Long, EventPool>) in.readValue(CLASS_LOADER);
    this.categs = (Map<Integer, String>) in.readValue(CLASS_LOADER);
    this.tags = (Map<String, String>) in.readValue(CLASS_LOADER);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.status);
    dest.writeValue(this.eventItem);
    dest.writeValue(this.childrenPools);
    dest.writeValue(this.categs);
    dest.writeValue(this.tags);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof EventItemReply)) return false;
    EventItemReply that = (EventItemReply) other;
    // status is compared without a null check because build never lets it be null; every other
    // field matches when both sides are null or are equal by value.
    return (this.status == that.status || this.status.equals(that.status))
        && (this.eventItem == that.eventItem || (this.eventItem != null && this.eventItem.equals(that.eventItem)))
        && (this.childrenPools == that.childrenPools || (this.childrenPools != null && this.childrenPools.equals(that.childrenPools)))
        && (this.categs == that.categs || (this.categs != null && this.categs.equals(that.categs)))
        && (this.tags == that.tags || (this.tags != null && this.tags.equals(that.tags)));
  }

  @Override
  public int hashCode() {
    // Mixes the fields in fixed order: xor a field's hash into the running code, then multiply by
    // the constant, with int overflow simply wrapping. A null optional field contributes 0, and
    // because order matters, swapping two fields' values changes the result.
    int code = 16777619;
    code ^= status.hashCode();
    code *= 0x811c9dc5;
    code ^= (eventItem == null ? 0 : eventItem.hashCode());
    code *= 0x811c9dc5;
    code ^= (childrenPools == null ? 0 : childrenPools.hashCode());
    code *= 0x811c9dc5;
    code ^= (categs == null ? 0 : categs.hashCode());
    code *= 0x811c9dc5;
    code ^= (tags == null ? 0 : tags.hashCode());
    code *= 0x811c9dc5;
    return code;
  }

  @Override
  public String toString() {
    return "EventItemReply{"
        + "status=" + status
        + ", eventItem=" + eventItem
        + ", childrenPools=" + childrenPools
        + ", categs=" + categs
        + ", tags=" + tags
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  /**
   * Mutable and reusable; each setter returns this so calls can be chained.
   */
  public static final class Builder implements StructBuilder<EventItemReply> {
    private Integer status;

    private EventItem eventItem;

    private Map<Long, EventPool> childrenPools;

    private Map<Integer, String> categs;

    private Map<String, String> tags;

    public Builder() {
    }

    /**
     * Copies all fields, including the reply's map views, so a new reply can start from an
     * existing one with only a few fields changed.
     */
    public Builder(EventItemReply struct) {
      this.status = struct.status;
      this.eventItem = struct.eventItem;
      this.childrenPools = struct.childrenPools;
      this.categs = struct.categs;
      this.tags = struct.tags;
    }

    /**
     * A null status fails at once with a NullPointerException, so reset is the only way to clear
     * it.
     */
    public Builder status(Integer status) {
      Objects.requireNonNull(status, "Required field 'status' cannot be null");

      this.status = status;
      return this;
    }

    public Builder eventItem(EventItem eventItem) {
      this.eventItem = eventItem;
      return this;
    }

    public Builder childrenPools(Map<Long, EventPool> childrenPools) {
      this.childrenPools = childrenPools;
      return this;
    }

    public Builder categs(Map<Integer, String> categs) {
      this.categs = categs;
      return this;
    }

    public Builder tags(Map<String, String> tags) {
      this.tags = tags;
      return this;
    }

    @Override
    public EventItemReply build() {
      if (status == null) {
        throw new IllegalStateException("Required field 'status' is missing");
      }
      return new EventItemReply(this);
    }

    @Override
    public void reset() {
      this.status = null;
      this.eventItem = null;
      this.childrenPools = null;
      this.categs = null;
      this.tags = null;
    }
  }

  private static final class EventItemReplyAdapter implements Adapter<EventItemReply, Builder> {
    @Override
    public void write(Protocol protocol, EventItemReply struct) throws IOException {
      protocol.writeStructBegin("EventItemReply");
      protocol.writeFieldBegin("status", 1, TType.I32);
      protocol.writeI32(struct.status);
      protocol.writeFieldEnd();
      if (struct.eventItem != null) {
        protocol.writeFieldBegin("eventItem", 2, TType.STRUCT);
        EventItem.ADAPTER.write(protocol, struct.eventItem);
        protocol.writeFieldEnd();
      }
      if (struct.childrenPools != null) {
        protocol.writeFieldBegin("childrenPools", 3, TType.MAP);
        protocol.writeMapBegin(TType.I64, TType.STRUCT, struct.childrenPools.size());
        for (Map.Entry<Long, EventPool> item0 : struct.childrenPools.entrySet()) {
          protocol.writeI64(item0.getKey());
          EventPool.ADAPTER.write(protocol, item0.getValue());
        }
        protocol.writeMapEnd();
        protocol.writeFieldEnd();
      }
      if (struct.categs != null) {
        // Categories use field id 5 and tags use id 6, the same ids the read switch matches.
        protocol.writeFieldBegin("categs", 5, TType.MAP);
        protocol.writeMapBegin(TType.I32, TType.STRING, struct.categs.size());
        for (Map.Entry<Integer, String> item0 : struct.categs.entrySet()) {
          protocol.writeI32(item0.getKey());
          protocol.writeString(item0.getValue());
        }
        protocol.writeMapEnd();
        protocol.writeFieldEnd();
      }
      if (struct.tags != null) {
        protocol.writeFieldBegin("tags", 6, TType.MAP);
        protocol.writeMapBegin(TType.STRING, TType.STRING, struct.tags.size());
        for (Map.Entry<String, String> item0 : struct.tags.entrySet()) {
          protocol.writeString(item0.getKey());
          protocol.writeString(item0.getValue());
        }
        protocol.writeMapEnd();
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public EventItemReply read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.I32) {
              int e0 = protocol.readI32();
              // If field 1 appears more than once, the later value overwrites the earlier one.
              builder.status(e0);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRUCT) {
              builder.eventItem(EventItem.ADAPTER.read(protocol));
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.MAP) {
              MapMetadata item0 = protocol.readMapBegin();
              // The map is presized to the announced count, but a duplicate key overwrites the
              // earlier entry, so the map can end up with fewer entries than item0.size.
              Map<Long, EventPool> map0 = new HashMap<>(item0.size);
              for (int i0 = 0; i0 < item0.size; i0++) {
                long key1 = protocol.readI64();
                EventPool value1 = EventPool.ADAPTER.read(protocol);
                map0.put(key1, value1);
              }
              protocol.readMapEnd();
              builder.childrenPools(map0);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 5:
            if (field.typeId == TType.MAP) {
              MapMetadata item0 = protocol.readMapBegin();
              Map<Integer, String> map0 = new HashMap<>(item0.size);
              for (int i0 = 0; i0 < item0.size; i0++) {
                int key1 = protocol.readI32();
                String value1 = protocol.readString();
                map0.put(key1, value1);
              }
              protocol.readMapEnd();
              builder.categs(map0);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 6:
            if (field.typeId == TType.MAP) {
              MapMetadata item0 = protocol.readMapBegin();
              Map<String, String> map0 = new HashMap<>(item0.size);
              for (int i0 = 0; i0 < item0.size; i0++) {
                String key1 = protocol.readString();
                String value1 = protocol.readString();
                map0.put(key1, value1);
              }
              protocol.readMapEnd();
              builder.tags(map0);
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
      // Throws IllegalStateException when the stream held no valid status field.
      return builder.build();
    }

    @Override
    public EventItemReply read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }
}
