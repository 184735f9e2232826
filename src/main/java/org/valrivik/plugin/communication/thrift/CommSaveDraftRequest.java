/*
 * An immutable save-draft request with five required values (four strings and a set of addressees)
 * and eight optional values (an attachment id list and seven Booleans), where null means the
 * optional value is unset. Instances come from the nested Builder, whose setters reject null for
 * required values and whose build() checks that every required value was given. The object moves
 * two ways: as an Android Parcel, through writeValue/readValue in one fixed order, and as a Thrift
 * struct, through the nested adapter. The adapter writes the required fields each time, writes
 * optional ones only when non-null, and reads fields by id until a STOP marker before handing the
 * builder to build().
 */
package org.valrivik.plugin.communication.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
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
import java.util.Set;

public final class CommSaveDraftRequest implements Struct, Parcelable {
    /**
     * Shared stateless adapter; write() below and any caller decoding Thrift data go through it.
     */
    public static final Adapter<CommSaveDraftRequest, Builder> ADAPTER = new CommSaveDraftRequestAdapter();

    /**
     * Passed to every Parcel.readValue call so the values read back resolve against this class's
     * loader.
     */
    private static final ClassLoader CLASS_LOADER = CommSaveDraftRequest.class.getClassLoader();

    /**
     * Thrift field 1; non-null whenever the object comes from Builder.build(), which equals() and
     * hashCode() rely on.
     */
    @NonNull
    public final String messageId;

    @NonNull
    public final String language;

    @NonNull
    public final String title;

    @NonNull
    public final String body;

    /**
     * Thrift field 5, sent as a SET of strings; holds an unmodifiable view over whatever set the
     * builder held.
     */
    @NonNull
    public final Set<String> addressees;

    /**
     * Thrift field 15; null means the field is left out of the Thrift output entirely, not sent as
     * an empty list.
     */
    @Nullable
    public final List<String> attachmentIds;

    /**
     * Optional flags below share one rule: null means unset, and an unset flag is omitted when
     * written to Thrift.
     */
    @Nullable
    public final Boolean sendMessage;

    @Nullable
    public final Boolean forcePush;

    @Nullable
    public final Boolean requestReadConfirmation;

    @Nullable
    public final Boolean deleteDraft;

    @Nullable
    public final Boolean setDefaultLanguage;

    @Nullable
    public final Boolean deleteLanguage;

    @Nullable
    public final Boolean closedDraft;

    /**
     * Reached only from Builder.build(), after it has checked the required values.
     * Collections.unmodifiableSet and unmodifiableList return views, so later changes made through
     * the original collections passed to the builder still show through here.
     */
    private CommSaveDraftRequest(Builder builder) {
        this.messageId = builder.messageId;
        this.language = builder.language;
        this.title = builder.title;
        this.body = builder.body;
        this.addressees = Collections.unmodifiableSet(builder.addressees);
        // Keeps null as null instead of an empty list so equals() and the Thrift writer can still
        // tell an absent list from an empty one.
        this.attachmentIds = builder.attachmentIds == null ? null : Collections.unmodifiableList(builder.attachmentIds);
        this.sendMessage = builder.sendMessage;
        this.forcePush = builder.forcePush;
        this.requestReadConfirmation = builder.requestReadConfirmation;
        this.deleteDraft = builder.deleteDraft;
        this.setDefaultLanguage = builder.setDefaultLanguage;
        this.deleteLanguage = builder.deleteLanguage;
        this.closedDraft = builder.closedDraft;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format for the Parcel: the Parcel constructor
        // below must read them back in exactly this order, and adding or moving a field means
        // changing both places together. writeValue tags each value with its type, so null
        // optional values pass through.
        dest.writeValue(this.messageId);
        dest.writeValue(this.language);
        dest.writeValue(this.title);
        dest.writeValue(this.body);
        dest.writeValue(this.addressees);
        dest.writeValue(this.attachmentIds);
        dest.writeValue(this.sendMessage);
        dest.writeValue(this.forcePush);
        dest.writeValue(this.requestReadConfirmation);
        dest.writeValue(this.deleteDraft);
        dest.writeValue(this.setDefaultLanguage);
        dest.writeValue(this.deleteLanguage);
        dest.writeValue(this.closedDraft);
    }

    /**
     * Parcelable requires this static CREATOR; Android uses it to rebuild instances and typed
     * arrays from a Parcel.
     */
    public static final Creator<CommSaveDraftRequest> CREATOR = new Creator<CommSaveDraftRequest>() {
        @Override
        public CommSaveDraftRequest createFromParcel(Parcel source) {
            return new CommSaveDraftRequest(source);
        }

        @Override
        public CommSaveDraftRequest[] newArray(int size) {
            return new CommSaveDraftRequest[size];
        }
    };

    /**
     * Reads the values in the same order writeToParcel wrote them, casting each one back. This
     * path does not go through the Builder, so its required-value checks are not applied here.
     */
    private CommSaveDraftRequest(Parcel in) {
        this.messageId = (String) in.readValue(CLASS_LOADER);
        this.language = (String) in.readValue(CLASS_LOADER);
        this.title = (String) in.readValue(CLASS_LOADER);
        this.body = (String) in.readValue(CLASS_LOADER);
        this.addressees = (Set<String>) in.readValue(CLASS_LOADER);
        this.attachmentIds = (List<String>) in.readValue(CLASS_LOADER);
        this.sendMessage = (Boolean) in.readValue(CLASS_LOADER);
        this.forcePush = (Boolean) in.readValue(CLASS_LOADER);
        this.requestReadConfirmation = (Boolean) in.readValue(CLASS_LOADER);
        this.deleteDraft = (Boolean) in.readValue(CLASS_LOADER);
        this.setDefaultLanguage = (Boolean) in.readValue(CLASS_LOADER);
        this.deleteLanguage = (Boolean) in.readValue(CLASS_LOADER);
        this.closedDraft = (Boolean) in.readValue(CLASS_LOADER);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof CommSaveDraftRequest)) return false;

        CommSaveDraftRequest other = (CommSaveDraftRequest) o;
        // Required values are compared by reference and then equals(), and this side is assumed
        // non-null. Optional values match when both are null, or when this side is non-null and
        // equals the other. For example, sendMessage null against sendMessage FALSE is unequal,
        // because the reference test fails and the null guard stops the equals() call.
        return (this.messageId == other.messageId || this.messageId.equals(other.messageId))
            && (this.language == other.language || this.language.equals(other.language))
            && (this.title == other.title || this.title.equals(other.title))
            && (this.body == other.body || this.body.equals(other.body))
            && (this.addressees == other.addressees || this.addressees.equals(other.addressees))
            && (this.attachmentIds == other.attachmentIds || (this.attachmentIds != null && this.attachmentIds.equals(other.attachmentIds)))
            && (this.sendMessage == other.sendMessage || (this.sendMessage != null && this.sendMessage.equals(other.sendMessage)))
            && (this.forcePush == other.forcePush || (this.forcePush != null && this.forcePush.equals(other.forcePush)))
            && (this.requestReadConfirmation == other.requestReadConfirmation || (this.requestReadConfirmation != null && this.requestReadConfirmation.equals(other.requestReadConfirmation)))
            && (this.deleteDraft == other.deleteDraft || (this.deleteDraft != null && this.deleteDraft.equals(other.deleteDraft)))
            && (this.setDefaultLanguage == other.setDefaultLanguage || (this.setDefaultLanguage != null && this.setDefaultLanguage.equals(other.setDefaultLanguage)))
            && (this.deleteLanguage == other.deleteLanguage || (this.deleteLanguage != null && this.deleteLanguage.equals(other.deleteLanguage)))
            && (this.closedDraft == other.closedDraft || (this.closedDraft != null && this.closedDraft.equals(other.closedDraft)));
    }

    @Override
    public int hashCode() {
        // Starts from 16777619, and for each value xors in its hash and then multiplies by
        // 0x811c9dc5. Int overflow simply wraps. A null optional value xors in 0 but still gets
        // the multiply, so each value's position keeps affecting the result.
        int hashCode = 16777619;
        hashCode ^= this.messageId.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= this.language.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= this.title.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= this.body.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= this.addressees.hashCode();
        hashCode *= 0x811c9dc5;
        // With attachmentIds null this step is hash ^= 0 followed by the multiply, so an absent
        // list and an empty list (whose hash is 1) give different results, as equals() also tells
        // them apart.
        hashCode ^= (this.attachmentIds == null) ? 0 : this.attachmentIds.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= (this.sendMessage == null) ? 0 : this.sendMessage.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= (this.forcePush == null) ? 0 : this.forcePush.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= (this.requestReadConfirmation == null) ? 0 : this.requestReadConfirmation.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= (this.deleteDraft == null) ? 0 : this.deleteDraft.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= (this.setDefaultLanguage == null) ? 0 : this.setDefaultLanguage.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= (this.deleteLanguage == null) ? 0 : this.deleteLanguage.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= (this.closedDraft == null) ? 0 : this.closedDraft.hashCode();
        hashCode *= 0x811c9dc5;
        return hashCode;
    }

    @Override
    public String toString() {
        // Prints every value, including title and body in full; null optional values print as
        // "null".
        return "CommSaveDraftRequest{"
            + "messageId=" + this.messageId
            + ", " + "language=" + this.language
            + ", " + "title=" + this.title
            + ", " + "body=" + this.body
            + ", " + "addressees=" + this.addressees
            + ", " + "attachmentIds=" + this.attachmentIds
            + ", " + "sendMessage=" + this.sendMessage
            + ", " + "forcePush=" + this.forcePush
            + ", " + "requestReadConfirmation=" + this.requestReadConfirmation
            + ", " + "deleteDraft=" + this.deleteDraft
            + ", " + "setDefaultLanguage=" + this.setDefaultLanguage
            + ", " + "deleteLanguage=" + this.deleteLanguage
            + ", " + "closedDraft=" + this.closedDraft
            + "}";
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        // Delegates to the shared adapter so Thrift encoding exists in one place only.
        ADAPTER.write(protocol, this);
    }

    /**
     * Holds no state, so the single ADAPTER instance can serve every read and write.
     */
    private static final class CommSaveDraftRequestAdapter implements Adapter<CommSaveDraftRequest, Builder> {
        @Override
        public void write(Protocol protocol, CommSaveDraftRequest struct)
            throws IOException {
            // The five required fields are written first and with no null check, using ids 1 to 5;
            // a null value here would fail inside the protocol call.
            protocol.writeStructBegin("CommSaveDraftRequest");
            protocol.writeFieldBegin("messageId", 1, TType.STRING);
            protocol.writeString(struct.messageId);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("language", 2, TType.STRING);
            protocol.writeString(struct.language);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("title", 3, TType.STRING);
            protocol.writeString(struct.title);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("body", 4, TType.STRING);
            protocol.writeString(struct.body);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("addressees", 5, TType.SET);
            // A set header carries the element type STRING and the count, and then each element is
            // written in the set's iteration order.
            protocol.writeSetBegin(TType.STRING, struct.addressees.size());
            for (String addressees$item : struct.addressees) {
                protocol.writeString(addressees$item);
            }
            protocol.writeSetEnd();
            protocol.writeFieldEnd();
            // Field 15 is written before fields 6 to 14. Readers match fields by id rather than
            // position, so this order does not affect decoding.
            if (struct.attachmentIds != null) {
                protocol.writeFieldBegin("attachmentIds", 15, TType.LIST);
                protocol.writeListBegin(TType.STRING, struct.attachmentIds.size());
                for (String attachmentIds$item : struct.attachmentIds) {
                    protocol.writeString(attachmentIds$item);
                }
                protocol.writeListEnd();
                protocol.writeFieldEnd();
            }
            // Each optional Boolean is written only when non-null. A reader that never sees the
            // field leaves the builder value null, which round-trips "unset" faithfully.
            if (struct.sendMessage != null) {
                protocol.writeFieldBegin("sendMessage", 6, TType.BOOL);
                protocol.writeBool(struct.sendMessage);
                protocol.writeFieldEnd();
            }
            if (struct.forcePush != null) {
                protocol.writeFieldBegin("forcePush", 7, TType.BOOL);
                protocol.writeBool(struct.forcePush);
                protocol.writeFieldEnd();
            }
            if (struct.requestReadConfirmation != null) {
                protocol.writeFieldBegin("requestReadConfirmation", 14, TType.BOOL);
                protocol.writeBool(struct.requestReadConfirmation);
                protocol.writeFieldEnd();
            }
            if (struct.deleteDraft != null) {
                protocol.writeFieldBegin("deleteDraft", 8, TType.BOOL);
                protocol.writeBool(struct.deleteDraft);
                protocol.writeFieldEnd();
            }
            if (struct.setDefaultLanguage != null) {
                protocol.writeFieldBegin("setDefaultLanguage", 11, TType.BOOL);
                protocol.writeBool(struct.setDefaultLanguage);
                protocol.writeFieldEnd();
            }
            if (struct.deleteLanguage != null) {
                protocol.writeFieldBegin("deleteLanguage", 12, TType.BOOL);
                protocol.writeBool(struct.deleteLanguage);
                protocol.writeFieldEnd();
            }
            if (struct.closedDraft != null) {
                protocol.writeFieldBegin("closedDraft", 13, TType.BOOL);
                protocol.writeBool(struct.closedDraft);
                protocol.writeFieldEnd();
            }
            // The STOP marker is what ends the read loop below; without it a reader would run past
            // the struct.
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public CommSaveDraftRequest read(Protocol protocol, Builder builder)
            throws IOException {
            // Reads fields one at a time until STOP, sending each value into the given builder.
            // Fields may arrive in any order.
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                // A STOP header carries no field id or value, so the loop ends before the switch.
                if (field.typeId == TType.STOP) {
                    break;
                }
                // Each case checks that the wire type matches before reading. On a mismatch the
                // value is skipped and the field counts as absent, so a required field sent with
                // the wrong type leads to the IllegalStateException from build().
                switch (field.fieldId) {
                    case 1: {
                        if (field.typeId == TType.STRING) {
                            String messageId = protocol.readString();
                            // The builder's required setters throw NullPointerException on null;
                            // readString supplies the value decoded from the stream. A field id
                            // that appears twice overwrites the earlier value.
                            builder.messageId(messageId);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 2: {
                        if (field.typeId == TType.STRING) {
                            String language = protocol.readString();
                            builder.language(language);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 3: {
                        if (field.typeId == TType.STRING) {
                            String title = protocol.readString();
                            builder.title(title);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 4: {
                        if (field.typeId == TType.STRING) {
                            String body = protocol.readString();
                            builder.body(body);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 5: {
                        if (field.typeId == TType.SET) {
                            SetMetadata addressees = protocol.readSetBegin();
                            // Elements go into a HashSet, so duplicates on the wire collapse: a
                            // set header of size 3 with "a", "b", "a" yields a set of 2. The
                            // declared size is used only as an initial capacity and a loop bound.
                            Set<String> addresseesResult = new HashSet<>(addressees.size);
                            for (int i_addressees = 0; i_addressees < addressees.size; i_addressees++) {
                                String addressees$item = protocol.readString();
                                addresseesResult.add(addressees$item);
                            }
                            // readSetEnd must follow the last element, even for an empty set, to
                            // keep the protocol's nesting state in step.
                            protocol.readSetEnd();
                            builder.addressees(addresseesResult);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 15: {
                        if (field.typeId == TType.LIST) {
                            ListMetadata attachmentIds = protocol.readListBegin();
                            // An ArrayList keeps the wire order and any duplicate ids, unlike the
                            // addressees set.
                            List<String> attachmentIdsResult = new ArrayList<>(attachmentIds.size);
                            for (int i_attachmentIds = 0; i_attachmentIds < attachmentIds.size; i_attachmentIds++) {
                                String attachmentIds$item = protocol.readString();
                                attachmentIdsResult.add(attachmentIds$item);
                            }
                            protocol.readListEnd();
                            builder.attachmentIds(attachmentIdsResult);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 6: {
                        if (field.typeId == TType.BOOL) {
                            // readBool returns a primitive that is boxed here, so a flag present
                            // on the wire is never null in the builder.
                            Boolean sendMessage = protocol.readBool();
                            builder.sendMessage(sendMessage);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 7: {
                        if (field.typeId == TType.BOOL) {
                            Boolean forcePush = protocol.readBool();
                            builder.forcePush(forcePush);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 14: {
                        if (field.typeId == TType.BOOL) {
                            Boolean requestReadConfirmation = protocol.readBool();
                            builder.requestReadConfirmation(requestReadConfirmation);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 8: {
                        if (field.typeId == TType.BOOL) {
                            Boolean deleteDraft = protocol.readBool();
                            builder.deleteDraft(deleteDraft);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 11: {
                        if (field.typeId == TType.BOOL) {
                            Boolean setDefaultLanguage = protocol.readBool();
                            builder.setDefaultLanguage(setDefaultLanguage);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 12: {
                        if (field.typeId == TType.BOOL) {
                            Boolean deleteLanguage = protocol.readBool();
                            builder.deleteLanguage(deleteLanguage);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 13: {
                        if (field.typeId == TType.BOOL) {
                            Boolean closedDraft = protocol.readBool();
                            builder.closedDraft(closedDraft);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    // Unknown field ids are skipped whole, nested contents included, so data
                    // carrying extra fields still decodes.
                    default: {
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                    }
                }
                // Called after every field, including skipped ones, to close the field opened by
                // readFieldBegin.
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            // build() throws IllegalStateException if any of fields 1 to 5 never arrived with the
            // right type.
            return builder.build();
        }

        @Override
        public CommSaveDraftRequest read(Protocol protocol) throws IOException {
            // Uses a fresh builder on each call, so values from one decode cannot leak into
            // another.
            return read(protocol, new Builder());
        }
    }

    /**
     * A mutable accumulator for values; build() may be called more than once, and reset() clears
     * it for reuse.
     */
    public static final class Builder implements StructBuilder<CommSaveDraftRequest> {
        private String messageId;

        private String language;

        private String title;

        private String body;

        private Set<String> addressees;

        private List<String> attachmentIds;

        private Boolean sendMessage;

        private Boolean forcePush;

        private Boolean requestReadConfirmation;

        private Boolean deleteDraft;

        private Boolean setDefaultLanguage;

        private Boolean deleteLanguage;

        private Boolean closedDraft;

        public Builder() {
        }

        /**
         * Copies references, not contents: the collections taken over are the struct's
         * unmodifiable views, which build() wraps again.
         */
        public Builder(CommSaveDraftRequest struct) {
            this.messageId = struct.messageId;
            this.language = struct.language;
            this.title = struct.title;
            this.body = struct.body;
            this.addressees = struct.addressees;
            this.attachmentIds = struct.attachmentIds;
            this.sendMessage = struct.sendMessage;
            this.forcePush = struct.forcePush;
            this.requestReadConfirmation = struct.requestReadConfirmation;
            this.deleteDraft = struct.deleteDraft;
            this.setDefaultLanguage = struct.setDefaultLanguage;
            this.deleteLanguage = struct.deleteLanguage;
            this.closedDraft = struct.closedDraft;
        }

        /**
         * Required setters fail at once with NullPointerException on null, while build() reports a
         * required value that was never set with IllegalStateException.
         */
        public Builder messageId(String messageId) {
            if (messageId == null) {
                throw new NullPointerException("Required field 'messageId' cannot be null");
            }
            this.messageId = messageId;
            return this;
        }

        public Builder language(String language) {
            if (language == null) {
                throw new NullPointerException("Required field 'language' cannot be null");
            }
            this.language = language;
            return this;
        }

        public Builder title(String title) {
            if (title == null) {
                throw new NullPointerException("Required field 'title' cannot be null");
            }
            this.title = title;
            return this;
        }

        public Builder body(String body) {
            if (body == null) {
                throw new NullPointerException("Required field 'body' cannot be null");
            }
            this.body = body;
            return this;
        }

        public Builder addressees(Set<String> addressees) {
            if (addressees == null) {
                throw new NullPointerException("Required field 'addressees' cannot be null");
            }
            this.addressees = addressees;
            return this;
        }

        /**
         * Optional setters accept null, which clears the value so it is omitted when written.
         */
        public Builder attachmentIds(@Nullable List<String> attachmentIds) {
            this.attachmentIds = attachmentIds;
            return this;
        }

        public Builder sendMessage(@Nullable Boolean sendMessage) {
            this.sendMessage = sendMessage;
            return this;
        }

        public Builder forcePush(@Nullable Boolean forcePush) {
            this.forcePush = forcePush;
            return this;
        }

        public Builder requestReadConfirmation(@Nullable Boolean requestReadConfirmation) {
            this.requestReadConfirmation = requestReadConfirmation;
            return this;
        }

        public Builder deleteDraft(@Nullable Boolean deleteDraft) {
            this.deleteDraft = deleteDraft;
            return this;
        }

        public Builder setDefaultLanguage(@Nullable Boolean setDefaultLanguage) {
            this.setDefaultLanguage = setDefaultLanguage;
            return this;
        }

        public Builder deleteLanguage(@Nullable Boolean deleteLanguage) {
            this.deleteLanguage = deleteLanguage;
            return this;
        }

        public Builder closedDraft(@Nullable Boolean closedDraft) {
            this.closedDraft = closedDraft;
            return this;
        }

        @Override
        public CommSaveDraftRequest build() {
            // Checks run in declaration order, so only the first missing required value is named
            // in the exception.
            if (this.messageId == null) {
                throw new IllegalStateException("Required field 'messageId' is missing");
            }
            if (this.language == null) {
                throw new IllegalStateException("Required field 'language' is missing");
            }
            if (this.title == null) {
                throw new IllegalStateException("Required field 'title' is missing");
            }
            if (this.body == null) {
                throw new IllegalStateException("Required field 'body' is missing");
            }
            if (this.addressees == null) {
                throw new IllegalStateException("Required field 'addressees' is missing");
            }
            // The constructor wraps the builder's current collections, so building twice from one
            // builder gives two structs that view the same underlying set.
            return new CommSaveDraftRequest(this);
        }

        @Override
        public void reset() {
            // Returns every value to null; the required values must be set again before the next
            // build() succeeds.
            this.messageId = null;
            this.language = null;
            this.title = null;
            this.body = null;
            this.addressees = null;
            this.attachmentIds = null;
            this.sendMessage = null;
            this.forcePush = null;
            this.requestReadConfirmation = null;
            this.deleteDraft = null;
            this.setDefaultLanguage = null;
            this.deleteLanguage = null;
            this.closedDraft = null;
        }
    }
}
