/*
 * Holds a search for trips between two stations as an immutable pair of TransportStation values,
 * convertible to a Thrift stream and to an Android Parcel. Both stations are required: the
 * Builder's setters reject null and build fails if either is unset. The adapter writes fromStation
 * as field 1 and toStation as field 2 and reads them back through a Builder, skipping unknown ids
 * or mistyped fields.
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
 * Request a list of trips, starting from fromStation to toStation
 */
public final class TransportTripSearchRequest implements Struct, Parcelable {
  /**
   * Stateless serializer used by write below and by any caller that encodes or decodes this
   * request.
   */
  public static final Adapter<TransportTripSearchRequest, Builder> ADAPTER = new TransportTripSearchRequestAdapter();

  private static final ClassLoader CLASS_LOADER = TransportTripSearchRequest.class.getClassLoader();

  /**
   * Android calls this to rebuild a request from a Parcel; newArray only allocates an array of
   * nulls.
   */
  public static final Creator<TransportTripSearchRequest> CREATOR = new Creator<TransportTripSearchRequest>() {
    @Override
    public TransportTripSearchRequest createFromParcel(Parcel in) {
      return new TransportTripSearchRequest(in);
    }

    @Override
    public TransportTripSearchRequest[] newArray(int size) {
      return new TransportTripSearchRequest[size];
    }
  };

  public final TransportStation fromStation;

  public final TransportStation toStation;

  /**
   * Reads from, then to, matching writeToParcel; since both fields have the same type, swapping
   * one side would not throw but would silently reverse the search.
   */
  private TransportTripSearchRequest(Parcel in) {
    this.fromStation = (TransportStation) in.readValue(CLASS_LOADER);
    this.toStation = (TransportStation) in.readValue(CLASS_LOADER);
  }

  /**
   * Copies the station references from the Builder; the Builder has already rejected null for
   * each.
   */
  private TransportTripSearchRequest(Builder builder) {
    this.fromStation = builder.fromStation;
    this.toStation = builder.toStation;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order here must match the Parcel constructor.
    dest.writeValue(fromStation);
    dest.writeValue(toStation);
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
    if (!(other instanceof TransportTripSearchRequest)) {
      return false;
    }
    TransportTripSearchRequest that = (TransportTripSearchRequest) other;
    // Direction matters: a request from A to B does not equal one from B to A.
    return (this.fromStation == that.fromStation || (this.fromStation.equals(that.fromStation)))
      && (this.toStation == that.toStation || (this.toStation.equals(that.toStation)));
  }

  @Override
  public int hashCode() {
    // XOR then multiply for each station in turn, so swapping the stations usually changes the
    // hash; int overflow wraps.
    int hashCode = 16777619;
    hashCode ^= fromStation.hashCode();
    hashCode *= (0x811c9dc5);
    hashCode ^= toStation.hashCode();
    hashCode *= (0x811c9dc5);
    return hashCode;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder("TransportTripSearchRequest{");
    builder.append("fromStation=");
    builder.append(fromStation);

    builder.append(", toStation=");
    builder.append(toStation);

    builder.append("}");
    return builder.toString();
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class TransportTripSearchRequestAdapter implements Adapter<TransportTripSearchRequest, Builder> {
    @Override
    public void write(Protocol protocol, TransportTripSearchRequest struct) throws IOException {
      // Field ids and types written here must match the cases in read.
      protocol.writeStructBegin("TransportTripSearchRequest");
      protocol.writeFieldBegin("fromStation", 1, TType.STRUCT);
      TransportStation.ADAPTER.write(protocol, struct.fromStation);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("toStation", 2, TType.STRUCT);
      TransportStation.ADAPTER.write(protocol, struct.toStation);
      protocol.writeFieldEnd();
      // The stop marker ends the struct and stops the read loop.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public TransportTripSearchRequest read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    @Override
    public TransportTripSearchRequest read(Protocol protocol, Builder builder) throws IOException {
      // Reads fields until the stop marker, in any order; a mistyped or unknown field is skipped
      // instead of failing the read.
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRUCT) {
              builder.fromStation(TransportStation.ADAPTER.read(protocol));
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRUCT) {
              builder.toStation(TransportStation.ADAPTER.read(protocol));
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        // Closes each field, including skipped ones, before the next is read.
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException if the stream lacked either station.
      return builder.build();
    }
  }

  /**
   * Mutable accumulator: setters throw NullPointerException on null, and build throws
   * IllegalStateException for a station never set.
   */
  public static final class Builder implements StructBuilder<TransportTripSearchRequest> {
    private TransportStation fromStation;

    private TransportStation toStation;

    public Builder() {
    }

    /**
     * Starts from an existing request, so one station can be replaced while the other is kept.
     */
    public Builder(TransportTripSearchRequest struct) {
      this.fromStation = struct.fromStation;
      this.toStation = struct.toStation;
    }

    public Builder fromStation(TransportStation fromStation) {
      if (fromStation == null) {
        throw new NullPointerException("Required field 'fromStation' cannot be null");
      }
      this.fromStation = fromStation;
      return this;
    }

    public Builder toStation(TransportStation toStation) {
      if (toStation == null) {
        throw new NullPointerException("Required field 'toStation' cannot be null");
      }
      this.toStation = toStation;
      return this;
    }

    @Override
    public TransportTripSearchRequest build() {
      // fromStation is checked first, so it is named when both are missing.
      if (fromStation == null) {
        throw new IllegalStateException("Required field 'fromStation' is missing");
      }
      if (toStation == null) {
        throw new IllegalStateException("Required field 'toStation' is missing");
      }
      return new TransportTripSearchRequest(this);
    }

    @Override
    public void reset() {
      // Clears both stations so the Builder can be reused for another read or build.
      this.fromStation = null;
      this.toStation = null;
    }
  }
}
