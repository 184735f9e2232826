/*
 * Holds an immutable pair of required strings, id and title, and moves it between three forms:
 * Thrift wire data through the nested adapter, Android Parcels through CREATOR and writeToParcel,
 * and in-memory construction through Builder. The adapter reads fields into a Builder and ends
 * with build(), which rejects the result unless both fields were set, so every instance made by
 * the builder or the adapter has a non-null id and title. The Parcel path writes and reads the two
 * values in the same order, id then title.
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

@SuppressWarnings("unused")
public final class MoodleCourseList implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = MoodleCourseList.class.getClassLoader();

  /**
   * Shared adapter that write() delegates to, and that enclosing structs use to read and write
   * nested course lists.
   */
  public static final Adapter<MoodleCourseList, Builder> ADAPTER = new MoodleCourseListAdapter();

  /**
   * Moodle course list ID.
   */
  public final String id;

  /**
   * Moodle course list title
   */
  public final String title;

  /**
   * Reached only from Builder.build(), after both fields have been checked for null.
   */
  private MoodleCourseList(Builder builder) {
    this.id = builder.id;
    this.title = builder.title;
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // Values are read back by position, so this order must match the Parcel constructor exactly.
    out.writeValue(this.id);
    out.writeValue(this.title);
  }

  public static final Parcelable.Creator<MoodleCourseList> CREATOR = new Parcelable.Creator<MoodleCourseList>() {
    public MoodleCourseList createFromParcel(Parcel in) {
      return new MoodleCourseList(in);
    }

    public MoodleCourseList[] newArray(int size) {
      return new MoodleCourseList[size];
    }
  };

  @SuppressWarnings("unchecked")
  private MoodleCourseList(Parcel in) {
    // readValue returns Object, hence the casts; the reads follow writeToParcel's order, id then
    // title.
    this.id = (String) in.readValue(CLASS_LOADER);
    this.title = (String) in.readValue(CLASS_LOADER);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof MoodleCourseList)) return false;
    MoodleCourseList o = (MoodleCourseList) other;
    // Equality is by content of both fields, so a struct rebuilt through Builder(struct) compares
    // equal to its source.
    return (this.id == o.id || this.id.equals(o.id))
        && (this.title == o.title || this.title.equals(o.title));
  }

  @Override
  public int hashCode() {
    // Each field is mixed in turn: xor its hash into h, then multiply by the constant, with int
    // overflow wrapping. Equal ids and titles give equal hashes, as equals requires.
    int h = 0x01000193;
    h ^= this.id.hashCode();
    h *= 0x811c9dc5;
    h ^= this.title.hashCode();
    h *= 0x811c9dc5;
    return h;
  }

  @Override
  public String toString() {
    StringBuilder out = new StringBuilder("MoodleCourseList");
    out.append("{");
    out.append("id=");
    out.append(this.id);
    out.append(", ");
    out.append("title=");
    out.append(this.title);
    out.append("}");
    return out.toString();
  }

  private static final class MoodleCourseListAdapter implements Adapter<MoodleCourseList, Builder> {
    @Override
    public MoodleCourseList read(Protocol protocol, Builder builder) throws IOException {
      // Fields are read until the STOP marker. A known field id arriving with a type other than
      // STRING is skipped rather than read, so it leaves the builder untouched.
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) break;
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRING) {
              String _val = protocol.readString();
              builder.id(_val);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRING) {
              String _val = protocol.readString();
              builder.title(_val);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            // Unknown field ids are skipped, so input carrying extra fields still parses.
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException if field 1 or field 2 never arrived as a string.
      return builder.build();
    }

    @Override
    public MoodleCourseList read(Protocol protocol) throws IOException {
      // A fresh Builder per call. With the two-argument form, values set by an earlier read
      // persist unless reset() is called first.
      return read(protocol, new Builder());
    }

    @Override
    public void write(Protocol protocol, MoodleCourseList struct) throws IOException {
      protocol.writeStructBegin("MoodleCourseList");
      // Both fields are always written, with ids 1 and 2 matching the cases in read().
      protocol.writeFieldBegin("id", 1, TType.STRING);
      protocol.writeString(struct.id);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("title", 2, TType.STRING);
      protocol.writeString(struct.title);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }
  }

  public static final class Builder implements StructBuilder<MoodleCourseList> {
    private String id;

    private String title;

    public Builder() {
    }

    public Builder(MoodleCourseList struct) {
      this.id = struct.id;
      this.title = struct.title;
    }

    /**
     * The setters reject null at once, so null cannot reach build() through them.
     */
    public Builder id(String id) {
      if (id == null) {
        throw new NullPointerException("Required field 'id' cannot be null");
      }
      this.id = id;
      return this;
    }

    public Builder title(String title) {
      if (title == null) {
        throw new NullPointerException("Required field 'title' cannot be null");
      }
      this.title = title;
      return this;
    }

    public MoodleCourseList build() {
      if (this.id == null) {
        throw new IllegalStateException("Required field 'id' is missing");
      }
      if (this.title == null) {
        throw new IllegalStateException("Required field 'title' is missing");
      }
      return new MoodleCourseList(this);
    }

    /**
     * Clears both fields for reuse; build() then fails until both are set again.
     */
    @Override
    public void reset() {
      this.id = null;
      this.title = null;
    }
  }
}
