/*
 * Carries a single required status code as a reply struct and converts it between Thrift protocol
 * fields, an Android Parcel and a Builder. The nested adapter writes the status as its numeric
 * 32-bit value and, on read, maps that number back to an EventsStatusCode constant, failing the
 * read when no constant matches. Every path that goes through the Builder guarantees a non-null
 * status.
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

public final class EventItemReminderSettingsReply2 implements Struct, Parcelable {
    private static final ClassLoader CLASS_LOADER = EventItemReminderSettingsReply2.class.getClassLoader();

    public final EventsStatusCode status;

    private EventItemReminderSettingsReply2(Parcel in) {
        // Casts whatever object the parcel holds back to the enum; this must stay in step with the
        // single writeValue in writeToParcel.
        status = (EventsStatusCode) in.readValue(CLASS_LOADER);
    }

    private EventItemReminderSettingsReply2(Builder builder) {
        this.status = builder.status;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeValue(this.status);
    }

    public static final Creator<EventItemReminderSettingsReply2> CREATOR = new Creator<EventItemReminderSettingsReply2>() {
        @Override
        public EventItemReminderSettingsReply2 createFromParcel(Parcel in) {
            return new EventItemReminderSettingsReply2(in);
        }

        @Override
        public EventItemReminderSettingsReply2[] newArray(int size) {
            return new EventItemReminderSettingsReply2[size];
        }
    };

    public static final Adapter<EventItemReminderSettingsReply2, Builder> ADAPTER = new EventItemReminderSettingsReply2Adapter();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof EventItemReminderSettingsReply2)) return false;

        EventItemReminderSettingsReply2 that = (EventItemReminderSettingsReply2) o;
        // The reference test already decides equality for enum constants; status is dereferenced
        // without a null check, relying on the Builder's non-null rule.
        return (this.status == that.status || this.status.equals(that.status));
    }

    @Override
    public int hashCode() {
        // Starts from a fixed seed, XORs in the status hash and multiplies once, the same
        // per-field pattern the other structs here use.
        int hashCode = 16777619;
        hashCode ^= this.status.hashCode();
        hashCode *= 0x811c9dc5;
        return hashCode;
    }

    @Override
    public String toString() {
        return "EventItemReminderSettingsReply2{"
            + "status=" + this.status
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

    private static final class EventItemReminderSettingsReply2Adapter implements Adapter<EventItemReminderSettingsReply2, Builder> {
        @Override
        public void write(Protocol protocol, EventItemReminderSettingsReply2 struct) throws IOException {
            protocol.writeStructBegin("EventItemReminderSettingsReply2");
            protocol.writeFieldBegin("status", 1, TType.I32);
            // Only the enum's value field goes on the wire, not its name, so writer and reader
            // must agree on the number-to-constant mapping.
            protocol.writeI32(struct.status.value);
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public EventItemReminderSettingsReply2 read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }

                // Field 1 with a non-I32 type is skipped rather than rejected, which leaves status
                // unset and makes build throw IllegalStateException.
                switch (field.fieldId) {
                    case 1: {
                        if (field.typeId == TType.I32) {
                            int value = protocol.readI32();
                            // A number with no matching constant returns null here, which is
                            // turned into a PROTOCOL_ERROR ThriftException instead of being passed
                            // to status(), where it would raise NullPointerException.
                            EventsStatusCode status = EventsStatusCode.findByValue(value);
                            if (status == null) throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type EventsStatusCode: " + value);
                            builder.status(status);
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
            // Throws if the stream ended without a usable field 1.
            return builder.build();
        }

        @Override
        public EventItemReminderSettingsReply2 read(Protocol protocol) throws IOException {
            return read(protocol, new Builder());
        }
    }

    public static final class Builder implements StructBuilder<EventItemReminderSettingsReply2> {
        private EventsStatusCode status;

        public Builder() {
        }

        /**
         * Copies an existing struct's status so a modified copy can be built.
         */
        public Builder(EventItemReminderSettingsReply2 struct) {
            this.status = struct.status;
        }

        public Builder status(EventsStatusCode status) {
            if (status == null) {
                throw new NullPointerException("Required field 'status' cannot be null");
            }
            this.status = status;
            return this;
        }

        @Override
        public EventItemReminderSettingsReply2 build() {
            if (status == null) {
                throw new IllegalStateException("Required field 'status' is missing");
            }
            return new EventItemReminderSettingsReply2(this);
        }

        @Override
        public void reset() {
            // Clears status so the builder can be reused; build fails until status is set again.
            this.status = null;
        }
    }
}
