/*
 * Holds the answer to a station search, made of an optional ordered list of stations and a
 * required status code, and is immutable once built. The Builder enforces the status code, and the
 * built struct exposes the station list only as a read-only view. The nested adapter writes the
 * list as Thrift field 1 only when present, encoding each element with TransportStation.ADAPTER,
 * and writes the status as field 2 using the enum's integer value. Reading collects the fields
 * into a Builder and maps the integer back through TransportStatusCode.findByValue. It fails with
 * a protocol error on any integer that has no matching constant.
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
 * A response to a station list request.
 */
@SuppressWarnings("all")
public final class TransportStationSearchResponse implements Struct, Parcelable {
  /**
   * Shared codec used by write() and by callers decoding a response.
   */
  public static final Adapter<TransportStationSearchResponse, Builder> ADAPTER = new TransportStationSearchResponseAdapter();

  private static final ClassLoader CLASS_LOADER = TransportStationSearchResponse.class.getClassLoader();

  public static final Parcelable.Creator<TransportStationSearchResponse> CREATOR = new Parcelable.Creator<TransportStationSearchResponse>() {
     public TransportStationSearchResponse createFromParcel(Parcel _in) {
         return new TransportStationSearchResponse(_in);
     }
     public TransportStationSearchResponse[] newArray(int size) {
         return new TransportStationSearchResponse[size];
     }
  };

  /**
   * The ordered stations.
   */
  public final List<TransportStation> stations;

  /**
   * Whether the request was successful or not.
   */
  public final TransportStatusCode statusCode;

  private TransportStationSearchResponse(Parcel _in) {
    // Reads the list and then the status, in the same order writeToParcel writes them; this class
    // loader resolves the station elements and the enum.
    this.stations = (List<TransportStation>) _in.readValue(CLASS_LOADER);
    this.statusCode = (TransportStatusCode) _in.readValue(CLASS_LOADER);
  }

  private TransportStationSearchResponse(Builder builder) {
    // Collections.unmodifiableList returns a read-only view rather than a copy, so nobody can
    // change the stations through this struct; a null list stays null.
    this.stations = builder.stations == null ? null : Collections.unmodifiableList(builder.stations);
    this.statusCode = builder.statusCode;
  }

  @Override
  public void writeToParcel(Parcel _out, int flags) {
    _out.writeValue(this.stations);
    _out.writeValue(this.statusCode);
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }

    if (other == null) {
      return false;
    }

    if (!(other instanceof TransportStationSearchResponse)) {
      return false;
    }

    TransportStationSearchResponse that = (TransportStationSearchResponse) other;
    // stations may be null on both sides; List.equals compares element by element in order, so the
    // same stations in another order are not equal.
    return (this.stations == that.stations || (this.stations != null && this.stations.equals(that.stations)))
        && (this.statusCode == that.statusCode || this.statusCode.equals(that.statusCode));
  }

  @Override
  public int hashCode() {
    int hashCode = 16777619;
    // A null list contributes 0; otherwise List.hashCode folds in each station's hash in order.
    hashCode ^= (this.stations == null ? 0 : this.stations.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= this.statusCode.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "TransportStationSearchResponse{"
        + "stations=" + stations
        + ", statusCode=" + statusCode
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

  private static final class TransportStationSearchResponseAdapter implements Adapter<TransportStationSearchResponse, Builder> {
    @Override
    public void write(Protocol protocol, TransportStationSearchResponse struct) throws IOException {
      protocol.writeStructBegin("TransportStationSearchResponse");
      // A null list is encoded by leaving field 1 out, while an empty list is written with size 0
      // and reads back as empty rather than null.
      if (struct.stations != null) {
        protocol.writeFieldBegin("stations", 1, TType.LIST);
        // The header declares STRUCT elements and their count, for example size 3 for three
        // stations, which tells the reader how many to decode.
        protocol.writeListBegin(TType.STRUCT, struct.stations.size());
        for (TransportStation item_iter : struct.stations)
        {
          TransportStation.ADAPTER.write(protocol, item_iter);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      protocol.writeFieldBegin("statusCode", 2, TType.I32);
      // The enum travels as its integer value, for example OK as 200.
      protocol.writeI32(struct.statusCode.value);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public TransportStationSearchResponse read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.LIST) {
              // The declared size both presizes the ArrayList and bounds the loop, and the station
              // adapter enforces each element's own required fields.
              ListMetadata listMetadata = protocol.readListBegin();
              List<TransportStation> _list0 = new ArrayList<TransportStation>(listMetadata.size);
              for (int _i1 = 0; _i1 < listMetadata.size; ++_i1)
              {
                TransportStation _item2;
                _item2 = TransportStation.ADAPTER.read(protocol);
                _list0.add(_item2);
              }
              protocol.readListEnd();
              // The list is set only after readListEnd, so a failure partway through the list
              // leaves the builder's stations untouched.
              builder.stations(_list0);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.I32) {
              int enumResult = protocol.readI32();
              // An integer with no matching constant, such as 500, makes findByValue return null,
              // and the read fails with PROTOCOL_ERROR instead of building a response without a
              // status.
              TransportStatusCode value = TransportStatusCode.findByValue(enumResult);
              if (value == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type TransportStatusCode: " + enumResult);
              }
              builder.statusCode(value);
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
      // Fails if field 2 never arrived with type I32; the passed builder is not reset, so earlier
      // values carry over for any missing field.
      return builder.build();
    }

    @Override
    public TransportStationSearchResponse read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }

  /**
   * Mutable accumulator whose setters return this for chaining.
   */
  public static final class Builder implements StructBuilder<TransportStationSearchResponse> {
    private List<TransportStation> stations;

    private TransportStatusCode statusCode;

    public Builder() {
    }

    /**
     * Takes the struct's list reference as it is, which is the read-only view, and building again
     * wraps that view once more.
     */
    public Builder(TransportStationSearchResponse struct) {
      this.stations = struct.stations;
      this.statusCode = struct.statusCode;
    }

    /**
     * The ordered stations.
     */
    public Builder stations(List<TransportStation> stations) {
      // Null is allowed and means no list; the reference is kept as given, not copied.
      this.stations = stations;
      return this;
    }

    /**
     * Whether the request was successful or not.
     */
    public Builder statusCode(TransportStatusCode statusCode) {
      // A null status is refused at once, while a status that is never set is caught by build().
      if (statusCode == null) {
        throw new NullPointerException("Required field 'statusCode' cannot be null");
      }
      this.statusCode = statusCode;
      return this;
    }

    @Override
    public TransportStationSearchResponse build() {
      if (this.statusCode == null) {
        throw new IllegalStateException("Required field 'statusCode' is missing");
      }
      return new TransportStationSearchResponse(this);
    }

    @Override
    public void reset() {
      // Clears both fields so the builder can be reused.
      this.stations = null;
      this.statusCode = null;
    }
  }
}
