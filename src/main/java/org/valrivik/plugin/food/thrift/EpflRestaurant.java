/*
 * Models a restaurant with an id, a name, a list of EpflMeal items, an EpflRating and four
 * optional strings, and converts it to and from the Thrift wire format and Android Parcels.
 * Builder requires the first four fields. EpflRestaurantAdapter writes and reads field ids 1 to 8,
 * hands each meal to EpflMeal.ADAPTER and the rating to EpflRating.ADAPTER, and then calls
 * build(). The optional strings may be null: equals and hashCode treat them null-safely, and the
 * writer leaves them out. For Parcels, writeToParcel and the Parcel constructor must use the same
 * field order.
 */
package org.valrivik.plugin.food.thrift;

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

public final class EpflRestaurant implements Struct, Parcelable {
   /**
    * A single adapter instance. write(Protocol) delegates to it, and read(Protocol) on it builds a
    * fresh restaurant from a stream.
    */
   public static final Adapter<EpflRestaurant,Builder> ADAPTER = new EpflRestaurantAdapter();

   private static final ClassLoader CLASS_LOADER = EpflRestaurant.class.getClassLoader();

   /**
    * The id of the restaurant
    */
   public final Long rId;

   /**
    * The name of the restaurant
    */
   public final String rName;

   /**
    * Required. It is never null in an instance made by build(), but it may be empty.
    */
   public final List<EpflMeal> rMeals;

   /**
    * Required. It is written as a nested struct under field id 4.
    */
   public final EpflRating rRating;

   /**
    * The URI of the location of this restaurant
    */
   public final String rLocationUri;

   /**
    * The URL for the image of this restaurant
    */
   public final String rPictureUrl;

   /**
    * Information about the occupancy of the restaurant, if any
    */
   public final String occupancyInfo;

   /**
    * An URL giving more details about the occupancy of the restaurant, if any
    */
   public final String occupancyOnTapUrl;

   /**
    * Called only from build(), after the four required fields have been checked. The meal list is
    * wrapped read-only, so callers cannot add or remove meals through this field.
    */
   private EpflRestaurant(Builder builder) {
     this.rId = builder.rId;
     this.rName = builder.rName;
     this.rMeals = Collections.unmodifiableList(builder.rMeals);
     this.rRating = builder.rRating;
     this.rLocationUri = builder.rLocationUri;
     this.rPictureUrl = builder.rPictureUrl;
     this.occupancyInfo = builder.occupancyInfo;
     this.occupancyOnTapUrl = builder.occupancyOnTapUrl;
   }

   public void write(Protocol protocol) throws IOException {
     ADAPTER.write(protocol, this);
   }

   public void writeToParcel(Parcel out, int flags) {
     // This order must match the Parcel constructor exactly. writeValue tags each value with its
     // type, which lets a null optional string round-trip as null.
     out.writeValue(this.rId);
     out.writeValue(this.rName);
     out.writeValue(this.rMeals);
     out.writeValue(this.rRating);
     out.writeValue(this.rLocationUri);
     out.writeValue(this.rPictureUrl);
     out.writeValue(this.occupancyInfo);
     out.writeValue(this.occupancyOnTapUrl);
   }

   public static final Parcelable.Creator<EpflRestaurant> CREATOR = new Parcelable.Creator<EpflRestaurant>() {
     @Override
     public EpflRestaurant createFromParcel(Parcel parcel) {
       return new EpflRestaurant(parcel);
     }

     @Override
     public EpflRestaurant[] newArray(int size) {
       return new EpflRestaurant[size];
     }
   };

   /**
    * The list's element type cannot be checked at run time, so the cast relies on writeToParcel
    * having written a list of EpflMeal.
    */
   @SuppressWarnings("unchecked")
   private EpflRestaurant(Parcel in) {
     this.rId = (Long) in.readValue(CLASS_LOADER);
     this.rName = (String) in.readValue(CLASS_LOADER);
     this.rMeals = (List<EpflMeal>) in.readValue(CLASS_LOADER);
     this.rRating = (EpflRating) in.readValue(CLASS_LOADER);
     this.rLocationUri = (String) in.readValue(CLASS_LOADER);
     this.rPictureUrl = (String) in.readValue(CLASS_LOADER);
     this.occupancyInfo = (String) in.readValue(CLASS_LOADER);
     this.occupancyOnTapUrl = (String) in.readValue(CLASS_LOADER);
   }

   @Override
   public int describeContents() {
     return 0;
   }

   @Override
   public boolean equals(Object other) {
     if (this == other) return true;
     if (other == null) return false;
     if (!(other instanceof EpflRestaurant)) return false;
     EpflRestaurant o = (EpflRestaurant) other;
     // Required fields are compared directly. The four optional strings are compared null-safely,
     // so two instances that both lack occupancyInfo still match on it.
     return (this.rId == o.rId || this.rId.equals(o.rId))
         && (this.rName == o.rName || this.rName.equals(o.rName))
         && (this.rMeals == o.rMeals || this.rMeals.equals(o.rMeals))
         && (this.rRating == o.rRating || this.rRating.equals(o.rRating))
         && (this.rLocationUri == o.rLocationUri || (this.rLocationUri != null && this.rLocationUri.equals(o.rLocationUri)))
         && (this.rPictureUrl == o.rPictureUrl || (this.rPictureUrl != null && this.rPictureUrl.equals(o.rPictureUrl)))
         && (this.occupancyInfo == o.occupancyInfo || (this.occupancyInfo != null && this.occupancyInfo.equals(o.occupancyInfo)))
         && (this.occupancyOnTapUrl == o.occupancyOnTapUrl || (this.occupancyOnTapUrl != null && this.occupancyOnTapUrl.equals(o.occupancyOnTapUrl)));
   }

   @Override
   public int hashCode() {
     // Mixes each field's hash in declaration order with XOR then multiply. A null optional string
     // contributes 0, which keeps hashCode consistent with equals treating two nulls as equal.
     int hash = 16777619;
     hash ^= rId.hashCode();
     hash *= 0x811c9dc5;
     hash ^= rName.hashCode();
     hash *= 0x811c9dc5;
     hash ^= rMeals.hashCode();
     hash *= 0x811c9dc5;
     hash ^= rRating.hashCode();
     hash *= 0x811c9dc5;
     hash ^= (rLocationUri == null) ? 0 : rLocationUri.hashCode();
     hash *= 0x811c9dc5;
     hash ^= (rPictureUrl == null) ? 0 : rPictureUrl.hashCode();
     hash *= 0x811c9dc5;
     hash ^= (occupancyInfo == null) ? 0 : occupancyInfo.hashCode();
     hash *= 0x811c9dc5;
     hash ^= (occupancyOnTapUrl == null) ? 0 : occupancyOnTapUrl.hashCode();
     hash *= 0x811c9dc5;
     return hash;
   }

   @Override
   public String toString() {
     return "EpflRestaurant{"
          + "rId=" + rId
          + ", rName=" + rName
          + ", rMeals=" + rMeals
          + ", rRating=" + rRating
          + ", rLocationUri=" + rLocationUri
          + ", rPictureUrl=" + rPictureUrl
          + ", occupancyInfo=" + occupancyInfo
          + ", occupancyOnTapUrl=" + occupancyOnTapUrl
          + "}";
   }

   private static final class EpflRestaurantAdapter implements Adapter<EpflRestaurant, Builder> {
     @Override
     public void write(Protocol protocol, EpflRestaurant struct) throws IOException {
       protocol.writeStructBegin("EpflRestaurant");
       // Fields 1 to 4 are always written. Each type id here must match the type that read()
       // checks for the same id, or the reader will skip the field.
       protocol.writeFieldBegin("rId", 1, TType.I64);
       protocol.writeI64(struct.rId);
       protocol.writeFieldEnd();
       protocol.writeFieldBegin("rName", 2, TType.STRING);
       protocol.writeString(struct.rName);
       protocol.writeFieldEnd();
       protocol.writeFieldBegin("rMeals", 3, TType.LIST);
       {
         // The list header carries the element type STRUCT and the count before the elements;
         // read() uses that count to know how many meals follow.
         protocol.writeListBegin(TType.STRUCT, struct.rMeals.size());
         for (EpflMeal _iter0 : struct.rMeals) {
           EpflMeal.ADAPTER.write(protocol, _iter0);
         }
         protocol.writeListEnd();
       }
       protocol.writeFieldEnd();
       protocol.writeFieldBegin("rRating", 4, TType.STRUCT);
       // The nested rating is framed by EpflRating's own struct begin, field stop and struct end.
       EpflRating.ADAPTER.write(protocol, struct.rRating);
       protocol.writeFieldEnd();
       // A null optional string is left out of the stream, and a reader using a fresh builder then
       // leaves it null, so absent and null mean the same thing on the wire.
       if (struct.rLocationUri != null) {
         protocol.writeFieldBegin("rLocationUri", 5, TType.STRING);
         protocol.writeString(struct.rLocationUri);
         protocol.writeFieldEnd();
       }
       if (struct.rPictureUrl != null) {
         protocol.writeFieldBegin("rPictureUrl", 6, TType.STRING);
         protocol.writeString(struct.rPictureUrl);
         protocol.writeFieldEnd();
       }
       if (struct.occupancyInfo != null) {
         protocol.writeFieldBegin("occupancyInfo", 7, TType.STRING);
         protocol.writeString(struct.occupancyInfo);
         protocol.writeFieldEnd();
       }
       if (struct.occupancyOnTapUrl != null) {
         protocol.writeFieldBegin("occupancyOnTapUrl", 8, TType.STRING);
         protocol.writeString(struct.occupancyOnTapUrl);
         protocol.writeFieldEnd();
       }
       protocol.writeFieldStop();
       protocol.writeStructEnd();
     }

     @Override
     public EpflRestaurant read(Protocol protocol, Builder builder) throws IOException {
       // Reads fields in any order until STOP. A known id with an unexpected type, or an unknown
       // id, is skipped, so extra fields in the stream do not stop the read.
       protocol.readStructBegin();
       while (true) {
         FieldMetadata field = protocol.readFieldBegin();
         if (field.typeId == TType.STOP) {
           break;
         }
         switch (field.fieldId) {
           case 1:
             if (field.typeId == TType.I64) {
               long rId = protocol.readI64();
               builder.rId(rId);
             } else {
               ProtocolUtil.skip(protocol, field.typeId);
             }
             break;
           case 2:
             if (field.typeId == TType.STRING) {
               String rName = protocol.readString();
               builder.rName(rName);
             } else {
               ProtocolUtil.skip(protocol, field.typeId);
             }
             break;
           case 3:
             if (field.typeId == TType.LIST) {
               // Example: a header that reports 3 elements sizes the ArrayList to 3 and runs
               // EpflMeal.ADAPTER.read three times; each call consumes one whole meal struct
               // before the next begins.
               final ListMetadata metadata = protocol.readListBegin();
               List<EpflMeal> _list0 = new ArrayList<EpflMeal>(metadata.size);
               for (int _i0 = 0; _i0 < metadata.size; _i0++) {
                 EpflMeal _item0;
                 _item0 = EpflMeal.ADAPTER.read(protocol);
                 _list0.add(_item0);
               }
               protocol.readListEnd();
               builder.rMeals(_list0);
             } else {
               ProtocolUtil.skip(protocol, field.typeId);
             }
             break;
           case 4:
             if (field.typeId == TType.STRUCT) {
               // The nested read uses a fresh EpflRating builder. If the rating lacks either of
               // its fields, its build() throws and the whole restaurant read fails.
               EpflRating rRating = EpflRating.ADAPTER.read(protocol);
               builder.rRating(rRating);
             } else {
               ProtocolUtil.skip(protocol, field.typeId);
             }
             break;
           case 5:
             if (field.typeId == TType.STRING) {
               String rLocationUri = protocol.readString();
               builder.rLocationUri(rLocationUri);
             } else {
               ProtocolUtil.skip(protocol, field.typeId);
             }
             break;
           case 6:
             if (field.typeId == TType.STRING) {
               String rPictureUrl = protocol.readString();
               builder.rPictureUrl(rPictureUrl);
             } else {
               ProtocolUtil.skip(protocol, field.typeId);
             }
             break;
           case 7:
             if (field.typeId == TType.STRING) {
               String occupancyInfo = protocol.readString();
               builder.occupancyInfo(occupancyInfo);
             } else {
               ProtocolUtil.skip(protocol, field.typeId);
             }
             break;
           case 8:
             if (field.typeId == TType.STRING) {
               String occupancyOnTapUrl = protocol.readString();
               builder.occupancyOnTapUrl(occupancyOnTapUrl);
             } else {
               ProtocolUtil.skip(protocol, field.typeId);
             }
             break;
           default:
             ProtocolUtil.skip(protocol, field.typeId);
         }
         protocol.readFieldEnd();
       }
       protocol.readStructEnd();
       // Throws IllegalStateException if any of fields 1 to 4 never arrived with the expected
       // type, for example a restaurant sent without rMeals. Optional fields that are missing keep
       // the builder's current values.
       return builder.build();
     }

     @Override
     public EpflRestaurant read(Protocol protocol) throws IOException {
       // A fresh Builder starts with every field null, so fields 1 to 4 must all appear in the
       // stream.
       return read(protocol, new Builder());
     }
   }

   public static final class Builder implements StructBuilder<EpflRestaurant> {
     private Long rId;

     private String rName;

     private List<EpflMeal> rMeals;

     private EpflRating rRating;

     private String rLocationUri;

     private String rPictureUrl;

     private String occupancyInfo;

     private String occupancyOnTapUrl;

     public Builder() {
     }

     /**
      * Copies references, including the read-only meal list, so a build() that never calls
      * rMeals(...) gives a restaurant that shares the same meal list.
      */
     public Builder(EpflRestaurant struct) {
       this.rId = struct.rId;
       this.rName = struct.rName;
       this.rMeals = struct.rMeals;
       this.rRating = struct.rRating;
       this.rLocationUri = struct.rLocationUri;
       this.rPictureUrl = struct.rPictureUrl;
       this.occupancyInfo = struct.occupancyInfo;
       this.occupancyOnTapUrl = struct.occupancyOnTapUrl;
     }

     /**
      * The id of the restaurant
      */
     public Builder rId(Long rId) {
       // The required setters reject null at once. The optional setters below accept null, which
       // clears the value.
       if (rId == null) {
         throw new NullPointerException("Required field 'rId' cannot be null");
       }
       this.rId = rId;
       return this;
     }

     /**
      * The name of the restaurant
      */
     public Builder rName(String rName) {
       if (rName == null) {
         throw new NullPointerException("Required field 'rName' cannot be null");
       }
       this.rName = rName;
       return this;
     }

     /**
      * The list is stored as given and only wrapped, not copied, by the constructor. Later changes
      * made through the caller's own reference therefore show up in the built restaurant.
      */
     public Builder rMeals(List<EpflMeal> rMeals) {
       if (rMeals == null) {
         throw new NullPointerException("Required field 'rMeals' cannot be null");
       }
       this.rMeals = rMeals;
       return this;
     }

     public Builder rRating(EpflRating rRating) {
       if (rRating == null) {
         throw new NullPointerException("Required field 'rRating' cannot be null");
       }
       this.rRating = rRating;
       return this;
     }

     /**
      * The URI of the location of this restaurant
      */
     public Builder rLocationUri(String rLocationUri) {
       // There is no null check: null simply leaves this field out of the written output.
       this.rLocationUri = rLocationUri;
       return this;
     }

     /**
      * The URL for the image of this restaurant
      */
     public Builder rPictureUrl(String rPictureUrl) {
       this.rPictureUrl = rPictureUrl;
       return this;
     }

     /**
      * Information about the occupancy of the restaurant, if any
      */
     public Builder occupancyInfo(String occupancyInfo) {
       this.occupancyInfo = occupancyInfo;
       return this;
     }

     /**
      * An URL giving more details about the occupancy of the restaurant, if any
      */
     public Builder occupancyOnTapUrl(String occupancyOnTapUrl) {
       this.occupancyOnTapUrl = occupancyOnTapUrl;
       return this;
     }

     public EpflRestaurant build() {
       // The checks run in field order, so the message names the first missing required field;
       // with both rId and rName unset it reports rId.
       if (this.rId == null) {
         throw new IllegalStateException("Required field 'rId' is missing");
       }
       if (this.rName == null) {
         throw new IllegalStateException("Required field 'rName' is missing");
       }
       if (this.rMeals == null) {
         throw new IllegalStateException("Required field 'rMeals' is missing");
       }
       if (this.rRating == null) {
         throw new IllegalStateException("Required field 'rRating' is missing");
       }
       return new EpflRestaurant(this);
     }

     @Override
     public void reset() {
       // Clears required and optional fields alike so the builder can be reused; build() then
       // fails until the four required fields are set again.
       this.rId = null;
       this.rName = null;
       this.rMeals = null;
       this.rRating = null;
       this.rLocationUri = null;
       this.rPictureUrl = null;
       this.occupancyInfo = null;
       this.occupancyOnTapUrl = null;
     }
   }
 }
