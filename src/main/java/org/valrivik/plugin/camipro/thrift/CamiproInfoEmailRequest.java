/*
 * Carries one optional address string for an email request. It is encoded through Thrift by its
 * adapter and passed between Android components as a Parcelable. Unlike the card types it has no
 * required field, so the Builder never rejects null and build never throws. A null address is left
 * out of the Thrift encoding, and reading such a message gives a request whose address is null
 * again.
 */
package org.valrivik.plugin.camipro.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;

import java.io.IOException;

public final class CamiproInfoEmailRequest implements Struct, Parcelable {
    public static final Adapter<CamiproInfoEmailRequest, Builder> ADAPTER = new CamiproInfoEmailRequestAdapter();

    private static final ClassLoader CLASS_LOADER = CamiproInfoEmailRequest.class.getClassLoader();

    public static final Creator<CamiproInfoEmailRequest> CREATOR = new Creator<CamiproInfoEmailRequest>() {
        @Override
        public CamiproInfoEmailRequest createFromParcel(Parcel _in) {
            return new CamiproInfoEmailRequest(_in);
        }

        @Override
        public CamiproInfoEmailRequest[] newArray(int size) {
            return new CamiproInfoEmailRequest[size];
        }
    };

    /**
     * Optional; null means no address was given, and each method here handles that case.
     */
    public final String sendToAddress;

    /**
     * Holds a single value, so the read only has to match writeToParcel's one write.
     */
    private CamiproInfoEmailRequest(Parcel in) {
        this.sendToAddress = (String) in.readValue(CLASS_LOADER);
    }

    private CamiproInfoEmailRequest(Builder builder) {
        this.sendToAddress = builder.sendToAddress;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.sendToAddress);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (!(other instanceof CamiproInfoEmailRequest)) {
            return false;
        }
        CamiproInfoEmailRequest that = (CamiproInfoEmailRequest) other;
        // Two requests with null addresses are equal through the reference check. A null on only
        // one side gives false without calling equals.
        return (this.sendToAddress == that.sendToAddress || (this.sendToAddress != null && this.sendToAddress.equals(that.sendToAddress)));
    }

    @Override
    public int hashCode() {
        int code = 16777619;
        // A null address contributes 0, so every empty request hashes to the same value: the start
        // constant times the multiplier.
        code ^= (this.sendToAddress == null) ? 0 : this.sendToAddress.hashCode();
        code *= 0x811c9dc5;
        return code;
    }

    @Override
    public String toString() {
        return "CamiproInfoEmailRequest"
            + "{"
            + "sendToAddress=" + this.sendToAddress
            + "}";
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    public static final class Builder implements StructBuilder<CamiproInfoEmailRequest> {
        private String sendToAddress;

        public Builder() {
        }

        public Builder(CamiproInfoEmailRequest toBuildFrom) {
            this.sendToAddress = toBuildFrom.sendToAddress;
        }

        /**
         * Accepts null, which clears the address.
         */
        public Builder sendToAddress(String sendToAddress) {
            this.sendToAddress = sendToAddress;
            return this;
        }

        @Override
        public CamiproInfoEmailRequest build() {
            return new CamiproInfoEmailRequest(this);
        }

        @Override
        public void reset() {
            this.sendToAddress = null;
        }
    }

    private static final class CamiproInfoEmailRequestAdapter implements Adapter<CamiproInfoEmailRequest, Builder> {
        @Override
        public void write(Protocol protocol, CamiproInfoEmailRequest struct) throws IOException {
            protocol.writeStructBegin("CamiproInfoEmailRequest");
            // When the address is null, the encoded struct holds only the stop marker.
            if (struct.sendToAddress != null) {
                protocol.writeFieldBegin("sendToAddress", 1, com.microsoft.thrifty.TType.STRING);
                protocol.writeString(struct.sendToAddress);
                protocol.writeFieldEnd();
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public CamiproInfoEmailRequest read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == com.microsoft.thrifty.TType.STOP) {
                    break;
                }
                // Field 1 with another wire type, and any other id, is skipped; the address then
                // stays null.
                switch (field.fieldId) {
                    case 1:
                        if (field.typeId == com.microsoft.thrifty.TType.STRING) {
                            String sendToAddress = protocol.readString();
                            builder.sendToAddress(sendToAddress);
                        } else {
                            com.microsoft.thrifty.util.ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    default:
                        com.microsoft.thrifty.util.ProtocolUtil.skip(protocol, field.typeId);
                        break;
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            // Builds successfully even when no field 1 arrived.
            return builder.build();
        }

        @Override
        public CamiproInfoEmailRequest read(Protocol protocol) throws IOException {
            // Uses a fresh builder per call, so one message's address never carries into the next.
            return read(protocol, new Builder());
        }
    }
}
