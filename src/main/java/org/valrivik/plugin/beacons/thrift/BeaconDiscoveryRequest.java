/*
 * Carries a discovered beacon region plus an optional set of user activities, and converts it both
 * to the Thrift wire format through ADAPTER and to an Android Parcel through writeToParcel and
 * CREATOR. Instances come from three places: from Builder, whose build rejects a missing region;
 * from the adapter's read, which fills a Builder field by field and then calls build; and from the
 * Parcel constructor. The Parcel path writes and reads the two fields by position, so both sides
 * must keep region first and userActivities second.
 */
package org.valrivik.plugin.beacons.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.ThriftException;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.protocol.SetMetadata;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Request made with the region of a discovered beacon.
 */
public final class BeaconDiscoveryRequest implements Struct, Parcelable {
  /**
   * Stateless and shared by every instance; write(Protocol) delegates to it, and decoding from a
   * Protocol goes through ADAPTER.read.
   */
  public static final Adapter<BeaconDiscoveryRequest, Builder> ADAPTER = new BeaconDiscoveryRequestAdapter();

  /**
   * Passed to Parcel.readValue so that the nested region and set are resolved with this class's
   * loader.
   */
  private static final ClassLoader CLASS_LOADER = BeaconDiscoveryRequest.class.getClassLoader();

  public final BeaconRegion region;

  /**
   * User's current activities such as walking or standing still.
   */
  public final Set<DetectedUserActivity> userActivities;

  /**
   * Reads the values in the same order writeToParcel wrote them; this path does not go through
   * Builder, so the required-region check in build does not run here.
   */
  private BeaconDiscoveryRequest(Parcel in) {
    this.region = (BeaconRegion) in.readValue(CLASS_LOADER);
    this.userActivities = (Set<DetectedUserActivity>) in.readValue(CLASS_LOADER);
  }

  private BeaconDiscoveryRequest(Builder builder) {
    this.region = builder.region;
    // Wraps the builder's set in an unmodifiable view rather than copying it, so later edits to
    // the caller's original set still show through; a null set stays null, meaning the optional
    // field is absent.
    this.userActivities = builder.userActivities == null ? null : Collections.unmodifiableSet(builder.userActivities);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.region);
    dest.writeValue(this.userActivities);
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

    if (!(other instanceof BeaconDiscoveryRequest)) {
      return false;
    }

    BeaconDiscoveryRequest that = (BeaconDiscoveryRequest) other;
    // region is required, so it is compared with equals directly, while the optional
    // userActivities also matches when both sides are null.
    return (this.region == that.region || this.region.equals(that.region))
      && (this.userActivities == that.userActivities || (this.userActivities != null && this.userActivities.equals(that.userActivities)));
  }

  @Override
  public int hashCode() {
    // Starts from a fixed seed and, for each field, XORs in that field's hash and then multiplies,
    // so field order affects the result; an absent userActivities contributes 0.
    int hashCode = (int) 16777619;
    hashCode ^= this.region.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.userActivities == null ? 0 : this.userActivities.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "BeaconDiscoveryRequest{"
      + "region=" + region
      + ", userActivities=" + userActivities
      + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  /**
   * Request made with the region of a discovered beacon.
   */
  public static final class Builder implements StructBuilder<BeaconDiscoveryRequest> {
    private BeaconRegion region;

    private Set<DetectedUserActivity> userActivities;

    public Builder() {
    }

    /**
     * Copies references only, so region and the already unmodifiable set are shared with source.
     */
    public Builder(BeaconDiscoveryRequest source) {
      this.region = source.region;
      this.userActivities = source.userActivities;
    }

    public Builder region(BeaconRegion region) {
      // Null is rejected here with NullPointerException, so region stays unset only if this is
      // never called, which build then reports.
      Objects.requireNonNull(region, "Required field 'region' cannot be null");
      this.region = region;
      return this;
    }

    /**
     * User's current activities such as walking or standing still.
     */
    public Builder userActivities(Set<DetectedUserActivity> userActivities) {
      this.userActivities = userActivities;
      return this;
    }

    @Override
    public BeaconDiscoveryRequest build() {
      if (this.region == null) {
        throw new IllegalStateException("Required field 'region' is missing");
      }
      return new BeaconDiscoveryRequest(this);
    }

    @Override
    public void reset() {
      this.region = null;
      this.userActivities = null;
    }
  }

  private static final class BeaconDiscoveryRequestAdapter implements Adapter<BeaconDiscoveryRequest, Builder> {
    @Override
    public void write(Protocol protocol, BeaconDiscoveryRequest struct) throws IOException {
      // region is always written as field 1, while userActivities is written as field 2 only when
      // non-null, so null and empty stay distinct on the wire: null emits no field, and an empty
      // set emits a zero-length set.
      protocol.writeStructBegin("BeaconDiscoveryRequest");

      protocol.writeFieldBegin("region", 1, TType.STRUCT);
      BeaconRegion.ADAPTER.write(protocol, struct.region);
      protocol.writeFieldEnd();
      if (struct.userActivities != null) {
        protocol.writeFieldBegin("userActivities", 2, TType.SET);
        protocol.writeSetBegin(TType.I32, struct.userActivities.size());
        for (DetectedUserActivity activity : struct.userActivities) {
          protocol.writeI32(activity.value);
        }
        protocol.writeSetEnd();
        protocol.writeFieldEnd();
      }

      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public BeaconDiscoveryRequest read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();

      // Fields are dispatched by id in any order until the STOP marker; a known id with an
      // unexpected type, or an unknown id, is skipped with ProtocolUtil.skip instead of failing.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }

        switch (field.fieldId) {
          case 1: {
            if (field.typeId == TType.STRUCT) {
              BeaconRegion region = BeaconRegion.ADAPTER.read(protocol);
              builder.region(region);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
          }
          break;
          case 2: {
            if (field.typeId == TType.SET) {
              SetMetadata setMetadata = protocol.readSetBegin();
              // Sized from the declared element count; for a size of 3 the loop reads three I32
              // values and maps each one through findByValue.
              Set<DetectedUserActivity> activities = new HashSet<>(setMetadata.size);
              for (int i = 0; i < setMetadata.size; ++i) {
                int value = protocol.readI32();
                DetectedUserActivity activity = DetectedUserActivity.findByValue(value);
                // A number with no matching DetectedUserActivity aborts the whole read with a
                // protocol error rather than dropping that one element.
                if (activity == null) {
                  throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type DetectedUserActivity: " + value);
                }
                activities.add(activity);
              }
              protocol.readSetEnd();
              builder.userActivities(activities);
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

      // Throws IllegalStateException if no field 1 of struct type was seen.
      return builder.build();
    }

    @Override
    public BeaconDiscoveryRequest read(Protocol protocol) throws IOException {
      // A fresh Builder ensures that no field left over from an earlier read leaks into this one.
      return read(protocol, new Builder());
    }
  }

  /**
   * Android uses this factory to rebuild instances through the Parcel constructor and to allocate
   * typed arrays.
   */
  public static final Parcelable.Creator<BeaconDiscoveryRequest> CREATOR = new Parcelable.Creator<BeaconDiscoveryRequest>() {
    @Override
    public BeaconDiscoveryRequest createFromParcel(Parcel source) {
      return new BeaconDiscoveryRequest(source);
    }

    @Override
    public BeaconDiscoveryRequest[] newArray(int size) {
      return new BeaconDiscoveryRequest[size];
    }
  };
}
