/*
 * Carries the result of a course-list query: a required list of MoodleCourse, an optional selected
 * list id, and an optional list of MoodleCourseList. The nested adapter reads and writes it as
 * Thrift and hands each list element to MoodleCourse.ADAPTER or MoodleCourseList.ADAPTER. Builder
 * enforces that courses is present, and the constructor wraps the lists as unmodifiable views.
 * Optional fields are left off the wire when null and stay null after a read in which they were
 * absent. equals, hashCode and toString accept null for the optional fields.
 */
package org.valrivik.plugin.moodle.thrift;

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

@SuppressWarnings("unused")
public final class MoodleCourseListResponse implements Struct, Parcelable {
  /**
   * Given to Parcel.readValue so it can resolve the classes of parcelled values, including list
   * elements.
   */
  private static final ClassLoader CLASS_LOADER = MoodleCourseListResponse.class.getClassLoader();

  public static final Adapter<MoodleCourseListResponse, Builder> ADAPTER = new MoodleCourseListResponseAdapter();

  /**
   * Required; when built through Builder this is a non-null, unmodifiable view of the builder's
   * list.
   */
  public final List<MoodleCourse> courses;

  /**
   * Optional; null when field 2 was never set or read.
   */
  public final String selectedListId;

  /**
   * Optional; null when absent, otherwise an unmodifiable view.
   */
  public final List<MoodleCourseList> courseLists;

  private MoodleCourseListResponse(Builder builder) {
    // unmodifiableList wraps rather than copies, so later changes to the list handed to the
    // builder show through this field.
    this.courses = Collections.unmodifiableList(builder.courses);
    this.selectedListId = builder.selectedListId;
    // A null list is kept as null, so the optional field stays absent when written.
    this.courseLists = builder.courseLists == null ? null : Collections.unmodifiableList(builder.courseLists);
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // Values are read back by position, so the order courses, selectedListId, courseLists must
    // match the Parcel constructor.
    out.writeValue(this.courses);
    out.writeValue(this.selectedListId);
    out.writeValue(this.courseLists);
  }

  public static final Parcelable.Creator<MoodleCourseListResponse> CREATOR = new Parcelable.Creator<MoodleCourseListResponse>() {
    public MoodleCourseListResponse createFromParcel(Parcel in) {
      return new MoodleCourseListResponse(in);
    }

    public MoodleCourseListResponse[] newArray(int size) {
      return new MoodleCourseListResponse[size];
    }
  };

  @SuppressWarnings("unchecked")
  private MoodleCourseListResponse(Parcel in) {
    // Unchecked casts: readValue returns Object, and the element types of the lists are not
    // checked here.
    this.courses = (List<MoodleCourse>) in.readValue(CLASS_LOADER);
    this.selectedListId = (String) in.readValue(CLASS_LOADER);
    this.courseLists = (List<MoodleCourseList>) in.readValue(CLASS_LOADER);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof MoodleCourseListResponse)) return false;
    MoodleCourseListResponse o = (MoodleCourseListResponse) other;
    // courses is required and compared directly. For the optional fields two nulls count as equal,
    // while one null and one non-null do not.
    return (this.courses == o.courses || this.courses.equals(o.courses))
        && (this.selectedListId == o.selectedListId || (this.selectedListId != null && this.selectedListId.equals(o.selectedListId)))
        && (this.courseLists == o.courseLists || (this.courseLists != null && this.courseLists.equals(o.courseLists)));
  }

  @Override
  public int hashCode() {
    int h = 0x01000193;
    h ^= this.courses.hashCode();
    h *= 0x811c9dc5;
    // A null optional field contributes 0 before the multiply, so null and a string whose hash is
    // 0 mix the same way; equals still tells them apart.
    h ^= (this.selectedListId == null) ? 0 : this.selectedListId.hashCode();
    h *= 0x811c9dc5;
    h ^= (this.courseLists == null) ? 0 : this.courseLists.hashCode();
    h *= 0x811c9dc5;
    return h;
  }

  @Override
  public String toString() {
    StringBuilder out = new StringBuilder("MoodleCourseListResponse");
    out.append("{");
    out.append("courses=");
    out.append(this.courses);
    out.append(", ");
    out.append("selectedListId=");
    out.append(this.selectedListId);
    out.append(", ");
    out.append("courseLists=");
    out.append(this.courseLists);
    out.append("}");
    return out.toString();
  }

  private static final class MoodleCourseListResponseAdapter implements Adapter<MoodleCourseListResponse, Builder> {
    @Override
    public MoodleCourseListResponse read(Protocol protocol, Builder builder) throws IOException {
      // Fields are read until STOP. Each case checks the wire type before reading and skips a
      // field whose type does not match.
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) break;
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.LIST) {
              // The list header gives the element count. The ArrayList is presized to it, and
              // exactly that many structs are read through the element adapter. A size of 0 still
              // yields a non-null empty list, which satisfies the required courses field.
              final ListMetadata listMeta0 = protocol.readListBegin();
              final List<MoodleCourse> _list0 = new ArrayList<MoodleCourse>(listMeta0.size);
              for (int _i0 = 0; _i0 < listMeta0.size; _i0++) {
                MoodleCourse _item0;
                _item0 = MoodleCourse.ADAPTER.read(protocol);
                _list0.add(_item0);
              }
              protocol.readListEnd();
              builder.courses(_list0);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRING) {
              String _val1;
              _val1 = protocol.readString();
              builder.selectedListId(_val1);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.LIST) {
              final ListMetadata listMeta2 = protocol.readListBegin();
              final List<MoodleCourseList> _list2 = new ArrayList<MoodleCourseList>(listMeta2.size);
              for (int _i2 = 0; _i2 < listMeta2.size; _i2++) {
                MoodleCourseList _item2;
                _item2 = MoodleCourseList.ADAPTER.read(protocol);
                _list2.add(_item2);
              }
              protocol.readListEnd();
              builder.courseLists(_list2);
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
      // Throws IllegalStateException if field 1 was absent or was not a list; absent optional
      // fields stay null.
      return builder.build();
    }

    @Override
    public MoodleCourseListResponse read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    @Override
    public void write(Protocol protocol, MoodleCourseListResponse struct) throws IOException {
      protocol.writeStructBegin("MoodleCourseListResponse");
      protocol.writeFieldBegin("courses", 1, TType.LIST);
      // courses is always written, with element type STRUCT and its size as the count. For
      // example, 3 courses give a header of 3 followed by 3 struct encodings.
      protocol.writeListBegin(TType.STRUCT, struct.courses.size());
      for (MoodleCourse _iter3 : struct.courses) {
        MoodleCourse.ADAPTER.write(protocol, _iter3);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      // Optional fields are written only when non-null, so a reader finds them absent and leaves
      // them null.
      if (struct.selectedListId != null) {
        protocol.writeFieldBegin("selectedListId", 2, TType.STRING);
        protocol.writeString(struct.selectedListId);
        protocol.writeFieldEnd();
      }
      if (struct.courseLists != null) {
        protocol.writeFieldBegin("courseLists", 3, TType.LIST);
        protocol.writeListBegin(TType.STRUCT, struct.courseLists.size());
        for (MoodleCourseList _iter4 : struct.courseLists) {
          MoodleCourseList.ADAPTER.write(protocol, _iter4);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      // The STOP marker is what ends the read loop on the other side.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }
  }

  public static final class Builder implements StructBuilder<MoodleCourseListResponse> {
    private List<MoodleCourse> courses;

    private String selectedListId;

    private List<MoodleCourseList> courseLists;

    public Builder() {
    }

    public Builder(MoodleCourseListResponse struct) {
      // Copies references to the struct's unmodifiable views; building again wraps them once more.
      this.courses = struct.courses;
      this.selectedListId = struct.selectedListId;
      this.courseLists = struct.courseLists;
    }

    /**
     * Only courses rejects null at once; the optional setters accept null to clear a value.
     */
    public Builder courses(List<MoodleCourse> courses) {
      if (courses == null) {
        throw new NullPointerException("Required field 'courses' cannot be null");
      }
      this.courses = courses;
      return this;
    }

    public Builder selectedListId(String selectedListId) {
      this.selectedListId = selectedListId;
      return this;
    }

    public Builder courseLists(List<MoodleCourseList> courseLists) {
      this.courseLists = courseLists;
      return this;
    }

    /**
     * Only courses is checked; the optional fields may be null here.
     */
    public MoodleCourseListResponse build() {
      if (this.courses == null) {
        throw new IllegalStateException("Required field 'courses' is missing");
      }
      return new MoodleCourseListResponse(this);
    }

    /**
     * Clears all three fields so the builder can be reused; build() then fails until courses is
     * set again.
     */
    @Override
    public void reset() {
      this.courses = null;
      this.selectedListId = null;
      this.courseLists = null;
    }
  }
}
