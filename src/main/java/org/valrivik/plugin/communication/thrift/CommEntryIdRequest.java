/*
 * Holds one required string, entryId, as an immutable value that moves two ways: over a Thrift
 * Protocol through the static ADAPTER, and across an Android Parcel through CREATOR and
 * writeToParcel. Values built in code go through the Builder, which refuses a null entryId both in
 * its setter and in build(). Decoding passes each field it recognises into a fresh Builder and
 * ends with build(). A message without field 1 therefore raises an exception instead of producing
 * a partly filled object.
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

public final class CommEntryIdRequest implements Struct, Parcelable {
    private static final ClassLoader CLASS_LOADER = CommEntryIdRequest.class.getClassLoader();

    public final String entryId;

    /**
     * Parcel path: reads back the single value writeToParcel wrote, in the same position, using
     * CLASS_LOADER to resolve its class. No Builder check runs here.
     */
    private CommEntryIdRequest(Parcel in) {

        entryId = (String) in.readValue(CLASS_LOADER);
    }

    private CommEntryIdRequest(Builder builder) {
        this.entryId = builder.entryId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeValue(this.entryId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommEntryIdRequest> CREATOR = new Creator<CommEntryIdRequest>() {
        @Override
        public CommEntryIdRequest[] newArray(int size) {
            return new CommEntryIdRequest[size];
        }

        @Override
        public CommEntryIdRequest createFromParcel(Parcel in) {
            return new CommEntryIdRequest(in);
        }
    };

    public static final Adapter<CommEntryIdRequest, Builder> ADAPTER = new CommEntryIdRequestAdapter();

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (other instanceof CommEntryIdRequest) {
            CommEntryIdRequest o = (CommEntryIdRequest) other;
            // The reference test runs first, so the same String instance matches without a call to
            // equals.
            return this.entryId == o.entryId || this.entryId.equals(o.entryId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Seeds with one constant, XORs in the field's hash, then multiplies by a second constant.
        // Int multiplication wraps on overflow, so any int may result.
        int hash = 16777619;
        hash ^= this.entryId.hashCode();
        hash *= (int)0x811c9dc5;
        return hash;
    }

    @Override
    public String toString() {
        return "CommEntryIdRequest{"
                + "entryId=" + entryId
                + "}";
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    private static final class CommEntryIdRequestAdapter implements Adapter<CommEntryIdRequest, Builder> {
        @Override
        public void write(Protocol protocol, CommEntryIdRequest struct) throws IOException {
            protocol.writeStructBegin("CommEntryIdRequest");
            // Id 1 and type STRING here must agree with the case 1 branch in read(), or written
            // data will not decode back into entryId.
            protocol.writeFieldBegin("entryId", 1, TType.STRING);
            protocol.writeString(struct.entryId);
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public CommEntryIdRequest read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                // A field with id 1 but another wire type, or any other id, is skipped rather than
                // rejected, so unknown fields do not stop decoding. If id 1 appears twice, the
                // later string wins.
                switch (field.fieldId) {
                    case 1:
                        if (field.typeId == TType.STRING) {
                            builder.entryId(protocol.readString());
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

            // Throws IllegalStateException when no usable field 1 arrived, for example when the
            // stream holds only the stop marker.
            return builder.build();
        }

        @Override
        public CommEntryIdRequest read(Protocol protocol) throws IOException {
            // Decodes into a new Builder. A caller that reuses one with the two-argument form
            // keeps stale values for any field absent from the stream unless it calls reset()
            // first.
            return read(protocol, new Builder());
        }
    }

    public static final class Builder implements StructBuilder<CommEntryIdRequest> {
        private String entryId;

        public Builder() {
        }

        public Builder(CommEntryIdRequest struct) {
            this.entryId = struct.entryId;
        }

        public Builder entryId(String entryId) {
            if (entryId == null) {
                throw new NullPointerException("Required field 'entryId' cannot be null");
            }
            this.entryId = entryId;
            return this;
        }

        @Override
        public CommEntryIdRequest build() {
            if (this.entryId == null) {
                throw new IllegalStateException("Required field 'entryId' is missing");
            }
            return new CommEntryIdRequest(this);
        }

        @Override
        public void reset() {
            this.entryId = null;
        }
    }
}
