/*
 * Carries a required set of group identifier strings. The Builder refuses a null set, and the
 * struct exposes the set through an unmodifiable view. The nested adapter writes the set as Thrift
 * field 1 of string elements and reads it back into a new HashSet. The Parcel form writes the set
 * as a single value and casts it back when reading.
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
import com.microsoft.thrifty.protocol.SetMetadata;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Represents a request of the regions for a set of Beacon Groups.
 */
@SuppressWarnings("all")
public final class BeaconRegionRequest implements Struct, Parcelable {
  /**
   * Passed to Parcel.readValue so the set read back is resolved against this class's loader.
   */
  private static final ClassLoader CLASS_LOADER = BeaconRegionRequest.class.getClassLoader();

  /**
   * Set of Beacon Groups' ids.
   */
  public final Set<String> beaconGroupIds;

  private BeaconRegionRequest(Builder builder) {
    // Wraps the set without copying it. Later changes to the set passed to the builder stay
    // visible through this view, but the view itself rejects changes.
    this.beaconGroupIds = Collections.unmodifiableSet(builder.beaconGroupIds);
  }

  @Override
  public void writeToParcel(android.os.Parcel out, int flags) {
    // Written as one value, which the Parcel constructor reads back in the same position.
    out.writeValue(this.beaconGroupIds);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<BeaconRegionRequest> CREATOR = new Parcelable.Creator<BeaconRegionRequest>() {
    @Override
    public BeaconRegionRequest createFromParcel(android.os.Parcel source) {
      return new BeaconRegionRequest(source);
    }

    @Override
    public BeaconRegionRequest[] newArray(int size) {
      return new BeaconRegionRequest[size];
    }
  };

  private BeaconRegionRequest(android.os.Parcel in) {

    // The cast is unchecked, so the element type is not verified when reading.
    this.beaconGroupIds = (Set<String>) in.readValue(CLASS_LOADER);
  }

  public static final Adapter<BeaconRegionRequest, Builder> ADAPTER = new BeaconRegionRequestAdapter();

  private static final class BeaconRegionRequestAdapter implements Adapter<BeaconRegionRequest, Builder> {
    @Override
    public void write(Protocol protocol, BeaconRegionRequest struct) throws IOException {
      protocol.writeStructBegin("BeaconRegionRequest");
      // Always written, because build has already rejected a null set.
      protocol.writeFieldBegin("beaconGroupIds", 1, TType.SET);
      // The element count goes before the elements so the reader knows how many to read. An empty
      // set writes a count of 0 and no elements.
      protocol.writeSetBegin(TType.STRING, struct.beaconGroupIds.size());
      for (String _item0 : struct.beaconGroupIds) {
        protocol.writeString(_item0);
      }
      protocol.writeSetEnd();
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public BeaconRegionRequest read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    @Override
    public BeaconRegionRequest read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.SET) {
              final SetMetadata setMetadata = protocol.readSetBegin();
              // Presized to the declared count. Duplicate strings collapse, so the entries "a",
              // "b", "a" give a set of two.
              Set<String> _set0 = new HashSet<String>(setMetadata.size);
              for (int _i0 = 0; _i0 < setMetadata.size; ++_i0) {
                String _item0;
                _item0 = protocol.readString();
                _set0.add(_item0);
              }
              protocol.readSetEnd();
              // If field 1 appears twice, the later set replaces the earlier one.
              builder.beaconGroupIds(_set0);
            } else {
              // A field 1 with a non-set type is skipped, so build then throws unless the passed
              // builder already held a set.
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, field.typeId);
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException when no usable field 1 was read.
      return builder.build();
    }
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof BeaconRegionRequest)) return false;
    BeaconRegionRequest o = (BeaconRegionRequest) other;
    // Set.equals compares contents, so element order and the set implementation do not matter.
    return (this.beaconGroupIds == o.beaconGroupIds || this.beaconGroupIds.equals(o.beaconGroupIds));
  }

  @Override
  public int hashCode() {
    int hashCode = 16777619;
    // Set.hashCode sums the element hashes, so the same elements in any order hash the same.
    hashCode ^= this.beaconGroupIds.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "BeaconRegionRequest{"
        + "beaconGroupIds=" + beaconGroupIds
        + "}";
  }

  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final class Builder implements StructBuilder<BeaconRegionRequest> {
    private Set<String> beaconGroupIds;

    public Builder() {
    }

    public Builder(BeaconRegionRequest struct) {
      // Shares the struct's unmodifiable view, which build wraps a second time.
      this.beaconGroupIds = struct.beaconGroupIds;
    }

    /**
     * Required.
     */
    public Builder beaconGroupIds(Set<String> beaconGroupIds) {
      // Rejects null at once, so build only has to catch a set that was never assigned.
      if (beaconGroupIds == null) {
        throw new NullPointerException("Required field 'beaconGroupIds' cannot be null");
      }
      this.beaconGroupIds = beaconGroupIds;
      return this;
    }

    @Override
    public BeaconRegionRequest build() {
      if (beaconGroupIds == null) {
        throw new IllegalStateException("Required field 'beaconGroupIds' is missing");
      }
      return new BeaconRegionRequest(this);
    }

    @Override
    public void reset() {
      // After reset, build throws until a set is assigned again.
      this.beaconGroupIds = null;
    }
  }
}
