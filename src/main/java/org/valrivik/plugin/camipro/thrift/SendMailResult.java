/*
 * Fieldless Thrift struct that passes over a Thrifty Protocol via ADAPTER and through a Parcel via
 * CREATOR. Its wire form is just a struct frame closed by a field stop; on reading, every field up
 * to STOP is skipped and a new instance comes from the Builder. Because there is no state, all
 * instances are equal and share one constant hash.
 */
package org.valrivik.plugin.camipro.thrift;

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

public final class SendMailResult implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = SendMailResult.class.getClassLoader();

  public static final Parcelable.Creator<SendMailResult> CREATOR = new Parcelable.Creator<SendMailResult>() {
    @Override
    public SendMailResult createFromParcel(Parcel source) {
        return new SendMailResult(source);
    }

    @Override
    public SendMailResult[] newArray(int size) {
        return new SendMailResult[size];
    }
  };

  public static final Adapter<SendMailResult, Builder> ADAPTER = new SendMailResultAdapter();

  /**
   * Consumes nothing from the parcel, in step with writeToParcel, which writes nothing.
   */
  private SendMailResult(Parcel in) {
  }

  private SendMailResult(Builder builder) {
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
  }

  @Override
  @SuppressWarnings("PMD")
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null) {
      return false;
    }
    // No fields to compare, so type alone decides equality.
    return o instanceof SendMailResult;
  }

  @Override
  @SuppressWarnings("PMD")
  public int hashCode() {
    int hashCode = 16777619;
    // Constant for all instances, consistent with equals.
    return hashCode;
  }

  @Override
  public String toString() {
    return "SendMailResult{}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  private static final class SendMailResultAdapter implements Adapter<SendMailResult, Builder> {
    @Override
    public void write(Protocol protocol, SendMailResult struct) throws IOException {
      protocol.writeStructBegin("SendMailResult");
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public SendMailResult read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // STOP ends the loop; any other field, whatever its id, is skipped by type so later bytes
      // stay in step.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          default: {
            ProtocolUtil.skip(protocol, field.typeId);
          }
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public SendMailResult read(Protocol protocol) throws IOException {
      // Starts from a fresh Builder; since a Builder holds nothing, which one is used makes no
      // difference.
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<SendMailResult> {
    public Builder() {
    }

    public Builder(SendMailResult struct) {
    }

    @Override
    public SendMailResult build() {
      return new SendMailResult(this);
    }

    @Override
    public void reset() {
    }
  }
}
