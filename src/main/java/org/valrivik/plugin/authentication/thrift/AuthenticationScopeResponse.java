/*
 * Holds the reply to a scope request: a required AuthStatusCode plus an optional session id and an
 * optional refresh token. It moves that reply through Thrift with ADAPTER and across Android
 * processes with a Parcel. On the wire, statusCode is field 1 as an i32 and the two strings are
 * fields 2 and 3, each omitted when null. Decoding loops over fields into a Builder and returns
 * build() as soon as the stop marker arrives. build() throws unless a status was set, and an
 * unknown status number aborts with a protocol error.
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

public final class AuthenticationScopeResponse implements Struct, Parcelable {
    private static final ClassLoader CLASS_LOADER = AuthenticationScopeResponse.class.getClassLoader();
    public static final Parcelable.Creator<AuthenticationScopeResponse> CREATOR = new Parcelable.Creator<AuthenticationScopeResponse>() {
        @Override
        public AuthenticationScopeResponse createFromParcel(Parcel parcel) {
            return new AuthenticationScopeResponse(parcel);
        }

        @Override
        public AuthenticationScopeResponse[] newArray(int i) {
            return new AuthenticationScopeResponse[i];
        }
    };
    public static final Adapter<AuthenticationScopeResponse, Builder> ADAPTER = new AuthenticationScopeResponseAdapter();
    /**
     * Field declaration order differs from wire order: statusCode is Thrift field 1, sessionId
     * field 2 and refreshToken field 3.
     */
    public final String refreshToken;
    public final AuthStatusCode statusCode;
    public final String sessionId;

    private AuthenticationScopeResponse(Builder builder) {
        this.statusCode = builder.statusCode;
        this.sessionId = builder.sessionId;
        this.refreshToken = builder.refreshToken;
    }

    private AuthenticationScopeResponse(Parcel parcel) {
        // The Parcel order is statusCode, sessionId, refreshToken, not declaration order; it must
        // match writeToParcel exactly.
        this.statusCode = (AuthStatusCode) parcel.readValue(CLASS_LOADER);
        this.sessionId = (String) parcel.readValue(CLASS_LOADER);
        this.refreshToken = (String) parcel.readValue(CLASS_LOADER);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(this.statusCode);
        parcel.writeValue(this.sessionId);
        parcel.writeValue(this.refreshToken);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof AuthenticationScopeResponse)) {
            return false;
        }
        AuthenticationScopeResponse authenticationScopeResponse = (AuthenticationScopeResponse) obj;
        // statusCode is compared without a null guard because build() requires it; sessionId and
        // refreshToken are null-safe, so two nulls compare equal.
        if ((this.statusCode == authenticationScopeResponse.statusCode || this.statusCode.equals(authenticationScopeResponse.statusCode)) && ((this.sessionId == authenticationScopeResponse.sessionId || (this.sessionId != null && this.sessionId.equals(authenticationScopeResponse.sessionId))) && (this.refreshToken == authenticationScopeResponse.refreshToken || (this.refreshToken != null && this.refreshToken.equals(authenticationScopeResponse.refreshToken))))) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // -2128831035 is the same int as 0x811c9dc5, so this is the same xor-then-multiply chain
        // as the other structs, starting at 16777619 and taking statusCode, sessionId and then
        // refreshToken; a null string adds 0.
        int hashCode = ((16777619 ^ this.statusCode.hashCode()) * -2128831035) ^ (this.sessionId == null ? 0 : this.sessionId.hashCode());
        // Folds in refreshToken; the product then gets one more multiply on return.
        int hashCode2 = (hashCode * -2128831035) ^ (this.refreshToken == null ? 0 : this.refreshToken.hashCode());
        return hashCode2 * -2128831035;
    }

    public String toString() {
        return "AuthenticationScopeResponse{statusCode=" + this.statusCode + ", sessionId=" + this.sessionId + ", refreshToken=" + this.refreshToken + "}";
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    private static final class AuthenticationScopeResponseAdapter implements Adapter<AuthenticationScopeResponse, Builder> {
        private AuthenticationScopeResponseAdapter() {
        }

        @Override
        public void write(Protocol protocol, AuthenticationScopeResponse authenticationScopeResponse) throws IOException {
            protocol.writeStructBegin("AuthenticationScopeResponse");
            protocol.writeFieldBegin("statusCode", 1, TType.I32);
            // Written unconditionally as the enum's value field because a built struct always has
            // a status.
            protocol.writeI32(authenticationScopeResponse.statusCode.value);
            protocol.writeFieldEnd();
            // The optional strings are sent only when non-null, so a reader that sees no field 2
            // or 3 leaves them null.
            if (authenticationScopeResponse.sessionId != null) {
                protocol.writeFieldBegin("sessionId", 2, TType.STRING);
                protocol.writeString(authenticationScopeResponse.sessionId);
                protocol.writeFieldEnd();
            }
            if (authenticationScopeResponse.refreshToken != null) {
                protocol.writeFieldBegin("refreshToken", 3, TType.STRING);
                protocol.writeString(authenticationScopeResponse.refreshToken);
                protocol.writeFieldEnd();
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public AuthenticationScopeResponse read(Protocol protocol) throws IOException {
            return read(protocol, new Builder());
        }

        @Override
        public AuthenticationScopeResponse read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                byte typeId = field.typeId;
                // The stop marker ends the struct here: readStructEnd runs before build(), and the
                // loop has no other exit except an exception.
                if (typeId == TType.STOP) {
                    protocol.readStructEnd();
                    return builder.build();
                }
                short fieldId = field.fieldId;
                // The nested tests send ids 1, 2 and 3 to their setters and skip every other id;
                // within each id, a wrong wire type is skipped too.
                if (fieldId != 1) {
                    if (fieldId != 2) {
                        if (fieldId != 3) {
                            ProtocolUtil.skip(protocol, typeId);
                        } else if (typeId == TType.STRING) {
                            builder.refreshToken(protocol.readString());
                        } else {
                            ProtocolUtil.skip(protocol, typeId);
                        }
                    } else if (typeId == TType.STRING) {
                        builder.sessionId(protocol.readString());
                    } else {
                        ProtocolUtil.skip(protocol, typeId);
                    }
                } else if (typeId == TType.I32) {
                    int readI32 = protocol.readI32();
                    // A null result means the number matches no AuthStatusCode, and the whole
                    // decode fails instead of building a reply with no status.
                    AuthStatusCode enumValue = AuthStatusCode.findByValue(readI32);
                    if (enumValue != null) {
                        builder.statusCode(enumValue);
                    } else {
                        throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type AuthStatusCode: " + readI32);
                    }
                } else {
                    ProtocolUtil.skip(protocol, typeId);
                }
                // Runs after every field, whether stored or skipped, so the protocol stays aligned
                // for the next readFieldBegin.
                protocol.readFieldEnd();
            }
        }
    }

    public static final class Builder implements StructBuilder<AuthenticationScopeResponse> {
        private String refreshToken;
        private AuthStatusCode statusCode;
        private String sessionId;

        public Builder() {
        }

        public Builder(AuthenticationScopeResponse struct) {
            this.statusCode = struct.statusCode;
            this.sessionId = struct.sessionId;
            this.refreshToken = struct.refreshToken;
        }

        /**
         * A null status is rejected at the call, so statusCode can only go back to null through
         * reset().
         */
        public Builder statusCode(AuthStatusCode value) {
            if (value != null) {
                this.statusCode = value;
                return this;
            }
            throw new NullPointerException("Required field 'statusCode' cannot be null");
        }

        /**
         * The two optional setters accept null, which clears a value copied in from an existing
         * struct.
         */
        public Builder sessionId(String value) {
            this.sessionId = value;
            return this;
        }

        public Builder refreshToken(String value) {
            this.refreshToken = value;
            return this;
        }

        @Override
        public AuthenticationScopeResponse build() {
            // Only statusCode is checked; a reply carrying just field 1 builds with both strings
            // null.
            if (this.statusCode != null) {
                return new AuthenticationScopeResponse(this);
            }
            throw new IllegalStateException("Required field 'statusCode' is missing");
        }

        @Override
        public void reset() {
            // Clears all three fields so the builder starts empty for the next read or build.
            this.statusCode = null;
            this.sessionId = null;
            this.refreshToken = null;
        }
    }
}
