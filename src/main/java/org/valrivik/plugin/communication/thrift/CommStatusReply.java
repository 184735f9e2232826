/*
 * Carries a reply status and an optional message for display as an immutable value that can pass
 * through an Android Parcel and a Thrift Protocol. On the wire the status is the CommStatusCode's
 * int value (200, 477, 450 or 500). On read that int is mapped back with
 * CommStatusCode.findByValue, so an unknown number makes decoding fail instead of leaving status
 * null. Construction goes through Builder, whose build() requires a status. The nested adapter
 * always writes field 1 and writes field 2 only when a message is present.
 */
package org.valrivik.plugin.communication.thrift;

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

public final class CommStatusReply implements Struct, Parcelable {
  /**
   * Used by Parcel.readValue to resolve the stored enum and string.
   */
  private final static ClassLoader CLASS_LOADER = CommStatusReply.class.getClassLoader();

  /**
   * Android calls this to rebuild replies; createFromParcel hands off to the Parcel constructor.
   */
  public static final Creator<CommStatusReply> CREATOR = new Creator<CommStatusReply>() {
    @Override
    public CommStatusReply createFromParcel(Parcel in) {
      return new CommStatusReply(in);
    }

    @Override
    public CommStatusReply[] newArray(int size) {
      return new CommStatusReply[size];
    }
  };

  /**
   * the status code
   */
  public final CommStatusCode status;

  /**
   * an error message who can be displayed by the app
   */
  public final String errorMessage;

  private CommStatusReply(CommStatusReply.Builder builder) {
    this.status = builder.status;
    this.errorMessage = builder.errorMessage;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order is status first, then errorMessage, and the Parcel constructor must read in that
    // order.
    dest.writeValue(this.status);
    dest.writeValue(this.errorMessage);
  }

  @SuppressWarnings("unchecked")
  private CommStatusReply(Parcel in) {
    // Casts each value back in the order it was written; a Parcel with a different layout fails
    // here with a ClassCastException.
    this.status = (CommStatusCode) in.readValue(CLASS_LOADER);
    this.errorMessage = (String) in.readValue(CLASS_LOADER);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null) {
      return false;
    }
    if (!(o instanceof CommStatusReply)) {
      return false;
    }
    CommStatusReply other = (CommStatusReply) o;
    // status is non-null whenever the builder was used, so it is compared directly; errorMessage
    // counts two nulls as equal.
    return (this.status == other.status || this.status.equals(other.status))
        && ((this.errorMessage == null && other.errorMessage == null) || (this.errorMessage != null && this.errorMessage.equals(other.errorMessage)));
  }

  @Override
  public int hashCode() {
    // Uses the same XOR-then-multiply mixing as the other structs; a null errorMessage adds 0,
    // which keeps the hash consistent with equals.
    int hashCode = 16777619;
    hashCode ^= this.status.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.errorMessage == null ? 0 : this.errorMessage.hashCode());
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "CommStatusReply{"
        + "status=" + status + ", "
        + "errorMessage=" + errorMessage
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    // Writing goes through the shared ADAPTER.
    CommStatusReply.ADAPTER.write(protocol, this);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Mutable staging object; status must be set before build().
   */
  public static final class Builder implements StructBuilder<CommStatusReply> {
    private CommStatusCode status;

    private String errorMessage;

    public Builder() {
    }

    /**
     * Copies both fields, so a reply can be rebuilt with one part changed.
     */
    public Builder(CommStatusReply struct) {
      this.status = struct.status;
      this.errorMessage = struct.errorMessage;
    }

    public CommStatusReply.Builder status(CommStatusCode status) {
      // Rejects null at once, so the error points at the call that passed it.
      if (status == null) {
        throw new NullPointerException("Required field 'status' cannot be null");
      }
      this.status = status;
      return this;
    }

    /**
     * null is accepted and means no message; field 2 is then not written.
     */
    public CommStatusReply.Builder errorMessage(String errorMessage) {
      this.errorMessage = errorMessage;
      return this;
    }

    @Override
    public CommStatusReply build() {
      // Also triggered on decode when field 1 was missing or had the wrong wire type.
      if (this.status == null) {
        throw new IllegalStateException("Required field 'status' is missing");
      }
      return new CommStatusReply(this);
    }

    @Override
    public void reset() {
      this.status = null;
      this.errorMessage = null;
    }
  }

  private static final class CommStatusReplyAdapter implements Adapter<CommStatusReply, CommStatusReply.Builder> {
    @Override
    public void write(Protocol protocol, CommStatusReply struct) throws IOException {
      protocol.writeStructBegin("CommStatusReply");
      // Writes the enum's int code, for example USER_ERROR goes out as 450, not as its ordinal or
      // name.
      protocol.writeFieldBegin("status", 1, TType.I32);
      protocol.writeI32(struct.status.value);
      protocol.writeFieldEnd();
      // Only a non-null message is written, which matches the reader leaving errorMessage null
      // when field 2 is absent.
      if (struct.errorMessage != null) {
        protocol.writeFieldBegin("errorMessage", 2, TType.STRING);
        protocol.writeString(struct.errorMessage);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public CommStatusReply read(Protocol protocol, CommStatusReply.Builder builder) throws IOException {
      protocol.readStructBegin();
      // Reads field headers in any order until STOP; the field id decides where each value goes.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.I32) {
              int value = protocol.readI32();
              // Maps the wire int back to the enum: 477 gives AUTHENTICATION_ERROR, while an
              // unlisted value such as 404 gives null.
              CommStatusCode temp = CommStatusCode.findByValue(value);
              if (temp == null) {
                // Rejects unknown codes as a protocol error, so a decoded reply never has a null
                // status.
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type CommStatusCode: " + value);
              }
              builder.status(temp);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRING) {
              // A wrong wire type for field 2 is skipped instead, leaving errorMessage null.
              builder.errorMessage(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            // Unknown field ids are skipped, so extra fields do not stop decoding.
            ProtocolUtil.skip(protocol, field.typeId);
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Fails with IllegalStateException if no usable status field was seen.
      return builder.build();
    }

    @Override
    public CommStatusReply read(Protocol protocol) throws IOException {
      // Each read starts from a new, empty builder.
      return read(protocol, new CommStatusReply.Builder());
    }
  }

  public static final Adapter<CommStatusReply, CommStatusReply.Builder> ADAPTER = new CommStatusReplyAdapter();
}
