/*
 * Holds a survey submission as a Thrift struct with a required form id, a required map from string
 * keys to SurveyAnswer structs, and an optional button id. Instances are immutable and come either
 * from Builder, whose build checks both required fields, or from an Android Parcel.
 * SurveySubmissionRequestAdapter writes an instance to a Thrifty Protocol as field ids 1 to 3. It
 * reads one back by filling a Builder field by field and then calling build, so every decoded
 * instance passes the same required-field checks.
 */
package org.valrivik.plugin.survey.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.MapMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

@SuppressWarnings("unused")
public final class SurveySubmissionRequest implements Struct, Parcelable {
    /**
     * Passed to Parcel.readValue so that nested values, such as SurveyAnswer entries inside the
     * map, are loaded with this package's class loader.
     */
    private static final ClassLoader CLASS_LOADER = SurveySubmissionRequest.class.getClassLoader();

    /**
     * Android uses this factory to rebuild instances from a Parcel and to size typed arrays of
     * them.
     */
    public static final Parcelable.Creator<SurveySubmissionRequest> CREATOR = new Parcelable.Creator<SurveySubmissionRequest>() {
        @Override
        public SurveySubmissionRequest createFromParcel(Parcel in) {
            return new SurveySubmissionRequest(in);
        }

        @Override
        public SurveySubmissionRequest[] newArray(int size) {
            return new SurveySubmissionRequest[size];
        }
    };

    /**
     * Shared, stateless codec used by write and by callers that decode this struct from a
     * Protocol.
     */
    public static final Adapter<SurveySubmissionRequest, Builder> ADAPTER = new SurveySubmissionRequestAdapter();

    public final String formId;

    public final Map<String, SurveyAnswer> answers;

    public final String buttonId;

    /**
     * Reads the fields in the same order writeToParcel writes them: formId, answers, buttonId.
     * Changing either order without the other shifts every value into the wrong field.
     */
    private SurveySubmissionRequest(Parcel in) {
        formId = (String) in.readValue(CLASS_LOADER);
        answers = (Map<String, SurveyAnswer>) in.readValue(CLASS_LOADER);
        buttonId = (String) in.readValue(CLASS_LOADER);
    }

    private SurveySubmissionRequest(Builder builder) {
        this.formId = builder.formId;
        // The map is wrapped as a read-only view, not copied, so it rejects changes through this
        // field. Later changes to the map object given to Builder.answers still show through.
        this.answers = Collections.unmodifiableMap(builder.answers);
        this.buttonId = builder.buttonId;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(formId);
        dest.writeValue(answers);
        dest.writeValue(buttonId);
    }

    /**
     * Compares all three fields. buttonId counts as equal when both sides are null, through the
     * reference check.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (!(other instanceof SurveySubmissionRequest)) return false;
        SurveySubmissionRequest o = (SurveySubmissionRequest) other;
        return (this.formId == o.formId || this.formId.equals(o.formId))
            && (this.answers == o.answers || this.answers.equals(o.answers))
            && (this.buttonId == o.buttonId || (this.buttonId != null && this.buttonId.equals(o.buttonId)));
    }

    @Override
    public int hashCode() {
        // Folds each field in turn by XOR then multiplication, so the result depends on field
        // order. A null buttonId contributes 0 before its multiply step.
        int hashCode = 16777619;
        hashCode = (hashCode ^ formId.hashCode()) * -2128831035;
        hashCode = (hashCode ^ answers.hashCode()) * -2128831035;
        hashCode = (hashCode ^ (buttonId == null ? 0 : buttonId.hashCode())) * -2128831035;
        return hashCode;
    }

    @Override
    public String toString() {
        return "SurveySubmissionRequest{"
            + "formId=" + formId
            + ", answers=" + answers
            + ", buttonId=" + buttonId
            + "}";
    }

    /**
     * Delegates to the shared adapter so that Struct.write and ADAPTER.write produce the same
     * bytes.
     */
    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    /**
     * Mutable collector for the three fields. build is the only way to get a
     * SurveySubmissionRequest from it.
     */
    public static final class Builder implements StructBuilder<SurveySubmissionRequest> {
        private String formId;

        private Map<String, SurveyAnswer> answers;

        private String buttonId;

        public Builder() {
        }

        /**
         * Starts from an existing instance's values. The answers map is the instance's read-only
         * view, so a new map must be passed to answers() before anything is added.
         */
        public Builder(SurveySubmissionRequest struct) {
            this.formId = struct.formId;
            this.answers = struct.answers;
            this.buttonId = struct.buttonId;
        }

        /**
         * Throws NullPointerException at once for null, while build reports a never-set field with
         * IllegalStateException.
         */
        public Builder formId(String formId) {
            Objects.requireNonNull(formId, "Required field 'formId' cannot be null");
            this.formId = formId;
            return this;
        }

        public Builder answers(Map<String, SurveyAnswer> answers) {
            Objects.requireNonNull(answers, "Required field 'answers' cannot be null");
            this.answers = answers;
            return this;
        }

        /**
         * Accepts null, which leaves the optional field unset and keeps it out of the Thrift
         * output.
         */
        public Builder buttonId(String buttonId) {
            this.buttonId = buttonId;
            return this;
        }

        @Override
        public SurveySubmissionRequest build() {
            if (formId == null) {
                throw new IllegalStateException("Required field 'formId' is missing");
            }
            if (answers == null) {
                throw new IllegalStateException("Required field 'answers' is missing");
            }
            return new SurveySubmissionRequest(this);
        }

        @Override
        public void reset() {
            this.formId = null;
            this.answers = null;
            this.buttonId = null;
        }
    }

    private static final class SurveySubmissionRequestAdapter implements Adapter<SurveySubmissionRequest, Builder> {
        @Override
        public void write(Protocol protocol, SurveySubmissionRequest struct) throws IOException {
            protocol.writeStructBegin("SurveySubmissionRequest");
            protocol.writeFieldBegin("formId", 1, TType.STRING);
            protocol.writeString(struct.formId);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("answers", 2, TType.MAP);
            // The map header records key type, value type and entry count before the entries, so
            // the reader knows how many key/value pairs to consume.
            protocol.writeMapBegin(TType.STRING, TType.STRUCT, struct.answers.size());
            for (Map.Entry<String, SurveyAnswer> _item : struct.answers.entrySet()) {
                String answers_key = _item.getKey();
                SurveyAnswer answers_entry = _item.getValue();
                protocol.writeString(answers_key);
                SurveyAnswer.ADAPTER.write(protocol, answers_entry);
            }
            protocol.writeMapEnd();
            protocol.writeFieldEnd();
            // Optional field: when null, field id 3 is left out entirely rather than written
            // empty.
            if (struct.buttonId != null) {
                protocol.writeFieldBegin("buttonId", 3, TType.STRING);
                protocol.writeString(struct.buttonId);
                protocol.writeFieldEnd();
            }
            // The stop marker ends the field list and is what makes the reader's loop exit.
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public SurveySubmissionRequest read(Protocol protocol) throws IOException {
            return read(protocol, new Builder());
        }

        @Override
        public SurveySubmissionRequest read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 1:
                        if (field.typeId == TType.STRING) {
                            String formId = protocol.readString();
                            builder.formId(formId);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 2:
                        if (field.typeId == TType.MAP) {
                            final MapMetadata _map = protocol.readMapBegin();
                            // The map is presized from the header count. Duplicate keys keep the
                            // last value read, and a count of 0 yields an empty map that still
                            // satisfies the required check.
                            Map<String, SurveyAnswer> answers = new HashMap<>(_map.size);
                            for (int _i = 0; _i < _map.size; ++_i)
                            {
                                String _key;
                                _key = protocol.readString();
                                SurveyAnswer _value;
                                _value = SurveyAnswer.ADAPTER.read(protocol);
                                answers.put(_key, _value);
                            }
                            protocol.readMapEnd();
                            builder.answers(answers);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 3:
                        if (field.typeId == TType.STRING) {
                            String buttonId = protocol.readString();
                            builder.buttonId(buttonId);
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
            // Throws IllegalStateException if field 1 or field 2 never arrived with the expected
            // type.
            return builder.build();
        }
    }
}
