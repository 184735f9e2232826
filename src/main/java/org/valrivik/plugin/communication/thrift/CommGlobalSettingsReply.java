/*
 * Wraps a required CommStatusCode and an optional nested CommGlobalSettings into an immutable
 * reply that can be sent over a Thrift Protocol via ADAPTER or across an Android Parcel via
 * CREATOR. The status is written as its integer value and mapped back with
 * CommStatusCode.findByValue on read. The settings field delegates to CommGlobalSettings.ADAPTER
 * in both directions, so that struct's own required-field rules apply inside this reply. The
 * Builder insists on a non-null status, while settings may stay null and is then omitted from the
 * wire.
 */
package org.valrivik.plugin.communication.thrift;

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

public final class CommGlobalSettingsReply implements Struct, Parcelable {
    private static final ClassLoader CLASS_LOADER = CommGlobalSettingsReply.class.getClassLoader();

    public final CommStatusCode status;

    public final CommGlobalSettings settings;

    /**
     * Reads status then settings in writeToParcel's order. readValue uses CLASS_LOADER to resolve
     * the classes of these non-string values.
     */
    private CommGlobalSettingsReply(Parcel in) {

        this.status = (CommStatusCode) in.readValue(CLASS_LOADER);
        this.settings = (CommGlobalSettings) in.readValue(CLASS_LOADER);
    }

    private CommGlobalSettingsReply(Builder builder) {
        this.status = builder.status;
        this.settings = builder.settings;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeValue(this.status);
        dest.writeValue(this.settings);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommGlobalSettingsReply> CREATOR = new Creator<CommGlobalSettingsReply>() {
        @Override
        public CommGlobalSettingsReply[] newArray(int size) {
            return new CommGlobalSettingsReply[size];
        }

        @Override
        public CommGlobalSettingsReply createFromParcel(Parcel in) {
            return new CommGlobalSettingsReply(in);
        }
    };

    public static final Adapter<CommGlobalSettingsReply, Builder> ADAPTER = new CommGlobalSettingsReplyAdapter();

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (other instanceof CommGlobalSettingsReply) {
            CommGlobalSettingsReply o = (CommGlobalSettingsReply) other;
            // settings is optional, so it gets a null check before equals. Two replies with null
            // settings and the same status are equal.
            return (this.status == o.status || this.status.equals(o.status))
                && (this.settings == o.settings || (this.settings != null && this.settings.equals(o.settings)));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hash = 16777619;
        hash ^= this.status.hashCode();
        hash *= (int)0x811c9dc5;

        // A null settings contributes 0, matching the null-tolerant comparison in equals.
        hash ^= (this.settings == null) ? 0 : this.settings.hashCode();
        hash *= (int)0x811c9dc5;
        return hash;
    }

    @Override
    public String toString() {
        return "CommGlobalSettingsReply{"
                + "status=" + status
                + ", "
                + "settings=" + settings
                + "}";
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    private static final class CommGlobalSettingsReplyAdapter implements Adapter<CommGlobalSettingsReply, Builder> {
        @Override
        public void write(Protocol protocol, CommGlobalSettingsReply struct) throws IOException {
            protocol.writeStructBegin("CommGlobalSettingsReply");
            protocol.writeFieldBegin("status", 1, TType.I32);
            // The enum travels as its value field, not its name or ordinal, and read() maps that
            // number back through findByValue.
            protocol.writeI32(struct.status.value);
            protocol.writeFieldEnd();
            // The nested struct is written only when settings is present. It sits between this
            // field's begin and end and carries its own stop marker.
            if (struct.settings != null) {
                protocol.writeFieldBegin("settings", 2, TType.STRUCT);
                CommGlobalSettings.ADAPTER.write(protocol, struct.settings);
                protocol.writeFieldEnd();
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public CommGlobalSettingsReply read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 1:
                        if (field.typeId == TType.I32) {
                            int intValue = protocol.readI32();
                            // A field with id 1 and the right type but an unrecognised number is a
                            // hard PROTOCOL_ERROR rather than a skip, unlike unknown field ids.
                            // Example: if 999 maps to no constant, reading it throws with a
                            // message naming CommStatusCode and 999.
                            CommStatusCode code = CommStatusCode.findByValue(intValue);
                            if (code == null) {
                                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type CommStatusCode: " + intValue);
                            }
                            builder.status(code);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 2:
                        if (field.typeId == TType.STRUCT) {
                            // The nested reader consumes input through the inner stop marker and
                            // builds its own value. A settings struct missing pushAlert therefore
                            // throws from inside this call and aborts the whole reply.
                            builder.settings(CommGlobalSettings.ADAPTER.read(protocol));
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    default:
                        ProtocolUtil.skip(protocol, field.typeId);
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();

            // Fails unless a valid status arrived. A reply carrying only settings is rejected,
            // while one with only status yields null settings.
            return builder.build();
        }

        @Override
        public CommGlobalSettingsReply read(Protocol protocol) throws IOException {
            return read(protocol, new Builder());
        }
    }

    public static final class Builder implements StructBuilder<CommGlobalSettingsReply> {
        private CommStatusCode status;
        private CommGlobalSettings settings;

        public Builder() {
        }

        /**
         * Starts from an existing reply's status and settings, sharing the same settings object.
         */
        public Builder(CommGlobalSettingsReply struct) {
            this.status = struct.status;
            this.settings = struct.settings;
        }

        public Builder status(CommStatusCode status) {
            if (status == null) {
                throw new NullPointerException("Required field 'status' cannot be null");
            }
            this.status = status;
            return this;
        }

        /**
         * Accepts null, clearing any settings set earlier. A reply without settings still builds.
         */
        public Builder settings(CommGlobalSettings settings) {
            this.settings = settings;
            return this;
        }

        @Override
        public CommGlobalSettingsReply build() {
            if (this.status == null) {
                throw new IllegalStateException("Required field 'status' is missing");
            }
            return new CommGlobalSettingsReply(this);
        }

        @Override
        public void reset() {
            this.status = null;
            this.settings = null;
        }
    }
}
