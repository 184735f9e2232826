/*
 * Carries a required account id and a required amount, and moves them across a Thrift protocol and
 * an Android Parcel. The nested adapter writes the account id as string field 1 and the amount as
 * double field 2, then STOP. Its reader fills a Builder by field id and skips fields with unknown
 * ids or unexpected types. Because both fields are required, build() throws if either is missing,
 * and both Builder setters reject null. The Parcel side writes the account id and then the amount,
 * and reads them back in that same order.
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

public final class CamiproRechargeRequest implements Struct, Parcelable {

    /**
     * Lets readValue resolve the classes of parcelled values.
     */
    private static final ClassLoader CLASS_LOADER = CamiproRechargeRequest.class.getClassLoader();

    /**
     * Android locates the public static CREATOR field to recreate instances from a Parcel.
     */
    public static final Parcelable.Creator<CamiproRechargeRequest> CREATOR =
            new Parcelable.Creator<CamiproRechargeRequest>() {
                @Override
                public CamiproRechargeRequest createFromParcel(Parcel parcel) {
                    return new CamiproRechargeRequest(parcel);
                }

                @Override
                public CamiproRechargeRequest[] newArray(int size) {
                    return new CamiproRechargeRequest[size];
                }
            };

    public static final Adapter<CamiproRechargeRequest, Builder> ADAPTER = new CamiproRechargeRequestAdapter();

    public final String accountId;

    /**
     * Boxed so that an unset value can be told apart from 0.0; the builder rejects null.
     */
    public final Double amount;

    /**
     * These reads must follow the order used in writeToParcel.
     */
    private CamiproRechargeRequest(Parcel parcel) {
        this.accountId = (String) parcel.readValue(CLASS_LOADER);
        this.amount = (Double) parcel.readValue(CLASS_LOADER);
    }

    private CamiproRechargeRequest(Builder builder) {
        this.accountId = builder.accountId;
        this.amount = builder.amount;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(this.accountId);
        parcel.writeValue(this.amount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (!(other instanceof CamiproRechargeRequest)) return false;
        CamiproRechargeRequest that = (CamiproRechargeRequest) other;
        // Both fields are compared by reference and then by equals; no null branch is taken for
        // either.
        return (this.accountId == that.accountId || this.accountId.equals(that.accountId))
            && (this.amount == that.amount || this.amount.equals(that.amount));
    }

    @Override
    public int hashCode() {
        // The seed is XORed with the accountId hash and multiplied, then the amount hash is mixed
        // in the same way; int overflow wraps.
        int hashCode = 16777619;
        hashCode ^= this.accountId.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= this.amount.hashCode();
        hashCode *= 0x811c9dc5;
        return hashCode;
    }

    @Override
    public String toString() {
        return "CamiproRechargeRequest{"
            + "accountId=" + accountId
            + ", amount=" + amount
            + "}";
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    private static final class CamiproRechargeRequestAdapter implements Adapter<CamiproRechargeRequest, Builder> {
        @Override
        public void write(Protocol protocol, CamiproRechargeRequest struct) throws IOException {
            protocol.writeStructBegin("CamiproRechargeRequest");
            // Both fields are always written, since build() guarantees neither is null.
            protocol.writeFieldBegin("accountId", 1, TType.STRING);
            protocol.writeString(struct.accountId);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("amount", 2, TType.DOUBLE);
            // The boxed amount is unboxed into a primitive double here.
            protocol.writeDouble(struct.amount);
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public CamiproRechargeRequest read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }

                // Ids other than 1 and 2 are skipped, so extra fields from a sender do not break
                // parsing.
                switch (field.fieldId) {
                    case 1:
                        if (field.typeId == TType.STRING) {
                            builder.accountId(protocol.readString());
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 2:
                        // A field 2 that is not a DOUBLE is skipped, so amount stays unset and
                        // build() throws.
                        if (field.typeId == TType.DOUBLE) {
                            builder.amount(protocol.readDouble());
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
            // The required-field checks in build() run here, after the STOP marker.
            return builder.build();
        }

        @Override
        public CamiproRechargeRequest read(Protocol protocol) throws IOException {
            return read(protocol, new Builder());
        }
    }

    /**
     * Holds values until build(); each setter checks only its own argument for null.
     */
    public static final class Builder implements StructBuilder<CamiproRechargeRequest> {
        private String accountId;

        private Double amount;

        public Builder() {
        }

        /**
         * Starts from an existing request so individual fields can be replaced.
         */
        public Builder(CamiproRechargeRequest struct) {
            this.accountId = struct.accountId;
            this.amount = struct.amount;
        }

        public Builder accountId(String accountId) {
            Objects.requireNonNull(accountId, "Required field 'accountId' cannot be null");
            this.accountId = accountId;
            return this;
        }

        public Builder amount(Double amount) {
            Objects.requireNonNull(amount, "Required field 'amount' cannot be null");
            this.amount = amount;
            return this;
        }

        @Override
        public CamiproRechargeRequest build() {
            if (this.accountId == null) {
                throw new IllegalStateException("Required field 'accountId' is missing");
                }
            if (this.amount == null) {
                throw new IllegalStateException("Required field 'amount' is missing");
                }
            return new CamiproRechargeRequest(this);
        }

        /**
         * Clears both fields so the builder can be reused.
         */
        @Override
        public void reset() {
            this.accountId = null;
            this.amount = null;
        }
    }
}
