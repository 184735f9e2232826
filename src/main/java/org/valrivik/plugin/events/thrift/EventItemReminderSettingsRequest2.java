/*
 * Describes a reminder request for one event item: a required item id, an optional duration in
 * seconds and a required userTickets set of strings. The nested adapter writes and reads these as
 * Thrift fields with ids 1, 4 and 3, the Parcel constructor and writeToParcel carry them into and
 * out of an Android Parcel, and the Builder validates the two required fields before a struct is
 * created. The built struct exposes the set only through a read-only wrapper.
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

public final class EventItemReminderSettingsRequest2 implements Struct, Parcelable {
    private static final ClassLoader CLASS_LOADER = EventItemReminderSettingsRequest2.class.getClassLoader();

    public final String eventItemId;

    /**
     * Boxed so that null can mean the duration was not provided; it is then left out of the wire
     * form and hashes as 0.
     */
    public final Long durationInSeconds;

    public final Set<String> userTickets;

    /**
     * Reads back the three values in the exact order writeToParcel writes them; the set cast is
     * unchecked, so the parcel contents decide its real element type.
     */
    private EventItemReminderSettingsRequest2(Parcel in) {
        eventItemId = (String) in.readValue(CLASS_LOADER);
        durationInSeconds = (Long) in.readValue(CLASS_LOADER);
        userTickets = (Set<String>) in.readValue(CLASS_LOADER);
    }

    private EventItemReminderSettingsRequest2(Builder builder) {
        this.eventItemId = builder.eventItemId;
        this.durationInSeconds = builder.durationInSeconds;
        // unmodifiableSet wraps the builder's set without copying it, so later changes made
        // through the original set reference show through this field, while holders of the struct
        // cannot modify it.
        this.userTickets = Collections.unmodifiableSet(builder.userTickets);
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeValue(this.eventItemId);
        out.writeValue(this.durationInSeconds);
        out.writeValue(this.userTickets);
    }

    public static final Creator<EventItemReminderSettingsRequest2> CREATOR = new Creator<EventItemReminderSettingsRequest2>() {
        @Override
        public EventItemReminderSettingsRequest2 createFromParcel(Parcel in) {
            return new EventItemReminderSettingsRequest2(in);
        }

        @Override
        public EventItemReminderSettingsRequest2[] newArray(int size) {
            return new EventItemReminderSettingsRequest2[size];
        }
    };

    public static final Adapter<EventItemReminderSettingsRequest2, Builder> ADAPTER = new EventItemReminderSettingsRequest2Adapter();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof EventItemReminderSettingsRequest2)) return false;

        EventItemReminderSettingsRequest2 that = (EventItemReminderSettingsRequest2) o;
        // Identity checks let a pair of null durations match; eventItemId and userTickets are
        // dereferenced directly because build rejects nulls for them. Set equality ignores
        // iteration order.
        return (this.eventItemId == that.eventItemId || this.eventItemId.equals(that.eventItemId))
            && (this.durationInSeconds == that.durationInSeconds || (this.durationInSeconds != null && this.durationInSeconds.equals(that.durationInSeconds)))
            && (this.userTickets == that.userTickets || this.userTickets.equals(that.userTickets));
    }

    @Override
    public int hashCode() {
        int hashCode = 16777619;
        hashCode ^= this.eventItemId.hashCode();
        hashCode *= 0x811c9dc5;
        // A null duration XORs in 0 but still goes through the multiply, keeping the set's hash at
        // the same step of the mix.
        hashCode ^= (this.durationInSeconds == null) ? 0 : this.durationInSeconds.hashCode();
        hashCode *= 0x811c9dc5;
        // A set's hash is the sum of its element hashes, so two sets with the same strings hash
        // alike whatever their order.
        hashCode ^= this.userTickets.hashCode();
        hashCode *= 0x811c9dc5;
        return hashCode;
    }

    @Override
    public String toString() {
        return "EventItemReminderSettingsRequest2{"
            + "eventItemId=" + this.eventItemId + ", "
            + "durationInSeconds=" + this.durationInSeconds + ", "
            + "userTickets=" + this.userTickets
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

    private static final class EventItemReminderSettingsRequest2Adapter implements Adapter<EventItemReminderSettingsRequest2, Builder> {
        @Override
        public void write(Protocol protocol, EventItemReminderSettingsRequest2 struct) throws IOException {
            protocol.writeStructBegin("EventItemReminderSettingsRequest2");
            protocol.writeFieldBegin("eventItemId", 1, TType.STRING);
            protocol.writeString(struct.eventItemId);
            protocol.writeFieldEnd();
            if (struct.durationInSeconds != null) {
                // Field id 4 is written before id 3; the reader dispatches by id, so this write
                // order does not affect decoding.
                protocol.writeFieldBegin("durationInSeconds", 4, TType.I64);
                protocol.writeI64(struct.durationInSeconds);
                protocol.writeFieldEnd();
            }
            protocol.writeFieldBegin("userTickets", 3, TType.SET);
            // The set header carries the element type and count, e.g. two elements give STRING and
            // 2, followed by exactly that many strings.
            protocol.writeSetBegin(TType.STRING, struct.userTickets.size());
            for (String ticket : struct.userTickets) {
                protocol.writeString(ticket);
            }
            protocol.writeSetEnd();
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public EventItemReminderSettingsRequest2 read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }

                switch (field.fieldId) {
                    case 1: {
                        if (field.typeId == TType.STRING) {
                            String eventItemId = protocol.readString();
                            builder.eventItemId(eventItemId);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }

                    case 4: {
                        // Any 64-bit value, including 0 or negatives, is accepted as is; only a
                        // missing or wrongly typed field 4 leaves the duration null.
                        if (field.typeId == TType.I64) {
                            long durationInSeconds = protocol.readI64();
                            builder.durationInSeconds(durationInSeconds);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }

                    case 3: {
                        if (field.typeId == TType.SET) {
                            Set<String> userTickets;
                            SetMetadata setMetadata = protocol.readSetBegin();
                            // Presized from the declared count; repeated strings collapse, so a
                            // header count of 3 with one duplicate yields a set of 2.
                            userTickets = new HashSet<>(setMetadata.size);
                            for (int i = 0; i < setMetadata.size; ++i) {
                                String ticket;
                                ticket = protocol.readString();
                                userTickets.add(ticket);
                            }
                            protocol.readSetEnd();
                            // A later field 3 in the same stream replaces the set from an earlier
                            // one rather than merging with it.
                            builder.userTickets(userTickets);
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
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            // Throws IllegalStateException if field 1 or field 3 never arrived with its expected
            // type.
            return builder.build();
        }

        @Override
        public EventItemReminderSettingsRequest2 read(Protocol protocol) throws IOException {
            return read(protocol, new Builder());
        }
    }

    public static final class Builder implements StructBuilder<EventItemReminderSettingsRequest2> {
        private String eventItemId;

        private Long durationInSeconds;

        private Set<String> userTickets;

        public Builder() {
        }

        /**
         * Reuses the struct's set reference, which is already the read-only wrapper; building
         * again wraps it once more.
         */
        public Builder(EventItemReminderSettingsRequest2 struct) {
            this.eventItemId = struct.eventItemId;
            this.durationInSeconds = struct.durationInSeconds;
            this.userTickets = struct.userTickets;
        }

        public Builder eventItemId(String eventItemId) {
            if (eventItemId == null) {
                throw new NullPointerException("Required field 'eventItemId' cannot be null");
            }
            this.eventItemId = eventItemId;
            return this;
        }

        /**
         * Accepts null, which clears a duration set earlier.
         */
        public Builder durationInSeconds(Long durationInSeconds) {
            this.durationInSeconds = durationInSeconds;
            return this;
        }

        public Builder userTickets(Set<String> userTickets) {
            if (userTickets == null) {
                throw new NullPointerException("Required field 'userTickets' cannot be null");
            }
            this.userTickets = userTickets;
            return this;
        }

        /**
         * Checks required fields in order, so when both are missing the message names eventItemId.
         */
        @Override
        public EventItemReminderSettingsRequest2 build() {
            if (eventItemId == null) {
                throw new IllegalStateException("Required field 'eventItemId' is missing");
            }
            if (userTickets == null) {
                throw new IllegalStateException("Required field 'userTickets' is missing");
            }
            return new EventItemReminderSettingsRequest2(this);
        }

        @Override
        public void reset() {
            // Returns the builder to its empty state; build fails until eventItemId and
            // userTickets are set again.
            this.eventItemId = null;
            this.durationInSeconds = null;
            this.userTickets = null;
        }
    }
}
