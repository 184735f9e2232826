/*
 * Pairs a required name with a required url as a Thrift struct that can also be written into an
 * Android Parcel. The adapter encodes name as field 1 and url as field 2, both STRING. It decodes
 * by filling a Builder field by field, and build() rejects the result unless both fields were
 * found. Parcel round trips use writeValue/readValue in the order name then url and do not pass
 * through the builder. Builder(struct) copies an existing pair so one part can be changed without
 * touching the original.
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

@SuppressWarnings("all")
public final class MoodleUrl2 implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = MoodleUrl2.class.getClassLoader();

  public final String name;

  public final String url;

  public static final Creator<MoodleUrl2> CREATOR = new Creator<MoodleUrl2>() {
    @Override
    public MoodleUrl2 createFromParcel(Parcel in) {
      return new MoodleUrl2(in);
    }

    @Override
    public MoodleUrl2[] newArray(int size) {
      return new MoodleUrl2[size];
    }
  };

  public static final Adapter<MoodleUrl2, Builder> ADAPTER = new MoodleUrl2Adapter();

  private MoodleUrl2(Parcel in) {
    // Reads name then url, matching the order in writeToParcel; swapping either side would
    // silently exchange the two strings, since both are plain String values.
    this.name = (String) in.readValue(CLASS_LOADER);
    this.url = (String) in.readValue(CLASS_LOADER);
  }

  private MoodleUrl2(Builder builder) {
    this.name = builder.name;
    this.url = builder.url;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.name);
    dest.writeValue(this.url);
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof MoodleUrl2)) return false;
    MoodleUrl2 that = (MoodleUrl2) other;
    // Both fields must match; each check tries reference equality first, so identical or both-null
    // strings compare equal without calling equals.
    return ((this.name == that.name) || (this.name.equals(that.name)))
      && ((this.url == that.url) || (this.url.equals(that.url)));
  }

  @Override
  public int hashCode() {
    // Mixes each field in turn by xoring its hash into the running value and then multiplying.
    // Order matters, so swapping name and url usually gives a different hash.
    int h = 0x1000193;
    h ^= this.name.hashCode();
    h *= 0x811C9DC5;
    h ^= this.url.hashCode();
    h *= 0x811C9DC5;
    return h;
  }

  @Override
  public String toString() {
    return "MoodleUrl2{"
        + "name=" + name
        + ", url=" + url
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  private static final class MoodleUrl2Adapter implements Adapter<MoodleUrl2, Builder> {
    @Override
    public void write(Protocol protocol, MoodleUrl2 struct) throws IOException {
      // Writes fields in id order and ends with a STOP marker, which the reader's loop needs in
      // order to terminate.
      protocol.writeStructBegin("MoodleUrl2");
      protocol.writeFieldBegin("name", 1, TType.STRING);
      protocol.writeString(struct.name);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("url", 2, TType.STRING);
      protocol.writeString(struct.url);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public MoodleUrl2 read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    @Override
    public MoodleUrl2 read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Reads until STOP; fields may arrive in either order, since each is dispatched by its id.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }

        switch (field.fieldId) {
          case 1:
            // A wrong wire type on a known id is skipped, leaving that field unset, so build()
            // fails with a 'missing' error instead of a type error.
            if (field.typeId == TType.STRING) {
              String name = protocol.readString();
              builder.name(name);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRING) {
              String url = protocol.readString();
              builder.url(url);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            // Unknown ids are skipped, so data with extra fields still decodes.
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Example: input containing only field 2 sets url but not name, so this throws
      // IllegalStateException "Required field 'name' is missing".
      return builder.build();
    }
  }

  /**
   * Builder for MoodleUrl2. 
   */
  public static final class Builder implements StructBuilder<MoodleUrl2> {
    private String name;

    private String url;

    public Builder() {
    }

    public Builder(MoodleUrl2 struct) {
      this.name = struct.name;
      this.url = struct.url;
    }

    public Builder name(String name) {
      // Null is refused immediately, so build() only sees null for fields that were never set.
      if (name == null) {
        throw new NullPointerException("Required field 'name' cannot be null");
      }
      this.name = name;
      return this;
    }

    public Builder url(String url) {
      if (url == null) {
        throw new NullPointerException("Required field 'url' cannot be null");
      }
      this.url = url;
      return this;
    }

    @Override
    public MoodleUrl2 build() {
      // Name is checked before url, so when both are absent the error reports name.
      if (this.name == null) {
        throw new IllegalStateException("Required field 'name' is missing");
      }
      if (this.url == null) {
        throw new IllegalStateException("Required field 'url' is missing");
      }
      return new MoodleUrl2(this);
    }

    @Override
    public void reset() {
      // Clears both fields for reuse with read(protocol, builder).
      this.name = null;
      this.url = null;
    }
  }
}
