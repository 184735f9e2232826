/*
 * Holds a single required string id as a Thrift struct that can also travel in an Android Parcel.
 * The nested adapter writes the id as field 1 of type STRING. Its read path fills a Builder, and
 * build() refuses a missing id, so any struct decoded from a protocol carries a non-null id. The
 * Parcel path writes and reads the same value with writeValue/readValue and does not go through
 * the builder's checks. Instances are immutable once built, and Builder(struct) copies an existing
 * value so it can be modified.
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

/**
 * Simple id request.
 * 
 */
@SuppressWarnings("all")
public final class MoodleSimpleIdRequest implements Struct, Parcelable {
  /**
   * Class loader passed to Parcel.readValue when restoring the id.
   */
  private static final ClassLoader CLASS_LOADER = MoodleSimpleIdRequest.class.getClassLoader();

  public final String id;

  /**
   * Android entry point that rebuilds instances from a Parcel filled by writeToParcel.
   */
  public static final Creator<MoodleSimpleIdRequest> CREATOR = new Creator<MoodleSimpleIdRequest>() {
    @Override
    public MoodleSimpleIdRequest createFromParcel(Parcel in) {
      return new MoodleSimpleIdRequest(in);
    }

    @Override
    public MoodleSimpleIdRequest[] newArray(int size) {
      return new MoodleSimpleIdRequest[size];
    }
  };

  public static final Adapter<MoodleSimpleIdRequest, Builder> ADAPTER = new MoodleSimpleIdRequestAdapter();

  private MoodleSimpleIdRequest(Parcel in) {
    // Must read values in the order writeToParcel wrote them; any added field has to go at the
    // same position in both methods.
    this.id = (String) in.readValue(CLASS_LOADER);
  }

  private MoodleSimpleIdRequest(Builder builder) {
    this.id = builder.id;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.id);
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof MoodleSimpleIdRequest)) return false;
    MoodleSimpleIdRequest that = (MoodleSimpleIdRequest) other;
    // Reference equality covers identical or both-null ids before equals is called.
    return ((this.id == that.id) || (this.id.equals(that.id)));
  }

  @Override
  public int hashCode() {
    // Starts from a fixed seed, xors in the id hash and multiplies, so equal ids give equal hashes
    // as equals requires; int overflow simply wraps.
    int h = 0x1000193;
    h ^= this.id.hashCode();
    h *= 0x811C9DC5;
    return h;
  }

  @Override
  public String toString() {
    return "MoodleSimpleIdRequest{"
        + "id=" + this.id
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

  private static final class MoodleSimpleIdRequestAdapter implements Adapter<MoodleSimpleIdRequest, Builder> {
    @Override
    public void write(Protocol protocol, MoodleSimpleIdRequest struct) throws IOException {
      protocol.writeStructBegin("MoodleSimpleIdRequest");
      // Field id 1 and type STRING must match the case in read, or a round trip would skip the
      // value as unknown.
      protocol.writeFieldBegin("id", 1, TType.STRING);
      protocol.writeString(struct.id);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public MoodleSimpleIdRequest read(Protocol protocol) throws IOException {
      // Starts from a fresh Builder; the two-argument form lets a caller reuse one after reset().
      return read(protocol, new Builder());
    }

    @Override
    public MoodleSimpleIdRequest read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Loops over fields until the STOP marker, dispatching each by its id.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }

        switch (field.fieldId) {
          case 1:
            // A field 1 with an unexpected wire type is skipped rather than failing, which leaves
            // id unset so build() then throws.
            if (field.typeId == TType.STRING) {
              String id = protocol.readString();
              builder.id(id);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            // Unknown field ids are skipped, so input with extra fields still decodes.
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException if no usable field 1 was seen.
      return builder.build();
    }
  }

  /**
   * Builder for MoodleSimpleIdRequest. 
   */
  public static final class Builder implements StructBuilder<MoodleSimpleIdRequest> {
    private String id;

    public Builder() {
    }

    public Builder(MoodleSimpleIdRequest struct) {
      this.id = struct.id;
    }

    public Builder id(String id) {
      // Rejects null at set time, so a missing value can only come from never calling this setter.
      if (id == null) {
        throw new NullPointerException("Required field 'id' cannot be null");
      }
      this.id = id;
      return this;
    }

    @Override
    public MoodleSimpleIdRequest build() {
      if (this.id == null) {
        throw new IllegalStateException("Required field 'id' is missing");
      }
      return new MoodleSimpleIdRequest(this);
    }

    @Override
    public void reset() {
      // Clears the id so the builder can be reused by read(protocol, builder).
      this.id = null;
    }
  }
}
