/*
 * Holds the outcome of a transfer as an immutable value: a required CamiproStatus and an optional
 * error message. The static ADAPTER encodes it as Thrift, carrying the status as its integer
 * value. It decodes it back through a Builder whose build requires the status. writeToParcel and
 * CREATOR carry the same two fields across Android Parcels in a fixed order, status then
 * errorMessage.
 */
package org.valrivik.plugin.camipro.thrift;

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

public final class CamiproTransferReply implements Struct, Parcelable {
    public static final Adapter<CamiproTransferReply, Builder> ADAPTER = new CamiproTransferReplyAdapter();

    public static final Parcelable.Creator<CamiproTransferReply> CREATOR = new Parcelable.Creator<CamiproTransferReply>() {
        @Override
        public CamiproTransferReply createFromParcel(Parcel source) {
            return new CamiproTransferReply(source);
        }

        @Override
        public CamiproTransferReply[] newArray(int size) {
            return new CamiproTransferReply[size];
        }
    };

    private static final ClassLoader CLASS_LOADER = CamiproTransferReply.class.getClassLoader();

    public final CamiproStatus status;

    /**
     * The error message of the transfer, if any.
     */
    public final String errorMessage;

    /**
     * The order must match writeToParcel, status then errorMessage; a null errorMessage
     * round-trips as null.
     */
    private CamiproTransferReply(Parcel in) {
        this.status = (CamiproStatus) in.readValue(CLASS_LOADER);
        this.errorMessage = (String) in.readValue(CLASS_LOADER);
    }

    private CamiproTransferReply(Builder builder) {
        this.status = builder.status;
        this.errorMessage = builder.errorMessage;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.status);
        dest.writeValue(this.errorMessage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (!(other instanceof CamiproTransferReply)) {
            return false;
        }
        CamiproTransferReply that = (CamiproTransferReply) other;
        // The status must match, while errorMessage matches when both are null or both hold equal
        // text.
        return (this.status == that.status || this.status.equals(that.status))
            && (this.errorMessage == that.errorMessage || (this.errorMessage != null && this.errorMessage.equals(that.errorMessage)));
    }

    @Override
    public int hashCode() {
        // XORs in each field's hash and multiplies by a fixed constant after each, status first; a
        // null errorMessage contributes 0.
        int hashCode = 16777619;
        hashCode ^= this.status.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= (this.errorMessage == null ? 0 : this.errorMessage.hashCode());
        hashCode *= 0x811c9dc5;
        return hashCode;
    }

    @Override
    public String toString() {
        return "CamiproTransferReply{"
            + "status=" + this.status
            + ", errorMessage=" + this.errorMessage
            + "}";
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    private static final class CamiproTransferReplyAdapter implements Adapter<CamiproTransferReply, Builder> {
        @Override
        public void write(Protocol protocol, CamiproTransferReply struct)
                throws IOException {
            protocol.writeStructBegin("CamiproTransferReply");
            // The status goes on the wire as the enum's value under id 1, and read maps it back
            // with findByValue; errorMessage is written under id 2 only when non-null.
            protocol.writeFieldBegin("status", 1, TType.I32);
            protocol.writeI32(struct.status.value);
            protocol.writeFieldEnd();
            if (struct.errorMessage != null) {
                protocol.writeFieldBegin("errorMessage", 2, TType.STRING);
                protocol.writeString(struct.errorMessage);
                protocol.writeFieldEnd();
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public CamiproTransferReply read(Protocol protocol,
                Builder builder) throws IOException {
            // Reads fields until STOP. Wrong-typed or unknown fields are skipped so the stream
            // stays aligned, and a missing status makes build throw IllegalStateException.
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                case 1:
                    if (field.typeId == TType.I32) {
                        int value = protocol.readI32();
                        CamiproStatus status = CamiproStatus.findByValue(value);
                        // When findByValue returns null for the number, the whole read stops with
                        // a ThriftException of kind PROTOCOL_ERROR that includes the number. This
                        // differs from an unknown field id, which is merely skipped.
                        if (status == null) {
                            throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type CamiproStatus: " + value);
                        }
                        builder.status(status);
                    } else {
                        ProtocolUtil.skip(protocol, field.typeId);
                    }
                    break;
                case 2:
                    if (field.typeId == TType.STRING) {
                        String errorMessage = protocol.readString();
                        builder.errorMessage(errorMessage);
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
            return builder.build();
        }

        @Override
        public CamiproTransferReply read(Protocol protocol) throws IOException {
            // Uses a fresh builder per call, so no status from an earlier read can leak in.
            return read(protocol, new Builder());
        }
    }

    /**
     * Collects the fields for a reply; build refuses to produce one without a status.
     */
    public static final class Builder implements StructBuilder<CamiproTransferReply> {
        private CamiproStatus status;

        private String errorMessage;

        public Builder() {
        }

        public Builder(CamiproTransferReply struct) {
            this.status = struct.status;
            this.errorMessage = struct.errorMessage;
        }

        public Builder status(CamiproStatus status) {
            // A null status is rejected here with NullPointerException; only reset clears it.
            this.status = Objects.requireNonNull(status, "Required field 'status' cannot be null");
            return this;
        }

        public Builder errorMessage(String errorMessage) {
            // Null is allowed and means no error message; the adapter then omits field 2.
            this.errorMessage = errorMessage;
            return this;
        }

        @Override
        public CamiproTransferReply build() {
            if (this.status == null) {
                throw new IllegalStateException("Required field 'status' is missing");
            }
            return new CamiproTransferReply(this);
        }

        @Override
        public void reset() {
            this.status = null;
            this.errorMessage = null;
        }
    }
}
