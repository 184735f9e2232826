/*
 * Models one survey question with three required values (id, title, type) and several optional
 * ones, including a list of choice structs and a list of nested questions of this same type. It
 * converts to and from Thrift protocols and Android parcels. The Builder's required setters reject
 * null and build checks that all three required values are set, after which the private
 * constructor wraps both lists as unmodifiable. The adapter always writes the required fields and
 * writes the optional ones only when non-null. On reading it dispatches by field id in any order
 * and recurses through the same adapter for subquestions. The parcel path relies on writeToParcel
 * and the Parcel constructor using the same positional order.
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
import com.microsoft.thrifty.protocol.ListMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SurveyQuestion implements Struct, Parcelable {
  /**
   * Given to readValue so the parcel can load the classes of the enum and list element values
   * stored in it.
   */
  private static final ClassLoader CLASS_LOADER = SurveyQuestion.class.getClassLoader();

  public static final Parcelable.Creator<SurveyQuestion> CREATOR = new Parcelable.Creator<SurveyQuestion>() {
    @Override
    public SurveyQuestion createFromParcel(Parcel value) {
      return new SurveyQuestion(value);
    }

    @Override
    public SurveyQuestion[] newArray(int size) {
      return new SurveyQuestion[size];
    }
  };

  public static final Adapter<SurveyQuestion, Builder> ADAPTER = new SurveyQuestionAdapter();

  public final String id;

  public final String title;

  public final String subtitle;

  public final SurveyQuestionType type;

  /**
   * Wrapped as unmodifiable when built through the Builder; null means the field was never set or
   * was absent from the read stream.
   */
  public final List<SurveyQuestionOption> options;

  public final String placeholder;

  public final Boolean disabled;

  /**
   * Each element is a full SurveyQuestion, so questions nest as deep as the data carries, and
   * reading and writing recurse to that depth.
   */
  public final List<SurveyQuestion> subquestions;

  public final String moreInfoUrl;

  public final SurveyTextInputType inputType;

  public final Boolean allowOther;

  private SurveyQuestion(Builder builder) {
    this.id = builder.id;
    this.title = builder.title;
    this.subtitle = builder.subtitle;
    this.type = builder.type;
    // The wrapper blocks changes made through this field, but it is a view of the builder's list,
    // so later edits to that list still show through.
    this.options = builder.options == null ? null : Collections.unmodifiableList(builder.options);
    this.placeholder = builder.placeholder;
    this.disabled = builder.disabled;
    this.subquestions = builder.subquestions == null ? null : Collections.unmodifiableList(builder.subquestions);
    this.moreInfoUrl = builder.moreInfoUrl;
    this.inputType = builder.inputType;
    this.allowOther = builder.allowOther;
  }

  private SurveyQuestion(Parcel in) {
    this.id = (String) in.readValue(CLASS_LOADER);
    this.title = (String) in.readValue(CLASS_LOADER);
    this.subtitle = (String) in.readValue(CLASS_LOADER);
    this.type = (SurveyQuestionType) in.readValue(CLASS_LOADER);
    // Unlike the Builder path, this list is not passed through Collections.unmodifiableList; the
    // unchecked cast relies on writeToParcel having stored this same field at this position.
    this.options = (List<SurveyQuestionOption>) in.readValue(CLASS_LOADER);
    this.placeholder = (String) in.readValue(CLASS_LOADER);
    this.disabled = (Boolean) in.readValue(CLASS_LOADER);
    this.subquestions = (List<SurveyQuestion>) in.readValue(CLASS_LOADER);
    this.moreInfoUrl = (String) in.readValue(CLASS_LOADER);
    this.inputType = (SurveyTextInputType) in.readValue(CLASS_LOADER);
    this.allowOther = (Boolean) in.readValue(CLASS_LOADER);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order here must match the Parcel constructor one for one; adding a field means adding it
    // at the same position in both places.
    dest.writeValue(this.id);
    dest.writeValue(this.title);
    dest.writeValue(this.subtitle);
    dest.writeValue(this.type);
    dest.writeValue(this.options);
    dest.writeValue(this.placeholder);
    dest.writeValue(this.disabled);
    dest.writeValue(this.subquestions);
    dest.writeValue(this.moreInfoUrl);
    dest.writeValue(this.inputType);
    dest.writeValue(this.allowOther);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof SurveyQuestion)) return false;
    SurveyQuestion o = (SurveyQuestion) other;
    // id, title and type are required and are compared without a null check. For each optional
    // field, two nulls match through the identity test and a null here against a value gives
    // false. Both lists use List.equals, so element order matters and subquestions compare
    // recursively.
    return (this.id == o.id || this.id.equals(o.id))
      && (this.title == o.title || this.title.equals(o.title))
      && (this.subtitle == o.subtitle || (this.subtitle != null && this.subtitle.equals(o.subtitle)))
      && (this.type == o.type || this.type.equals(o.type))
      && (this.options == o.options || (this.options != null && this.options.equals(o.options)))
      && (this.placeholder == o.placeholder || (this.placeholder != null && this.placeholder.equals(o.placeholder)))
      && (this.disabled == o.disabled || (this.disabled != null && this.disabled.equals(o.disabled)))
      && (this.subquestions == o.subquestions || (this.subquestions != null && this.subquestions.equals(o.subquestions)))
      && (this.moreInfoUrl == o.moreInfoUrl || (this.moreInfoUrl != null && this.moreInfoUrl.equals(o.moreInfoUrl)))
      && (this.inputType == o.inputType || (this.inputType != null && this.inputType.equals(o.inputType)))
      && (this.allowOther == o.allowOther || (this.allowOther != null && this.allowOther.equals(o.allowOther)));
  }

  @Override
  public int hashCode() {
    // FNV-1 style mixing of the field hashes
    int value = 16777619;
    // Required fields are hashed directly, and each null optional contributes 0 before the
    // multiply; the fields hashed here match those compared in equals, which keeps equal questions
    // at equal hashes.
    value = (value ^ id.hashCode()) * -2128831035;
    value = (value ^ title.hashCode()) * -2128831035;
    value = (value ^ (subtitle == null ? 0 : subtitle.hashCode())) * -2128831035;
    value = (value ^ type.hashCode()) * -2128831035;
    value = (value ^ (options == null ? 0 : options.hashCode())) * -2128831035;
    value = (value ^ (placeholder == null ? 0 : placeholder.hashCode())) * -2128831035;
    value = (value ^ (disabled == null ? 0 : disabled.hashCode())) * -2128831035;
    value = (value ^ (subquestions == null ? 0 : subquestions.hashCode())) * -2128831035;
    value = (value ^ (moreInfoUrl == null ? 0 : moreInfoUrl.hashCode())) * -2128831035;
    value = (value ^ (inputType == null ? 0 : inputType.hashCode())) * -2128831035;
    value = (value ^ (allowOther == null ? 0 : allowOther.hashCode())) * -2128831035;
    return value;
  }

  @Override
  public String toString() {
    // Options and subquestions print through their own toString, so a deeply nested question
    // yields a long string, and null fields print as null.
    return "SurveyQuestion{"
      + "id=" + id + ", "
      + "title=" + title + ", "
      + "subtitle=" + subtitle + ", "
      + "type=" + type + ", "
      + "options=" + options + ", "
      + "placeholder=" + placeholder + ", "
      + "disabled=" + disabled + ", "
      + "subquestions=" + subquestions + ", "
      + "moreInfoUrl=" + moreInfoUrl + ", "
      + "inputType=" + inputType + ", "
      + "allowOther=" + allowOther + ""
      + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class SurveyQuestionAdapter implements Adapter<SurveyQuestion, Builder> {
    @Override
    public void write(Protocol protocol, SurveyQuestion struct) throws IOException {
      protocol.writeStructBegin("SurveyQuestion");
      // id and title are written without a presence check because build guarantees both are set.
      protocol.writeFieldBegin("id", 1, TType.STRING);
      protocol.writeString(struct.id);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("title", 2, TType.STRING);
      protocol.writeString(struct.title);
      protocol.writeFieldEnd();
      if (struct.subtitle != null) {
        protocol.writeFieldBegin("subtitle", 3, TType.STRING);
        protocol.writeString(struct.subtitle);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldBegin("type", 4, TType.I32);
      // Type is required, so its numeric enum value is always written; inputType below is written
      // only when set.
      protocol.writeI32(struct.type.value);
      protocol.writeFieldEnd();
      // An absent list is left out of the stream, while an empty list is written as a LIST header
      // of size 0, so on read the two come back as null and as an empty list respectively.
      if (struct.options != null) {
        protocol.writeFieldBegin("options", 5, TType.LIST);
        {
          // The element type and count go in the header, and the reader uses that count to decide
          // how many option structs to read.
          protocol.writeListBegin(TType.STRUCT, struct.options.size());
          for (SurveyQuestionOption option : struct.options) {
            SurveyQuestionOption.ADAPTER.write(protocol, option);
          }
          protocol.writeListEnd();
        }
        protocol.writeFieldEnd();
      }
      if (struct.placeholder != null) {
        // The id written here must equal the case label in read, or the value is skipped as an
        // unknown field when read back.
        protocol.writeFieldBegin("placeholder", 9, TType.STRING);
        protocol.writeString(struct.placeholder);
        protocol.writeFieldEnd();
      }
      if (struct.disabled != null) {
        protocol.writeFieldBegin("disabled", 10, TType.BOOL);
        // Unboxing the Boolean here only happens after the null check above.
        protocol.writeBool(struct.disabled);
        protocol.writeFieldEnd();
      }
      if (struct.subquestions != null) {
        protocol.writeFieldBegin("subquestions", 11, TType.LIST);
        {
          protocol.writeListBegin(TType.STRUCT, struct.subquestions.size());
          for (SurveyQuestion subquestion : struct.subquestions) {
            // Nested questions are written by this same adapter, so each one also gets its own
            // field stop and struct end.
            SurveyQuestion.ADAPTER.write(protocol, subquestion);
          }
          protocol.writeListEnd();
        }
        protocol.writeFieldEnd();
      }
      if (struct.moreInfoUrl != null) {
        protocol.writeFieldBegin("moreInfoUrl", 12, TType.STRING);
        protocol.writeString(struct.moreInfoUrl);
        protocol.writeFieldEnd();
      }
      if (struct.inputType != null) {
        protocol.writeFieldBegin("inputType", 13, TType.I32);
        protocol.writeI32(struct.inputType.value);
        protocol.writeFieldEnd();
      }
      if (struct.allowOther != null) {
        protocol.writeFieldBegin("allowOther", 14, TType.BOOL);
        protocol.writeBool(struct.allowOther);
        protocol.writeFieldEnd();
      }
      // Marks the end of the fields; without it the reader's loop would run past this struct.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public SurveyQuestion read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        // Fields may arrive in any order; the loop stops only at the STOP marker.
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRING) {
              builder.id(protocol.readString());
            } else {
              // A required field of the wrong wire type is skipped like an unknown one, so build
              // below fails with IllegalStateException for the missing value.
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRING) {
              builder.title(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.STRING) {
              builder.subtitle(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 4:
            if (field.typeId == TType.I32) {
              int intValue = protocol.readI32();
              SurveyQuestionType value = SurveyQuestionType.findByValue(intValue);
              // An unknown enum number fails the whole read here rather than leaving the required
              // type unset.
              if (value == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type SurveyQuestionType: " + intValue);
              }
              builder.type(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 5:
            if (field.typeId == TType.LIST) {
              ListMetadata listMetadata = protocol.readListBegin();
              // The header size sets both the initial capacity and the number of struct reads; a
              // size of 0 gives an empty list rather than null, and a negative size makes the
              // ArrayList constructor throw IllegalArgumentException.
              List<SurveyQuestionOption> optionList = new ArrayList<>(listMetadata.size);
              for (int i = 0; i < listMetadata.size; i++) {
                SurveyQuestionOption item = SurveyQuestionOption.ADAPTER.read(protocol);
                optionList.add(item);
              }
              protocol.readListEnd();
              builder.options(optionList);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 9:
            if (field.typeId == TType.STRING) {
              builder.placeholder(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 10:
            if (field.typeId == TType.BOOL) {
              builder.disabled(protocol.readBool());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 11:
            if (field.typeId == TType.LIST) {
              ListMetadata listMetadata = protocol.readListBegin();
              List<SurveyQuestion> questionList = new ArrayList<>(listMetadata.size);
              for (int i = 0; i < listMetadata.size; i++) {
                // Each nested question is read with a fresh Builder through the one-argument read,
                // so a subquestion missing id, title or type fails the whole outer read.
                SurveyQuestion item = SurveyQuestion.ADAPTER.read(protocol);
                questionList.add(item);
              }
              protocol.readListEnd();
              builder.subquestions(questionList);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 12:
            if (field.typeId == TType.STRING) {
              builder.moreInfoUrl(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 13:
            if (field.typeId == TType.I32) {
              int intValue = protocol.readI32();
              // The input type is optional, yet an unrecognized number is still rejected rather
              // than dropped.
              SurveyTextInputType value = SurveyTextInputType.findByValue(intValue);
              if (value == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type SurveyTextInputType: " + intValue);
              }
              builder.inputType(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 14:
            if (field.typeId == TType.BOOL) {
              builder.allowOther(protocol.readBool());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            // Any id without a case here, such as 6, 7, 8 or anything above 14, is skipped by its
            // wire type.
            ProtocolUtil.skip(protocol, field.typeId);
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Values absent from the stream keep whatever the passed builder held; the one-argument read
      // avoids this by always starting from a new Builder.
      return builder.build();
    }

    @Override
    public SurveyQuestion read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<SurveyQuestion> {
    private String id;

    private String title;

    private String subtitle;

    private SurveyQuestionType type;

    private List<SurveyQuestionOption> options;

    private String placeholder;

    private Boolean disabled;

    private List<SurveyQuestion> subquestions;

    private String moreInfoUrl;

    private SurveyTextInputType inputType;

    private Boolean allowOther;

    public Builder() {
    }

    /**
     * Lists are shared by reference with the source struct, not copied; build then wraps them
     * again as unmodifiable.
     */
    public Builder(SurveyQuestion struct) {
      this.id = struct.id;
      this.title = struct.title;
      this.subtitle = struct.subtitle;
      this.type = struct.type;
      this.options = struct.options;
      this.placeholder = struct.placeholder;
      this.disabled = struct.disabled;
      this.subquestions = struct.subquestions;
      this.moreInfoUrl = struct.moreInfoUrl;
      this.inputType = struct.inputType;
      this.allowOther = struct.allowOther;
    }

    /**
     * Required field
     */
    public Builder id(String id) {
      if (id == null) {
        throw new NullPointerException("Required field 'id' cannot be null");
      }
      this.id = id;
      return this;
    }

    /**
     * Required field
     */
    public Builder title(String title) {
      if (title == null) {
        throw new NullPointerException("Required field 'title' cannot be null");
      }
      this.title = title;
      return this;
    }

    /**
     * Optional field
     */
    public Builder subtitle(String subtitle) {
      this.subtitle = subtitle;
      return this;
    }

    /**
     * Required field
     */
    public Builder type(SurveyQuestionType type) {
      if (type == null) {
        throw new NullPointerException("Required field 'type' cannot be null");
      }
      this.type = type;
      return this;
    }

    /**
     * Optional field
     */
    public Builder options(List<SurveyQuestionOption> options) {
      // The list is stored as given; the built struct wraps it without copying, so the caller
      // should not change it afterwards.
      this.options = options;
      return this;
    }

    /**
     * Optional field
     */
    public Builder placeholder(String placeholder) {
      this.placeholder = placeholder;
      return this;
    }

    /**
     * Optional field
     */
    public Builder disabled(Boolean disabled) {
      this.disabled = disabled;
      return this;
    }

    /**
     * Optional field
     */
    public Builder subquestions(List<SurveyQuestion> subquestions) {
      // Passing null clears the value, and the field is then left out when the built struct is
      // written.
      this.subquestions = subquestions;
      return this;
    }

    /**
     * Optional field
     */
    public Builder moreInfoUrl(String moreInfoUrl) {
      this.moreInfoUrl = moreInfoUrl;
      return this;
    }

    /**
     * Optional field
     */
    public Builder inputType(SurveyTextInputType inputType) {
      this.inputType = inputType;
      return this;
    }

    /**
     * Optional field
     */
    public Builder allowOther(Boolean allowOther) {
      this.allowOther = allowOther;
      return this;
    }

    @Override
    public SurveyQuestion build() {
      // The checks run in order, so a builder missing both id and title reports id.
      if (id == null) {
        throw new IllegalStateException("Required field 'id' is missing");
      }
      if (title == null) {
        throw new IllegalStateException("Required field 'title' is missing");
      }
      if (type == null) {
        throw new IllegalStateException("Required field 'type' is missing");
      }
      return new SurveyQuestion(this);
    }

    @Override
    public void reset() {
      // Clears every field so the builder can be reused for another struct; build right after
      // reset throws because id is null.
      id = null;
      title = null;
      subtitle = null;
      type = null;
      options = null;
      placeholder = null;
      disabled = null;
      subquestions = null;
      moreInfoUrl = null;
      inputType = null;
      allowOther = null;
    }
  }
}
