/*
 * Carries a single required AuthStatusCode and moves it two ways: through a Thrift Protocol via
 * the nested adapter, and through an Android Parcel via CREATOR and writeToParcel. Instances come
 * only from the Builder or the Parcel constructor. The Builder path rejects a missing status at
 * build(), so every built or adapter-read instance has a non-null statusCode. The adapter writes
 * the status as i32 field 1 and reads it back by mapping the integer through
 * AuthStatusCode.findByValue, skipping unknown fields. Parcel writing and reading must stay in the
 * same order, since a Parcel stores values by position.
 */
package org.valrivik.plugin.authentication.thrift;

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

/** Represents the result of a biometric authentication request. */
public final class BiometricAuthResponse implements Struct, Parcelable {
    /**
     * Passed to Parcel.readValue so the AuthStatusCode read back is resolved with this class's
     * loader.
     */
    private static final ClassLoader CLASS_LOADER = BiometricAuthResponse.class.getClassLoader();

    public static final Creator<BiometricAuthResponse> CREATOR = new Creator<BiometricAuthResponse>() {
        @Override
        public BiometricAuthResponse createFromParcel(Parcel source) {
            return new BiometricAuthResponse(source);
        }

        @Override
        public BiometricAuthResponse[] newArray(int size) {
            return new BiometricAuthResponse[size];
        }
    };

    public static final Adapter<BiometricAuthResponse, Builder> ADAPTER = new BiometricAuthResponseAdapter();

    /**
     * Represents the outcome of a biometric authentication attempt.
     */
    public final AuthStatusCode statusCode;

    /**
     * Reads exactly one value, matching the single writeValue in writeToParcel; adding a field
     * means changing both in the same order.
     */
    private BiometricAuthResponse(Parcel in) {
        this.statusCode = (AuthStatusCode) in.readValue(CLASS_LOADER);
    }

    private BiometricAuthResponse(Builder builder) {
        this.statusCode = builder.statusCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.statusCode);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (!(other instanceof BiometricAuthResponse)) return false;

        BiometricAuthResponse that = (BiometricAuthResponse) other;
        return (this.statusCode == that.statusCode || this.statusCode.equals(that.statusCode));
    }

    @Override
    public int hashCode() {
        // Mixes the field hash into a fixed seed by XOR and then a multiply; int overflow wraps
        // silently, so the result may be negative.
        int result = 16777619;
        result ^= this.statusCode.hashCode();
        result *= 0x811c9dc5;
        return result;
    }

    @Override
    public String toString() {
        return "BiometricAuthResponse{"
                + "statusCode=" + this.statusCode
                + "}";
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private static final class BiometricAuthResponseAdapter implements Adapter<BiometricAuthResponse, Builder> {
        @Override
        public void write(Protocol protocol, BiometricAuthResponse struct) throws IOException {
            // Field id 1 and type I32 must match what read() expects in case 1; otherwise read()
            // skips the field and build() then throws for the missing status.
            protocol.writeStructBegin("BiometricAuthResponse");
            protocol.writeFieldBegin("statusCode", 1, TType.I32);
            // The status goes on the wire as its int value field, not as the constant's name.
            protocol.writeI32(struct.statusCode.value);
            protocol.writeFieldEnd();
            // The stop marker ends the struct; read() loops until it sees it.
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public BiometricAuthResponse read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            // Fields may arrive in any order until STOP; if field 1 appears twice, the last value
            // read is the one left in the builder.
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 1:
                        // A field 1 with a different wire type is skipped rather than rejected,
                        // which leaves statusCode unset and makes build() throw.
                        if (field.typeId == TType.I32) {
                            int value = protocol.readI32();
                            // An int that findByValue does not map yields null here, and that case
                            // becomes a PROTOCOL_ERROR instead of a null status.
                            AuthStatusCode tmp = AuthStatusCode.findByValue(value);
                            if (tmp == null) {
                                throw new ThriftException(
                                        ThriftException.Kind.PROTOCOL_ERROR,
                                        "Unexpected value for enum-type AuthStatusCode: " + value
                                );
                            }
                            builder.statusCode(tmp);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    default:
                        // Unknown field ids are consumed and ignored, so structs that carry extra
                        // fields still parse.
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            // Throws IllegalStateException when the stream held no usable field 1.
            return builder.build();
        }

        @Override
        public BiometricAuthResponse read(Protocol protocol) throws IOException {
            // A fresh Builder per call keeps reads independent; the two-argument form can be given
            // a reused builder, whose earlier values stay unless overwritten.
            return read(protocol, new Builder());
        }
    }

    /**
     * Builder for the BiometricAuthResponse struct.
     */
    public static final class Builder implements StructBuilder<BiometricAuthResponse> {
        private AuthStatusCode statusCode;

        public Builder() {
        }

        /**
         * Copies the status so a changed copy can be built from an existing response.
         */
        public Builder(BiometricAuthResponse struct) {
            this.statusCode = struct.statusCode;
        }

        /**
         * Represents the outcome of a biometric authentication attempt.
         */
        public Builder statusCode(AuthStatusCode statusCode) {
            // Null is refused here, when the value is set, as well as later in build().
            this.statusCode = Objects.requireNonNull(statusCode, "Required field 'statusCode' cannot be null");
            return this;
        }

        @Override
        public BiometricAuthResponse build() {
            if (this.statusCode == null) {
                throw new IllegalStateException("Required field 'statusCode' is missing");
            }
            return new BiometricAuthResponse(this);
        }

        @Override
        public void reset() {
            // Clears the status so the builder can be reused; build() throws until a status is set
            // again.
            this.statusCode = null;
        }
    }
}
