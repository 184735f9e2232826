/*
 * Immutable course entry holding a required integer id and a required name, convertible to a
 * Thrift protocol stream and an Android Parcel. Values enter through Builder, whose setters reject
 * null and whose build rejects missing fields, or through the Parcel constructor, which reads them
 * back in write order. The nested adapter maps wire field 1 as I32 and field 2 as string, skipping
 * anything else, and always writes both fields because neither is optional.
 */
package org.valrivik.plugin.moodle.thrift;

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
import java.util.Objects;

public final class MoodleCourse2 implements Struct, Parcelable {
    /**
     * Single shared adapter used for all reads and writes of this type.
     */
    public static final Adapter<MoodleCourse2, Builder> ADAPTER = new MoodleCourse2Adapter();

    /**
     * Boxed but required: build throws if it was never set, and write unboxes it into an I32.
     */
    public final Integer courseId;

    /**
     * Required string, field 2; never null after build.
     */
    public final String name;

    /**
     * Copies both references from the builder; later builder changes do not reach this instance.
     */
    private MoodleCourse2(Builder builder) {
        this.courseId = builder.courseId;
        this.name = builder.name;
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    @Override
    public String toString() {
        return "MoodleCourse2{"
                + "courseId=" + courseId
                + ", name=" + name
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof MoodleCourse2)) return false;
        MoodleCourse2 that = (MoodleCourse2) o;
        // For courseId the reference check holds only when both sides share one Integer object;
        // two separately boxed ids of 1000, for instance, fail it and are then compared by value
        // through equals.
        return (this.courseId == that.courseId || this.courseId.equals(that.courseId))
            && (this.name == that.name || this.name.equals(that.name));
    }

    @Override
    public int hashCode() {
        // Xors each field's hash into h and multiplies after each, with int overflow wrapping;
        // since Integer.hashCode is the int value itself, courseId 5 xors in exactly 5.
        int h = 0x01000193;
        h ^= courseId.hashCode();
        h *= 0x811c9dc5;
        h ^= name.hashCode();
        h *= 0x811c9dc5;
        return h;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // courseId is written before name, and the Parcel constructor reads them in the same
        // order.
        out.writeValue(courseId);
        out.writeValue(name);
    }

    /**
     * Loader passed to readValue when unparcelling this class's fields.
     */
    private static final ClassLoader CLASS_LOADER = MoodleCourse2.class.getClassLoader();
    public static final Parcelable.Creator<MoodleCourse2> CREATOR = new Parcelable.Creator<MoodleCourse2>() {
        @Override
        public MoodleCourse2 createFromParcel(Parcel in) {
            return new MoodleCourse2(in);
        }

        @Override
        public MoodleCourse2[] newArray(int size) {
            return new MoodleCourse2[size];
        }
    };

    /**
     * Reads back the two values without the builder's null checks.
     */
    private MoodleCourse2(Parcel in) {
        this.courseId = (Integer)in.readValue(CLASS_LOADER);
        this.name = (String)in.readValue(CLASS_LOADER);
    }

    private static final class MoodleCourse2Adapter implements Adapter<MoodleCourse2, Builder> {
        @Override
        public MoodleCourse2 read(Protocol protocol) throws IOException {
            // A new Builder per call keeps reads independent.
            return read(protocol, new Builder());
        }

        @Override
        public MoodleCourse2 read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            // Field loop ending at STOP; a repeated id replaces the earlier value in the builder.
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }

                switch (field.fieldId) {
                    case 1:
                        if (field.typeId == TType.I32) {
                            // readI32 returns a primitive int, boxed here to fit the builder's
                            // Integer setter.
                            Integer courseId = protocol.readI32();
                            builder.courseId(courseId);
                        } else {
                            // A non-I32 field 1 is skipped, leaving courseId unset so build
                            // throws.
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 2:
                        if (field.typeId == TType.STRING) {
                            String name = protocol.readString();
                            builder.name(name);
                        } else {
                            // Likewise a non-string field 2 is skipped and later reported missing
                            // by build.
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    default:
                        // Unknown ids are skipped by wire type so the stream stays aligned for the
                        // next header.
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            // Enforces both required fields once the struct end has been read.
            return builder.build();
        }

        @Override
        public void write(Protocol protocol, MoodleCourse2 struct) throws IOException {
            protocol.writeStructBegin("MoodleCourse2");
            protocol.writeFieldBegin("courseId", 1, TType.I32);
            // Unboxes courseId to the int the protocol expects.
            protocol.writeI32(struct.courseId);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("name", 2, TType.STRING);
            protocol.writeString(struct.name);
            protocol.writeFieldEnd();
            // Both fields are unconditional, so STOP follows field 2 directly.
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }
    }

    /**
     * Mutable, chainable builder; reset returns both fields to null for reuse.
     */
    public static final class Builder implements StructBuilder<MoodleCourse2> {
        private Integer courseId;

        private String name;

        public Builder() {
        }

        /**
         * Copy constructor taking the values of an existing instance.
         */
        public Builder(MoodleCourse2 struct) {
            this.courseId = struct.courseId;
            this.name = struct.name;
        }

        public Builder courseId(Integer courseId) {
            // Rejecting null here reports the error at the setter rather than at build.
            Objects.requireNonNull(courseId, "Required field 'courseId' cannot be null");
            this.courseId = courseId;
            return this;
        }

        public Builder name(String name) {
            Objects.requireNonNull(name, "Required field 'name' cannot be null");
            this.name = name;
            return this;
        }

        @Override
        public MoodleCourse2 build() {
            // courseId is checked first, so when both fields are missing the message names
            // courseId.
            if (courseId == null) {
                throw new IllegalStateException("Required field 'courseId' is missing");
            }
            if (name == null) {
                throw new IllegalStateException("Required field 'name' is missing");
            }
            return new MoodleCourse2(this);
        }

        @Override
        public void reset() {
            this.courseId = null;
            this.name = null;
        }
    }
}
