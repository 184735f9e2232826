/*
 * Immutable Thrift struct holding one required integer status. It is encoded as field id 1 of type
 * I32 and can also be passed between Android components as a Parcelable. Instances are made either
 * by the nested Builder, which rejects a missing status in build(), or by the Parcel constructor,
 * which reads back exactly what writeToParcel wrote. The private adapter does the Thrift encoding
 * and decoding. Its reader fills a Builder, so decoding a struct without a status field throws
 * IllegalStateException.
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
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.Objects;

/**
 * <ul>
 *     <li>status (required)</li>
 * </ul>
 */
public final class ExchangeReply implements Struct, Parcelable {
    /**
     * Shared, stateless codec. write(Protocol) on the struct delegates here, and the service
     * client reads replies through it as well.
     */
    public static final Adapter<ExchangeReply, Builder> ADAPTER = new ExchangeReplyAdapter();

    public static final Parcelable.Creator<ExchangeReply> CREATOR = new Parcelable.Creator<ExchangeReply>() {
        @Override
        public ExchangeReply createFromParcel(Parcel source) {
            return new ExchangeReply(source);
        }

        @Override
        public ExchangeReply[] newArray(int size) {
            return new ExchangeReply[size];
        }
    };

    public final Integer status;

    // Parcelable support
    private static final ClassLoader CLASS_LOADER = ExchangeReply.class.getClassLoader();
    /**
     * Reads the status back with readValue, which matches the single writeValue in writeToParcel.
     * Any field added later has to be written and read in the same order in both places.
     */
    private ExchangeReply(Parcel in) {
        status = (Integer) in.readValue(CLASS_LOADER);
    }

    private ExchangeReply(Builder builder) {
        this.status = builder.status;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null) {
            return false;
        }

        if (!(o instanceof ExchangeReply)) {
            return false;
        }

        ExchangeReply other = (ExchangeReply) o;
        // Compares statuses by reference first and then with Integer.equals. Two boxed 200 values
        // are equal even when they are distinct objects.
        return (this.status == other.status || this.status.equals(other.status));
    }

    @Override
    public int hashCode() {
        // Mixes in the status by XOR and then multiplies, wrapping on int overflow. For status 200
        // (0xC8): 0x1000193 ^ 0xC8 = 0x100015B, and that value is then multiplied by 0x811c9dc5.
        int h = 0x1000193;
        h ^= status.hashCode();
        h *= 0x811c9dc5;
        return h;
    }

    @Override
    public String toString() {
        return "ExchangeReply{" +
                "status=" + status +
                "}";
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    private static final class ExchangeReplyAdapter implements Adapter<ExchangeReply, Builder> {
        @Override
        public void write(Protocol protocol, ExchangeReply struct) throws IOException {
            protocol.writeStructBegin("ExchangeReply");
            protocol.writeFieldBegin("status", 1, TType.I32);
            // Unboxes status for writeI32. The field id 1 and type I32 written here are the same
            // ones the reader's switch expects.
            protocol.writeI32(struct.status);
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public ExchangeReply read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 1: // STATUS
                        // A field 1 with some other type is skipped. The builder then has no
                        // status, and build() below throws IllegalStateException.
                        if (field.typeId == TType.I32) {
                            int readField = protocol.readI32();
                            builder.status(readField);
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
            // Unknown fields have been skipped by this point. The only remaining way to fail is a
            // missing status.
            return builder.build();
        }

        @Override
        public ExchangeReply read(Protocol protocol) throws IOException {
            return read(protocol, new Builder());
        }
    }

    public static final class Builder implements StructBuilder<ExchangeReply> {
        private Integer status;

        public Builder() {
        }

        public Builder(ExchangeReply struct) {
            this.status = struct.status;
        }

        /**
         * <p>Required field</p>
         */
        public Builder status(Integer status) {
            // A null status fails right here with NullPointerException, so the only way build()
            // finds status null is when the setter was never called or reset() cleared it.
            Objects.requireNonNull(status, "Required field 'status' cannot be null");
            this.status = status;
            return this;
        }

        @Override
        public ExchangeReply build() {
            if (status == null) {
                throw new IllegalStateException("Required field 'status' is missing");
            }
            return new ExchangeReply(this);
        }

        @Override
        public void reset() {
            // Clears the builder so it can be reused. A later build() without a new status throws.
            this.status = null;
        }
    }
}
