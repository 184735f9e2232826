/*
 * Carries a status code and, optionally, an IsaSettings value as a Thrift struct that can also be
 * passed in an Android Parcel. status is required: Builder.status rejects null and build() rejects
 * a missing one, while settings may stay null. ADAPTER.write always emits status as field 1 and
 * emits field 2 only when settings is present. ADAPTER.read fills a Builder from the wire and
 * checks the status number against IsaStatusCode before calling build(). The Parcel form uses
 * writeValue and readValue in a fixed order: status, then settings.
 */
package org.valrivik.plugin.isacademia.thrift;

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

public final class IsaSettingsResponse implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = IsaSettingsResponse.class.getClassLoader();

  public static final Creator<IsaSettingsResponse> CREATOR = new Creator<IsaSettingsResponse>() {
    @Override
    public IsaSettingsResponse createFromParcel(Parcel in) {
      return new IsaSettingsResponse(in);
    }

    @Override
    public IsaSettingsResponse[] newArray(int size) {
      return new IsaSettingsResponse[size];
    }
  };

  public static final Adapter<IsaSettingsResponse, Builder> ADAPTER = new IsaSettingsResponseAdapter();

  public final IsaStatusCode status;

  public final IsaSettings settings;

  private IsaSettingsResponse(Parcel in) {
    // Order must match writeToParcel: status first, then settings.
    status = (IsaStatusCode) in.readValue(CLASS_LOADER);
    settings = (IsaSettings) in.readValue(CLASS_LOADER);
  }

  private IsaSettingsResponse(Builder builder) {
    this.status = builder.status;
    this.settings = builder.settings;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeValue(status);
    out.writeValue(settings);
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof IsaSettingsResponse)) return false;
    IsaSettingsResponse o = (IsaSettingsResponse) other;
    // settings may be null, so its equals call is guarded; two null settings match through the
    // reference check.
    return (this.status == o.status || this.status.equals(o.status))
        && (this.settings == o.settings || this.settings != null && this.settings.equals(o.settings));
  }

  @Override
  public int hashCode() {
    // FNV-style hash over the fields
    int code = 16777619;
    code ^= this.status.hashCode();
    code *= 0x811c9dc5;
    // A missing settings mixes in 0 in place of a hash.
    code ^= (this.settings == null) ? 0 : this.settings.hashCode();
    code *= 0x811c9dc5;
    return code;
  }

  @Override
  public String toString() {
    return "IsaSettingsResponse{"
        + "status=" + status + ", "
        + "settings=" + settings
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  private static final class IsaSettingsResponseAdapter implements Adapter<IsaSettingsResponse, Builder> {
    @Override
    public void write(Protocol protocol, IsaSettingsResponse struct) throws IOException {
      protocol.writeStructBegin("IsaSettingsResponse");
      protocol.writeFieldBegin("status", 1, TType.I32);
      // The enum is sent as its numeric value, for example AUTHENTICATION_ERROR as 407, which
      // read() maps back with findByValue.
      protocol.writeI32(struct.status.value);
      protocol.writeFieldEnd();
      // Optional field: it is left off the wire when null, so a reader never sees field id 2 and
      // leaves settings null.
      if (struct.settings != null) {
        protocol.writeFieldBegin("settings", 2, TType.STRUCT);
        IsaSettings.ADAPTER.write(protocol, struct.settings);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public IsaSettingsResponse read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata schemeField = protocol.readFieldBegin();
        if (schemeField.typeId == TType.STOP) {
          break;
        }
        switch (schemeField.fieldId) {
          case 1:
            if (schemeField.typeId == TType.I32) {
              // Numbers outside the enum fail the whole read rather than being skipped. For
              // example, 500 makes findByValue return null, and a PROTOCOL_ERROR ThriftException
              // is thrown.
              int temp_status = protocol.readI32();
              IsaStatusCode findByValue = IsaStatusCode.findByValue(temp_status);
              if (findByValue == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type IsaStatusCode: " + temp_status);
              }
              builder.status(findByValue);
            } else {
              // A status sent with the wrong type is skipped, which leaves status unset and makes
              // build() throw.
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          case 2:
            if (schemeField.typeId == TType.STRUCT) {
              builder.settings(IsaSettings.ADAPTER.read(protocol));
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, schemeField.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();

      // build() checks only status; settings stays null if field 2 never arrived.
      return builder.build();
    }

    @Override
    public IsaSettingsResponse read(Protocol protocol) throws IOException {
      // Each call starts from a fresh Builder, so nothing carries over between reads.
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<IsaSettingsResponse> {
    private IsaStatusCode status;

    private IsaSettings settings;

    public Builder() {
    }

    public Builder(IsaSettingsResponse struct) {
      this.status = struct.status;
      this.settings = struct.settings;
    }

    public Builder status(IsaStatusCode status) {
      if (status == null) {
        throw new NullPointerException("Required field 'status' cannot be null");
      }
      this.status = status;
      return this;
    }

    /**
     * Accepts null, unlike status(), since settings is optional.
     */
    public Builder settings(IsaSettings settings) {
      this.settings = settings;
      return this;
    }

    @Override
    public IsaSettingsResponse build() {
      if (this.status == null) {
        throw new IllegalStateException("Required field 'status' is missing");
      }
      return new IsaSettingsResponse(this);
    }

    @Override
    public void reset() {
      this.status = null;
      this.settings = null;
    }
  }
}
