/*
 * Wraps the single status code returned after a satisfaction report. Builder requires a non-null
 * status before build() creates the immutable value. The adapter writes it as Thrift field 1
 * holding the enum's number and reads it back through a Builder, rejecting numbers FoodStatusCode
 * does not define. The Parcelable methods carry the same status across processes.
 */
package org.valrivik.plugin.food.thrift;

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

@SuppressWarnings("unused")
public final class FoodSatisfactionResponse implements Struct, Parcelable {
    public static final Adapter<FoodSatisfactionResponse, Builder> ADAPTER = new FoodSatisfactionResponseAdapter();

    public final FoodStatusCode status;

    private FoodSatisfactionResponse(Builder builder) {
        this.status = builder.status;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof FoodSatisfactionResponse)) return false;
        FoodSatisfactionResponse other = (FoodSatisfactionResponse) o;
        // Enum constants are singletons, so the reference test decides equality; equals only runs
        // for distinct constants and assumes status is non-null.
        return (this.status == other.status || this.status.equals(other.status));
    }

    @Override
    public int hashCode() {
        // One round of the shared scheme: XOR the status hash into the seed, then multiply with
        // wrapping overflow.
        int hashCode = 16777619;

        hashCode ^= status.hashCode();
        hashCode *= 0x811C9DC5;

        return hashCode;
    }

    @Override
    public String toString() {
        return "FoodSatisfactionResponse{"
            + "status=" + status
            + "}";
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only value in the Parcel; the constructor below must read it as the single entry.
        dest.writeValue(this.status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FoodSatisfactionResponse> CREATOR = new Creator<FoodSatisfactionResponse>() {
        @Override
        public FoodSatisfactionResponse createFromParcel(Parcel in) {
            return new FoodSatisfactionResponse(in);
        }

        @Override
        public FoodSatisfactionResponse[] newArray(int size) {
            return new FoodSatisfactionResponse[size];
        }
    };

    /**
     * Lets readValue resolve FoodStatusCode from this package's classes when unparcelling.
     */
    private static final ClassLoader CLASS_LOADER = FoodSatisfactionResponse.class.getClassLoader();

    private FoodSatisfactionResponse(Parcel in) {
        this.status = (FoodStatusCode) in.readValue(CLASS_LOADER);
    }

    private static final class FoodSatisfactionResponseAdapter implements Adapter<FoodSatisfactionResponse, Builder> {

        @Override
        public void write(Protocol protocol, FoodSatisfactionResponse struct) throws IOException {
            protocol.writeStructBegin("FoodSatisfactionResponse");
            // The status goes out as its numeric value under id 1 and type I32, which read()
            // matches on.
            protocol.writeFieldBegin("status", 1, TType.I32);
            protocol.writeI32(struct.status.value);
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public FoodSatisfactionResponse read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();

            // Loops over fields until STOP, so an empty struct leaves status unset and build()
            // throws IllegalStateException.
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }

                switch (field.fieldId) {
                    case 1: {
                        if (field.typeId == TType.I32) {
                            int enumValue = protocol.readI32();
                            FoodStatusCode enumStatus = FoodStatusCode.findByValue(enumValue);
                            // A number with no FoodStatusCode constant aborts the read with
                            // PROTOCOL_ERROR rather than producing a response.
                            if (enumStatus == null) {
                                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type FoodStatusCode: " + enumValue);
                            }
                            builder.status(enumStatus);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }

                    default: {
                        // Any other field id is skipped by its wire type, keeping the stream
                        // aligned.
                        ProtocolUtil.skip(protocol, field.typeId);
                    }
                }

                protocol.readFieldEnd();
            }

            protocol.readStructEnd();

            return builder.build();
        }

        @Override
        public FoodSatisfactionResponse read(Protocol protocol) throws IOException {
            // Starts from an empty builder, so status must come from the stream.
            return read(protocol, new Builder());
        }
    }

    public static final class Builder implements StructBuilder<FoodSatisfactionResponse> {
        private FoodStatusCode status;

        public Builder() {
        }

        /**
         * Copies the status so a builder can start from an existing response.
         */
        public Builder(FoodSatisfactionResponse struct) {
            this.status = struct.status;
        }

        /**
         * Rejects null immediately with NullPointerException.
         */
        public Builder status(FoodStatusCode status) {
            if (status == null) {
                throw new NullPointerException("Required field 'status' cannot be null");
            }
            this.status = status;
            return this;
        }

        @Override
        public FoodSatisfactionResponse build() {

            if (this.status == null) {
                throw new IllegalStateException("Required field 'status' is missing");
            }
            return new FoodSatisfactionResponse(this);
        }

        @Override
        public void reset() {
            // Clears status so the builder can be reused; build() fails until status is set again.
            this.status = null;
        }
    }
}
