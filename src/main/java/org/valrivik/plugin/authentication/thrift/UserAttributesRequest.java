/*
 * Carries one required list of attribute-name strings, serialized through Thrift as a string list
 * in field 2 and through an Android Parcel as a single value. The Builder collects the list and
 * build() refuses a missing one, and the struct wraps it in an unmodifiable view. The adapter's
 * read walks fields until STOP, builds the list one element at a time and skips everything else,
 * so a stream without a valid field 2 fails at build(). Parcel write and read each handle exactly
 * one value and must stay in step.
 */
package org.valrivik.plugin.authentication.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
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
 * Represents the body of a request for additional attributes about a user.
 */
public final class UserAttributesRequest implements Struct, Parcelable {
    /**
     * Used by readValue to resolve classes when the list is read back from the Parcel.
     */
    private static final ClassLoader CLASS_LOADER = UserAttributesRequest.class.getClassLoader();

    public static final Creator<UserAttributesRequest> CREATOR = new Creator<UserAttributesRequest>() {
        @Override
        public UserAttributesRequest createFromParcel(Parcel source) {
            return new UserAttributesRequest(source);
        }

        @Override
        public UserAttributesRequest[] newArray(int size) {
            return new UserAttributesRequest[size];
        }
    };

    public static final Adapter<UserAttributesRequest, Builder> ADAPTER = new UserAttributesRequestAdapter();

    /**
     * The list of attributes to be retrieved.
     */
    public final List<String> attributeNames;

    private UserAttributesRequest(Parcel in) {
        // The Parcel path keeps whatever list readValue creates, without the unmodifiable wrapper
        // that the Builder path adds.
        this.attributeNames = (List<String>) in.readValue(CLASS_LOADER);
    }

    private UserAttributesRequest(Builder builder) {
        // unmodifiableList is a view, not a copy: later changes to the list handed to the Builder
        // still show through this field.
        this.attributeNames = Collections.unmodifiableList(builder.attributeNames);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.attributeNames);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (!(other instanceof UserAttributesRequest)) return false;

        UserAttributesRequest that = (UserAttributesRequest) other;
        // Lists compare element by element and in order, so the same names in a different order
        // are not equal.
        return (this.attributeNames == that.attributeNames || this.attributeNames.equals(that.attributeNames));
    }

    @Override
    public int hashCode() {
        // XORs the list hash into a fixed seed, then multiplies with wraparound on overflow; equal
        // lists give equal hashes, which matches equals.
        int result = 16777619;
        result ^= this.attributeNames.hashCode();
        result *= 0x811c9dc5;
        return result;
    }

    @Override
    public String toString() {
        return "UserAttributesRequest{"
                + "attributeNames=" + this.attributeNames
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

    private static final class UserAttributesRequestAdapter implements Adapter<UserAttributesRequest, Builder> {
        @Override
        public void write(Protocol protocol, UserAttributesRequest struct) throws IOException {
            protocol.writeStructBegin("UserAttributesRequest");
            // Field id 2 with type LIST must match case 2 in read(); this struct uses no field 1.
            protocol.writeFieldBegin("attributeNames", 2, TType.LIST);
            // The header records element type and count before the elements; an empty list writes
            // a count of 0 and no elements.
            protocol.writeListBegin(TType.STRING, struct.attributeNames.size());
            for (String item0 : struct.attributeNames) {
                protocol.writeString(item0);
            }
            protocol.writeListEnd();
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public UserAttributesRequest read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 2:
                        if (field.typeId == TType.LIST) {
                            String _list0;
                            ListMetadata metadata0 = protocol.readListBegin();
                            // Presized from the declared count; with a count of 3 the loop reads
                            // exactly three strings, and a count of 0 gives an empty list that
                            // still passes build().
                            final List<String> _result0 = new ArrayList<>(metadata0.size);
                            for (int _i0 = 0; _i0 < metadata0.size; _i0++) {
                                _list0 = protocol.readString();
                                _result0.add(_list0);
                            }
                            protocol.readListEnd();
                            // Replaces any list set earlier, so a repeated field 2 keeps only the
                            // last one.
                            builder.attributeNames(_result0);
                        } else {
                            // A field 2 of another type is skipped, which leaves the list unset so
                            // build() throws.
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    default:
                        // Other field ids are skipped so that extra fields are tolerated.
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            return builder.build();
        }

        @Override
        public UserAttributesRequest read(Protocol protocol) throws IOException {
            // Each call starts from an empty Builder, so nothing carries over from earlier reads.
            return read(protocol, new Builder());
        }
    }

    /**
     * Builder for the UserAttributesRequest struct.
     */
    public static final class Builder implements StructBuilder<UserAttributesRequest> {
        private List<String> attributeNames;

        public Builder() {
        }

        public Builder(UserAttributesRequest struct) {
            // Shares the struct's unmodifiable list rather than copying it; replacing it through
            // attributeNames() is how a changed copy is made.
            this.attributeNames = struct.attributeNames;
        }

        /**
         * The list of attributes to be retrieved.
         */
        public Builder attributeNames(List<String> attributeNames) {
            // Null is rejected when the list is set; an empty list is accepted.
            this.attributeNames = Objects.requireNonNull(attributeNames, "Required field 'attributeNames' cannot be null");
            return this;
        }

        @Override
        public UserAttributesRequest build() {
            if (this.attributeNames == null) {
                throw new IllegalStateException("Required field 'attributeNames' is missing");
            }
            return new UserAttributesRequest(this);
        }

        @Override
        public void reset() {
            // After reset, build() fails until a list is set again.
            this.attributeNames = null;
        }
    }
}
