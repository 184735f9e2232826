/*
 * Holds one account history entry as an immutable value with a required title and amount and an
 * optional subtitle and detailsUrl. It moves this value across two encodings. Thrift goes through
 * the static ADAPTER: write emits the fields by numeric id, and read feeds decoded fields into a
 * Builder whose build checks the required fields before calling the private constructor. Android
 * Parcels go through writeToParcel and CREATOR, which must handle the four fields in the same
 * order. The Builder is the only public way to create an instance.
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

/**
 * Represents one history item, i.e. a transaction on a Camipro account.
 */
public final class CamiproTransaction implements Struct, Parcelable {
    /**
     * Shared stateless adapter; write(Protocol) delegates to it, and callers decode with
     * ADAPTER.read.
     */
    public static final Adapter<CamiproTransaction, Builder> ADAPTER = new CamiproTransactionAdapter();

    public static final Parcelable.Creator<CamiproTransaction> CREATOR = new Parcelable.Creator<CamiproTransaction>() {
        @Override
        public CamiproTransaction createFromParcel(Parcel source) {
            return new CamiproTransaction(source);
        }

        @Override
        public CamiproTransaction[] newArray(int size) {
            return new CamiproTransaction[size];
        }
    };

    private static final ClassLoader CLASS_LOADER = CamiproTransaction.class.getClassLoader();

    /**
     * A user-friendly string describing the movement.
     */
    public final String title;

    /**
     * The amount of the transaction.
     */
    public final Double amount;

    public final String subtitle;

    public final String detailsUrl;

    /**
     * Reads in exactly the order writeToParcel writes: title, amount, subtitle, detailsUrl.
     * Changing one order without the other shifts values into the wrong fields or fails the casts.
     * A null written by writeValue comes back as null, so the optional fields round-trip unset.
     */
    private CamiproTransaction(Parcel in) {
        this.title = (String) in.readValue(CLASS_LOADER);
        this.amount = (Double) in.readValue(CLASS_LOADER);
        this.subtitle = (String) in.readValue(CLASS_LOADER);
        this.detailsUrl = (String) in.readValue(CLASS_LOADER);
    }

    private CamiproTransaction(Builder builder) {
        this.title = builder.title;
        this.amount = builder.amount;
        this.subtitle = builder.subtitle;
        this.detailsUrl = builder.detailsUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.title);
        dest.writeValue(this.amount);
        dest.writeValue(this.subtitle);
        dest.writeValue(this.detailsUrl);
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
        if (!(other instanceof CamiproTransaction)) {
            return false;
        }
        CamiproTransaction that = (CamiproTransaction) other;
        // Title and amount are compared directly, while subtitle and detailsUrl match when both
        // are null or both hold equal strings.
        return (this.title == that.title || this.title.equals(that.title))
            && (this.amount == that.amount || this.amount.equals(that.amount))
            && (this.subtitle == that.subtitle || (this.subtitle != null && this.subtitle.equals(that.subtitle)))
            && (this.detailsUrl == that.detailsUrl || (this.detailsUrl != null && this.detailsUrl.equals(that.detailsUrl)));
    }

    @Override
    public int hashCode() {
        // Mixes each field's hash into a running value by XOR followed by multiplication with a
        // fixed constant, so field order matters. An unset optional field contributes 0 before its
        // multiply step. Instances equal by equals hash alike because the same four fields are
        // used.
        int hashCode = 16777619;
        hashCode ^= this.title.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= this.amount.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= (this.subtitle == null ? 0 : this.subtitle.hashCode());
        hashCode *= 0x811c9dc5;
        hashCode ^= (this.detailsUrl == null ? 0 : this.detailsUrl.hashCode());
        hashCode *= 0x811c9dc5;
        return hashCode;
    }

    @Override
    public String toString() {
        return "CamiproTransaction{"
            + "title=" + this.title
            + ", amount=" + this.amount
            + ", subtitle=" + this.subtitle
            + ", detailsUrl=" + this.detailsUrl
            + "}";
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    private static final class CamiproTransactionAdapter implements Adapter<CamiproTransaction, Builder> {
        @Override
        public void write(Protocol protocol, CamiproTransaction struct)
                throws IOException {
            // Title and amount are always written, with ids 1 and 2, while subtitle and detailsUrl
            // are emitted only when non-null, so a reader sees an absent field rather than an
            // empty one. These ids and types must match the cases in read.
            protocol.writeStructBegin("CamiproTransaction");
            protocol.writeFieldBegin("title", 1, TType.STRING);
            protocol.writeString(struct.title);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("amount", 2, TType.DOUBLE);
            protocol.writeDouble(struct.amount);
            protocol.writeFieldEnd();
            if (struct.subtitle != null) {
                protocol.writeFieldBegin("subtitle", 3, TType.STRING);
                protocol.writeString(struct.subtitle);
                protocol.writeFieldEnd();
            }
            if (struct.detailsUrl != null) {
                protocol.writeFieldBegin("detailsUrl", 4, TType.STRING);
                protocol.writeString(struct.detailsUrl);
                protocol.writeFieldEnd();
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public CamiproTransaction read(Protocol protocol,
                Builder builder) throws IOException {
            // Consumes fields in any order until the STOP marker. A known id with an unexpected
            // type, and any unknown id, are skipped with ProtocolUtil.skip so the stream stays
            // aligned. A repeated id overwrites the earlier value. If title or amount never
            // arrives, build throws IllegalStateException; for example, field 2 sent as a STRING
            // is skipped and the read fails with "Required field 'amount' is missing". The given
            // builder is not reset first.
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                case 1:
                    if (field.typeId == TType.STRING) {
                        String title = protocol.readString();
                        builder.title(title);
                    } else {
                        ProtocolUtil.skip(protocol, field.typeId);
                    }
                    break;
                case 2:
                    if (field.typeId == TType.DOUBLE) {
                        // The primitive is boxed when passed to amount(Double), so the null check
                        // there cannot fail on this path.
                        double amount = protocol.readDouble();
                        builder.amount(amount);
                    } else {
                        ProtocolUtil.skip(protocol, field.typeId);
                    }
                    break;
                case 3:
                    if (field.typeId == TType.STRING) {
                        String subtitle = protocol.readString();
                        builder.subtitle(subtitle);
                    } else {
                        ProtocolUtil.skip(protocol, field.typeId);
                    }
                    break;
                case 4:
                    if (field.typeId == TType.STRING) {
                        String detailsUrl = protocol.readString();
                        builder.detailsUrl(detailsUrl);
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
        public CamiproTransaction read(Protocol protocol) throws IOException {
            // Uses a fresh builder, so nothing from earlier reads carries over.
            return read(protocol, new Builder());
        }
    }

    /**
     * Mutable staging area for an instance; setters return this for chaining and build validates
     * the required fields.
     */
    public static final class Builder implements StructBuilder<CamiproTransaction> {
        private String title;

        private Double amount;

        private String subtitle;

        private String detailsUrl;

        public Builder() {
        }

        /**
         * Copies all four references from an existing instance so a changed copy can be built from
         * it.
         */
        public Builder(CamiproTransaction struct) {
            this.title = struct.title;
            this.amount = struct.amount;
            this.subtitle = struct.subtitle;
            this.detailsUrl = struct.detailsUrl;
        }

        public Builder title(String title) {
            // Rejects null at once with NullPointerException, so a required field cannot be
            // cleared through its setter; only reset clears it.
            this.title = Objects.requireNonNull(title, "Required field 'title' cannot be null");
            return this;
        }

        public Builder amount(Double amount) {
            this.amount = Objects.requireNonNull(amount, "Required field 'amount' cannot be null");
            return this;
        }

        public Builder subtitle(String subtitle) {
            // Null is accepted and leaves the field unset, which the adapter then omits from the
            // wire.
            this.subtitle = subtitle;
            return this;
        }

        public Builder detailsUrl(String detailsUrl) {
            this.detailsUrl = detailsUrl;
            return this;
        }

        @Override
        public CamiproTransaction build() {
            // The checks run here because a builder from the no-argument constructor starts with
            // both required fields unset.
            if (this.title == null) {
                throw new IllegalStateException("Required field 'title' is missing");
            }
            if (this.amount == null) {
                throw new IllegalStateException("Required field 'amount' is missing");
            }
            return new CamiproTransaction(this);
        }

        @Override
        public void reset() {
            this.title = null;
            this.amount = null;
            this.subtitle = null;
            this.detailsUrl = null;
        }
    }
}
