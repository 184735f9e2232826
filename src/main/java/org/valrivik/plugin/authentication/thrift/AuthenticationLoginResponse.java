/*
 * Holds the outcome of a login attempt, which is a status code plus an optional session id and
 * refresh token, and converts it to and from Thrift's field-tagged format and an Android Parcel.
 * Its field ids and types match AuthSessionResponse, but the two are separate types, and equals
 * never treats one as equal to the other. The adapter reads fields by id into a Builder whose
 * build() requires statusCode, and it writes optional fields only when they are non-null. The
 * Parcel path writes and reads the fields positionally without the Builder check.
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

public final class AuthenticationLoginResponse implements Struct, Parcelable {
    /**
     * Class loader handed to Parcel.readValue so that the enum and the strings can be resolved
     * when read back.
     */
    private static final ClassLoader CLASS_LOADER = AuthenticationLoginResponse.class.getClassLoader();

    /**
     * Required on the Builder path, because build() throws without it; the other two fields may be
     * null.
     */
    public final AuthStatusCode statusCode;

    public final String sessionId;

    public final String refreshToken;

    /**
     * Reached only through build(), after the statusCode check.
     */
    private AuthenticationLoginResponse(Builder builder) {
        this.statusCode = builder.statusCode;
        this.sessionId = builder.sessionId;
        this.refreshToken = builder.refreshToken;
    }

    /**
     * One adapter instance serves every response; write(Protocol) delegates to it.
     */
    public static final Adapter<AuthenticationLoginResponse, Builder> ADAPTER = new AuthenticationLoginResponseAdapter();

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the same order as the Parcel constructor's reads, because values carry no
        // field names.
        dest.writeValue(statusCode);
        dest.writeValue(sessionId);
        dest.writeValue(refreshToken);
    }

    public static final Creator<AuthenticationLoginResponse> CREATOR = new Creator<AuthenticationLoginResponse>() {
        @Override
        public AuthenticationLoginResponse createFromParcel(Parcel in) {
            return new AuthenticationLoginResponse(in);
        }

        @Override
        public AuthenticationLoginResponse[] newArray(int size) {
            return new AuthenticationLoginResponse[size];
        }
    };

    /**
     * Bypasses the Builder, so a missing statusCode is not rejected on this path.
     */
    private AuthenticationLoginResponse(Parcel in) {
        this.statusCode = (AuthStatusCode) in.readValue(CLASS_LOADER);
        this.sessionId = (String) in.readValue(CLASS_LOADER);
        this.refreshToken = (String) in.readValue(CLASS_LOADER);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof AuthenticationLoginResponse)) return false;
        AuthenticationLoginResponse other = (AuthenticationLoginResponse) o;
        // Reference equality first; for the optional strings, null matches only null.
        return (this.statusCode == other.statusCode || this.statusCode.equals(other.statusCode)) &&
               (this.sessionId == other.sessionId || (this.sessionId != null && this.sessionId.equals(other.sessionId))) &&
               (this.refreshToken == other.refreshToken || (this.refreshToken != null && this.refreshToken.equals(other.refreshToken)));
    }

    @Override
    public int hashCode() {
        // XORs each field's hash in and then multiplies, in field order. A null optional field
        // XORs 0 but still gets the multiply, so position matters.
        int result = 16777619;
        result ^= statusCode.hashCode();
        result *= 0x811C9DC5;
        result ^= (sessionId == null ? 0 : sessionId.hashCode());
        result *= 0x811C9DC5;
        result ^= (refreshToken == null ? 0 : refreshToken.hashCode());
        result *= 0x811C9DC5;
        return result;
    }

    @Override
    public String toString() {
        return "AuthenticationLoginResponse{"
                + "statusCode=" + statusCode
                + ", sessionId=" + sessionId
                + ", refreshToken=" + refreshToken
                + "}";
    }

    private static final class AuthenticationLoginResponseAdapter implements Adapter<AuthenticationLoginResponse, Builder> {
        @Override
        public AuthenticationLoginResponse read(Protocol protocol) throws IOException {
            // Starts from a fresh Builder; the two-argument overload lets a caller pass its own
            // Builder.
            return read(protocol, new Builder());
        }

        @Override
        public AuthenticationLoginResponse read(Protocol protocol, Builder builder) throws IOException {
            // Fields are read until the STOP marker, in any order; a repeated id overwrites the
            // earlier value.
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 1:
                        // The status travels as an i32. An unknown number such as 500 aborts the
                        // read with a protocol error, and a non-i32 type for id 1 is skipped,
                        // which leaves build() to throw.
                        if (field.typeId == TType.I32) {
                            int value = protocol.readI32();
                            AuthStatusCode enumValue = AuthStatusCode.findByValue(value);
                            if (enumValue == null) {
                                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type AuthStatusCode: " + value);
                            }
                            builder.statusCode(enumValue);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 2:
                        if (field.typeId == TType.STRING) {
                            builder.sessionId(protocol.readString());
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 3:
                        if (field.typeId == TType.STRING) {
                            builder.refreshToken(protocol.readString());
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    default:
                        // Unknown ids are skipped by their declared type, so a struct carrying
                        // extra fields still parses.
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            // Throws IllegalStateException when no valid status field arrived.
            return builder.build();
        }

        @Override
        public void write(Protocol protocol, AuthenticationLoginResponse struct) throws IOException {
            protocol.writeStructBegin("AuthenticationLoginResponse");
            protocol.writeFieldBegin("statusCode", 1, TType.I32);
            // The status is written unconditionally as its numeric value, so statusCode must be
            // set on the struct.
            protocol.writeI32(struct.statusCode.value);
            protocol.writeFieldEnd();
            // Absent optional fields are omitted, and the reader leaves them null.
            if (struct.sessionId != null) {
                protocol.writeFieldBegin("sessionId", 2, TType.STRING);
                protocol.writeString(struct.sessionId);
                protocol.writeFieldEnd();
            }
            if (struct.refreshToken != null) {
                protocol.writeFieldBegin("refreshToken", 3, TType.STRING);
                protocol.writeString(struct.refreshToken);
                protocol.writeFieldEnd();
            }
            // The STOP marker is what ends the reader's loop.
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }
    }

    /**
     * Mutable accumulator with chaining setters; the adapter fills it while reading and then calls
     * build().
     */
    public static final class Builder implements StructBuilder<AuthenticationLoginResponse> {
        private AuthStatusCode statusCode;

        private String sessionId;

        private String refreshToken;

        public Builder() {
        }

        /**
         * Seeds the Builder from an existing response, so a changed copy can be built.
         */
        public Builder(AuthenticationLoginResponse struct) {
            this.statusCode = struct.statusCode;
            this.sessionId = struct.sessionId;
            this.refreshToken = struct.refreshToken;
        }

        /**
         * Rejects null at once; the optional setters below accept null to clear a value.
         */
        public Builder statusCode(AuthStatusCode statusCode) {
            if (statusCode == null) {
                throw new NullPointerException("Required field 'statusCode' cannot be null");
            }
            this.statusCode = statusCode;
            return this;
        }

        public Builder sessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder refreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
            return this;
        }

        @Override
        public AuthenticationLoginResponse build() {
            // The only required field, so a Builder holding just a statusCode is enough to build.
            if (statusCode == null) {
                throw new IllegalStateException("Required field 'statusCode' is missing");
            }
            return new AuthenticationLoginResponse(this);
        }

        @Override
        public void reset() {
            // Clears every field, so build() fails until statusCode is set again.
            this.statusCode = null;
            this.sessionId = null;
            this.refreshToken = null;
        }
    }
}
