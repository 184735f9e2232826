/*
 * Represents a person record with two required strings, a full name and a url, and converts it
 * between Android Parcels, Thrift protocol streams and Builder-made objects. Both fields are
 * checked in two places. The Builder setters reject null arguments with a NullPointerException,
 * and build throws IllegalStateException if either field was never set. A Thrift stream missing
 * field 1 or 2 therefore fails when the adapter calls build. writeToParcel and the Parcel
 * constructor must keep the same field order, name then url.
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

public final class MoodlePerson2 implements Struct, Parcelable {
  /**
   * Passed to Parcel.readValue to resolve classes stored in the parcel.
   */
  private static final ClassLoader CLASS_LOADER = MoodlePerson2.class.getClassLoader();

  public static final Parcelable.Creator<MoodlePerson2> CREATOR = new Parcelable.Creator<MoodlePerson2>() {
    @Override
    public MoodlePerson2 createFromParcel(Parcel in) {
      return new MoodlePerson2(in);
    }

    @Override
    public MoodlePerson2[] newArray(int size) {
      return new MoodlePerson2[size];
    }
  };

  /**
   * Used by write(Protocol) here and by structs that embed this one, such as MoodlePost2 for its
   * author field.
   */
  public static final Adapter<MoodlePerson2, Builder> ADAPTER = new MoodlePerson2Adapter();

  public final String userFullName;

  public final String url;

  /**
   * Values come back in write order; reading url first would swap the two fields.
   */
  private MoodlePerson2(Parcel in) {
    this.userFullName = (String) in.readValue(CLASS_LOADER);
    this.url = (String) in.readValue(CLASS_LOADER);
  }

  private MoodlePerson2(Builder builder) {
    this.userFullName = builder.userFullName;
    this.url = builder.url;
  }

  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(userFullName);
    dest.writeValue(url);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof MoodlePerson2)) return false;
    MoodlePerson2 other = (MoodlePerson2) o;
    // Relies on both fields being non-null, which holds for every object made through build.
    return (this.userFullName == other.userFullName || this.userFullName.equals(other.userFullName))
      && (this.url == other.url || this.url.equals(other.url));
  }

  @Override
  public int hashCode() {
    // Folds in each field in order: XOR its hash into the running value, then multiply by a fixed
    // constant, with int overflow wrapping. Swapping the two fields would give a different result.
    int hashCode = 0x01000193;
    hashCode ^= this.userFullName.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.url.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "MoodlePerson2{"
        + "userFullName=" + this.userFullName + ", "
        + "url=" + this.url
        + "}";
  }

  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  private static final class MoodlePerson2Adapter implements Adapter<MoodlePerson2, Builder> {
    public void write(Protocol protocol, MoodlePerson2 struct) throws IOException {
      protocol.writeStructBegin("MoodlePerson2");
      // Both fields are written unconditionally because build guarantees they are present.
      protocol.writeFieldBegin("userFullName", 1, TType.STRING);
      protocol.writeString(struct.userFullName);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("url", 2, TType.STRING);
      protocol.writeString(struct.url);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    public MoodlePerson2 read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        // Field ids 1 and 2 map to the name and the url. A matching id with the wrong type, or any
        // other id, is skipped so the reader stays aligned with the next field.
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRING) {
              builder.userFullName(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRING) {
              builder.url(protocol.readString());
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
      // Throws IllegalStateException here if the stream lacked either required field.
      return builder.build();
    }

    public MoodlePerson2 read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<MoodlePerson2> {
    private String userFullName;

    private String url;

    public Builder() {
    }

    /**
     * Copies both values, so a changed struct can be made by replacing one field and building
     * again.
     */
    public Builder(MoodlePerson2 struct) {
      this.userFullName = struct.userFullName;
      this.url = struct.url;
    }

    public Builder userFullName(String userFullName) {
      Objects.requireNonNull(userFullName, "Required field 'userFullName' cannot be null");
      this.userFullName = userFullName;
      return this;
    }

    public Builder url(String url) {
      Objects.requireNonNull(url, "Required field 'url' cannot be null");
      this.url = url;
      return this;
    }

    @Override
    public MoodlePerson2 build() {
      // These checks catch fields that were never set, since the setters already refuse null.
      if (userFullName == null) {
        throw new IllegalStateException("Required field 'userFullName' is missing");
      }
      if (url == null) {
        throw new IllegalStateException("Required field 'url' is missing");
      }
      return new MoodlePerson2(this);
    }

    @Override
    public void reset() {
      // After clearing, the next build fails until both fields are set again.
      this.userFullName = null;
      this.url = null;
    }
  }
}
