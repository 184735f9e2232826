/*
 * Thrift request struct with no fields, written to a Thrifty Protocol through ADAPTER and to a
 * Parcel through CREATOR. Writing puts out only the struct begin, a field stop and the struct end,
 * so the encoded struct holds no fields; reading skips all fields up to STOP and builds from a
 * fresh Builder. All instances are equal and share the hash 16777619.
 */
package org.valrivik.plugin.cloudprint.thrift;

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

public final class CloudPrintAvailableConfigRequest implements Struct, Parcelable {
  /**
   * Declared ahead of CREATOR; being stateless, one instance serves every read and write.
   */
  public static final Adapter<CloudPrintAvailableConfigRequest, Builder> ADAPTER = new CloudPrintAvailableConfigRequestAdapter();

  private static final ClassLoader CLASS_LOADER = CloudPrintAvailableConfigRequest.class.getClassLoader();

  public static final Creator<CloudPrintAvailableConfigRequest> CREATOR = new Creator<CloudPrintAvailableConfigRequest>() {
    @Override
    public CloudPrintAvailableConfigRequest createFromParcel(Parcel in) {
      return new CloudPrintAvailableConfigRequest(in);
    }

    @Override
    public CloudPrintAvailableConfigRequest[] newArray(int size) {
      return new CloudPrintAvailableConfigRequest[size];
    }
  };

  /**
   * Reads nothing, so the Parcel's position is left where it was.
   */
  private CloudPrintAvailableConfigRequest(Parcel in) {
  }

  private CloudPrintAvailableConfigRequest(Builder builder) {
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
    // Type alone decides equality since there are no fields.
    return other instanceof CloudPrintAvailableConfigRequest;
  }

  @Override
  public int hashCode() {
    // Fixed value, consistent with all instances being equal.
    return 16777619;
  }

  @Override
  public String toString() {
    return "CloudPrintAvailableConfigRequest{}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class CloudPrintAvailableConfigRequestAdapter implements Adapter<CloudPrintAvailableConfigRequest, Builder> {
    @Override
    public void write(Protocol protocol, CloudPrintAvailableConfigRequest struct) throws IOException {
      protocol.writeStructBegin("CloudPrintAvailableConfigRequest");
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public CloudPrintAvailableConfigRequest read(Protocol protocol) throws IOException {
      // Delegates to the two-argument read with a new Builder.
      return read(protocol, new Builder());
    }

    @Override
    public CloudPrintAvailableConfigRequest read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Field headers are read until STOP; the default case skips each value by its type so the
      // next header is read from the right place.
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

  public static final class Builder implements StructBuilder<CloudPrintAvailableConfigRequest> {
    public Builder() {
    }

    public Builder(CloudPrintAvailableConfigRequest struct) {
    }

    @Override
    public CloudPrintAvailableConfigRequest build() {
      // Nothing to check, so build always succeeds.
      return new CloudPrintAvailableConfigRequest(this);
    }

    @Override
    public void reset() {
    }
  }
}
