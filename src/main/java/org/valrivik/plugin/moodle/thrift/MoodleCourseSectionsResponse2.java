/*
 * Holds a status code, a list of course sections and an optional course title as an immutable
 * value, and converts it to and from Thrift fields and Android Parcels. Instances are made only
 * through Builder, either by hand or by the adapter's read loop, which feeds decoded fields into a
 * Builder and then calls build(). build() requires statusCode and sections, while courseTitle may
 * stay null. write() hands the struct to the shared ADAPTER, which emits fields 1 to 3 and nests
 * each section through MoodleCourseSection2's own adapter. The Parcel path writes and reads the
 * three fields with writeValue and readValue in one fixed order.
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

public final class MoodleCourseSectionsResponse2 implements Struct, Parcelable {
    /**
     * The adapter has no fields, so this single instance serves every encode and decode; all
     * per-call state lives in the Protocol and Builder passed to it.
     */
    public static final Adapter<MoodleCourseSectionsResponse2, Builder> ADAPTER = new MoodleCourseSectionsResponse2Adapter();

    /**
     * Passed to Parcel.readValue so the enum and the list elements are resolved through this
     * class's loader.
     */
    private static final ClassLoader CLASS_LOADER = MoodleCourseSectionsResponse2.class.getClassLoader();

    public final MoodleStatusCode2 statusCode;

    public final List<MoodleCourseSection2> sections;

    public final String courseTitle;

    private MoodleCourseSectionsResponse2(Builder builder) {
        this.statusCode = builder.statusCode;
        // Wraps the builder's list in a read-only view, so callers cannot add or remove sections
        // through this field.
        this.sections = Collections.unmodifiableList(builder.sections);
        this.courseTitle = builder.courseTitle;
    }

    /**
     * Reads from the given {@link Parcel}
     *
     * @param source The {@link Parcel} read during unmarshalling
     */
    private MoodleCourseSectionsResponse2(Parcel source) {
        // Reads must follow the order writeToParcel uses (status code, sections, title); reading
        // them out of order would cast the wrong value and fail.
        this.statusCode = (MoodleStatusCode2) source.readValue(CLASS_LOADER);
        this.sections = (List<MoodleCourseSection2>) source.readValue(CLASS_LOADER);
        this.courseTitle = (String) source.readValue(CLASS_LOADER);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type so readValue can rebuild it; this order is the
        // contract with the Parcel constructor above.
        dest.writeValue(statusCode);
        dest.writeValue(sections);
        dest.writeValue(courseTitle);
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
        if (!(other instanceof MoodleCourseSectionsResponse2)) {
            return false;
        }
        MoodleCourseSectionsResponse2 that = (MoodleCourseSectionsResponse2)other;
        // Compares field by field; the == test also makes two null titles equal, and the null
        // check on this title keeps a null on this side from being dereferenced.
        return (this.statusCode == that.statusCode || this.statusCode.equals(that.statusCode))
            && (this.sections == that.sections || this.sections.equals(that.sections))
            && (this.courseTitle == that.courseTitle || (this.courseTitle != null && this.courseTitle.equals(that.courseTitle)));
    }

    @Override
    public int hashCode() {
        // Mixes each field in turn: XOR its hash into the running value, then multiply by
        // -2128831035, with int overflow wrapping. A null title XORs in 0, so it changes the
        // result only through the final multiply.
        int hashCode = 16777619;
        hashCode ^= this.statusCode.hashCode();
        hashCode *= -2128831035;
        hashCode ^= this.sections.hashCode();
        hashCode *= -2128831035;
        hashCode ^= (this.courseTitle == null ? 0 : this.courseTitle.hashCode());
        hashCode *= -2128831035;
        return hashCode;
    }

    @Override
    public String toString() {
        return "MoodleCourseSectionsResponse2{"
            + "statusCode=" + statusCode + ", "
            + "sections=" + sections + ", "
            + "courseTitle=" + courseTitle
            + "}";
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    public static final Creator<MoodleCourseSectionsResponse2> CREATOR = new Creator<MoodleCourseSectionsResponse2>() {
        public MoodleCourseSectionsResponse2 createFromParcel(Parcel parcel ) {
            return new MoodleCourseSectionsResponse2(parcel);
        }

        public MoodleCourseSectionsResponse2[] newArray(int size) {
            return new MoodleCourseSectionsResponse2[size];
        }
    };

    private static final class MoodleCourseSectionsResponse2Adapter implements Adapter<MoodleCourseSectionsResponse2, Builder> {
        @Override
        public void write(Protocol protocol, MoodleCourseSectionsResponse2 struct) throws IOException {
            // Emits statusCode as field 1 using the enum's numeric value, then sections as field 2
            // with a STRUCT element header and one nested struct per section, then field 3 only
            // when courseTitle is non-null, and ends with the STOP marker the reader's loop waits
            // for.
            protocol.writeStructBegin("MoodleCourseSectionsResponse2");
            protocol.writeFieldBegin("statusCode", 1, TType.I32);
            protocol.writeI32(struct.statusCode.value);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("sections", 2, TType.LIST);
            protocol.writeListBegin(TType.STRUCT, struct.sections.size());
            for (MoodleCourseSection2 _item : struct.sections) {
                MoodleCourseSection2.ADAPTER.write(protocol, _item);
            }
            protocol.writeListEnd();
            protocol.writeFieldEnd();
            if (struct.courseTitle != null) {
                protocol.writeFieldBegin("courseTitle", 3, TType.STRING);
                protocol.writeString(struct.courseTitle);
                protocol.writeFieldEnd();
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public MoodleCourseSectionsResponse2 read(Protocol protocol, Builder builder) throws IOException {
            // Loops over fields until STOP, accepting them in any order; an unknown id, or a known
            // id with an unexpected wire type, is skipped instead of failing, so extra fields do
            // not stop decoding.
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
                            // An i32 that maps to no MoodleStatusCode2 constant ends decoding with
                            // a PROTOCOL_ERROR rather than leaving the field unset.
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
                            // Presizes the list from the header's element count; the loop consumes
                            // exactly list.size nested structs before readListEnd.
                            List<MoodleCourseSection2> _list = new ArrayList<MoodleCourseSection2>(list.size);
                            for (int _i = 0; _i < list.size; _i++) {
                                MoodleCourseSection2 _listItem = MoodleCourseSection2.ADAPTER.read(protocol);
                                _list.add(_listItem);
                            }
                            protocol.readListEnd();
                            builder.sections(_list);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 3:
                        if (field.typeId == TType.STRING) {
                            String courseTitle = protocol.readString();
                            builder.courseTitle(courseTitle);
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
            // Fields absent from the stream keep whatever the passed builder already held; if
            // statusCode or sections is still null here, build() throws IllegalStateException.
            return builder.build();
        }

        @Override
        public MoodleCourseSectionsResponse2 read(Protocol protocol) throws IOException {
            // Starts from an empty Builder, so a stream without field 3 yields a null courseTitle.
            return read(protocol, new Builder());
        }
    }

    /**
     * Collects field values before build(); the two required setters reject null at once, while
     * build() catches required fields that were never set at all.
     */
    public static final class Builder implements StructBuilder<MoodleCourseSectionsResponse2> {
        private MoodleStatusCode2 statusCode;

        private List<MoodleCourseSection2> sections;

        private String courseTitle;

        public Builder() {
        }

        /**
         * Copies references from an existing struct, so the new builder starts with the same
         * sections list object.
         */
        public Builder(MoodleCourseSectionsResponse2 struct) {
            this.statusCode = struct.statusCode;
            this.sections = struct.sections;
            this.courseTitle = struct.courseTitle;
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
         * Sets the value of the 'sections' field.
         *
         * @param sections The value for sections
         * @return This Builder instance
         */
        public Builder sections(List<MoodleCourseSection2> sections) {
            if (sections == null) {
                throw new NullPointerException("Required field 'sections' cannot be null");
            }
            this.sections = sections;
            return this;
        }

        /**
         * Sets the value of the 'courseTitle' field.
         *
         * @param courseTitle The value for courseTitle
         * @return This Builder instance
         */
        public Builder courseTitle(String courseTitle) {
            // Accepts null, which marks the title as absent; write() then omits field 3 entirely.
            this.courseTitle = courseTitle;
            return this;
        }

        @Override
        public MoodleCourseSectionsResponse2 build() {
            if (statusCode == null) {
                throw new IllegalStateException("Required field 'statusCode' is missing");
            }
            if (sections == null) {
                throw new IllegalStateException("Required field 'sections' is missing");
            }
            return new MoodleCourseSectionsResponse2(this);
        }

        @Override
        public void reset() {
            // Clearing every field lets one builder be reused; build() will throw until statusCode
            // and sections are set again.
            this.statusCode = null;
            this.sections = null;
            this.courseTitle = null;
        }
    }
}
