/*
 * Holds the reply that lists restaurants: a status code, the restaurant entries and a picture
 * style, all required. Values are assembled through Builder, whose setters reject null and whose
 * build() refuses missing fields; the private constructor then fixes them as final fields. The
 * nested adapter moves the struct to and from a Thrift Protocol as fields 1 to 3, handing each
 * list element to FoodRestaurant.ADAPTER. writeToParcel and the Parcel constructor copy the same
 * three values in a fixed order.
 */
package org.valrivik.plugin.food.thrift;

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

@SuppressWarnings("unused")
public final class FoodRestaurantsResponse implements Struct, Parcelable {
    /**
     * Stateless codec shared by write() and by callers that decode responses; read(protocol)
     * starts from an empty Builder each time.
     */
    public static final Adapter<FoodRestaurantsResponse, Builder> ADAPTER = new FoodRestaurantsResponseAdapter();

    public final FoodStatusCode status;

    public final List<FoodRestaurant> restaurants;

    public final FoodPictureStyle pictureStyle;

    private FoodRestaurantsResponse(Builder builder) {
        this.status = builder.status;
        // The read-only wrapper is a view, not a copy, so later changes to the list handed to the
        // builder show through this field, while modifying calls made through it throw
        // UnsupportedOperationException.
        this.restaurants = Collections.unmodifiableList(builder.restaurants);
        this.pictureStyle = builder.pictureStyle;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof FoodRestaurantsResponse)) return false;
        FoodRestaurantsResponse other = (FoodRestaurantsResponse) o;
        // Each field is matched by reference first, then by equals; the equals call assumes the
        // field is non-null, which build() ensures for instances it creates. Enum constants are
        // singletons, so the reference test already decides those two fields.
        return (this.status == other.status || this.status.equals(other.status))
            && (this.restaurants == other.restaurants || this.restaurants.equals(other.restaurants))
            && (this.pictureStyle == other.pictureStyle || this.pictureStyle.equals(other.pictureStyle));
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order: XOR a field's hash into the running value, then
        // multiply by the constant, letting int overflow wrap. Reordering these steps changes
        // every hash, and every field must be non-null here.
        int hashCode = 16777619;

        hashCode ^= status.hashCode();
        hashCode *= 0x811C9DC5;

        hashCode ^= restaurants.hashCode();
        hashCode *= 0x811C9DC5;

        hashCode ^= pictureStyle.hashCode();
        hashCode *= 0x811C9DC5;

        return hashCode;
    }

    @Override
    public String toString() {
        return "FoodRestaurantsResponse{"
            + "status=" + status
            + ", restaurants=" + restaurants
            + ", pictureStyle=" + pictureStyle
            + "}";
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order status, restaurants, pictureStyle must match the reads in the Parcel
        // constructor, because Parcel values are positional and carry no names.
        dest.writeValue(this.status);
        dest.writeValue(this.restaurants);
        dest.writeValue(this.pictureStyle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances from a
     * Parcel.
     */
    public static final Creator<FoodRestaurantsResponse> CREATOR = new Creator<FoodRestaurantsResponse>() {
        @Override
        public FoodRestaurantsResponse createFromParcel(Parcel in) {
            return new FoodRestaurantsResponse(in);
        }

        @Override
        public FoodRestaurantsResponse[] newArray(int size) {
            return new FoodRestaurantsResponse[size];
        }
    };

    /**
     * Passed to readValue so classes of this package, such as the enum and list element types, can
     * be resolved when unparcelling.
     */
    private static final ClassLoader CLASS_LOADER = FoodRestaurantsResponse.class.getClassLoader();

    /**
     * Reads values back in exactly the order writeToParcel wrote them; this path does not go
     * through Builder.
     */
    private FoodRestaurantsResponse(Parcel in) {
        this.status = (FoodStatusCode) in.readValue(CLASS_LOADER);
        this.restaurants = (List<FoodRestaurant>)in.readValue(CLASS_LOADER);
        this.pictureStyle = (FoodPictureStyle) in.readValue(CLASS_LOADER);
    }

    private static final class FoodRestaurantsResponseAdapter implements Adapter<FoodRestaurantsResponse, Builder> {

        @Override
        public void write(Protocol protocol, FoodRestaurantsResponse struct) throws IOException {
            // Writes fields with ids 1, 2 and 3 and their wire types; read() dispatches on these
            // same ids and types, so changing either side alone breaks decoding. Enum fields go
            // out as their numeric value.
            protocol.writeStructBegin("FoodRestaurantsResponse");
            protocol.writeFieldBegin("status", 1, TType.I32);
            protocol.writeI32(struct.status.value);
            protocol.writeFieldEnd();

            protocol.writeFieldBegin("restaurants", 2, TType.LIST);

            // The list header records element type STRUCT and the count, then each element is
            // encoded by FoodRestaurant's own adapter; an empty list writes just the header with
            // size 0.
            protocol.writeListBegin(TType.STRUCT, struct.restaurants.size());
            for (FoodRestaurant _item : struct.restaurants) {
                FoodRestaurant.ADAPTER.write(protocol, _item);
            }
            protocol.writeListEnd();

            protocol.writeFieldEnd();
            protocol.writeFieldBegin("pictureStyle", 3, TType.I32);
            protocol.writeI32(struct.pictureStyle.value);
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public FoodRestaurantsResponse read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();

            while (true) {
                // Reads fields until the STOP marker; fields may arrive in any order, and a
                // repeated id overwrites the earlier value through the builder setter.
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }

                switch (field.fieldId) {
                    case 1: {
                        // A known id with an unexpected wire type is skipped rather than rejected,
                        // leaving the field unset so build() can report it missing.
                        if (field.typeId == TType.I32) {
                            int enumValue = protocol.readI32();
                            FoodStatusCode enumStatus = FoodStatusCode.findByValue(enumValue);
                            // A number with no matching FoodStatusCode constant fails the whole
                            // read with PROTOCOL_ERROR instead of being kept.
                            if (enumStatus == null) {
                                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type FoodStatusCode: " + enumValue);
                            }
                            builder.status(enumStatus);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }

                    case 2: {
                        if (field.typeId == TType.LIST) {
                            ListMetadata metadata = protocol.readListBegin();
                            // Reads exactly metadata.size elements, each decoded by
                            // FoodRestaurant.ADAPTER; a size of 0 yields an empty list, which
                            // still counts as present.
                            List<FoodRestaurant> _list = new ArrayList<FoodRestaurant>(metadata.size);
                            for (int _i = 0; _i < metadata.size; ++_i) {
                                FoodRestaurant _listItem = FoodRestaurant.ADAPTER.read(protocol);
                                _list.add(_listItem);
                            }
                            protocol.readListEnd();

                            builder.restaurants(_list);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }

                    case 3: {
                        if (field.typeId == TType.I32) {
                            int enumValue = protocol.readI32();
                            FoodPictureStyle enumPictureStyle = FoodPictureStyle.findByValue(enumValue);
                            if (enumPictureStyle == null) {
                                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type FoodPictureStyle: " + enumValue);
                            }
                            builder.pictureStyle(enumPictureStyle);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }

                    default: {
                        // Unknown field ids are consumed and discarded so the stream stays aligned
                        // on the next field header.
                        ProtocolUtil.skip(protocol, field.typeId);
                    }
                }

                protocol.readFieldEnd();
            }

            protocol.readStructEnd();

            // Fields absent from the stream keep whatever the passed builder already held; build()
            // then throws IllegalStateException if any of the three is still null.
            return builder.build();
        }

        @Override
        public FoodRestaurantsResponse read(Protocol protocol) throws IOException {
            return read(protocol, new Builder());
        }
    }

    public static final class Builder implements StructBuilder<FoodRestaurantsResponse> {
        private FoodStatusCode status;
        private List<FoodRestaurant> restaurants;
        private FoodPictureStyle pictureStyle;

        public Builder() {
        }

        /**
         * Copies the three references, including the read-only list, so a builder seeded from an
         * existing response can change single fields and build a new one.
         */
        public Builder(FoodRestaurantsResponse struct) {
            this.status = struct.status;
            this.restaurants = struct.restaurants;
            this.pictureStyle = struct.pictureStyle;
        }

        /**
         * Each setter rejects null at once with NullPointerException, so the bad value is caught
         * at the call site rather than in build().
         */
        public Builder status(FoodStatusCode status) {
            if (status == null) {
                throw new NullPointerException("Required field 'status' cannot be null");
            }
            this.status = status;
            return this;
        }

        public Builder restaurants(List<FoodRestaurant> restaurants) {
            if (restaurants == null) {
                throw new NullPointerException("Required field 'restaurants' cannot be null");
            }
            this.restaurants = restaurants;
            return this;
        }

        public Builder pictureStyle(FoodPictureStyle pictureStyle) {
            if (pictureStyle == null) {
                throw new NullPointerException("Required field 'pictureStyle' cannot be null");
            }
            this.pictureStyle = pictureStyle;
            return this;
        }

        @Override
        public FoodRestaurantsResponse build() {

            // Checked in field order, so the message names the first missing field: a builder with
            // only restaurants set reports 'status' missing.
            if (this.status == null) {
                throw new IllegalStateException("Required field 'status' is missing");
            }
            if (this.restaurants == null) {
                throw new IllegalStateException("Required field 'restaurants' is missing");
            }
            if (this.pictureStyle == null) {
                throw new IllegalStateException("Required field 'pictureStyle' is missing");
            }
            return new FoodRestaurantsResponse(this);
        }

        @Override
        public void reset() {
            // Clears every field for reuse; a reset builder fails build() until all three are set
            // again.
            this.status = null;
            this.restaurants = null;
            this.pictureStyle = null;
        }
    }
}
