/*
 * Thrift struct with no fields, usable as an empty request. Writing emits only the struct begin,
 * stop marker and end. Reading skips every field it meets and builds an empty instance. A Parcel
 * carries no data for it.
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
public final class MoodlePrintFileRequest2 implements Struct, Parcelable {
  /**
   * Stateless adapter shared by `write` and by callers that read this struct.
   */
  public static final Adapter<MoodlePrintFileRequest2, Builder> ADAPTER = new MoodlePrintFileRequest2Adapter();

  private static final ClassLoader CLASS_LOADER = MoodlePrintFileRequest2.class.getClassLoader();

  private MoodlePrintFileRequest2(Builder builder) {
  }

  private MoodlePrintFileRequest2(Parcel in) {
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
  }

  public static final Parcelable.Creator<MoodlePrintFileRequest2> CREATOR = new Parcelable.Creator<MoodlePrintFileRequest2>() {
    @Override
    public MoodlePrintFileRequest2 createFromParcel(Parcel source) {
      return new MoodlePrintFileRequest2(source);
    }

    @Override
    public MoodlePrintFileRequest2[] newArray(int size) {
      return new MoodlePrintFileRequest2[size];
    }
  };

  /**
   * With no fields, any two instances are equal.
   */
  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    return other instanceof MoodlePrintFileRequest2;
  }

  @Override
  public int hashCode() {
    // Returns the fixed seed, so every instance hashes alike, as `equals` requires.
    int hashCode = 16777619;
    return hashCode;
  }

  @Override
  public String toString() {
    return "MoodlePrintFileRequest2{}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  private static final class MoodlePrintFileRequest2Adapter implements Adapter<MoodlePrintFileRequest2, Builder> {
    @Override
    public MoodlePrintFileRequest2 read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    @Override
    public MoodlePrintFileRequest2 read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Reads field headers until the stop marker.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        // No ids are known, so each field goes to `default` and is skipped by its wire type. Input
        // from a sender with more fields still parses.
        switch (field.fieldId) {
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        // `readFieldEnd` follows each field, including skipped ones, to keep the protocol in step.
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public void write(Protocol protocol, MoodlePrintFileRequest2 struct) throws IOException {
      protocol.writeStructBegin("MoodlePrintFileRequest2");
      // Only the stop marker is written, because there is nothing else to write.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }
  }

  public static final class Builder implements StructBuilder<MoodlePrintFileRequest2> {
    public Builder() {
    }

    /**
     * The copy constructor has no state to copy, so it equals `new Builder()`.
     */
    public Builder(MoodlePrintFileRequest2 struct) {
    }

    @Override
    public MoodlePrintFileRequest2 build() {
      return new MoodlePrintFileRequest2(this);
    }

    @Override
    public void reset() {
    }
  }
}
