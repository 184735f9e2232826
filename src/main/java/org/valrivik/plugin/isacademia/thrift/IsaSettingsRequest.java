/*
 * Wraps one IsaSettings value as a Thrift struct that can also be passed inside an Android Parcel.
 * Instances come from Builder, whose build() refuses a missing settings, or from ADAPTER.read.
 * ADAPTER.read walks the incoming fields, feeds them into a Builder and calls build() at the end.
 * write() hands the object to the same ADAPTER. The Parcel path stores the single field with
 * writeValue and reads it back with readValue, without going through the builder.
 */
package org.valrivik.plugin.isacademia.thrift;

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

public final class IsaSettingsRequest implements Struct, Parcelable {
  /**
   * Passed to Parcel.readValue so the nested IsaSettings can be rebuilt from the parcel.
   */
  private static final ClassLoader CLASS_LOADER = IsaSettingsRequest.class.getClassLoader();

  /**
   * Lets Android recreate instances from a Parcel; createFromParcel delegates to the private
   * Parcel constructor.
   */
  public static final Creator<IsaSettingsRequest> CREATOR = new Creator<IsaSettingsRequest>() {
    @Override
    public IsaSettingsRequest createFromParcel(Parcel in) {
      return new IsaSettingsRequest(in);
    }

    @Override
    public IsaSettingsRequest[] newArray(int size) {
      return new IsaSettingsRequest[size];
    }
  };

  public static final Adapter<IsaSettingsRequest, Builder> ADAPTER = new IsaSettingsRequestAdapter();

  public final IsaSettings settings;

  /**
   * Must read values in the same order writeToParcel writes them; here there is only one value.
   */
  private IsaSettingsRequest(Parcel in) {
    settings = (IsaSettings) in.readValue(CLASS_LOADER);
  }

  private IsaSettingsRequest(Builder builder) {
    this.settings = builder.settings;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeValue(settings);
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof IsaSettingsRequest)) return false;
    IsaSettingsRequest o = (IsaSettingsRequest) other;
    // The reference check returns early for the same object; otherwise IsaSettings.equals decides.
    return (this.settings == o.settings || this.settings.equals(o.settings));
  }

  @Override
  public int hashCode() {
    // FNV-style hash over the fields
    int code = 16777619;
    code ^= this.settings.hashCode();
    code *= 0x811c9dc5;
    return code;
  }

  @Override
  public String toString() {
    return "IsaSettingsRequest{"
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

  private static final class IsaSettingsRequestAdapter implements Adapter<IsaSettingsRequest, Builder> {
    @Override
    public void write(Protocol protocol, IsaSettingsRequest struct) throws IOException {
      protocol.writeStructBegin("IsaSettingsRequest");
      // Field id 1 and type STRUCT are what read() matches on, so they must stay in step with the
      // case below.
      protocol.writeFieldBegin("settings", 1, TType.STRUCT);
      IsaSettings.ADAPTER.write(protocol, struct.settings);
      protocol.writeFieldEnd();
      // The stop marker is what ends the reader's loop.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public IsaSettingsRequest read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Reads fields in whatever order they arrive until the stop marker. For example, an unknown
      // field id 5 is skipped. A field 1 sent as I32 is also skipped, which leaves settings unset,
      // so build() throws IllegalStateException.
      while (true) {
        FieldMetadata schemeField = protocol.readFieldBegin();
        if (schemeField.typeId == TType.STOP) {
          break;
        }
        switch (schemeField.fieldId) {
          case 1:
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

      // Throws IllegalStateException if no usable field 1 was seen.
      return builder.build();
    }

    @Override
    public IsaSettingsRequest read(Protocol protocol) throws IOException {
      // Each call starts from a fresh Builder, so nothing carries over between reads.
      return read(protocol, new Builder());
    }
  }

  /**
   * Mutable collector for the one field; reset() clears it so the builder can be reused.
   */
  public static final class Builder implements StructBuilder<IsaSettingsRequest> {
    private IsaSettings settings;

    public Builder() {
    }

    public Builder(IsaSettingsRequest struct) {
      this.settings = struct.settings;
    }

    public Builder settings(IsaSettings settings) {
      // Fails early on an explicit null; build() separately checks that a value was ever set.
      if (settings == null) {
        throw new NullPointerException("Required field 'settings' cannot be null");
      }
      this.settings = settings;
      return this;
    }

    @Override
    public IsaSettingsRequest build() {
      if (this.settings == null) {
        throw new IllegalStateException("Required field 'settings' is missing");
      }
      return new IsaSettingsRequest(this);
    }

    @Override
    public void reset() {
      this.settings = null;
    }
  }
}
