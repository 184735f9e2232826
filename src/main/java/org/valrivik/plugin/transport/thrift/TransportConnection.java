/*
 * Represents a Thrift struct with no fields that can also travel between Android components as a
 * Parcelable. Writing emits only a struct header and a field stop, and reading skips every field
 * it meets until STOP, so whatever the sender put in is discarded. Any two instances are equal and
 * share one hash code, and parceling writes and reads nothing.
 */
package org.valrivik.plugin.transport.thrift;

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

public final class TransportConnection implements Struct, Parcelable {
  public static final Adapter<TransportConnection, Builder> ADAPTER = new TransportConnectionAdapter();

  private static final ClassLoader CLASS_LOADER = TransportConnection.class.getClassLoader();

  public static final Creator<TransportConnection> CREATOR = new Creator<TransportConnection>() {
    @Override
    public TransportConnection createFromParcel(Parcel in) {
      return new TransportConnection(in);
    }

    @Override
    public TransportConnection[] newArray(int size) {
      return new TransportConnection[size];
    }
  };

  /**
   * Reads nothing from the parcel, matching writeToParcel, which writes nothing.
   */
  private TransportConnection(Parcel in) {
  }

  private TransportConnection(Builder builder) {
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (other == null) {
      return false;
    }
    // With no state to compare, any TransportConnection equals any other.
    return other instanceof TransportConnection;
  }

  @Override
  public int hashCode() {
    // Fixed because there are no fields, which keeps it consistent with equals treating every
    // instance as equal.
    return 16777619;
  }

  @Override
  public String toString() {
    return "TransportConnection{}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class TransportConnectionAdapter implements Adapter<TransportConnection, Builder> {
    @Override
    public void write(Protocol protocol, TransportConnection struct) throws IOException {
      protocol.writeStructBegin("TransportConnection");
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public TransportConnection read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    @Override
    public TransportConnection read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Loops until the STOP marker; no field id is ever matched, so each field of any type is
      // skipped in full, nested structs included.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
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

  public static final class Builder implements StructBuilder<TransportConnection> {
    public Builder() {
    }

    /**
     * Copy constructor with nothing to copy.
     */
    public Builder(TransportConnection struct) {
    }

    @Override
    public TransportConnection build() {
      return new TransportConnection(this);
    }

    @Override
    public void reset() {
    }
  }
}
