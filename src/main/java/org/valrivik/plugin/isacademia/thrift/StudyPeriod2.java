/*
 * Thrift struct with no fields that also implements Parcelable. Serializing hands off to the
 * static ADAPTER, which writes an empty struct. Deserializing discards every incoming field up to
 * STOP and builds from a Builder that holds nothing. Without fields, equals, hashCode and toString
 * are all fixed.
 */
package org.valrivik.plugin.isacademia.thrift;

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

public final class StudyPeriod2 implements Struct, Parcelable {
  public static final Adapter<StudyPeriod2, Builder> ADAPTER = new StudyPeriod2Adapter();

  private static final ClassLoader CLASS_LOADER = StudyPeriod2.class.getClassLoader();

  public static final Creator<StudyPeriod2> CREATOR = new Creator<StudyPeriod2>() {
    @Override
    public StudyPeriod2 createFromParcel(Parcel in) {
      return new StudyPeriod2(in);
    }

    @Override
    public StudyPeriod2[] newArray(int size) {
      return new StudyPeriod2[size];
    }
  };

  /**
   * Reads nothing, matching writeToParcel; the two must stay symmetric for parcels to round-trip.
   */
  private StudyPeriod2(Parcel in) {
  }

  private StudyPeriod2(Builder builder) {
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Same object, or any other non-null StudyPeriod2, counts as equal.
   */
  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (other == null) {
      return false;
    }
    return other instanceof StudyPeriod2;
  }

  @Override
  public int hashCode() {
    // One hash for all instances, as equals treats them all alike.
    return 16777619;
  }

  @Override
  public String toString() {
    return "StudyPeriod2{}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class StudyPeriod2Adapter implements Adapter<StudyPeriod2, Builder> {
    @Override
    public void write(Protocol protocol, StudyPeriod2 struct) throws IOException {
      protocol.writeStructBegin("StudyPeriod2");
      // Only the field stop is written, as there are no fields.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public StudyPeriod2 read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    @Override
    public StudyPeriod2 read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        // STOP ends the read. Every other field id goes to default, where it is skipped according
        // to its type, so readFieldEnd and the next readFieldBegin stay aligned.
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }
  }

  public static final class Builder implements StructBuilder<StudyPeriod2> {
    public Builder() {
    }

    /**
     * Has nothing to copy from the given struct.
     */
    public Builder(StudyPeriod2 struct) {
    }

    @Override
    public StudyPeriod2 build() {
      return new StudyPeriod2(this);
    }

    @Override
    public void reset() {
    }
  }
}
