/*
 * Holds a reply with a required integer status, an optional event pool and three optional maps,
 * and converts it to and from two encodings: Thrift, through the nested adapter, and Android
 * Parcels, through writeToParcel and CREATOR. Instances are immutable and come either from the
 * Builder, which rejects a missing status, or from the Parcel constructor. The adapter's write
 * emits status and then each non-null optional field under its Thrift field id. Its read fills a
 * Builder field by field until a stop marker and then calls build. The two Parcel methods must use
 * the same field order, and the two Thrift methods the same ids and types, or data written by one
 * side will not read back.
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

public final class EventPoolReply implements Struct, Parcelable {
    /**
     * Class loader passed to Parcel.readValue so that nested EventPool and EventItem values can be
     * resolved when a Parcel is unpacked.
     */
    private static final ClassLoader CLASS_LOADER = EventPoolReply.class.getClassLoader();
    /**
     * Android calls createFromParcel to rebuild a reply that writeToParcel wrote, and newArray
     * when it needs a typed array of replies.
     */
    public static final Parcelable.Creator<EventPoolReply> CREATOR = new Parcelable.Creator<EventPoolReply>() {
        @Override
        @SuppressWarnings("ResourceType")
        public EventPoolReply createFromParcel(Parcel in) {
            return new EventPoolReply(in);
        }

        @Override
        public EventPoolReply[] newArray(int size) {
            return new EventPoolReply[size];
        }
    };


    /**
     * One shared adapter that holds no state between calls; write(Protocol) and Thrift readers
     * both go through it.
     */
    public static final Adapter<EventPoolReply, Builder> ADAPTER = new EventPoolReplyAdapter();


    /**
     * Required field with Thrift id 1. The Builder path makes sure it is non-null, and equals and
     * hashCode call methods on it directly.
     */
    public final Integer status;

    public final EventPool eventPool;

    /**
     * Thrift id 3. Null means the field was absent, which is different from an empty map read from
     * the wire.
     */
    public final Map<Long, EventItem> childrenItems;

    public final Map<Integer, String> categs;

    public final Map<String, String> tags;


    /**
     * Reads the five values in exactly the order writeToParcel wrote them. Reordering either side
     * would put values into the wrong fields and make the casts fail. The map casts are unchecked,
     * so the element types depend on what the writer put in.
     */
    private EventPoolReply(Parcel in) {
        ClassLoader classLoader = CLASS_LOADER;
        this.status = (Integer) in.readValue(classLoader);
        this.eventPool = (EventPool) in.readValue(classLoader);
        this.childrenItems = (Map<Long, EventItem>) in.readValue(classLoader);
        this.categs = (Map<Integer, String>) in.readValue(classLoader);
        this.tags = (Map<String, String>) in.readValue(classLoader);
    }

    private EventPoolReply(Builder builder) {
        this.status = builder.status;
        this.eventPool = builder.eventPool;
        // Wrapping each map as an unmodifiable view stops the struct's fields from being changed
        // through it. The view reads through to the builder's map and does not copy it, so a map
        // given to the builder should not be changed afterwards.
        this.childrenItems = builder.childrenItems == null ? null : Collections.unmodifiableMap(builder.childrenItems);
        this.categs = builder.categs == null ? null : Collections.unmodifiableMap(builder.categs);
        this.tags = builder.tags == null ? null : Collections.unmodifiableMap(builder.tags);
    }

    @Override
    @SuppressWarnings("ResourceType")
    
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract that the Parcel constructor reads back.
        dest.writeValue(this.status);
        dest.writeValue(this.eventPool);
        dest.writeValue(this.childrenItems);
        dest.writeValue(this.categs);
        dest.writeValue(this.tags);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors or other special objects.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof EventPoolReply)) return false;
        EventPoolReply that = (EventPoolReply) o;
        // Each field matches when both references are the same object, which also covers both
        // being null, or when the left one is non-null and equals the right. Status skips the null
        // check because it is required.
        return (this.status == that.status || this.status.equals(that.status))
            && (this.eventPool == that.eventPool || (this.eventPool != null && this.eventPool.equals(that.eventPool)))
            && (this.childrenItems == that.childrenItems || (this.childrenItems != null && this.childrenItems.equals(that.childrenItems)))
            && (this.categs == that.categs || (this.categs != null && this.categs.equals(that.categs)))
            && (this.tags == that.tags || (this.tags != null && this.tags.equals(that.tags)));
    }

    @Override
    public int hashCode() {
        // Starts from a fixed seed and, for each field in declaration order, xors in the field's
        // hash (zero for null) and then multiplies by a constant, letting int overflow wrap. The
        // multiply runs even for a null field, so the same value placed in a different field gives
        // a different hash.
        int code = 16777619;
        code ^= this.status.hashCode();
        code *= 0x811c9dc5;
        code ^= (this.eventPool == null ? 0 : this.eventPool.hashCode());
        code *= 0x811c9dc5;
        code ^= (this.childrenItems == null ? 0 : this.childrenItems.hashCode());
        code *= 0x811c9dc5;
        code ^= (this.categs == null ? 0 : this.categs.hashCode());
        code *= 0x811c9dc5;
        code ^= (this.tags == null ? 0 : this.tags.hashCode());
        code *= 0x811c9dc5;
        return code;
    }

    @Override
    public String toString() {
        return "EventPoolReply{"
            + "status=" + this.status
            + ", eventPool=" + this.eventPool
            + ", childrenItems=" + this.childrenItems
            + ", categs=" + this.categs
            + ", tags=" + this.tags
            + "}";
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        // Delegates to the shared adapter so that Thrift encoding lives in one place.
        ADAPTER.write(protocol, this);
    }


    private static final class EventPoolReplyAdapter implements Adapter<EventPoolReply, Builder> {
        @Override
        public void write(Protocol protocol, EventPoolReply struct) throws IOException {
            // Emits fields in id order 1, 2, 3, 5, 6 and leaves out each null optional field
            // entirely, so a reader sees it as absent rather than empty.
            protocol.writeStructBegin("EventPoolReply");
            protocol.writeFieldBegin("status", 1, TType.I32);
            // Status is written every time as the required field, and unboxing it relies on it
            // being set.
            protocol.writeI32(struct.status);
            protocol.writeFieldEnd();
            if (struct.eventPool != null) {
                protocol.writeFieldBegin("eventPool", 2, TType.STRUCT);
                EventPool.ADAPTER.write(protocol, struct.eventPool);
                protocol.writeFieldEnd();
            }
            if (struct.childrenItems != null) {
                protocol.writeFieldBegin("childrenItems", 3, TType.MAP);
                // The map header records the key type, value type and entry count, so a reader can
                // presize the map and loop over the entries. An empty map is still written, with a
                // count of zero.
                protocol.writeMapBegin(TType.I64, TType.STRUCT, struct.childrenItems.size());
                for (Map.Entry<Long, EventItem> _iter0 : struct.childrenItems.entrySet()) {
                    Long key = _iter0.getKey();
                    EventItem value = _iter0.getValue();
                    protocol.writeI64(key);
                    // Each value is written as a nested struct through EventItem's adapter, right
                    // after its key.
                    EventItem.ADAPTER.write(protocol, value);
                }
                protocol.writeMapEnd();
                protocol.writeFieldEnd();
            }
            if (struct.categs != null) {
                protocol.writeFieldBegin("categs", 5, TType.MAP);
                protocol.writeMapBegin(TType.I32, TType.STRING, struct.categs.size());
                for (Map.Entry<Integer, String> _iter1 : struct.categs.entrySet()) {
                    Integer key = _iter1.getKey();
                    String value = _iter1.getValue();
                    protocol.writeI32(key);
                    protocol.writeString(value);
                }
                protocol.writeMapEnd();
                protocol.writeFieldEnd();
            }
            if (struct.tags != null) {
                protocol.writeFieldBegin("tags", 6, TType.MAP);
                protocol.writeMapBegin(TType.STRING, TType.STRING, struct.tags.size());
                for (Map.Entry<String, String> _iter2 : struct.tags.entrySet()) {
                    String key = _iter2.getKey();
                    String value = _iter2.getValue();
                    protocol.writeString(key);
                    protocol.writeString(value);
                }
                protocol.writeMapEnd();
                protocol.writeFieldEnd();
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public EventPoolReply read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            // Loops until the stop marker, so fields may arrive in any order. A repeated id
            // overwrites the value set earlier for that id.
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                // A known id whose wire type does not match, and any unknown id, is skipped whole
                // so that the stream stays aligned for the next field.
                switch (field.fieldId) {
                    case 1: {
                        if (field.typeId == TType.I32) {
                            int _read = protocol.readI32();
                            builder.status(_read);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 2: {
                        if (field.typeId == TType.STRUCT) {
                            EventPool _read = EventPool.ADAPTER.read(protocol);
                            builder.eventPool(_read);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 3: {
                        if (field.typeId == TType.MAP) {
                            MapMetadata mapMetadata0 = protocol.readMapBegin();
                            // Presized from the header count. If a key appears twice on the wire,
                            // only the last value read is kept. A count of zero gives an empty
                            // map, which is still set on the builder.
                            Map<Long, EventItem> _read = new HashMap<Long, EventItem>(mapMetadata0.size);
                            for (int _i0 = 0; _i0 < mapMetadata0.size; _i0++) {
                                long _key0 = protocol.readI64();
                                EventItem _value0 = EventItem.ADAPTER.read(protocol);
                                _read.put(_key0, _value0);
                            }
                            protocol.readMapEnd();
                            builder.childrenItems(_read);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 5: {
                        if (field.typeId == TType.MAP) {
                            MapMetadata mapMetadata1 = protocol.readMapBegin();
                            Map<Integer, String> _read = new HashMap<Integer, String>(mapMetadata1.size);
                            for (int _i1 = 0; _i1 < mapMetadata1.size; _i1++) {
                                int _key1 = protocol.readI32();
                                String _value1 = protocol.readString();
                                _read.put(_key1, _value1);
                            }
                            protocol.readMapEnd();
                            builder.categs(_read);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 6: {
                        if (field.typeId == TType.MAP) {
                            MapMetadata mapMetadata2 = protocol.readMapBegin();
                            Map<String, String> _read = new HashMap<String, String>(mapMetadata2.size);
                            for (int _i2 = 0; _i2 < mapMetadata2.size; _i2++) {
                                String _key2 = protocol.readString();
                                String _value2 = protocol.readString();
                                _read.put(_key2, _value2);
                            }
                            protocol.readMapEnd();
                            builder.tags(_read);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    default: {
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                    }
                }
                // Closes each field after its value has been read or skipped, before the next
                // readFieldBegin.
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            // build() throws IllegalStateException if no id-1 field of type I32 was seen, so a
            // reply without a status fails here and not later.
            return builder.build();
        }

        @Override
        public EventPoolReply read(Protocol protocol) throws IOException {
            // Uses a fresh builder on each call so that no field carries over from a previous
            // read.
            return read(protocol, new Builder());
        }
    }

    /**
     * Mutable counterpart used by the Thrift reader and by callers. Setters return this for
     * chaining, and only status is checked for null.
     */
    public static final class Builder implements StructBuilder<EventPoolReply> {
        private Integer status;

        private EventPool eventPool;

        private Map<Long, EventItem> childrenItems;

        private Map<Integer, String> categs;

        private Map<String, String> tags;

        public Builder() {
        }

        
        /**
         * Copies references only. The maps are the struct's unmodifiable views, so changing their
         * contents means calling a setter with a new map.
         */
        public Builder(EventPoolReply struct) {
            this.status = struct.status;
            this.eventPool = struct.eventPool;
            this.childrenItems = struct.childrenItems;
            this.categs = struct.categs;
            this.tags = struct.tags;
        }


        
        public Builder status(Integer status) {
            if (status == null) {
                // Rejecting null here, and again in build(), keeps the status of every reply made
                // through the builder set.
                throw new NullPointerException("Required field 'status' cannot be null");
            }
            this.status = status;
            return this;
        }


        
        public Builder eventPool(EventPool eventPool) {
            this.eventPool = eventPool;
            return this;
        }


        
        public Builder childrenItems(Map<Long, EventItem> childrenItems) {
            this.childrenItems = childrenItems;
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
        public void reset() {
            this.status = null;
            this.eventPool = null;
            this.childrenItems = null;
            this.categs = null;
            this.tags = null;
        }

        @Override
        public EventPoolReply build() {
            // Checked at build time because the no-argument constructor and reset() both leave
            // status null.
            if (this.status == null) {
                throw new IllegalStateException("Required field 'status' is missing");
            }
            return new EventPoolReply(this);
        }
    }
}
