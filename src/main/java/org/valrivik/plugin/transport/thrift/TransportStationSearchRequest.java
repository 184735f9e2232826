/*
 * Holds a station search query, made of a required station name and an optional geographic point,
 * and is immutable once built. Instances come from the Builder or from a Parcel. The Builder
 * rejects a null name and build() will not finish without one, while the point may stay null. The
 * nested adapter writes the name as Thrift field 1, and writes the point as field 2 only when it
 * is present. It reads both back through the Builder, so a stream without field 2 gives a request
 * whose geoPoint is null.
 */
package org.valrivik.plugin.transport.thrift;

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
 * A request for fetching a list of stations.
 */
@SuppressWarnings("all")
public final class TransportStationSearchRequest implements Struct, Parcelable {
  /**
   * Stateless codec shared by write() and by any caller decoding a request from a Thrift protocol.
   */
  public static final Adapter<TransportStationSearchRequest, Builder> ADAPTER = new TransportStationSearchRequestAdapter();

  private static final ClassLoader CLASS_LOADER = TransportStationSearchRequest.class.getClassLoader();

  public static final Parcelable.Creator<TransportStationSearchRequest> CREATOR = new Parcelable.Creator<TransportStationSearchRequest>() {
     public TransportStationSearchRequest createFromParcel(Parcel _in) {
         return new TransportStationSearchRequest(_in);
     }
     public TransportStationSearchRequest[] newArray(int size) {
         return new TransportStationSearchRequest[size];
     }
  };

  /**
   * Approximate stationName of a station.
   */
  public final String stationName;

  /**
   * Optional geographical params.
   */
  public final TransportGeoPoint geoPoint;

  /**
   * Reads the name and then the point, matching the order in which writeToParcel writes them.
   */
  private TransportStationSearchRequest(Parcel _in) {
    this.stationName = (String) _in.readValue(CLASS_LOADER);
    this.geoPoint = (TransportGeoPoint) _in.readValue(CLASS_LOADER);
  }

  /**
   * build() guarantees that stationName is non-null; geoPoint may be null.
   */
  private TransportStationSearchRequest(Builder builder) {
    this.stationName = builder.stationName;
    this.geoPoint = builder.geoPoint;
  }

  @Override
  public void writeToParcel(Parcel _out, int flags) {
    _out.writeValue(this.stationName);
    _out.writeValue(this.geoPoint);
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }

    if (other == null) {
      return false;
    }

    if (!(other instanceof TransportStationSearchRequest)) {
      return false;
    }

    TransportStationSearchRequest that = (TransportStationSearchRequest) other;
    // geoPoint may be null on either side: identical references, including two nulls, match, and
    // otherwise a non-null point decides through its own equals.
    return (this.stationName == that.stationName || this.stationName.equals(that.stationName))
        && (this.geoPoint == that.geoPoint || (this.geoPoint != null && this.geoPoint.equals(that.geoPoint)));
  }

  @Override
  public int hashCode() {
    int hashCode = 16777619;
    // stationName is hashed directly because build() requires it; an absent geoPoint contributes 0
    // before the final multiply.
    hashCode ^= this.stationName.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.geoPoint == null ? 0 : this.geoPoint.hashCode());
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "TransportStationSearchRequest{"
        + "stationName=" + stationName
        + ", geoPoint=" + geoPoint
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    // Uses the same adapter as ADAPTER, so both paths produce identical output.
    ADAPTER.write(protocol, this);
  }

  @Override
  public int describeContents() {
      return 0;
  }

  private static final class TransportStationSearchRequestAdapter implements Adapter<TransportStationSearchRequest, Builder> {
    @Override
    public void write(Protocol protocol, TransportStationSearchRequest struct) throws IOException {
      protocol.writeStructBegin("TransportStationSearchRequest");
      // The name is always written because it is required.
      protocol.writeFieldBegin("stationName", 1, TType.STRING);
      protocol.writeString(struct.stationName);
      protocol.writeFieldEnd();
      // A null point is encoded by leaving field 2 out entirely, and the reader leaves geoPoint
      // null when field 2 never appears.
      if (struct.geoPoint != null) {
        protocol.writeFieldBegin("geoPoint", 2, TType.STRUCT);
        // The point is serialized in place by its own adapter, inside field 2.
        TransportGeoPoint.ADAPTER.write(protocol, struct.geoPoint);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public TransportStationSearchRequest read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        // Fields are matched by id in any order; a known id with the wrong wire type, or an
        // unknown id, is skipped so reading stays aligned.
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRING) {
              builder.stationName(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRUCT) {
              // The point's own adapter decodes it from the current position in the protocol.
              builder.geoPoint(TransportGeoPoint.ADAPTER.read(protocol));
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
      // Throws IllegalStateException if no valid field 1 arrived; the passed builder is not reset,
      // so any values it held before the call carry over.
      return builder.build();
    }

    @Override
    public TransportStationSearchRequest read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }

  /**
   * Mutable accumulator whose setters return this for chaining.
   */
  public static final class Builder implements StructBuilder<TransportStationSearchRequest> {
    private String stationName;

    private TransportGeoPoint geoPoint;

    public Builder() {
    }

    /**
     * Copies an existing request, for example to replace only the point.
     */
    public Builder(TransportStationSearchRequest struct) {
      this.stationName = struct.stationName;
      this.geoPoint = struct.geoPoint;
    }

    /**
     * Approximate stationName of a station.
     */
    public Builder stationName(String stationName) {
      // A null name is refused at once, while a name that is never set is caught later by build().
      if (stationName == null) {
        throw new NullPointerException("Required field 'stationName' cannot be null");
      }
      this.stationName = stationName;
      return this;
    }

    /**
     * Optional geographical params.
     */
    public Builder geoPoint(TransportGeoPoint geoPoint) {
      // Null is accepted here and means no point, which write() then leaves out of the stream.
      this.geoPoint = geoPoint;
      return this;
    }

    @Override
    public TransportStationSearchRequest build() {
      if (this.stationName == null) {
        throw new IllegalStateException("Required field 'stationName' is missing");
      }
      return new TransportStationSearchRequest(this);
    }

    @Override
    public void reset() {
      // Returns the builder to its empty state so it can be reused.
      this.stationName = null;
      this.geoPoint = null;
    }
  }
}
