/*
 * Holds a survey status and an optional survey form, and converts them to and from Thrift
 * protocols and Android parcels. Instances are created only through the Builder, either directly
 * or from the adapter's read loop, and build refuses to run without a status. The adapter always
 * writes status as field 1 and writes form as field 2 only when it is present. Read accepts the
 * fields in any order and skips unknown ids and values of the wrong wire type. The parcel
 * constructor reads values back by position, so its order must match writeToParcel.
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

public final class SurveyFormResponse implements Struct, Parcelable {
  /**
   * Given to readValue so the parcel can load the classes of the stored status and form values.
   */
  private static final ClassLoader CLASS_LOADER = SurveyFormResponse.class.getClassLoader();

  public static final Parcelable.Creator<SurveyFormResponse> CREATOR = new Parcelable.Creator<SurveyFormResponse>() {
    @Override
    public SurveyFormResponse createFromParcel(Parcel value) {
      return new SurveyFormResponse(value);
    }

    @Override
    public SurveyFormResponse[] newArray(int size) {
      return new SurveyFormResponse[size];
    }
  };

  public static final Adapter<SurveyFormResponse, Builder> ADAPTER = new SurveyFormResponseAdapter();

  public final SurveyStatus status;

  public final SurveyForm form;

  private SurveyFormResponse(Builder builder) {
    this.status = builder.status;
    this.form = builder.form;
  }

  private SurveyFormResponse(Parcel in) {
    // Reads in the same order writeToParcel wrote, status then form; swapping either side would
    // apply each cast to the wrong value.
    this.status = (SurveyStatus) in.readValue(CLASS_LOADER);
    this.form = (SurveyForm) in.readValue(CLASS_LOADER);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.status);
    dest.writeValue(this.form);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof SurveyFormResponse)) return false;
    SurveyFormResponse o = (SurveyFormResponse) other;
    // Status is required, so it is compared without a null check. Form may be null: two nulls
    // match through the identity test, and a null form here against a non-null one gives false.
    return (this.status == o.status || this.status.equals(o.status))
      && (this.form == o.form || (this.form != null && this.form.equals(o.form)));
  }

  @Override
  public int hashCode() {
    // FNV-1 style mixing of the field hashes
    int value = 16777619;
    // Each field is XORed in and the result multiplied; an absent form contributes 0, so at that
    // step only the multiply changes the value.
    value = (value ^ status.hashCode()) * -2128831035;
    value = (value ^ (form == null ? 0 : form.hashCode())) * -2128831035;
    return value;
  }

  @Override
  public String toString() {
    return "SurveyFormResponse{"
      + "status=" + status + ", "
      + "form=" + form + ""
      + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class SurveyFormResponseAdapter implements Adapter<SurveyFormResponse, Builder> {
    @Override
    public void write(Protocol protocol, SurveyFormResponse struct) throws IOException {
      protocol.writeStructBegin("SurveyFormResponse");
      protocol.writeFieldBegin("status", 1, TType.I32);
      // Written without a presence check because build guarantees a status; the enum's numeric
      // value goes on the wire, not its name.
      protocol.writeI32(struct.status.value);
      protocol.writeFieldEnd();
      if (struct.form != null) {
        protocol.writeFieldBegin("form", 2, TType.STRUCT);
        SurveyForm.ADAPTER.write(protocol, struct.form);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public SurveyFormResponse read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        // The loop ends only at the STOP marker that writeFieldStop emits, so the fields may
        // arrive in any order.
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.I32) {
              int intValue = protocol.readI32();
              SurveyStatus value = SurveyStatus.findByValue(intValue);
              // A number with no matching SurveyStatus constant fails the whole read instead of
              // leaving status unset.
              if (value == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type SurveyStatus: " + intValue);
              }
              builder.status(value);
            } else {
              // A field 1 of the wrong wire type, such as a STRING, is skipped; status then stays
              // unset and build below throws IllegalStateException.
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRUCT) {
              builder.form(SurveyForm.ADAPTER.read(protocol));
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            // Unknown field ids are skipped over, so data carrying extra fields can still be read.
            ProtocolUtil.skip(protocol, field.typeId);
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Fields missing from the stream keep whatever the passed-in builder already held, so a
      // reused builder should be reset first.
      return builder.build();
    }

    @Override
    public SurveyFormResponse read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<SurveyFormResponse> {
    private SurveyStatus status;

    private SurveyForm form;

    public Builder() {
    }

    /**
     * Starts from an existing struct's values so that a modified copy can be built.
     */
    public Builder(SurveyFormResponse struct) {
      this.status = struct.status;
      this.form = struct.form;
    }

    /**
     * Required field
     */
    public Builder status(SurveyStatus status) {
      if (status == null) {
        throw new NullPointerException("Required field 'status' cannot be null");
      }
      this.status = status;
      return this;
    }

    /**
     * Optional field
     */
    public Builder form(SurveyForm form) {
      this.form = form;
      return this;
    }

    @Override
    public SurveyFormResponse build() {
      if (status == null) {
        throw new IllegalStateException("Required field 'status' is missing");
      }
      return new SurveyFormResponse(this);
    }

    @Override
    public void reset() {
      // Clears both fields so the builder can be reused; calling build right after reset throws
      // because status is null.
      status = null;
      form = null;
    }
  }
}
