/*
 * Wraps an optional BeaconGroup and moves it over Thrift through ADAPTER or across Android Parcels
 * through writeToParcel and CREATOR. The adapter writes only field id 2 and reads it back into a
 * Builder. Because that single field is optional, build never throws, and a struct holding only
 * the STOP marker decodes to a response whose updatedGroup is null. The Parcel constructor reads
 * exactly the one value that writeToParcel writes.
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
 * Response to a BeaconDiscoveryRequest.
 */
public final class BeaconDiscoveryResponse implements Struct, Parcelable {
  public static final Adapter<BeaconDiscoveryResponse, Builder> ADAPTER = new BeaconDiscoveryResponseAdapter();

  /**
   * Passed to Parcel.readValue so the nested BeaconGroup is resolved with this class's loader.
   */
  private static final ClassLoader CLASS_LOADER = BeaconDiscoveryResponse.class.getClassLoader();

  public final BeaconGroup updatedGroup;

  private BeaconDiscoveryResponse(Parcel in) {
    this.updatedGroup = (BeaconGroup) in.readValue(CLASS_LOADER);
  }

  private BeaconDiscoveryResponse(Builder builder) {
    // Takes the builder's reference as is; null is allowed and means no group was returned.
    this.updatedGroup = builder.updatedGroup;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.updatedGroup);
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

    if (!(other instanceof BeaconDiscoveryResponse)) {
      return false;
    }

    BeaconDiscoveryResponse that = (BeaconDiscoveryResponse) other;
    // Two responses are equal when both groups are null or when the groups are equal.
    return (this.updatedGroup == that.updatedGroup) || (this.updatedGroup != null && this.updatedGroup.equals(that.updatedGroup));
  }

  @Override
  public int hashCode() {
    int hashCode = (int) 16777619;
    // A null group contributes 0 before the multiply, so every response without a group has the
    // same hash.
    hashCode ^= this.updatedGroup == null ? 0 : this.updatedGroup.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "BeaconDiscoveryResponse{"
      + "updatedGroup=" + updatedGroup
      + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  /**
   * Response to a BeaconDiscoveryRequest.
   */
  public static final class Builder implements StructBuilder<BeaconDiscoveryResponse> {
    private BeaconGroup updatedGroup;

    public Builder() {
    }

    /**
     * Shares the source's group reference rather than copying it.
     */
    public Builder(BeaconDiscoveryResponse source) {
      this.updatedGroup = source.updatedGroup;
    }

    /**
     * The group of the discovered region.
     */
    public Builder updatedGroup(BeaconGroup updatedGroup) {
      // Accepts null, which clears the group and makes write omit field 2.
      this.updatedGroup = updatedGroup;
      return this;
    }

    @Override
    public BeaconDiscoveryResponse build() {
      return new BeaconDiscoveryResponse(this);
    }

    @Override
    public void reset() {
      this.updatedGroup = null;
    }
  }

  private static final class BeaconDiscoveryResponseAdapter implements Adapter<BeaconDiscoveryResponse, Builder> {
    @Override
    public void write(Protocol protocol, BeaconDiscoveryResponse struct) throws IOException {
      protocol.writeStructBegin("BeaconDiscoveryResponse");

      // Field 2 is left out entirely when no group is set; no field 1 is written or read for this
      // struct.
      if (struct.updatedGroup != null) {
        protocol.writeFieldBegin("updatedGroup", 2, TType.STRUCT);
        BeaconGroup.ADAPTER.write(protocol, struct.updatedGroup);
        protocol.writeFieldEnd();
      }

      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public BeaconDiscoveryResponse read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();

      // Loops until STOP; any id other than 2, or field 2 arriving with a non-struct type, is
      // skipped, so a payload with only unknown content yields updatedGroup null.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }

        switch (field.fieldId) {
          case 2: {
            if (field.typeId == TType.STRUCT) {
              BeaconGroup group = BeaconGroup.ADAPTER.read(protocol);
              builder.updatedGroup(group);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
          }
          break;
          default: {
            ProtocolUtil.skip(protocol, field.typeId);
          }
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();

      // Never fails, since the response has no required field to check.
      return builder.build();
    }

    @Override
    public BeaconDiscoveryResponse read(Protocol protocol) throws IOException {
      // A fresh Builder keeps each decode independent of earlier reads.
      return read(protocol, new Builder());
    }
  }

  public static final Parcelable.Creator<BeaconDiscoveryResponse> CREATOR = new Parcelable.Creator<BeaconDiscoveryResponse>() {
    @Override
    public BeaconDiscoveryResponse createFromParcel(Parcel source) {
      return new BeaconDiscoveryResponse(source);
    }

    @Override
    public BeaconDiscoveryResponse[] newArray(int size) {
      // Part of the Parcelable contract, used by Android to allocate typed arrays.
      return new BeaconDiscoveryResponse[size];
    }
  };
}
