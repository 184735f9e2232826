/*
 * Holds the three required strings of a forum post request (parent id, subject and body) as an
 * immutable value. It can cross the Thrift wire through ADAPTER and Android process boundaries
 * through Parcel. Instances come only from Builder.build, which will not finish until every field
 * is set, or from CREATOR, which reads the parcel in the same order writeToParcel wrote it. The
 * adapter writes fields 1, 2 and 3 as strings and reads them back into a Builder, skipping
 * anything it does not recognise, while equals and hashCode take all three strings into account.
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
 * Request used to ADD a message in Moodle (response to a discussion or
 * create discussion)
 * <p/>
 * <ul>
 * <li>id: id of parent in which to write message
 * <li>subject: of the message to write
 * <li>message: body of the message
 * </ul>
 */
@SuppressWarnings("all")
public final class MoodleForumAddRequest2 implements Struct, Parcelable {
    /**
     * Shared, stateless codec: write(Protocol) delegates to it, and each read call fills a fresh
     * Builder unless the caller passes one in.
     */
    public static final Adapter<MoodleForumAddRequest2, Builder> ADAPTER = new MoodleForumAddRequest2Adapter();

    public final String id;

    public final String subject;

    public final String message;

    /**
     * Only build calls this, and only after checking that none of the three builder fields is
     * null.
     */
    private MoodleForumAddRequest2(Builder builder) {
        this.id = builder.id;
        this.subject = builder.subject;
        this.message = builder.message;
    }

    /**
     * Class loader handed to Parcel.readValue so that values are resolved with this class's
     * loader.
     */
    private static final ClassLoader CLASS_LOADER = MoodleForumAddRequest2.class.getClassLoader();

    /**
     * Parcel order is id, subject, message, and the Parcel constructor reads in exactly that
     * order, so adding or reordering a field means changing both together.
     */
    @Override
    public void writeToParcel(Parcel _dest, int flags) {
        _dest.writeValue(this.id);
        _dest.writeValue(this.subject);
        _dest.writeValue(this.message);
    }

    public static final Parcelable.Creator<MoodleForumAddRequest2> CREATOR = new Parcelable.Creator<MoodleForumAddRequest2>() {
        public MoodleForumAddRequest2 createFromParcel(Parcel in) {
            return new MoodleForumAddRequest2(in);
        }

        public MoodleForumAddRequest2[] newArray(int size) {
            return new MoodleForumAddRequest2[size];
        }
    };

    /**
     * Internal constructor for Parcelable support
     */
    private MoodleForumAddRequest2(Parcel _in) {
        // Each readValue result is cast back to String in the same order writeToParcel used.
        this.id = (String) _in.readValue(CLASS_LOADER);
        this.subject = (String) _in.readValue(CLASS_LOADER);
        this.message = (String) _in.readValue(CLASS_LOADER);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (!(other instanceof MoodleForumAddRequest2)) return false;
        MoodleForumAddRequest2 o = (MoodleForumAddRequest2) other;
        // The reference check short-circuits before equals is called on this object's field, and
        // all three fields must match.
        return (this.id == o.id || this.id.equals(o.id))
                && (this.subject == o.subject || this.subject.equals(o.subject))
                && (this.message == o.message || this.message.equals(o.message));
    }

    @Override
    public int hashCode() {
        // Starts from a fixed seed, then for each field in turn xors in its hash and multiplies by
        // a fixed constant, with int overflow wrapping. Because the steps are chained, field order
        // matters. For example, with id "a" (hash 97), 16777619 xor 97 gives 16777714 before the
        // first multiply.
        int hashCode = 16777619;
        hashCode ^= this.id.hashCode();
        hashCode *= -2128831035;
        hashCode ^= this.subject.hashCode();
        hashCode *= -2128831035;
        hashCode ^= this.message.hashCode();
        hashCode *= -2128831035;
        return hashCode;
    }

    @Override
    public String toString() {
        return "MoodleForumAddRequest2{"
                + "id=" + id
                + ", subject=" + subject
                + ", message=" + message
                + "}";
    }

    /**
     * Serialises through the shared adapter, so both write paths produce identical bytes.
     */
    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private static final class MoodleForumAddRequest2Adapter implements Adapter<MoodleForumAddRequest2, Builder> {
        @Override
        public void write(Protocol protocol, MoodleForumAddRequest2 struct) throws IOException {
            // Every field is written unconditionally because build guarantees none is null; read
            // matches on the field ids 1 to 3 and the STRING type.
            protocol.writeStructBegin("MoodleForumAddRequest2");
            protocol.writeFieldBegin("id", 1, TType.STRING);
            protocol.writeString(struct.id);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("subject", 2, TType.STRING);
            protocol.writeString(struct.subject);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("message", 3, TType.STRING);
            protocol.writeString(struct.message);
            protocol.writeFieldEnd();
            // The stop marker tells the reader's loop where the struct ends.
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public MoodleForumAddRequest2 read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            // Fields may arrive in any order, so the loop fills the builder as each known field
            // appears and ends at the STOP marker.
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }

                switch (field.fieldId) {
                    case 1:
                        // A known id with an unexpected wire type is skipped rather than misread,
                        // which leaves the builder field unset so that build later reports it
                        // missing.
                        if (field.typeId == TType.STRING) {
                            String id = protocol.readString();
                            builder.id(id);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 2:
                        if (field.typeId == TType.STRING) {
                            String subject = protocol.readString();
                            builder.subject(subject);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 3:
                        if (field.typeId == TType.STRING) {
                            String message = protocol.readString();
                            builder.message(message);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    // Unknown field ids are skipped, so data carrying extra fields can still be
                    // read.
                    default:
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            // Throws IllegalStateException if any of the three fields never arrived.
            return builder.build();
        }

        @Override
        public MoodleForumAddRequest2 read(Protocol protocol) throws IOException {
            // Convenience overload that reads into a new, empty Builder.
            return read(protocol, new Builder());
        }
    }

    /**
     * Mutable staging area for a request: setters reject null as soon as it is passed, and build
     * checks that every field is present.
     */
    public static final class Builder implements StructBuilder<MoodleForumAddRequest2> {
        private String id;

        private String subject;

        private String message;

        public Builder() {
        }

        /**
         * Seeds the builder with an existing request's values so that a modified copy can be
         * built.
         */
        public Builder(MoodleForumAddRequest2 struct) {
            this.id = struct.id;
            this.subject = struct.subject;
            this.message = struct.message;
        }

        /**
         * Rejecting null here reports the problem at the call that caused it, not later at build.
         */
        public Builder id(String id) {
            if (id == null) {
                throw new NullPointerException("Required field 'id' cannot be null");
            }
            this.id = id;
            return this;
        }

        public Builder subject(String subject) {
            if (subject == null) {
                throw new NullPointerException("Required field 'subject' cannot be null");
            }
            this.subject = subject;
            return this;
        }

        public Builder message(String message) {
            if (message == null) {
                throw new NullPointerException("Required field 'message' cannot be null");
            }
            this.message = message;
            return this;
        }

        @Override
        public MoodleForumAddRequest2 build() {
            // Fields are checked in the order id, subject, message, so only the first missing one
            // is reported.
            if (id == null) {
                throw new IllegalStateException("Required field 'id' is missing");
            }
            if (subject == null) {
                throw new IllegalStateException("Required field 'subject' is missing");
            }
            if (message == null) {
                throw new IllegalStateException("Required field 'message' is missing");
            }
            return new MoodleForumAddRequest2(this);
        }

        @Override
        public void reset() {
            // Clears all fields so the builder can be reused; build fails until each field is set
            // again.
            this.id = null;
            this.subject = null;
            this.message = null;
        }
    }
}
