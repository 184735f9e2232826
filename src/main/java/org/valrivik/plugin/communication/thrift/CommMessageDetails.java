/*
 * Holds the details of one message as an immutable value with five required fields (title, sender,
 * addressees, timestamp, bodyBlobId) and six optional ones, and moves it across two formats.
 * Thrift encoding goes through the shared ADAPTER, whose write emits each field with its numeric
 * id and whose read fills a Builder by id and then calls build(). Android Parcel transport goes
 * through writeToParcel and the private Parcel constructor, which must keep the same field order.
 * Every new instance from the Thrift side is created by Builder.build(), which rejects a missing
 * required field before the constructor runs.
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
import com.microsoft.thrifty.protocol.ListMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class CommMessageDetails implements Struct, Parcelable {
    /**
     * Class loader handed to Parcel.readValue so that the classes of nested values, such as the
     * sender and the list elements, can be resolved when a parcel is read back.
     */
    private static final ClassLoader CLASS_LOADER = CommMessageDetails.class.getClassLoader();

    /**
     * Android uses this creator to rebuild instances from a Parcel and to allocate typed arrays of
     * them; it calls the private Parcel constructor.
     */
    public static final Parcelable.Creator<CommMessageDetails> CREATOR = new Parcelable.Creator<CommMessageDetails>() {
        @Override
        public CommMessageDetails createFromParcel(Parcel source) {
            return new CommMessageDetails(source);
        }

        @Override
        public CommMessageDetails[] newArray(int size) {
            return new CommMessageDetails[size];
        }
    };

    /**
     * One shared adapter instance serves every Thrift read and write; it keeps no per-call state,
     * so concurrent use does not mix data between calls.
     */
    public static final Adapter<CommMessageDetails, Builder> ADAPTER = new CommMessageDetailsAdapter();

    /**
     * The message's title.
     */
    public final String title;

    /**
     * The message's subtitle.
     */
    public final String subtitle;

    /**
     * The message's sender.
     */
    public final CommTappableText sender;

    /**
     * The message's addressees.
     */
    public final List<CommTappableText> addressees;

    /**
     * The message's timestamp.
     */
    public final Long timestamp;

    /**
     * The thumbnail's style.
     */
    public final CommThumbnailStyle thumbnailStyle;

    /**
     * The thumbnail object's ID.
     */
    public final String thumbnailId;

    /**
     * The ID of the message's body blob.
     */
    public final String bodyBlobId;

    /**
     * Whether the message's body is collapsed.
     */
    public final Boolean collapsed;

    /**
     * The buttons associated with this message.
     */
    public final List<CommTappableText> buttons;

    /**
     * The folder to which this message belongs.
     */
    public final CommMessageFolder folder;

    /**
     * Reads the eleven values in exactly the order writeToParcel writes them, since Parcel values
     * carry no names; swapping any two lines here or there would put values into the wrong fields
     * or fail a cast. Unlike the Builder path, this path runs no required-field checks, and the
     * lists are kept as readValue returns them, without an unmodifiable wrapper.
     */
    private CommMessageDetails(Parcel in) {
        this.title = (String) in.readValue(CLASS_LOADER);
        this.subtitle = (String) in.readValue(CLASS_LOADER);
        this.sender = (CommTappableText) in.readValue(CLASS_LOADER);
        this.addressees = (List<CommTappableText>) in.readValue(CLASS_LOADER);
        this.timestamp = (Long) in.readValue(CLASS_LOADER);
        this.thumbnailStyle = (CommThumbnailStyle) in.readValue(CLASS_LOADER);
        this.thumbnailId = (String) in.readValue(CLASS_LOADER);
        this.bodyBlobId = (String) in.readValue(CLASS_LOADER);
        this.collapsed = (Boolean) in.readValue(CLASS_LOADER);
        this.buttons = (List<CommTappableText>) in.readValue(CLASS_LOADER);
        this.folder = (CommMessageFolder) in.readValue(CLASS_LOADER);
    }

    /**
     * Relies on build() having already rejected null required fields. Collections.unmodifiableList
     * gives a read-only view over the builder's list, not a copy, so later changes to the list
     * that was passed in still show through. A null buttons list stays null, so an absent field
     * stays different from an empty one.
     */
    private CommMessageDetails(Builder builder) {
        this.title = builder.title;
        this.subtitle = builder.subtitle;
        this.sender = builder.sender;
        this.addressees = Collections.unmodifiableList(builder.addressees);
        this.timestamp = builder.timestamp;
        this.thumbnailStyle = builder.thumbnailStyle;
        this.thumbnailId = builder.thumbnailId;
        this.bodyBlobId = builder.bodyBlobId;
        this.collapsed = builder.collapsed;
        this.buttons = builder.buttons == null ? null : Collections.unmodifiableList(builder.buttons);
        this.folder = builder.folder;
    }

    /**
     * Field order here must match the order of the readValue calls in the Parcel constructor.
     * writeValue records a type tag with each value, so nulls and nested objects survive the round
     * trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.title);
        dest.writeValue(this.subtitle);
        dest.writeValue(this.sender);
        dest.writeValue(this.addressees);
        dest.writeValue(this.timestamp);
        dest.writeValue(this.thumbnailStyle);
        dest.writeValue(this.thumbnailId);
        dest.writeValue(this.bodyBlobId);
        dest.writeValue(this.collapsed);
        dest.writeValue(this.buttons);
        dest.writeValue(this.folder);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each field is first compared by reference, so two nulls or one shared object match at once.
     * Optional fields also need a null check before equals is called. Required fields call equals
     * directly, because the builder ensures they are non-null.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (!(other instanceof CommMessageDetails)) return false;
        CommMessageDetails that = (CommMessageDetails) other;
        return (this.title == that.title || this.title.equals(that.title))
                && (this.subtitle == that.subtitle || (this.subtitle != null && this.subtitle.equals(that.subtitle)))
                && (this.sender == that.sender || this.sender.equals(that.sender))
                && (this.addressees == that.addressees || this.addressees.equals(that.addressees))
                && (this.timestamp == that.timestamp || this.timestamp.equals(that.timestamp))
                && (this.thumbnailStyle == that.thumbnailStyle || (this.thumbnailStyle != null && this.thumbnailStyle.equals(that.thumbnailStyle)))
                && (this.thumbnailId == that.thumbnailId || (this.thumbnailId != null && this.thumbnailId.equals(that.thumbnailId)))
                && (this.bodyBlobId == that.bodyBlobId || this.bodyBlobId.equals(that.bodyBlobId))
                && (this.collapsed == that.collapsed || (this.collapsed != null && this.collapsed.equals(that.collapsed)))
                && (this.buttons == that.buttons || (this.buttons != null && this.buttons.equals(that.buttons)))
                && (this.folder == that.folder || (this.folder != null && this.folder.equals(that.folder)));
    }

    /**
     * Folds the fields in declaration order. For each field it XORs that field's hash into the
     * running value and then multiplies by a constant, letting int overflow wrap. A null optional
     * field contributes 0, but the multiply still runs, so the same value in a different field
     * gives a different result. For example, a null subtitle leaves the value unchanged at the XOR
     * step, and the following multiply still scrambles it. This stays consistent with equals,
     * which treats two nulls as equal.
     */
    @Override
    public int hashCode() {
        int hashCode = 0x1000193;
        hashCode ^= this.title.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= this.subtitle == null ? 0 : this.subtitle.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= this.sender.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= this.addressees.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= this.timestamp.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= this.thumbnailStyle == null ? 0 : this.thumbnailStyle.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= this.thumbnailId == null ? 0 : this.thumbnailId.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= this.bodyBlobId.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= this.collapsed == null ? 0 : this.collapsed.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= this.buttons == null ? 0 : this.buttons.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= this.folder == null ? 0 : this.folder.hashCode();
        hashCode *= 0x811c9dc5;
        return hashCode;
    }

    /**
     * String concatenation prints null fields as "null" and lists through their own toString.
     */
    @Override
    public String toString() {
        return "CommMessageDetails{"
                + "title=" + title
                + ", subtitle=" + subtitle
                + ", sender=" + sender
                + ", addressees=" + addressees
                + ", timestamp=" + timestamp
                + ", thumbnailStyle=" + thumbnailStyle
                + ", thumbnailId=" + thumbnailId
                + ", bodyBlobId=" + bodyBlobId
                + ", collapsed=" + collapsed
                + ", buttons=" + buttons
                + ", folder=" + folder
                + "}";
    }

    /**
     * Delegates to the shared adapter; reading goes the other way through ADAPTER.read.
     */
    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    /**
     * Struct builder for CommMessageDetails
     */
    public static final class Builder implements StructBuilder<CommMessageDetails> {
        /**
         * Builder fields start as null and hold pending values until build(); they mirror the
         * struct's fields one for one.
         */
        private String title;

        private String subtitle;

        private CommTappableText sender;

        private List<CommTappableText> addressees;

        private Long timestamp;

        private CommThumbnailStyle thumbnailStyle;

        private String thumbnailId;

        private String bodyBlobId;

        private Boolean collapsed;

        private List<CommTappableText> buttons;

        private CommMessageFolder folder;

        public Builder() {
        }

        /**
         * Copies references rather than values, so the lists are the struct's read-only views. A
         * later build() wraps them again, which still works because only reading is needed.
         */
        public Builder(CommMessageDetails struct) {
            this.title = struct.title;
            this.subtitle = struct.subtitle;
            this.sender = struct.sender;
            this.addressees = struct.addressees;
            this.timestamp = struct.timestamp;
            this.thumbnailStyle = struct.thumbnailStyle;
            this.thumbnailId = struct.thumbnailId;
            this.bodyBlobId = struct.bodyBlobId;
            this.collapsed = struct.collapsed;
            this.buttons = struct.buttons;
            this.folder = struct.folder;
        }

        /**
         * The message's title.
         */
        public Builder title(String title) {
            // Setters for required fields throw NullPointerException at once on null. Setters for
            // optional fields accept null, which clears the field so it is left out when written.
            this.title = Objects.requireNonNull(title, "Required field 'title' cannot be null");
            return this;
        }

        /**
         * The message's subtitle.
         */
        public Builder subtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        /**
         * The message's sender.
         */
        public Builder sender(CommTappableText sender) {
            this.sender = Objects.requireNonNull(sender, "Required field 'sender' cannot be null");
            return this;
        }

        /**
         * The message's addressees.
         */
        public Builder addressees(List<CommTappableText> addressees) {
            // The list is kept by reference and not copied here; build() wraps the same list.
            this.addressees = Objects.requireNonNull(addressees, "Required field 'addressees' cannot be null");
            return this;
        }

        /**
         * The message's timestamp.
         */
        public Builder timestamp(Long timestamp) {
            // The Thrift read passes a primitive long here, which is autoboxed into the Long
            // field.
            this.timestamp = Objects.requireNonNull(timestamp, "Required field 'timestamp' cannot be null");
            return this;
        }

        /**
         * The thumbnail's style.
         */
        public Builder thumbnailStyle(CommThumbnailStyle thumbnailStyle) {
            this.thumbnailStyle = thumbnailStyle;
            return this;
        }

        /**
         * The thumbnail object's ID.
         */
        public Builder thumbnailId(String thumbnailId) {
            this.thumbnailId = thumbnailId;
            return this;
        }

        /**
         * The ID of the message's body blob.
         */
        public Builder bodyBlobId(String bodyBlobId) {
            this.bodyBlobId = Objects.requireNonNull(bodyBlobId, "Required field 'bodyBlobId' cannot be null");
            return this;
        }

        /**
         * Whether the message's body is collapsed.
         */
        public Builder collapsed(Boolean collapsed) {
            this.collapsed = collapsed;
            return this;
        }

        /**
         * The buttons associated with this message.
         */
        public Builder buttons(List<CommTappableText> buttons) {
            // Null means the field is absent. An empty list is kept as-is and is written as a list
            // of zero elements.
            this.buttons = buttons;
            return this;
        }

        /**
         * The folder to which this message belongs.
         */
        public Builder folder(CommMessageFolder folder) {
            this.folder = folder;
            return this;
        }

        /**
         * Clears every field to null so one builder can be reused for another read; required
         * fields must then be set again before build() succeeds.
         */
        @Override
        public void reset() {
            this.title = null;
            this.subtitle = null;
            this.sender = null;
            this.addressees = null;
            this.timestamp = null;
            this.thumbnailStyle = null;
            this.thumbnailId = null;
            this.bodyBlobId = null;
            this.collapsed = null;
            this.buttons = null;
            this.folder = null;
        }

        /**
         * Checks the required fields in a fixed order and throws IllegalStateException naming the
         * first one missing. For example, a builder with only title and sender set fails on
         * addressees, even if timestamp and bodyBlobId are also missing.
         */
        @Override
        public CommMessageDetails build() {
            if (this.title == null) {
                throw new IllegalStateException("Required field 'title' is missing");
            }
            if (this.sender == null) {
                throw new IllegalStateException("Required field 'sender' is missing");
            }
            if (this.addressees == null) {
                throw new IllegalStateException("Required field 'addressees' is missing");
            }
            if (this.timestamp == null) {
                throw new IllegalStateException("Required field 'timestamp' is missing");
            }
            if (this.bodyBlobId == null) {
                throw new IllegalStateException("Required field 'bodyBlobId' is missing");
            }
            return new CommMessageDetails(this);
        }
    }

    /**
     * Converts between the struct and the Thrift wire form. Fields are identified by numeric id,
     * not by name or position, so write order and read order do not have to agree.
     */
    private static final class CommMessageDetailsAdapter implements Adapter<CommMessageDetails, Builder> {
        @Override
        public void write(Protocol protocol, CommMessageDetails struct) throws IOException {
            protocol.writeStructBegin("CommMessageDetails");
            protocol.writeFieldBegin("title", 1, TType.STRING);
            protocol.writeString(struct.title);
            protocol.writeFieldEnd();
            // Optional field with id 9; when it is null, nothing for it goes on the wire, and a
            // reader leaves it null.
            if (struct.subtitle != null) {
                protocol.writeFieldBegin("subtitle", 9, TType.STRING);
                protocol.writeString(struct.subtitle);
                protocol.writeFieldEnd();
            }
            // The nested struct is written by its own adapter between this field's begin and end
            // markers.
            protocol.writeFieldBegin("sender", 2, TType.STRUCT);
            CommTappableText.ADAPTER.write(protocol, struct.sender);
            protocol.writeFieldEnd();
            // The list header carries the element type and count before the elements; the count
            // must equal the number of items that follow. For example, two addressees give a
            // header of (STRUCT, 2) followed by two encoded structs.
            protocol.writeFieldBegin("addressees", 3, TType.LIST);
            protocol.writeListBegin(TType.STRUCT, struct.addressees.size());
            for (CommTappableText _item : struct.addressees) {
                CommTappableText.ADAPTER.write(protocol, _item);
            }
            protocol.writeListEnd();
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("timestamp", 4, TType.I64);
            protocol.writeI64(struct.timestamp);
            protocol.writeFieldEnd();
            // Enums go on the wire as their int value and are mapped back with findByValue when
            // read.
            if (struct.thumbnailStyle != null) {
                protocol.writeFieldBegin("thumbnailStyle", 8, TType.I32);
                protocol.writeI32(struct.thumbnailStyle.value);
                protocol.writeFieldEnd();
            }
            if (struct.thumbnailId != null) {
                protocol.writeFieldBegin("thumbnailId", 5, TType.STRING);
                protocol.writeString(struct.thumbnailId);
                protocol.writeFieldEnd();
            }
            protocol.writeFieldBegin("bodyBlobId", 6, TType.STRING);
            protocol.writeString(struct.bodyBlobId);
            protocol.writeFieldEnd();
            // The Boolean is unboxed for writeBool only after the null check, so a null never
            // reaches it.
            if (struct.collapsed != null) {
                protocol.writeFieldBegin("collapsed", 10, TType.BOOL);
                protocol.writeBool(struct.collapsed);
                protocol.writeFieldEnd();
            }
            if (struct.buttons != null) {
                protocol.writeFieldBegin("buttons", 11, TType.LIST);
                protocol.writeListBegin(TType.STRUCT, struct.buttons.size());
                for (CommTappableText _item : struct.buttons) {
                    CommTappableText.ADAPTER.write(protocol, _item);
                }
                protocol.writeListEnd();
                protocol.writeFieldEnd();
            }
            if (struct.folder != null) {
                protocol.writeFieldBegin("folder", 7, TType.I32);
                protocol.writeI32(struct.folder.value);
                protocol.writeFieldEnd();
            }
            // The stop marker ends the struct; read() relies on it to leave its loop.
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public CommMessageDetails read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                // Each case accepts its field only when the wire type matches the expected one. A
                // mismatched type is skipped instead of failing, and that field stays unset, which
                // build() may then reject if it is required.
                switch (field.fieldId) {
                    case 1: {
                        if (field.typeId == TType.STRING) {
                            String title = protocol.readString();
                            builder.title(title);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 9: {
                        if (field.typeId == TType.STRING) {
                            String subtitle = protocol.readString();
                            builder.subtitle(subtitle);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 2: {
                        if (field.typeId == TType.STRUCT) {
                            CommTappableText sender = CommTappableText.ADAPTER.read(protocol);
                            builder.sender(sender);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 3: {
                        // The list is pre-sized from the header count, and exactly that many
                        // elements are read. A count of 0 gives an empty list, which is still set
                        // on the builder.
                        if (field.typeId == TType.LIST) {
                            final ListMetadata _list0 = protocol.readListBegin();
                            List<CommTappableText> addressees = new ArrayList<>(_list0.size);
                            for (int _i1 = 0; _i1 < _list0.size; _i1++) {
                                CommTappableText _item2;
                                _item2 = CommTappableText.ADAPTER.read(protocol);
                                addressees.add(_item2);
                            }
                            protocol.readListEnd();
                            builder.addressees(addressees);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 4: {
                        if (field.typeId == TType.I64) {
                            long timestamp = protocol.readI64();
                            builder.timestamp(timestamp);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 8: {
                        if (field.typeId == TType.I32) {
                            int thumbnailStyle = protocol.readI32();
                            // findByValue returns null for an int that has no constant. That case
                            // throws a PROTOCOL_ERROR ThriftException, which aborts the whole read
                            // instead of dropping only the field.
                            CommThumbnailStyle _enum = CommThumbnailStyle.findByValue(thumbnailStyle);
                            if (_enum != null) {
                                builder.thumbnailStyle(_enum);
                            } else {
                                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type CommThumbnailStyle: " + thumbnailStyle);
                            }
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 5: {
                        if (field.typeId == TType.STRING) {
                            String thumbnailId = protocol.readString();
                            builder.thumbnailId(thumbnailId);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 6: {
                        if (field.typeId == TType.STRING) {
                            String bodyBlobId = protocol.readString();
                            builder.bodyBlobId(bodyBlobId);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 10: {
                        if (field.typeId == TType.BOOL) {
                            boolean collapsed = protocol.readBool();
                            builder.collapsed(collapsed);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 11: {
                        if (field.typeId == TType.LIST) {
                            final ListMetadata _list3 = protocol.readListBegin();
                            List<CommTappableText> buttons = new ArrayList<>(_list3.size);
                            for (int _i4 = 0; _i4 < _list3.size; _i4++) {
                                CommTappableText _item5;
                                _item5 = CommTappableText.ADAPTER.read(protocol);
                                buttons.add(_item5);
                            }
                            protocol.readListEnd();
                            builder.buttons(buttons);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 7: {
                        if (field.typeId == TType.I32) {
                            int folder = protocol.readI32();
                            // Same handling as the thumbnail style: an int with no
                            // CommMessageFolder constant ends the read with a protocol error.
                            CommMessageFolder _enum = CommMessageFolder.findByValue(folder);
                            if (_enum != null) {
                                builder.folder(_enum);
                            } else {
                                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type CommMessageFolder: " + folder);
                            }
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    // Unknown ids are skipped by type, so their whole encoded value is consumed
                    // and the stream stays aligned on the next field header.
                    default: {
                        ProtocolUtil.skip(protocol, field.typeId);
                    }
                }
                // Called after every field, known or skipped, so that the protocol's field framing
                // stays balanced.
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            // Required fields are checked only now, after the stop marker. A message that lacks
            // one fails with IllegalStateException, not a ThriftException.
            return builder.build();
        }

        @Override
        public CommMessageDetails read(Protocol protocol) throws IOException {
            return read(protocol, new Builder());
        }
    }
}
