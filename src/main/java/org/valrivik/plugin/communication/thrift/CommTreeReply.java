/*
 * Models a reply struct with no fields, as returned by browseCommGroups, for Thrift and for
 * Android parcels. The adapter writes just an empty struct and, on reading, skips every field it
 * meets, so a reply whose fields are unknown here still parses into an empty instance. With no
 * state, all instances are equal and share one hash code, and parcelling writes and reads nothing.
 */
package org.valrivik.plugin.communication.thrift;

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

public final class CommTreeReply implements Struct, Parcelable {
  private final static ClassLoader CLASS_LOADER = CommTreeReply.class.getClassLoader();

  public static final Creator<CommTreeReply> CREATOR = new Creator<CommTreeReply>() {
    @Override
    public CommTreeReply createFromParcel(Parcel in) {
      return new CommTreeReply(in);
    }

    @Override
    public CommTreeReply[] newArray(int size) {
      return new CommTreeReply[size];
    }
  };

  /**
   * Nothing to copy from the builder, as the struct holds no fields.
   */
  private CommTreeReply(CommTreeReply.Builder builder) {
  }

  /**
   * Writes nothing, matching the Parcel constructor that reads nothing.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
  }

  private CommTreeReply(Parcel in) {
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null) {
      return false;
    }
    // With no fields to compare, any CommTreeReply equals any other.
    return o instanceof CommTreeReply;
  }

  @Override
  public int hashCode() {
    // A constant hash keeps hashCode consistent with equals, which treats all instances as equal.
    int hashCode = 16777619;
    return hashCode;
  }

  @Override
  public String toString() {
    return "CommTreeReply{}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    // Delegates to ADAPTER; the static field is set when the class initializes, before any
    // instance can call write.
    CommTreeReply.ADAPTER.write(protocol, this);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final class Builder implements StructBuilder<CommTreeReply> {
    public Builder() {
    }

    public Builder(CommTreeReply struct) {
    }

    @Override
    public CommTreeReply build() {
      return new CommTreeReply(this);
    }

    @Override
    public void reset() {
    }
  }

  private static final class CommTreeReplyAdapter implements Adapter<CommTreeReply, CommTreeReply.Builder> {
    @Override
    public void write(Protocol protocol, CommTreeReply struct) throws IOException {
      protocol.writeStructBegin("CommTreeReply");
      // The stop marker alone ends the struct, since there are no fields to write.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public CommTreeReply read(Protocol protocol, CommTreeReply.Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        // Every field id falls to default and is skipped by its type, so extra fields from the
        // server are read past instead of breaking the parse.
        switch (field.fieldId) {
          default:
            ProtocolUtil.skip(protocol, field.typeId);
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public CommTreeReply read(Protocol protocol) throws IOException {
      return read(protocol, new CommTreeReply.Builder());
    }
  }

  public static final Adapter<CommTreeReply, CommTreeReply.Builder> ADAPTER = new CommTreeReplyAdapter();
}
