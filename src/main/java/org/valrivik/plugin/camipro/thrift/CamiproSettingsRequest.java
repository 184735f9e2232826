/*
 * Wraps one required CamiproSettings as the payload for setting new card settings. It travels over
 * Thrift through ADAPTER and across Android Parcels through CREATOR. The Builder rejects a null
 * settings value. The adapter writes the nested settings as a struct field by delegating to
 * CamiproSettings.ADAPTER, so the inner fields follow that type's own required-field rules on both
 * write and read.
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

/**
 * CamiproSettingsRequest - <br />
 * <br />
 * The request to set new settings for a Camipro card.
 */
public final class CamiproSettingsRequest implements Struct, Parcelable {
  /**
   * Stateless adapter shared by write() and by any code that decodes this struct.
   */
  public static final Adapter<CamiproSettingsRequest, Builder> ADAPTER = new CamiproSettingsRequestAdapter();

  /**
   * readValue needs this loader to find the CamiproSettings class when it rebuilds the nested
   * Parcelable.
   */
  private static final ClassLoader CLASS_LOADER = CamiproSettingsRequest.class.getClassLoader();

  /**
   * The new settings to set.
   */
  public final CamiproSettings settings;

  private CamiproSettingsRequest(Builder builder) {
    this.settings = builder.settings;
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  /**
   * Writes raw data to the given parcel
   *
   * @param dest the parcel to which data is written
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores the nested Parcelable by recording its class name and calling its
        // writeToParcel. The read in the Parcel constructor then finds its CREATOR through
        // CLASS_LOADER.
        dest.writeValue(this.settings);
    }

  public static final Parcelable.Creator<CamiproSettingsRequest> CREATOR =
      new Parcelable.Creator<CamiproSettingsRequest>() {
        @Override
        public CamiproSettingsRequest createFromParcel(Parcel source) {
          return new CamiproSettingsRequest(source);
        }

        @Override
        public CamiproSettingsRequest[] newArray(int size) {
          return new CamiproSettingsRequest[size];
        }};

  private CamiproSettingsRequest(Parcel parcel) {
        this.settings = (CamiproSettings) parcel.readValue(CLASS_LOADER);
    }

  /**
   * Returns 0 unless a File Descriptor is returned in this parcel.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;

    if (other instanceof CamiproSettingsRequest) {
      CamiproSettingsRequest that = (CamiproSettingsRequest) other;
      // settings is compared with its own field-by-field equals, so two requests holding equal but
      // distinct settings objects are equal.
      return (this.settings == that.settings || this.settings.equals(that.settings));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same seed, XOR and multiply mixing as CamiproSettings, applied to the single field.
    int hashCode = 16777619;
    hashCode ^= this.settings.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "CamiproSettingsRequest{"
        + "settings=" + settings
        + "}";
  }

  public static final class Builder implements StructBuilder<CamiproSettingsRequest> {
    private CamiproSettings settings;

    public Builder() {
    }

    public Builder(CamiproSettingsRequest struct) {
      this.settings = struct.settings;
    }

    /**
     * The new settings to set.
     */
    public Builder settings(CamiproSettings settings) {
      // Null is rejected at once. build() repeats the check for the case where this setter was
      // never called.
      if (settings == null) {
        throw new NullPointerException("Required field 'settings' cannot be null");
      }
      this.settings = settings;
      return this;
    }

    @Override
    public void reset() {
      this.settings = null;
    }

    @Override
    public CamiproSettingsRequest build() {
      if (settings == null) {
        throw new IllegalStateException("Required field 'settings' is missing");
      }
      return new CamiproSettingsRequest(this);
    }
  }

  private static final class CamiproSettingsRequestAdapter implements Adapter<CamiproSettingsRequest, Builder> {
    @Override
    public void write(Protocol protocol, CamiproSettingsRequest struct) throws IOException {
      protocol.writeStructBegin("CamiproSettingsRequest");
      protocol.writeFieldBegin("settings", 1, TType.STRUCT);
      // The inner adapter writes the nested struct in place, between this field's begin and end
      // markers.
      CamiproSettings.ADAPTER.write(protocol, struct.settings);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public CamiproSettingsRequest read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    @Override
    public CamiproSettingsRequest read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Accepts only field 1 with type STRUCT and skips everything else. If no valid settings
      // field arrived, build() then throws IllegalStateException.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRUCT) {
              builder.settings(CamiproSettings.ADAPTER.read(protocol));
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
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
}
