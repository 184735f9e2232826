/*
 * Carries a required AuthStatusCode and an optional list of attribute strings, moved through
 * Thrift by the nested adapter and through an Android Parcel by CREATOR and writeToParcel. The
 * Builder requires the status both when it is set and at build(), while the list may stay null;
 * the struct keeps that null instead of substituting an empty list. The adapter always writes
 * field 1 and writes field 2 only when the list is present. Reading reverses this, mapping the
 * status integer through AuthStatusCode.findByValue and skipping unknown fields. The Parcel writes
 * the status and then the list, and the Parcel constructor reads them back in that order.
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
import com.microsoft.thrifty.protocol.ListMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Represents the result of an authenticated attribute request.
 */
public final class UserAttributesResponse implements Struct, Parcelable {
    private static final ClassLoader CLASS_LOADER = UserAttributesResponse.class.getClassLoader();

    public static final Creator<UserAttributesResponse> CREATOR = new Creator<UserAttributesResponse>() {
        @Override
        public UserAttributesResponse createFromParcel(Parcel source) {
            return new UserAttributesResponse(source);
        }

        @Override
        public UserAttributesResponse[] newArray(int size) {
            return new UserAttributesResponse[size];
        }
    };

    public static final Adapter<UserAttributesResponse, Builder> ADAPTER = new UserAttributesResponseAdapter();

    /**
     * Represents the outcome of an authenticated attributes request.
     */
    public final AuthStatusCode statusCode;

    /**
     * The requested attributes, if successfully retrieved.
     */
    public final List<String> userAttributes;

    private UserAttributesResponse(Parcel in) {
        // Reads must follow the write order in writeToParcel: status first, then list.
        this.statusCode = (AuthStatusCode) in.readValue(CLASS_LOADER);
        this.userAttributes = (List<String>) in.readValue(CLASS_LOADER);
    }

    private UserAttributesResponse(Builder builder) {
        this.statusCode = builder.statusCode;
        // Null stays null, so an absent list remains distinguishable from an empty one; a present
        // list is wrapped as an unmodifiable view of the builder's list.
        this.userAttributes = builder.userAttributes == null ? null : Collections.unmodifiableList(builder.userAttributes);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.statusCode);
        dest.writeValue(this.userAttributes);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (!(other instanceof UserAttributesResponse)) return false;

        UserAttributesResponse that = (UserAttributesResponse) other;
        // Lists match when both are null or equal element by element; a null list never equals an
        // empty one.
        return (this.statusCode == that.statusCode || this.statusCode.equals(that.statusCode))
                && (this.userAttributes == that.userAttributes || (this.userAttributes != null && this.userAttributes.equals(that.userAttributes)));
    }

    @Override
    public int hashCode() {
        // Each field is XORed in and then multiplied in turn, so field order matters; a null list
        // contributes 0 before its multiply.
        int result = 16777619;
        result ^= this.statusCode.hashCode();
        result *= 0x811c9dc5;
        result ^= (this.userAttributes == null) ? 0 : this.userAttributes.hashCode();
        result *= 0x811c9dc5;
        return result;
    }

    @Override
    public String toString() {
        return "UserAttributesResponse{"
                + "statusCode=" + this.statusCode
                + ", userAttributes=" + this.userAttributes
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

    private static final class UserAttributesResponseAdapter implements Adapter<UserAttributesResponse, Builder> {
        @Override
        public void write(Protocol protocol, UserAttributesResponse struct) throws IOException {
            protocol.writeStructBegin("UserAttributesResponse");
            protocol.writeFieldBegin("statusCode", 1, TType.I32);
            // Field 1 is written every time because the status is required.
            protocol.writeI32(struct.statusCode.value);
            protocol.writeFieldEnd();
            // An absent list is left off the wire entirely, so a reader sees no field 2 and leaves
            // userAttributes null.
            if (struct.userAttributes != null) {
                protocol.writeFieldBegin("userAttributes", 2, TType.LIST);
                // For example, a list of two names writes a header with STRING and count 2,
                // followed by two strings.
                protocol.writeListBegin(TType.STRING, struct.userAttributes.size());
                for (String item0 : struct.userAttributes) {
                    protocol.writeString(item0);
                }
                protocol.writeListEnd();
                protocol.writeFieldEnd();
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public UserAttributesResponse read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 1:
                        if (field.typeId == TType.I32) {
                            int value = protocol.readI32();
                            // An int with no matching AuthStatusCode constant becomes a
                            // PROTOCOL_ERROR instead of a null status.
                            AuthStatusCode tmp = AuthStatusCode.findByValue(value);
                            if (tmp == null) {
                                throw new ThriftException(
                                        ThriftException.Kind.PROTOCOL_ERROR,
                                        "Unexpected value for enum-type AuthStatusCode: " + value
                                );
                            }
                            builder.statusCode(tmp);
                        } else {
                            // A field 1 of the wrong type is skipped, which leaves the status
                            // unset so build() throws.
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 2:
                        if (field.typeId == TType.LIST) {
                            String _list0;
                            ListMetadata metadata0 = protocol.readListBegin();
                            // Presized from the declared count; the loop reads exactly that many
                            // strings, so a count of 0 yields an empty, non-null list.
                            final List<String> _result0 = new ArrayList<>(metadata0.size);
                            for (int _i0 = 0; _i0 < metadata0.size; _i0++) {
                                _list0 = protocol.readString();
                                _result0.add(_list0);
                            }
                            protocol.readListEnd();
                            builder.userAttributes(_result0);
                        } else {
                            // A field 2 of another wire type is skipped, and the list stays as it
                            // was already set in the builder.
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    default:
                        // Unknown field ids are consumed and ignored so that structs with extra
                        // fields still parse.
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            // Fails only when no valid status was read; a missing list is allowed.
            return builder.build();
        }

        @Override
        public UserAttributesResponse read(Protocol protocol) throws IOException {
            // Each call starts from an empty Builder, so nothing carries over from earlier reads.
            return read(protocol, new Builder());
        }
    }

    /**
     * Builder for the UserAttributesResponse struct.
     */
    public static final class Builder implements StructBuilder<UserAttributesResponse> {
        private AuthStatusCode statusCode;

        private List<String> userAttributes;

        public Builder() {
        }

        public Builder(UserAttributesResponse struct) {
            this.statusCode = struct.statusCode;
            // Copies both references; the list is shared, not copied.
            this.userAttributes = struct.userAttributes;
        }

        /**
         * Represents the outcome of an authenticated attributes request.
         */
        public Builder statusCode(AuthStatusCode statusCode) {
            this.statusCode = Objects.requireNonNull(statusCode, "Required field 'statusCode' cannot be null");
            return this;
        }

        /**
         * The requested attributes, if successfully retrieved.
         */
        public Builder userAttributes(List<String> userAttributes) {
            // Unlike statusCode, null is accepted here and clears the list.
            this.userAttributes = userAttributes;
            return this;
        }

        @Override
        public UserAttributesResponse build() {
            // Only the status is checked; userAttributes may be null.
            if (this.statusCode == null) {
                throw new IllegalStateException("Required field 'statusCode' is missing");
            }
            return new UserAttributesResponse(this);
        }

        @Override
        public void reset() {
            // Clears both fields so the builder can be reused from scratch.
            this.statusCode = null;
            this.userAttributes = null;
        }
    }
}
