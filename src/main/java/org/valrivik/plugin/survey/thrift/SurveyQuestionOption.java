/*
 * Holds one selectable answer of a survey question as an immutable value that can travel two ways:
 * as a Thrift struct through the nested adapter, and between Android components as a Parcelable.
 * Apart from the parcel constructor, the Builder is the only way to get an instance, and its build
 * step is where the two required fields, id and value, are checked. ADAPTER.read fills a Builder
 * field by field from the protocol and then builds it, while write emits the fields back under the
 * same numbers 1 to 6.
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
import java.util.Objects;

public final class SurveyQuestionOption implements Struct, Parcelable {
  /**
   * Passed to every Parcel.readValue call when an instance is rebuilt from a parcel.
   */
  private static final ClassLoader CLASS_LOADER = SurveyQuestionOption.class.getClassLoader();

  /**
   * Required wire field 1; Builder.build refuses to create an instance without it.
   */
  public final String id;

  /**
   * Shown as-is to the user.
   */
  public final String value;

  /**
   * If set, tapping on the question requests a url.
   */
  public final String onTapOpenUrl;

  /**
   * If set, when a CHECKBOX is checked, the app should submit the form if the value is True.
   */
  public final Boolean onCheckedSubmit;

  /**
   * If set, sometimes some question options contain extra info (like definitions of terms)
   */
  public final String moreInfoUrl;

  /**
   * If set and the user selects this option, the app should first ask the user to accept
   * push notifications. If he rejects, or there is a problem with the notification server,
   * it will not submit the form.
   * <p>
   * If the user accepts, the app will submit the form and saves the parameters above.
   */
  public final Boolean requireNotifPermission;

  /**
   * Copies the builder's fields as they are; the required-field checks happen earlier in
   * Builder.build, which is the only caller.
   */
  private SurveyQuestionOption(Builder builder) {
    this.id = builder.id;
    this.value = builder.value;
    this.onTapOpenUrl = builder.onTapOpenUrl;
    this.onCheckedSubmit = builder.onCheckedSubmit;
    this.moreInfoUrl = builder.moreInfoUrl;
    this.requireNotifPermission = builder.requireNotifPermission;
  }

  /**
   * Shared adapter; write delegates to it, and reading an instance from a protocol goes through
   * ADAPTER.read.
   */
  public static final Adapter<SurveyQuestionOption, Builder> ADAPTER = new SurveyQuestionOptionAdapter();

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Parcel.writeValue writes a type tag before each value, so null optional fields survive the
    // round trip; these six writes must stay in the same order as the reads in the Parcel
    // constructor.
    dest.writeValue(this.id);
    dest.writeValue(this.value);
    dest.writeValue(this.onTapOpenUrl);
    dest.writeValue(this.onCheckedSubmit);
    dest.writeValue(this.moreInfoUrl);
    dest.writeValue(this.requireNotifPermission);
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so there are no special content flags.
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof SurveyQuestionOption)) return false;
    SurveyQuestionOption other = (SurveyQuestionOption) o;
    // Optional fields count as equal when both are null or when equals holds; for example, two
    // options that differ only in moreInfoUrl, null versus a URL, are unequal.
    return (this.id == other.id || this.id.equals(other.id))
        && (this.value == other.value || this.value.equals(other.value))
        && (this.onTapOpenUrl == other.onTapOpenUrl || (this.onTapOpenUrl != null && this.onTapOpenUrl.equals(other.onTapOpenUrl)))
        && (this.onCheckedSubmit == other.onCheckedSubmit || (this.onCheckedSubmit != null && this.onCheckedSubmit.equals(other.onCheckedSubmit)))
        && (this.moreInfoUrl == other.moreInfoUrl || (this.moreInfoUrl != null && this.moreInfoUrl.equals(other.moreInfoUrl)))
        && (this.requireNotifPermission == other.requireNotifPermission || (this.requireNotifPermission != null && this.requireNotifPermission.equals(other.requireNotifPermission)));
  }

  @Override
  public int hashCode() {
    // Each field's hash is XORed in and then multiplied by the same constant, so the result
    // depends on field order; a null optional field contributes 0 before its multiply step, and
    // int overflow simply wraps.
    int hashCode = 16777619;
    hashCode ^= this.id.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.value.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.onTapOpenUrl == null) ? 0 : this.onTapOpenUrl.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.onCheckedSubmit == null) ? 0 : this.onCheckedSubmit.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.moreInfoUrl == null) ? 0 : this.moreInfoUrl.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.requireNotifPermission == null) ? 0 : this.requireNotifPermission.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "SurveyQuestionOption{"
          + "id=" + this.id + ", "
          + "value=" + this.value + ", "
          + "onTapOpenUrl=" + this.onTapOpenUrl + ", "
          + "onCheckedSubmit=" + this.onCheckedSubmit + ", "
          + "moreInfoUrl=" + this.moreInfoUrl + ", "
          + "requireNotifPermission=" + this.requireNotifPermission
          + "}";
  }

  /**
   * Android uses this to rebuild single instances and arrays from a parcel written by
   * writeToParcel.
   */
  public static final Parcelable.Creator<SurveyQuestionOption> CREATOR = new Parcelable.Creator<SurveyQuestionOption>() {
    @Override
    public SurveyQuestionOption createFromParcel(Parcel in) {
      return new SurveyQuestionOption(in);
    }

    @Override
    public SurveyQuestionOption[] newArray(int size) {
      return new SurveyQuestionOption[size];
    }
  };

  /**
   * Reads the values in exactly the order writeToParcel wrote them; readValue gives back null
   * where null was written, and the casts assume the parcel came from writeToParcel.
   */
  private SurveyQuestionOption(Parcel in) {
    this.id = (String) in.readValue(CLASS_LOADER);
    this.value = (String) in.readValue(CLASS_LOADER);
    this.onTapOpenUrl = (String) in.readValue(CLASS_LOADER);
    this.onCheckedSubmit = (Boolean) in.readValue(CLASS_LOADER);
    this.moreInfoUrl = (String) in.readValue(CLASS_LOADER);
    this.requireNotifPermission = (Boolean) in.readValue(CLASS_LOADER);
  }

  /**
   * Converts between the struct and a Thrift protocol stream; the field numbers and types used
   * here are the wire contract and must match on both sides.
   */
  private static final class SurveyQuestionOptionAdapter implements Adapter<SurveyQuestionOption, SurveyQuestionOption.Builder> {
    @Override
    public SurveyQuestionOption read(Protocol protocol) throws IOException {
      Builder builder = new Builder();
      return read(protocol, builder);
    }

    @Override
    public SurveyQuestionOption read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        // A STOP marker ends the struct, and readStructEnd then closes it.
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            // A known field id with an unexpected wire type is skipped rather than misread; for
            // example, field 1 arriving as an I32 leaves id unset.
            if (field.typeId == TType.STRING) {
              String id = protocol.readString();
              builder.id(id);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRING) {
              String value = protocol.readString();
              builder.value(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.STRING) {
              String onTapOpenUrl = protocol.readString();
              builder.onTapOpenUrl(onTapOpenUrl);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 4:
            if (field.typeId == TType.BOOL) {
              Boolean onCheckedSubmit = protocol.readBool();
              builder.onCheckedSubmit(onCheckedSubmit);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 5:
            if (field.typeId == TType.STRING) {
              String moreInfoUrl = protocol.readString();
              builder.moreInfoUrl(moreInfoUrl);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 6:
            if (field.typeId == TType.BOOL) {
              Boolean requireNotifPermission = protocol.readBool();
              builder.requireNotifPermission(requireNotifPermission);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            // Unknown field ids are skipped, so a peer that sends extra fields still decodes.
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public void write(Protocol protocol, SurveyQuestionOption struct) throws IOException {
      protocol.writeStructBegin("SurveyQuestionOption");
      // id and value are written unconditionally; build guarantees they are non-null for instances
      // made through the Builder.
      protocol.writeFieldBegin("id", 1, TType.STRING);
      protocol.writeString(struct.id);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("value", 2, TType.STRING);
      protocol.writeString(struct.value);
      protocol.writeFieldEnd();
      // Optional fields are left out when null, so the reader sees them as absent and gets null
      // back.
      if (struct.onTapOpenUrl != null) {
        protocol.writeFieldBegin("onTapOpenUrl", 3, TType.STRING);
        protocol.writeString(struct.onTapOpenUrl);
        protocol.writeFieldEnd();
      }
      if (struct.onCheckedSubmit != null) {
        protocol.writeFieldBegin("onCheckedSubmit", 4, TType.BOOL);
        protocol.writeBool(struct.onCheckedSubmit);
        protocol.writeFieldEnd();
      }
      if (struct.moreInfoUrl != null) {
        protocol.writeFieldBegin("moreInfoUrl", 5, TType.STRING);
        protocol.writeString(struct.moreInfoUrl);
        protocol.writeFieldEnd();
      }
      if (struct.requireNotifPermission != null) {
        protocol.writeFieldBegin("requireNotifPermission", 6, TType.BOOL);
        protocol.writeBool(struct.requireNotifPermission);
        protocol.writeFieldEnd();
      }
      // The stop marker is what ends the reader's field loop.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }
  }

  /**
   * Mutable collector for the six fields; each setter returns the builder so calls can be chained.
   */
  public static final class Builder implements StructBuilder<SurveyQuestionOption> {
    private String id;

    private String value;

    private String onTapOpenUrl;

    private Boolean onCheckedSubmit;

    private String moreInfoUrl;

    private Boolean requireNotifPermission;

    public Builder() {
    }

    /**
     * Starts from an existing instance so that a copy can be changed one field at a time.
     */
    public Builder(SurveyQuestionOption struct) {
      this.id = struct.id;
      this.value = struct.value;
      this.onTapOpenUrl = struct.onTapOpenUrl;
      this.onCheckedSubmit = struct.onCheckedSubmit;
      this.moreInfoUrl = struct.moreInfoUrl;
      this.requireNotifPermission = struct.requireNotifPermission;
    }

    public Builder id(String id) {
      // A required field rejects null at once with NullPointerException, while build reports a
      // field that was never set with IllegalStateException.
      Objects.requireNonNull(id, "Required field 'id' cannot be null");
      this.id = id;
      return this;
    }

    /**
     * Shown as-is to the user.
     */
    public Builder value(String value) {
      Objects.requireNonNull(value, "Required field 'value' cannot be null");
      this.value = value;
      return this;
    }

    /**
     * If set, tapping on the question requests a url.
     */
    public Builder onTapOpenUrl(String onTapOpenUrl) {
      // Optional setters accept null, which clears the field and keeps it out of the wire output.
      this.onTapOpenUrl = onTapOpenUrl;
      return this;
    }

    /**
     * If set, when a CHECKBOX is checked, the app should submit the form if the value is True.
     */
    public Builder onCheckedSubmit(Boolean onCheckedSubmit) {
      this.onCheckedSubmit = onCheckedSubmit;
      return this;
    }

    /**
     * If set, sometimes some question options contain extra info (like definitions of terms)
     */
    public Builder moreInfoUrl(String moreInfoUrl) {
      this.moreInfoUrl = moreInfoUrl;
      return this;
    }

    /**
     * If set and the user selects this option, the app should first ask the user to accept
     * push notifications. If he rejects, or there is a problem with the notification server,
     * it will not submit the form.
     * <p>
     * If the user accepts, the app will submit the form and saves the parameters above.
     */
    public Builder requireNotifPermission(Boolean requireNotifPermission) {
      this.requireNotifPermission = requireNotifPermission;
      return this;
    }

    @Override
    public SurveyQuestionOption build() {
      // Only id and value are checked; all other fields may stay null.
      if (id == null) {
        throw new IllegalStateException("Required field 'id' is missing");
      }
      if (value == null) {
        throw new IllegalStateException("Required field 'value' is missing");
      }
      return new SurveyQuestionOption(this);
    }

    @Override
    public void reset() {
      // Clears every field, so build fails until id and value are set again.
      this.id = null;
      this.value = null;
      this.onTapOpenUrl = null;
      this.onCheckedSubmit = null;
      this.moreInfoUrl = null;
      this.requireNotifPermission = null;
    }
  }
}
