/*
 * Holds one required group identifier and converts it between a Thrift struct, an Android Parcel
 * and a Builder. Thrift decoding runs through the nested adapter's read loop into a Builder, and
 * its build call rejects a missing identifier. Thrift encoding always writes the identifier as
 * string field 1. The Parcel path writes and reads the single value directly and does not pass
 * through the Builder.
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
 * Represents a request to monitor for a Beacon Group.
 */
@SuppressWarnings("all")
public final class BeaconGroupMonitoringRequest implements Struct, Parcelable {
  /**
   * Passed to Parcel.readValue so the value read back is resolved against this class's loader.
   */
  private static final ClassLoader CLASS_LOADER = BeaconGroupMonitoringRequest.class.getClassLoader();

  /**
   * Beacon Group identifier.
   */
  public final String groupId;

  /**
   * Copies the builder's value, which build has already confirmed is non-null.
   */
  private BeaconGroupMonitoringRequest(Builder builder) {
    this.groupId = builder.groupId;
  }

  @Override
  public void writeToParcel(android.os.Parcel out, int flags) {
    // Exactly one value is written here, so the Parcel constructor must read exactly one value
    // back.
    out.writeValue(this.groupId);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<BeaconGroupMonitoringRequest> CREATOR = new Parcelable.Creator<BeaconGroupMonitoringRequest>() {
    @Override
    public BeaconGroupMonitoringRequest createFromParcel(android.os.Parcel source) {
      return new BeaconGroupMonitoringRequest(source);
    }

    @Override
    public BeaconGroupMonitoringRequest[] newArray(int size) {
      return new BeaconGroupMonitoringRequest[size];
    }
  };

  private BeaconGroupMonitoringRequest(android.os.Parcel in) {

    // Reads back the single value written by writeToParcel; the cast expects a String or null.
    this.groupId = (String) in.readValue(CLASS_LOADER);
  }

  public static final Adapter<BeaconGroupMonitoringRequest, Builder> ADAPTER = new BeaconGroupMonitoringRequestAdapter();

  private static final class BeaconGroupMonitoringRequestAdapter implements Adapter<BeaconGroupMonitoringRequest, Builder> {
    @Override
    public void write(Protocol protocol, BeaconGroupMonitoringRequest struct) throws IOException {
      protocol.writeStructBegin("BeaconGroupMonitoringRequest");
      // Written with no null check, because build has already rejected a null identifier.
      protocol.writeFieldBegin("groupId", 1, TType.STRING);
      protocol.writeString(struct.groupId);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public BeaconGroupMonitoringRequest read(Protocol protocol) throws IOException {
      // Starts from an empty Builder, so a message without a usable field 1 ends in the
      // IllegalStateException from build.
      return read(protocol, new Builder());
    }

    @Override
    public BeaconGroupMonitoringRequest read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        // Fields are matched by id, not by position, until the STOP marker ends the struct.
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRING) {
              builder.groupId(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            // Unknown field ids are skipped by their type, so extra fields do not stop decoding.
            ProtocolUtil.skip(protocol, field.typeId);
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException if no string field 1 was read and the passed builder had no
      // identifier already.
      return builder.build();
    }
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof BeaconGroupMonitoringRequest)) return false;
    BeaconGroupMonitoringRequest o = (BeaconGroupMonitoringRequest) other;
    // The reference check covers the same object, and String.equals compares contents otherwise.
    return (this.groupId == o.groupId || this.groupId.equals(o.groupId));
  }

  @Override
  public int hashCode() {
    // XORs the identifier's hash into a fixed start value and then multiplies; int overflow wraps
    // silently. Equal identifiers give equal hashes, which matches equals.
    int hashCode = 16777619;
    hashCode ^= this.groupId.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "BeaconGroupMonitoringRequest{"
        + "groupId=" + groupId
        + "}";
  }

  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final class Builder implements StructBuilder<BeaconGroupMonitoringRequest> {
    private String groupId;

    public Builder() {
    }

    public Builder(BeaconGroupMonitoringRequest struct) {
      this.groupId = struct.groupId;
    }

    /**
     * Required.
     */
    public Builder groupId(String groupId) {
      // Rejects null at once, so a null never reaches build through this setter.
      if (groupId == null) {
        throw new NullPointerException("Required field 'groupId' cannot be null");
      }
      this.groupId = groupId;
      return this;
    }

    @Override
    public BeaconGroupMonitoringRequest build() {
      // Covers the case where the setter was never called, including after reset.
      if (groupId == null) {
        throw new IllegalStateException("Required field 'groupId' is missing");
      }
      return new BeaconGroupMonitoringRequest(this);
    }

    @Override
    public void reset() {
      // After reset, build throws until groupId is set again.
      this.groupId = null;
    }
  }
}
