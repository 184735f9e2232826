/*
 * Immutable Thrift struct for an exchange request: a required exchangeToken string (field id 2),
 * an optional userToken string (field id 1) and an optional list of userTickets strings (field id
 * 3). A Builder gathers the fields and build() enforces exchangeToken. The private adapter writes
 * the required field and only the optional fields that are non-null. It decodes fields in whatever
 * order they arrive, matching by id. The Parcelable methods move the same three fields through an
 * Android Parcel in a fixed order. equals and hashCode treat the optional fields as null-safe, and
 * treat exchangeToken as always present.
 */
package org.valrivik.plugin.events.thrift;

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
 * <ul>
 *     <li>exchangeToken (required)</li>
 *     <li>userToken (optional)</li>
 *     <li>userTickets (optional)</li>
 * </ul>
 */
public final class ExchangeRequest implements Struct, Parcelable {
    public static final Adapter<ExchangeRequest, Builder> ADAPTER = new ExchangeRequestAdapter();

    public static final Parcelable.Creator<ExchangeRequest> CREATOR = new Parcelable.Creator<ExchangeRequest>() {
        @Override
        public ExchangeRequest createFromParcel(Parcel source) {
            return new ExchangeRequest(source);
        }

        @Override
        public ExchangeRequest[] newArray(int size) {
            return new ExchangeRequest[size];
        }
    };

    public final String exchangeToken;

    public final String userToken;

    public final List<String> userTickets;

    // Parcelable support
    private static final ClassLoader CLASS_LOADER = ExchangeRequest.class.getClassLoader();
    /**
     * The readValue calls must run in the same order as the writeValue calls in writeToParcel. The
     * list comes back from readValue and is cast without element checks.
     */
    private ExchangeRequest(Parcel in) {
        exchangeToken = (String) in.readValue(CLASS_LOADER);
        userToken = (String) in.readValue(CLASS_LOADER);
        userTickets = (List<String>) in.readValue(CLASS_LOADER);
    }

    private ExchangeRequest(Builder builder) {
        this.exchangeToken = builder.exchangeToken;
        this.userToken = builder.userToken;
        // Collections.unmodifiableList only wraps the builder's list, it does not copy it. Changes
        // the caller later makes to the list it passed to userTickets() will still show through
        // this field.
        this.userTickets = builder.userTickets == null ? null : Collections.unmodifiableList(builder.userTickets);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(exchangeToken);
        dest.writeValue(userToken);
        dest.writeValue(userTickets);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null) {
            return false;
        }

        if (!(o instanceof ExchangeRequest)) {
            return false;
        }

        ExchangeRequest other = (ExchangeRequest) o;
        // exchangeToken is compared without a null check, because build() guarantees it. Each
        // optional field counts as equal when both sides are null, or when this side is non-null
        // and equals the other.
        return (this.exchangeToken == other.exchangeToken || this.exchangeToken.equals(other.exchangeToken))
                && (this.userToken == other.userToken || this.userToken != null && this.userToken.equals(other.userToken))
                && (this.userTickets == other.userTickets || this.userTickets != null && this.userTickets.equals(other.userTickets));
    }

    @Override
    public int hashCode() {
        int h = 0x1000193;
        h ^= exchangeToken.hashCode();
        h *= 0x811c9dc5;
        // A null optional field adds 0 before the multiply. Because of this, a null userToken and
        // an absent one hash the same.
        h ^= userToken == null ? 0 : userToken.hashCode();
        h *= 0x811c9dc5;
        h ^= userTickets == null ? 0 : userTickets.hashCode();
        h *= 0x811c9dc5;
        return h;
    }

    @Override
    public String toString() {
        return "ExchangeRequest{" +
                "exchangeToken=" + exchangeToken +
                ", userToken=" + userToken +
                ", userTickets=" + userTickets +
                "}";
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    private static final class ExchangeRequestAdapter implements Adapter<ExchangeRequest, Builder> {
        @Override
        public void write(Protocol protocol, ExchangeRequest struct) throws IOException {
            protocol.writeStructBegin("ExchangeRequest");
            // The required field is written first even though its id is 2. Thrift matches fields
            // by id, not position, so the reader accepts any order.
            protocol.writeFieldBegin("exchangeToken", 2, TType.STRING);
            protocol.writeString(struct.exchangeToken);
            protocol.writeFieldEnd();
            // Null optional fields are left out of the encoding entirely rather than written
            // empty. The reader then leaves them null in the builder.
            if (struct.userToken != null) {
                protocol.writeFieldBegin("userToken", 1, TType.STRING);
                protocol.writeString(struct.userToken);
                protocol.writeFieldEnd();
            }
            if (struct.userTickets != null) {
                protocol.writeFieldBegin("userTickets", 3, TType.LIST);
                // The list header carries the element type and count up front, and then each
                // string follows. The reader uses that count to know how many strings to read.
                protocol.writeListBegin(TType.STRING, struct.userTickets.size());
                for (String userTicket : struct.userTickets) {
                    protocol.writeString(userTicket);
                }
                protocol.writeListEnd();
                protocol.writeFieldEnd();
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public ExchangeRequest read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    // Each case checks the wire type before reading. A field with a known id but
                    // the wrong type is skipped, and for exchangeToken that leads to build()
                    // failing.
                    case 2: // EXCHANGE_TOKEN
                        if (field.typeId == TType.STRING) {
                            String readField = protocol.readString();
                            builder.exchangeToken(readField);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 1: // USER_TOKEN
                        if (field.typeId == TType.STRING) {
                            String readField = protocol.readString();
                            builder.userToken(readField);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 3: // USER_TICKETS
                        if (field.typeId == TType.LIST) {
                            ListMetadata list = protocol.readListBegin();
                            // The list is presized from the header's count. A count of 0 gives an
                            // empty, non-null list, which keeps userTickets non-null, unlike a
                            // field that is absent.
                            List<String> readField = new ArrayList<>(list.size);
                            for (int i = 0; i < list.size; ++i) {
                                String item;
                                item = protocol.readString();
                                readField.add(item);
                            }
                            protocol.readListEnd();
                            builder.userTickets(readField);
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
            // Throws IllegalStateException when no STRING field with id 2 was seen, even if the
            // other fields decoded.
            return builder.build();
        }

        @Override
        public ExchangeRequest read(Protocol protocol) throws IOException {
            return read(protocol, new Builder());
        }
    }

    public static final class Builder implements StructBuilder<ExchangeRequest> {
        private String exchangeToken;

        private String userToken;

        private List<String> userTickets;

        public Builder() {
        }

        /**
         * Copies the field references as they are, so userTickets stays the same read-only view.
         * build() will then wrap that view again rather than copy it.
         */
        public Builder(ExchangeRequest struct) {
            this.exchangeToken = struct.exchangeToken;
            this.userToken = struct.userToken;
            this.userTickets = struct.userTickets;
        }

        /**
         * <p>Required field</p>
         */
        public Builder exchangeToken(String exchangeToken) {
            Objects.requireNonNull(exchangeToken, "Required field 'exchangeToken' cannot be null");
            this.exchangeToken = exchangeToken;
            return this;
        }

        /**
         * <p>Optional field</p>
         */
        public Builder userToken(String userToken) {
            // Passing null clears the optional field, and the adapter then omits it when writing.
            this.userToken = userToken;
            return this;
        }

        /**
         * <p>Optional field</p>
         */
        public Builder userTickets(List<String> userTickets) {
            this.userTickets = userTickets;
            return this;
        }

        @Override
        public ExchangeRequest build() {
            // Only exchangeToken is checked. The optional fields may stay null.
            if (exchangeToken == null) {
                throw new IllegalStateException("Required field 'exchangeToken' is missing");
            }
            return new ExchangeRequest(this);
        }

        @Override
        public void reset() {
            // Clears all three fields, so a reused builder must be given exchangeToken again
            // before build().
            this.exchangeToken = null;
            this.userToken = null;
            this.userTickets = null;
        }
    }
}
