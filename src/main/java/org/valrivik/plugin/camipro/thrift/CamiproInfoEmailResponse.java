/*
 * Carries a required status and an optional display message, and converts them both to and from a
 * Thrift protocol stream and an Android Parcel. On the Thrift side, the nested adapter writes
 * field 1 (status as an I32) and field 2 (the message, only when non-null), then a STOP marker.
 * Its read loop fills a Builder until STOP and calls build(), which throws if status never
 * arrived. The Parcel side writes both values in a fixed order, and the Parcel constructor reads
 * them back in that same order.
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

public final class CamiproInfoEmailResponse implements Struct, Parcelable {

    /**
     * Given to readValue so the classes of parcelled values can be resolved when unparcelling.
     */
    private static final ClassLoader CLASS_LOADER = CamiproInfoEmailResponse.class.getClassLoader();

    /**
     * Android finds this through the public static CREATOR field; createFromParcel hands the
     * parcel to the private constructor.
     */
    public static final Parcelable.Creator<CamiproInfoEmailResponse> CREATOR =
            new Parcelable.Creator<CamiproInfoEmailResponse>() {
                @Override
                public CamiproInfoEmailResponse createFromParcel(Parcel parcel) {
                    return new CamiproInfoEmailResponse(parcel);
                }

                @Override
                public CamiproInfoEmailResponse[] newArray(int size) {
                    return new CamiproInfoEmailResponse[size];
                }
            };

    /**
     * A single stateless adapter shared by write() and by any caller that reads this struct from a
     * Protocol.
     */
    public static final Adapter<CamiproInfoEmailResponse, Builder> ADAPTER = new CamiproInfoEmailResponseAdapter();

    public final CamiproStatus status;

    /**
     * Optional: may be null, and when null it is left off the wire entirely.
     */
    public final String displayMessage;

    /**
     * The read order must match the order used in writeToParcel, or the status and message values
     * would be swapped or fail to cast.
     */
    private CamiproInfoEmailResponse(Parcel parcel) {
        this.status = (CamiproStatus) parcel.readValue(CLASS_LOADER);
        this.displayMessage = (String) parcel.readValue(CLASS_LOADER);
    }

    private CamiproInfoEmailResponse(Builder builder) {
        this.status = builder.status;
        this.displayMessage = builder.displayMessage;
    }

    /**
     * writeValue records each value's type alongside it, so readValue can restore it; the flags
     * argument is ignored.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(this.status);
        parcel.writeValue(this.displayMessage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (!(other instanceof CamiproInfoEmailResponse)) return false;
        CamiproInfoEmailResponse that = (CamiproInfoEmailResponse) other;
        // Status is compared by reference first, then by equals; a null message equals only
        // another null message.
        return (this.status == that.status || this.status.equals(that.status))
            && (this.displayMessage == that.displayMessage || (this.displayMessage != null && this.displayMessage.equals(that.displayMessage)));
    }

    @Override
    public int hashCode() {
        // Each field hash is XORed in and then multiplied, with int overflow wrapping; a null
        // message contributes 0, so the result is (((seed ^ h(status)) * k) ^ 0) * k.
        int hashCode = 16777619;
        hashCode ^= this.status.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= (this.displayMessage == null) ? 0 : this.displayMessage.hashCode();
        hashCode *= 0x811c9dc5;
        return hashCode;
    }

    @Override
    public String toString() {
        return "CamiproInfoEmailResponse{"
            + "status=" + status
            + ", displayMessage=" + displayMessage
            + "}";
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    private static final class CamiproInfoEmailResponseAdapter implements Adapter<CamiproInfoEmailResponse, Builder> {
        @Override
        public void write(Protocol protocol, CamiproInfoEmailResponse struct) throws IOException {
            protocol.writeStructBegin("CamiproInfoEmailResponse");
            protocol.writeFieldBegin("status", 1, TType.I32);
            // Writes the enum's numeric value, which read maps back through findByValue.
            protocol.writeI32(struct.status.value);
            protocol.writeFieldEnd();
            if (struct.displayMessage != null) {
                protocol.writeFieldBegin("displayMessage", 2, TType.STRING);
                protocol.writeString(struct.displayMessage);
                protocol.writeFieldEnd();
            }
            // The STOP marker is what ends the field loop in read.
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        /**
         * Fields may arrive in any order; each one found overwrites the builder's value, so a
         * repeated id keeps its last value.
         */
        @Override
        public CamiproInfoEmailResponse read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }

                // Unknown field ids are skipped, so payloads that carry extra fields still parse.
                switch (field.fieldId) {
                    case 1:
                        // If field 1 arrives with a non-I32 type, it is skipped, status stays
                        // unset, and build() then throws IllegalStateException.
                        if (field.typeId == TType.I32) {
                            int value = protocol.readI32();
                            CamiproStatus temp = CamiproStatus.findByValue(value);
                            // A number that findByValue does not map to an enum constant becomes a
                            // protocol error instead of a null status.
                            if (temp == null) {
                            throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type CamiproStatus: " + value);
                        }
                            builder.status(temp);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 2:
                        if (field.typeId == TType.STRING) {
                            builder.displayMessage(protocol.readString());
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
        public CamiproInfoEmailResponse read(Protocol protocol) throws IOException {
            // A fresh Builder is used for each call, so no state carries over from earlier reads.
            return read(protocol, new Builder());
        }
    }

    /**
     * A mutable accumulator: setters validate only their own argument, and the required-field
     * check waits until build().
     */
    public static final class Builder implements StructBuilder<CamiproInfoEmailResponse> {
        private CamiproStatus status;

        private String displayMessage;

        public Builder() {
        }

        public Builder(CamiproInfoEmailResponse struct) {
            this.status = struct.status;
            this.displayMessage = struct.displayMessage;
        }

        public Builder status(CamiproStatus status) {
            // Null is rejected at once, so status can only be missing because it was never set.
            Objects.requireNonNull(status, "Required field 'status' cannot be null");
            this.status = status;
            return this;
        }

        public Builder displayMessage(String displayMessage) {
            this.displayMessage = displayMessage;
            return this;
        }

        @Override
        public CamiproInfoEmailResponse build() {
            if (this.status == null) {
                throw new IllegalStateException("Required field 'status' is missing");
                }
            return new CamiproInfoEmailResponse(this);
        }

        /**
         * Clears both fields so the builder can be reused for another struct.
         */
        @Override
        public void reset() {
            this.status = null;
            this.displayMessage = null;
        }
    }
}
