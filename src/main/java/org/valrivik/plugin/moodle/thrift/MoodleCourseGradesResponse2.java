/*
 * Holds one course's grade report as an immutable value. It has a required status code, a required
 * list of MoodleGrade2, and an optional overall grade and course title. Builder gathers the fields
 * and checks the two required ones in build(). The private adapter behind ADAPTER writes and reads
 * the Thrift form with field ids 1 to 4, skipping unset optional fields on write and unknown or
 * mistyped fields on read. Parcel support writes and reads the same four values in a fixed order,
 * and the two methods must stay aligned.
 */
package org.valrivik.plugin.moodle.thrift;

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

@SuppressWarnings({"unused", "WeakerAccess"})
public final class MoodleCourseGradesResponse2 implements Struct, Parcelable {
  /**
   * Status code which indicates the request status.
   **/
  public final MoodleStatusCode2 statusCode;

  /**
   * List of the available grades for the specified course.
   **/
  public final List<MoodleGrade2> grades;

  /**
   * Global grade for the course.
   **/
  public final MoodleGrade2 globalGrade;

  /**
   * The course's title.
   **/
  public final String courseTitle;

  // Called only from build(), which has already checked that statusCode and grades are non-null.
  // The grades list becomes a read-only view over the builder's list, not a copy.
  private MoodleCourseGradesResponse2(Builder builder) {
    this.statusCode = builder.statusCode;
    this.grades = Collections.unmodifiableList(builder.grades);
    this.globalGrade = builder.globalGrade;
    this.courseTitle = builder.courseTitle;
  }

  // Single adapter instance that write(Protocol) delegates to and that deserialization goes
  // through.
  public static final Adapter<MoodleCourseGradesResponse2, Builder> ADAPTER = new MoodleCourseGradesResponse2Adapter();

  private static final ClassLoader CLASS_LOADER = MoodleCourseGradesResponse2.class.getClassLoader();

  // Recreates instances from a Parcel through the private Parcel constructor; newArray only sizes
  // an empty array.
  public static final Parcelable.Creator<MoodleCourseGradesResponse2> CREATOR = new Parcelable.Creator<MoodleCourseGradesResponse2>() {
    public MoodleCourseGradesResponse2 createFromParcel(Parcel in) {
      return new MoodleCourseGradesResponse2(in);
    }

    public MoodleCourseGradesResponse2[] newArray(int size) {
      return new MoodleCourseGradesResponse2[size];
    }
  };

  // The read order must mirror writeToParcel exactly. Values arrive as they were written, without
  // the Builder's null checks.
  private MoodleCourseGradesResponse2(Parcel in) {
    this.statusCode = (MoodleStatusCode2) in.readValue(CLASS_LOADER);
    this.grades = (List<MoodleGrade2>) in.readValue(CLASS_LOADER);
    this.globalGrade = (MoodleGrade2) in.readValue(CLASS_LOADER);
    this.courseTitle = (String) in.readValue(CLASS_LOADER);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeValue stores a type tag with each value, which lets readValue restore the enum, the
    // list, the nested grade and a possibly null title.
    dest.writeValue(this.statusCode);
    dest.writeValue(this.grades);
    dest.writeValue(this.globalGrade);
    dest.writeValue(this.courseTitle);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof MoodleCourseGradesResponse2)) return false;
    MoodleCourseGradesResponse2 that = (MoodleCourseGradesResponse2) other;
    // statusCode and grades are compared directly because built instances always hold them.
    // globalGrade and courseTitle may be null, and the == test treats two nulls as equal.
    return (this.statusCode == that.statusCode || this.statusCode.equals(that.statusCode))
      && (this.grades == that.grades || this.grades.equals(that.grades))
      && (this.globalGrade == that.globalGrade || (this.globalGrade != null && this.globalGrade.equals(that.globalGrade)))
      && (this.courseTitle == that.courseTitle || (this.courseTitle != null && this.courseTitle.equals(that.courseTitle)));
  }

  @Override
  public int hashCode() {
    // Same fold for each field in order: XOR the field hash, then multiply by -2128831035, the int
    // value of 0x811c9dc5, with wraparound. A missing globalGrade or courseTitle adds 0 before the
    // multiply, so swapping field order changes the result.
    int hashCode = 16777619;
    hashCode = (hashCode ^ this.statusCode.hashCode()) * (int) 0x811c9dc5;
    hashCode = (hashCode ^ this.grades.hashCode()) * (int) 0x811c9dc5;
    hashCode = (hashCode ^ (this.globalGrade == null ? 0 : this.globalGrade.hashCode())) * (int) 0x811c9dc5;
    hashCode = (hashCode ^ (this.courseTitle == null ? 0 : this.courseTitle.hashCode())) * (int) 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "MoodleCourseGradesResponse2{"
        + "statusCode=" + statusCode
        + ", grades=" + grades
        + ", globalGrade=" + globalGrade
        + ", courseTitle=" + courseTitle
        + '}';
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  // Collects fields before building; null is refused at once for the required setters, and build()
  // reports required fields that were never supplied.
  public static final class Builder implements StructBuilder<MoodleCourseGradesResponse2> {
    private MoodleStatusCode2 statusCode;

    private List<MoodleGrade2> grades;

    private MoodleGrade2 globalGrade;

    private String courseTitle;

    public Builder() {
    }

    /**
     * Copies field references from an existing instance, so the grades list is shared with it
     * rather than duplicated.
     */
    public Builder(MoodleCourseGradesResponse2 struct) {
      this.statusCode = struct.statusCode;
      this.grades = struct.grades;
      this.globalGrade = struct.globalGrade;
      this.courseTitle = struct.courseTitle;
    }

    /**
     * Status code which indicates the request status.
     **/
    public Builder statusCode(MoodleStatusCode2 statusCode) {
      if (statusCode == null) {
        throw new NullPointerException("Required field 'statusCode' cannot be null");
      }
      this.statusCode = statusCode;
      return this;
    }

    /**
     * List of the available grades for the specified course.
     **/
    public Builder grades(List<MoodleGrade2> grades) {
      if (grades == null) {
        throw new NullPointerException("Required field 'grades' cannot be null");
      }
      this.grades = grades;
      return this;
    }

    /**
     * Global grade for the course.
     **/
    public Builder globalGrade(MoodleGrade2 globalGrade) {
      // Optional, so null is allowed; a null overall grade is simply not written.
      this.globalGrade = globalGrade;
      return this;
    }

    /**
     * The course's title.
     **/
    public Builder courseTitle(String courseTitle) {
      this.courseTitle = courseTitle;
      return this;
    }

    @Override
    public MoodleCourseGradesResponse2 build() {
      // Throws IllegalStateException for the first missing required field, with statusCode checked
      // before grades; the optional fields are not checked.
      if (statusCode == null) {
        throw new IllegalStateException("Required field 'statusCode' is missing");
      }
      if (grades == null) {
        throw new IllegalStateException("Required field 'grades' is missing");
      }
      return new MoodleCourseGradesResponse2(this);
    }

    @Override
    public void reset() {
      // Returns the builder to its empty state, after which build() fails until statusCode and
      // grades are set again.
      this.statusCode = null;
      this.grades = null;
      this.globalGrade = null;
      this.courseTitle = null;
    }
  }

  private static final class MoodleCourseGradesResponse2Adapter implements Adapter<MoodleCourseGradesResponse2, Builder> {
    @Override
    public void write(Protocol protocol, MoodleCourseGradesResponse2 struct) throws IOException {
      protocol.writeStructBegin("MoodleCourseGradesResponse2");
      protocol.writeFieldBegin("statusCode", 1, TType.I32);
      // The enum is written as its int value, and findByValue reverses this on read.
      protocol.writeI32(struct.statusCode.value);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("grades", 2, TType.LIST);
      // The list header carries the element type STRUCT and the count, followed by each grade
      // encoded by MoodleGrade2.ADAPTER.
      protocol.writeListBegin(TType.STRUCT, struct.grades.size());
      for (MoodleGrade2 grade : struct.grades) {
        MoodleGrade2.ADAPTER.write(protocol, grade);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      // Optional fields are written only when present; a null value produces no field header at
      // all.
      if (struct.globalGrade != null) {
        protocol.writeFieldBegin("globalGrade", 3, TType.STRUCT);
        MoodleGrade2.ADAPTER.write(protocol, struct.globalGrade);
        protocol.writeFieldEnd();
      }
      if (struct.courseTitle != null) {
        protocol.writeFieldBegin("courseTitle", 4, TType.STRING);
        protocol.writeString(struct.courseTitle);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public MoodleCourseGradesResponse2 read(Protocol protocol) throws IOException {
      // Uses a fresh Builder, so only the fields present in the stream are set before build() runs
      // its checks.
      return read(protocol, new Builder());
    }

    @Override
    public MoodleCourseGradesResponse2 read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Processes fields until STOP in whatever order the stream sends them. A repeated id
      // overwrites the earlier value through the builder setter.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1: {
            if (field.typeId == TType.I32) {
              int statusCode = protocol.readI32();
              MoodleStatusCode2 value = MoodleStatusCode2.findByValue(statusCode);
              // A status int with no matching enum constant fails the read with a protocol error
              // rather than leaving the required field unset.
              if (value != null) {
                builder.statusCode(value);
              } else {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type MoodleStatusCode2: " + statusCode);
              }
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 2: {
            if (field.typeId == TType.LIST) {
              final ListMetadata listMetadata = protocol.readListBegin();
              // Capacity comes from the declared element count, and exactly that many grades are
              // read before readListEnd.
              List<MoodleGrade2> list = new ArrayList<>(listMetadata.size);
              for (int i = 0; i < listMetadata.size; i++) {
                MoodleGrade2 grade;
                grade = MoodleGrade2.ADAPTER.read(protocol);
                list.add(grade);
              }
              protocol.readListEnd();
              builder.grades(list);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 3: {
            // The nested grade is decoded by MoodleGrade2.ADAPTER only when the type tag is
            // STRUCT; any other tag is skipped and globalGrade stays null.
            if (field.typeId == TType.STRUCT) {
              MoodleGrade2 globalGrade = MoodleGrade2.ADAPTER.read(protocol);
              builder.globalGrade(globalGrade);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 4: {
            if (field.typeId == TType.STRING) {
              String courseTitle = protocol.readString();
              builder.courseTitle(courseTitle);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          default: {
            // Unknown ids are skipped, so payloads with fields that are not handled here still
            // parse.
            ProtocolUtil.skip(protocol, field.typeId);
            break;
          }
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // build() runs after the full struct has been consumed, so a stream missing field 1 or 2
      // fails with IllegalStateException rather than a protocol error.
      return builder.build();
    }
  }
}
