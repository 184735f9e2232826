/*
 * Holds one required CommGlobalSettings value and converts it to and from Thrift protocols and
 * Android parcels. Instances come from Builder, whose build() rejects a missing value. The
 * adapter's read() fills a Builder and ends with build(), so a stream without a usable field 1
 * fails rather than producing an empty request. On the wire the value is nested as a struct whose
 * content CommGlobalSettings.ADAPTER handles, while writeToParcel and the Parcel constructor carry
 * the same field through Parcel.writeValue and readValue.
 */
package org.valrivik.plugin.communication.thrift;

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
import java.util.Objects;

/**
 * This request contains the setting that should be updated.
 */
@SuppressWarnings("all")
public final class CommGlobalSettingsRequest implements Struct, Parcelable {
  /**
   * A single shared adapter instance serves write(Protocol) and both read paths; it keeps no state
   * between calls.
   */
  public static final Adapter<CommGlobalSettingsRequest, Builder> ADAPTER = new CommGlobalSettingsRequestAdapter();

  /**
   * The objects which encapsulates the settings update request.
   */
  public final CommGlobalSettings settings;

  /**
   * Copies the builder's reference as it is, because build() has already checked that it is not
   * null.
   */
  private CommGlobalSettingsRequest(Builder builder) {
    this.settings = builder.settings;
  }

  public static final class Builder implements StructBuilder<CommGlobalSettingsRequest> {
    private CommGlobalSettings settings;

    public Builder() {
    }

    /**
     * Seeds a builder from an existing request, so a changed copy can be built without touching
     * the original.
     */
    public Builder(CommGlobalSettingsRequest struct) {
      this.settings = struct.settings;
    }

    /**
     * (Required)
     */
    public Builder settings(CommGlobalSettings settings) {
      // Passing null fails here at once with a NullPointerException, not later in build().
      this.settings = Objects.requireNonNull(settings, "Required field 'settings' cannot be null");
      return this;
    }

    @Override
    public CommGlobalSettingsRequest build() {
      // This covers a builder that was never given settings, or one cleared by reset().
      if (this.settings == null) {
        throw new IllegalStateException("Required field 'settings' is missing");
      }
      return new CommGlobalSettingsRequest(this);
    }

    @Override
    public void reset() {
      this.settings = null;
    }
  }

  private static final class CommGlobalSettingsRequestAdapter implements Adapter<CommGlobalSettingsRequest, Builder> {
    @Override
    public void write(Protocol protocol, CommGlobalSettingsRequest struct) throws IOException {
      protocol.writeStructBegin("CommGlobalSettingsRequest");
      // Field id 1 and type STRUCT must match what read() checks, or a reader skips the value and
      // then fails in build().
      protocol.writeFieldBegin("settings", 1, TType.STRUCT);
      CommGlobalSettings.ADAPTER.write(protocol, struct.settings);
      protocol.writeFieldEnd();
      // The stop marker ends the struct, and read() loops until it sees one.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public CommGlobalSettingsRequest read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        // Fields are matched by id, not by position, so unknown ids are skipped rather than
        // rejected.
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRUCT) {
              builder.settings(CommGlobalSettings.ADAPTER.read(protocol));
            } else {
              // A field 1 with another wire type is skipped and leaves settings unset, so build()
              // then throws IllegalStateException.
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;

          default:
            ProtocolUtil.skip(protocol, field.typeId);
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public CommGlobalSettingsRequest read(Protocol protocol) throws IOException {
      // A fresh builder per call keeps values from one read out of the next.
      return read(protocol, new Builder());
    }
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    // The Parcel constructor reads values back in the same order as they are written here.
    dest.writeValue(this.settings);
  }

  private CommGlobalSettingsRequest(Parcel in) {
    // readValue uses this class loader to find the CommGlobalSettings class when it rebuilds the
    // value.
    ClassLoader classLoader = CommGlobalSettingsRequest.class.getClassLoader();
    this.settings = (CommGlobalSettings) in.readValue(classLoader);
  }

  public static final Parcelable.Creator<CommGlobalSettingsRequest> CREATOR = new Parcelable.Creator<CommGlobalSettingsRequest>() {
    @Override
    public CommGlobalSettingsRequest createFromParcel(Parcel in) {
      return new CommGlobalSettingsRequest(in);
    }

    @Override
    public CommGlobalSettingsRequest[] newArray(int size) {
      return new CommGlobalSettingsRequest[size];
    }
  };

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof CommGlobalSettingsRequest)) return false;

    CommGlobalSettingsRequest o = (CommGlobalSettingsRequest) other;
    // Reference equality is checked first, and otherwise the comparison goes to
    // CommGlobalSettings.equals.
    return this.settings == o.settings
        || this.settings.equals(o.settings);
  }

  @Override
  public int hashCode() {
    // FNV-style hash over all fields
    int hashCode = 0x1000193;
    // The field's hash is XORed into the seed and the result is multiplied by the constant, which
    // is the same step the other structs repeat once per field.
    hashCode ^= this.settings.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder("CommGlobalSettingsRequest{");
    builder.append("settings=").append(this.settings);
    builder.append("}");
    return builder.toString();
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }
}
