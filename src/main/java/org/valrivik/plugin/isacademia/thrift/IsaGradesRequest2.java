/*
 * Wraps an optional blockId string as a request value that can be written to or read from the
 * Thrift protocol through ADAPTER and passed through an Android Parcel through CREATOR. Builder is
 * the only public way to create one. Unlike the other structs here, its build() has no required
 * field, so an empty builder yields an instance with a null blockId.
 */
package org.valrivik.plugin.isacademia.thrift;

import android.os.Parcel;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;

public final class IsaGradesRequest2
    implements com.microsoft.thrifty.Struct, android.os.Parcelable {
  private static final ClassLoader CLASS_LOADER = IsaGradesRequest2.class.getClassLoader();

  public static final android.os.Parcelable.Creator<IsaGradesRequest2> CREATOR = new android.os.Parcelable.Creator<IsaGradesRequest2>() {
    @Override
    public IsaGradesRequest2 createFromParcel(android.os.Parcel in) {
      return new IsaGradesRequest2(in);
    }

    @Override
    public IsaGradesRequest2[] newArray(int size) {
      return new IsaGradesRequest2[size];
    }
  };

  public static final Adapter<IsaGradesRequest2, Builder> ADAPTER = new IsaGradesRequest2Adapter();

  /** Path of the page to load. Optional. */
  public final String blockId;

  /**
   * Must read exactly what writeToParcel writes: a single value, which may be null.
   */
  private IsaGradesRequest2(Parcel in) {
              blockId = (String) in.readValue(CLASS_LOADER);
    }

  private IsaGradesRequest2(Builder builder) {
              this.blockId = builder.blockId;
    }

  @Override
  public void writeToParcel(android.os.Parcel dest, int flags) {
    dest.writeValue(blockId);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;

    if (o == null) return false;

      if (o instanceof IsaGradesRequest2) {
          IsaGradesRequest2 other = (IsaGradesRequest2) o;
              // Two requests are equal when both blockIds are null or both are equal strings.
              return (this.blockId == other.blockId ||     (this.blockId != null && this.blockId.equals(other.blockId)));
      }

    return false;
  }

  @Override
  public int hashCode() {
    // With a null blockId the hash is the seed xored with 0 and multiplied once, so all requests
    // without a blockId share one hash value.
    int hash = 0x01000193;
    hash ^= (blockId == null) ? 0 : this.blockId.hashCode(); hash *= (int) 0x811c9dc5;
    return hash;
  }

  @Override
  public String toString() {
    return "IsaGradesRequest2{"
             + "blockId=" + this.blockId
             + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final class Builder implements StructBuilder<IsaGradesRequest2> {
    private String blockId;

    public Builder() {
    }

    public Builder(IsaGradesRequest2 struct) {
                this.blockId = struct.blockId;
    }

    /**
     * Path of the page to load. Optional.
     *
     * @param blockId Path of the page to load. Optional.
     * @return this builder instance, for chaining calls
     */
    public Builder blockId(String blockId) {
        this.blockId = blockId;
        return this;
    }

    @Override
    public IsaGradesRequest2 build() {
      // Never throws: blockId is optional, so build() succeeds on a fresh or reset builder.
      return new IsaGradesRequest2(this);
    }

    @Override
    public void reset() {
              this.blockId = null;
    }
  }

  private static final class IsaGradesRequest2Adapter implements Adapter<IsaGradesRequest2, Builder> {
    @Override
    public void write(Protocol protocol, IsaGradesRequest2 struct) throws IOException {
      protocol.writeStructBegin("IsaGradesRequest2");

                    // A null blockId writes no field at all, so the encoded struct is just the
                    // stop marker and reads back with blockId null.
                    if (struct.blockId != null) {
            protocol.writeFieldBegin("blockId", 1, TType.STRING);
            protocol.writeString(struct.blockId);
            protocol.writeFieldEnd();
            }
      
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public IsaGradesRequest2 read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();

      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }

        // Field 1 sent with a non-string type is skipped, leaving blockId as it was in the
        // builder; any other id is skipped as well.
        switch (field.fieldId) {
                            case 1:
            if (field.typeId == TType.STRING) {
                builder.blockId(protocol.readString());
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
    public IsaGradesRequest2 read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }
}
