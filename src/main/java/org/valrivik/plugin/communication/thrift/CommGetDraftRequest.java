/*
 * Immutable request holding a required messageId and an optional language, encodable over a Thrift
 * Protocol via ADAPTER and over an Android Parcel via CREATOR and writeToParcel. The Builder
 * requires a non-null messageId in its setter and in build(), while language may be left null. On
 * the wire, the optional field is omitted when null, and the reader leaves it null when field 2 is
 * absent. A null language therefore survives a round trip.
 */
package org.valrivik.plugin.communication.thrift;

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

public final class CommGetDraftRequest implements Struct, Parcelable {
    private static final ClassLoader CLASS_LOADER = CommGetDraftRequest.class.getClassLoader();

    public final String messageId;

    public final String language;

    /**
     * Reads the two values in the order writeToParcel writes them, messageId then language.
     * Swapping either side would put each string in the other field.
     */
    private CommGetDraftRequest(Parcel in) {

        this.messageId = (String) in.readValue(CLASS_LOADER);
        this.language = (String) in.readValue(CLASS_LOADER);
    }

    private CommGetDraftRequest(Builder builder) {
        this.messageId = builder.messageId;
        this.language = builder.language;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeValue(this.messageId);
        dest.writeValue(this.language);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommGetDraftRequest> CREATOR = new Creator<CommGetDraftRequest>() {
        @Override
        public CommGetDraftRequest[] newArray(int size) {
            return new CommGetDraftRequest[size];
        }

        @Override
        public CommGetDraftRequest createFromParcel(Parcel in) {
            return new CommGetDraftRequest(in);
        }
    };

    public static final Adapter<CommGetDraftRequest, Builder> ADAPTER = new CommGetDraftRequestAdapter();

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (other instanceof CommGetDraftRequest) {
            CommGetDraftRequest o = (CommGetDraftRequest) other;
            // language may be null, so it is compared only after the reference test and a null
            // check. Two null languages count as equal.
            return (this.messageId == o.messageId || this.messageId.equals(o.messageId))
                && (this.language == o.language || (this.language != null && this.language.equals(o.language)));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hash = 16777619;
        hash ^= this.messageId.hashCode();
        hash *= (int)0x811c9dc5;

        // A null language contributes 0 before the second multiply, so equal objects with a null
        // language still hash alike.
        hash ^= (this.language == null) ? 0 : this.language.hashCode();
        hash *= (int)0x811c9dc5;
        return hash;
    }

    @Override
    public String toString() {
        return "CommGetDraftRequest{"
                + "messageId=" + messageId
                + ", "
                + "language=" + language
                + "}";
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    private static final class CommGetDraftRequestAdapter implements Adapter<CommGetDraftRequest, Builder> {
        @Override
        public void write(Protocol protocol, CommGetDraftRequest struct) throws IOException {
            protocol.writeStructBegin("CommGetDraftRequest");
            protocol.writeFieldBegin("messageId", 1, TType.STRING);
            protocol.writeString(struct.messageId);
            protocol.writeFieldEnd();
            // Field 2 is written only when language is set. When it is absent, read() never calls
            // the language setter and the decoded value stays null.
            if (struct.language != null) {
                protocol.writeFieldBegin("language", 2, TType.STRING);
                protocol.writeString(struct.language);
                protocol.writeFieldEnd();
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public CommGetDraftRequest read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                // Fields are matched by id, not position, so they may arrive in any order.
                // Mismatched types and unknown ids are skipped, and a repeated id overwrites the
                // earlier value.
                switch (field.fieldId) {
                    case 1:
                        if (field.typeId == TType.STRING) {
                            builder.messageId(protocol.readString());
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 2:
                        if (field.typeId == TType.STRING) {
                            builder.language(protocol.readString());
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    default:
                        ProtocolUtil.skip(protocol, field.typeId);
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();

            // Example: a stream with only field 2 set leaves messageId null in the Builder, so
            // build() throws IllegalStateException.
            return builder.build();
        }

        @Override
        public CommGetDraftRequest read(Protocol protocol) throws IOException {
            return read(protocol, new Builder());
        }
    }

    public static final class Builder implements StructBuilder<CommGetDraftRequest> {
        private String messageId;
        private String language;

        public Builder() {
        }

        /**
         * Copies both fields from an existing request so a variant can be built, such as the same
         * message with a different language.
         */
        public Builder(CommGetDraftRequest struct) {
            this.messageId = struct.messageId;
            this.language = struct.language;
        }

        public Builder messageId(String messageId) {
            if (messageId == null) {
                throw new NullPointerException("Required field 'messageId' cannot be null");
            }
            this.messageId = messageId;
            return this;
        }

        /**
         * Unlike the messageId setter, this accepts null, which clears a previously set language.
         */
        public Builder language(String language) {
            this.language = language;
            return this;
        }

        @Override
        public CommGetDraftRequest build() {
            if (this.messageId == null) {
                throw new IllegalStateException("Required field 'messageId' is missing");
            }
            return new CommGetDraftRequest(this);
        }

        @Override
        public void reset() {
            // Clears both fields, returning the Builder to the state of the no-argument
            // constructor so it can take another read.
            this.messageId = null;
            this.language = null;
        }
    }
}
