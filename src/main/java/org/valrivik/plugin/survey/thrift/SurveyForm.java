/*
 * Holds one survey form as an immutable value and converts it between three shapes: a Builder that
 * collects fields, a Thrift struct read from or written to a Protocol by the nested adapter, and
 * an Android Parcel. A Thrift read walks the wire fields into a Builder and ends in build(), which
 * rejects a form lacking id, title, questions or buttons. A Thrift write always emits those
 * required fields and emits each optional field only when it is set. The Parcel path writes and
 * reads all ten fields by position, so the two Parcel methods must keep the same order.
 */
package org.valrivik.plugin.survey.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.ListMetadata;
import com.microsoft.thrifty.protocol.MapMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SurveyForm implements Struct, Parcelable {
    /**
     * Single shared instance that keeps no state between calls, so one adapter serves every read
     * and write.
     */
    public static final Adapter<SurveyForm, Builder> ADAPTER = new SurveyFormAdapter();

    /**
     * Lets Android rebuild a form from a Parcel produced by writeToParcel.
     */
    public static final Parcelable.Creator<SurveyForm> CREATOR = new Parcelable.Creator<SurveyForm>() {
        @Override
        public SurveyForm createFromParcel(Parcel in) {
            return new SurveyForm(in);
        }

        @Override
        public SurveyForm[] newArray(int size) {
            return new SurveyForm[size];
        }
    };

    /**
     * Passed to Parcel.readValue so the nested question, answer and button objects inside the
     * lists and maps can be resolved when they are unparcelled.
     */
    private static final ClassLoader CLASS_LOADER = SurveyForm.class.getClassLoader();

    /**
     * Required. This is Thrift field 1, which is always written, and build() refuses a null value.
     */
    public final String id;

    public final String title;

    /**
     * Optional. Null means field 3 is left off the wire.
     */
    public final String description;

    /**
     * Required list, written as Thrift field 4. A form made by build() holds a read-only view of
     * the list the builder was given.
     */
    public final List<SurveyQuestion> questions;

    /**
     * Optional map keyed by string, written as Thrift field 5. Null (absent) is kept distinct from
     * an empty map, and equals treats the two as different.
     */
    public final Map<String, SurveyAnswer> answers;

    /**
     * Optional string-to-string map, written as Thrift field 6. It follows the same
     * null-versus-empty rule as answers.
     */
    public final Map<String, String> errors;

    /**
     * Required list, written as Thrift field 7 and wrapped read-only like questions.
     */
    public final List<SurveyButton> buttons;

    /**
     * Optional. Null means unset, and field 8 is then not written.
     */
    public final Boolean refreshAfterAnySubmit;

    public final Boolean ignoreUnsavedChanges;

    /**
     * Optional value, written as Thrift field 11 with type I64.
     */
    public final Long reloadAfterMillis;

    /**
     * Copies the builder's values. build() has already checked the four required fields, so
     * questions and buttons are wrapped without a null check, while answers and errors keep null
     * to mean absent. The wrappers are views, so later changes to the list or map objects
     * originally handed to the builder would show through.
     */
    private SurveyForm(Builder builder) {
        this.id = builder.id;
        this.title = builder.title;
        this.description = builder.description;
        this.questions = Collections.unmodifiableList(builder.questions);
        this.answers = builder.answers == null ? null : Collections.unmodifiableMap(builder.answers);
        this.errors = builder.errors == null ? null : Collections.unmodifiableMap(builder.errors);
        this.buttons = Collections.unmodifiableList(builder.buttons);
        this.refreshAfterAnySubmit = builder.refreshAfterAnySubmit;
        this.ignoreUnsavedChanges = builder.ignoreUnsavedChanges;
        this.reloadAfterMillis = builder.reloadAfterMillis;
    }

    /**
     * Delegates to the shared adapter so Thrift serialization lives in one place.
     */
    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. readValue restores each
     * value from the type tag writeValue stored, so an optional field written as null comes back
     * as null. This path does not run the Builder's required-field checks or wrap the collections
     * read-only.
     */
    private SurveyForm(Parcel in) {
        id = (String) in.readValue(CLASS_LOADER);
        title = (String) in.readValue(CLASS_LOADER);
        description = (String) in.readValue(CLASS_LOADER);
        questions = (List<SurveyQuestion>) in.readValue(CLASS_LOADER);
        answers = (Map<String, SurveyAnswer>) in.readValue(CLASS_LOADER);
        errors = (Map<String, String>) in.readValue(CLASS_LOADER);
        buttons = (List<SurveyButton>) in.readValue(CLASS_LOADER);
        refreshAfterAnySubmit = (Boolean) in.readValue(CLASS_LOADER);
        ignoreUnsavedChanges = (Boolean) in.readValue(CLASS_LOADER);
        reloadAfterMillis = (Long) in.readValue(CLASS_LOADER);
    }

    /**
     * Reports no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the contract with the Parcel constructor, so adding or moving a field means
     * changing both in step. The flags argument is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(title);
        dest.writeValue(description);
        dest.writeValue(questions);
        dest.writeValue(answers);
        dest.writeValue(errors);
        dest.writeValue(buttons);
        dest.writeValue(refreshAfterAnySubmit);
        dest.writeValue(ignoreUnsavedChanges);
        dest.writeValue(reloadAfterMillis);
    }

    /**
     * Compares all ten fields. Required fields are compared without null guards because build()
     * never lets them be null. Optional fields are equal when both are null, or when this side is
     * non-null and equals the other. For example, a null description against a non-null one yields
     * false.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (!(other instanceof SurveyForm)) return false;
        SurveyForm that = (SurveyForm) other;
        return (this.id == that.id || this.id.equals(that.id))
            && (this.title == that.title || this.title.equals(that.title))
            && (this.description == that.description || (this.description != null && this.description.equals(that.description)))
            && (this.questions == that.questions || this.questions.equals(that.questions))
            && (this.answers == that.answers || (this.answers != null && this.answers.equals(that.answers)))
            && (this.errors == that.errors || (this.errors != null && this.errors.equals(that.errors)))
            && (this.buttons == that.buttons || this.buttons.equals(that.buttons))
            && (this.refreshAfterAnySubmit == that.refreshAfterAnySubmit || (this.refreshAfterAnySubmit != null && this.refreshAfterAnySubmit.equals(that.refreshAfterAnySubmit)))
            && (this.ignoreUnsavedChanges == that.ignoreUnsavedChanges || (this.ignoreUnsavedChanges != null && this.ignoreUnsavedChanges.equals(that.ignoreUnsavedChanges)))
            && (this.reloadAfterMillis == that.reloadAfterMillis || (this.reloadAfterMillis != null && this.reloadAfterMillis.equals(that.reloadAfterMillis)));
    }

    /**
     * Folds each field in turn: it XORs the field's hash into the running value, then multiplies
     * by a fixed odd constant, and int overflow wraps silently. Absent optional fields contribute
     * 0. Equal forms have equal field hashes in the same order, so this agrees with equals.
     */
    @Override
    public int hashCode() {
        int hashCode = 0x01000193;
        hashCode ^= id.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= title.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= (description == null ? 0 : description.hashCode());
        hashCode *= 0x811c9dc5;
        hashCode ^= questions.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= (answers == null ? 0 : answers.hashCode());
        hashCode *= 0x811c9dc5;
        hashCode ^= (errors == null ? 0 : errors.hashCode());
        hashCode *= 0x811c9dc5;
        hashCode ^= buttons.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= (refreshAfterAnySubmit == null ? 0 : refreshAfterAnySubmit.hashCode());
        hashCode *= 0x811c9dc5;
        hashCode ^= (ignoreUnsavedChanges == null ? 0 : ignoreUnsavedChanges.hashCode());
        hashCode *= 0x811c9dc5;
        hashCode ^= (reloadAfterMillis == null ? 0 : reloadAfterMillis.hashCode());
        hashCode *= 0x811c9dc5;
        return hashCode;
    }

    /**
     * Lists every field, showing unset optional fields as null. The collections print through
     * their own toString.
     */
    @Override
    public String toString() {
        return "SurveyForm{"
            + "id=" + id
            + ", " + "title=" + title
            + ", " + "description=" + description
            + ", " + "questions=" + questions
            + ", " + "answers=" + answers
            + ", " + "errors=" + errors
            + ", " + "buttons=" + buttons
            + ", " + "refreshAfterAnySubmit=" + refreshAfterAnySubmit
            + ", " + "ignoreUnsavedChanges=" + ignoreUnsavedChanges
            + ", " + "reloadAfterMillis=" + reloadAfterMillis
            + "}";
    }

    /**
     * Maps a form to and from Thrift field ids 1 to 9 and 11. read() dispatches on the ids, not
     * the names, so the ids used in write() and read() must match.
     */
    private static final class SurveyFormAdapter implements Adapter<SurveyForm, Builder> {
        @Override
        public void write(Protocol protocol, SurveyForm struct) throws IOException {
            protocol.writeStructBegin("SurveyForm");
            protocol.writeFieldBegin("id", 1, TType.STRING);
            protocol.writeString(struct.id);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("title", 2, TType.STRING);
            protocol.writeString(struct.title);
            protocol.writeFieldEnd();
            if (struct.description != null) {
                protocol.writeFieldBegin("description", 3, TType.STRING);
                protocol.writeString(struct.description);
                protocol.writeFieldEnd();
            }
            // A list is framed by its element type and count, and then the question adapter writes
            // each element. For example, three questions produce a header of (STRUCT, 3) followed
            // by three nested structs.
            protocol.writeFieldBegin("questions", 4, TType.LIST);
                protocol.writeListBegin(TType.STRUCT, struct.questions.size());
                for (SurveyQuestion item_iter : struct.questions) {
                    SurveyQuestion.ADAPTER.write(protocol, item_iter);
                }
                protocol.writeListEnd();
            protocol.writeFieldEnd();
            // Each map entry is written as a string key followed by the answer struct, in the
            // map's iteration order.
            if (struct.answers != null) {
                protocol.writeFieldBegin("answers", 5, TType.MAP);
                    protocol.writeMapBegin(TType.STRING, TType.STRUCT, struct.answers.size());
                    for (Map.Entry<String, SurveyAnswer> item_iter : struct.answers.entrySet()) {
                        String key_iter =  item_iter.getKey();
                        SurveyAnswer value_iter =  item_iter.getValue();
                        protocol.writeString(key_iter);
                        SurveyAnswer.ADAPTER.write(protocol, value_iter);
                    }
                    protocol.writeMapEnd();
                protocol.writeFieldEnd();
            }
            if (struct.errors != null) {
                protocol.writeFieldBegin("errors", 6, TType.MAP);
                    protocol.writeMapBegin(TType.STRING, TType.STRING, struct.errors.size());
                    for (Map.Entry<String, String> item_iter : struct.errors.entrySet()) {
                        String key_iter =  item_iter.getKey();
                        String value_iter =  item_iter.getValue();
                        protocol.writeString(key_iter);
                        protocol.writeString(value_iter);
                    }
                    protocol.writeMapEnd();
                protocol.writeFieldEnd();
            }
            protocol.writeFieldBegin("buttons", 7, TType.LIST);
                protocol.writeListBegin(TType.STRUCT, struct.buttons.size());
                for (SurveyButton item_iter : struct.buttons) {
                    SurveyButton.ADAPTER.write(protocol, item_iter);
                }
                protocol.writeListEnd();
            protocol.writeFieldEnd();
            if (struct.refreshAfterAnySubmit != null) {
                protocol.writeFieldBegin("refreshAfterAnySubmit", 8, TType.BOOL);
                protocol.writeBool(struct.refreshAfterAnySubmit);
                protocol.writeFieldEnd();
            }
            if (struct.ignoreUnsavedChanges != null) {
                protocol.writeFieldBegin("ignoreUnsavedChanges", 9, TType.BOOL);
                protocol.writeBool(struct.ignoreUnsavedChanges);
                protocol.writeFieldEnd();
            }
            // Written as a signed 64-bit integer.
            if (struct.reloadAfterMillis != null) {
                protocol.writeFieldBegin("reloadAfterMillis", 11, TType.I64);
                protocol.writeI64(struct.reloadAfterMillis);
                protocol.writeFieldEnd();
            }
            // The stop marker closes the field list. Without it, a reader would keep consuming
            // bytes as further fields.
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public SurveyForm read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 1:
                        if (field.typeId == TType.STRING) {
                            String id_item = protocol.readString();
                            builder.id(id_item);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 2:
                        if (field.typeId == TType.STRING) {
                            String title_item = protocol.readString();
                            builder.title(title_item);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 3:
                        if (field.typeId == TType.STRING) {
                            String description_item = protocol.readString();
                            builder.description(description_item);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 4:
                        if (field.typeId == TType.LIST) {
                            ListMetadata list0 = protocol.readListBegin();
                            // The declared count sizes the list up front and fixes how many
                            // questions are read.
                            List<SurveyQuestion> questions_item = new ArrayList<>(list0.size);
                            for(int i_list0 = 0; i_list0 < list0.size; i_list0++) {
                                SurveyQuestion elem_list0 = SurveyQuestion.ADAPTER.read(protocol);
                                questions_item.add(elem_list0);
                            }
                            protocol.readListEnd();
                            builder.questions(questions_item);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 5:
                        if (field.typeId == TType.MAP) {
                            MapMetadata map0 = protocol.readMapBegin();
                            // If a key repeats, the map keeps the last value, because put replaces
                            // the earlier one.
                            Map<String, SurveyAnswer> answers_item = new HashMap<>(map0.size);
                            for(int i_map0 = 0; i_map0 < map0.size; i_map0++){
                                String key_map0 = protocol.readString();
                                SurveyAnswer value_map0 = SurveyAnswer.ADAPTER.read(protocol);
                                answers_item.put(key_map0, value_map0);
                            }
                            protocol.readMapEnd();
                            builder.answers(answers_item);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 6:
                        if (field.typeId == TType.MAP) {
                            MapMetadata map1 = protocol.readMapBegin();
                            Map<String, String> errors_item = new HashMap<>(map1.size);
                            for(int i_map1 = 0; i_map1 < map1.size; i_map1++){
                                String key_map1 = protocol.readString();
                                String value_map1 = protocol.readString();
                                errors_item.put(key_map1, value_map1);
                            }
                            protocol.readMapEnd();
                            builder.errors(errors_item);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 7:
                        if (field.typeId == TType.LIST) {
                            ListMetadata list1 = protocol.readListBegin();
                            List<SurveyButton> buttons_item = new ArrayList<>(list1.size);
                            for(int i_list1 = 0; i_list1 < list1.size; i_list1++) {
                                SurveyButton elem_list1 = SurveyButton.ADAPTER.read(protocol);
                                buttons_item.add(elem_list1);
                            }
                            protocol.readListEnd();
                            builder.buttons(buttons_item);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 8:
                        if (field.typeId == TType.BOOL) {
                            Boolean refreshAfterAnySubmit_item = protocol.readBool();
                            builder.refreshAfterAnySubmit(refreshAfterAnySubmit_item);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 9:
                        if (field.typeId == TType.BOOL) {
                            Boolean ignoreUnsavedChanges_item = protocol.readBool();
                            builder.ignoreUnsavedChanges(ignoreUnsavedChanges_item);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 11:
                        if (field.typeId == TType.I64) {
                            Long reloadAfterMillis_item = protocol.readI64();
                            builder.reloadAfterMillis(reloadAfterMillis_item);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    // Unrecognised ids are skipped rather than rejected, so extra fields on the
                    // wire do not stop the form from being read.
                    default:
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                }
                // Each field, whether read or skipped, is closed before the next header is read.
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            return builder.build();
        }

        @Override
        public SurveyForm read(Protocol protocol) throws IOException {
            return read(protocol, new Builder());
        }
    }

    /**
     * Mutable accumulator for a form. Setters for required fields reject null immediately, and
     * build() catches required fields that were never set.
     */
    public static final class Builder implements StructBuilder<SurveyForm> {
        private String id;

        private String title;

        private String description;

        private List<SurveyQuestion> questions;

        private Map<String, SurveyAnswer> answers;

        private Map<String, String> errors;

        private List<SurveyButton> buttons;

        private Boolean refreshAfterAnySubmit;

        private Boolean ignoreUnsavedChanges;

        private Long reloadAfterMillis;

        public Builder() {
        }

        /**
         * Starts from an existing form's values. The collections are shared by reference, and for
         * a form made by build() they are read-only views. To change a list or map, pass a new one
         * through its setter.
         */
        public Builder(SurveyForm struct) {
            this.id = struct.id;
            this.title = struct.title;
            this.description = struct.description;
            this.questions = struct.questions;
            this.answers = struct.answers;
            this.errors = struct.errors;
            this.buttons = struct.buttons;
            this.refreshAfterAnySubmit = struct.refreshAfterAnySubmit;
            this.ignoreUnsavedChanges = struct.ignoreUnsavedChanges;
            this.reloadAfterMillis = struct.reloadAfterMillis;
        }

        /**
         * Refuses null with NullPointerException at once, before build() would report the field as
         * missing.
         */
        public Builder id(String id) {
            if (id == null) {
                throw new NullPointerException("Required field 'id' cannot be null");
            }
            this.id = id;
            return this;
        }

        public Builder title(String title) {
            if (title == null) {
                throw new NullPointerException("Required field 'title' cannot be null");
            }
            this.title = title;
            return this;
        }

        /**
         * Optional. Passing null clears the value, so the field is left off the wire.
         */
        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder questions(List<SurveyQuestion> questions) {
            if (questions == null) {
                throw new NullPointerException("Required field 'questions' cannot be null");
            }
            this.questions = questions;
            return this;
        }

        /**
         * Null means absent, while an empty map is still written as an empty map.
         */
        public Builder answers(Map<String, SurveyAnswer> answers) {
            this.answers = answers;
            return this;
        }

        public Builder errors(Map<String, String> errors) {
            this.errors = errors;
            return this;
        }

        public Builder buttons(List<SurveyButton> buttons) {
            if (buttons == null) {
                throw new NullPointerException("Required field 'buttons' cannot be null");
            }
            this.buttons = buttons;
            return this;
        }

        public Builder refreshAfterAnySubmit(Boolean refreshAfterAnySubmit) {
            this.refreshAfterAnySubmit = refreshAfterAnySubmit;
            return this;
        }

        public Builder ignoreUnsavedChanges(Boolean ignoreUnsavedChanges) {
            this.ignoreUnsavedChanges = ignoreUnsavedChanges;
            return this;
        }

        public Builder reloadAfterMillis(Long reloadAfterMillis) {
            this.reloadAfterMillis = reloadAfterMillis;
            return this;
        }

        @Override
        public SurveyForm build() {
            if (id == null) {
                throw new IllegalStateException("Required field 'id' is missing");
            }
            if (title == null) {
                throw new IllegalStateException("Required field 'title' is missing");
            }
            if (questions == null) {
                throw new IllegalStateException("Required field 'questions' is missing");
            }
            if (buttons == null) {
                throw new IllegalStateException("Required field 'buttons' is missing");
            }
            return new SurveyForm(this);
        }

        @Override
        public void reset() {
            this.id = null;
            this.title = null;
            this.description = null;
            this.questions = null;
            this.answers = null;
            this.errors = null;
            this.buttons = null;
            this.refreshAfterAnySubmit = null;
            this.ignoreUnsavedChanges = null;
            this.reloadAfterMillis = null;
        }
    }
}
