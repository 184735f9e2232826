/*
 * Holds the details of one assignment as an immutable value and moves it two ways: through Android
 * Parcels, with one value per field in a fixed order, and through Thrift protocols, via the nested
 * adapter that writes numbered fields and rebuilds instances through Builder. Builder.build()
 * rejects a missing id, name, submissionStatusString, attachments or submissionStatus, but the
 * Parcel constructor assigns whatever it reads without those checks. The optional fields (grade,
 * grader, feedbackComment, details, dueDate, originalAttachments) may be null. When null, the
 * adapter leaves them out of the Thrift output. equals, hashCode and toString cover all eleven
 * fields.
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

/**
 * Detailed information about an assignment.
 */
@SuppressWarnings("all")
public final class MoodleAssignmentDetails2 implements Struct, Parcelable {
  /**
   * Passed to every Parcel.readValue call, so that Parcelable values nested in the parcel are
   * loaded through this class's loader.
   */
  private static final ClassLoader CLASS_LOADER = MoodleAssignmentDetails2.class.getClassLoader();

  /**
   * A single adapter instance that holds no per-call state; write(Protocol) delegates to it, and
   * callers read instances with ADAPTER.read.
   */
  public static final Adapter<MoodleAssignmentDetails2, Builder> ADAPTER = new MoodleAssignmentDetails2Adapter();

  /**
   * Required, and sent as Thrift field 110; build() refuses to produce an instance without it.
   */
  public final String id;

  /**
   * Required, and sent as Thrift field 111.
   */
  public final String name;

  /**
   * The submission status as a string.
   */
  public final String submissionStatusString;

  /**
   * For a graded assignment: a string representing the student's grade.
   */
  public final String grade;

  /**
   * For a graded assignment: information of the person who graded the submission.
   */
  public final MoodlePerson2 grader;

  /**
   * For a graded assignment: the feedback comment.
   */
  public final String feedbackComment;

  /**
   * List of files the student submitted.
   */
  public final List<MoodleFile2> attachments;

  /**
   * The submission status.
   */
  public final MoodleAssignmentStatus submissionStatus;

  /**
   * Optional free text, sent as Thrift field 7; null means absent and nothing is written for it.
   */
  public final String details;

  /**
   * Submission deadline.
   */
  public final Long dueDate;

  /**
   * Optional second file list, sent as Thrift field 9; unlike attachments it may be null, and null
   * differs from an empty list both in equals and on the wire.
   */
  public final List<MoodleFile2> originalAttachments;

  /**
   * Reads values in exactly the order writeToParcel writes them; if either side is reordered,
   * values land in the wrong fields and the casts throw ClassCastException. No required-field
   * checks run here, and the lists are stored as readValue returns them, not wrapped as
   * unmodifiable.
   */
  private MoodleAssignmentDetails2(Parcel in) {
    this.id = (String) in.readValue(CLASS_LOADER);
    this.name = (String) in.readValue(CLASS_LOADER);
    this.submissionStatusString = (String) in.readValue(CLASS_LOADER);
    this.grade = (String) in.readValue(CLASS_LOADER);
    this.grader = (MoodlePerson2) in.readValue(CLASS_LOADER);
    this.feedbackComment = (String) in.readValue(CLASS_LOADER);
    this.attachments = (List<MoodleFile2>) in.readValue(CLASS_LOADER);
    this.submissionStatus = (MoodleAssignmentStatus) in.readValue(CLASS_LOADER);
    this.details = (String) in.readValue(CLASS_LOADER);
    this.dueDate = (Long) in.readValue(CLASS_LOADER);
    this.originalAttachments = (List<MoodleFile2>) in.readValue(CLASS_LOADER);
  }

  /**
   * Only reached from Builder.build(), after the required fields have been checked for null.
   */
  private MoodleAssignmentDetails2(Builder builder) {
    this.id = builder.id;
    this.name = builder.name;
    this.submissionStatusString = builder.submissionStatusString;
    this.grade = builder.grade;
    this.grader = builder.grader;
    this.feedbackComment = builder.feedbackComment;
    // Collections.unmodifiableList returns a view, not a copy, so later changes to the list passed
    // to the builder still show through this field.
    this.attachments = Collections.unmodifiableList(builder.attachments);
    this.submissionStatus = builder.submissionStatus;
    this.details = builder.details;
    this.dueDate = builder.dueDate;
    // Wrapped only when non-null, because unmodifiableList does not accept null, and null must
    // stay distinguishable from an empty list.
    this.originalAttachments = builder.originalAttachments == null ? null : Collections.unmodifiableList(builder.originalAttachments);
  }

  /**
   * writeValue tags each value with its type, so null optional fields round-trip as null; the
   * order here must match the Parcel constructor.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.id);
    dest.writeValue(this.name);
    dest.writeValue(this.submissionStatusString);
    dest.writeValue(this.grade);
    dest.writeValue(this.grader);
    dest.writeValue(this.feedbackComment);
    dest.writeValue(this.attachments);
    dest.writeValue(this.submissionStatus);
    dest.writeValue(this.details);
    dest.writeValue(this.dueDate);
    dest.writeValue(this.originalAttachments);
  }

  /**
   * Returns 0 because no field holds a file descriptor or other special object.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Android looks up this static CREATOR to rebuild instances from a Parcel and to allocate typed
   * arrays of them.
   */
  public static final Parcelable.Creator<MoodleAssignmentDetails2> CREATOR = new Parcelable.Creator<MoodleAssignmentDetails2>() {
    @Override
    public MoodleAssignmentDetails2 createFromParcel(Parcel source) {
      return new MoodleAssignmentDetails2(source);
    }

    @Override
    public MoodleAssignmentDetails2[] newArray(int size) {
      return new MoodleAssignmentDetails2[size];
    }
  };

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;

    if (!(other instanceof MoodleAssignmentDetails2)) return false;

    MoodleAssignmentDetails2 that = (MoodleAssignmentDetails2) other;
    // Both-null and same-reference fields match through ==. Optional fields check for null before
    // calling equals. For example, grade null against "A" fails the null guard, and "A" against
    // null fails in String.equals. Required fields call equals directly, on the assumption that
    // they are set.
    return (this.id == that.id || this.id.equals(that.id))
      && (this.name == that.name || this.name.equals(that.name))
      && (this.submissionStatusString == that.submissionStatusString || this.submissionStatusString.equals(that.submissionStatusString))
      && (this.grade == that.grade || (this.grade != null && this.grade.equals(that.grade)))
      && (this.grader == that.grader || (this.grader != null && this.grader.equals(that.grader)))
      && (this.feedbackComment == that.feedbackComment || (this.feedbackComment != null && this.feedbackComment.equals(that.feedbackComment)))
      && (this.attachments == that.attachments || this.attachments.equals(that.attachments))
      && (this.submissionStatus == that.submissionStatus || this.submissionStatus.equals(that.submissionStatus))
      && (this.details == that.details || (this.details != null && this.details.equals(that.details)))
      && (this.dueDate == that.dueDate || (this.dueDate != null && this.dueDate.equals(that.dueDate)))
      && (this.originalAttachments == that.originalAttachments || (this.originalAttachments != null && this.originalAttachments.equals(that.originalAttachments)));
  }

  @Override
  public int hashCode() {
    // Each field's hash is XORed into the running value, which is then multiplied, so field order
    // changes the result. Overflow just wraps in int arithmetic. Null optional fields contribute
    // 0.
    int code = 16777619;
    code ^= this.id.hashCode();
    code *= 0x811c9dc5;
    code ^= this.name.hashCode();
    code *= 0x811c9dc5;
    code ^= this.submissionStatusString.hashCode();
    code *= 0x811c9dc5;
    code ^= (this.grade == null ? 0 : this.grade.hashCode());
    code *= 0x811c9dc5;
    code ^= (this.grader == null ? 0 : this.grader.hashCode());
    code *= 0x811c9dc5;
    code ^= (this.feedbackComment == null ? 0 : this.feedbackComment.hashCode());
    code *= 0x811c9dc5;
    code ^= this.attachments.hashCode();
    code *= 0x811c9dc5;
    code ^= this.submissionStatus.hashCode();
    code *= 0x811c9dc5;
    code ^= (this.details == null ? 0 : this.details.hashCode());
    code *= 0x811c9dc5;
    code ^= (this.dueDate == null ? 0 : this.dueDate.hashCode());
    code *= 0x811c9dc5;
    code ^= (this.originalAttachments == null ? 0 : this.originalAttachments.hashCode());
    code *= 0x811c9dc5;
    return code;
  }

  @Override
  public String toString() {
    // Every field is printed, with null optional fields shown as "null"; lists print through their
    // own toString, for example "attachments=[]" when empty.
    return "MoodleAssignmentDetails2{"
      + "id=" + id
      + ", " + "name=" + name
      + ", " + "submissionStatusString=" + submissionStatusString
      + ", " + "grade=" + grade
      + ", " + "grader=" + grader
      + ", " + "feedbackComment=" + feedbackComment
      + ", " + "attachments=" + attachments
      + ", " + "submissionStatus=" + submissionStatus
      + ", " + "details=" + details
      + ", " + "dueDate=" + dueDate
      + ", " + "originalAttachments=" + originalAttachments
      + "}";
  }

  /**
   * Keeps all Thrift encoding in the adapter, so this method and ADAPTER.write produce identical
   * output.
   */
  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  /**
   * The numeric field ids, not the names, identify fields to the reader: 110 and 111 for id and
   * name, and 1 to 9 for the rest. Changing an id breaks compatibility with data already written.
   */
  private static final class MoodleAssignmentDetails2Adapter implements Adapter<MoodleAssignmentDetails2, Builder> {
    @Override
    public void write(Protocol protocol, MoodleAssignmentDetails2 struct) throws IOException {
      // The required fields are written without null checks, relying on build() having guaranteed
      // them; only the optional fields are guarded below.
      protocol.writeStructBegin("MoodleAssignmentDetails2");
      protocol.writeFieldBegin("id", 110, TType.STRING);
      protocol.writeString(struct.id);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("name", 111, TType.STRING);
      protocol.writeString(struct.name);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("submissionStatusString", 1, TType.STRING);
      protocol.writeString(struct.submissionStatusString);
      protocol.writeFieldEnd();
      // Written only when non-null, so a reader sees no field 2 and leaves grade null in its
      // builder.
      if (struct.grade != null) {
        protocol.writeFieldBegin("grade", 2, TType.STRING);
        protocol.writeString(struct.grade);
        protocol.writeFieldEnd();
      }
      if (struct.grader != null) {
        protocol.writeFieldBegin("grader", 3, TType.STRUCT);
        MoodlePerson2.ADAPTER.write(protocol, struct.grader);
        protocol.writeFieldEnd();
      }
      if (struct.feedbackComment != null) {
        protocol.writeFieldBegin("feedbackComment", 4, TType.STRING);
        protocol.writeString(struct.feedbackComment);
        protocol.writeFieldEnd();
      }
      // The list header carries the element type STRUCT and the count, then MoodleFile2's adapter
      // writes each element; an empty list still writes a header with size 0.
      protocol.writeFieldBegin("attachments", 5, TType.LIST);
      protocol.writeListBegin(TType.STRUCT, struct.attachments.size());
      for (MoodleFile2 _item : struct.attachments) {
        MoodleFile2.ADAPTER.write(protocol, _item);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      // The enum goes on the wire as its numeric value, and the reader maps it back with
      // findByValue.
      protocol.writeFieldBegin("submissionStatus", 6, TType.I32);
      protocol.writeI32(struct.submissionStatus.value);
      protocol.writeFieldEnd();
      if (struct.details != null) {
        protocol.writeFieldBegin("details", 7, TType.STRING);
        protocol.writeString(struct.details);
        protocol.writeFieldEnd();
      }
      if (struct.dueDate != null) {
        protocol.writeFieldBegin("dueDate", 8, TType.I64);
        protocol.writeI64(struct.dueDate);
        protocol.writeFieldEnd();
      }
      // A null list writes nothing, while an empty list writes a zero-length list, so a reader can
      // tell the two apart.
      if (struct.originalAttachments != null) {
        protocol.writeFieldBegin("originalAttachments", 9, TType.LIST);
        protocol.writeListBegin(TType.STRUCT, struct.originalAttachments.size());
        for (MoodleFile2 _item : struct.originalAttachments) {
          MoodleFile2.ADAPTER.write(protocol, _item);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      // The stop marker ends the field sequence; the read loop exits when it sees it.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    /**
     * Fields already set on the passed builder are kept unless the stream overwrites them, because
     * this method never calls reset.
     */
    @Override
    public MoodleAssignmentDetails2 read(Protocol protocol, Builder builder) throws IOException {
      // Fields are accepted in any order and dispatched by id. An unknown id or an unexpected type
      // is skipped, not rejected, and the field stays unset. For example, field 110 arriving as
      // I32 is skipped, id remains null, and build() then throws IllegalStateException.
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        // STOP is checked before the switch because a stop header carries no field id to dispatch
        // on.
        if (field.typeId == TType.STOP) { break; }
        switch (field.fieldId) {
          case 110:
            if (field.typeId == TType.STRING) {
              String _result = protocol.readString();
              builder.id(_result);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 111:
            if (field.typeId == TType.STRING) {
              String _result = protocol.readString();
              builder.name(_result);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 1:
            if (field.typeId == TType.STRING) {
              String _result = protocol.readString();
              builder.submissionStatusString(_result);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRING) {
              String _result = protocol.readString();
              builder.grade(_result);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.STRUCT) {
              MoodlePerson2 _result = MoodlePerson2.ADAPTER.read(protocol);
              builder.grader(_result);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 4:
            if (field.typeId == TType.STRING) {
              String _result = protocol.readString();
              builder.feedbackComment(_result);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 5:
            if (field.typeId == TType.LIST) {
              ListMetadata _listMetadata = protocol.readListBegin();
              // The list is presized from the declared count, and its elements are read one after
              // another through MoodleFile2's adapter.
              List<MoodleFile2> _result = new ArrayList<MoodleFile2>(_listMetadata.size);
              for (int _i = 0; _i < _listMetadata.size; _i++) {
                MoodleFile2 _listItem;
                _listItem = MoodleFile2.ADAPTER.read(protocol);
                _result.add(_listItem);
              }
              protocol.readListEnd();
              builder.attachments(_result);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 6:
            if (field.typeId == TType.I32) {
              int _enumValue = protocol.readI32();
              // findByValue returns null for a number with no matching constant, and the code
              // turns that into a protocol error instead of leaving the required status unset.
              MoodleAssignmentStatus _result = MoodleAssignmentStatus.findByValue(_enumValue);
              if (_result == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type MoodleAssignmentStatus: " + _enumValue);
              }
              builder.submissionStatus(_result);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 7:
            if (field.typeId == TType.STRING) {
              String _result = protocol.readString();
              builder.details(_result);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 8:
            if (field.typeId == TType.I64) {
              // Read as a primitive long and boxed when passed to dueDate(Long).
              long _result = protocol.readI64();
              builder.dueDate(_result);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 9:
            if (field.typeId == TType.LIST) {
              ListMetadata _listMetadata = protocol.readListBegin();
              List<MoodleFile2> _result = new ArrayList<MoodleFile2>(_listMetadata.size);
              for (int _i = 0; _i < _listMetadata.size; _i++) {
                MoodleFile2 _listItem;
                _listItem = MoodleFile2.ADAPTER.read(protocol);
                _result.add(_listItem);
              }
              protocol.readListEnd();
              builder.originalAttachments(_result);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        // readFieldEnd runs after every field, including skipped and unknown ones, to keep the
        // protocol's nesting balanced.
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Missing required fields surface here as IllegalStateException, only after the whole struct
      // has been consumed from the stream.
      return builder.build();
    }

    @Override
    public MoodleAssignmentDetails2 read(Protocol protocol) throws IOException {
      // Each call gets a fresh builder, so values never carry over from an earlier read.
      return read(protocol, new Builder());
    }
  }

  /**
   * Collects fields before construction. The setters for required fields reject null at once, and
   * build() checks that each required field was set at all.
   */
  public static final class Builder implements StructBuilder<MoodleAssignmentDetails2> {
    private String id;

    private String name;

    private String submissionStatusString;

    private String grade;

    private MoodlePerson2 grader;

    private String feedbackComment;

    private List<MoodleFile2> attachments;

    private MoodleAssignmentStatus submissionStatus;

    private String details;

    private Long dueDate;

    private List<MoodleFile2> originalAttachments;

    public Builder() {
    }

    /**
     * Copies references only, including the already-unmodifiable lists; build() then wraps
     * attachments in another unmodifiable view.
     */
    public Builder(MoodleAssignmentDetails2 struct) {
      this.id = struct.id;
      this.name = struct.name;
      this.submissionStatusString = struct.submissionStatusString;
      this.grade = struct.grade;
      this.grader = struct.grader;
      this.feedbackComment = struct.feedbackComment;
      this.attachments = struct.attachments;
      this.submissionStatus = struct.submissionStatus;
      this.details = struct.details;
      this.dueDate = struct.dueDate;
      this.originalAttachments = struct.originalAttachments;
    }

    /**
     * Required-field setters throw NullPointerException on null, while a field that was never set
     * is reported by build() as IllegalStateException.
     */
    public Builder id(String id) {
      if (id == null) {
        throw new NullPointerException("Required field 'id' cannot be null");
      }
      this.id = id;
      return this;
    }

    public Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Required field 'name' cannot be null");
      }
      this.name = name;
      return this;
    }

    /**
     * The submission status as a string.
     */
    public Builder submissionStatusString(String submissionStatusString) {
      if (submissionStatusString == null) {
        throw new NullPointerException("Required field 'submissionStatusString' cannot be null");
      }
      this.submissionStatusString = submissionStatusString;
      return this;
    }

    /**
     * For a graded assignment: a string representing the student's grade.
     */
    public Builder grade(String grade) {
      // Optional, so null is accepted and clears any earlier value.
      this.grade = grade;
      return this;
    }

    /**
     * For a graded assignment: information of the person who graded the submission.
     */
    public Builder grader(MoodlePerson2 grader) {
      this.grader = grader;
      return this;
    }

    /**
     * For a graded assignment: the feedback comment.
     */
    public Builder feedbackComment(String feedbackComment) {
      this.feedbackComment = feedbackComment;
      return this;
    }

    /**
     * List of files the student submitted.
     */
    public Builder attachments(List<MoodleFile2> attachments) {
      // The list is stored by reference, and the built struct wraps this same list.
      if (attachments == null) {
        throw new NullPointerException("Required field 'attachments' cannot be null");
      }
      this.attachments = attachments;
      return this;
    }

    /**
     * The submission status.
     */
    public Builder submissionStatus(MoodleAssignmentStatus submissionStatus) {
      if (submissionStatus == null) {
        throw new NullPointerException("Required field 'submissionStatus' cannot be null");
      }
      this.submissionStatus = submissionStatus;
      return this;
    }

    public Builder details(String details) {
      this.details = details;
      return this;
    }

    /**
     * Submission deadline.
     */
    public Builder dueDate(Long dueDate) {
      // Null means no deadline, and the adapter then omits field 8.
      this.dueDate = dueDate;
      return this;
    }

    public Builder originalAttachments(List<MoodleFile2> originalAttachments) {
      this.originalAttachments = originalAttachments;
      return this;
    }

    @Override
    public MoodleAssignmentDetails2 build() {
      // The checks run in a fixed order and only the first gap is reported; with neither id nor
      // name set, the message names id.
      if (id == null) {
        throw new IllegalStateException("Required field 'id' is missing");
      }
      if (name == null) {
        throw new IllegalStateException("Required field 'name' is missing");
      }
      if (submissionStatusString == null) {
        throw new IllegalStateException("Required field 'submissionStatusString' is missing");
      }
      if (attachments == null) {
        throw new IllegalStateException("Required field 'attachments' is missing");
      }
      if (submissionStatus == null) {
        throw new IllegalStateException("Required field 'submissionStatus' is missing");
      }
      return new MoodleAssignmentDetails2(this);
    }

    @Override
    public void reset() {
      this.id = null;
      this.name = null;
      this.submissionStatusString = null;
      this.grade = null;
      this.grader = null;
      this.feedbackComment = null;
      this.attachments = null;
      this.submissionStatus = null;
      this.details = null;
      this.dueDate = null;
      this.originalAttachments = null;
    }
  }
}
