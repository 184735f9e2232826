/*
 * Holds a forum reference made of two required strings, a name and an id, and converts it to and
 * from Thrift protocols and Android parcels. The adapter reads fields by id into a Builder and
 * builds at the end, so a record missing either string fails with IllegalStateException after the
 * struct is consumed. The writer always emits both fields, as ids 1 and 2.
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

public final class MoodleForum2 implements Struct, Parcelable {
  public static final Adapter<MoodleForum2, Builder> ADAPTER = new MoodleForum2Adapter();

  private static final ClassLoader CLASS_LOADER = MoodleForum2.class.getClassLoader();

  public final String name;

  public final String forumId;

  private MoodleForum2(Builder builder) {
    this.name = builder.name;
    this.forumId = builder.forumId;
  }

  /**
   * Reads name then forumId, the same order writeToParcel writes them; swapping one side would
   * silently exchange the two strings.
   */
  private MoodleForum2(Parcel parcel) {
    this.name = (String) parcel.readValue(CLASS_LOADER);
    this.forumId = (String) parcel.readValue(CLASS_LOADER);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(name);
    dest.writeValue(forumId);
  }

  public static final Parcelable.Creator<MoodleForum2> CREATOR = new Parcelable.Creator<MoodleForum2>() {
    @Override
    public MoodleForum2 createFromParcel(Parcel source) {
      return new MoodleForum2(source);
    }

    @Override
    public MoodleForum2[] newArray(int size) {
      return new MoodleForum2[size];
    }
  };

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof MoodleForum2)) return false;
    MoodleForum2 that = (MoodleForum2) other;
    // No null guards because the builder requires both fields to be non-null.
    return (this.name == that.name || (this.name.equals(that.name)))
        && (this.forumId == that.forumId || (this.forumId.equals(that.forumId)));
  }

  @Override
  public int hashCode() {
    // Mixes name then forumId by XOR then multiply, so objects equal under equals() get equal
    // hashes.
    int hashCode = 16777619;
    hashCode ^= name.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= forumId.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "MoodleForum2{"
        + "name=" + name
        + ", forumId=" + forumId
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

  private static final class MoodleForum2Adapter implements Adapter<MoodleForum2, Builder> {
    @Override
    public MoodleForum2 read(Protocol protocol) throws IOException {
      Builder builder = new Builder();
      return read(protocol, builder);
    }

    @Override
    public MoodleForum2 read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata schemeField = protocol.readFieldBegin();
        if (schemeField.typeId == TType.STOP) {
          break;
        }
        // A known id with a non-string type is skipped, leaving the field unset so that build()
        // throws afterwards.
        switch (schemeField.fieldId) {
          case 1:
            if (schemeField.typeId == TType.STRING) {
              builder.name(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          case 2:
            if (schemeField.typeId == TType.STRING) {
              builder.forumId(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          default:
            // Unknown field ids are consumed and ignored, so extra fields do not break the read.
            ProtocolUtil.skip(protocol, schemeField.typeId);
			break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public void write(Protocol protocol, MoodleForum2 struct) throws IOException {
      // Both required fields are always written, followed by the STOP marker that ends read()'s
      // loop.
      protocol.writeStructBegin("MoodleForum2");
      protocol.writeFieldBegin("name", 1, TType.STRING);
      protocol.writeString(struct.name);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("forumId", 2, TType.STRING);
      protocol.writeString(struct.forumId);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }
  }

  public static final class Builder implements StructBuilder<MoodleForum2> {
    private String name;

    private String forumId;

    public Builder() {
    }

    /**
     * Copies both string references; strings are immutable, so the copy is independent of the
     * original.
     */
    public Builder(MoodleForum2 structToCopy) {
      this.name = structToCopy.name;
      this.forumId = structToCopy.forumId;
    }

    public Builder name(String name) {
      // Rejects null at once with NullPointerException, so build() finds a field null only if its
      // setter was never called.
      Objects.requireNonNull(name, "Required field 'name' cannot be null");
      this.name = name;
      return this;
    }

    public Builder forumId(String forumId) {
      Objects.requireNonNull(forumId, "Required field 'forumId' cannot be null");
      this.forumId = forumId;
      return this;
    }

    @Override
    public MoodleForum2 build() {
      // Checks name before forumId, so when both are missing the message names name.
      if (name == null) {
        throw new IllegalStateException("Required field 'name' is missing");
      }
      if (forumId == null) {
        throw new IllegalStateException("Required field 'forumId' is missing");
      }
      return new MoodleForum2(this);
    }

    @Override
    public void reset() {
      // Clears both fields, returning the builder to the state of new Builder().
      this.name = null;
      this.forumId = null;
    }
  }
}
