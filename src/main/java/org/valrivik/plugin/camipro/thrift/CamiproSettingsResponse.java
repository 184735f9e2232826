/*
 * Carries the outcome of a settings call: a required CamiproStatus and, optionally, the card's
 * CamiproSettings. It travels over Thrift through ADAPTER and across Android Parcels through
 * CREATOR, and Builder insists that status is present. On the wire the status goes as its numeric
 * code and is turned back into the enum on read, where an unknown code stops decoding. Settings
 * are written only when present, so a response may carry a status such as AUTHENTICATION_ERROR
 * alone.
 */
package org.valrivik.plugin.camipro.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.ThriftException;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;

/**
 * CamiproSettingsResponse - <br />
 * <br />
 * The response to a request for a Camipro card's settings.
 */
public final class CamiproSettingsResponse implements Struct, Parcelable {
  /**
   * Stateless adapter shared by write() and by any code that decodes responses.
   */
  public static final Adapter<CamiproSettingsResponse, Builder> ADAPTER = new CamiproSettingsResponseAdapter();

  private static final ClassLoader CLASS_LOADER = CamiproSettingsResponse.class.getClassLoader();

  /**
   * The result of the operation.
   */
  public final CamiproStatus status;

  /**
   * The settings.
   */
  public final CamiproSettings settings;

  private CamiproSettingsResponse(Builder builder) {
    this.status = builder.status;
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
        // The order must match the Parcel constructor: status first, then settings. The enum goes
        // through writeValue's generic path, and settings go as a nested Parcelable that may be
        // null.
        dest.writeValue(this.status);
        dest.writeValue(this.settings);
    }

  public static final Parcelable.Creator<CamiproSettingsResponse> CREATOR =
      new Parcelable.Creator<CamiproSettingsResponse>() {
        @Override
        public CamiproSettingsResponse createFromParcel(Parcel source) {
          return new CamiproSettingsResponse(source);
        }

        @Override
        public CamiproSettingsResponse[] newArray(int size) {
          return new CamiproSettingsResponse[size];
        }};

  private CamiproSettingsResponse(Parcel parcel) {
        this.status = (CamiproStatus) parcel.readValue(CLASS_LOADER);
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

    if (other instanceof CamiproSettingsResponse) {
      CamiproSettingsResponse that = (CamiproSettingsResponse) other;
      // status is required, so it is compared without a null guard. Enum constants are singletons,
      // so the reference check already decides equality. settings may be null on both sides and
      // then counts as equal.
      return (this.status == that.status || this.status.equals(that.status))
          && (this.settings == that.settings || (this.settings != null && this.settings.equals(that.settings)));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same seed, XOR and multiply mixing as the other structs; a missing settings value
    // adds 0.
    int hashCode = 16777619;
    hashCode ^= this.status.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.settings == null ? 0 : this.settings.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "CamiproSettingsResponse{"
        + "status=" + status + ", "
        + "settings=" + settings
        + "}";
  }

  public static final class Builder implements StructBuilder<CamiproSettingsResponse> {
    private CamiproStatus status;

    private CamiproSettings settings;

    public Builder() {
    }

    public Builder(CamiproSettingsResponse struct) {
      this.status = struct.status;
      this.settings = struct.settings;
    }

    /**
     * The result of the operation.
     */
    public Builder status(CamiproStatus status) {
      if (status == null) {
        throw new NullPointerException("Required field 'status' cannot be null");
      }
      this.status = status;
      return this;
    }

    /**
     * The settings.
     */
    public Builder settings(CamiproSettings settings) {
      // Optional: null leaves the settings field out of the Thrift encoding.
      this.settings = settings;
      return this;
    }

    @Override
    public void reset() {
      this.status = null;
      this.settings = null;
    }

    @Override
    public CamiproSettingsResponse build() {
      // Only status is required, so a response without settings still builds.
      if (status == null) {
        throw new IllegalStateException("Required field 'status' is missing");
      }
      return new CamiproSettingsResponse(this);
    }
  }

  private static final class CamiproSettingsResponseAdapter implements Adapter<CamiproSettingsResponse, Builder> {
    @Override
    public void write(Protocol protocol, CamiproSettingsResponse struct) throws IOException {
      protocol.writeStructBegin("CamiproSettingsResponse");
      protocol.writeFieldBegin("status", 1, TType.I32);
      // Writes the enum's numeric code rather than its ordinal or name; for example,
      // EMAIL_ADDRESS_REQUIRED goes out as 417.
      protocol.writeI32(struct.status.value);
      protocol.writeFieldEnd();
      if (struct.settings != null) {
        protocol.writeFieldBegin("settings", 2, TType.STRUCT);
        CamiproSettings.ADAPTER.write(protocol, struct.settings);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public CamiproSettingsResponse read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    @Override
    public CamiproSettingsResponse read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.I32) {
              int rawValue = protocol.readI32();
              // Maps the wire code back through findByValue, so 404 becomes NETWORK_ERROR. A code
              // with no constant, such as 500, gives null and raises a protocol error, so status
              // is never silently left unset.
              CamiproStatus enumValue = CamiproStatus.findByValue(rawValue);
              if (enumValue != null) {
                builder.status(enumValue);
              } else {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type CamiproStatus: " + rawValue);
              }
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRUCT) {
              // Decodes the nested settings with their own adapter, which throws if any of their
              // required fields is missing.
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
      // Throws IllegalStateException if no valid status field was read.
      return builder.build();
    }
  }
}
