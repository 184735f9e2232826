/*
 * Immutable record of one class's grades that can travel either as a Thrift struct or as an
 * Android Parcel. Instances come from Builder.build(), which insists on a non-null grades list, or
 * from the Parcel constructor. The private adapter writes the string fields only when they are
 * non-null but always writes grades. It reads fields back into a Builder by id, skipping unknown
 * or mistyped ones. Parcel writing and reading must keep the same fixed field order.
 */
package org.valrivik.plugin.isacademia.thrift;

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
import java.util.Objects;

/**
 * Holds information about the grades of one class.
 */
public final class IsaGradeBlock implements Struct, Parcelable {
  /**
   * A shared adapter that keeps no state, used by write(Protocol) below and by any code that reads
   * or writes this struct.
   */
  public static final Adapter<IsaGradeBlock, Builder> ADAPTER = new IsaGradeBlockAdapter();

  /**
   * Name of the class
   */
  public final String title;

  /**
   * Summary grade of the class
   */
  public final String grade;

  /**
   * URL for more info on grades
   */
  public final String moreInfoUrl;

  /**
   * Required field: it is never null in an instance produced by build(), which lets equals and
   * hashCode use it without null checks.
   */
  public final List<IsaGradeItem> grades;

  /**
   * Text to display if there are no grades for the class
   */
  public final String noGradesText;

  private IsaGradeBlock(Builder builder) {
    this.title = builder.title;
    this.grade = builder.grade;
    this.moreInfoUrl = builder.moreInfoUrl;
    // unmodifiableList wraps rather than copies, so the list given to the builder stays the
    // backing store, and later changes to that list show through.
    this.grades = Collections.unmodifiableList(builder.grades);
    this.noGradesText = builder.noGradesText;
  }

  public static final class Builder implements StructBuilder<IsaGradeBlock> {
    private String title;

    private String grade;

    private String moreInfoUrl;

    private List<IsaGradeItem> grades;

    private String noGradesText;

    public Builder() {
    }

    /**
     * Copies references only, so grades becomes the block's unmodifiable list; building again
     * wraps that view once more instead of copying the elements.
     */
    public Builder(IsaGradeBlock struct) {
      this.title = struct.title;
      this.grade = struct.grade;
      this.moreInfoUrl = struct.moreInfoUrl;
      this.grades = struct.grades;
      this.noGradesText = struct.noGradesText;
    }

    /**
     * Name of the class
     *
     * @param title the new value.
     * @return This builder.
     */
    public Builder title(String title) {
      this.title = title;
      return this;
    }

    /**
     * Summary grade of the class
     *
     * @param grade the new value.
     * @return This builder.
     */
    public Builder grade(String grade) {
      this.grade = grade;
      return this;
    }

    /**
     * URL for more info on grades
     *
     * @param moreInfoUrl the new value.
     * @return This builder.
     */
    public Builder moreInfoUrl(String moreInfoUrl) {
      this.moreInfoUrl = moreInfoUrl;
      return this;
    }

    /**
     * @param grades the new value.
     * @return This builder.
     */
    public Builder grades(List<IsaGradeItem> grades) {
      // The only setter that rejects null; it throws NullPointerException at once instead of
      // waiting for build().
      this.grades = Objects.requireNonNull(grades, "Required field 'grades' cannot be null");
      return this;
    }

    /**
     * Text to display if there are no grades for the class
     *
     * @param noGradesText the new value.
     * @return This builder.
     */
    public Builder noGradesText(String noGradesText) {
      this.noGradesText = noGradesText;
      return this;
    }

    @Override
    public void reset() {
      // Clears every field, grades included, so build() fails after a reset until grades is set
      // again.
      this.title = null;
      this.grade = null;
      this.moreInfoUrl = null;
      this.grades = null;
      this.noGradesText = null;
    }

    @Override
    public IsaGradeBlock build() {
      // Only grades is checked; any string field may be null, which means absent.
      if (grades == null) {
        throw new IllegalStateException("Required field 'grades' is missing");
      }
      return new IsaGradeBlock(this);
    }
  }

  private static final class IsaGradeBlockAdapter implements Adapter<IsaGradeBlock, Builder> {
    @Override
    public void write(Protocol protocol, IsaGradeBlock struct) throws IOException {
      protocol.writeStructBegin("IsaGradeBlock");
      // Optional strings are written only when non-null, so a null field is simply left off the
      // wire and reads back as null.
      if (struct.title != null) {
        protocol.writeFieldBegin("title", 1, TType.STRING);
        protocol.writeString(struct.title);
        protocol.writeFieldEnd();
      }
      if (struct.grade != null) {
        protocol.writeFieldBegin("grade", 2, TType.STRING);
        protocol.writeString(struct.grade);
        protocol.writeFieldEnd();
      }
      if (struct.moreInfoUrl != null) {
        protocol.writeFieldBegin("moreInfoUrl", 3, TType.STRING);
        protocol.writeString(struct.moreInfoUrl);
        protocol.writeFieldEnd();
      }
      // grades is written every time as id 4. An empty list still writes a list header with size
      // 0, so readers always find the required field.
      protocol.writeFieldBegin("grades", 4, TType.LIST);
      // The element type STRUCT and the size are declared first, and the loop that follows must
      // write exactly that many elements.
      protocol.writeListBegin(TType.STRUCT, struct.grades.size());
      for (IsaGradeItem _item : struct.grades) {
        IsaGradeItem.ADAPTER.write(protocol, _item);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      if (struct.noGradesText != null) {
        protocol.writeFieldBegin("noGradesText", 5, TType.STRING);
        protocol.writeString(struct.noGradesText);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public IsaGradeBlock read(Protocol protocol) throws IOException {
      // Starts from an empty Builder, so optional fields missing from the wire stay null.
      return read(protocol, new Builder());
    }

    @Override
    public IsaGradeBlock read(Protocol protocol, Builder builder) throws IOException {
      // Reads into the given builder, so a value already set on it survives when the wire leaves
      // that field out.
      protocol.readStructBegin();
      while (true) {
        FieldMetadata _field = protocol.readFieldBegin();
        if (_field.typeId == TType.STOP) {
          break;
        }
        // Each id is accepted only with its expected wire type. A mismatched type is skipped, and
        // the builder keeps its current value for that field.
        switch (_field.fieldId) {
          case 1: {
            if (_field.typeId == TType.STRING) {
              String title = protocol.readString();
              builder.title(title);
            } else {
              ProtocolUtil.skip(protocol, _field.typeId);
            }
            break;
          }
          case 2: {
            if (_field.typeId == TType.STRING) {
              String grade = protocol.readString();
              builder.grade(grade);
            } else {
              ProtocolUtil.skip(protocol, _field.typeId);
            }
            break;
          }
          case 3: {
            if (_field.typeId == TType.STRING) {
              String moreInfoUrl = protocol.readString();
              builder.moreInfoUrl(moreInfoUrl);
            } else {
              ProtocolUtil.skip(protocol, _field.typeId);
            }
            break;
          }
          case 4: {
            if (_field.typeId == TType.LIST) {
              ListMetadata _list = protocol.readListBegin();
              // Capacity comes from the declared size, and each element is read in order by
              // IsaGradeItem's adapter. For example, a size of 3 reads three structs before
              // readListEnd.
              List<IsaGradeItem> grades = new ArrayList<>(_list.size);
              for (int _i = 0; _i < _list.size; _i++) {
                IsaGradeItem _item;
                _item = IsaGradeItem.ADAPTER.read(protocol);
                grades.add(_item);
              }
              protocol.readListEnd();
              builder.grades(grades);
            } else {
              ProtocolUtil.skip(protocol, _field.typeId);
            }
            break;
          }
          case 5: {
            if (_field.typeId == TType.STRING) {
              String noGradesText = protocol.readString();
              builder.noGradesText(noGradesText);
            } else {
              ProtocolUtil.skip(protocol, _field.typeId);
            }
            break;
          }
          // Unknown ids are skipped by type, so a sender that adds extra fields still parses.
          default: {
            ProtocolUtil.skip(protocol, _field.typeId);
            break;
          }
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // build() throws IllegalStateException if field 4 never arrived as a list.
      return builder.build();
    }
  }

  /**
   * Passed to readValue so that Parcelable values, such as elements inside the grades list, are
   * loaded with this class's loader.
   */
  private static final ClassLoader CLASS_LOADER = IsaGradeBlock.class.getClassLoader();

  /**
   * Reads the five values in exactly the order writeToParcel writes them; changing the order on
   * either side assigns values to the wrong fields. grades is taken as readValue returns it,
   * without the wrapping or null check that build() applies.
   */
  private IsaGradeBlock(Parcel in) {
    this.title = (String) in.readValue(CLASS_LOADER);
    this.grade = (String) in.readValue(CLASS_LOADER);
    this.moreInfoUrl = (String) in.readValue(CLASS_LOADER);
    this.grades = (List) in.readValue(CLASS_LOADER);
    this.noGradesText = (String) in.readValue(CLASS_LOADER);
  }

  /**
   * The Parcelable contract requires this public static CREATOR field for unmarshalling instances
   * and arrays.
   */
  public static final Creator<IsaGradeBlock> CREATOR = new Creator<IsaGradeBlock>() {
    @Override
    public IsaGradeBlock createFromParcel(Parcel value) {
      return new IsaGradeBlock(value);
    }

    @Override
    public IsaGradeBlock[] newArray(int size) {
      return new IsaGradeBlock[size];
    }
  };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order here is the contract with the Parcel constructor: title, grade, moreInfoUrl,
    // grades, then noGradesText.
    dest.writeValue(title);
    dest.writeValue(grade);
    dest.writeValue(moreInfoUrl);
    dest.writeValue(grades);
    dest.writeValue(noGradesText);
  }

  @Override
  public int describeContents() {
    // Returns 0 because no file descriptors are written to the parcel.
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof IsaGradeBlock)) return false;
    IsaGradeBlock o = (IsaGradeBlock) other;
    // String fields are compared in a null-tolerant way, while grades is dereferenced directly,
    // relying on the non-null rule that build() enforces.
    return (this.title == o.title || (this.title != null && this.title.equals(o.title)))
         && (this.grade == o.grade || (this.grade != null && this.grade.equals(o.grade)))
         && (this.moreInfoUrl == o.moreInfoUrl || (this.moreInfoUrl != null && this.moreInfoUrl.equals(o.moreInfoUrl)))
         && (this.grades == o.grades || (this.grades.equals(o.grades)))
         && (this.noGradesText == o.noGradesText || (this.noGradesText != null && this.noGradesText.equals(o.noGradesText)));
  }

  @Override
  public int hashCode() {
    // Mixes in each field in a fixed order, XOR then multiply, with a null field adding 0. An
    // empty grades list adds 1, because List.hashCode starts at 1.
    int _hash = 0x1000193;
    _hash ^= (this.title == null ? 0 : this.title.hashCode());
    _hash *= 0x811C9DC5;
    _hash ^= (this.grade == null ? 0 : this.grade.hashCode());
    _hash *= 0x811C9DC5;
    _hash ^= (this.moreInfoUrl == null ? 0 : this.moreInfoUrl.hashCode());
    _hash *= 0x811C9DC5;
    _hash ^= this.grades.hashCode();
    _hash *= 0x811C9DC5;
    _hash ^= (this.noGradesText == null ? 0 : this.noGradesText.hashCode());
    _hash *= 0x811C9DC5;
    return _hash;
  }

  @Override
  public String toString() {
    StringBuilder _sb = new StringBuilder();
    _sb.append("IsaGradeBlock{");
    _sb.append("title=").append(title);
    _sb.append(", grade=").append(grade);
    _sb.append(", moreInfoUrl=").append(moreInfoUrl);
    _sb.append(", grades=").append(grades);
    _sb.append(", noGradesText=").append(noGradesText);
    return _sb.append("}").toString();
  }

  @Override
  public void write(Protocol _protocol) throws IOException {
    // Delegates to the shared adapter, so both write paths produce the same bytes.
    ADAPTER.write(_protocol, this);
  }
}
