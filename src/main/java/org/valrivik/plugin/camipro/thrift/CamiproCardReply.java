/*
 * Wraps a status value and a list of cards as a reply. It is encoded through Thrift by its adapter
 * and passed between Android components as a Parcelable. The adapter writes the status as its
 * numeric value and the cards as a list of structs, each encoded by the card's own adapter.
 * Reading reverses this, turns the number back into a CamiproStatus and fails on a number it
 * cannot map. Both fields are required, so build throws if either is missing, and the built card
 * list cannot be changed through this object.
 */
package org.valrivik.plugin.camipro.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.ThriftException;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.ListMetadata;
import com.microsoft.thrifty.protocol.Protocol;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class CamiproCardReply implements Struct, Parcelable {
    /**
     * Stateless codec used by write(Protocol) and by callers decoding replies.
     */
    public static final Adapter<CamiproCardReply, Builder> ADAPTER = new CamiproCardReplyAdapter();

    private static final ClassLoader CLASS_LOADER = CamiproCardReply.class.getClassLoader();

    public static final Creator<CamiproCardReply> CREATOR = new Creator<CamiproCardReply>() {
        @Override
        public CamiproCardReply createFromParcel(Parcel _in) {
            return new CamiproCardReply(_in);
        }

        @Override
        public CamiproCardReply[] newArray(int size) {
            return new CamiproCardReply[size];
        }
    };

    public final CamiproStatus status;

    /**
     * An unmodifiable view when built by the Builder; a list restored from a Parcel is whatever
     * readValue returns.
     */
    public final List<CamiproCard> cards;

    /**
     * Reads status then cards, matching writeToParcel's order. The cast to List is unchecked, so
     * element types are not verified here.
     */
    private CamiproCardReply(Parcel in) {
        this.status = (CamiproStatus) in.readValue(CLASS_LOADER);
        this.cards = (List<CamiproCard>) in.readValue(CLASS_LOADER);
    }

    private CamiproCardReply(Builder builder) {
        this.status = builder.status;
        // Wraps the list without copying it, so later changes to the list handed to the builder
        // show through this reply.
        this.cards = Collections.unmodifiableList(builder.cards);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.status);
        // writeValue writes a List element by element, each card through its own Parcelable
        // support.
        dest.writeValue(this.cards);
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
        if (!(other instanceof CamiproCardReply)) {
            return false;
        }
        CamiproCardReply that = (CamiproCardReply) other;
        // Both fields are required, so equals is called without a null check. Card lists compare
        // element by element using CamiproCard.equals.
        return (this.status == that.status || (this.status.equals(that.status)))
            && (this.cards == that.cards || (this.cards.equals(that.cards)));
    }

    @Override
    public int hashCode() {
        // Uses the same XOR-then-multiply mixing as the card type, over status and then the hash
        // of the whole list.
        int code = 16777619;
        code ^= this.status.hashCode();
        code *= 0x811c9dc5;
        code ^= this.cards.hashCode();
        code *= 0x811c9dc5;
        return code;
    }

    @Override
    public String toString() {
        return "CamiproCardReply"
            + "{"
            + "status=" + this.status
            + ", cards=" + this.cards
            + "}";
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    public static final class Builder implements StructBuilder<CamiproCardReply> {
        private CamiproStatus status;

        private List<CamiproCard> cards;

        public Builder() {
        }

        public Builder(CamiproCardReply toBuildFrom) {
            this.status = toBuildFrom.status;
            // Takes the reply's list as it is; building again wraps that view a second time rather
            // than copying it.
            this.cards = toBuildFrom.cards;
        }

        public Builder status(CamiproStatus status) {
            this.status = Objects.requireNonNull(status, "Required field 'status' cannot be null");
            return this;
        }

        public Builder cards(List<CamiproCard> cards) {
            this.cards = Objects.requireNonNull(cards, "Required field 'cards' cannot be null");
            return this;
        }

        @Override
        public CamiproCardReply build() {
            if (this.status == null) {
                throw new IllegalStateException("Required field 'status' is missing");
            }
            if (this.cards == null) {
                throw new IllegalStateException("Required field 'cards' is missing");
            }
            return new CamiproCardReply(this);
        }

        @Override
        public void reset() {
            this.status = null;
            this.cards = null;
        }
    }

    private static final class CamiproCardReplyAdapter implements Adapter<CamiproCardReply, Builder> {
        @Override
        public void write(Protocol protocol, CamiproCardReply struct) throws IOException {
            protocol.writeStructBegin("CamiproCardReply");
            protocol.writeFieldBegin("status", 1, com.microsoft.thrifty.TType.I32);
            // Encodes the enum as its numeric value field; read maps that number back with
            // findByValue.
            protocol.writeI32(struct.status.value);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("cards", 2, com.microsoft.thrifty.TType.LIST);
            // The header carries the element type and count; read uses the count to size its
            // ArrayList and to know how many cards follow.
            protocol.writeListBegin(com.microsoft.thrifty.TType.STRUCT, struct.cards.size());
            for (CamiproCard _item : struct.cards) {
                CamiproCard.ADAPTER.write(protocol, _item);
            }
            protocol.writeListEnd();
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public CamiproCardReply read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == com.microsoft.thrifty.TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 1:
                        if (field.typeId == com.microsoft.thrifty.TType.I32) {
                            int statusInt = protocol.readI32();
                            // A number that findByValue cannot map aborts the whole read with a
                            // protocol error instead of leaving status unset.
                            CamiproStatus status = CamiproStatus.findByValue(statusInt);
                            if (status != null) {
                                builder.status(status);
                            } else {
                                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type CamiproStatus: " + statusInt);
                            }
                        } else {
                            com.microsoft.thrifty.util.ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 2:
                        if (field.typeId == com.microsoft.thrifty.TType.LIST) {
                            List<CamiproCard> cards;
                            {
                                ListMetadata metadata = protocol.readListBegin();
                                // Preallocates from the header count. Each element is decoded as a
                                // full card, so a card missing a required field throws out of this
                                // read as well.
                                cards = new ArrayList<>(metadata.size);
                                for (int _i = 0; _i < metadata.size; ++_i) {
                                    CamiproCard _item;
                                    _item = CamiproCard.ADAPTER.read(protocol);
                                    cards.add(_item);
                                }
                                protocol.readListEnd();
                            }
                            builder.cards(cards);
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
            // As with the card, a reply lacking either field throws IllegalStateException here. An
            // empty list with count 0 is valid and builds a reply with no cards.
            return builder.build();
        }

        @Override
        public CamiproCardReply read(Protocol protocol) throws IOException {
            return read(protocol, new Builder());
        }
    }
}
