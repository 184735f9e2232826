/*
 * Carries a single required widget ID and converts it between a Builder, a Thrift struct encoding
 * and an Android Parcel. The nested adapter decodes fields into a Builder and then calls build(),
 * so decoding fails unless widgetId is present. The Parcel path writes and reads the one value
 * directly.
 */
package org.valrivik.plugin.dashboard.thrift;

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
 * A request for a dashboard widget, given its ID
 */
public final class DashboardWidgetRequest implements Struct, Parcelable {
  /**
   * Handed to Parcel.readValue so the stored value is resolved with this class's loader.
   */
  private static final ClassLoader CLASS_LOADER = DashboardWidgetRequest.class.getClassLoader();

  /**
   * Android looks up this static field to rebuild requests from a Parcel; it delegates to the
   * private Parcel constructor.
   */
  @SuppressWarnings("hiding")
  public static final Parcelable.Creator<DashboardWidgetRequest> CREATOR = new Parcelable.Creator<DashboardWidgetRequest>() {
    @Override
    public DashboardWidgetRequest createFromParcel(Parcel in) {
      return new DashboardWidgetRequest(in);
    }

    @Override
    public DashboardWidgetRequest[] newArray(int size) {
      return new DashboardWidgetRequest[size];
    }
  };

  /**
   * Shared codec without state, used by write().
   */
  public static final Adapter<DashboardWidgetRequest, Builder> ADAPTER = new DashboardWidgetRequestAdapter();

  public final String widgetId;

  /**
   * Reads back the single value that writeToParcel stores.
   */
  private DashboardWidgetRequest(Parcel in) {
    this.widgetId = (String) in.readValue(CLASS_LOADER);
  }

  private DashboardWidgetRequest(Builder builder) {
    this.widgetId = builder.widgetId;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeValue(this.widgetId);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
        return true;
    } else if (other == null) {
        return false;
    } else if (other instanceof DashboardWidgetRequest) {
      DashboardWidgetRequest that = (DashboardWidgetRequest) other;
      // No null guard on widgetId because build() ensures it is set.
      return (this.widgetId == that.widgetId || this.widgetId.equals(that.widgetId));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same seed, XOR and multiply steps as the other structs, applied to one field: the
    // seed is XORed with widgetId's hash and then multiplied by the constant, with int overflow
    // wrapping.
    int hashCode = 16777619;
    hashCode ^= this.widgetId.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "DashboardWidgetRequest{"
        + "widgetId=" + widgetId
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  /**
   * Reads and writes DashboardWidgetRequest structs from and to a Thrift protocol.
   */
  private static final class DashboardWidgetRequestAdapter implements Adapter<DashboardWidgetRequest, Builder> {
    @Override
    public void write(Protocol protocol, DashboardWidgetRequest struct) throws IOException {
      protocol.writeStructBegin("DashboardWidgetRequest");
      // widgetId is required, so it is written as field 1 without a null check.
      protocol.writeFieldBegin("widgetId", 1, TType.STRING);
      protocol.writeString(struct.widgetId);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public DashboardWidgetRequest read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Field 1 with a string type sets widgetId. Any other ID or a type mismatch is skipped, and
      // if widgetId never arrives, build() throws IllegalStateException.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }

        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRING) {
              String widgetId = protocol.readString();
              builder.widgetId(widgetId);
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

    @Override
    public DashboardWidgetRequest read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }

  /**
   * Builder class for DashboardWidgetRequest. Required fields' setters must be
   * called before building.
   */
  public static final class Builder implements StructBuilder<DashboardWidgetRequest> {
    private String widgetId;

    public Builder() {
    }

    public Builder(DashboardWidgetRequest struct) {
      this.widgetId = struct.widgetId;
    }

    /**
     * Required field initializer.
     */
    public Builder widgetId(String widgetId) {
      // Null is rejected here with a NullPointerException; build() catches the case where this
      // setter was never called.
      this.widgetId = Objects.requireNonNull(widgetId, "Required field 'widgetId' cannot be null");
      return this;
    }

    @Override
    public DashboardWidgetRequest build() {
      if (widgetId == null)
          throw new IllegalStateException("Required field 'widgetId' is missing");
      return new DashboardWidgetRequest(this);
    }

    @Override
    public void reset() {
      // After a reset, build() fails until widgetId is set again.
      this.widgetId = null;
    }
  }
}
