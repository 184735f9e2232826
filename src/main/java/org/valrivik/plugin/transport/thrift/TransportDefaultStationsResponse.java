/*
 * Holds the reply to a default-stations request: an optional list of TransportStation values and a
 * required TransportStatusCode. Instances come from three places: the Builder, the Thrift ADAPTER
 * reading a protocol stream, or CREATOR reading an Android Parcel. Only the Builder path checks
 * that statusCode is present. The nested adapter writes and reads stations as field 1 and
 * statusCode as field 2, passing each station to TransportStation.ADAPTER, and builds the result
 * through a Builder. Parcel writing and reading must keep the same field order.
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
import java.util.Objects;

public final class TransportDefaultStationsResponse implements Struct, Parcelable {
   
   /**
    * Passed to Parcel.readValue so it can load the classes of parceled values, such as the
    * stations in the list.
    */
   private static final ClassLoader CLASS_LOADER = TransportDefaultStationsResponse.class.getClassLoader();

   /**
    * Lets Android rebuild instances from a Parcel; createFromParcel delegates to the private
    * Parcel constructor, which must read fields in the order writeToParcel wrote them.
    */
   public static final Creator<TransportDefaultStationsResponse> CREATOR = new Creator<TransportDefaultStationsResponse>() {
  @Override
  public TransportDefaultStationsResponse createFromParcel(Parcel in) {
      return new TransportDefaultStationsResponse(in);
  }

  @Override
  public TransportDefaultStationsResponse[] newArray(int size) {
    return new TransportDefaultStationsResponse[size];
  }
   };

   /**
    * Shared adapter with no fields of its own, used by write(Protocol) and by the service client
    * to decode this struct from a reply.
    */
   public static final Adapter<TransportDefaultStationsResponse, Builder> ADAPTER = new TransportDefaultStationsResponseAdapter();

   /**
    * Null when the field was absent on the wire; when built through the Builder it is an
    * unmodifiable view of the Builder's list.
    */
   public final List<TransportStation> stations;

   /**
    * Required: build() refuses to create an instance without it, and write, equals and hashCode
    * use it without a null check.
    */
   public final TransportStatusCode statusCode;

   /**
    * Reads stations then statusCode, mirroring writeToParcel; swapping the order would cast each
    * value to the wrong type. The list is stored as read, without the unmodifiable wrapper the
    * Builder path adds.
    */
   private TransportDefaultStationsResponse(Parcel in) {
      this.stations = (List<TransportStation>) in.readValue(CLASS_LOADER);
      this.statusCode = (TransportStatusCode) in.readValue(CLASS_LOADER);
      
   }

   private TransportDefaultStationsResponse(Builder builder) {
      // Collections.unmodifiableList wraps rather than copies, so the list cannot be changed
      // through this struct, but changes made through the Builder's original list reference stay
      // visible.
      this.stations = builder.stations == null ? null : Collections.unmodifiableList(builder.stations);
      this.statusCode = builder.statusCode;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeValue(this.stations);
      dest.writeValue(this.statusCode);
      
   }

   @Override
   public int describeContents() {
       // Zero flags: nothing in this struct needs special Parcel handling such as file
       // descriptors.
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

     if (!(other instanceof TransportDefaultStationsResponse)) {
       return false;
     }

     TransportDefaultStationsResponse o = (TransportDefaultStationsResponse) other;

     // A field matches when both references are identical, which covers two nulls, or equals says
     // so; stations may be null and is null-checked, while statusCode is called without a check.
     return (this.stations == o.stations || (this.stations != null && this.stations.equals(o.stations)))
         && (this.statusCode == o.statusCode || this.statusCode.equals(o.statusCode));
   }

   @Override
   public int hashCode() {
     // Each field's hash is XORed in and the running value then multiplied, so the result depends
     // on field order; a null stations list contributes 0 before the first multiplication, and int
     // multiplication wraps on overflow.
     int hashCode = (int) 16777619;

     hashCode ^= (stations == null ? 0 : this.stations.hashCode());
     hashCode *= 0x811C9DC5;

     hashCode ^= this.statusCode.hashCode();
     hashCode *= 0x811C9DC5;

     return hashCode;
   }

   @Override
   public String toString() {
     return "TransportDefaultStationsResponse{"
         + "stations=" + this.stations
         + ", statusCode=" + this.statusCode
         + "}";
   }

   @Override
   public void write(Protocol protocol) throws IOException {
     ADAPTER.write(protocol, this);
   }

   private static final class TransportDefaultStationsResponseAdapter implements Adapter<TransportDefaultStationsResponse, Builder> {
     @Override
     public void write(Protocol protocol,
         TransportDefaultStationsResponse struct) throws IOException {
       protocol.writeStructBegin("TransportDefaultStationsResponse");

       // Stations is optional: when null the field is left out entirely, and a reader then keeps
       // whatever its Builder already held, which is null for a fresh Builder.
       if (struct.stations != null) {
         protocol.writeFieldBegin("stations", 1, TType.LIST);
         protocol.writeListBegin(TType.STRUCT, struct.stations.size());
         for (TransportStation item : struct.stations) {
           TransportStation.ADAPTER.write(protocol, item);
         }
         protocol.writeListEnd();
         protocol.writeFieldEnd();
       }

       // statusCode is always written as field 2 using its numeric value, not its name.
       protocol.writeFieldBegin("statusCode", 2, TType.I32);
       protocol.writeI32(struct.statusCode.value);
       protocol.writeFieldEnd();

       protocol.writeFieldStop();
       protocol.writeStructEnd();
     }

     @Override
     public TransportDefaultStationsResponse read(Protocol protocol,
         Builder builder) throws IOException {
       protocol.readStructBegin();
       // Reads fields in whatever order they arrive until the stop marker; field ids, not
       // positions, decide where each value goes.
       while (true) {
         FieldMetadata field = protocol.readFieldBegin();
         if (field.typeId == TType.STOP) {
           break;
         }
         switch (field.fieldId) {
         case 1:
           // A field 1 with an unexpected wire type is skipped rather than failing, so stations
           // stays unset.
           if (field.typeId == TType.LIST) {
             {
               ListMetadata listMetadata = protocol.readListBegin();
               // Preallocates from the size in the list header, then reads exactly that many
               // station structs.
               List<TransportStation> list = new ArrayList<TransportStation>(listMetadata.size);
               TransportStation item;
               for (int i = 0; i < listMetadata.size; i++) {
                 item = TransportStation.ADAPTER.read(protocol);
                 list.add(item);
               }
               protocol.readListEnd();
               builder.stations(list);
             }
           } else {
             ProtocolUtil.skip(protocol, field.typeId);
           }
           break;

         case 2:
           if (field.typeId == TType.I32) {
             TransportStatusCode enumValue;

             int i = protocol.readI32();
             // Maps the wire number back to an enum constant; a number with no constant makes the
             // whole read fail with a protocol error instead of leaving statusCode unset.
             enumValue = TransportStatusCode.findByValue(i);
             if (enumValue == null) {
               throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type TransportStatusCode: " + i);
             }
             builder.statusCode(enumValue);
           } else {
             ProtocolUtil.skip(protocol, field.typeId);
           }
           break;

         default:
           // Unknown field ids are skipped so extra fields from the sender do not break decoding.
           ProtocolUtil.skip(protocol, field.typeId);
         }
         protocol.readFieldEnd();
       }
       protocol.readStructEnd();
       // build() throws IllegalStateException if no valid field 2 arrived, so a reply lacking a
       // status code never yields an instance.
       return builder.build();
     }

     @Override
     public TransportDefaultStationsResponse read(Protocol protocol) throws IOException {
       // Uses a fresh Builder; the two-argument form keeps any values a passed-in Builder already
       // holds for fields the stream omits.
       return read(protocol, new Builder());
     }
   }

   /**
    * Collects field values before build(); reset() clears it for reuse.
    */
   public static final class Builder implements StructBuilder<TransportDefaultStationsResponse> {
      private List<TransportStation> stations;

      private TransportStatusCode statusCode;


     public Builder() {
     }

     /**
      * Copies the field references, so stations becomes the struct's unmodifiable list, and
      * building again wraps it once more.
      */
     public Builder(TransportDefaultStationsResponse struct) {
       this.stations = struct.stations;
       this.statusCode = struct.statusCode;
     }

     /**
      * Accepts null, meaning the stations field is absent.
      */
     public Builder stations(List<TransportStation> val) {
       this.stations = val;
       return this;
     }

     public Builder statusCode(TransportStatusCode val) {
       // Rejects null at once, so the error surfaces at the call site rather than later at
       // build().
       Objects.requireNonNull(val, "Required field 'statusCode' cannot be null");
       this.statusCode = val;
       return this;
     }

     @Override
     public TransportDefaultStationsResponse build() {
       if (this.statusCode == null) {
         throw new IllegalStateException("Required field 'statusCode' is missing");
       }
       return new TransportDefaultStationsResponse(this);
     }

     @Override
     public void reset() {
       // Clears both fields, after which build() fails until statusCode is set again.
       this.stations = null;
       this.statusCode = null;
     }
   }
}
