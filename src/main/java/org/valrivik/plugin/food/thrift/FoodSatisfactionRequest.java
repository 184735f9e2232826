/*
 * Carries a satisfaction report for one restaurant: its id string and a FoodSatisfaction level,
 * both required. Builder checks for null on each setter and for missing fields in build(), after
 * which the values are fixed. The adapter encodes them as Thrift fields 1 (string) and 2 (enum
 * number) and decodes them back through a Builder, while the Parcelable methods copy the same two
 * values in a fixed order.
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
public final class FoodSatisfactionRequest implements Struct, Parcelable {
    /**
     * Stateless codec shared by write() and by decoding callers.
     */
    public static final Adapter<FoodSatisfactionRequest, Builder> ADAPTER = new FoodSatisfactionRequestAdapter();

    public final String restaurantId;

    public final FoodSatisfaction satisfaction;

    private FoodSatisfactionRequest(Builder builder) {
        this.restaurantId = builder.restaurantId;
        this.satisfaction = builder.satisfaction;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof FoodSatisfactionRequest)) return false;
        FoodSatisfactionRequest other = (FoodSatisfactionRequest) o;
        // Strings are compared by content when they are not the same object; both fields are
        // assumed non-null, as build() ensures.
        return (this.restaurantId == other.restaurantId || this.restaurantId.equals(other.restaurantId))
            && (this.satisfaction == other.satisfaction || this.satisfaction.equals(other.satisfaction));
    }

    @Override
    public int hashCode() {
        // Mixes restaurantId then satisfaction: XOR each hash in, multiply by the constant, and
        // let int overflow wrap. Equal requests give equal hashes because String and enum hashes
        // agree with their equals.
        int hashCode = 16777619;

        hashCode ^= restaurantId.hashCode();
        hashCode *= 0x811C9DC5;

        hashCode ^= satisfaction.hashCode();
        hashCode *= 0x811C9DC5;

        return hashCode;
    }

    @Override
    public String toString() {
        return "FoodSatisfactionRequest{"
            + "restaurantId=" + restaurantId
            + ", satisfaction=" + satisfaction
            + "}";
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order restaurantId, satisfaction must match the reads in the Parcel constructor.
        dest.writeValue(this.restaurantId);
        dest.writeValue(this.satisfaction);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FoodSatisfactionRequest> CREATOR = new Creator<FoodSatisfactionRequest>() {
        @Override
        public FoodSatisfactionRequest createFromParcel(Parcel in) {
            return new FoodSatisfactionRequest(in);
        }

        @Override
        public FoodSatisfactionRequest[] newArray(int size) {
            return new FoodSatisfactionRequest[size];
        }
    };

    private static final ClassLoader CLASS_LOADER = FoodSatisfactionRequest.class.getClassLoader();

    /**
     * Reads in the order written by writeToParcel; the enum comes back as the same constant.
     */
    private FoodSatisfactionRequest(Parcel in) {
        this.restaurantId = (String) in.readValue(CLASS_LOADER);
        this.satisfaction = (FoodSatisfaction) in.readValue(CLASS_LOADER);
    }

    private static final class FoodSatisfactionRequestAdapter implements Adapter<FoodSatisfactionRequest, Builder> {

        @Override
        public void write(Protocol protocol, FoodSatisfactionRequest struct) throws IOException {
            protocol.writeStructBegin("FoodSatisfactionRequest");
            // Field 1 is the id as a STRING and field 2 the enum's numeric value as I32; read()
            // expects the same ids and types.
            protocol.writeFieldBegin("restaurantId", 1, TType.STRING);
            protocol.writeString(struct.restaurantId);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("satisfaction", 2, TType.I32);
            protocol.writeI32(struct.satisfaction.value);
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public FoodSatisfactionRequest read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();

            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }

                switch (field.fieldId) {
                    case 1: {
                        // A field 1 of another wire type is skipped, so the id stays unset and
                        // build() later reports it missing.
                        if (field.typeId == TType.STRING) {
                            String restaurantId = protocol.readString();

                            builder.restaurantId(restaurantId);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }

                    case 2: {
                        if (field.typeId == TType.I32) {
                            int enumValue = protocol.readI32();
                            // Maps the wire number back to a constant: 10 gives SATISFIED, while a
                            // number such as 5 has no constant, gets null, and aborts the read
                            // with PROTOCOL_ERROR.
                            FoodSatisfaction enumSatisfaction = FoodSatisfaction.findByValue(enumValue);
                            if (enumSatisfaction == null) {
                                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type FoodSatisfaction: " + enumValue);
                            }
                            builder.satisfaction(enumSatisfaction);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }

                    default: {
                        // Ids other than 1 and 2 are skipped by type so the next field header is
                        // read from the right position.
                        ProtocolUtil.skip(protocol, field.typeId);
                    }
                }

                protocol.readFieldEnd();
            }

            protocol.readStructEnd();

            // Throws IllegalStateException if either field never arrived and the builder passed in
            // did not already hold it.
            return builder.build();
        }

        @Override
        public FoodSatisfactionRequest read(Protocol protocol) throws IOException {
            return read(protocol, new Builder());
        }
    }

    public static final class Builder implements StructBuilder<FoodSatisfactionRequest> {
        private String restaurantId;
        private FoodSatisfaction satisfaction;

        public Builder() {
        }

        /**
         * Seeds a builder from an existing request so one field can be changed and a new request
         * built.
         */
        public Builder(FoodSatisfactionRequest struct) {
            this.restaurantId = struct.restaurantId;
            this.satisfaction = struct.satisfaction;
        }

        /**
         * Setters fail fast with NullPointerException on null instead of deferring the error to
         * build().
         */
        public Builder restaurantId(String restaurantId) {
            if (restaurantId == null) {
                throw new NullPointerException("Required field 'restaurantId' cannot be null");
            }
            this.restaurantId = restaurantId;
            return this;
        }

        public Builder satisfaction(FoodSatisfaction satisfaction) {
            if (satisfaction == null) {
                throw new NullPointerException("Required field 'satisfaction' cannot be null");
            }
            this.satisfaction = satisfaction;
            return this;
        }

        @Override
        public FoodSatisfactionRequest build() {

            // Checks run in field order, so with neither field set the message names restaurantId.
            if (this.restaurantId == null) {
                throw new IllegalStateException("Required field 'restaurantId' is missing");
            }
            if (this.satisfaction == null) {
                throw new IllegalStateException("Required field 'satisfaction' is missing");
            }
            return new FoodSatisfactionRequest(this);
        }

        @Override
        public void reset() {
            // Clears both fields so the builder can be reused for another request.
            this.restaurantId = null;
            this.satisfaction = null;
        }
    }
}
