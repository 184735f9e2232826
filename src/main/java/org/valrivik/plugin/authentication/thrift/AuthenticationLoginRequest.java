/*
 * Carries a username, password and device name for a login, plus an optional scope and second
 * factor, and converts them to and from Thrift's field-tagged format and an Android Parcel. The
 * first three fields are required: their Builder setters reject null, and build() refuses to run
 * until all three are set. The private adapter reads fields by id into a Builder and then calls
 * build(). When writing, it emits the required fields unconditionally and the optional ones only
 * when they are non-null. The Parcel path writes and reads the five fields positionally and skips
 * the Builder's checks.
 */
package org.valrivik.plugin.authentication.thrift;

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

public final class AuthenticationLoginRequest implements Struct, Parcelable {
    /**
     * Class loader handed to Parcel.readValue when each field is read back.
     */
    private static final ClassLoader CLASS_LOADER = AuthenticationLoginRequest.class.getClassLoader();

    /**
     * Required, as are password and deviceName, so the writer emits these three without a null
     * check.
     */
    public final String username;

    public final String password;

    public final String deviceName;

    /**
     * Optional, like secondFactor; null means the field was not sent and is left off the wire.
     */
    public final String scope;

    public final String secondFactor;

    /**
     * Reached only through build(), after all three required fields have been checked.
     */
    private AuthenticationLoginRequest(Builder builder) {
        this.username = builder.username;
        this.password = builder.password;
        this.deviceName = builder.deviceName;
        this.scope = builder.scope;
        this.secondFactor = builder.secondFactor;
    }

    /**
     * One adapter instance serves every request; write(Protocol) delegates to it, and readers call
     * ADAPTER.read to decode.
     */
    public static final Adapter<AuthenticationLoginRequest, Builder> ADAPTER = new AuthenticationLoginRequestAdapter();

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Values are positional, so this order must match the Parcel constructor. Reordering only
        // one side would put values into the wrong fields without any error.
        dest.writeValue(username);
        dest.writeValue(password);
        dest.writeValue(deviceName);
        dest.writeValue(scope);
        dest.writeValue(secondFactor);
    }

    /**
     * Android finds this field by name when it rebuilds requests from a Parcel.
     */
    public static final Creator<AuthenticationLoginRequest> CREATOR = new Creator<AuthenticationLoginRequest>() {
        @Override
        public AuthenticationLoginRequest createFromParcel(Parcel in) {
            return new AuthenticationLoginRequest(in);
        }

        @Override
        public AuthenticationLoginRequest[] newArray(int size) {
            return new AuthenticationLoginRequest[size];
        }
    };

    /**
     * Bypasses the Builder, so the required-field checks do not run on this path.
     */
    private AuthenticationLoginRequest(Parcel in) {
        this.username = (String) in.readValue(CLASS_LOADER);
        this.password = (String) in.readValue(CLASS_LOADER);
        this.deviceName = (String) in.readValue(CLASS_LOADER);
        this.scope = (String) in.readValue(CLASS_LOADER);
        this.secondFactor = (String) in.readValue(CLASS_LOADER);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof AuthenticationLoginRequest)) return false;
        AuthenticationLoginRequest other = (AuthenticationLoginRequest) o;
        // Each field matches by reference first and then by value. The two optional fields also
        // count null against null as equal, and null against a value as unequal.
        return (this.username == other.username || this.username.equals(other.username)) &&
               (this.password == other.password || this.password.equals(other.password)) &&
               (this.deviceName == other.deviceName || this.deviceName.equals(other.deviceName)) &&
               (this.scope == other.scope || (this.scope != null && this.scope.equals(other.scope))) &&
               (this.secondFactor == other.secondFactor || (this.secondFactor != null && this.secondFactor.equals(other.secondFactor)));
    }

    @Override
    public int hashCode() {
        // Uses the same XOR-then-multiply mix over the fields in declaration order. A null scope
        // or secondFactor XORs 0, but the multiply still runs, so each field's position still
        // shapes the hash.
        int result = 16777619;
        result ^= username.hashCode();
        result *= 0x811C9DC5;
        result ^= password.hashCode();
        result *= 0x811C9DC5;
        result ^= deviceName.hashCode();
        result *= 0x811C9DC5;
        result ^= (scope == null ? 0 : scope.hashCode());
        result *= 0x811C9DC5;
        result ^= (secondFactor == null ? 0 : secondFactor.hashCode());
        result *= 0x811C9DC5;
        return result;
    }

    @Override
    public String toString() {
        return "AuthenticationLoginRequest{"
                + "username=" + username
                + ", password=" + password
                + ", deviceName=" + deviceName
                + ", scope=" + scope
                + ", secondFactor=" + secondFactor
                + "}";
    }

    private static final class AuthenticationLoginRequestAdapter implements Adapter<AuthenticationLoginRequest, Builder> {
        @Override
        public AuthenticationLoginRequest read(Protocol protocol) throws IOException {
            // Starts from a fresh Builder; the two-argument overload lets a caller pass its own
            // Builder.
            return read(protocol, new Builder());
        }

        @Override
        public AuthenticationLoginRequest read(Protocol protocol, Builder builder) throws IOException {
            // Fields are read until the STOP marker, in any order; a repeated id overwrites the
            // earlier value.
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    // Ids 1 to 5 map to the five fields in declaration order. A known id with a
                    // non-string type is skipped, and for a required field that leads build() to
                    // throw.
                    case 1:
                        if (field.typeId == TType.STRING) {
                            builder.username(protocol.readString());
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 2:
                        if (field.typeId == TType.STRING) {
                            builder.password(protocol.readString());
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 3:
                        if (field.typeId == TType.STRING) {
                            builder.deviceName(protocol.readString());
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 4:
                        if (field.typeId == TType.STRING) {
                            builder.scope(protocol.readString());
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 5:
                        if (field.typeId == TType.STRING) {
                            builder.secondFactor(protocol.readString());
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
            // Reports the first missing field in the order username, password, deviceName. For
            // example, a stream holding only field 2 fails with username missing.
            return builder.build();
        }

        @Override
        public void write(Protocol protocol, AuthenticationLoginRequest struct) throws IOException {
            protocol.writeStructBegin("AuthenticationLoginRequest");
            // Written without null checks, because built instances always have the three required
            // fields set.
            protocol.writeFieldBegin("username", 1, TType.STRING);
            protocol.writeString(struct.username);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("password", 2, TType.STRING);
            protocol.writeString(struct.password);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("deviceName", 3, TType.STRING);
            protocol.writeString(struct.deviceName);
            protocol.writeFieldEnd();
            // An optional field is written only when present, and the reader leaves an absent one
            // null.
            if (struct.scope != null) {
                protocol.writeFieldBegin("scope", 4, TType.STRING);
                protocol.writeString(struct.scope);
                protocol.writeFieldEnd();
            }
            if (struct.secondFactor != null) {
                protocol.writeFieldBegin("secondFactor", 5, TType.STRING);
                protocol.writeString(struct.secondFactor);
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
    public static final class Builder implements StructBuilder<AuthenticationLoginRequest> {
        private String username;

        private String password;

        private String deviceName;

        private String scope;

        private String secondFactor;

        public Builder() {
        }

        /**
         * Seeds the Builder from an existing request, for example to add a secondFactor and build
         * a new request.
         */
        public Builder(AuthenticationLoginRequest struct) {
            this.username = struct.username;
            this.password = struct.password;
            this.deviceName = struct.deviceName;
            this.scope = struct.scope;
            this.secondFactor = struct.secondFactor;
        }

        public Builder username(String username) {
            // Null is rejected at once with NullPointerException, while build() separately catches
            // a field that was never set at all.
            if (username == null) {
                throw new NullPointerException("Required field 'username' cannot be null");
            }
            this.username = username;
            return this;
        }

        public Builder password(String password) {
            if (password == null) {
                throw new NullPointerException("Required field 'password' cannot be null");
            }
            this.password = password;
            return this;
        }

        public Builder deviceName(String deviceName) {
            if (deviceName == null) {
                throw new NullPointerException("Required field 'deviceName' cannot be null");
            }
            this.deviceName = deviceName;
            return this;
        }

        /**
         * Optional setters accept null, which clears a value copied in from an existing request.
         */
        public Builder scope(String scope) {
            this.scope = scope;
            return this;
        }

        public Builder secondFactor(String secondFactor) {
            this.secondFactor = secondFactor;
            return this;
        }

        @Override
        public AuthenticationLoginRequest build() {
            // Checked in field-id order, so the error names the first required field that is
            // missing.
            if (username == null) {
                throw new IllegalStateException("Required field 'username' is missing");
            }
            if (password == null) {
                throw new IllegalStateException("Required field 'password' is missing");
            }
            if (deviceName == null) {
                throw new IllegalStateException("Required field 'deviceName' is missing");
            }
            return new AuthenticationLoginRequest(this);
        }

        @Override
        public void reset() {
            // Clears every field, so build() fails until the three required fields are set again.
            this.username = null;
            this.password = null;
            this.deviceName = null;
            this.scope = null;
            this.secondFactor = null;
        }
    }
}
