/*
 * Pairs two required Boolean flags, emailAlert and pushAlert, in an immutable value that travels
 * over a Thrift Protocol via ADAPTER and across an Android Parcel via CREATOR and writeToParcel.
 * The Builder rejects null for either flag in its setters and demands both in build(), so every
 * instance from the Builder or the adapter carries two non-null flags. The wire format uses field
 * ids 11 and 12, and the adapter's write and read sides must keep these in step.
 */
package org.valrivik.plugin.communication.thrift;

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

public final class CommGlobalSettings implements Struct, Parcelable {
    private static final ClassLoader CLASS_LOADER = CommGlobalSettings.class.getClassLoader();

    public final Boolean emailAlert;

    public final Boolean pushAlert;

    /**
     * Reads emailAlert then pushAlert, mirroring writeToParcel. readValue returns the boxed
     * Boolean that writeValue stored.
     */
    private CommGlobalSettings(Parcel in) {

        this.emailAlert = (Boolean) in.readValue(CLASS_LOADER);
        this.pushAlert = (Boolean) in.readValue(CLASS_LOADER);
    }

    private CommGlobalSettings(Builder builder) {
        this.emailAlert = builder.emailAlert;
        this.pushAlert = builder.pushAlert;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeValue(this.emailAlert);
        dest.writeValue(this.pushAlert);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommGlobalSettings> CREATOR = new Creator<CommGlobalSettings>() {
        @Override
        public CommGlobalSettings[] newArray(int size) {
            return new CommGlobalSettings[size];
        }

        @Override
        public CommGlobalSettings createFromParcel(Parcel in) {
            return new CommGlobalSettings(in);
        }
    };

    public static final Adapter<CommGlobalSettings, Builder> ADAPTER = new CommGlobalSettingsAdapter();

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (other instanceof CommGlobalSettings) {
            CommGlobalSettings o = (CommGlobalSettings) other;
            // The reference test covers boxed values that are the same object. equals handles
            // distinct Boolean objects with the same value.
            return (this.emailAlert == o.emailAlert || this.emailAlert.equals(o.emailAlert))
                && (this.pushAlert == o.pushAlert || this.pushAlert.equals(o.pushAlert));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hash = 16777619;
        // For each field in turn, XORs in its hash and then multiplies by the constant. Int
        // overflow wraps silently.
        hash ^= this.emailAlert.hashCode();
        hash *= (int)0x811c9dc5;

        hash ^= this.pushAlert.hashCode();
        hash *= (int)0x811c9dc5;
        return hash;
    }

    @Override
    public String toString() {
        return "CommGlobalSettings{"
                + "emailAlert=" + emailAlert
                + ", "
                + "pushAlert=" + pushAlert
                + "}";
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    private static final class CommGlobalSettingsAdapter implements Adapter<CommGlobalSettings, Builder> {
        @Override
        public void write(Protocol protocol, CommGlobalSettings struct) throws IOException {
            protocol.writeStructBegin("CommGlobalSettings");
            // Ids 11 and 12 are the wire identifiers. They need not start at 1, but read() must
            // switch on the same numbers.
            protocol.writeFieldBegin("emailAlert", 11, TType.BOOL);
            // writeBool takes a primitive, so the Boolean is unboxed here. The Builder's checks
            // keep it non-null for built instances.
            protocol.writeBool(struct.emailAlert);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("pushAlert", 12, TType.BOOL);
            protocol.writeBool(struct.pushAlert);
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public CommGlobalSettings read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                // Fields are matched by id in any order. A repeated id overwrites the earlier
                // value, and a known id with a non-BOOL type is skipped like an unknown one.
                switch (field.fieldId) {
                    case 11:
                        if (field.typeId == TType.BOOL) {
                            builder.emailAlert(protocol.readBool());
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 12:
                        if (field.typeId == TType.BOOL) {
                            builder.pushAlert(protocol.readBool());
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

            // Example: a stream with field 11 = true and an unknown field 5 skips field 5 and sets
            // emailAlert. It then fails here with the message that pushAlert is missing.
            return builder.build();
        }

        @Override
        public CommGlobalSettings read(Protocol protocol) throws IOException {
            return read(protocol, new Builder());
        }
    }

    public static final class Builder implements StructBuilder<CommGlobalSettings> {
        private Boolean emailAlert;
        private Boolean pushAlert;

        public Builder() {
        }

        /**
         * Copies both flags from an existing settings value, for example to change only pushAlert
         * before building a new instance.
         */
        public Builder(CommGlobalSettings struct) {
            this.emailAlert = struct.emailAlert;
            this.pushAlert = struct.pushAlert;
        }

        /**
         * The boxed type lets the Builder tell a flag not yet set (null) from false. The setter
         * itself refuses null, so only build() can report a missing flag.
         */
        public Builder emailAlert(Boolean emailAlert) {
            if (emailAlert == null) {
                throw new NullPointerException("Required field 'emailAlert' cannot be null");
            }
            this.emailAlert = emailAlert;
            return this;
        }

        public Builder pushAlert(Boolean pushAlert) {
            if (pushAlert == null) {
                throw new NullPointerException("Required field 'pushAlert' cannot be null");
            }
            this.pushAlert = pushAlert;
            return this;
        }

        @Override
        public CommGlobalSettings build() {
            if (this.emailAlert == null) {
                throw new IllegalStateException("Required field 'emailAlert' is missing");
            }
            if (this.pushAlert == null) {
                throw new IllegalStateException("Required field 'pushAlert' is missing");
            }
            return new CommGlobalSettings(this);
        }

        @Override
        public void reset() {
            // Resets both flags to null, so a reused Builder must receive both fields again before
            // build() succeeds.
            this.emailAlert = null;
            this.pushAlert = null;
        }
    }
}
