/*
 * Holds a status code and a list of courses as an immutable value, and converts it to and from
 * Thrift fields and Android Parcels. Instances come only from Builder, which the adapter's read
 * loop fills from decoded fields before calling build(). Both fields are required, so build()
 * rejects a builder missing either one. write() passes the struct to the shared ADAPTER, which
 * emits the status code as field 1 and the courses as field 2, nesting each course through
 * MoodleCourse2's adapter. The Parcel path writes and reads the two fields with writeValue and
 * readValue in the same fixed order.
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
import com.microsoft.thrifty.protocol.ListMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MoodleCoursesResponse2 implements Struct, Parcelable {
    /**
     * The adapter has no fields, so this one instance serves every encode and decode, with
     * per-call state held in the Protocol and Builder passed in.
     */
    public static final Adapter<MoodleCoursesResponse2, Builder> ADAPTER = new MoodleCoursesResponse2Adapter();

    /**
     * Passed to Parcel.readValue so the enum and the course elements are resolved through this
     * class's loader.
     */
    private static final ClassLoader CLASS_LOADER = MoodleCoursesResponse2.class.getClassLoader();

    public final MoodleStatusCode2 statusCode;

    public final List<MoodleCourse2> courses;

    private MoodleCoursesResponse2(Builder builder) {
        this.statusCode = builder.statusCode;
        // Wraps the builder's list in a read-only view, so no course can be added or removed
        // through this field.
        this.courses = Collections.unmodifiableList(builder.courses);
    }

    /**
     * Reads from the given {@link Parcel}
     *
     * @param source The {@link Parcel} read during unmarshalling
     */
    private MoodleCoursesResponse2(Parcel source) {
        // Must read in the order writeToParcel writes (status code, then courses), or the casts
        // receive the wrong value.
        this.statusCode = (MoodleStatusCode2) source.readValue(CLASS_LOADER);
        this.courses = (List<MoodleCourse2>) source.readValue(CLASS_LOADER);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(statusCode);
        dest.writeValue(courses);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        // Returns 0, declaring no special contents such as file descriptors.
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (!(other instanceof MoodleCoursesResponse2)) {
            return false;
        }
        MoodleCoursesResponse2 that = (MoodleCoursesResponse2)other;
        // Both fields are compared with equals after an identity shortcut; there is no optional
        // field here, so no null guard is applied.
        return (this.statusCode == that.statusCode || this.statusCode.equals(that.statusCode))
            && (this.courses == that.courses || this.courses.equals(that.courses));
    }

    @Override
    public int hashCode() {
        // With two fields the result is ((16777619 ^ hash(statusCode)) * -2128831035 ^
        // hash(courses)) * -2128831035, computed in 32-bit int arithmetic that wraps on overflow.
        int hashCode = 16777619;
        hashCode ^= this.statusCode.hashCode();
        hashCode *= -2128831035;
        hashCode ^= this.courses.hashCode();
        hashCode *= -2128831035;
        return hashCode;
    }

    @Override
    public String toString() {
        return "MoodleCoursesResponse2{"
            + "statusCode=" + statusCode + ", "
            + "courses=" + courses
            + "}";
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    public static final Creator<MoodleCoursesResponse2> CREATOR = new Creator<MoodleCoursesResponse2>() {
        public MoodleCoursesResponse2 createFromParcel(Parcel parcel ) {
            return new MoodleCoursesResponse2(parcel);
        }

        public MoodleCoursesResponse2[] newArray(int size) {
            return new MoodleCoursesResponse2[size];
        }
    };

    private static final class MoodleCoursesResponse2Adapter implements Adapter<MoodleCoursesResponse2, Builder> {
        @Override
        public void write(Protocol protocol, MoodleCoursesResponse2 struct) throws IOException {
            // Neither field is guarded by a null check because both are required; an empty course
            // list is still written as a list header of size 0 with no elements after it.
            protocol.writeStructBegin("MoodleCoursesResponse2");
            protocol.writeFieldBegin("statusCode", 1, TType.I32);
            protocol.writeI32(struct.statusCode.value);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("courses", 2, TType.LIST);
            protocol.writeListBegin(TType.STRUCT, struct.courses.size());
            for (MoodleCourse2 _item : struct.courses) {
                MoodleCourse2.ADAPTER.write(protocol, _item);
            }
            protocol.writeListEnd();
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public MoodleCoursesResponse2 read(Protocol protocol, Builder builder) throws IOException {
            // Reads fields until STOP in whatever order they arrive; an unknown id, or field 1 or
            // 2 with an unexpected wire type, is skipped so decoding continues.
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 1:
                        if (field.typeId == TType.I32) {
                            int temp = protocol.readI32();
                            // A status value with no matching MoodleStatusCode2 constant aborts
                            // decoding with a PROTOCOL_ERROR.
                            MoodleStatusCode2 value = MoodleStatusCode2.findByValue(temp);
                            if (value == null) {
                                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type MoodleStatusCode2: " + temp);
                            }
                            builder.statusCode(value);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 2:
                        if (field.typeId == TType.LIST) {
                            ListMetadata list = protocol.readListBegin();
                            // Presized from the header's count; exactly list.size courses are
                            // decoded through MoodleCourse2's adapter before readListEnd.
                            List<MoodleCourse2> _list = new ArrayList<MoodleCourse2>(list.size);
                            for (int _i = 0; _i < list.size; _i++) {
                                MoodleCourse2 _listItem = MoodleCourse2.ADAPTER.read(protocol);
                                _list.add(_listItem);
                            }
                            protocol.readListEnd();
                            builder.courses(_list);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    default:
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            // A stream lacking field 1 or 2, with nothing preset in the builder, makes build()
            // throw IllegalStateException here.
            return builder.build();
        }

        @Override
        public MoodleCoursesResponse2 read(Protocol protocol) throws IOException {
            // Starts from an empty Builder, so both fields must come from the stream.
            return read(protocol, new Builder());
        }
    }

    /**
     * Gathers the two required values; the setters reject null immediately, and build() rejects
     * any value that was never set.
     */
    public static final class Builder implements StructBuilder<MoodleCoursesResponse2> {
        private MoodleStatusCode2 statusCode;

        private List<MoodleCourse2> courses;

        public Builder() {
        }

        /**
         * Copies references from an existing struct, so the builder starts with the same courses
         * list object.
         */
        public Builder(MoodleCoursesResponse2 struct) {
            this.statusCode = struct.statusCode;
            this.courses = struct.courses;
        }

        /**
         * Sets the value of the 'statusCode' field.
         *
         * @param statusCode The value for statusCode
         * @return This Builder instance
         */
        public Builder statusCode(MoodleStatusCode2 statusCode) {
            if (statusCode == null) {
                throw new NullPointerException("Required field 'statusCode' cannot be null");
            }
            this.statusCode = statusCode;
            return this;
        }

        /**
         * Sets the value of the 'courses' field.
         *
         * @param courses The value for courses
         * @return This Builder instance
         */
        public Builder courses(List<MoodleCourse2> courses) {
            if (courses == null) {
                throw new NullPointerException("Required field 'courses' cannot be null");
            }
            this.courses = courses;
            return this;
        }

        @Override
        public MoodleCoursesResponse2 build() {
            if (statusCode == null) {
                throw new IllegalStateException("Required field 'statusCode' is missing");
            }
            if (courses == null) {
                throw new IllegalStateException("Required field 'courses' is missing");
            }
            return new MoodleCoursesResponse2(this);
        }

        @Override
        public void reset() {
            // Clearing both fields lets the builder be reused; build() throws until both are set
            // again.
            this.statusCode = null;
            this.courses = null;
        }
    }
}
