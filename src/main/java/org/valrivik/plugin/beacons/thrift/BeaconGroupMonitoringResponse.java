/*
 * Represents a message that carries no fields. Every instance equals every other instance and all
 * of them share one constant hash. The adapter writes an empty struct and skips any field it
 * reads. The Parcel form writes nothing and reads nothing back.
 */
package org.valrivik.plugin.beacons.thrift;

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
 * Represents a response to a Beacon Group monitoring request.
 */
@SuppressWarnings("all")
public final class BeaconGroupMonitoringResponse implements Struct, Parcelable {
  /**
   * Passed to no readValue call, because the Parcel constructor reads nothing.
   */
  private static final ClassLoader CLASS_LOADER = BeaconGroupMonitoringResponse.class.getClassLoader();

  /**
   * Nothing to copy, since the builder holds no state.
   */
  private BeaconGroupMonitoringResponse(Builder builder) {
  }

  /**
   * Writes nothing, so the Parcel constructor must read nothing. Any added field needs matching
   * write and read steps in the same order.
   */
  @Override
  public void writeToParcel(android.os.Parcel out, int flags) {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<BeaconGroupMonitoringResponse> CREATOR = new Parcelable.Creator<BeaconGroupMonitoringResponse>() {
    @Override
    public BeaconGroupMonitoringResponse createFromParcel(android.os.Parcel source) {
      return new BeaconGroupMonitoringResponse(source);
    }

    @Override
    public BeaconGroupMonitoringResponse[] newArray(int size) {
      return new BeaconGroupMonitoringResponse[size];
    }
  };

  /**
   * Reads nothing, which matches the empty writeToParcel.
   */
  private BeaconGroupMonitoringResponse(android.os.Parcel in) {

  }

  public static final Adapter<BeaconGroupMonitoringResponse, Builder> ADAPTER = new BeaconGroupMonitoringResponseAdapter();

  private static final class BeaconGroupMonitoringResponseAdapter implements Adapter<BeaconGroupMonitoringResponse, Builder> {
    @Override
    public void write(Protocol protocol, BeaconGroupMonitoringResponse struct) throws IOException {
      protocol.writeStructBegin("BeaconGroupMonitoringResponse");
      // Only the stop marker is written, so the encoded form is an empty struct.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public BeaconGroupMonitoringResponse read(Protocol protocol) throws IOException {
      // Starts from an empty Builder, and build cannot fail on it.
      return read(protocol, new Builder());
    }

    @Override
    public BeaconGroupMonitoringResponse read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        // No field ids are known here, so every field is skipped by its type. A message that
        // carries fields still decodes to an empty response.
        switch (field.fieldId) {
          default:
            ProtocolUtil.skip(protocol, field.typeId);
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof BeaconGroupMonitoringResponse)) return false;
    // Any instance of this type counts as equal, because there is no state to compare.
    return true;
  }

  @Override
  public int hashCode() {
    // A constant hash keeps hashCode consistent with equals, which treats all instances as equal.
    int hashCode = 16777619;
    return hashCode;
  }

  @Override
  public String toString() {
    return "BeaconGroupMonitoringResponse{"
        + "}";
  }

  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final class Builder implements StructBuilder<BeaconGroupMonitoringResponse> {
    public Builder() {
    }

    public Builder(BeaconGroupMonitoringResponse struct) {
    }

    @Override
    public BeaconGroupMonitoringResponse build() {
      // Nothing is validated, so build always succeeds.
      return new BeaconGroupMonitoringResponse(this);
    }

    @Override
    public void reset() {
    }
  }
}
