/*
 * Holds one trip as an immutable value: a departure and arrival time, a start and end station, and
 * the ordered connections between them. The trip can be converted both to a Thrift protocol stream
 * and to an Android Parcel. Instances come either from the Builder, whose setters reject null and
 * whose build checks that all five fields are set, or from the Parcel constructor. The nested
 * adapter writes fields with ids 1 to 5 and reads them back into a Builder, so ids and wire types
 * must stay aligned on both sides. Stations and connections are encoded through their own
 * adapters.
 */
package org.valrivik.plugin.transport.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.ListMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A trip, ie a list of connections
 */
public final class TransportTrip implements Struct, Parcelable {
  /**
   * Stateless serializer shared by write below and by TransportTripSearchResponse, which uses it
   * for every trip in its list.
   */
  public static final Adapter<TransportTrip, Builder> ADAPTER = new TransportTripAdapter();

  private static final ClassLoader CLASS_LOADER = TransportTrip.class.getClassLoader();

  /**
   * Android calls this to rebuild a trip from a Parcel; newArray only allocates an array of nulls
   * of the requested size.
   */
  public static final Creator<TransportTrip> CREATOR = new Creator<TransportTrip>() {
    @Override
    public TransportTrip createFromParcel(Parcel in) {
      return new TransportTrip(in);
    }

    @Override
    public TransportTrip[] newArray(int size) {
      return new TransportTrip[size];
    }
  };

  /**
   * The departure time
   */
  public final Long departureTime;

  /**
   * The arrival time
   */
  public final Long arrivalTime;

  /**
   * The starting station
   */
  public final TransportStation from;

  /**
   * The destination station
   */
  public final TransportStation to;

  /**
   * The connections that make up this trip
   */
  public final List<TransportConnection> parts;

  /**
   * Values are read in exactly the order writeToParcel writes them; reordering either side would
   * cast a value into the wrong field and fail with a ClassCastException.
   */
  private TransportTrip(Parcel in) {
    this.departureTime = (Long) in.readValue(CLASS_LOADER);
    this.arrivalTime = (Long) in.readValue(CLASS_LOADER);
    this.from = (TransportStation) in.readValue(CLASS_LOADER);
    this.to = (TransportStation) in.readValue(CLASS_LOADER);
    this.parts = (List<TransportConnection>) in.readValue(CLASS_LOADER);
  }

  /**
   * parts is wrapped in a read-only view rather than copied, so later changes to the list handed
   * to the Builder still show through this trip.
   */
  private TransportTrip(Builder builder) {
    this.departureTime = builder.departureTime;
    this.arrivalTime = builder.arrivalTime;
    this.from = builder.from;
    this.to = builder.to;
    this.parts = Collections.unmodifiableList(builder.parts);
  }

  /**
   * The write order here must match the read order in the Parcel constructor.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(departureTime);
    dest.writeValue(arrivalTime);
    dest.writeValue(from);
    dest.writeValue(to);
    dest.writeValue(parts);
  }

  /**
   * Zero tells Android the parcelled contents carry no file descriptors.
   */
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
    if (!(other instanceof TransportTrip)) {
      return false;
    }
    TransportTrip that = (TransportTrip) other;
    // Each field matches when both sides hold the same reference or equals says so; the fields are
    // expected to be non-null, as the Builder requires.
    return (this.departureTime == that.departureTime || (this.departureTime.equals(that.departureTime)))
      && (this.arrivalTime == that.arrivalTime || (this.arrivalTime.equals(that.arrivalTime)))
      && (this.from == that.from || (this.from.equals(that.from)))
      && (this.to == that.to || (this.to.equals(that.to)))
      && (this.parts == that.parts || (this.parts.equals(that.parts)));
  }

  @Override
  public int hashCode() {
    // Folds in each field's hash by XOR and then multiplication by a fixed constant, so both the
    // values and the field order affect the result; int multiplication wraps silently on overflow.
    int hashCode = 16777619;
    hashCode ^= departureTime.hashCode();
    hashCode *= (0x811c9dc5);
    hashCode ^= arrivalTime.hashCode();
    hashCode *= (0x811c9dc5);
    hashCode ^= from.hashCode();
    hashCode *= (0x811c9dc5);
    hashCode ^= to.hashCode();
    hashCode *= (0x811c9dc5);
    hashCode ^= parts.hashCode();
    hashCode *= (0x811c9dc5);
    return hashCode;
  }

  @Override
  public String toString() {
    // Produces text of the form TransportTrip{departureTime=..., arrivalTime=..., from=...,
    // to=..., parts=[...]}, using each field's own toString.
    StringBuilder builder = new StringBuilder("TransportTrip{");
    builder.append("departureTime=");
    builder.append(departureTime);

    builder.append(", arrivalTime=");
    builder.append(arrivalTime);

    builder.append(", from=");
    builder.append(from);

    builder.append(", to=");
    builder.append(to);

    builder.append(", parts=");
    builder.append(parts);

    builder.append("}");
    return builder.toString();
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  /**
   * Encodes and decodes the five fields by numeric id; the reader accepts fields in any order.
   */
  private static final class TransportTripAdapter implements Adapter<TransportTrip, Builder> {
    @Override
    public void write(Protocol protocol, TransportTrip struct) throws IOException {
      protocol.writeStructBegin("TransportTrip");
      protocol.writeFieldBegin("departureTime", 1, TType.I64);
      // writeI64 takes a primitive long, so the Long is unboxed here.
      protocol.writeI64(struct.departureTime);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("arrivalTime", 2, TType.I64);
      protocol.writeI64(struct.arrivalTime);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("from", 3, TType.STRUCT);
      TransportStation.ADAPTER.write(protocol, struct.from);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("to", 4, TType.STRUCT);
      TransportStation.ADAPTER.write(protocol, struct.to);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("parts", 5, TType.LIST);
      // The list header carries the element type and count, then each connection is written in
      // list order; the reader relies on that count to know how many elements follow.
      protocol.writeListBegin(TType.STRUCT, struct.parts.size());
      for (TransportConnection _item : struct.parts) {
        TransportConnection.ADAPTER.write(protocol, _item);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      // The stop marker ends the field sequence and is what breaks the read loop.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public TransportTrip read(Protocol protocol) throws IOException {
      // Uses a fresh Builder so no state leaks between reads.
      return read(protocol, new Builder());
    }

    @Override
    public TransportTrip read(Protocol protocol, Builder builder) throws IOException {
      // Each field is dispatched by id; a known id arriving with an unexpected wire type is
      // skipped rather than rejected, and unknown ids are skipped too, so a sender with extra
      // fields still decodes.
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.I64) {
              builder.departureTime(protocol.readI64());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.I64) {
              builder.arrivalTime(protocol.readI64());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.STRUCT) {
              builder.from(TransportStation.ADAPTER.read(protocol));
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 4:
            if (field.typeId == TType.STRUCT) {
              builder.to(TransportStation.ADAPTER.read(protocol));
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 5:
            if (field.typeId == TType.LIST) {
              final ListMetadata _list = protocol.readListBegin();
              // Capacity comes from the list header; a header announcing 3 elements yields exactly
              // three calls to the connection reader.
              final List<TransportConnection> _result = new ArrayList<TransportConnection>(_list.size);
              for (int _i = 0; _i < _list.size; _i++) {
                final TransportConnection _elem = TransportConnection.ADAPTER.read(protocol);
                _result.add(_elem);
              }
              protocol.readListEnd();
              builder.parts(_result);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        // Every field is closed, including skipped ones, so the protocol stays in step for the
        // next field.
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // build throws IllegalStateException if the stream lacked any of the five fields; for
      // example, a trip carrying ids 1 to 4 but no 5 fails here.
      return builder.build();
    }
  }

  /**
   * Mutable accumulator for a trip: setters fail fast with NullPointerException on null, while
   * build reports fields that were never set with IllegalStateException.
   */
  public static final class Builder implements StructBuilder<TransportTrip> {
    private Long departureTime;

    private Long arrivalTime;

    private TransportStation from;

    private TransportStation to;

    private List<TransportConnection> parts;

    public Builder() {
    }

    /**
     * Copies references only; parts stays the existing read-only list, and building again wraps it
     * once more.
     */
    public Builder(TransportTrip struct) {
      this.departureTime = struct.departureTime;
      this.arrivalTime = struct.arrivalTime;
      this.from = struct.from;
      this.to = struct.to;
      this.parts = struct.parts;
    }

    /**
     * The departure time
     */
    public Builder departureTime(Long departureTime) {
      if (departureTime == null) {
        throw new NullPointerException("Required field 'departureTime' cannot be null");
      }
      this.departureTime = departureTime;
      return this;
    }

    /**
     * The arrival time
     */
    public Builder arrivalTime(Long arrivalTime) {
      if (arrivalTime == null) {
        throw new NullPointerException("Required field 'arrivalTime' cannot be null");
      }
      this.arrivalTime = arrivalTime;
      return this;
    }

    /**
     * The starting station
     */
    public Builder from(TransportStation from) {
      if (from == null) {
        throw new NullPointerException("Required field 'from' cannot be null");
      }
      this.from = from;
      return this;
    }

    /**
     * The destination station
     */
    public Builder to(TransportStation to) {
      if (to == null) {
        throw new NullPointerException("Required field 'to' cannot be null");
      }
      this.to = to;
      return this;
    }

    /**
     * The connections that make up this trip
     */
    public Builder parts(List<TransportConnection> parts) {
      if (parts == null) {
        throw new NullPointerException("Required field 'parts' cannot be null");
      }
      this.parts = parts;
      return this;
    }

    @Override
    public TransportTrip build() {
      // Checks run in declaration order, so the first missing field is the one named in the
      // exception.
      if (departureTime == null) {
        throw new IllegalStateException("Required field 'departureTime' is missing");
      }
      if (arrivalTime == null) {
        throw new IllegalStateException("Required field 'arrivalTime' is missing");
      }
      if (from == null) {
        throw new IllegalStateException("Required field 'from' is missing");
      }
      if (to == null) {
        throw new IllegalStateException("Required field 'to' is missing");
      }
      if (parts == null) {
        throw new IllegalStateException("Required field 'parts' is missing");
      }
      return new TransportTrip(this);
    }

    @Override
    public void reset() {
      // Clears every field so the Builder can be reused; build then fails until all five are set
      // again.
      this.departureTime = null;
      this.arrivalTime = null;
      this.from = null;
      this.to = null;
      this.parts = null;
    }
  }
}
