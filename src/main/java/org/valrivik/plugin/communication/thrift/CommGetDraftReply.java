/*
 * Holds a message-draft reply as an immutable value that moves two ways: as a Thrift struct
 * through the nested adapter, and as an Android Parcelable through CREATOR and writeToParcel. The
 * Builder collects the fields, and build() requires a status before handing itself to the private
 * constructor, which wraps the three collections in unmodifiable views. The adapter's read loop
 * fills a Builder one field at a time from the protocol and ends with build(). Its write method
 * emits status and every non-null optional field under a numeric field id. The Parcel path skips
 * the Builder and assigns the fields directly, in a fixed order that writeToParcel must match
 * exactly.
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
import com.microsoft.thrifty.protocol.SetMetadata;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Reply containing a message draft.
 */
public final class CommGetDraftReply implements Struct, Parcelable {
    /**
     * A single shared adapter instance that holds no state of its own. write(Protocol) at the end
     * of the class delegates to it, and callers deserialize with ADAPTER.read(protocol).
     */
    public static final Adapter<CommGetDraftReply, Builder> ADAPTER = new CommGetDraftReplyAdapter();

    /**
     * The only field the Builder requires. build() rejects a missing status, and the adapter
     * writes it without a null check as Thrift field 1, using the enum's numeric value.
     */
    public final CommStatusCode status;

    /**
     * The language ID (example: "french", "english") of the message.
     */
    public final String language;

    /**
     * The valid language IDs (see language field).
     */
    public final Set<CommIdentifiableEntry> languages;

    /**
     * The title of the message.
     */
    public final String title;

    /**
     * The body of the message.
     */
    public final String body;

    /**
     * The addressees of the message.
     */
    public final Set<CommIdentifiableEntry> addressees;

    /**
     * On the wire this list is Thrift field 15, yet the adapter writes it right after field 6.
     * Fields are matched by id, not position, so that order does not affect reading.
     */
    public final List<CommAttachment> attachments;

    /**
     * The number of users for whom the message was sent.
     */
    public final Integer affectedUsers;

    /**
     * Whether this message can be sent to all eligible users, thus bypassing the usual validation.
     */
    public final Boolean canForcePush;

    /**
     * Whether this message can request read confirmations.
     */
    public final Boolean canRequestReadConfirmation;

    /**
     * The user that sent the message (full name).
     */
    public final String sender;

    /**
     * The directory variant used for searching addressees.
     */
    public final String addresseeSearchDirectoryVariant;

    /**
     * The directory used for searching addressees (see addresseeSearchDirectoryVariant).
     */
    public final String addresseeSearchDirectoryId;

    /**
     * The survey variant used for choosing the message language.
     */
    public final String languageListSurveyVariant;

    /**
     * The survey used for choosing the message language (see languageListSurveyVariant).
     */
    public final String languageListSurveyId;

    /**
     * The three collections are wrapped in unmodifiable views, not copied. The struct cannot
     * change them through these fields, but later changes to the set or list the builder held
     * still show through. A null collection stays null, so readers must null-check every optional
     * field.
     */
    private CommGetDraftReply(Builder builder) {
        this.status = builder.status;
        this.language = builder.language;
        this.languages = builder.languages == null ? null : Collections.unmodifiableSet(builder.languages);
        this.title = builder.title;
        this.body = builder.body;
        this.addressees = builder.addressees == null ? null : Collections.unmodifiableSet(builder.addressees);
        this.attachments = builder.attachments == null ? null : Collections.unmodifiableList(builder.attachments);
        this.affectedUsers = builder.affectedUsers;
        this.canForcePush = builder.canForcePush;
        this.canRequestReadConfirmation = builder.canRequestReadConfirmation;
        this.sender = builder.sender;
        this.addresseeSearchDirectoryVariant = builder.addresseeSearchDirectoryVariant;
        this.addresseeSearchDirectoryId = builder.addresseeSearchDirectoryId;
        this.languageListSurveyVariant = builder.languageListSurveyVariant;
        this.languageListSurveyId = builder.languageListSurveyId;
    }

    /**
     * A mutable collector whose setters return this so calls can be chained. Only status is
     * validated, once in its setter and again in build(). After reset() the same instance can be
     * filled and built again.
     */
    public static final class Builder implements StructBuilder<CommGetDraftReply> {

        private CommStatusCode status;
        private String language;
        private Set<CommIdentifiableEntry> languages;
        private String title;
        private String body;
        private Set<CommIdentifiableEntry> addressees;
        private List<CommAttachment> attachments;
        private Integer affectedUsers;
        private Boolean canForcePush;
        private Boolean canRequestReadConfirmation;
        private String sender;
        private String addresseeSearchDirectoryVariant;
        private String addresseeSearchDirectoryId;
        private String languageListSurveyVariant;
        private String languageListSurveyId;

        public Builder() {
        }

        /**
         * Copies references only. The collections taken over are the struct's unmodifiable views,
         * so the new builder shares them with the source struct. build() wraps such a view once
         * more, which still works.
         */
        public Builder(CommGetDraftReply struct) {
            this.status = struct.status;
            this.language = struct.language;
            this.languages = struct.languages;
            this.title = struct.title;
            this.body = struct.body;
            this.addressees = struct.addressees;
            this.attachments = struct.attachments;
            this.affectedUsers = struct.affectedUsers;
            this.canForcePush = struct.canForcePush;
            this.canRequestReadConfirmation = struct.canRequestReadConfirmation;
            this.sender = struct.sender;
            this.addresseeSearchDirectoryVariant = struct.addresseeSearchDirectoryVariant;
            this.addresseeSearchDirectoryId = struct.addresseeSearchDirectoryId;
            this.languageListSurveyVariant = struct.languageListSurveyVariant;
            this.languageListSurveyId = struct.languageListSurveyId;
        }

        /**
         * Returns this Builder object.
         */
        public Builder status(CommStatusCode status) {
            // Unlike the other setters, this one throws NullPointerException on null at once. A
            // caller that tries to clear the required field fails here rather than later in
            // build().
            this.status = Objects.requireNonNull(status, "Required field 'status' cannot be null");
            return this;
        }

        /**
         * Returns this Builder object.
         * @param language The language ID (example: "french", "english") of the message.
         */
        public Builder language(String language) {
            // The optional setters accept null. A null value leaves the field unset, so the
            // adapter omits it when writing.
            this.language = language;
            return this;
        }

        /**
         * Returns this Builder object.
         * @param languages The valid language IDs (see language field).
         */
        public Builder languages(Set<CommIdentifiableEntry> languages) {
            // Stores the caller's set by reference. If the caller changes that set after build(),
            // the built struct's view shows the change.
            this.languages = languages;
            return this;
        }

        /**
         * Returns this Builder object.
         * @param title The title of the message.
         */
        public Builder title(String title) {
            this.title = title;
            return this;
        }

        /**
         * Returns this Builder object.
         * @param body The body of the message.
         */
        public Builder body(String body) {
            this.body = body;
            return this;
        }

        /**
         * Returns this Builder object.
         * @param addressees The addressees of the message.
         */
        public Builder addressees(Set<CommIdentifiableEntry> addressees) {
            this.addressees = addressees;
            return this;
        }

        /**
         * Returns this Builder object.
         */
        public Builder attachments(List<CommAttachment> attachments) {
            // Keeps the caller's list as given, so order and duplicates are preserved. build()
            // wraps it in an unmodifiable view rather than copying it.
            this.attachments = attachments;
            return this;
        }

        /**
         * Returns this Builder object.
         * @param affectedUsers The number of users for whom the message was sent.
         */
        public Builder affectedUsers(Integer affectedUsers) {
            // A boxed Integer, so null can mean absent. When the adapter reads this field, the i32
            // it gets is autoboxed into this setter.
            this.affectedUsers = affectedUsers;
            return this;
        }

        /**
         * Returns this Builder object.
         * @param canForcePush Whether this message can be sent to all eligible users, thus bypassing the usual validation.
         */
        public Builder canForcePush(Boolean canForcePush) {
            this.canForcePush = canForcePush;
            return this;
        }

        /**
         * Returns this Builder object.
         * @param canRequestReadConfirmation Whether this message can request read confirmations.
         */
        public Builder canRequestReadConfirmation(Boolean canRequestReadConfirmation) {
            this.canRequestReadConfirmation = canRequestReadConfirmation;
            return this;
        }

        /**
         * Returns this Builder object.
         * @param sender The user that sent the message (full name).
         */
        public Builder sender(String sender) {
            this.sender = sender;
            return this;
        }

        /**
         * Returns this Builder object.
         * @param addresseeSearchDirectoryVariant The directory variant used for searching addressees.
         */
        public Builder addresseeSearchDirectoryVariant(String addresseeSearchDirectoryVariant) {
            this.addresseeSearchDirectoryVariant = addresseeSearchDirectoryVariant;
            return this;
        }

        /**
         * Returns this Builder object.
         * @param addresseeSearchDirectoryId The directory used for searching addressees (see addresseeSearchDirectoryVariant).
         */
        public Builder addresseeSearchDirectoryId(String addresseeSearchDirectoryId) {
            this.addresseeSearchDirectoryId = addresseeSearchDirectoryId;
            return this;
        }

        /**
         * Returns this Builder object.
         * @param languageListSurveyVariant The survey variant used for choosing the message language.
         */
        public Builder languageListSurveyVariant(String languageListSurveyVariant) {
            this.languageListSurveyVariant = languageListSurveyVariant;
            return this;
        }

        /**
         * Returns this Builder object.
         * @param languageListSurveyId The survey used for choosing the message language (see languageListSurveyVariant).
         */
        public Builder languageListSurveyId(String languageListSurveyId) {
            this.languageListSurveyId = languageListSurveyId;
            return this;
        }

        @Override
        public CommGetDraftReply build() {
            // status can only be null here if it was never set, or was cleared by reset(), because
            // status() refuses null. A struct read off the wire without field 1 ends up here.
            if (status == null) {
                throw new IllegalStateException("Required field 'status' is missing");
            }
            // Passes the whole builder, and the constructor reads each field from it. The builder
            // can therefore be changed or reused afterwards without touching fields already
            // copied, except for the shared collections.
            return new CommGetDraftReply(this);
        }

        @Override
        public void reset() {
            // Clears every field, status included. This matters when one builder is reused across
            // several reads: a field the next message lacks would otherwise keep the previous
            // message's value and pass the status check.
            this.status = null;
            this.language = null;
            this.languages = null;
            this.title = null;
            this.body = null;
            this.addressees = null;
            this.attachments = null;
            this.affectedUsers = null;
            this.canForcePush = null;
            this.canRequestReadConfirmation = null;
            this.sender = null;
            this.addresseeSearchDirectoryVariant = null;
            this.addresseeSearchDirectoryId = null;
            this.languageListSurveyVariant = null;
            this.languageListSurveyId = null;
        }
    }

    /**
     * Converts between the struct and a Thrift Protocol. write walks the fields in declaration
     * order, and read loops until a STOP field, dispatching on each field id.
     */
    private static final class CommGetDraftReplyAdapter implements Adapter<CommGetDraftReply, Builder> {
        @Override
        public void write(Protocol protocol, CommGetDraftReply struct) throws IOException {
            protocol.writeStructBegin("CommGetDraftReply");
            protocol.writeFieldBegin("status", 1, TType.I32);
            // There is no null check here, because build() guarantees a status for structs made
            // through the Builder. The enum is sent as its int value, and read maps that value
            // back through CommStatusCode.findByValue.
            protocol.writeI32(struct.status.value);
            protocol.writeFieldEnd();
            // Each optional field is written only when non-null. A missing field on the wire
            // leaves the reader's builder value as it was, which is null for a fresh builder.
            if (struct.language != null) {
                protocol.writeFieldBegin("language", 2, TType.STRING);
                protocol.writeString(struct.language);
                protocol.writeFieldEnd();
            }
            if (struct.languages != null) {
                protocol.writeFieldBegin("languages", 3, TType.SET);
                // The element type and count are written before the elements, so the reader can
                // size its HashSet in advance. Each entry is then serialized through
                // CommIdentifiableEntry's own adapter.
                protocol.writeSetBegin(TType.STRUCT, struct.languages.size());
                for (CommIdentifiableEntry _item : struct.languages) {
                    CommIdentifiableEntry.ADAPTER.write(protocol, _item);
                }
                protocol.writeSetEnd();
                protocol.writeFieldEnd();
            }
            if (struct.title != null) {
                protocol.writeFieldBegin("title", 4, TType.STRING);
                protocol.writeString(struct.title);
                protocol.writeFieldEnd();
            }
            if (struct.body != null) {
                protocol.writeFieldBegin("body", 5, TType.STRING);
                protocol.writeString(struct.body);
                protocol.writeFieldEnd();
            }
            if (struct.addressees != null) {
                protocol.writeFieldBegin("addressees", 6, TType.SET);
                protocol.writeSetBegin(TType.STRUCT, struct.addressees.size());
                for (CommIdentifiableEntry _item : struct.addressees) {
                    CommIdentifiableEntry.ADAPTER.write(protocol, _item);
                }
                protocol.writeSetEnd();
                protocol.writeFieldEnd();
            }
            if (struct.attachments != null) {
                // Written as a LIST, not a SET, so the reader rebuilds an ArrayList that keeps
                // element order and duplicates.
                protocol.writeFieldBegin("attachments", 15, TType.LIST);
                protocol.writeListBegin(TType.STRUCT, struct.attachments.size());
                for (CommAttachment _item : struct.attachments) {
                    CommAttachment.ADAPTER.write(protocol, _item);
                }
                protocol.writeListEnd();
                protocol.writeFieldEnd();
            }
            if (struct.affectedUsers != null) {
                protocol.writeFieldBegin("affectedUsers", 7, TType.I32);
                protocol.writeI32(struct.affectedUsers);
                protocol.writeFieldEnd();
            }
            if (struct.canForcePush != null) {
                protocol.writeFieldBegin("canForcePush", 8, TType.BOOL);
                protocol.writeBool(struct.canForcePush);
                protocol.writeFieldEnd();
            }
            if (struct.canRequestReadConfirmation != null) {
                // Field id 14 sits between ids 8 and 9 in write order. As with attachments, the
                // reader's switch matches by id and does not care about position.
                protocol.writeFieldBegin("canRequestReadConfirmation", 14, TType.BOOL);
                protocol.writeBool(struct.canRequestReadConfirmation);
                protocol.writeFieldEnd();
            }
            if (struct.sender != null) {
                protocol.writeFieldBegin("sender", 9, TType.STRING);
                protocol.writeString(struct.sender);
                protocol.writeFieldEnd();
            }
            if (struct.addresseeSearchDirectoryVariant != null) {
                protocol.writeFieldBegin("addresseeSearchDirectoryVariant", 10, TType.STRING);
                protocol.writeString(struct.addresseeSearchDirectoryVariant);
                protocol.writeFieldEnd();
            }
            if (struct.addresseeSearchDirectoryId != null) {
                protocol.writeFieldBegin("addresseeSearchDirectoryId", 11, TType.STRING);
                protocol.writeString(struct.addresseeSearchDirectoryId);
                protocol.writeFieldEnd();
            }
            if (struct.languageListSurveyVariant != null) {
                protocol.writeFieldBegin("languageListSurveyVariant", 12, TType.STRING);
                protocol.writeString(struct.languageListSurveyVariant);
                protocol.writeFieldEnd();
            }
            if (struct.languageListSurveyId != null) {
                protocol.writeFieldBegin("languageListSurveyId", 13, TType.STRING);
                protocol.writeString(struct.languageListSurveyId);
                protocol.writeFieldEnd();
            }
            // The stop marker is what ends the reader's loop. Leaving it out would make the reader
            // treat whatever bytes follow as further fields of this struct.
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public CommGetDraftReply read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                // STOP has no payload and no matching readFieldEnd, so the loop breaks before the
                // switch.
                if (field.typeId == TType.STOP) {
                    break;
                }
                // Each case first checks that the wire type matches the expected one. On a
                // mismatch it skips the value, so a wrongly typed field is silently dropped rather
                // than failing the read.
                switch (field.fieldId) {
                    case 1:
                    if (field.typeId == TType.I32) {
                        int temp_status = protocol.readI32();
                        // Turns the raw i32 into an enum constant. findByValue returns null for an
                        // unknown code, and the read then fails as a PROTOCOL_ERROR instead of
                        // continuing with a null status.
                        CommStatusCode status = CommStatusCode.findByValue(temp_status);
                        if (status == null) {
                            throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type CommStatusCode: " + temp_status);
                        }
                        builder.status(status);
                    } else {
                        ProtocolUtil.skip(protocol, field.typeId);
                    }
                    break;
                    case 2:
                    if (field.typeId == TType.STRING) {
                        String language = protocol.readString();
                        builder.language(language);
                    } else {
                        ProtocolUtil.skip(protocol, field.typeId);
                    }
                    break;
                    case 3:
                    if (field.typeId == TType.SET) {
                        SetMetadata _set = protocol.readSetBegin();
                        // The HashSet is presized from the wire count. Entries that are equal
                        // under CommIdentifiableEntry.equals collapse into one, so three entries
                        // with two equal yield a set of size 2.
                        Set<CommIdentifiableEntry> languages = new HashSet<CommIdentifiableEntry>(_set.size);
                        for (int _i = 0; _i < _set.size; _i++) {
                            CommIdentifiableEntry _item;
                            _item = CommIdentifiableEntry.ADAPTER.read(protocol);
                            languages.add(_item);
                        }
                        protocol.readSetEnd();
                        builder.languages(languages);
                    } else {
                        ProtocolUtil.skip(protocol, field.typeId);
                    }
                    break;
                    case 4:
                    if (field.typeId == TType.STRING) {
                        String title = protocol.readString();
                        builder.title(title);
                    } else {
                        ProtocolUtil.skip(protocol, field.typeId);
                    }
                    break;
                    case 5:
                    if (field.typeId == TType.STRING) {
                        String body = protocol.readString();
                        builder.body(body);
                    } else {
                        ProtocolUtil.skip(protocol, field.typeId);
                    }
                    break;
                    case 6:
                    if (field.typeId == TType.SET) {
                        SetMetadata _set = protocol.readSetBegin();
                        // Built the same way as languages. Duplicate addressees collapse, and the
                        // builder receives a plain mutable HashSet that build() later wraps.
                        Set<CommIdentifiableEntry> addressees = new HashSet<CommIdentifiableEntry>(_set.size);
                        for (int _i = 0; _i < _set.size; _i++) {
                            CommIdentifiableEntry _item;
                            _item = CommIdentifiableEntry.ADAPTER.read(protocol);
                            addressees.add(_item);
                        }
                        protocol.readSetEnd();
                        builder.addressees(addressees);
                    } else {
                        ProtocolUtil.skip(protocol, field.typeId);
                    }
                    break;
                    case 15:
                    if (field.typeId == TType.LIST) {
                        ListMetadata _list = protocol.readListBegin();
                        // The ArrayList is presized from the wire count, and every element is kept
                        // in wire order, duplicates included.
                        List<CommAttachment> attachments = new ArrayList<CommAttachment>(_list.size);
                        for (int _i = 0; _i < _list.size; _i++) {
                            CommAttachment _item;
                            _item = CommAttachment.ADAPTER.read(protocol);
                            attachments.add(_item);
                        }
                        protocol.readListEnd();
                        builder.attachments(attachments);
                    } else {
                        ProtocolUtil.skip(protocol, field.typeId);
                    }
                    break;
                    case 7:
                    if (field.typeId == TType.I32) {
                        int affectedUsers = protocol.readI32();
                        builder.affectedUsers(affectedUsers);
                    } else {
                        ProtocolUtil.skip(protocol, field.typeId);
                    }
                    break;
                    case 8:
                    if (field.typeId == TType.BOOL) {
                        // The primitive boolean is boxed into the setter, so after a successful
                        // read this field is non-null. It stays null only when field 8 is absent
                        // or has the wrong type.
                        boolean canForcePush = protocol.readBool();
                        builder.canForcePush(canForcePush);
                    } else {
                        ProtocolUtil.skip(protocol, field.typeId);
                    }
                    break;
                    case 14:
                    if (field.typeId == TType.BOOL) {
                        boolean canRequestReadConfirmation = protocol.readBool();
                        builder.canRequestReadConfirmation(canRequestReadConfirmation);
                    } else {
                        ProtocolUtil.skip(protocol, field.typeId);
                    }
                    break;
                    case 9:
                    if (field.typeId == TType.STRING) {
                        String sender = protocol.readString();
                        builder.sender(sender);
                    } else {
                        ProtocolUtil.skip(protocol, field.typeId);
                    }
                    break;
                    case 10:
                    if (field.typeId == TType.STRING) {
                        String addresseeSearchDirectoryVariant = protocol.readString();
                        builder.addresseeSearchDirectoryVariant(addresseeSearchDirectoryVariant);
                    } else {
                        ProtocolUtil.skip(protocol, field.typeId);
                    }
                    break;
                    case 11:
                    if (field.typeId == TType.STRING) {
                        String addresseeSearchDirectoryId = protocol.readString();
                        builder.addresseeSearchDirectoryId(addresseeSearchDirectoryId);
                    } else {
                        ProtocolUtil.skip(protocol, field.typeId);
                    }
                    break;
                    case 12:
                    if (field.typeId == TType.STRING) {
                        String languageListSurveyVariant = protocol.readString();
                        builder.languageListSurveyVariant(languageListSurveyVariant);
                    } else {
                        ProtocolUtil.skip(protocol, field.typeId);
                    }
                    break;
                    case 13:
                    if (field.typeId == TType.STRING) {
                        String languageListSurveyId = protocol.readString();
                        builder.languageListSurveyId(languageListSurveyId);
                    } else {
                        ProtocolUtil.skip(protocol, field.typeId);
                    }
                    break;
                    // Unknown field ids are skipped according to their wire type. Messages
                    // carrying fields this class does not define can still be read.
                    default:
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                }
                // Called once for every non-STOP field, after its value has been read or skipped,
                // so the protocol stays aligned on the next field header.
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            // Throws IllegalStateException if field 1 never arrived or was skipped because of a
            // type mismatch. Any other missing fields simply stay null.
            return builder.build();
        }

        @Override
        public CommGetDraftReply read(Protocol protocol) throws IOException {
            // Uses a fresh builder on every call. The two-argument form does not reset the builder
            // it is given, so a reused builder must be reset by the caller first.
            return read(protocol, new Builder());
        }
    }

    /**
     * Passed to Parcel.readValue so that it can load the classes of the Parcelable or Serializable
     * values it restores.
     */
    private static final ClassLoader CLASS_LOADER = CommGetDraftReply.class.getClassLoader();

    /**
     * The static CREATOR field that Android's Parcelable contract requires. It rebuilds an
     * instance through the private Parcel constructor.
     */
    public static final Parcelable.Creator<CommGetDraftReply> CREATOR = new Parcelable.Creator<CommGetDraftReply>() {
        public CommGetDraftReply createFromParcel(Parcel in) {
            return new CommGetDraftReply(in);
        }

        public CommGetDraftReply[] newArray(int size) {
            return new CommGetDraftReply[size];
        }
    };

    /**
     * Reads the fifteen values in exactly the order writeToParcel writes them; reordering either
     * side mismatches every field after the change. This path bypasses the Builder, so status is
     * not checked and the collections are not wrapped in unmodifiable views. The casts are
     * unchecked.
     */
    private CommGetDraftReply(Parcel in) {
        this.status = (CommStatusCode) in.readValue(CLASS_LOADER);
        this.language = (String) in.readValue(CLASS_LOADER);
        this.languages = (Set<CommIdentifiableEntry>) in.readValue(CLASS_LOADER);
        this.title = (String) in.readValue(CLASS_LOADER);
        this.body = (String) in.readValue(CLASS_LOADER);
        this.addressees = (Set<CommIdentifiableEntry>) in.readValue(CLASS_LOADER);
        this.attachments = (List<CommAttachment>) in.readValue(CLASS_LOADER);
        this.affectedUsers = (Integer) in.readValue(CLASS_LOADER);
        this.canForcePush = (Boolean) in.readValue(CLASS_LOADER);
        this.canRequestReadConfirmation = (Boolean) in.readValue(CLASS_LOADER);
        this.sender = (String) in.readValue(CLASS_LOADER);
        this.addresseeSearchDirectoryVariant = (String) in.readValue(CLASS_LOADER);
        this.addresseeSearchDirectoryId = (String) in.readValue(CLASS_LOADER);
        this.languageListSurveyVariant = (String) in.readValue(CLASS_LOADER);
        this.languageListSurveyId = (String) in.readValue(CLASS_LOADER);
    }

    /**
     * Returns 0 because the class marshals no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records a type tag with each value, so null and the boxed Integer and Boolean
        // fields come back as written. The sequence must mirror the Parcel constructor.
        dest.writeValue(status);
        dest.writeValue(language);
        dest.writeValue(languages);
        dest.writeValue(title);
        dest.writeValue(body);
        dest.writeValue(addressees);
        dest.writeValue(attachments);
        dest.writeValue(affectedUsers);
        dest.writeValue(canForcePush);
        dest.writeValue(canRequestReadConfirmation);
        dest.writeValue(sender);
        dest.writeValue(addresseeSearchDirectoryVariant);
        dest.writeValue(addresseeSearchDirectoryId);
        dest.writeValue(languageListSurveyVariant);
        dest.writeValue(languageListSurveyId);
    }

    @Override
    public boolean equals(Object other) {
        // Identity short-circuit; it also covers the case where both references are the same
        // instance whose fields are null.
        if (this == other) return true;
        if (other == null) return false;
        if (!(other instanceof CommGetDraftReply)) return false;

        CommGetDraftReply o = (CommGetDraftReply) other;
        // For each optional field, two structs match when both hold the same reference, which
        // includes both being null, or when this side is non-null and equals the other. A null
        // field against a non-null one compares unequal. status is compared the same way but
        // without a null guard.
        return (this.status == o.status || this.status.equals(o.status))
                && (this.language == o.language || (this.language != null && this.language.equals(o.language)))
                && (this.languages == o.languages || (this.languages != null && this.languages.equals(o.languages)))
                && (this.title == o.title || (this.title != null && this.title.equals(o.title)))
                && (this.body == o.body || (this.body != null && this.body.equals(o.body)))
                && (this.addressees == o.addressees || (this.addressees != null && this.addressees.equals(o.addressees)))
                && (this.attachments == o.attachments || (this.attachments != null && this.attachments.equals(o.attachments)))
                && (this.affectedUsers == o.affectedUsers || (this.affectedUsers != null && this.affectedUsers.equals(o.affectedUsers)))
                && (this.canForcePush == o.canForcePush || (this.canForcePush != null && this.canForcePush.equals(o.canForcePush)))
                && (this.canRequestReadConfirmation == o.canRequestReadConfirmation || (this.canRequestReadConfirmation != null && this.canRequestReadConfirmation.equals(o.canRequestReadConfirmation)))
                && (this.sender == o.sender || (this.sender != null && this.sender.equals(o.sender)))
                && (this.addresseeSearchDirectoryVariant == o.addresseeSearchDirectoryVariant || (this.addresseeSearchDirectoryVariant != null && this.addresseeSearchDirectoryVariant.equals(o.addresseeSearchDirectoryVariant)))
                && (this.addresseeSearchDirectoryId == o.addresseeSearchDirectoryId || (this.addresseeSearchDirectoryId != null && this.addresseeSearchDirectoryId.equals(o.addresseeSearchDirectoryId)))
                && (this.languageListSurveyVariant == o.languageListSurveyVariant || (this.languageListSurveyVariant != null && this.languageListSurveyVariant.equals(o.languageListSurveyVariant)))
                && (this.languageListSurveyId == o.languageListSurveyId || (this.languageListSurveyId != null && this.languageListSurveyId.equals(o.languageListSurveyId)));
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order. For each field it XORs the field's hash into the
        // running value, then multiplies by the constant, with int overflow wrapping silently. A
        // null field contributes 0, and the result matches equals for field-by-field equal
        // structs.
        int value = 16777619;
        // status is dereferenced without a null check, in line with build() always supplying one.
        value ^= status.hashCode();
        value *= 0x811c9dc5;
        value ^= (language == null) ? 0 : language.hashCode();
        value *= 0x811c9dc5;
        value ^= (languages == null) ? 0 : languages.hashCode();
        value *= 0x811c9dc5;
        value ^= (title == null) ? 0 : title.hashCode();
        value *= 0x811c9dc5;
        value ^= (body == null) ? 0 : body.hashCode();
        value *= 0x811c9dc5;
        value ^= (addressees == null) ? 0 : addressees.hashCode();
        value *= 0x811c9dc5;
        value ^= (attachments == null) ? 0 : attachments.hashCode();
        value *= 0x811c9dc5;
        value ^= (affectedUsers == null) ? 0 : affectedUsers.hashCode();
        value *= 0x811c9dc5;
        value ^= (canForcePush == null) ? 0 : canForcePush.hashCode();
        value *= 0x811c9dc5;
        value ^= (canRequestReadConfirmation == null) ? 0 : canRequestReadConfirmation.hashCode();
        value *= 0x811c9dc5;
        value ^= (sender == null) ? 0 : sender.hashCode();
        value *= 0x811c9dc5;
        value ^= (addresseeSearchDirectoryVariant == null) ? 0 : addresseeSearchDirectoryVariant.hashCode();
        value *= 0x811c9dc5;
        value ^= (addresseeSearchDirectoryId == null) ? 0 : addresseeSearchDirectoryId.hashCode();
        value *= 0x811c9dc5;
        value ^= (languageListSurveyVariant == null) ? 0 : languageListSurveyVariant.hashCode();
        value *= 0x811c9dc5;
        value ^= (languageListSurveyId == null) ? 0 : languageListSurveyId.hashCode();
        // The final multiply follows the last field too. Two structs that differ only in
        // languageListSurveyId therefore still end with different values, unless the multiply maps
        // both to the same int.
        value *= 0x811c9dc5;
        return value;
    }

    @Override
    public String toString() {
        // Prints every field, including the message body and the full collections. Each collection
        // relies on its own toString for its elements.
        return "CommGetDraftReply{"
                + "status=" + status
                + ", language=" + language
                + ", languages=" + languages
                + ", title=" + title
                + ", body=" + body
                + ", addressees=" + addressees
                + ", attachments=" + attachments
                + ", affectedUsers=" + affectedUsers
                + ", canForcePush=" + canForcePush
                + ", canRequestReadConfirmation=" + canRequestReadConfirmation
                + ", sender=" + sender
                + ", addresseeSearchDirectoryVariant=" + addresseeSearchDirectoryVariant
                + ", addresseeSearchDirectoryId=" + addresseeSearchDirectoryId
                + ", languageListSurveyVariant=" + languageListSurveyVariant
                + ", languageListSurveyId=" + languageListSurveyId
                + "}";
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        // Delegates to the shared ADAPTER, so the field order and ids used when writing are the
        // ones defined in the adapter's write method.
        ADAPTER.write(protocol, this);
    }
}
