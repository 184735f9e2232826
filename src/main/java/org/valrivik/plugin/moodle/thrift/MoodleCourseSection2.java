/*
 * Holds one course section as an immutable value: a list of MoodleResource2 items, a title,
 * optional start and end dates, details, an id and a hidden flag. Instances come from Builder,
 * which requires resources and sectionId to be non-null, or from an Android Parcel. The nested
 * adapter turns a section into Thrift fields by numeric ID and back, and delegates each list
 * element to MoodleResource2.ADAPTER. The Parcel write and read must keep the same field order,
 * and the adapter's write and read must agree on field IDs and types.
 */
package org.valrivik.plugin.moodle.thrift;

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
 * MoodleCourseSection2 contains information on a section of the course. A course can have multiple sections. Each
 * section holds a list of resources.
 */
public final class MoodleCourseSection2 implements Struct, Parcelable {
    /**
     * Passed to Parcel.readValue so that classes found inside the parcel, such as the list's
     * elements, can be loaded when an instance is rebuilt.
     */
    private static final ClassLoader CLASS_LOADER = MoodleCourseSection2.class.getClassLoader();

    /**
     * Android calls createFromParcel to rebuild an instance through the private Parcel
     * constructor, and newArray to make typed arrays.
     */
    public static final Parcelable.Creator<MoodleCourseSection2> CREATOR = new Parcelable.Creator<MoodleCourseSection2>() {
        @Override
        public MoodleCourseSection2 createFromParcel(Parcel source) {
            return new MoodleCourseSection2(source);
        }

        @Override
        public MoodleCourseSection2[] newArray(int size) {
            return new MoodleCourseSection2[size];
        }
    };

    /**
     * One shared adapter instance; it keeps no state between calls, so write() and readers can all
     * use it.
     */
    public static final Adapter<MoodleCourseSection2, Builder> ADAPTER = new MoodleCourseSection2Adapter();

    /**
     * The list of resources in this section.
     */
    public final List<MoodleResource2> resources;

    /**
     * The text that describes this section.
     */
    public final String title;

    /**
     * The start date of this section. This value may be null.
     */
    public final Long startDate;

    /**
     * The end date of this section. This value may be null.
     */
    public final Long endDate;

    /**
     * Details about the resources in this section. This value may be null.
     */
    public final String details;

    /**
     * An identifier of this section.
     */
    public final String sectionId;

    /**
     * Whether this section is hidden.
     */
    public final Boolean hidden;

    /**
     * By the time this runs, build() has checked that resources and sectionId are non-null. The
     * list is wrapped in an unmodifiable view: callers cannot change it through this object, but
     * the view still shows later changes to the builder's list.
     */
    private MoodleCourseSection2(Builder builder) {
        this.resources = Collections.unmodifiableList(builder.resources);
        this.title = builder.title;
        this.startDate = builder.startDate;
        this.endDate = builder.endDate;
        this.details = builder.details;
        this.sectionId = builder.sectionId;
        this.hidden = builder.hidden;
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    /**
     * writeValue records each value's type, so nulls and the boxed Long and Boolean survive the
     * round trip. The order here must match the reads in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.resources);
        dest.writeValue(this.title);
        dest.writeValue(this.startDate);
        dest.writeValue(this.endDate);
        dest.writeValue(this.details);
        dest.writeValue(this.sectionId);
        dest.writeValue(this.hidden);
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them; reordering one side shifts every
     * value and fails on the casts. The list read here is not wrapped in an unmodifiable view.
     */
    private MoodleCourseSection2(Parcel in) {
        this.resources = (List<MoodleResource2>) in.readValue(CLASS_LOADER);
        this.title = (String) in.readValue(CLASS_LOADER);
        this.startDate = (Long) in.readValue(CLASS_LOADER);
        this.endDate = (Long) in.readValue(CLASS_LOADER);
        this.details = (String) in.readValue(CLASS_LOADER);
        this.sectionId = (String) in.readValue(CLASS_LOADER);
        this.hidden = (Boolean) in.readValue(CLASS_LOADER);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof MoodleCourseSection2)) return false;
        MoodleCourseSection2 other = (MoodleCourseSection2) o;
        // resources and sectionId are compared without a null guard, relying on build() having
        // made them non-null. Each optional field counts as equal when both sides are null.
        return (this.resources == other.resources || this.resources.equals(other.resources))
            && (this.title == other.title  || (this.title != null && this.title.equals(other.title)))
            && (this.startDate == other.startDate  || (this.startDate != null && this.startDate.equals(other.startDate)))
            && (this.endDate == other.endDate  || (this.endDate != null && this.endDate.equals(other.endDate)))
            && (this.details == other.details  || (this.details != null && this.details.equals(other.details)))
            && (this.sectionId == other.sectionId || this.sectionId.equals(other.sectionId))
            && (this.hidden == other.hidden  || (this.hidden != null && this.hidden.equals(other.hidden)));
    }

    @Override
    public int hashCode() {
        // Starts from a fixed seed, then for each field in declaration order XORs in its hash,
        // using 0 for null, and multiplies by a constant; int overflow simply wraps. It combines
        // the same fields equals compares, so equal objects hash equally.
        int hashCode = 0x01000193;
        hashCode = (hashCode ^ this.resources.hashCode()) * 0x811c9dc5;
        hashCode = (hashCode ^ (this.title == null ? 0 : this.title.hashCode())) * 0x811c9dc5;
        hashCode = (hashCode ^ (this.startDate == null ? 0 : this.startDate.hashCode())) * 0x811c9dc5;
        hashCode = (hashCode ^ (this.endDate == null ? 0 : this.endDate.hashCode())) * 0x811c9dc5;
        hashCode = (hashCode ^ (this.details == null ? 0 : this.details.hashCode())) * 0x811c9dc5;
        hashCode = (hashCode ^ this.sectionId.hashCode()) * 0x811c9dc5;
        hashCode = (hashCode ^ (this.hidden == null ? 0 : this.hidden.hashCode())) * 0x811c9dc5;
        return hashCode;
    }

    @Override
    public String toString() {
        // Lists every field, printing absent ones as "null"; the list shows through its own
        // toString.
        StringBuilder builder = new StringBuilder();
        builder.append("MoodleCourseSection2{");
        builder.append("resources=").append(resources);
        builder.append(", ");
        builder.append("title=").append(title);
        builder.append(", ");
        builder.append("startDate=").append(startDate);
        builder.append(", ");
        builder.append("endDate=").append(endDate);
        builder.append(", ");
        builder.append("details=").append(details);
        builder.append(", ");
        builder.append("sectionId=").append(sectionId);
        builder.append(", ");
        builder.append("hidden=").append(hidden);
        builder.append("}");
        return builder.toString();
    }

    private static final class MoodleCourseSection2Adapter implements Adapter<MoodleCourseSection2, Builder> {
        @Override
        public void write(Protocol protocol, MoodleCourseSection2 struct) throws IOException {
            // resources and sectionId are always written; the other fields are written only when
            // non-null, so an absent optional value reads back as null. The IDs 1 to 6 and 99 must
            // match the cases in read.
            protocol.writeStructBegin("MoodleCourseSection2");
            protocol.writeFieldBegin("resources", 1, TType.LIST);
            // The list header gives the element type and count before the elements, which lets the
            // reader size its list up front.
            protocol.writeListBegin(TType.STRUCT, struct.resources.size());
            for (MoodleResource2 item : struct.resources) {
                MoodleResource2.ADAPTER.write(protocol, item);
            }
            protocol.writeListEnd();
            protocol.writeFieldEnd();
            if (struct.title != null) {
                protocol.writeFieldBegin("title", 2, TType.STRING);
                protocol.writeString(struct.title);
                protocol.writeFieldEnd();
            }
            if (struct.startDate != null) {
                protocol.writeFieldBegin("startDate", 3, TType.I64);
                protocol.writeI64(struct.startDate);
                protocol.writeFieldEnd();
            }
            if (struct.endDate != null) {
                protocol.writeFieldBegin("endDate", 4, TType.I64);
                protocol.writeI64(struct.endDate);
                protocol.writeFieldEnd();
            }
            if (struct.details != null) {
                protocol.writeFieldBegin("details", 5, TType.STRING);
                protocol.writeString(struct.details);
                protocol.writeFieldEnd();
            }
            protocol.writeFieldBegin("sectionId", 6, TType.STRING);
            protocol.writeString(struct.sectionId);
            protocol.writeFieldEnd();
            if (struct.hidden != null) {
                protocol.writeFieldBegin("hidden", 99, TType.BOOL);
                protocol.writeBool(struct.hidden);
                protocol.writeFieldEnd();
            }
            // The stop marker is what ends the field loop in read.
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public MoodleCourseSection2 read(Protocol protocol) throws IOException {
            return read(protocol, new Builder());
        }

        @Override
        public MoodleCourseSection2 read(Protocol protocol, Builder builder) throws IOException {
            // Fields may arrive in any order. The loop reads one field header at a time until the
            // stop marker, then dispatches on the field ID.
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 1:
                        if (field.typeId == TType.LIST) {
                            {
                                ListMetadata metadata = protocol.readListBegin();
                                // Sized from the count in the list header; each element is decoded
                                // by MoodleResource2's own adapter.
                                List<MoodleResource2> list = new ArrayList<>(metadata.size);
                                for (int i = 0; i < metadata.size; i++) {
                                    list.add(MoodleResource2.ADAPTER.read(protocol));
                                }
                                protocol.readListEnd();
                                builder.resources(list);
                            }
                        } else {
                            // A field whose ID is known but whose type is wrong is skipped so the
                            // stream stays aligned, and that builder value stays unset. For a
                            // required field build() then fails: if sectionId arrives as an I32,
                            // it is skipped and build() throws "Required field 'sectionId' is
                            // missing".
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 2:
                        if (field.typeId == TType.STRING) {
                            builder.title(protocol.readString());
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 3:
                        if (field.typeId == TType.I64) {
                            builder.startDate(protocol.readI64());
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 4:
                        if (field.typeId == TType.I64) {
                            builder.endDate(protocol.readI64());
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 5:
                        if (field.typeId == TType.STRING) {
                            builder.details(protocol.readString());
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 6:
                        if (field.typeId == TType.STRING) {
                            builder.sectionId(protocol.readString());
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 99:
                        if (field.typeId == TType.BOOL) {
                            builder.hidden(protocol.readBool());
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    default:
                        // Fields with unrecognised IDs are skipped by their declared type instead
                        // of failing the read.
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            // build() throws IllegalStateException if resources or sectionId never arrived.
            return builder.build();
        }
    }

    /**
     * Collects values for one instance; each setter returns the builder for chaining. Required
     * setters reject null at once, and build() rejects them if unset.
     */
    public static final class Builder implements StructBuilder<MoodleCourseSection2> {
        private List<MoodleResource2> resources;

        private String title;

        private Long startDate;

        private Long endDate;

        private String details;

        private String sectionId;

        private Boolean hidden;

        public Builder() {
        }

        /**
         * A constructor to allow for initializing a new Builder with the
         * values from an existing instance.
         */
        public Builder(MoodleCourseSection2 struct) {
            // Takes the struct's references as they are, so the builder shares the same list
            // object rather than a copy.
            this.resources = struct.resources;
            this.title = struct.title;
            this.startDate = struct.startDate;
            this.endDate = struct.endDate;
            this.details = struct.details;
            this.sectionId = struct.sectionId;
            this.hidden = struct.hidden;
        }

        public Builder resources(List<MoodleResource2> resources) {
            // Throws NullPointerException at the call, unlike the optional setters, which accept
            // null to clear a value.
            Objects.requireNonNull(resources, "Required field 'resources' cannot be null");
            this.resources = resources;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder startDate(Long startDate) {
            this.startDate = startDate;
            return this;
        }

        public Builder endDate(Long endDate) {
            this.endDate = endDate;
            return this;
        }

        public Builder details(String details) {
            this.details = details;
            return this;
        }

        public Builder sectionId(String sectionId) {
            Objects.requireNonNull(sectionId, "Required field 'sectionId' cannot be null");
            this.sectionId = sectionId;
            return this;
        }

        public Builder hidden(Boolean hidden) {
            this.hidden = hidden;
            return this;
        }

        @Override
        public MoodleCourseSection2 build() {
            // These checks are needed because a new or reset builder leaves both required fields
            // null.
            if (resources == null) {
                throw new IllegalStateException("Required field 'resources' is missing");
            }
            if (sectionId == null) {
                throw new IllegalStateException("Required field 'sectionId' is missing");
            }
            return new MoodleCourseSection2(this);
        }

        @Override
        public void reset() {
            // Clears every value so the builder can be reused; resources and sectionId must be set
            // again before the next build().
            this.resources = null;
            this.title = null;
            this.startDate = null;
            this.endDate = null;
            this.details = null;
            this.sectionId = null;
            this.hidden = null;
        }
    }
}
