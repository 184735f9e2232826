/*
 * Immutable Thrift struct holding a DashboardStatus and an optional plugin URL, which the
 * getPluginUrl call returns. Instances come from three places: the Builder, which requires a
 * status; the nested adapter, which reads and writes the struct on a Thrifty Protocol; and an
 * Android Parcel through CREATOR. The adapter's read fills a Builder one field at a time and
 * finishes with build(), so a decoded instance passes the same status check as one built by hand.
 */
package org.valrivik.plugin.dashboard.thrift;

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
 * Response to dashboard plugin URL request.
 */
@SuppressWarnings({"UnusedDeclaration"})
public final class DashboardPluginUrlResponse implements Struct, Parcelable {
  // Shared, stateless codec used by write() here and by the service client when it decodes a call
  // result.
  public static final Adapter<DashboardPluginUrlResponse, Builder> ADAPTER = new DashboardPluginUrlResponseAdapter();

  // Required: the Builder rejects null, and the adapter always writes it as field 1.
  public final DashboardStatus status;

  // Optional; when null, the field is left out of the encoded struct.
  public final String pluginUrl;

  // Only reached from Builder.build(), after status has been checked for null.
  private DashboardPluginUrlResponse(Builder builder) {
    this.status = builder.status;
    this.pluginUrl = builder.pluginUrl;
  }

  @Override
  public boolean equals(Object other) {

    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof DashboardPluginUrlResponse)) return false;
    DashboardPluginUrlResponse o = (DashboardPluginUrlResponse) other;
    // Each field is compared by identity first, so two null URLs count as equal; status then falls
    // back to equals.
    return (this.status == o.status || this.status.equals(o.status))
       && (this.pluginUrl == o.pluginUrl || this.pluginUrl != null && this.pluginUrl.equals(o.pluginUrl));

  }

  @Override
  public int hashCode() {
    // Starts from a fixed seed and, for each field, XORs in that field's hash and then multiplies,
    // so field order changes the result; a null URL adds 0.
    int hash = 16777619;
    hash ^= this.status.hashCode();
    hash *= 0x811C9DC5;
    hash ^= (pluginUrl == null ? 0 : pluginUrl.hashCode());
    hash *= 0x811C9DC5;
    return hash;
  }

  @Override
  public String toString() {
    return "DashboardPluginUrlResponse{"
        + "status=" + status
        + ", pluginUrl=" + pluginUrl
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

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order must match the Parcel constructor, which reads status first and then
    // pluginUrl.
    dest.writeValue(status);
    dest.writeValue(pluginUrl);
  }

  // Loader passed to readValue so it can resolve the enum class when unparcelling.
  private static final ClassLoader CLASS_LOADER = DashboardPluginUrlResponse.class.getClassLoader();

  public static final Parcelable.Creator<DashboardPluginUrlResponse> CREATOR = new Parcelable.Creator<DashboardPluginUrlResponse>() {
    @Override
    public DashboardPluginUrlResponse createFromParcel(Parcel in) {
      return new DashboardPluginUrlResponse(in);
    }

    @Override
    public DashboardPluginUrlResponse[] newArray(int size) {
      return new DashboardPluginUrlResponse[size];
    }
  };

  // Builds the instance without the Builder, so the non-null status check does not run on this
  // path.
  private DashboardPluginUrlResponse(Parcel in) {
    status = (DashboardStatus) in.readValue(CLASS_LOADER);
    pluginUrl = (String) in.readValue(CLASS_LOADER);
  }

  private static final class DashboardPluginUrlResponseAdapter implements Adapter<DashboardPluginUrlResponse, Builder> {
    @Override
    public void write(Protocol protocol, DashboardPluginUrlResponse struct) throws IOException {
      protocol.writeStructBegin("DashboardPluginUrlResponse");
      protocol.writeFieldBegin("status", 1, TType.I32);
      // The enum is sent as its numeric value; for example, AUTHENTICATION_ERROR is sent as 407.
      protocol.writeI32(struct.status.value);
      protocol.writeFieldEnd();

      // A null URL is omitted entirely, and read then leaves the builder's pluginUrl at null.
      if (struct.pluginUrl != null) {
        protocol.writeFieldBegin("pluginUrl", 2, TType.STRING);
        protocol.writeString(struct.pluginUrl);
        protocol.writeFieldEnd();
      }

      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public DashboardPluginUrlResponse read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        // A STOP field marks the end of the struct.
        if (field.typeId == TType.STOP) {
          break;
        }

        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.I32) {
              int intValue = protocol.readI32();
              DashboardStatus __value = DashboardStatus.findByValue(intValue);
              // An integer with no matching constant, such as 404, raises a protocol error instead
              // of leaving status unset.
              if (__value == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type DashboardStatus: " + intValue);
              }
              builder.status(__value);
            } else {
              // A known field id with an unexpected wire type is skipped, not rejected.
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRING) {
              builder.pluginUrl(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          // Unknown field ids are skipped, so a struct with extra fields still decodes.
          default:
            ProtocolUtil.skip(protocol, field.typeId);
        }

        protocol.readFieldEnd();
      }

      protocol.readStructEnd();

      // Throws IllegalStateException if field 1 never arrived.
      return builder.build();
    }

    @Override
    public DashboardPluginUrlResponse read(Protocol protocol) throws IOException {
      // Uses a fresh Builder on each call, so no field values carry over between reads.
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<DashboardPluginUrlResponse> {
    private DashboardStatus status;

    private String pluginUrl;

    public Builder() {
    }

    /**
     * Copies an existing instance so that single fields can be changed before build().
     */
    public Builder(DashboardPluginUrlResponse struct) {
      this.status = struct.status;
      this.pluginUrl = struct.pluginUrl;
    }

    public Builder status(DashboardStatus status) {
      // Fails when the value is set, which leaves build() to catch only the case where status was
      // never set.
      if (status == null) {
        throw new NullPointerException("Required field 'status' cannot be null");
      }
      this.status = status;
      return this;
    }

    public Builder pluginUrl(String pluginUrl) {
      this.pluginUrl = pluginUrl;
      return this;
    }

    @Override
    public DashboardPluginUrlResponse build() {
      if (status == null) {
        throw new IllegalStateException("Required field 'status' is missing");
      }
      return new DashboardPluginUrlResponse(this);
    }

    @Override
    public void reset() {
      this.status = null;
      this.pluginUrl = null;
    }
  }
}
