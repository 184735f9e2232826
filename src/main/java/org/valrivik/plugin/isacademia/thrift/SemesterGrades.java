/*
 * Holds one semester's name and a map of string keys to string values as an immutable value that
 * can travel two ways: through an Android Parcel and through a Thrift Protocol. Values are
 * assembled in Builder, whose build refuses to finish unless both fields are set. The nested
 * adapter writes the two fields in a fixed layout and reads them back by feeding each decoded
 * field into a Builder. While reading it skips unknown field ids and fields whose type tag does
 * not match, so a stream lacking a usable field 1 or 2 ends in an IllegalStateException from
 * build.
 */
package org.valrivik.plugin.isacademia.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.MapMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class SemesterGrades implements Struct, Parcelable {
  /**
   * Passed to every Parcel.readValue call so that values read back from the parcel are resolved
   * with this class's loader.
   */
  private static final ClassLoader CLASS_LOADER = SemesterGrades.class.getClassLoader();

  /**
   * Android finds this static field by name when it unparcels a SemesterGrades.
   */
  public static final Parcelable.Creator<SemesterGrades> CREATOR = new Parcelable.Creator<SemesterGrades>() {
    @Override
    public SemesterGrades createFromParcel(Parcel in) {
      return new SemesterGrades(in);
    }

    @Override
    public SemesterGrades[] newArray(int size) {
      return new SemesterGrades[size];
    }
  };

  /**
   * One shared adapter with no state; write(Protocol) delegates to it, and callers decode with
   * ADAPTER.read.
   */
  public static final Adapter<SemesterGrades, Builder> ADAPTER = new SemesterGradesAdapter();

  public final String semesterName;

  public final Map<String, String> grades;

  /**
   * Must read in exactly the order writeToParcel writes, semesterName then grades, or each cast
   * would be applied to the wrong value.
   */
  private SemesterGrades(Parcel in) {
    this.semesterName = (String) in.readValue(CLASS_LOADER);
    this.grades = (Map<String, String>) in.readValue(CLASS_LOADER);
  }

  /**
   * Collections.unmodifiableMap returns a read-only view without copying, so later changes to the
   * map given to the builder still show through.
   */
  private SemesterGrades(Builder builder) {
    this.semesterName = builder.semesterName;
    this.grades = Collections.unmodifiableMap(builder.grades);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeValue tags each value with its type, which lets readValue restore the String and the
    // Map without extra information.
    dest.writeValue(semesterName);
    dest.writeValue(grades);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof SemesterGrades)) return false;
    SemesterGrades that = (SemesterGrades) o;
    // For each field, the identity test runs first and short-circuits before equals is called.
    return (this.semesterName == that.semesterName || this.semesterName.equals(that.semesterName))
            && (this.grades == that.grades || this.grades.equals(that.grades));
  }

  @Override
  public int hashCode() {
    // Starts from a fixed seed, then for each field XORs in its hash and multiplies by a constant,
    // so swapping two field values changes the result. Int overflow simply wraps.
    int hashCode = 16777619;
    hashCode ^= semesterName.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= grades.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder("SemesterGrades{");
    builder.append("semesterName=").append(semesterName);
    builder.append(", grades=").append(grades);
    builder.append("}");
    return builder.toString();
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  private static final class SemesterGradesAdapter implements Adapter<SemesterGrades, Builder> {
    @Override
    public void write(Protocol protocol, SemesterGrades struct) throws IOException {
      // The field ids and type tags written here must match the cases in read, which dispatches on
      // the id and then checks the tag.
      protocol.writeStructBegin("SemesterGrades");
      protocol.writeFieldBegin("semesterName", 1, TType.STRING);
      protocol.writeString(struct.semesterName);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("grades", 2, TType.MAP);
      // The map header carries the key type, the value type and the entry count. Each entry
      // follows as a key and then a value, the order in which read consumes them.
      protocol.writeMapBegin(TType.STRING, TType.STRING, struct.grades.size());
      for (Map.Entry<String, String> entry : struct.grades.entrySet()) {
        String key = entry.getKey();
        String value = entry.getValue();
        protocol.writeString(key);
        protocol.writeString(value);
      }
      protocol.writeMapEnd();
      protocol.writeFieldEnd();
      // The STOP marker ends the field list, and read's loop exits only when it meets it.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public SemesterGrades read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Fields may arrive in any order. A repeated id calls the setter again, so the last value
      // seen wins.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRING) {
              String semesterName = protocol.readString();
              builder.semesterName(semesterName);
            } else {
              // A known id with the wrong type is skipped rather than failing, which leaves that
              // field unset unless a well-typed copy appears.
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.MAP) {
              MapMetadata mapMetadata = protocol.readMapBegin();
              // Sized from the header's count. Duplicate keys keep their last value: a header
              // count of 3 with keys "A", "B", "A" yields a map of 2 entries.
              Map<String, String> grades = new HashMap<>(mapMetadata.size);
              for (int i = 0; i < mapMetadata.size; i++) {
                String key = protocol.readString();
                String value = protocol.readString();
                grades.put(key, value);
              }
              protocol.readMapEnd();
              builder.grades(grades);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        // Runs for every field, whether it was decoded or skipped.
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public SemesterGrades read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }

  /**
   * Setters reject null straight away, and build rejects any field that was never set, so every
   * built struct has both fields non-null.
   */
  public static final class Builder implements StructBuilder<SemesterGrades> {
    private String semesterName;

    private Map<String, String> grades;

    public Builder() {
    }

    /**
     * Copies references only, so grades here is the struct's read-only view, and a later build
     * wraps that view once more.
     */
    public Builder(SemesterGrades struct) {
      this.semesterName = struct.semesterName;
      this.grades = struct.grades;
    }

    public Builder semesterName(String semesterName) {
      Objects.requireNonNull(semesterName, "Required field 'semesterName' cannot be null");
      this.semesterName = semesterName;
      return this;
    }

    public Builder grades(Map<String, String> grades) {
      Objects.requireNonNull(grades, "Required field 'grades' cannot be null");
      this.grades = grades;
      return this;
    }

    @Override
    public SemesterGrades build() {
      if (semesterName == null) {
        throw new IllegalStateException("Required field 'semesterName' is missing");
      }
      if (grades == null) {
        throw new IllegalStateException("Required field 'grades' is missing");
      }
      return new SemesterGrades(this);
    }

    @Override
    public void reset() {
      // Clears both fields so the builder can be reused; build then throws until both are set
      // again.
      this.semesterName = null;
      this.grades = null;
    }
  }
}
