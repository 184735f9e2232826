/*
 * Holds a required status and an optional redirect URL, and moves them across a Thrift protocol
 * and an Android Parcel. The nested adapter writes status as field 1 (an I32 enum value), writes
 * the URL as field 2 only when non-null, and ends with STOP. Its reader loops over fields into a
 * Builder, skipping unknown or mistyped ones, and build() enforces that status is present. The
 * Parcel constructor reads the two values back in the same order writeToParcel writes them.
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

public final class CamiproRechargeReply implements Struct, Parcelable {

    /**
     * Used by readValue to load the classes of values read from a Parcel.
     */
    private static final ClassLoader CLASS_LOADER = CamiproRechargeReply.class.getClassLoader();

    /**
     * The Parcelable contract requires this public static CREATOR; it delegates to the private
     * Parcel constructor.
     */
    public static final Parcelable.Creator<CamiproRechargeReply> CREATOR =
            new Parcelable.Creator<CamiproRechargeReply>() {
                @Override
                public CamiproRechargeReply createFromParcel(Parcel parcel) {
                    return new CamiproRechargeReply(parcel);
                }

                @Override
                public CamiproRechargeReply[] newArray(int size) {
                    return new CamiproRechargeReply[size];
                }
            };

    public static final Adapter<CamiproRechargeReply, Builder> ADAPTER = new CamiproRechargeReplyAdapter();

    public final CamiproStatus status;

    /**
     * Optional and possibly null; it is omitted from Thrift output when null.
     */
    public final String redirectUrl;

    /**
     * The status-then-URL order must stay the same as in writeToParcel.
     */
    private CamiproRechargeReply(Parcel parcel) {
        this.status = (CamiproStatus) parcel.readValue(CLASS_LOADER);
        this.redirectUrl = (String) parcel.readValue(CLASS_LOADER);
    }

    private CamiproRechargeReply(Builder builder) {
        this.status = builder.status;
        this.redirectUrl = builder.redirectUrl;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(this.status);
        parcel.writeValue(this.redirectUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (!(other instanceof CamiproRechargeReply)) return false;
        CamiproRechargeReply that = (CamiproRechargeReply) other;
        // A null redirectUrl matches only another null; a non-null one is compared with
        // String.equals.
        return (this.status == that.status || this.status.equals(that.status))
            && (this.redirectUrl == that.redirectUrl || (this.redirectUrl != null && this.redirectUrl.equals(that.redirectUrl)));
    }

    @Override
    public int hashCode() {
        // The seed is XORed with the status hash and multiplied, then the same is done for the URL
        // hash (0 when null); the int arithmetic wraps on overflow.
        int hashCode = 16777619;
        hashCode ^= this.status.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= (this.redirectUrl == null) ? 0 : this.redirectUrl.hashCode();
        hashCode *= 0x811c9dc5;
        return hashCode;
    }

    @Override
    public String toString() {
        return "CamiproRechargeReply{"
            + "status=" + status
            + ", redirectUrl=" + redirectUrl
            + "}";
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    private static final class CamiproRechargeReplyAdapter implements Adapter<CamiproRechargeReply, Builder> {
        @Override
        public void write(Protocol protocol, CamiproRechargeReply struct) throws IOException {
            protocol.writeStructBegin("CamiproRechargeReply");
            protocol.writeFieldBegin("status", 1, TType.I32);
            // Only the enum's integer value goes on the wire; reading converts it back with
            // findByValue.
            protocol.writeI32(struct.status.value);
            protocol.writeFieldEnd();
            // Skipping the field here means a reader sees no field 2, and the builder's URL stays
            // null.
            if (struct.redirectUrl != null) {
                protocol.writeFieldBegin("redirectUrl", 2, TType.STRING);
                protocol.writeString(struct.redirectUrl);
                protocol.writeFieldEnd();
            }
            // Read stops at this STOP marker.
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public CamiproRechargeReply read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }

                // Dispatch is by field id, not by name; ids other than 1 and 2 are consumed with
                // skip so the stream stays aligned.
                switch (field.fieldId) {
                    case 1:
                        if (field.typeId == TType.I32) {
                            int value = protocol.readI32();
                            CamiproStatus temp = CamiproStatus.findByValue(value);
                            // An integer with no matching CamiproStatus fails the read with a
                            // PROTOCOL_ERROR.
                            if (temp == null) {
                            throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type CamiproStatus: " + value);
                        }
                            builder.status(temp);
                        } else {
                            // A wrongly typed status is skipped instead of read, which leaves
                            // status unset so build() throws.
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 2:
                        if (field.typeId == TType.STRING) {
                            builder.redirectUrl(protocol.readString());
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
            // build() throws IllegalStateException when no valid field 1 was seen.
            return builder.build();
        }

        @Override
        public CamiproRechargeReply read(Protocol protocol) throws IOException {
            return read(protocol, new Builder());
        }
    }

    public static final class Builder implements StructBuilder<CamiproRechargeReply> {
        private CamiproStatus status;

        private String redirectUrl;

        public Builder() {
        }

        /**
         * Copies an existing reply so a modified one can be built from it.
         */
        public Builder(CamiproRechargeReply struct) {
            this.status = struct.status;
            this.redirectUrl = struct.redirectUrl;
        }

        public Builder status(CamiproStatus status) {
            // Null is refused here, so build() fails only when status was never set.
            Objects.requireNonNull(status, "Required field 'status' cannot be null");
            this.status = status;
            return this;
        }

        public Builder redirectUrl(String redirectUrl) {
            this.redirectUrl = redirectUrl;
            return this;
        }

        @Override
        public CamiproRechargeReply build() {
            if (this.status == null) {
                throw new IllegalStateException("Required field 'status' is missing");
                }
            return new CamiproRechargeReply(this);
        }

        /**
         * Returns the builder to its empty state for reuse.
         */
        @Override
        public void reset() {
            this.status = null;
            this.redirectUrl = null;
        }
    }
}
