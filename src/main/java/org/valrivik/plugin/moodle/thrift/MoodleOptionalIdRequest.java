/*
 * Holds one optional string id and moves it between three forms: Android Parcels, Thrift protocol
 * streams, and objects built through the nested Builder. The adapter writes the id only when it is
 * non-null. When reading, it fills a Builder field by field and then calls build, which accepts a
 * missing id. The Parcel constructor must read values in the same order that writeToParcel writes
 * them.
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

public final class MoodleOptionalIdRequest implements Struct, Parcelable {
  /**
   * Passed to Parcel.readValue so that classes stored in the parcel can be resolved when it is
   * read back.
   */
  private static final ClassLoader CLASS_LOADER = MoodleOptionalIdRequest.class.getClassLoader();

  public static final Parcelable.Creator<MoodleOptionalIdRequest> CREATOR = new Parcelable.Creator<MoodleOptionalIdRequest>() {
    @Override
    public MoodleOptionalIdRequest createFromParcel(Parcel in) {
      return new MoodleOptionalIdRequest(in);
    }

    @Override
    public MoodleOptionalIdRequest[] newArray(int size) {
      return new MoodleOptionalIdRequest[size];
    }
  };

  /**
   * Stateless codec shared by every instance; write(Protocol) and the Thrift read path both go
   * through it.
   */
  public static final Adapter<MoodleOptionalIdRequest, Builder> ADAPTER = new MoodleOptionalIdRequestAdapter();

  /**
   * May be null. A null id is left out of the Thrift encoding and comes back as null.
   */
  public final String id;

  private MoodleOptionalIdRequest(Parcel in) {
    this.id = (String) in.readValue(CLASS_LOADER);
  }

  private MoodleOptionalIdRequest(Builder builder) {
    this.id = builder.id;
  }

  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(id);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof MoodleOptionalIdRequest)) return false;
    MoodleOptionalIdRequest other = (MoodleOptionalIdRequest) o;
    // Two null ids are equal through the reference check. A null id here with a non-null id on the
    // other side gives false.
    return (this.id == other.id || (this.id != null && this.id.equals(other.id)));
  }

  @Override
  public int hashCode() {
    // Starts from a fixed seed, XORs in the id's hash (0 for null), then multiplies by a second
    // constant, wrapping on int overflow.
    int hashCode = 0x01000193;
    hashCode ^= (this.id == null) ? 0 : this.id.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "MoodleOptionalIdRequest{"
        + "id=" + this.id
        + "}";
  }

  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  private static final class MoodleOptionalIdRequestAdapter implements Adapter<MoodleOptionalIdRequest, Builder> {
    public void write(Protocol protocol, MoodleOptionalIdRequest struct) throws IOException {
      protocol.writeStructBegin("MoodleOptionalIdRequest");
      // Leaving out the field header makes the id optional on the wire; a reader sees no field 1
      // and keeps the builder's current value.
      if (struct.id != null) {
        protocol.writeFieldBegin("id", 1, TType.STRING);
        protocol.writeString(struct.id);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    public MoodleOptionalIdRequest read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        // A STOP marker ends the struct. Each field before it is either consumed or skipped, which
        // keeps the stream aligned.
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRING) {
              builder.id(protocol.readString());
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
      // Fields absent from the stream keep whatever the supplied builder already held.
      return builder.build();
    }

    public MoodleOptionalIdRequest read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<MoodleOptionalIdRequest> {
    private String id;

    public Builder() {
    }

    public Builder(MoodleOptionalIdRequest struct) {
      this.id = struct.id;
    }

    public Builder id(String id) {
      this.id = id;
      return this;
    }

    @Override
    public MoodleOptionalIdRequest build() {
      return new MoodleOptionalIdRequest(this);
    }

    @Override
    public void reset() {
      // Clearing the id lets the builder be reused for another read.
      this.id = null;
    }
  }
}
