/*
 * Immutable course record with two required strings and one optional string, serialisable to a
 * Thrift protocol stream and to an Android Parcel. Builder collects values, rejecting null for the
 * two required fields at the setter and rejecting their absence at build; the nested adapter fills
 * a Builder field by field and finishes with build. On write the two required strings are always
 * emitted as fields 1 and 2, and the optional subtitle as field 3 only when non-null. Parcel
 * writing and the Parcel constructor must keep the same field order.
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

public final class MoodleCourse implements Struct, Parcelable {
    /**
     * One adapter instance serves every read and write of this type.
     */
    public static final Adapter<MoodleCourse, Builder> ADAPTER = new MoodleCourseAdapter();

    /**
     * Required string, field 1; build throws if it is missing.
     */
    public final String id;

    /**
     * Required string, field 2; build throws if it is missing.
     */
    public final String title;

    /**
     * Optional string, field 3; null means absent on the wire and contributes 0 to hashCode.
     */
    public final String subtitle;

    /**
     * Copies the three references held by the builder at build time.
     */
    private MoodleCourse(Builder builder) {
        this.id = builder.id;
        this.title = builder.title;
        this.subtitle = builder.subtitle;
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    @Override
    public String toString() {
        return "MoodleCourse{"
                + "id=" + id
                + ", title=" + title
                + ", subtitle=" + subtitle
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof MoodleCourse)) return false;
        MoodleCourse that = (MoodleCourse) o;
        // Reference check first, then equals; for subtitle, null on this side equals only null on
        // the other, while id and title are called directly because they are required.
        return (this.id == that.id || this.id.equals(that.id))
            && (this.title == that.title || this.title.equals(that.title))
            && (this.subtitle == that.subtitle || (this.subtitle != null && this.subtitle.equals(that.subtitle)));
    }

    @Override
    public int hashCode() {
        // Each field in turn is xored into h and then multiplied, wrapping on overflow; for a null
        // subtitle the xor adds 0, but the final multiply still runs, so the result still differs
        // from a two-field hash.
        int h = 0x01000193;
        h ^= id.hashCode();
        h *= 0x811c9dc5;
        h ^= title.hashCode();
        h *= 0x811c9dc5;
        h ^= subtitle == null ? 0 : subtitle.hashCode();
        h *= 0x811c9dc5;
        return h;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Written in id, title, subtitle order; the Parcel constructor reads in exactly this
        // order, so reordering either side corrupts every field.
        out.writeValue(id);
        out.writeValue(title);
        out.writeValue(subtitle);
    }

    private static final ClassLoader CLASS_LOADER = MoodleCourse.class.getClassLoader();
    public static final Parcelable.Creator<MoodleCourse> CREATOR = new Parcelable.Creator<MoodleCourse>() {
        @Override
        public MoodleCourse createFromParcel(Parcel in) {
            return new MoodleCourse(in);
        }

        @Override
        public MoodleCourse[] newArray(int size) {
            return new MoodleCourse[size];
        }
    };

    /**
     * Restores fields straight from the parcel without the builder's null checks.
     */
    private MoodleCourse(Parcel in) {
        this.id = (String)in.readValue(CLASS_LOADER);
        this.title = (String)in.readValue(CLASS_LOADER);
        this.subtitle = (String)in.readValue(CLASS_LOADER);
    }

    private static final class MoodleCourseAdapter implements Adapter<MoodleCourse, Builder> {
        @Override
        public MoodleCourse read(Protocol protocol) throws IOException {
            // Each call starts from an empty Builder, so no values leak between reads.
            return read(protocol, new Builder());
        }

        @Override
        public MoodleCourse read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            // Reads field headers until STOP; a duplicate id overwrites the earlier value.
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }

                switch (field.fieldId) {
                    case 1:
                        // A string under id 1 sets id; any other wire type under id 1 is skipped,
                        // leaving id unset so build later throws.
                        if (field.typeId == TType.STRING) {
                            String id = protocol.readString();
                            builder.id(id);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 2:
                        // Same rule for title: wrong wire type is skipped and the missing value is
                        // caught by build.
                        if (field.typeId == TType.STRING) {
                            String title = protocol.readString();
                            builder.title(title);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 3:
                        // Subtitle is optional, so a skipped or absent field 3 simply leaves it
                        // null.
                        if (field.typeId == TType.STRING) {
                            String subtitle = protocol.readString();
                            builder.subtitle(subtitle);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    default:
                        // Unrecognised ids are skipped according to their declared wire type,
                        // keeping the stream aligned.
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                }
                // Each handled or skipped field is closed before reading the next header.
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            // Throws IllegalStateException if id or title never arrived, even though the stream
            // itself was well formed.
            return builder.build();
        }

        @Override
        public void write(Protocol protocol, MoodleCourse struct) throws IOException {
            protocol.writeStructBegin("MoodleCourse");
            protocol.writeFieldBegin("id", 1, TType.STRING);
            protocol.writeString(struct.id);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("title", 2, TType.STRING);
            protocol.writeString(struct.title);
            protocol.writeFieldEnd();
            // A null subtitle is left out entirely rather than written as an empty field.
            if (struct.subtitle != null) {
                protocol.writeFieldBegin("subtitle", 3, TType.STRING);
                protocol.writeString(struct.subtitle);
                protocol.writeFieldEnd();
            }
            // STOP marks the end of fields so the reader's loop terminates.
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }
    }

    /**
     * Reusable accumulator; reset clears all three fields back to null.
     */
    public static final class Builder implements StructBuilder<MoodleCourse> {
        private String id;

        private String title;

        private String subtitle;

        public Builder() {
        }

        /**
         * Seeds the builder from an existing course, for example to change only the subtitle and
         * rebuild.
         */
        public Builder(MoodleCourse struct) {
            this.id = struct.id;
            this.title = struct.title;
            this.subtitle = struct.subtitle;
        }

        public Builder id(String id) {
            // Null is refused at the setter so callers learn of it immediately.
            Objects.requireNonNull(id, "Required field 'id' cannot be null");
            this.id = id;
            return this;
        }

        public Builder title(String title) {
            Objects.requireNonNull(title, "Required field 'title' cannot be null");
            this.title = title;
            return this;
        }

        public Builder subtitle(String subtitle) {
            // Accepts null, which clears a subtitle set earlier.
            this.subtitle = subtitle;
            return this;
        }

        @Override
        public MoodleCourse build() {
            // Checks id before title, so when both are missing the error names id.
            if (id == null) {
                throw new IllegalStateException("Required field 'id' is missing");
            }
            if (title == null) {
                throw new IllegalStateException("Required field 'title' is missing");
            }
            return new MoodleCourse(this);
        }

        @Override
        public void reset() {
            this.id = null;
            this.title = null;
            this.subtitle = null;
        }
    }
}
