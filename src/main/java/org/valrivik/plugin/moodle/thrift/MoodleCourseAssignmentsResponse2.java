/*
 * Holds one course's assignment listing as an immutable value. It has a required status code,
 * required upcoming and past lists of MoodleAssignment2, and an optional course title. Instances
 * come from Builder, whose build() enforces the required fields, or from a Parcel through CREATOR.
 * The private adapter behind ADAPTER writes the value as a Thrift struct with field ids 1 to 4. It
 * reads the value back field by field into a Builder and finishes with build(). The Parcel
 * constructor and writeToParcel must keep the same field order, because the Parcel carries the
 * values without names.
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
public final class MoodleCourseAssignmentsResponse2 implements Struct, Parcelable {
  /**
   * Status code which indicates the request status.
   **/
  public final MoodleStatusCode2 statusCode;

  /**
   * List of the upcoming assignments for the specified course.
   **/
  public final List<MoodleAssignment2> upcomingAssignments;

  /**
   * List of the past assignments for the specified course.
   **/
  public final List<MoodleAssignment2> pastAssignments;

  /**
   * The course's title.
   **/
  public final String courseTitle;

  // Only build() calls this, and only after checking that the status code and both lists are
  // non-null, so the lists are wrapped here without a null check. Collections.unmodifiableList
  // returns a read-only view, not a copy, so the public lists reject changes but still reflect the
  // list objects that were handed to the builder.
  private MoodleCourseAssignmentsResponse2(Builder builder) {
    this.statusCode = builder.statusCode;
    this.upcomingAssignments = Collections.unmodifiableList(builder.upcomingAssignments);
    this.pastAssignments = Collections.unmodifiableList(builder.pastAssignments);
    this.courseTitle = builder.courseTitle;
  }

  // Single adapter instance for this type; write(Protocol) delegates to it, and deserialization
  // goes through ADAPTER.read.
  public static final Adapter<MoodleCourseAssignmentsResponse2, Builder> ADAPTER = new MoodleCourseAssignmentsResponse2Adapter();

  // Passed to Parcel.readValue so that the enum and assignment values stored in the parcel are
  // loaded with this class's loader.
  private static final ClassLoader CLASS_LOADER = MoodleCourseAssignmentsResponse2.class.getClassLoader();

  // Android entry point for rebuilding instances from a Parcel; newArray only allocates an empty
  // array of the requested size.
  public static final Parcelable.Creator<MoodleCourseAssignmentsResponse2> CREATOR = new Parcelable.Creator<MoodleCourseAssignmentsResponse2>() {
    public MoodleCourseAssignmentsResponse2 createFromParcel(Parcel in) {
      return new MoodleCourseAssignmentsResponse2(in);
    }

    public MoodleCourseAssignmentsResponse2[] newArray(int size) {
      return new MoodleCourseAssignmentsResponse2[size];
    }
  };

  // Reads the four values in exactly the order writeToParcel wrote them, and a change to one order
  // without the other would cast values into the wrong fields. The Builder's null checks do not
  // run on this path.
  private MoodleCourseAssignmentsResponse2(Parcel in) {
    this.statusCode = (MoodleStatusCode2) in.readValue(CLASS_LOADER);
    this.upcomingAssignments = (List<MoodleAssignment2>) in.readValue(CLASS_LOADER);
    this.pastAssignments = (List<MoodleAssignment2>) in.readValue(CLASS_LOADER);
    this.courseTitle = (String) in.readValue(CLASS_LOADER);
  }

  // Uses writeValue for every field, which tags each value with its type so that readValue can
  // restore it, including a null course title.
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.statusCode);
    dest.writeValue(this.upcomingAssignments);
    dest.writeValue(this.pastAssignments);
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
    if (!(other instanceof MoodleCourseAssignmentsResponse2)) return false;
    MoodleCourseAssignmentsResponse2 that = (MoodleCourseAssignmentsResponse2) other;
    // The status code and both lists are compared with equals directly, because built instances
    // never hold null there. courseTitle is the only field checked for null, and two null titles
    // match through the == test.
    return (this.statusCode == that.statusCode || this.statusCode.equals(that.statusCode))
      && (this.upcomingAssignments == that.upcomingAssignments || this.upcomingAssignments.equals(that.upcomingAssignments))
      && (this.pastAssignments == that.pastAssignments || this.pastAssignments.equals(that.pastAssignments))
      && (this.courseTitle == that.courseTitle || (this.courseTitle != null && this.courseTitle.equals(that.courseTitle)));
  }

  @Override
  public int hashCode() {
    // Folds each field's hash in declaration order: XOR it into the running value, then multiply
    // by (int) 0x811c9dc5, which is -2128831035, letting the product wrap on int overflow. A null
    // title contributes 0, the same as an empty title, whose String hash is also 0, while equals
    // still tells the two apart.
    int hashCode = 16777619;
    hashCode = (hashCode ^ this.statusCode.hashCode()) * (int) 0x811c9dc5;
    hashCode = (hashCode ^ this.upcomingAssignments.hashCode()) * (int) 0x811c9dc5;
    hashCode = (hashCode ^ this.pastAssignments.hashCode()) * (int) 0x811c9dc5;
    hashCode = (hashCode ^ (this.courseTitle == null ? 0 : this.courseTitle.hashCode())) * (int) 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "MoodleCourseAssignmentsResponse2{"
        + "statusCode=" + statusCode
        + ", upcomingAssignments=" + upcomingAssignments
        + ", pastAssignments=" + pastAssignments
        + ", courseTitle=" + courseTitle
        + '}';
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    // Routes the Struct interface through ADAPTER so that there is a single encoding path.
    ADAPTER.write(protocol, this);
  }

  // Mutable staging object: setters for required fields reject null at once, and build() catches
  // required fields that were never set.
  public static final class Builder implements StructBuilder<MoodleCourseAssignmentsResponse2> {
    private MoodleStatusCode2 statusCode;

    private List<MoodleAssignment2> upcomingAssignments;

    private List<MoodleAssignment2> pastAssignments;

    private String courseTitle;

    public Builder() {
    }

    /**
     * Seeds the builder from an existing instance so that a copy with a few changed fields can be
     * built. The lists are shared with the source instance, which holds them as read-only views.
     */
    public Builder(MoodleCourseAssignmentsResponse2 struct) {
      this.statusCode = struct.statusCode;
      this.upcomingAssignments = struct.upcomingAssignments;
      this.pastAssignments = struct.pastAssignments;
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
     * List of the upcoming assignments for the specified course.
     **/
    public Builder upcomingAssignments(List<MoodleAssignment2> upcomingAssignments) {
      if (upcomingAssignments == null) {
        throw new NullPointerException("Required field 'upcomingAssignments' cannot be null");
      }
      this.upcomingAssignments = upcomingAssignments;
      return this;
    }

    /**
     * List of the past assignments for the specified course.
     **/
    public Builder pastAssignments(List<MoodleAssignment2> pastAssignments) {
      if (pastAssignments == null) {
        throw new NullPointerException("Required field 'pastAssignments' cannot be null");
      }
      this.pastAssignments = pastAssignments;
      return this;
    }

    /**
     * The course's title.
     **/
    public Builder courseTitle(String courseTitle) {
      // The title is optional, so null is accepted here and later means the field is left out when
      // written.
      this.courseTitle = courseTitle;
      return this;
    }

    @Override
    public MoodleCourseAssignmentsResponse2 build() {
      // Checks the three required fields in order and throws IllegalStateException naming the
      // first one that is missing; courseTitle may stay null.
      if (statusCode == null) {
        throw new IllegalStateException("Required field 'statusCode' is missing");
      }
      if (upcomingAssignments == null) {
        throw new IllegalStateException("Required field 'upcomingAssignments' is missing");
      }
      if (pastAssignments == null) {
        throw new IllegalStateException("Required field 'pastAssignments' is missing");
      }
      return new MoodleCourseAssignmentsResponse2(this);
    }

    @Override
    public void reset() {
      // Clears every field so the builder can be reused, for example with read(Protocol, Builder);
      // after a reset, build() fails until the required fields are set again.
      this.statusCode = null;
      this.upcomingAssignments = null;
      this.pastAssignments = null;
      this.courseTitle = null;
    }
  }

  private static final class MoodleCourseAssignmentsResponse2Adapter implements Adapter<MoodleCourseAssignmentsResponse2, Builder> {
    @Override
    public void write(Protocol protocol, MoodleCourseAssignmentsResponse2 struct) throws IOException {
      // The field ids and type tags written here are the contract that the switch in read matches
      // on.
      protocol.writeStructBegin("MoodleCourseAssignmentsResponse2");
      protocol.writeFieldBegin("statusCode", 1, TType.I32);
      // The enum goes out as its int value, and read maps it back with findByValue.
      protocol.writeI32(struct.statusCode.value);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("upcomingAssignments", 2, TType.LIST);
      // Each list is announced with element type STRUCT and its size, then each element is written
      // by MoodleAssignment2.ADAPTER; an empty list writes size 0 and no elements.
      protocol.writeListBegin(TType.STRUCT, struct.upcomingAssignments.size());
      for (MoodleAssignment2 assignment : struct.upcomingAssignments) {
        MoodleAssignment2.ADAPTER.write(protocol, assignment);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("pastAssignments", 3, TType.LIST);
      protocol.writeListBegin(TType.STRUCT, struct.pastAssignments.size());
      for (MoodleAssignment2 assignment : struct.pastAssignments) {
        MoodleAssignment2.ADAPTER.write(protocol, assignment);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      // The optional title is left out entirely when it is null rather than being written as an
      // empty value.
      if (struct.courseTitle != null) {
        protocol.writeFieldBegin("courseTitle", 4, TType.STRING);
        protocol.writeString(struct.courseTitle);
        protocol.writeFieldEnd();
      }
      // The stop marker ends the field sequence, and read loops until it sees it.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public MoodleCourseAssignmentsResponse2 read(Protocol protocol) throws IOException {
      // Starts from an empty Builder, so fields absent from the stream stay unset and build()
      // decides whether that is acceptable.
      return read(protocol, new Builder());
    }

    @Override
    public MoodleCourseAssignmentsResponse2 read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Accepts fields in any order until the STOP marker. If an id appears twice, the later value
      // replaces the earlier one in the builder.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1: {
            // A field whose id matches but whose type tag differs is skipped rather than misread,
            // leaving the builder's value untouched.
            if (field.typeId == TType.I32) {
              int statusCode = protocol.readI32();
              MoodleStatusCode2 value = MoodleStatusCode2.findByValue(statusCode);
              // An int with no matching MoodleStatusCode2 constant aborts the whole read with a
              // protocol error instead of leaving the field unset.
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
              // Preallocates capacity from the size the stream declares, and the loop then reads
              // exactly that many elements.
              List<MoodleAssignment2> list = new ArrayList<>(listMetadata.size);
              for (int i = 0; i < listMetadata.size; i++) {
                MoodleAssignment2 assignment;
                assignment = MoodleAssignment2.ADAPTER.read(protocol);
                list.add(assignment);
              }
              protocol.readListEnd();
              builder.upcomingAssignments(list);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 3: {
            if (field.typeId == TType.LIST) {
              final ListMetadata listMetadata = protocol.readListBegin();
              List<MoodleAssignment2> list = new ArrayList<>(listMetadata.size);
              for (int i = 0; i < listMetadata.size; i++) {
                MoodleAssignment2 assignment;
                assignment = MoodleAssignment2.ADAPTER.read(protocol);
                list.add(assignment);
              }
              protocol.readListEnd();
              builder.pastAssignments(list);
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
            // Unknown field ids are skipped, so a payload that carries extra fields still reads.
            ProtocolUtil.skip(protocol, field.typeId);
            break;
          }
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Required fields are enforced only here: a stream lacking field 1, 2 or 3 ends in
      // IllegalStateException after the whole struct has been consumed.
      return builder.build();
    }
  }
}
