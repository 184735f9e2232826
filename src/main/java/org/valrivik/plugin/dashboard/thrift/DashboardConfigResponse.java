/*
 * Holds a dashboard configuration of two required lists (plugin data and banners), a required
 * settings-button flag and three optional strings, and moves it between Thrift protocols and
 * Android Parcels. Values are assembled in Builder, whose build checks the three required fields
 * before the private constructor wraps the lists as read-only views. The nested adapter writes
 * fields 1 to 6 through a Protocol and reads them back into a Builder, handing each list element
 * to that element type's own adapter. Parcel transport writes the six fields in a fixed order that
 * the Parcel constructor reads back in the same order.
 */
package org.valrivik.plugin.dashboard.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.ListMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("all")
public final class DashboardConfigResponse implements Struct, Parcelable {
  /**
   * Shared codec with no fields of its own; write and the Thrift read path both go through it.
   */
  public static final Adapter<DashboardConfigResponse, Builder> ADAPTER = new DashboardConfigResponseAdapter();

  public final List<DashboardPluginData> plugins;

  public final List<DashboardBanner> banners;

  public final Boolean showSettingsButton;

  public final String emergencyUrl;

  public final String institutionLogoId;

  public final String institutionPhotoId;

  /**
   * Collections.unmodifiableList gives a read-only view rather than a copy, so a list handed to
   * the builder and changed later still shows through here. Only reached from build, after the
   * required fields are checked.
   */
  private DashboardConfigResponse(Builder builder) {
    this.plugins = Collections.unmodifiableList(builder.plugins);
    this.banners = Collections.unmodifiableList(builder.banners);
    this.showSettingsButton = builder.showSettingsButton;
    this.emergencyUrl = builder.emergencyUrl;
    this.institutionLogoId = builder.institutionLogoId;
    this.institutionPhotoId = builder.institutionPhotoId;
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    // Delegates to ADAPTER so Thrift serialization lives in one place.
    ADAPTER.write(protocol, this);
  }

  @Override
  public int describeContents() {
    // Zero means the parceled data carries no file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order of these six writeValue calls is a contract with the Parcel constructor below;
    // reordering either side puts values in the wrong fields or fails their casts.
    dest.writeValue(plugins);
    dest.writeValue(banners);
    dest.writeValue(showSettingsButton);
    dest.writeValue(emergencyUrl);
    dest.writeValue(institutionLogoId);
    dest.writeValue(institutionPhotoId);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null) {
      return false;
    }
    if (!(o instanceof DashboardConfigResponse)) {
      return false;
    }
    DashboardConfigResponse that = (DashboardConfigResponse) o;
    // Lists and the flag are compared with equals after a reference check; the three strings are
    // null-aware, so two absent values count as equal while null against a value does not.
    return (this.plugins == that.plugins || this.plugins.equals(that.plugins))
        && (this.banners == that.banners || this.banners.equals(that.banners))
        && (this.showSettingsButton == that.showSettingsButton || this.showSettingsButton.equals(that.showSettingsButton))
        && ((this.emergencyUrl == that.emergencyUrl) || (this.emergencyUrl != null && this.emergencyUrl.equals(that.emergencyUrl)))
        && ((this.institutionLogoId == that.institutionLogoId) || (this.institutionLogoId != null && this.institutionLogoId.equals(that.institutionLogoId)))
        && ((this.institutionPhotoId == that.institutionPhotoId) || (this.institutionPhotoId != null && this.institutionPhotoId.equals(that.institutionPhotoId)));
  }

  @Override
  public int hashCode() {
    // Each field's hash is XORed in and then multiplied, with int overflow wrapping silently. For
    // example, an empty plugins list hashes to 1, so the first step turns 16777619 into 16777618
    // before the multiply. An absent string contributes 0, so only the multiply changes the value
    // at that step.
    int hashCode = 16777619;
    hashCode ^= plugins.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= banners.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= showSettingsButton.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (emergencyUrl == null) ? 0 : emergencyUrl.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (institutionLogoId == null) ? 0 : institutionLogoId.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (institutionPhotoId == null) ? 0 : institutionPhotoId.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder("DashboardConfigResponse{");
    // StringBuilder.append prints absent optional strings as null.
    builder.append("plugins=").append(plugins);
    builder.append(", banners=").append(banners);
    builder.append(", showSettingsButton=").append(showSettingsButton);
    builder.append(", emergencyUrl=").append(emergencyUrl);
    builder.append(", institutionLogoId=").append(institutionLogoId);
    builder.append(", institutionPhotoId=").append(institutionPhotoId);
    builder.append("}");
    return builder.toString();
  }

  private static final class DashboardConfigResponseAdapter implements Adapter<DashboardConfigResponse, Builder> {
    @Override
    public void write(Protocol protocol, DashboardConfigResponse struct) throws IOException {
      // Fields 1 to 3 are written unconditionally, relying on build having rejected null; an empty
      // list still writes its header with size 0.
      protocol.writeStructBegin("DashboardConfigResponse");
      protocol.writeFieldBegin("plugins", 1, TType.LIST);
      protocol.writeListBegin(TType.STRUCT, struct.plugins.size());
      for (DashboardPluginData _item : struct.plugins) {
        DashboardPluginData.ADAPTER.write(protocol, _item);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("banners", 2, TType.LIST);
      protocol.writeListBegin(TType.STRUCT, struct.banners.size());
      for (DashboardBanner _item : struct.banners) {
        DashboardBanner.ADAPTER.write(protocol, _item);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("showSettingsButton", 3, TType.BOOL);
      protocol.writeBool(struct.showSettingsButton);
      protocol.writeFieldEnd();
      // Optional strings are omitted entirely when null, so a reader sees them as absent rather
      // than empty.
      if (struct.emergencyUrl != null) {
        protocol.writeFieldBegin("emergencyUrl", 4, TType.STRING);
        protocol.writeString(struct.emergencyUrl);
        protocol.writeFieldEnd();
      }
      if (struct.institutionLogoId != null) {
        protocol.writeFieldBegin("institutionLogoId", 5, TType.STRING);
        protocol.writeString(struct.institutionLogoId);
        protocol.writeFieldEnd();
      }
      if (struct.institutionPhotoId != null) {
        protocol.writeFieldBegin("institutionPhotoId", 6, TType.STRING);
        protocol.writeString(struct.institutionPhotoId);
        protocol.writeFieldEnd();
      }
      // The stop marker is what ends the read loop on the receiving side.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public DashboardConfigResponse read(Protocol protocol) throws IOException {
      // Starts from a fresh Builder so no field carries over from an earlier read.
      return read(protocol, new Builder());
    }

    @Override
    public DashboardConfigResponse read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Accepts fields in any order until the stop marker; a field id seen twice simply overwrites
      // the earlier value in the builder.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            // A wrong wire type for a known id is skipped rather than failing, so the field stays
            // unset and build may then throw if it was required.
            if (field.typeId == TType.LIST) {
              final ListMetadata listMetadata = protocol.readListBegin();
              // Presized from the list header; each element is decoded by the element type's own
              // adapter.
              final List<DashboardPluginData> _list = new ArrayList<DashboardPluginData>(listMetadata.size);
              for (int i = 0; i < listMetadata.size; i++) {
                DashboardPluginData _item;
                _item = DashboardPluginData.ADAPTER.read(protocol);
                _list.add(_item);
              }
              protocol.readListEnd();
              builder.plugins(_list);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.LIST) {
              final ListMetadata listMetadata = protocol.readListBegin();
              final List<DashboardBanner> _list = new ArrayList<DashboardBanner>(listMetadata.size);
              for (int i = 0; i < listMetadata.size; i++) {
                DashboardBanner _item;
                _item = DashboardBanner.ADAPTER.read(protocol);
                _list.add(_item);
              }
              protocol.readListEnd();
              builder.banners(_list);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.BOOL) {
              builder.showSettingsButton(protocol.readBool());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 4:
            if (field.typeId == TType.STRING) {
              builder.emergencyUrl(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 5:
            if (field.typeId == TType.STRING) {
              builder.institutionLogoId(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 6:
            if (field.typeId == TType.STRING) {
              builder.institutionPhotoId(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          // Unknown field ids are skipped, so a sender with extra fields does not break this
          // reader.
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException when plugins, banners or showSettingsButton never arrived.
      return builder.build();
    }
  }

  /**
   * Mutable staging area; the three required setters reject null immediately, while build repeats
   * the check for fields that were never set.
   */
  public static final class Builder implements StructBuilder<DashboardConfigResponse> {
    private List<DashboardPluginData> plugins;

    private List<DashboardBanner> banners;

    private Boolean showSettingsButton;

    private String emergencyUrl;

    private String institutionLogoId;

    private String institutionPhotoId;

    public Builder() {
    }

    /**
     * Copies references only, so the lists held are the struct's read-only views; replace them
     * through the setters rather than mutating them.
     */
    public Builder(DashboardConfigResponse struct) {
      this.plugins = struct.plugins;
      this.banners = struct.banners;
      this.showSettingsButton = struct.showSettingsButton;
      this.emergencyUrl = struct.emergencyUrl;
      this.institutionLogoId = struct.institutionLogoId;
      this.institutionPhotoId = struct.institutionPhotoId;
    }

    /**
     * Set the value of the {@code plugins} field
     */
    public Builder plugins(List<DashboardPluginData> plugins) {
      // Null throws NullPointerException at once instead of waiting for build.
      if (plugins == null) {
        throw new NullPointerException("Required field 'plugins' cannot be null");
      }
      this.plugins = plugins;
      return this;
    }

    /**
     * Set the value of the {@code banners} field
     */
    public Builder banners(List<DashboardBanner> banners) {
      if (banners == null) {
        throw new NullPointerException("Required field 'banners' cannot be null");
      }
      this.banners = banners;
      return this;
    }

    /**
     * Set the value of the {@code showSettingsButton} field
     */
    public Builder showSettingsButton(Boolean showSettingsButton) {
      if (showSettingsButton == null) {
        throw new NullPointerException("Required field 'showSettingsButton' cannot be null");
      }
      this.showSettingsButton = showSettingsButton;
      return this;
    }

    /**
     * Set the value of the {@code emergencyUrl} field
     */
    public Builder emergencyUrl(String emergencyUrl) {
      // Optional; null clears the value, and the adapter then omits field 4.
      this.emergencyUrl = emergencyUrl;
      return this;
    }

    /**
     * Set the value of the {@code institutionLogoId} field
     */
    public Builder institutionLogoId(String institutionLogoId) {
      this.institutionLogoId = institutionLogoId;
      return this;
    }

    /**
     * Set the value of the {@code institutionPhotoId} field
     */
    public Builder institutionPhotoId(String institutionPhotoId) {
      this.institutionPhotoId = institutionPhotoId;
      return this;
    }

    @Override
    public DashboardConfigResponse build() {
      // Checks run in field order, so the message names the first missing required field.
      if (plugins == null) {
        throw new IllegalStateException("Required field 'plugins' is missing");
      }
      if (banners == null) {
        throw new IllegalStateException("Required field 'banners' is missing");
      }
      if (showSettingsButton == null) {
        throw new IllegalStateException("Required field 'showSettingsButton' is missing");
      }
      return new DashboardConfigResponse(this);
    }

    @Override
    public void reset() {
      this.plugins = null;
      this.banners = null;
      this.showSettingsButton = null;
      this.emergencyUrl = null;
      this.institutionLogoId = null;
      this.institutionPhotoId = null;
    }
  }

  /**
   * Passed to every readValue call so classes are resolved with this class's loader.
   */
  private static final ClassLoader CLASS_LOADER = DashboardConfigResponse.class.getClassLoader();

  /**
   * Android looks up this static CREATOR to rebuild instances from a Parcel.
   */
  public static final Parcelable.Creator<DashboardConfigResponse> CREATOR = new Parcelable.Creator<DashboardConfigResponse>() {
    @Override
    public DashboardConfigResponse createFromParcel(Parcel in) {
      return new DashboardConfigResponse(in);
    }

    @Override
    public DashboardConfigResponse[] newArray(int size) {
      // Only allocates the array; entries start null.
      return new DashboardConfigResponse[size];
    }
  };

  /**
   * Reads values back in exactly the order writeToParcel wrote them. This path bypasses Builder,
   * so the required checks are not run and the lists are stored as read, without the read-only
   * wrapping.
   */
  @SuppressWarnings({"unchecked","ConstantConditions"})
  private DashboardConfigResponse(Parcel in) {
    this.plugins = (List<DashboardPluginData>) in.readValue(CLASS_LOADER);
    this.banners = (List<DashboardBanner>) in.readValue(CLASS_LOADER);
    this.showSettingsButton = (Boolean) in.readValue(CLASS_LOADER);
    this.emergencyUrl = (String) in.readValue(CLASS_LOADER);
    this.institutionLogoId = (String) in.readValue(CLASS_LOADER);
    this.institutionPhotoId = (String) in.readValue(CLASS_LOADER);
  }
}
