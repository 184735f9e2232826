/*
 * Immutable value that pairs a required status code with an optional assignment-details struct,
 * and converts to and from both a Thrift protocol stream and an Android Parcel. New instances come
 * from Builder.build, which the adapter's read loop also calls, or from the Parcel constructor.
 * The adapter reads fields by id, skips unknown ids or wrong wire types, and fails on a status int
 * with no enum constant. Writing emits field 1 unconditionally and field 2 only when details is
 * non-null, so reading the written output rebuilds an equal value.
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
import java.util.Objects;

public final class MoodleAssignmentDetailsResponse2 implements Struct, Parcelable {
    /**
     * Shared adapter with no state of its own; the instance write method and external readers both
     * go through it, so there is one wire layout.
     */
    public static final Adapter<MoodleAssignmentDetailsResponse2, Builder> ADAPTER = new MoodleAssignmentDetailsResponse2Adapter();

    /**
     * Required: build throws when it was never set, and equals, hashCode and the adapter's write
     * dereference it directly.
     */
    public final MoodleStatusCode2 statusCode;

    /**
     * Optional and may be null; in that case write omits field 2 and hashCode mixes in 0 for it.
     */
    public final MoodleAssignmentDetails2 details;

    /**
     * Takes the builder's current references; the fields are final, so later setter calls on the
     * same builder do not change this instance.
     */
    private MoodleAssignmentDetailsResponse2(Builder builder) {
        this.statusCode = builder.statusCode;
        this.details = builder.details;
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    @Override
    public String toString() {
        return "MoodleAssignmentDetailsResponse2{"
                + "statusCode=" + statusCode
                + ", details=" + details
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof MoodleAssignmentDetailsResponse2)) return false;
        MoodleAssignmentDetailsResponse2 that = (MoodleAssignmentDetailsResponse2) o;
        // Each field matches by reference first, which covers identical enum constants and two
        // null details, and then by equals; a null details on this side matches only a null on the
        // other.
        return (this.statusCode == that.statusCode || this.statusCode.equals(that.statusCode))
            && (this.details == that.details || (this.details != null && this.details.equals(that.details)));
    }

    @Override
    public int hashCode() {
        // Mixes fields in declaration order: xor a field's hash into h, then multiply by the
        // second constant with int overflow wrapping; a null details xors 0, so the result then
        // depends only on statusCode.
        int h = 0x01000193;
        h ^= statusCode.hashCode();
        h *= 0x811c9dc5;
        h ^= details == null ? 0 : details.hashCode();
        h *= 0x811c9dc5;
        return h;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Order matters: the Parcel constructor reads statusCode first and then details, mirroring
        // these two writes.
        out.writeValue(statusCode);
        out.writeValue(details);
    }

    /**
     * Passed to readValue so the nested enum and struct types resolve through this class's loader
     * during unparcelling.
     */
    private static final ClassLoader CLASS_LOADER = MoodleAssignmentDetailsResponse2.class.getClassLoader();
    public static final Parcelable.Creator<MoodleAssignmentDetailsResponse2> CREATOR = new Parcelable.Creator<MoodleAssignmentDetailsResponse2>() {
        @Override
        public MoodleAssignmentDetailsResponse2 createFromParcel(Parcel in) {
            return new MoodleAssignmentDetailsResponse2(in);
        }

        @Override
        public MoodleAssignmentDetailsResponse2[] newArray(int size) {
            return new MoodleAssignmentDetailsResponse2[size];
        }
    };

    /**
     * Bypasses Builder, so the required-field check in build does not run on this path.
     */
    private MoodleAssignmentDetailsResponse2(Parcel in) {
        this.statusCode = (MoodleStatusCode2)in.readValue(CLASS_LOADER);
        this.details = (MoodleAssignmentDetails2)in.readValue(CLASS_LOADER);
    }

    private static final class MoodleAssignmentDetailsResponse2Adapter implements Adapter<MoodleAssignmentDetailsResponse2, Builder> {
        @Override
        public MoodleAssignmentDetailsResponse2 read(Protocol protocol) throws IOException {
            // Uses a fresh Builder per call; the two-argument overload instead fills whatever
            // builder the caller passes, keeping any values already in it.
            return read(protocol, new Builder());
        }

        @Override
        public MoodleAssignmentDetailsResponse2 read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            // Consumes fields until the STOP marker; a repeated field id simply overwrites the
            // earlier value in the builder.
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }

                switch (field.fieldId) {
                    case 1:
                        // Field 1 is accepted only as I32; any other wire type is skipped and
                        // leaves statusCode unset, so build then throws unless the builder already
                        // held one.
                        if (field.typeId == TType.I32) {
                            int value = protocol.readI32();
                            // An int with no matching constant, for example a code added on the
                            // sender side only, becomes a protocol error rather than a silently
                            // dropped field.
                            MoodleStatusCode2 statusCode = MoodleStatusCode2.findByValue(value);
                            if (statusCode == null) {
                                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type MoodleStatusCode2: " + value);
                            }
                            builder.statusCode(statusCode);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 2:
                        if (field.typeId == TType.STRUCT) {
                            // The nested adapter consumes the whole inner struct up to its own
                            // STOP, leaving the stream at this struct's next field header.
                            builder.details(MoodleAssignmentDetails2.ADAPTER.read(protocol));
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    default:
                        // Unknown ids are skipped by wire type, so payloads that carry extra
                        // fields still decode.
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            // Required-field validation happens here, only after every field has been consumed.
            return builder.build();
        }

        @Override
        public void write(Protocol protocol, MoodleAssignmentDetailsResponse2 struct) throws IOException {
            protocol.writeStructBegin("MoodleAssignmentDetailsResponse2");
            protocol.writeFieldBegin("statusCode", 1, TType.I32);
            protocol.writeI32(struct.statusCode.value);
            protocol.writeFieldEnd();
            // Skipping the null field keeps the output free of an empty placeholder; a reader then
            // leaves details null.
            if (struct.details != null) {
                protocol.writeFieldBegin("details", 2, TType.STRUCT);
                MoodleAssignmentDetails2.ADAPTER.write(protocol, struct.details);
                protocol.writeFieldEnd();
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }
    }

    /**
     * Mutable accumulator with chained setters; build validates, and reset clears both fields so
     * one builder can be reused across reads.
     */
    public static final class Builder implements StructBuilder<MoodleAssignmentDetailsResponse2> {
        private MoodleStatusCode2 statusCode;

        private MoodleAssignmentDetails2 details;

        public Builder() {
        }

        /**
         * Starts from an existing instance's values, for making a modified copy.
         */
        public Builder(MoodleAssignmentDetailsResponse2 struct) {
            this.statusCode = struct.statusCode;
            this.details = struct.details;
        }

        public Builder statusCode(MoodleStatusCode2 statusCode) {
            // Fails at the setter call site on null instead of deferring the error to build.
            Objects.requireNonNull(statusCode, "Required field 'statusCode' cannot be null");
            this.statusCode = statusCode;
            return this;
        }

        public Builder details(MoodleAssignmentDetails2 details) {
            // Null is accepted and clears any previously set details.
            this.details = details;
            return this;
        }

        @Override
        public MoodleAssignmentDetailsResponse2 build() {
            if (statusCode == null) {
                throw new IllegalStateException("Required field 'statusCode' is missing");
            }
            return new MoodleAssignmentDetailsResponse2(this);
        }

        @Override
        public void reset() {
            this.statusCode = null;
            this.details = null;
        }
    }
}
