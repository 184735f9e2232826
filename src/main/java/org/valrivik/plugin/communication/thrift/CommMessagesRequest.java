/*
 * Holds an immutable request of three optional fields (a folder enum and two strings) and carries
 * it two ways: through an Android Parcel and through a Thrift Protocol via the nested adapter.
 * Builder gathers values, and build() passes them to the private constructor. The adapter's read
 * fills a builder one field at a time and then builds. Parcel reads and writes are positional, so
 * the constructor taking a Parcel must read in the same order writeToParcel writes. Any field may
 * be null; null fields are left out of Thrift output and are read back as null.
 */
package org.valrivik.plugin.communication.thrift;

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

public final class CommMessagesRequest implements Struct, Parcelable {
    /**
     * Given to readValue so the Parcel can resolve the class of the folder value when rebuilding
     * it.
     */
    private static final ClassLoader CLASS_LOADER = CommMessagesRequest.class.getClassLoader();

    public final CommMessageFolder folder;

    public final String groupId;

    public final String paginationCookie;


    /**
     * Order must match writeToParcel exactly: groupId and paginationCookie are both Strings, so
     * swapping them would silently exchange their values rather than fail.
     */
    private CommMessagesRequest(Parcel in) {
        folder = (CommMessageFolder) in.readValue(CLASS_LOADER);
        groupId = (String) in.readValue(CLASS_LOADER);
        paginationCookie = (String) in.readValue(CLASS_LOADER);
    }

    /**
     * Copies references with no checks, so an instance with every field null is allowed.
     */
    private CommMessagesRequest(Builder builder) {
        this.folder = builder.folder;
        this.groupId = builder.groupId;
        this.paginationCookie = builder.paginationCookie;
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        // Delegates to the shared ADAPTER, so the Thrift layout is defined only in
        // CommMessagesRequestAdapter.
        ADAPTER.write(protocol, this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(folder);
        dest.writeValue(groupId);
        dest.writeValue(paginationCookie);
    }

    @Override
    public int describeContents() {
        // Zero because the written values include no file descriptors.
        return 0;
    }

    /**
     * Android looks up this field by the exact name CREATOR when unparceling, so it must stay
     * public, static and so named.
     */
    public static final Parcelable.Creator<CommMessagesRequest> CREATOR = new Parcelable.Creator<CommMessagesRequest>() {
        @Override
        public CommMessagesRequest createFromParcel(Parcel source) {
            return new CommMessagesRequest(source);
        }

        @Override
        public CommMessagesRequest[] newArray(int size) {
            return new CommMessagesRequest[size];
        }
    };

    /**
     * The adapter has no fields, so one shared instance can serve every read and write.
     */
    public static final Adapter<CommMessagesRequest, Builder> ADAPTER = new CommMessagesRequestAdapter();

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (!(obj instanceof CommMessagesRequest)) return false;

        CommMessagesRequest that = (CommMessagesRequest) obj;

        // Each field compares null-safely: two nulls are equal, and null against a value is
        // unequal.
        return (this.folder == that.folder
                    || (this.folder != null && this.folder.equals(that.folder)))
            && (this.groupId == that.groupId
                    || (this.groupId != null && this.groupId.equals(that.groupId)))
            && (this.paginationCookie == that.paginationCookie
                    || (this.paginationCookie != null && this.paginationCookie.equals(that.paginationCookie)));
    }

    @Override
    public int hashCode() {
        // Starts from a fixed seed, then for each field XORs in its hash (0 for null) and
        // multiplies, with int overflow wrapping. Field order therefore changes the result, and
        // with all fields null the result is just the seed multiplied by the constant three times.
        int hashCode = 0x01000193;
        hashCode = (hashCode ^ (folder == null ? 0 : folder.hashCode())) * -2128831035;
        hashCode = (hashCode ^ (groupId == null ? 0 : groupId.hashCode())) * -2128831035;
        hashCode = (hashCode ^ (paginationCookie == null ? 0 : paginationCookie.hashCode())) * -2128831035;
        return hashCode;
    }

    @Override
    public String toString() {
        // StringBuilder.append prints null fields as "null", e.g. CommMessagesRequest{folder=null,
        // groupId=g1, paginationCookie=null}.
        StringBuilder builder = new StringBuilder();
        builder.append("CommMessagesRequest");
        builder.append("{");
        builder.append("folder=").append(folder);
        builder.append(", ");
        builder.append("groupId=").append(groupId);
        builder.append(", ");
        builder.append("paginationCookie=").append(paginationCookie);
        builder.append("}");
        return builder.toString();
    }

    private static final class CommMessagesRequestAdapter implements Adapter<CommMessagesRequest, Builder> {
        @Override
        public void write(Protocol protocol, CommMessagesRequest struct) throws IOException {
            // Field ids 1, 2 and 3 and their types must match the cases in read. folder is sent as
            // its int value, and writeFieldStop ends the field list so the reader's loop can stop.
            protocol.writeStructBegin("CommMessagesRequest");
            if (struct.folder != null) {
                protocol.writeFieldBegin("folder", 1, TType.I32);
                protocol.writeI32(struct.folder.value);
                protocol.writeFieldEnd();
            }
            if (struct.groupId != null) {
                protocol.writeFieldBegin("groupId", 2, TType.STRING);
                protocol.writeString(struct.groupId);
                protocol.writeFieldEnd();
            }
            if (struct.paginationCookie != null) {
                protocol.writeFieldBegin("paginationCookie", 3, TType.STRING);
                protocol.writeString(struct.paginationCookie);
                protocol.writeFieldEnd();
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public CommMessagesRequest read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            // Loops until the STOP marker, so fields may arrive in any order and absent fields are
            // just never set.
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 1:
                        // A known id with the wrong wire type is skipped, not rejected, and the
                        // field keeps its builder value.
                        if (field.typeId == TType.I32) {
                            int _tmp_folder = protocol.readI32();
                            // An int with no matching enum constant fails the whole read with
                            // PROTOCOL_ERROR. This is stricter than a type mismatch, which is only
                            // skipped.
                            CommMessageFolder _enum_folder = CommMessageFolder.findByValue(_tmp_folder);
                            if (_enum_folder != null) {
                                builder.folder(_enum_folder);
                            } else {
                                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type CommMessageFolder: " + _tmp_folder);
                            }
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 2:
                        if (field.typeId == TType.STRING) {
                            builder.groupId(protocol.readString());
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 3:
                        if (field.typeId == TType.STRING) {
                            builder.paginationCookie(protocol.readString());
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    default:
                        // Unknown field ids are skipped, so input carrying extra fields still
                        // parses.
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                }
                // Called after every field, including skipped ones, to keep the protocol's field
                // framing balanced.
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            // Fields missing from the input keep whatever the passed builder already held, so a
            // reused builder must be reset first.
            return builder.build();
        }

        @Override
        public CommMessagesRequest read(Protocol protocol) throws IOException {
            // A fresh builder means no values carry over from an earlier read.
            return read(protocol, new Builder());
        }
    }

    /**
     * Builds instances of type {@link CommMessagesRequest}.
     * Initialize attributes and then invoke the {@link #build()} method to create an
     * instance.
     * <p>
     * <em>This class is <strong>not</strong> thread-safe.</em>
     */
    public static final class Builder implements StructBuilder<CommMessagesRequest> {
        private CommMessageFolder folder;
        private String groupId;
        private String paginationCookie;

        public Builder() {
        }

        /**
         * Sets the value of the {@code folder} field.
         *
         * @param folder Value to set
         * @return This builder
         */
        public Builder folder(CommMessageFolder folder) {
            this.folder = folder;
            return this;
        }

        /**
         * Sets the value of the {@code groupId} field.
         *
         * @param groupId Value to set
         * @return This builder
         */
        public Builder groupId(String groupId) {
            this.groupId = groupId;
            return this;
        }

        /**
         * Sets the value of the {@code paginationCookie} field.
         *
         * @param paginationCookie Value to set
         * @return This builder
         */
        public Builder paginationCookie(String paginationCookie) {
            this.paginationCookie = paginationCookie;
            return this;
        }

        /**
         * Seeds a builder from an existing request; for example, new
         * Builder(req).groupId("g2").build() gives a copy with only groupId changed.
         */
        public Builder(CommMessagesRequest struct) {
            this.folder = struct.folder;
            this.groupId = struct.groupId;
            this.paginationCookie = struct.paginationCookie;
        }

        @Override
        public CommMessagesRequest build() {
            // Does not clear the builder, so it can build again. Each instance takes the current
            // references, and later setter calls do not affect it.
            return new CommMessagesRequest(this);
        }

        @Override
        public void reset() {
            // Returns every field to null, the same state as a new Builder().
            folder = null;
            groupId = null;
            paginationCookie = null;
        }
    }
}
