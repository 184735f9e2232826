/*
 * Carries the result of listing a forum's discussions: a status code, the discussions themselves
 * and whether new discussions or replies may be created. All three fields are required: Builder
 * rejects nulls in its setters, and build will not finish while any field is unset. ADAPTER writes
 * the status as an i32, the discussions as a list of structs each encoded by
 * MoodleDiscussion2.ADAPTER, and the flag as a bool, then reads them back in any order into a
 * Builder. Parcel support writes and reads the three values in one fixed order.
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

/**
 * Response given when fetching all discussions of a forum.
 * <p>
 * Fields:
 * •statusCode: status code of the request to
 * fetch all discussions
 * •discussions: List of discussions in the forum
 * •canCreateDiscussions: used to
 * know if we can create a discussion/reply to an existing one.
 */
@SuppressWarnings("all")
public final class MoodleForumDiscussionsResponse2 implements Struct, Parcelable {
    public static final Adapter<MoodleForumDiscussionsResponse2, Builder> ADAPTER = new MoodleForumDiscussionsResponse2Adapter();

    public final MoodleStatusCode2 statusCode;

    /**
     * When built through Builder this field is an unmodifiable wrapper, so callers cannot add or
     * remove items through it.
     */
    public final List<MoodleDiscussion2> discussions;

    /**
     * Boxed so that the builder can tell an unset flag (null) from false.
     */
    public final Boolean canCreateDiscussions;

    private MoodleForumDiscussionsResponse2(Builder builder) {
        this.statusCode = builder.statusCode;
        // Collections.unmodifiableList wraps the builder's list as a view rather than copying it,
        // so later changes made to that list directly show through this field.
        this.discussions = Collections.unmodifiableList(builder.discussions);
        this.canCreateDiscussions = builder.canCreateDiscussions;
    }

    private static final ClassLoader CLASS_LOADER = MoodleForumDiscussionsResponse2.class.getClassLoader();

    @Override
    public void writeToParcel(Parcel _dest, int flags) {
        // The order statusCode, discussions, canCreateDiscussions must match the reads in the
        // Parcel constructor.
        _dest.writeValue(this.statusCode);
        _dest.writeValue(this.discussions);
        _dest.writeValue(this.canCreateDiscussions);
    }

    public static final Parcelable.Creator<MoodleForumDiscussionsResponse2> CREATOR = new Parcelable.Creator<MoodleForumDiscussionsResponse2>() {
        public MoodleForumDiscussionsResponse2 createFromParcel(Parcel in) {
            return new MoodleForumDiscussionsResponse2(in);
        }

        public MoodleForumDiscussionsResponse2[] newArray(int size) {
            return new MoodleForumDiscussionsResponse2[size];
        }
    };

    /**
     * Internal constructor for Parcelable support
     */
    private MoodleForumDiscussionsResponse2(Parcel _in) {
        this.statusCode = (org.valrivik.plugin.moodle.thrift.MoodleStatusCode2) _in.readValue(CLASS_LOADER);
        // Unchecked cast: readValue returns a plain Object, and the list's generic element type
        // cannot be verified at runtime.
        this.discussions = (java.util.List<org.valrivik.plugin.moodle.thrift.MoodleDiscussion2>) _in.readValue(CLASS_LOADER);
        this.canCreateDiscussions = (Boolean) _in.readValue(CLASS_LOADER);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (!(other instanceof MoodleForumDiscussionsResponse2)) return false;
        MoodleForumDiscussionsResponse2 o = (MoodleForumDiscussionsResponse2) other;
        // Discussions are compared with List.equals, element by element in order, so the same
        // discussions in a different order make two responses unequal.
        return (this.statusCode == o.statusCode || this.statusCode.equals(o.statusCode))
                && (this.discussions == o.discussions || this.discussions.equals(o.discussions))
                && (this.canCreateDiscussions == o.canCreateDiscussions || this.canCreateDiscussions.equals(o.canCreateDiscussions));
    }

    @Override
    public int hashCode() {
        // Mixes the three field hashes in sequence. Because List.hashCode depends on element
        // order, reordering the discussions changes the result.
        int hashCode = 16777619;
        hashCode ^= this.statusCode.hashCode();
        hashCode *= -2128831035;
        hashCode ^= this.discussions.hashCode();
        hashCode *= -2128831035;
        hashCode ^= this.canCreateDiscussions.hashCode();
        hashCode *= -2128831035;
        return hashCode;
    }

    @Override
    public String toString() {
        return "MoodleForumDiscussionsResponse2{"
                + "statusCode=" + statusCode
                + ", discussions=" + discussions
                + ", canCreateDiscussions=" + canCreateDiscussions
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

    private static final class MoodleForumDiscussionsResponse2Adapter implements Adapter<MoodleForumDiscussionsResponse2, Builder> {
        @Override
        public void write(Protocol protocol, MoodleForumDiscussionsResponse2 struct) throws IOException {
            protocol.writeStructBegin("MoodleForumDiscussionsResponse2");
            protocol.writeFieldBegin("statusCode", 1, TType.I32);
            // The status goes out as its int value, which the reader maps back through
            // findByValue.
            protocol.writeI32(struct.statusCode.value);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("discussions", 2, TType.LIST);
            // The list header records the element type STRUCT and the element count, which tells
            // the reader how many structs follow; an empty list writes a count of 0 and no
            // elements.
            protocol.writeListBegin(TType.STRUCT, struct.discussions.size());
            for (MoodleDiscussion2 discussion : struct.discussions) {
                MoodleDiscussion2.ADAPTER.write(protocol, discussion);
            }
            protocol.writeListEnd();
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("canCreateDiscussions", 3, TType.BOOL);
            // Unboxes the flag, which is safe to do because build guarantees it is non-null.
            protocol.writeBool(struct.canCreateDiscussions);
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public MoodleForumDiscussionsResponse2 read(Protocol protocol, Builder builder) throws IOException {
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
                            MoodleStatusCode2 value = MoodleStatusCode2.findByValue(temp);
                            if (value == null) {
                                // An unknown status int aborts the read with a protocol error
                                // rather than leaving the status unset.
                                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type MoodleStatusCode2: " + temp);
                            }
                            builder.statusCode(value);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 2:
                        // Only a LIST-typed field 2 is decoded; anything else is skipped, and
                        // build later reports discussions missing.
                        if (field.typeId == TType.LIST) {
                            ListMetadata listMetadata = protocol.readListBegin();
                            // Preallocates using the declared size and then reads exactly that
                            // many elements, each as a full nested struct. For example, a header
                            // with size 3 leads to three MoodleDiscussion2 reads before
                            // readListEnd.
                            List<MoodleDiscussion2> discussions = new ArrayList<MoodleDiscussion2>(listMetadata.size);
                            for (int i = 0; i < listMetadata.size; i++) {
                                MoodleDiscussion2 discussion = MoodleDiscussion2.ADAPTER.read(protocol);
                                discussions.add(discussion);
                            }
                            protocol.readListEnd();
                            // The list is handed to the builder only after every element is read,
                            // so an exception midway leaves the builder's earlier value in place.
                            builder.discussions(discussions);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 3:
                        if (field.typeId == TType.BOOL) {
                            // readBool returns a primitive, which is autoboxed when passed to the
                            // Boolean setter.
                            boolean canCreateDiscussions = protocol.readBool();
                            builder.canCreateDiscussions(canCreateDiscussions);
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
            // Throws IllegalStateException naming the first missing field among statusCode,
            // discussions and canCreateDiscussions.
            return builder.build();
        }

        @Override
        public MoodleForumDiscussionsResponse2 read(Protocol protocol) throws IOException {
            return read(protocol, new Builder());
        }
    }

    /**
     * Staging area for the response in which all three fields are required; setters reject null.
     */
    public static final class Builder implements StructBuilder<MoodleForumDiscussionsResponse2> {
        private MoodleStatusCode2 statusCode;

        private List<MoodleDiscussion2> discussions;

        private Boolean canCreateDiscussions;

        public Builder() {
        }

        /**
         * Copies field references, so the builder shares the struct's unmodifiable list; calling
         * discussions later replaces that list rather than editing it.
         */
        public Builder(MoodleForumDiscussionsResponse2 struct) {
            this.statusCode = struct.statusCode;
            this.discussions = struct.discussions;
            this.canCreateDiscussions = struct.canCreateDiscussions;
        }

        public Builder statusCode(MoodleStatusCode2 statusCode) {
            if (statusCode == null) {
                throw new NullPointerException("Required field 'statusCode' cannot be null");
            }
            this.statusCode = statusCode;
            return this;
        }

        /**
         * Stores the caller's list as given, with no copy, and build wraps that same list.
         */
        public Builder discussions(List<MoodleDiscussion2> discussions) {
            if (discussions == null) {
                throw new NullPointerException("Required field 'discussions' cannot be null");
            }
            this.discussions = discussions;
            return this;
        }

        public Builder canCreateDiscussions(Boolean canCreateDiscussions) {
            if (canCreateDiscussions == null) {
                throw new NullPointerException("Required field 'canCreateDiscussions' cannot be null");
            }
            this.canCreateDiscussions = canCreateDiscussions;
            return this;
        }

        @Override
        public MoodleForumDiscussionsResponse2 build() {
            // Checks run in the order statusCode, discussions, canCreateDiscussions, so only the
            // first missing field is reported.
            if (statusCode == null) {
                throw new IllegalStateException("Required field 'statusCode' is missing");
            }
            if (discussions == null) {
                throw new IllegalStateException("Required field 'discussions' is missing");
            }
            if (canCreateDiscussions == null) {
                throw new IllegalStateException("Required field 'canCreateDiscussions' is missing");
            }
            return new MoodleForumDiscussionsResponse2(this);
        }

        @Override
        public void reset() {
            // Clears all three fields so the builder can be reused; build fails until each field
            // is set again.
            this.statusCode = null;
            this.discussions = null;
            this.canCreateDiscussions = null;
        }
    }
}
