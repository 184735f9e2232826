/*
 * Carries a request for a course's sections, identified by a string courseId and an optional
 * integer oldCourseId. Neither field is required: the builder accepts nulls and build() never
 * throws. The nested adapter writes and reads the two fields as Thrift fields by ID, oldCourseId
 * as 1 and courseId as 2. The Parcel constructor and writeToParcel move the same two values in a
 * fixed order.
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

/**
 * MoodleCourseSectionsRequest2 is a request for the sections of a course.
 */
public final class MoodleCourseSectionsRequest2 implements Struct, Parcelable {
    /**
     * Class loader handed to Parcel.readValue when an instance is rebuilt.
     */
    private static final ClassLoader CLASS_LOADER = MoodleCourseSectionsRequest2.class.getClassLoader();

    /**
     * Android rebuilds instances through the private Parcel constructor via createFromParcel.
     */
    public static final Parcelable.Creator<MoodleCourseSectionsRequest2> CREATOR = new Parcelable.Creator<MoodleCourseSectionsRequest2>() {
        @Override
        public MoodleCourseSectionsRequest2 createFromParcel(Parcel source) {
            return new MoodleCourseSectionsRequest2(source);
        }

        @Override
        public MoodleCourseSectionsRequest2[] newArray(int size) {
            return new MoodleCourseSectionsRequest2[size];
        }
    };

    public static final Adapter<MoodleCourseSectionsRequest2, Builder> ADAPTER = new MoodleCourseSectionsRequest2Adapter();

    /**
     * The course ID.
     */
    public final String courseId;

    /**
     * The old course ID (can be omitted).
     */
    public final Integer oldCourseId;

    /**
     * Copies both values as they are; either may be null.
     */
    private MoodleCourseSectionsRequest2(Builder builder) {
        this.courseId = builder.courseId;
        this.oldCourseId = builder.oldCourseId;
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in the Parcel constructor, courseId first.
        dest.writeValue(this.courseId);
        dest.writeValue(this.oldCourseId);
    }

    private MoodleCourseSectionsRequest2(Parcel in) {
        this.courseId = (String) in.readValue(CLASS_LOADER);
        this.oldCourseId = (Integer) in.readValue(CLASS_LOADER);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof MoodleCourseSectionsRequest2)) return false;
        MoodleCourseSectionsRequest2 other = (MoodleCourseSectionsRequest2) o;
        // Both fields may be null, and two nulls count as equal.
        return (this.courseId == other.courseId  || (this.courseId != null && this.courseId.equals(other.courseId)))
            && (this.oldCourseId == other.oldCourseId  || (this.oldCourseId != null && this.oldCourseId.equals(other.oldCourseId)));
    }

    @Override
    public int hashCode() {
        // Same scheme as the other structs: XOR in each field's hash, 0 for null, then multiply,
        // with int overflow wrapping.
        int hashCode = 0x01000193;
        hashCode = (hashCode ^ (this.courseId == null ? 0 : this.courseId.hashCode())) * 0x811c9dc5;
        hashCode = (hashCode ^ (this.oldCourseId == null ? 0 : this.oldCourseId.hashCode())) * 0x811c9dc5;
        return hashCode;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("MoodleCourseSectionsRequest2{");
        builder.append("courseId=").append(courseId);
        builder.append(", ");
        builder.append("oldCourseId=").append(oldCourseId);
        builder.append("}");
        return builder.toString();
    }

    private static final class MoodleCourseSectionsRequest2Adapter implements Adapter<MoodleCourseSectionsRequest2, Builder> {
        @Override
        public void write(Protocol protocol, MoodleCourseSectionsRequest2 struct) throws IOException {
            protocol.writeStructBegin("MoodleCourseSectionsRequest2");
            // Only non-null fields are written, so an instance with both fields null encodes as
            // just the stop marker. courseId (ID 2) is written before oldCourseId (ID 1); read
            // dispatches on ID, so this order does not matter.
            if (struct.courseId != null) {
                protocol.writeFieldBegin("courseId", 2, TType.STRING);
                protocol.writeString(struct.courseId);
                protocol.writeFieldEnd();
            }
            if (struct.oldCourseId != null) {
                protocol.writeFieldBegin("oldCourseId", 1, TType.I32);
                protocol.writeI32(struct.oldCourseId);
                protocol.writeFieldEnd();
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public MoodleCourseSectionsRequest2 read(Protocol protocol) throws IOException {
            return read(protocol, new Builder());
        }

        @Override
        public MoodleCourseSectionsRequest2 read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 2:
                        // On a type mismatch the value is skipped and the field stays null.
                        // Nothing is required, so the read still succeeds: a courseId sent as I32
                        // yields a request whose courseId is null.
                        if (field.typeId == TType.STRING) {
                            builder.courseId(protocol.readString());
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 1:
                        if (field.typeId == TType.I32) {
                            builder.oldCourseId(protocol.readI32());
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    default:
                        // Unknown field IDs are skipped by their declared type.
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            return builder.build();
        }
    }

    /**
     * Plain value holder with no validation; setters return the builder for chaining.
     */
    public static final class Builder implements StructBuilder<MoodleCourseSectionsRequest2> {
        private String courseId;

        private Integer oldCourseId;

        public Builder() {
        }

        /**
         * A constructor to allow for initializing a new Builder with the
         * values from an existing instance.
         */
        public Builder(MoodleCourseSectionsRequest2 struct) {
            this.courseId = struct.courseId;
            this.oldCourseId = struct.oldCourseId;
        }

        public Builder courseId(String courseId) {
            this.courseId = courseId;
            return this;
        }

        public Builder oldCourseId(Integer oldCourseId) {
            this.oldCourseId = oldCourseId;
            return this;
        }

        @Override
        public MoodleCourseSectionsRequest2 build() {
            // No required fields, so this never throws, even when both values are null.
            return new MoodleCourseSectionsRequest2(this);
        }

        @Override
        public void reset() {
            // Clears both values so the builder can be reused.
            this.courseId = null;
            this.oldCourseId = null;
        }
    }
}
