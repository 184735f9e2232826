/*
 * Immutable Thrift struct carrying one required list of strings, which can travel either through a
 * Thrift protocol or an Android Parcel. Builder null-checks the list, and build() wraps it in an
 * unmodifiable view. ADAPTER writes the list as field 1 and reads it back, skipping unknown field
 * ids and fields whose wire type does not match. The Parcel path writes the list with writeValue
 * and reads it with readValue in the Parcel constructor.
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
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class SurveyAnswer implements Struct, Parcelable {
  // Passed to Parcel.readValue so it can resolve the classes of the values it reads back.
  private static final ClassLoader CLASS_LOADER = SurveyAnswer.class.getClassLoader();

  // Android uses CREATOR to rebuild instances from a Parcel; it delegates to the private Parcel
  // constructor.
  public static final Parcelable.Creator<SurveyAnswer> CREATOR = new Parcelable.Creator<SurveyAnswer>() {
    @Override
    public SurveyAnswer createFromParcel(Parcel parcel) {
      return new SurveyAnswer(parcel);
    }

    @Override
    public SurveyAnswer[] newArray(int size) {
      return new SurveyAnswer[size];
    }
  };

  // One shared adapter holds no per-call state; write() and external readers go through it.
  public static final Adapter<SurveyAnswer, Builder> ADAPTER = new SurveyAnswerAdapter();

  public final List<String> answers;

  private SurveyAnswer(Parcel in) {
    // Reads back the single value that writeToParcel wrote; unlike the builder path, the list is
    // not wrapped as unmodifiable here.
    this.answers = (List<String>) in.readValue(CLASS_LOADER);
  }

  private SurveyAnswer(Builder builder) {
    // unmodifiableList returns a view, not a copy, so later changes to the list passed to the
    // builder show through this field.
    this.answers = Collections.unmodifiableList(builder.answers);
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeValue(this.answers);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof SurveyAnswer)) return false;
    SurveyAnswer o = (SurveyAnswer) other;
    // The reference check covers the same list object; otherwise List.equals compares the elements
    // pairwise, in order.
    return (this.answers == o.answers || this.answers.equals(o.answers));
  }

  @Override
  public int hashCode() {
    // Starts from a fixed seed, XORs in the list's hash and multiplies by a fixed constant; int
    // overflow wraps silently.
    int hashCode = 0x1000193;
    hashCode ^= this.answers.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "SurveyAnswer{"
        + "answers=" + answers
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class SurveyAnswerAdapter implements Adapter<SurveyAnswer, Builder> {
    @Override
    public void write(Protocol protocol, SurveyAnswer struct) throws IOException {
      // The order is: struct begin, the field-1 header typed LIST, the list header with element
      // type STRING and the count, then each element. The ends and the field stop follow, and the
      // stop tells a reader the struct is over.
      protocol.writeStructBegin("SurveyAnswer");
      protocol.writeFieldBegin("answers", 1, TType.LIST);
      protocol.writeListBegin(TType.STRING, struct.answers.size());
      for (String item : struct.answers) {
        protocol.writeString(item);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public SurveyAnswer read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        // Reads field headers until STOP; the field id, not the position, decides how each field
        // is handled.
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1: {
            // On a type mismatch, field 1 is skipped and answers stays unset, so build() throws
            // unless a well-typed field 1 also appears.
            if (field.typeId == TType.LIST) {
              ListMetadata list = protocol.readListBegin();
              // Presized to the count declared in the list header.
              List<String> value = new ArrayList<>(list.size);
              for (int i = 0; i < list.size; i++) {
                String item = protocol.readString();
                value.add(item);
              }
              protocol.readListEnd();
              // If field 1 arrives twice, the later list replaces the earlier one.
              builder.answers(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          default: {
            // Unknown ids are skipped, so data with extra fields can still be read.
            ProtocolUtil.skip(protocol, field.typeId);
            break;
          }
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public SurveyAnswer read(Protocol protocol) throws IOException {
      // Uses a fresh Builder, so no state carries over from an earlier read.
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<SurveyAnswer> {
    private List<String> answers;

    public Builder() {
    }

    /**
     * Copies the reference to the struct's unmodifiable list, not its elements.
     */
    public Builder(SurveyAnswer struct) {
      this.answers = struct.answers;
    }

    public Builder answers(List<String> answers) {
      // Null is rejected at once, so build() only fails when the setter was never called or after
      // reset().
      if (answers == null) {
        throw new NullPointerException("Required field 'answers' cannot be null");
      }
      this.answers = answers;
      return this;
    }

    @Override
    public SurveyAnswer build() {
      if (this.answers == null) {
        throw new IllegalStateException("Required field 'answers' is missing");
      }
      return new SurveyAnswer(this);
    }

    @Override
    public void reset() {
      // Clears the list so the builder can be reused for another struct.
      this.answers = null;
    }
  }
}
