/*
 * Holds the reply to a survey submission as a Thrift struct: a required SurveyStatus, plus
 * optional alert text, url and nested SurveyForm. Builder collects the values and build rejects a
 * missing status. SurveySubmissionResponseAdapter writes status as i32 field 1 and each optional
 * field, as ids 3, 4 and 6, only when it is non-null. It reads them back into a Builder, skipping
 * any other id, and finishes with build, so a decoded reply always has a status. Instances can
 * also cross an Android Parcel, with the four fields kept in one fixed order.
 */
package org.valrivik.plugin.survey.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.ThriftException;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.Objects;

@SuppressWarnings("unused")
public final class SurveySubmissionResponse implements Struct, Parcelable {
    /**
     * Given to Parcel.readValue so the SurveyStatus and SurveyForm values inside the parcel
     * resolve with this package's class loader.
     */
    private static final ClassLoader CLASS_LOADER = SurveySubmissionResponse.class.getClassLoader();

    /**
     * Android's hook for rebuilding instances from a Parcel and for allocating typed arrays.
     */
    public static final Parcelable.Creator<SurveySubmissionResponse> CREATOR = new Parcelable.Creator<SurveySubmissionResponse>() {
        @Override
        public SurveySubmissionResponse createFromParcel(Parcel in) {
            return new SurveySubmissionResponse(in);
        }

        @Override
        public SurveySubmissionResponse[] newArray(int size) {
            return new SurveySubmissionResponse[size];
        }
    };

    /**
     * Single stateless codec instance used by write and by code decoding this struct.
     */
    public static final Adapter<SurveySubmissionResponse, Builder> ADAPTER = new SurveySubmissionResponseAdapter();

    public final SurveyStatus status;

    public final String alert;

    public final String url;

    public final SurveyForm form;

    /**
     * Field order here must match writeToParcel exactly, since readValue only knows position:
     * status, alert, url, form.
     */
    private SurveySubmissionResponse(Parcel in) {
        status = (SurveyStatus) in.readValue(CLASS_LOADER);
        alert = (String) in.readValue(CLASS_LOADER);
        url = (String) in.readValue(CLASS_LOADER);
        form = (SurveyForm) in.readValue(CLASS_LOADER);
    }

    private SurveySubmissionResponse(Builder builder) {
        this.status = builder.status;
        this.alert = builder.alert;
        this.url = builder.url;
        this.form = builder.form;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each value goes through writeValue, which tags its type so the constructor above can restore
     * it with readValue.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(alert);
        dest.writeValue(url);
        dest.writeValue(form);
    }

    /**
     * status is compared directly. Each optional field counts as equal when both sides are null,
     * through the reference check.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (!(other instanceof SurveySubmissionResponse)) return false;
        SurveySubmissionResponse o = (SurveySubmissionResponse) other;
        return (this.status == o.status || this.status.equals(o.status))
            && (this.alert == o.alert || (this.alert != null && this.alert.equals(o.alert)))
            && (this.url == o.url || (this.url != null && this.url.equals(o.url)))
            && (this.form == o.form || (this.form != null && this.form.equals(o.form)));
    }

    /**
     * Mixes fields in declaration order by XOR then multiply. Each null optional field contributes
     * 0, so two replies differing only in which optional field is null still hash differently
     * through the ordering.
     */
    @Override
    public int hashCode() {
        int hashCode = 16777619;
        hashCode = (hashCode ^ status.hashCode()) * -2128831035;
        hashCode = (hashCode ^ (alert == null ? 0 : alert.hashCode())) * -2128831035;
        hashCode = (hashCode ^ (url == null ? 0 : url.hashCode())) * -2128831035;
        hashCode = (hashCode ^ (form == null ? 0 : form.hashCode())) * -2128831035;
        return hashCode;
    }

    @Override
    public String toString() {
        return "SurveySubmissionResponse{"
            + "status=" + status
            + ", alert=" + alert
            + ", url=" + url
            + ", form=" + form
            + "}";
    }

    /**
     * Same bytes as ADAPTER.write, because it simply delegates there.
     */
    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    /**
     * Mutable collector. Only status is required. The other three setters accept null to leave a
     * field unset.
     */
    public static final class Builder implements StructBuilder<SurveySubmissionResponse> {
        private SurveyStatus status;

        private String alert;

        private String url;

        private SurveyForm form;

        public Builder() {
        }

        /**
         * Copies all four references from an existing reply, so build on an unchanged copy gives
         * an equal reply.
         */
        public Builder(SurveySubmissionResponse struct) {
            this.status = struct.status;
            this.alert = struct.alert;
            this.url = struct.url;
            this.form = struct.form;
        }

        /**
         * Rejects null immediately with NullPointerException. A status that was never set is
         * caught later by build.
         */
        public Builder status(SurveyStatus status) {
            Objects.requireNonNull(status, "Required field 'status' cannot be null");
            this.status = status;
            return this;
        }

        public Builder alert(String alert) {
            this.alert = alert;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder form(SurveyForm form) {
            this.form = form;
            return this;
        }

        @Override
        public SurveySubmissionResponse build() {
            if (status == null) {
                throw new IllegalStateException("Required field 'status' is missing");
            }
            return new SurveySubmissionResponse(this);
        }

        @Override
        public void reset() {
            this.status = null;
            this.alert = null;
            this.url = null;
            this.form = null;
        }
    }

    private static final class SurveySubmissionResponseAdapter implements Adapter<SurveySubmissionResponse, Builder> {
        @Override
        public void write(Protocol protocol, SurveySubmissionResponse struct) throws IOException {
            protocol.writeStructBegin("SurveySubmissionResponse");
            protocol.writeFieldBegin("status", 1, TType.I32);
            protocol.writeI32(struct.status.value);
            protocol.writeFieldEnd();
            // Null optional fields are omitted from the output, and on read their absence leaves
            // the builder's value null.
            if (struct.alert != null) {
                protocol.writeFieldBegin("alert", 3, TType.STRING);
                protocol.writeString(struct.alert);
                protocol.writeFieldEnd();
            }
            if (struct.url != null) {
                protocol.writeFieldBegin("url", 4, TType.STRING);
                protocol.writeString(struct.url);
                protocol.writeFieldEnd();
            }
            if (struct.form != null) {
                protocol.writeFieldBegin("form", 6, TType.STRUCT);
                SurveyForm.ADAPTER.write(protocol, struct.form);
                protocol.writeFieldEnd();
            }
            // Terminates the field list. The reader loop below stops only when it meets this
            // marker.
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public SurveySubmissionResponse read(Protocol protocol) throws IOException {
            return read(protocol, new Builder());
        }

        @Override
        public SurveySubmissionResponse read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 1:
                        if (field.typeId == TType.I32) {
                            SurveyStatus status;
                            int temp = protocol.readI32();
                            // findByValue returns null for an integer with no matching constant.
                            // That case becomes a PROTOCOL_ERROR instead of leaving status unset.
                            status = SurveyStatus.findByValue(temp);
                            if(status == null) {
                                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type SurveyStatus: " + String.valueOf(temp));
                            }
                            builder.status(status);
                        } else {
                            // A status field with the wrong wire type is skipped, not rejected, so
                            // the failure surfaces at build as a missing status.
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 3:
                        if (field.typeId == TType.STRING) {
                            String alert;
                            alert = protocol.readString();
                            builder.alert(alert);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 4:
                        if (field.typeId == TType.STRING) {
                            String url;
                            url = protocol.readString();
                            builder.url(url);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 6:
                        if (field.typeId == TType.STRUCT) {
                            SurveyForm form;
                            // The nested form is decoded by SurveyForm's own adapter, which
                            // consumes that struct up to its own stop marker before this loop
                            // continues.
                            form = SurveyForm.ADAPTER.read(protocol);
                            builder.form(form);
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
            // Throws IllegalStateException if no valid status field was read.
            return builder.build();
        }
    }
}
