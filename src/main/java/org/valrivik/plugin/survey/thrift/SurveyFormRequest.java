/*
 * Carries a single required form identifier as an immutable value that can travel as a Thrift
 * struct through the nested adapter or as an Android Parcel. A Thrift read collects fields into a
 * Builder and ends in build(), which throws if the identifier never arrived. A write always emits
 * the identifier as field 1, followed by the stop marker.
 */
package org.valrivik.plugin.survey.thrift;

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

public final class SurveyFormRequest implements Struct, Parcelable {
    public static final Adapter<SurveyFormRequest, Builder> ADAPTER = new SurveyFormRequestAdapter();

    public static final Parcelable.Creator<SurveyFormRequest> CREATOR = new Parcelable.Creator<SurveyFormRequest>() {
        @Override
        public SurveyFormRequest createFromParcel(Parcel in) {
            return new SurveyFormRequest(in);
        }

        @Override
        public SurveyFormRequest[] newArray(int size) {
            return new SurveyFormRequest[size];
        }
    };

    private static final ClassLoader CLASS_LOADER = SurveyFormRequest.class.getClassLoader();

    /**
     * Required. This is Thrift field 1, and the Builder never lets it be null.
     */
    public final String formId;

    private SurveyFormRequest(Builder builder) {
        this.formId = builder.formId;
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    /**
     * Mirrors writeToParcel by reading back the one value it wrote.
     */
    private SurveyFormRequest(Parcel in) {
        formId = (String) in.readValue(CLASS_LOADER);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(formId);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (!(other instanceof SurveyFormRequest)) return false;
        SurveyFormRequest that = (SurveyFormRequest) other;
        // Only formId decides equality.
        return (this.formId == that.formId || this.formId.equals(that.formId));
    }

    @Override
    public int hashCode() {
        int hashCode = 0x01000193;
        hashCode ^= formId.hashCode();
        hashCode *= 0x811c9dc5;
        return hashCode;
    }

    @Override
    public String toString() {
        return "SurveyFormRequest{"
            + "formId=" + formId
            + "}";
    }

    private static final class SurveyFormRequestAdapter implements Adapter<SurveyFormRequest, Builder> {
        @Override
        public void write(Protocol protocol, SurveyFormRequest struct) throws IOException {
            protocol.writeStructBegin("SurveyFormRequest");
            protocol.writeFieldBegin("formId", 1, TType.STRING);
            protocol.writeString(struct.formId);
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public SurveyFormRequest read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 1:
                        if (field.typeId == TType.STRING) {
                            String formId_item = protocol.readString();
                            builder.formId(formId_item);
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
            return builder.build();
        }

        @Override
        public SurveyFormRequest read(Protocol protocol) throws IOException {
            return read(protocol, new Builder());
        }
    }

    public static final class Builder implements StructBuilder<SurveyFormRequest> {
        private String formId;

        public Builder() {
        }

        public Builder(SurveyFormRequest struct) {
            this.formId = struct.formId;
        }

        /**
         * Rejects null at once with NullPointerException.
         */
        public Builder formId(String formId) {
            if (formId == null) {
                throw new NullPointerException("Required field 'formId' cannot be null");
            }
            this.formId = formId;
            return this;
        }

        @Override
        public SurveyFormRequest build() {
            if (formId == null) {
                throw new IllegalStateException("Required field 'formId' is missing");
            }
            return new SurveyFormRequest(this);
        }

        @Override
        public void reset() {
            this.formId = null;
        }
    }
}
