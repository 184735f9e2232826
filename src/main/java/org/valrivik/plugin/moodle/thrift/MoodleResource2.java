/*
 * Thrift struct with two optional nested structs: `file` as field 1 and `forum` as field 2. Either
 * or both may be null. Writing omits null fields. Reading hands each nested struct to that type's
 * `ADAPTER` and skips unknown ids or a wrong wire type, which leaves the field null. A Parcel
 * stores `file` then `forum`.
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

@SuppressWarnings("all")
public final class MoodleResource2 implements Struct, Parcelable {
  public static final Adapter<MoodleResource2, Builder> ADAPTER = new MoodleResource2Adapter();

  private static final ClassLoader CLASS_LOADER = MoodleResource2.class.getClassLoader();

  /**
   * Optional. It is null when field 1 was absent or had the wrong type.
   */
  public final MoodleFile2 file;

  /**
   * Optional. It is null when field 2 was absent or had the wrong type.
   */
  public final MoodleForum2 forum;

  private MoodleResource2(Builder builder) {
    this.file = builder.file;
    this.forum = builder.forum;
  }

  private MoodleResource2(Parcel in) {
    // The read order, file then forum, must match `writeToParcel`.
    this.file = (MoodleFile2) in.readValue(CLASS_LOADER);
    this.forum = (MoodleForum2) in.readValue(CLASS_LOADER);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(file);
    dest.writeValue(forum);
  }

  public static final Parcelable.Creator<MoodleResource2> CREATOR = new Parcelable.Creator<MoodleResource2>() {
    @Override
    public MoodleResource2 createFromParcel(Parcel source) {
      return new MoodleResource2(source);
    }

    @Override
    public MoodleResource2[] newArray(int size) {
      return new MoodleResource2[size];
    }
  };

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof MoodleResource2)) return false;
    MoodleResource2 that = (MoodleResource2) other;
    // `Objects.equals` treats two nulls as equal, so two empty resources compare equal.
    return Objects.equals(this.file, that.file)
        && Objects.equals(this.forum, that.forum);
  }

  @Override
  public int hashCode() {
    int hashCode = 16777619;
    // A null field counts as 0. With both null the result is `((seed ^ 0) * m ^ 0) * m`, which is
    // `seed * m * m` with int wraparound.
    hashCode ^= (this.file == null) ? 0 : this.file.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.forum == null) ? 0 : this.forum.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "MoodleResource2{file=" + file + ", forum=" + forum + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  private static final class MoodleResource2Adapter implements Adapter<MoodleResource2, Builder> {
    @Override
    public MoodleResource2 read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    @Override
    public MoodleResource2 read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRUCT) {
              // The nested adapter consumes the whole nested struct up to its own stop marker
              // before this loop goes on.
              builder.file(MoodleFile2.ADAPTER.read(protocol));
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRUCT) {
              builder.forum(MoodleForum2.ADAPTER.read(protocol));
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
      return builder.build();
    }

    @Override
    public void write(Protocol protocol, MoodleResource2 struct) throws IOException {
      protocol.writeStructBegin("MoodleResource2");
      // A null field is left out entirely, so a reader sees it as absent and keeps it null.
      if (struct.file != null) {
        protocol.writeFieldBegin("file", 1, TType.STRUCT);
        MoodleFile2.ADAPTER.write(protocol, struct.file);
        protocol.writeFieldEnd();
      }
      if (struct.forum != null) {
        protocol.writeFieldBegin("forum", 2, TType.STRUCT);
        MoodleForum2.ADAPTER.write(protocol, struct.forum);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }
  }

  public static final class Builder implements StructBuilder<MoodleResource2> {
    private MoodleFile2 file;

    private MoodleForum2 forum;

    public Builder() {
    }

    public Builder(MoodleResource2 struct) {
      this.file = struct.file;
      this.forum = struct.forum;
    }

    /**
     * Accepts null, unlike a required field's setter.
     */
    public Builder file(MoodleFile2 file) {
      this.file = file;
      return this;
    }

    public Builder forum(MoodleForum2 forum) {
      this.forum = forum;
      return this;
    }

    @Override
    public MoodleResource2 build() {
      // There is no required field, so `build` never throws and an empty resource is valid.
      return new MoodleResource2(this);
    }

    @Override
    public void reset() {
      // Clears both fields so the builder can be reused from empty.
      this.file = null;
      this.forum = null;
    }
  }
}
