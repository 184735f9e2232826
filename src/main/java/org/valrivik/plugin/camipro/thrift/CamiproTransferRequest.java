/*
 * Carries a transfer order as an immutable value: a required accountId, amount and personId plus
 * an optional message. Callers build it through Builder, whose build rejects any missing required
 * field. It travels either as Thrift through the static ADAPTER or as an Android Parcel through
 * writeToParcel and CREATOR. The adapter writes fields under numeric ids 1 to 4 and its read loop
 * fills a Builder, so the ids and types in write and read must stay in step. The Parcel read and
 * write must likewise keep the same field order.
 */
package org.valrivik.plugin.camipro.thrift;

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
import java.util.Objects;

public final class CamiproTransferRequest implements Struct, Parcelable {
    /**
     * Stateless shared adapter used by write(Protocol) and by callers decoding a request.
     */
    public static final Adapter<CamiproTransferRequest, Builder> ADAPTER = new CamiproTransferRequestAdapter();

    public static final Parcelable.Creator<CamiproTransferRequest> CREATOR = new Parcelable.Creator<CamiproTransferRequest>() {
        @Override
        public CamiproTransferRequest createFromParcel(Parcel source) {
            return new CamiproTransferRequest(source);
        }

        @Override
        public CamiproTransferRequest[] newArray(int size) {
            return new CamiproTransferRequest[size];
        }
    };

    private static final ClassLoader CLASS_LOADER = CamiproTransferRequest.class.getClassLoader();

    /**
     * The account identifier.
     */
    public final String accountId;

    /**
     * The transferred amount.
     */
    public final Double amount;

    /**
     * The targeted account identifier.
     */
    public final String personId;

    /**
     * The user-provided description of the transfer.
     */
    public final String message;

    /**
     * Reads in the order writeToParcel writes: accountId, amount, personId, message. Swapping any
     * two in only one place puts values into the wrong fields, or fails the cast when a Double
     * lands in a String field.
     */
    private CamiproTransferRequest(Parcel in) {
        this.accountId = (String) in.readValue(CLASS_LOADER);
        this.amount = (Double) in.readValue(CLASS_LOADER);
        this.personId = (String) in.readValue(CLASS_LOADER);
        this.message = (String) in.readValue(CLASS_LOADER);
    }

    private CamiproTransferRequest(Builder builder) {
        this.accountId = builder.accountId;
        this.amount = builder.amount;
        this.personId = builder.personId;
        this.message = builder.message;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.accountId);
        dest.writeValue(this.amount);
        dest.writeValue(this.personId);
        dest.writeValue(this.message);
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
        if (!(other instanceof CamiproTransferRequest)) {
            return false;
        }
        CamiproTransferRequest that = (CamiproTransferRequest) other;
        // The three required fields are compared directly; message matches when both are null or
        // both hold equal text.
        return (this.accountId == that.accountId || this.accountId.equals(that.accountId))
            && (this.amount == that.amount || this.amount.equals(that.amount))
            && (this.personId == that.personId || this.personId.equals(that.personId))
            && (this.message == that.message || (this.message != null && this.message.equals(that.message)));
    }

    @Override
    public int hashCode() {
        // Folds the four field hashes in a fixed order by XOR and then multiplication with a
        // constant, so swapping accountId and personId generally changes the result. A null
        // message contributes 0.
        int hashCode = 16777619;
        hashCode ^= this.accountId.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= this.amount.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= this.personId.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= (this.message == null ? 0 : this.message.hashCode());
        hashCode *= 0x811c9dc5;
        return hashCode;
    }

    @Override
    public String toString() {
        return "CamiproTransferRequest{"
            + "accountId=" + this.accountId
            + ", amount=" + this.amount
            + ", personId=" + this.personId
            + ", message=" + this.message
            + "}";
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    private static final class CamiproTransferRequestAdapter implements Adapter<CamiproTransferRequest, Builder> {
        @Override
        public void write(Protocol protocol, CamiproTransferRequest struct)
                throws IOException {
            protocol.writeStructBegin("CamiproTransferRequest");
            // accountId, amount and personId are always written, as ids 1, 2 and 3, while message
            // goes out as id 4 only when set.
            protocol.writeFieldBegin("accountId", 1, TType.STRING);
            protocol.writeString(struct.accountId);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("amount", 2, TType.DOUBLE);
            protocol.writeDouble(struct.amount);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("personId", 3, TType.STRING);
            protocol.writeString(struct.personId);
            protocol.writeFieldEnd();
            if (struct.message != null) {
                protocol.writeFieldBegin("message", 4, TType.STRING);
                protocol.writeString(struct.message);
                protocol.writeFieldEnd();
            }
            // The STOP marker tells the reader's loop that no more fields follow.
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public CamiproTransferRequest read(Protocol protocol,
                Builder builder) throws IOException {
            // Accepts fields in any order until STOP. Fields with a known id but another type, and
            // unknown ids, are skipped without error, which keeps the stream aligned but can leave
            // a required field unset. For example, personId sent as an I32 under id 3 is skipped,
            // and build then throws "Required field 'personId' is missing". A repeated id keeps
            // the last value, and values already in the passed builder stay when the stream lacks
            // them.
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                case 1:
                    if (field.typeId == TType.STRING) {
                        String accountId = protocol.readString();
                        builder.accountId(accountId);
                    } else {
                        ProtocolUtil.skip(protocol, field.typeId);
                    }
                    break;
                case 2:
                    if (field.typeId == TType.DOUBLE) {
                        // The primitive double is boxed for amount(Double), so its null check
                        // always passes on this path.
                        double amount = protocol.readDouble();
                        builder.amount(amount);
                    } else {
                        ProtocolUtil.skip(protocol, field.typeId);
                    }
                    break;
                case 3:
                    if (field.typeId == TType.STRING) {
                        String personId = protocol.readString();
                        builder.personId(personId);
                    } else {
                        ProtocolUtil.skip(protocol, field.typeId);
                    }
                    break;
                case 4:
                    if (field.typeId == TType.STRING) {
                        String message = protocol.readString();
                        builder.message(message);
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
        public CamiproTransferRequest read(Protocol protocol) throws IOException {
            // Starts from a new builder, so the result depends only on the stream.
            return read(protocol, new Builder());
        }
    }

    /**
     * Mutable holder used both by callers and by the adapter's read; setters chain by returning
     * this.
     */
    public static final class Builder implements StructBuilder<CamiproTransferRequest> {
        private String accountId;

        private Double amount;

        private String personId;

        private String message;

        public Builder() {
        }

        /**
         * Copies all four fields from an existing request so one can be changed and rebuilt.
         */
        public Builder(CamiproTransferRequest struct) {
            this.accountId = struct.accountId;
            this.amount = struct.amount;
            this.personId = struct.personId;
            this.message = struct.message;
        }

        public Builder accountId(String accountId) {
            // Required setters throw NullPointerException on null right away instead of waiting
            // for build.
            this.accountId = Objects.requireNonNull(accountId, "Required field 'accountId' cannot be null");
            return this;
        }

        public Builder amount(Double amount) {
            this.amount = Objects.requireNonNull(amount, "Required field 'amount' cannot be null");
            return this;
        }

        public Builder personId(String personId) {
            this.personId = Objects.requireNonNull(personId, "Required field 'personId' cannot be null");
            return this;
        }

        public Builder message(String message) {
            // Null is accepted and means no message; the adapter then writes no field 4.
            this.message = message;
            return this;
        }

        @Override
        public CamiproTransferRequest build() {
            // The checks run in field order, so when several fields are missing the exception
            // names accountId first, then amount, then personId.
            if (this.accountId == null) {
                throw new IllegalStateException("Required field 'accountId' is missing");
            }
            if (this.amount == null) {
                throw new IllegalStateException("Required field 'amount' is missing");
            }
            if (this.personId == null) {
                throw new IllegalStateException("Required field 'personId' is missing");
            }
            return new CamiproTransferRequest(this);
        }

        @Override
        public void reset() {
            this.accountId = null;
            this.amount = null;
            this.personId = null;
            this.message = null;
        }
    }
}
