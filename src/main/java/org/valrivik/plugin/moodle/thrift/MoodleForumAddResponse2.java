/*
 * Carries the outcome of adding a forum post: a required status code and an optional id of the
 * created item. Builder insists on the status code. The value travels either as a Thrift struct
 * through ADAPTER or across Android processes through Parcel, whose write and read orders must
 * match. On the wire the status is an i32 taken from the code's value and mapped back with
 * MoodleStatusCode2.findByValue, and creationId is sent only when present, while equals and
 * hashCode accept a null creationId.
 */
package org.valrivik.plugin.moodle.thrift;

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

/**
 * Response given when a discussion/response is added to a forum in Moodle.
 * <p/>
 * Fields: •statusCode: status code of the request when adding the message to Moodle
 * Server. •creationId: id of the newly created discussion/response comment.
 */
@SuppressWarnings("all")
public final class MoodleForumAddResponse2 implements Struct, Parcelable {
    public static final Adapter<MoodleForumAddResponse2, Builder> ADAPTER = new MoodleForumAddResponse2Adapter();

    public final MoodleStatusCode2 statusCode;

    /**
     * May be null, because Builder.creationId accepts null and build does not require it.
     */
    public final String creationId;

    private MoodleForumAddResponse2(Builder builder) {
        this.statusCode = builder.statusCode;
        this.creationId = builder.creationId;
    }

    private static final ClassLoader CLASS_LOADER = MoodleForumAddResponse2.class.getClassLoader();

    @Override
    public void writeToParcel(Parcel _dest, int flags) {
        // Writes statusCode, then creationId, and the Parcel constructor reads them back in that
        // order.
        _dest.writeValue(this.statusCode);
        _dest.writeValue(this.creationId);
    }

    public static final Parcelable.Creator<MoodleForumAddResponse2> CREATOR = new Parcelable.Creator<MoodleForumAddResponse2>() {
        public MoodleForumAddResponse2 createFromParcel(Parcel in) {
            return new MoodleForumAddResponse2(in);
        }

        public MoodleForumAddResponse2[] newArray(int size) {
            return new MoodleForumAddResponse2[size];
        }
    };

    /**
     * Internal constructor for Parcelable support
     */
    private MoodleForumAddResponse2(Parcel _in) {
        this.statusCode = (org.valrivik.plugin.moodle.thrift.MoodleStatusCode2) _in.readValue(CLASS_LOADER);
        this.creationId = (String) _in.readValue(CLASS_LOADER);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (!(other instanceof MoodleForumAddResponse2)) return false;
        MoodleForumAddResponse2 o = (MoodleForumAddResponse2) other;
        // creationId is compared null-safely: two nulls match by reference, and a null here
        // against a non-null value on the other side yields false instead of throwing.
        return (this.statusCode == o.statusCode || this.statusCode.equals(o.statusCode))
                && (this.creationId == o.creationId || (this.creationId != null && this.creationId.equals(o.creationId)));
    }

    @Override
    public int hashCode() {
        // Same fixed-seed xor-then-multiply mixing as the request struct; a null creationId
        // contributes 0 before its multiply.
        int hashCode = 16777619;
        hashCode ^= this.statusCode.hashCode();
        hashCode *= -2128831035;
        hashCode ^= (this.creationId == null ? 0 : this.creationId.hashCode());
        hashCode *= -2128831035;
        return hashCode;
    }

    @Override
    public String toString() {
        return "MoodleForumAddResponse2{"
                + "statusCode=" + statusCode
                + ", creationId=" + creationId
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

    private static final class MoodleForumAddResponse2Adapter implements Adapter<MoodleForumAddResponse2, Builder> {
        @Override
        public void write(Protocol protocol, MoodleForumAddResponse2 struct) throws IOException {
            protocol.writeStructBegin("MoodleForumAddResponse2");
            protocol.writeFieldBegin("statusCode", 1, TType.I32);
            // The status is sent as its int value, and the reader maps it back and rejects ints
            // that have no matching constant.
            protocol.writeI32(struct.statusCode.value);
            protocol.writeFieldEnd();
            // Optional field: when creationId is null, field 2 is left out entirely and a reader
            // leaves it null.
            if (struct.creationId != null) {
                protocol.writeFieldBegin("creationId", 2, TType.STRING);
                protocol.writeString(struct.creationId);
                protocol.writeFieldEnd();
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public MoodleForumAddResponse2 read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }

                switch (field.fieldId) {
                    case 1:
                        // With the right wire type, the int is decoded and then looked up among
                        // the status codes.
                        if (field.typeId == TType.I32) {
                            int temp = protocol.readI32();
                            MoodleStatusCode2 value = MoodleStatusCode2.findByValue(temp);
                            // An int with no matching constant aborts the whole read with a
                            // protocol error, so no response is built without a status.
                            if (value == null) {
                                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type MoodleStatusCode2: " + temp);
                            }
                            builder.statusCode(value);
                        } else {
                            // A wrong wire type for field 1 is skipped, and build then fails
                            // because statusCode is missing.
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 2:
                        if (field.typeId == TType.STRING) {
                            String creationId = protocol.readString();
                            // The value goes through a setter that accepts anything, including
                            // what an empty field decodes to.
                            builder.creationId(creationId);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    default:
                        // Unknown field ids are skipped so that extra fields do not break reading.
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            // Fails only if statusCode never arrived; a missing creationId is allowed.
            return builder.build();
        }

        @Override
        public MoodleForumAddResponse2 read(Protocol protocol) throws IOException {
            return read(protocol, new Builder());
        }
    }

    /**
     * Builder in which only statusCode is mandatory; reset clears both fields.
     */
    public static final class Builder implements StructBuilder<MoodleForumAddResponse2> {
        private MoodleStatusCode2 statusCode;

        private String creationId;

        public Builder() {
        }

        public Builder(MoodleForumAddResponse2 struct) {
            this.statusCode = struct.statusCode;
            this.creationId = struct.creationId;
        }

        public Builder statusCode(MoodleStatusCode2 statusCode) {
            if (statusCode == null) {
                throw new NullPointerException("Required field 'statusCode' cannot be null");
            }
            this.statusCode = statusCode;
            return this;
        }

        /**
         * Unlike statusCode there is no null check, because the field is optional, and passing
         * null clears it.
         */
        public Builder creationId(String creationId) {
            this.creationId = creationId;
            return this;
        }

        @Override
        public MoodleForumAddResponse2 build() {
            // Only statusCode is validated, so a response may be built with just a status.
            if (statusCode == null) {
                throw new IllegalStateException("Required field 'statusCode' is missing");
            }
            return new MoodleForumAddResponse2(this);
        }

        @Override
        public void reset() {
            this.statusCode = null;
            this.creationId = null;
        }
    }
}
