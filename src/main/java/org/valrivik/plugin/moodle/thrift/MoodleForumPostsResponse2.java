/*
 * Carries a reply made of a required status code and an optional post tree, and converts it
 * between three forms: the Thrift wire encoding through the nested adapter, an Android Parcel
 * through writeToParcel and CREATOR, and direct construction through the Builder. Reading from a
 * protocol fills a Builder one field at a time and calls build only after the stop marker, so a
 * stream without a usable field 1 fails at that point. The Parcel constructor and writeToParcel
 * must keep the same field order, statusCode first and postsTree second.
 */
package org.valrivik.plugin.moodle.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.ThriftException;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.Objects;

public final class MoodleForumPostsResponse2 implements Struct, Parcelable {
  /**
   * Passed to Parcel.readValue so that parcelled values of the nested struct and enum types can be
   * loaded with this class's loader.
   */
  private static final ClassLoader CLASS_LOADER = MoodleForumPostsResponse2.class.getClassLoader();

  public static final Parcelable.Creator<MoodleForumPostsResponse2> CREATOR = new Parcelable.Creator<MoodleForumPostsResponse2>() {
    @Override
    public MoodleForumPostsResponse2 createFromParcel(Parcel parcel) {
      return new MoodleForumPostsResponse2(parcel);
    }

    @Override
    public MoodleForumPostsResponse2[] newArray(int size) {
      return new MoodleForumPostsResponse2[size];
    }
  };

  /**
   * One shared adapter instance; write(Protocol) delegates to it, and callers decoding from a
   * protocol use its read methods.
   */
  public static final Adapter<MoodleForumPostsResponse2, Builder> ADAPTER = new MoodleForumPostsResponse2Adapter();

  public final MoodleStatusCode2 statusCode;

  public final MoodlePost2 postsTree;

  /**
   * Reads the values back in exactly the order writeToParcel wrote them; reordering either method
   * alone would cast a value to the wrong type.
   */
  private MoodleForumPostsResponse2(Parcel in) {
    ClassLoader loader = CLASS_LOADER;
    statusCode = (MoodleStatusCode2) in.readValue(loader);
    postsTree = (MoodlePost2) in.readValue(loader);
  }

  private MoodleForumPostsResponse2(Builder builder) {
    this.statusCode = builder.statusCode;
    this.postsTree = builder.postsTree;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeValue(statusCode);
    out.writeValue(postsTree);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof MoodleForumPostsResponse2)) return false;
    MoodleForumPostsResponse2 that = (MoodleForumPostsResponse2) other;
    // statusCode is dereferenced directly because build refuses a null one; postsTree may be null,
    // and two nulls count as equal through the identity check.
    return (this.statusCode == that.statusCode || this.statusCode.equals(that.statusCode))
        && (this.postsTree == that.postsTree || (this.postsTree != null && this.postsTree.equals(that.postsTree)));
  }

  @Override
  public int hashCode() {
    // FNV-style hash over all fields
    int hashCode = 0x01000193;
    // Each field is XORed in and then the running value is multiplied, so field order changes the
    // result; a null postsTree adds 0 but still takes its multiply step.
    hashCode ^= this.statusCode.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.postsTree == null ? 0 : this.postsTree.hashCode());
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "MoodleForumPostsResponse2{"
        + "statusCode=" + statusCode
        + ", postsTree=" + postsTree
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class MoodleForumPostsResponse2Adapter implements Adapter<MoodleForumPostsResponse2, Builder> {
    @Override
    public void write(Protocol protocol, MoodleForumPostsResponse2 struct) throws IOException {
      protocol.writeStructBegin("MoodleForumPostsResponse2");
      protocol.writeFieldBegin("statusCode", 1, TType.I32);
      // The enum goes on the wire as its numeric value, and because the field is required it is
      // written without a null guard.
      protocol.writeI32(struct.statusCode.value);
      protocol.writeFieldEnd();
      // The optional tree is left out entirely when null, so a reader sees no field 2 and keeps
      // postsTree null.
      if (struct.postsTree != null) {
        protocol.writeFieldBegin("postsTree", 2, TType.STRUCT);
        MoodlePost2.ADAPTER.write(protocol, struct.postsTree);
        protocol.writeFieldEnd();
      }
      // The stop marker is what ends the reader's field loop.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public MoodleForumPostsResponse2 read(Protocol protocol) throws IOException {
      // Starts from a fresh Builder, so values from an earlier read cannot leak into this one.
      return read(protocol, new Builder());
    }

    @Override
    public MoodleForumPostsResponse2 read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }

        // Fields are matched by id and then by wire type, so they may arrive in any order; a known
        // id with the wrong type is skipped rather than treated as an error.
        switch (field.fieldId) {
          case 1:
            // type id 8: i32 (enum)
            if (field.typeId == TType.I32) {
              int value = protocol.readI32();
              MoodleStatusCode2 statusCode = MoodleStatusCode2.findByValue(value);
              // A null lookup result is rejected with a PROTOCOL_ERROR, which stops the read
              // instead of producing a response without a status.
              if (statusCode == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR,
                    "Unexpected value for enum-type MoodleStatusCode2: " + value);
              }
              builder.statusCode(statusCode);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRUCT) {
              builder.postsTree(MoodlePost2.ADAPTER.read(protocol));
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            // Unknown field, skip it.
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException when no usable field 1 arrived, for example when field 1 came
      // as a string and was skipped.
      return builder.build();
    }
  }

  /**
   * Mutable holder used both by the adapter and by callers. Setters return the builder for
   * chaining; the required setter rejects null at once, while build checks that the required field
   * was set at all.
   */
  public static final class Builder implements StructBuilder<MoodleForumPostsResponse2> {
    private MoodleStatusCode2 statusCode;

    private MoodlePost2 postsTree;

    public Builder() {
    }

    /**
     * Starts from an existing response so a copy can be changed field by field.
     */
    public Builder(MoodleForumPostsResponse2 struct) {
      this.statusCode = struct.statusCode;
      this.postsTree = struct.postsTree;
    }

    public Builder statusCode(MoodleStatusCode2 statusCode) {
      Objects.requireNonNull(statusCode, "Required field 'statusCode' cannot be null");
      this.statusCode = statusCode;
      return this;
    }

    public Builder postsTree(MoodlePost2 postsTree) {
      this.postsTree = postsTree;
      return this;
    }

    @Override
    public MoodleForumPostsResponse2 build() {
      if (statusCode == null) throw new IllegalStateException("Required field 'statusCode' is missing");
      return new MoodleForumPostsResponse2(this);
    }

    @Override
    public void reset() {
      statusCode = null;
      postsTree = null;
    }
  }
}
