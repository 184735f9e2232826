/*
 * Describes a named group of beacon regions, with notification and user-activity flags and
 * optional display details, and serializes it over Thrift through ADAPTER and across Android
 * Parcels through writeToParcel and CREATOR. Four fields are required: id, name,
 * requiresNotifications and regions. Builder setters reject null for them and build checks they
 * are set, while requiresUserActivities and details may be null. Reading fills a Builder from
 * fields in any order and finishes with build, so a payload missing a required field fails only
 * after the whole struct is consumed. Each contained region is encoded and decoded by
 * BeaconRegion.ADAPTER.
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
import java.util.Objects;
import java.util.Set;

/**
 * A configured group of beacons.
 */
public final class BeaconGroup implements Struct, Parcelable {
  public static final Adapter<BeaconGroup, Builder> ADAPTER = new BeaconGroupAdapter();

  /**
   * Passed to Parcel.readValue so nested values such as the region set are resolved with this
   * class's loader.
   */
  private static final ClassLoader CLASS_LOADER = BeaconGroup.class.getClassLoader();

  public final String id;

  public final String name;

  public final Boolean requiresNotifications;

  public final Boolean requiresUserActivities;

  public final Set<BeaconRegion> regions;

  /**
   * Any information about this group of beacons that the application should display alongside its name.
   */
  public final String details;

  /**
   * Reads six values in the exact order writeToParcel writes them; reordering either side shifts
   * every later field, and this path skips the checks in Builder.build.
   */
  private BeaconGroup(Parcel in) {
    this.id = (String) in.readValue(CLASS_LOADER);
    this.name = (String) in.readValue(CLASS_LOADER);
    this.requiresNotifications = (Boolean) in.readValue(CLASS_LOADER);
    this.requiresUserActivities = (Boolean) in.readValue(CLASS_LOADER);
    this.regions = (Set<BeaconRegion>) in.readValue(CLASS_LOADER);
    this.details = (String) in.readValue(CLASS_LOADER);
  }

  private BeaconGroup(Builder builder) {
    this.id = builder.id;
    this.name = builder.name;
    this.requiresNotifications = builder.requiresNotifications;
    this.requiresUserActivities = builder.requiresUserActivities;
    // Regions become an unmodifiable view over the builder's set, not a copy; build has already
    // ensured the set is non-null, which unmodifiableSet requires.
    this.regions = Collections.unmodifiableSet(builder.regions);
    this.details = builder.details;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.id);
    dest.writeValue(this.name);
    dest.writeValue(this.requiresNotifications);
    dest.writeValue(this.requiresUserActivities);
    dest.writeValue(this.regions);
    dest.writeValue(this.details);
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

    if (!(other instanceof BeaconGroup)) {
      return false;
    }

    BeaconGroup that = (BeaconGroup) other;
    // Required fields are compared with equals after a reference check, while the optional
    // requiresUserActivities and details also match when both sides are null.
    return (this.id == that.id || this.id.equals(that.id))
      && (this.name == that.name || this.name.equals(that.name))
      && (this.requiresNotifications == that.requiresNotifications || this.requiresNotifications.equals(that.requiresNotifications))
      && (this.requiresUserActivities == that.requiresUserActivities || (this.requiresUserActivities != null && this.requiresUserActivities.equals(that.requiresUserActivities)))
      && (this.regions == that.regions || this.regions.equals(that.regions))
      && (this.details == that.details || (this.details != null && this.details.equals(that.details)));
  }

  @Override
  public int hashCode() {
    // Folds all six fields in declaration order, XORing each hash and then multiplying, with int
    // overflow wrapping silently; the two optional fields contribute 0 when null.
    int hashCode = (int) 16777619;
    hashCode ^= this.id.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.name.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.requiresNotifications.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.requiresUserActivities == null ? 0 : this.requiresUserActivities.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.regions.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.details == null ? 0 : this.details.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "BeaconGroup{"
      + "id=" + id
      + ", name=" + name
      + ", requiresNotifications=" + requiresNotifications
      + ", requiresUserActivities=" + requiresUserActivities
      + ", regions=" + regions
      + ", details=" + details
      + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  /**
   * A configured group of beacons.
   */
  public static final class Builder implements StructBuilder<BeaconGroup> {
    private String id;

    private String name;

    private Boolean requiresNotifications;

    private Boolean requiresUserActivities;

    private Set<BeaconRegion> regions;

    private String details;

    public Builder() {
    }

    /**
     * Copies references, so regions is the same unmodifiable set that the source holds.
     */
    public Builder(BeaconGroup source) {
      this.id = source.id;
      this.name = source.name;
      this.requiresNotifications = source.requiresNotifications;
      this.requiresUserActivities = source.requiresUserActivities;
      this.regions = source.regions;
      this.details = source.details;
    }

    public Builder id(String id) {
      // The required-field setters throw NullPointerException immediately on null, rather than
      // waiting for build.
      Objects.requireNonNull(id, "Required field 'id' cannot be null");
      this.id = id;
      return this;
    }

    public Builder name(String name) {
      Objects.requireNonNull(name, "Required field 'name' cannot be null");
      this.name = name;
      return this;
    }

    public Builder requiresNotifications(Boolean requiresNotifications) {
      Objects.requireNonNull(requiresNotifications, "Required field 'requiresNotifications' cannot be null");
      this.requiresNotifications = requiresNotifications;
      return this;
    }

    public Builder requiresUserActivities(Boolean requiresUserActivities) {
      // Optional, so null is accepted; it clears the flag and makes write omit field 6.
      this.requiresUserActivities = requiresUserActivities;
      return this;
    }

    public Builder regions(Set<BeaconRegion> regions) {
      Objects.requireNonNull(regions, "Required field 'regions' cannot be null");
      this.regions = regions;
      return this;
    }

    /**
     * Any information about this group of beacons that the application should display alongside its name.
     */
    public Builder details(String details) {
      this.details = details;
      return this;
    }

    @Override
    public BeaconGroup build() {
      // Checks run in declaration order, so when several fields are missing the message names the
      // first of id, name, requiresNotifications and regions.
      if (this.id == null) {
        throw new IllegalStateException("Required field 'id' is missing");
      }
      if (this.name == null) {
        throw new IllegalStateException("Required field 'name' is missing");
      }
      if (this.requiresNotifications == null) {
        throw new IllegalStateException("Required field 'requiresNotifications' is missing");
      }
      if (this.regions == null) {
        throw new IllegalStateException("Required field 'regions' is missing");
      }
      return new BeaconGroup(this);
    }

    @Override
    public void reset() {
      this.id = null;
      this.name = null;
      this.requiresNotifications = null;
      this.requiresUserActivities = null;
      this.regions = null;
      this.details = null;
    }
  }

  private static final class BeaconGroupAdapter implements Adapter<BeaconGroup, Builder> {
    @Override
    public void write(Protocol protocol, BeaconGroup struct) throws IOException {
      protocol.writeStructBegin("BeaconGroup");

      // Field ids do not follow write order: requiresUserActivities goes out as id 6 before
      // regions as id 4 and details as id 5, which is harmless because the reader matches fields
      // by id.
      protocol.writeFieldBegin("id", 1, TType.STRING);
      protocol.writeString(struct.id);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("name", 2, TType.STRING);
      protocol.writeString(struct.name);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("requiresNotifications", 3, TType.BOOL);
      // Unboxes the Boolean; build guarantees it is non-null for any instance made through
      // Builder.
      protocol.writeBool(struct.requiresNotifications);
      protocol.writeFieldEnd();
      if (struct.requiresUserActivities != null) {
        protocol.writeFieldBegin("requiresUserActivities", 6, TType.BOOL);
        protocol.writeBool(struct.requiresUserActivities);
        protocol.writeFieldEnd();
      }
      // regions is always written, even when empty, as a set of structs, each encoded by
      // BeaconRegion.ADAPTER.
      protocol.writeFieldBegin("regions", 4, TType.SET);
      protocol.writeSetBegin(TType.STRUCT, struct.regions.size());
      for (BeaconRegion region : struct.regions) {
        BeaconRegion.ADAPTER.write(protocol, region);
      }
      protocol.writeSetEnd();
      protocol.writeFieldEnd();
      // details is omitted when null, so the reader leaves it null in the Builder.
      if (struct.details != null) {
        protocol.writeFieldBegin("details", 5, TType.STRING);
        protocol.writeString(struct.details);
        protocol.writeFieldEnd();
      }

      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public BeaconGroup read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();

      // Loops until STOP; unknown ids are skipped with ProtocolUtil.skip so extra fields do not
      // break decoding.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }

        switch (field.fieldId) {
          case 1: {
            if (field.typeId == TType.STRING) {
              String id = protocol.readString();
              builder.id(id);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
          }
          break;
          case 2: {
            if (field.typeId == TType.STRING) {
              String name = protocol.readString();
              builder.name(name);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
          }
          break;
          // A required field sent with the wrong type is skipped here and left unset, so build
          // later throws for it.
          case 3: {
            if (field.typeId == TType.BOOL) {
              Boolean requiresNotifications = protocol.readBool();
              builder.requiresNotifications(requiresNotifications);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
          }
          break;
          case 6: {
            if (field.typeId == TType.BOOL) {
              Boolean requiresUserActivities = protocol.readBool();
              builder.requiresUserActivities(requiresUserActivities);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
          }
          break;
          case 4: {
            if (field.typeId == TType.SET) {
              SetMetadata setMetadata = protocol.readSetBegin();
              // A new HashSet sized from the element count; regions that BeaconRegion.equals
              // treats as equal collapse into one, so the set can end up smaller than the declared
              // count.
              Set<BeaconRegion> regions = new HashSet<>(setMetadata.size);
              for (int i = 0; i < setMetadata.size; ++i) {
                BeaconRegion region = BeaconRegion.ADAPTER.read(protocol);
                regions.add(region);
              }
              protocol.readSetEnd();
              builder.regions(regions);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
          }
          break;
          case 5: {
            if (field.typeId == TType.STRING) {
              String details = protocol.readString();
              builder.details(details);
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

      // Throws IllegalStateException naming the first required field that was not seen with its
      // expected type.
      return builder.build();
    }

    @Override
    public BeaconGroup read(Protocol protocol) throws IOException {
      // Starts from an empty Builder so values from earlier reads cannot satisfy required fields.
      return read(protocol, new Builder());
    }
  }

  /**
   * Android uses this factory to rebuild groups through the Parcel constructor and to allocate
   * typed arrays.
   */
  public static final Parcelable.Creator<BeaconGroup> CREATOR = new Parcelable.Creator<BeaconGroup>() {
    @Override
    public BeaconGroup createFromParcel(Parcel source) {
      return new BeaconGroup(source);
    }

    @Override
    public BeaconGroup[] newArray(int size) {
      return new BeaconGroup[size];
    }
  };
}
