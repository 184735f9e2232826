/*
 * Immutable request value holding an id, two required string sets, a required skip count, an
 * optional category and an optional tag set. It can be encoded to a Thrift protocol through
 * ADAPTER and passed between Android components as a Parcelable. Builder gathers the values: its
 * setters reject null for required fields, and build() checks that all four were set before the
 * private constructor wraps the sets read-only. The adapter writes field ids 1 to 5 and 7 in order
 * and leaves out null optional fields. Reading loops over field headers until STOP and finishes
 * with build(), so input missing a required field fails there.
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
import com.microsoft.thrifty.protocol.SetMetadata;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Value type whose public final fields are the whole state; equality and hashing are by field
 * values.
 */
public final class EventPoolRequest2 implements Struct, Parcelable {
    /**
     * Thrift field 1, required; build() refuses to produce an instance without it.
     */
    public final String id;

    /**
     * Thrift field 2, required; held as a read-only wrapper around the set given to the builder.
     */
    public final Set<String> userTickets;

    public final Set<String> favoriteEventItemIds;

    /**
     * Thrift field 4, written as i32; boxed so the builder can use null to mean "not yet set".
     */
    public final Integer skipFirstN;

    /**
     * Thrift field 5, optional; null means the field is left out of the encoded struct.
     */
    public final String categoryId;

    /**
     * Thrift field 7, optional; stays null rather than empty when absent, so a null set and an
     * empty set encode and compare differently.
     */
    public final Set<String> tagIds;

    /**
     * build() has already rejected null required fields, so only the optional tagIds needs a null
     * guard before wrapping.
     */
    private EventPoolRequest2(Builder builder) {
        this.id = builder.id;
        this.userTickets = Collections.unmodifiableSet(builder.userTickets);
        this.favoriteEventItemIds = Collections.unmodifiableSet(builder.favoriteEventItemIds);
        this.skipFirstN = builder.skipFirstN;
        this.categoryId = builder.categoryId;
        this.tagIds = builder.tagIds == null ? null : Collections.unmodifiableSet(builder.tagIds);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order of these six writes must match the reads in the Parcel constructor; writeValue
        // tags each value's type, so null optional fields survive the round trip.
        out.writeValue(id);
        out.writeValue(userTickets);
        out.writeValue(favoriteEventItemIds);
        out.writeValue(skipFirstN);
        out.writeValue(categoryId);
        out.writeValue(tagIds);
    }

    /**
     * Android calls createFromParcel to rebuild an instance; newArray only allocates an empty
     * array.
     */
    public static final Parcelable.Creator<EventPoolRequest2> CREATOR = new Creator<EventPoolRequest2>() {
        @Override
        public EventPoolRequest2 createFromParcel(final Parcel source) {
            return new EventPoolRequest2(source);
        }

        @Override
        public EventPoolRequest2[] newArray(int size) {
            return new EventPoolRequest2[size];
        }
    };

    /**
     * Reads the values back in the order writeToParcel wrote them. This path bypasses Builder, so
     * none of the required-field checks in build() run here.
     */
    private EventPoolRequest2(final Parcel in) {
        // The class loader is passed so readValue can resolve the classes of the stored values.
        final ClassLoader classLoader = EventPoolRequest2.class.getClassLoader();
        this.id = (String) in.readValue(classLoader);
        this.userTickets = (Set<String>) in.readValue(classLoader);
        this.favoriteEventItemIds = (Set<String>) in.readValue(classLoader);
        this.skipFirstN = (Integer) in.readValue(classLoader);
        this.categoryId = (String) in.readValue(classLoader);
        this.tagIds = (Set<String>) in.readValue(classLoader);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (!(other instanceof EventPoolRequest2)) return false;
        EventPoolRequest2 that = (EventPoolRequest2) other;
        // Required fields are compared directly. Optional ones match when both are null through
        // the reference check, otherwise only when this side is non-null and equal.
        return (this.id == that.id || this.id.equals(that.id))
            && (this.userTickets == that.userTickets || this.userTickets.equals(that.userTickets))
            && (this.favoriteEventItemIds == that.favoriteEventItemIds || this.favoriteEventItemIds.equals(that.favoriteEventItemIds))
            && (this.skipFirstN == that.skipFirstN || this.skipFirstN.equals(that.skipFirstN))
            && (this.categoryId == that.categoryId || (this.categoryId != null && this.categoryId.equals(that.categoryId)))
            && (this.tagIds == that.tagIds || (this.tagIds != null && this.tagIds.equals(that.tagIds)));
    }

    @Override
    public int hashCode() {
        // Each field is mixed in by XOR and then a multiply by the same constant, so field order
        // affects the result. A null optional field XORs in 0 and leaves h unchanged before its
        // multiply.
        int h = 16777619;
        h ^= this.id.hashCode();
        h *= 0x811C9DC5;
        h ^= this.userTickets.hashCode();
        h *= 0x811C9DC5;
        h ^= this.favoriteEventItemIds.hashCode();
        h *= 0x811C9DC5;
        h ^= this.skipFirstN.hashCode();
        h *= 0x811C9DC5;
        h ^= (this.categoryId == null) ? 0 : this.categoryId.hashCode();
        h *= 0x811C9DC5;
        h ^= (this.tagIds == null) ? 0 : this.tagIds.hashCode();
        h *= 0x811C9DC5;
        return h;
    }

    @Override
    public String toString() {
        // Null optional fields print as "null", and sets print in their own iteration order.
        return "EventPoolRequest2{"
            + "id=" + this.id
            + ", userTickets=" + this.userTickets
            + ", favoriteEventItemIds=" + this.favoriteEventItemIds
            + ", skipFirstN=" + this.skipFirstN
            + ", categoryId=" + this.categoryId
            + ", tagIds=" + this.tagIds
            + "}";
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        // Delegates to ADAPTER so Struct.write and direct adapter use share one encoding.
        ADAPTER.write(protocol, this);
    }

    /**
     * Shared, stateless adapter; every read creates or receives its own Builder.
     */
    public static final Adapter<EventPoolRequest2, Builder> ADAPTER = new EventPoolRequest2Adapter();

    private static final class EventPoolRequest2Adapter implements Adapter<EventPoolRequest2, Builder> {
        @Override
        public void write(Protocol protocol, EventPoolRequest2 struct) throws IOException {
            // Field ids and wire types here form the encoding contract, and the read switch must
            // use the same ids. Required fields are written unconditionally.
            protocol.writeStructBegin("EventPoolRequest2");
            protocol.writeFieldBegin("id", 1, TType.STRING);
            protocol.writeString(struct.id);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("userTickets", 2, TType.SET);
            // The set header carries the element type and count, which the reader uses to presize
            // and to know how many strings follow.
            protocol.writeSetBegin(TType.STRING, struct.userTickets.size());
            for (String _item : struct.userTickets) {
                protocol.writeString(_item);
            }
            protocol.writeSetEnd();
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("favoriteEventItemIds", 3, TType.SET);
            protocol.writeSetBegin(TType.STRING, struct.favoriteEventItemIds.size());
            for (String _item : struct.favoriteEventItemIds) {
                protocol.writeString(_item);
            }
            protocol.writeSetEnd();
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("skipFirstN", 4, TType.I32);
            protocol.writeI32(struct.skipFirstN);
            protocol.writeFieldEnd();
            // Optional fields are omitted entirely when null instead of being written empty.
            if (struct.categoryId != null) {
                protocol.writeFieldBegin("categoryId", 5, TType.STRING);
                protocol.writeString(struct.categoryId);
                protocol.writeFieldEnd();
            }
            if (struct.tagIds != null) {
                protocol.writeFieldBegin("tagIds", 7, TType.SET);
                protocol.writeSetBegin(TType.STRING, struct.tagIds.size());
                for (String _item : struct.tagIds) {
                    protocol.writeString(_item);
                }
                protocol.writeSetEnd();
                protocol.writeFieldEnd();
            }
            // The STOP marker is what ends the field loop in read.
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public EventPoolRequest2 read(Protocol protocol, Builder builder) throws IOException {
            // Loops over field headers until the STOP marker. Fields may arrive in any order, and
            // a later duplicate id overwrites the earlier value in the builder.
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                // Each case checks the wire type; on a mismatch the value is skipped so the stream
                // stays aligned instead of failing.
                switch (field.fieldId) {
                    case 1:
                        if (field.typeId == TType.STRING) {
                            String id = protocol.readString();
                            builder.id(id);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 2:
                        if (field.typeId == TType.SET) {
                            SetMetadata metadata_1 = protocol.readSetBegin();
                            // Presized with the count from the header. Duplicate strings in the
                            // stream collapse, so a header count of 3 carrying "a","a","b" yields
                            // a two-element set.
                            Set<String> userTickets = new HashSet(metadata_1.size);
                            for (int i_1 = 0; i_1 < metadata_1.size; ++i_1) {
                                String _key_1 = protocol.readString();
                                userTickets.add(_key_1);
                            }
                            protocol.readSetEnd();
                            builder.userTickets(userTickets);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 3:
                        if (field.typeId == TType.SET) {
                            SetMetadata metadata_2 = protocol.readSetBegin();
                            Set<String> favoriteEventItemIds = new HashSet(metadata_2.size);
                            for (int i_2 = 0; i_2 < metadata_2.size; ++i_2) {
                                String _key_2 = protocol.readString();
                                favoriteEventItemIds.add(_key_2);
                            }
                            protocol.readSetEnd();
                            builder.favoriteEventItemIds(favoriteEventItemIds);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 4:
                        if (field.typeId == TType.I32) {
                            // The primitive result is autoboxed into the Integer the builder
                            // expects.
                            int skipFirstN = protocol.readI32();
                            builder.skipFirstN(skipFirstN);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 5:
                        if (field.typeId == TType.STRING) {
                            String categoryId = protocol.readString();
                            builder.categoryId(categoryId);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 7:
                        if (field.typeId == TType.SET) {
                            SetMetadata metadata_3 = protocol.readSetBegin();
                            Set<String> tagIds = new HashSet(metadata_3.size);
                            for (int i_3 = 0; i_3 < metadata_3.size; ++i_3) {
                                String _key_3 = protocol.readString();
                                tagIds.add(_key_3);
                            }
                            protocol.readSetEnd();
                            builder.tagIds(tagIds);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    // Unknown ids, including 6, are skipped, so structs carrying extra fields can
                    // still be read.
                    default:
                        ProtocolUtil.skip(protocol, field.typeId);
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            // build() enforces the required fields, checking them in the order id, userTickets,
            // favoriteEventItemIds, skipFirstN. A stream holding only field 1 throws "Required
            // field 'userTickets' is missing".
            return builder.build();
        }

        @Override
        public EventPoolRequest2 read(Protocol protocol) throws IOException {
            // A fresh Builder per call. A caller reusing a builder with the two-argument overload
            // must reset() it first, or values from the previous read carry over.
            return read(protocol, new Builder());
        }
    }

    /**
     * Mutable staging area. Required fields are guarded twice: setters reject null, and build()
     * rejects any that were never set.
     */
    public static final class Builder implements StructBuilder<EventPoolRequest2> {
        private String id;

        private Set<String> userTickets;

        private Set<String> favoriteEventItemIds;

        private Integer skipFirstN;

        private String categoryId;

        private Set<String> tagIds;

        public Builder() {
        }

        /**
         * Copies references, so the sets start out as this struct's read-only wrappers. Replace
         * them with new sets through the setters rather than modifying them.
         */
        public Builder(EventPoolRequest2 struct) {
            this.id = struct.id;
            this.userTickets = struct.userTickets;
            this.favoriteEventItemIds = struct.favoriteEventItemIds;
            this.skipFirstN = struct.skipFirstN;
            this.categoryId = struct.categoryId;
            this.tagIds = struct.tagIds;
        }

        /**
         * Required setters throw right away on null, so a missing required value can reach build()
         * only if its setter was never called or reset() cleared it.
         */
        public Builder id(String id) {
            if (id == null) {
                throw new NullPointerException("Required field 'id' cannot be null");
            }
            this.id = id;
            return this;
        }

        public Builder userTickets(Set<String> userTickets) {
            if (userTickets == null) {
                throw new NullPointerException("Required field 'userTickets' cannot be null");
            }
            this.userTickets = userTickets;
            return this;
        }

        public Builder favoriteEventItemIds(Set<String> favoriteEventItemIds) {
            if (favoriteEventItemIds == null) {
                throw new NullPointerException("Required field 'favoriteEventItemIds' cannot be null");
            }
            this.favoriteEventItemIds = favoriteEventItemIds;
            return this;
        }

        public Builder skipFirstN(Integer skipFirstN) {
            if (skipFirstN == null) {
                throw new NullPointerException("Required field 'skipFirstN' cannot be null");
            }
            this.skipFirstN = skipFirstN;
            return this;
        }

        /**
         * Optional setters accept null, which clears the field so it is omitted on write.
         */
        public Builder categoryId(String categoryId) {
            this.categoryId = categoryId;
            return this;
        }

        public Builder tagIds(Set<String> tagIds) {
            this.tagIds = tagIds;
            return this;
        }

        @Override
        public EventPoolRequest2 build() {
            if (this.id == null) {
                throw new IllegalStateException("Required field 'id' is missing");
            }
            if (this.userTickets == null) {
                throw new IllegalStateException("Required field 'userTickets' is missing");
            }
            if (this.favoriteEventItemIds == null) {
                throw new IllegalStateException("Required field 'favoriteEventItemIds' is missing");
            }
            if (this.skipFirstN == null) {
                throw new IllegalStateException("Required field 'skipFirstN' is missing");
            }
            return new EventPoolRequest2(this);
        }

        @Override
        public void reset() {
            this.id = null;
            this.userTickets = null;
            this.favoriteEventItemIds = null;
            this.skipFirstN = null;
            this.categoryId = null;
            this.tagIds = null;
        }
    }
}
