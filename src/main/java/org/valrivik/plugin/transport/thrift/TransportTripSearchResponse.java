/*
 * Holds the outcome of a trip search: a required status code and an optional list of trips. A null
 * trips is left out of the Thrift stream entirely, whereas statusCode must be set for build to
 * succeed. Reading maps the 32-bit status number back to a TransportStatusCode and fails with a
 * protocol error on a number that enum does not recognise. Each trip in the list is encoded and
 * decoded through TransportTrip's adapter, which applies its own required-field checks.
 */
package org.valrivik.plugin.transport.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.ThriftException;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.ListMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list of trips the user can take
 */
public final class TransportTripSearchResponse implements Struct, Parcelable {
  /**
   * Stateless serializer used by write below and by callers decoding a search result.
   */
  public static final Adapter<TransportTripSearchResponse, Builder> ADAPTER = new TransportTripSearchResponseAdapter();

  private static final ClassLoader CLASS_LOADER = TransportTripSearchResponse.class.getClassLoader();

  /**
   * Android calls this to rebuild a response from a Parcel; newArray only allocates an array of
   * nulls.
   */
  public static final Creator<TransportTripSearchResponse> CREATOR = new Creator<TransportTripSearchResponse>() {
    @Override
    public TransportTripSearchResponse createFromParcel(Parcel in) {
      return new TransportTripSearchResponse(in);
    }

    @Override
    public TransportTripSearchResponse[] newArray(int size) {
      return new TransportTripSearchResponse[size];
    }
  };

  /**
   * Optional: null means the field was absent, which stays distinct from an empty list because an
   * empty list is still written and read back with count 0.
   */
  public final List<TransportTrip> trips;

  /**
   * The status of this search
   */
  public final TransportStatusCode statusCode;

  /**
   * The read order must match writeToParcel: trips first, then statusCode.
   */
  private TransportTripSearchResponse(Parcel in) {
    this.trips = (List<TransportTrip>) in.readValue(CLASS_LOADER);
    this.statusCode = (TransportStatusCode) in.readValue(CLASS_LOADER);
  }

  private TransportTripSearchResponse(Builder builder) {
    // A null list stays null; otherwise the Builder's list is wrapped in a read-only view rather
    // than copied.
    this.trips = builder.trips == null ? null : Collections.unmodifiableList(builder.trips);
    this.statusCode = builder.statusCode;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(trips);
    dest.writeValue(statusCode);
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
    if (!(other instanceof TransportTripSearchResponse)) {
      return false;
    }
    TransportTripSearchResponse that = (TransportTripSearchResponse) other;
    // Two null trips lists count as equal; statusCode is always set by the Builder, so it is
    // compared without a null guard.
    return (this.trips == that.trips || (this.trips != null && this.trips.equals(that.trips)))
      && (this.statusCode == that.statusCode || (this.statusCode.equals(that.statusCode)));
  }

  @Override
  public int hashCode() {
    int hashCode = 16777619;
    // A null list contributes 0 before the multiply step, so responses without trips still hash
    // consistently.
    hashCode ^= (trips == null) ? 0 : trips.hashCode();
    hashCode *= (0x811c9dc5);
    hashCode ^= statusCode.hashCode();
    hashCode *= (0x811c9dc5);
    return hashCode;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder("TransportTripSearchResponse{");
    builder.append("trips=");
    builder.append(trips);

    builder.append(", statusCode=");
    builder.append(statusCode);

    builder.append("}");
    return builder.toString();
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class TransportTripSearchResponseAdapter implements Adapter<TransportTripSearchResponse, Builder> {
    @Override
    public void write(Protocol protocol, TransportTripSearchResponse struct) throws IOException {
      protocol.writeStructBegin("TransportTripSearchResponse");
      // The trips field is omitted when null, so a reader leaves it null too.
      if (struct.trips != null) {
        protocol.writeFieldBegin("trips", 1, TType.LIST);
        protocol.writeListBegin(TType.STRUCT, struct.trips.size());
        for (TransportTrip _item : struct.trips) {
          TransportTrip.ADAPTER.write(protocol, _item);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      protocol.writeFieldBegin("statusCode", 2, TType.I32);
      // The enum is sent as its numeric value, which read maps back with findByValue.
      protocol.writeI32(struct.statusCode.value);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public TransportTripSearchResponse read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    @Override
    public TransportTripSearchResponse read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.LIST) {
              // If any one trip in the list is missing a required field, its build throws and the
              // whole response fails to decode.
              final ListMetadata _list = protocol.readListBegin();
              final List<TransportTrip> _result = new ArrayList<TransportTrip>(_list.size);
              for (int _i = 0; _i < _list.size; _i++) {
                final TransportTrip _elem = TransportTrip.ADAPTER.read(protocol);
                _result.add(_elem);
              }
              protocol.readListEnd();
              builder.trips(_result);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.I32) {
              // A recognised I32 with no matching enum constant raises ThriftException; by
              // contrast, a statusCode field with the wrong wire type is merely skipped.
              final int _enumValue = protocol.readI32();
              final TransportStatusCode _enumResult = TransportStatusCode.findByValue(_enumValue);
              if (_enumResult == null) {
                throw new ThriftException(
                    ThriftException.Kind.PROTOCOL_ERROR,
                    "Unexpected value for enum-type TransportStatusCode: " + _enumValue);
              }
              builder.statusCode(_enumResult);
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
      // Only a missing statusCode makes this throw; an absent trips field is allowed.
      return builder.build();
    }
  }

  /**
   * Mutable accumulator: trips may be set to null, statusCode may not, and build requires
   * statusCode to be set.
   */
  public static final class Builder implements StructBuilder<TransportTripSearchResponse> {
    private List<TransportTrip> trips;

    private TransportStatusCode statusCode;

    public Builder() {
    }

    public Builder(TransportTripSearchResponse struct) {
      this.trips = struct.trips;
      this.statusCode = struct.statusCode;
    }

    /**
     * Unlike statusCode, this setter accepts null, which clears an optional field.
     */
    public Builder trips(List<TransportTrip> trips) {
      this.trips = trips;
      return this;
    }

    /**
     * The status of this search
     */
    public Builder statusCode(TransportStatusCode statusCode) {
      if (statusCode == null) {
        throw new NullPointerException("Required field 'statusCode' cannot be null");
      }
      this.statusCode = statusCode;
      return this;
    }

    @Override
    public TransportTripSearchResponse build() {
      // statusCode is the only required field, so it is the only check here.
      if (statusCode == null) {
        throw new IllegalStateException("Required field 'statusCode' is missing");
      }
      return new TransportTripSearchResponse(this);
    }

    @Override
    public void reset() {
      // Clears both fields so the Builder can be reused; statusCode must be set again before
      // build.
      this.trips = null;
      this.statusCode = null;
    }
  }
}
