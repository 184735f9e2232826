/*
 * Holds one grade entry as six strings, of which title and grade are required and weight, range,
 * feedback and courseContribution are optional. The entry moves between three forms: Thrift
 * encoding through the nested adapter, an Android Parcel through writeToParcel and CREATOR, and
 * direct construction through the Builder. The adapter's read loop passes each matching field to a
 * Builder setter and calls build after the stop marker. That call enforces the two required
 * fields, while the Parcel path copies whatever values it finds. Field ids 1 to 6 on the wire and
 * the Parcel order must stay in step with the declaration order used throughout.
 */
package org.valrivik.plugin.moodle.thrift;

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

public final class MoodleGrade2 implements Struct, Parcelable {
  /**
   * Passed to Parcel.readValue for each field; all six values are strings or null.
   */
  private static final ClassLoader CLASS_LOADER = MoodleGrade2.class.getClassLoader();

  public static final Parcelable.Creator<MoodleGrade2> CREATOR = new Parcelable.Creator<MoodleGrade2>() {
    @Override
    public MoodleGrade2 createFromParcel(Parcel parcel) {
      return new MoodleGrade2(parcel);
    }

    @Override
    public MoodleGrade2[] newArray(int size) {
      return new MoodleGrade2[size];
    }
  };

  /**
   * One shared adapter instance; write(Protocol) delegates to it.
   */
  public static final Adapter<MoodleGrade2, Builder> ADAPTER = new MoodleGrade2Adapter();

  public final String title;

  public final String grade;

  public final String weight;

  public final String range;

  public final String feedback;

  public final String courseContribution;

  /**
   * Reads the six values in the same order writeToParcel writes them (title, grade, weight, range,
   * feedback, courseContribution); a change to one method must be mirrored in the other.
   */
  private MoodleGrade2(Parcel in) {
    ClassLoader loader = CLASS_LOADER;
    title = (String) in.readValue(loader);
    grade = (String) in.readValue(loader);
    weight = (String) in.readValue(loader);
    range = (String) in.readValue(loader);
    feedback = (String) in.readValue(loader);
    courseContribution = (String) in.readValue(loader);
  }

  /**
   * The two required fields are already known to be non-null here, because this constructor is
   * reached only through build.
   */
  private MoodleGrade2(Builder builder) {
    this.title = builder.title;
    this.grade = builder.grade;
    this.weight = builder.weight;
    this.range = builder.range;
    this.feedback = builder.feedback;
    this.courseContribution = builder.courseContribution;
  }

  /**
   * Null optional fields are written as parcel nulls and come back as null, so an entry with only
   * title and grade survives the round trip unchanged.
   */
  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeValue(title);
    out.writeValue(grade);
    out.writeValue(weight);
    out.writeValue(range);
    out.writeValue(feedback);
    out.writeValue(courseContribution);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof MoodleGrade2)) return false;
    MoodleGrade2 that = (MoodleGrade2) other;
    // title and grade are compared without null checks because build requires them; for the four
    // optional strings, two nulls match through the identity check and a null on only one side
    // never matches.
    return (this.title == that.title || this.title.equals(that.title))
        && (this.grade == that.grade || this.grade.equals(that.grade))
        && (this.weight == that.weight || (this.weight != null && this.weight.equals(that.weight)))
        && (this.range == that.range || (this.range != null && this.range.equals(that.range)))
        && (this.feedback == that.feedback || (this.feedback != null && this.feedback.equals(that.feedback)))
        && (this.courseContribution == that.courseContribution || (this.courseContribution != null && this.courseContribution.equals(that.courseContribution)));
  }

  @Override
  public int hashCode() {
    // FNV-style hash over all fields
    int hashCode = 0x01000193;
    // The same XOR-then-multiply step is applied to all six fields in declaration order, with 0
    // standing in for a null optional field, so swapping the order of two fields changes the hash.
    hashCode ^= this.title.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.grade.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.weight == null ? 0 : this.weight.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.range == null ? 0 : this.range.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.feedback == null ? 0 : this.feedback.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.courseContribution == null ? 0 : this.courseContribution.hashCode());
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "MoodleGrade2{"
        + "title=" + title
        + ", grade=" + grade
        + ", weight=" + weight
        + ", range=" + range
        + ", feedback=" + feedback
        + ", courseContribution=" + courseContribution
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class MoodleGrade2Adapter implements Adapter<MoodleGrade2, Builder> {
    @Override
    public void write(Protocol protocol, MoodleGrade2 struct) throws IOException {
      protocol.writeStructBegin("MoodleGrade2");
      // Fields 1 and 2 are written unconditionally because they are required; writeString would
      // receive null only if the required-field checks had been bypassed.
      protocol.writeFieldBegin("title", 1, TType.STRING);
      protocol.writeString(struct.title);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("grade", 2, TType.STRING);
      protocol.writeString(struct.grade);
      protocol.writeFieldEnd();
      // Each optional field is written only when it is set. An entry with just title and grade
      // encodes as fields 1 and 2 followed by the stop marker.
      if (struct.weight != null) {
        protocol.writeFieldBegin("weight", 3, TType.STRING);
        protocol.writeString(struct.weight);
        protocol.writeFieldEnd();
      }
      if (struct.range != null) {
        protocol.writeFieldBegin("range", 4, TType.STRING);
        protocol.writeString(struct.range);
        protocol.writeFieldEnd();
      }
      if (struct.feedback != null) {
        protocol.writeFieldBegin("feedback", 5, TType.STRING);
        protocol.writeString(struct.feedback);
        protocol.writeFieldEnd();
      }
      if (struct.courseContribution != null) {
        protocol.writeFieldBegin("courseContribution", 6, TType.STRING);
        protocol.writeString(struct.courseContribution);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public MoodleGrade2 read(Protocol protocol) throws IOException {
      // Starts from a fresh Builder so no values carry over from an earlier read.
      return read(protocol, new Builder());
    }

    @Override
    public MoodleGrade2 read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }

        // Each case accepts its field only when the wire type is STRING. A field 3 sent as an
        // integer is skipped, and weight stays null without an error.
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRING) {
              // The required setter throws at once if the protocol yields a null string.
              builder.title(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRING) {
              builder.grade(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.STRING) {
              builder.weight(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 4:
            if (field.typeId == TType.STRING) {
              builder.range(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 5:
            if (field.typeId == TType.STRING) {
              builder.feedback(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 6:
            if (field.typeId == TType.STRING) {
              builder.courseContribution(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            // Unknown field, skip it.
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Fails with IllegalStateException when field 1 or 2 never arrived with the STRING type,
      // even if every optional field was present.
      return builder.build();
    }
  }

  /**
   * Mutable builder with one slot for each field. The title and grade setters reject null at once,
   * the optional setters accept null to clear a value, and build checks that both required slots
   * are filled.
   */
  public static final class Builder implements StructBuilder<MoodleGrade2> {
    private String title;

    private String grade;

    private String weight;

    private String range;

    private String feedback;

    private String courseContribution;

    public Builder() {
    }

    /**
     * Copies every field from an existing entry so a changed version can be built from it.
     */
    public Builder(MoodleGrade2 struct) {
      this.title = struct.title;
      this.grade = struct.grade;
      this.weight = struct.weight;
      this.range = struct.range;
      this.feedback = struct.feedback;
      this.courseContribution = struct.courseContribution;
    }

    public Builder title(String title) {
      Objects.requireNonNull(title, "Required field 'title' cannot be null");
      this.title = title;
      return this;
    }

    public Builder grade(String grade) {
      Objects.requireNonNull(grade, "Required field 'grade' cannot be null");
      this.grade = grade;
      return this;
    }

    /**
     * Passing null clears the weight, which then is left out of the Thrift output.
     */
    public Builder weight(String weight) {
      this.weight = weight;
      return this;
    }

    public Builder range(String range) {
      this.range = range;
      return this;
    }

    public Builder feedback(String feedback) {
      this.feedback = feedback;
      return this;
    }

    public Builder courseContribution(String courseContribution) {
      this.courseContribution = courseContribution;
      return this;
    }

    /**
     * title is checked before grade, so when both are missing the exception names title.
     */
    @Override
    public MoodleGrade2 build() {
      if (title == null) throw new IllegalStateException("Required field 'title' is missing");
      if (grade == null) throw new IllegalStateException("Required field 'grade' is missing");
      return new MoodleGrade2(this);
    }

    /**
     * Clears all six slots so the builder can be reused; build fails until title and grade are set
     * again.
     */
    @Override
    public void reset() {
      title = null;
      grade = null;
      weight = null;
      range = null;
      feedback = null;
      courseContribution = null;
    }
  }
}
