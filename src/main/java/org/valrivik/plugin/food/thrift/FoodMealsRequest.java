/*
 * Carries the parameters of a paged meal query: a required page number plus optional languageId,
 * restaurantId and typeId values. Instances come from the Builder, whose build rejects a missing
 * page. They travel either through the nested Thrift adapter or as a Parcelable. The adapter
 * always writes page and writes the other fields only when set. Reading collects fields into a
 * Builder until STOP and then calls build.
 */
package org.valrivik.plugin.food.thrift;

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

public final class FoodMealsRequest implements Struct, Parcelable {
    /**
     * A shared adapter with no state, used by write and available for reading requests from a
     * protocol.
     */
    public static final Adapter<FoodMealsRequest, Builder> ADAPTER = new FoodMealsRequestAdapter();

    /**
     * The only required field. build ensures it is non-null, so equals, hashCode and the adapter
     * unbox or dereference it directly.
     */
    public final Integer page;

    /**
     * the id of the language to return the meals in
     */
    public final String languageId;

    /**
     * Optional, like typeId. When null, it is omitted from the Thrift output.
     */
    public final String restaurantId;

    public final String typeId;

    private FoodMealsRequest(Builder builder) {
        this.page = builder.page;
        this.languageId = builder.languageId;
        this.restaurantId = builder.restaurantId;
        this.typeId = builder.typeId;
    }

    // Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The parcel is positional: the Parcel constructor must read the values back in exactly
        // this order.
        out.writeValue(page);
        out.writeValue(languageId);
        out.writeValue(restaurantId);
        out.writeValue(typeId);
    }

    private FoodMealsRequest(Parcel in) {
        ClassLoader cl = CLASS_LOADER;

        // A null written for an optional field reads back as null. page is not rechecked on this
        // path.
        this.page = (Integer) in.readValue(cl);
        this.languageId = (String) in.readValue(cl);
        this.restaurantId = (String) in.readValue(cl);
        this.typeId = (String) in.readValue(cl);
    }

    private static final ClassLoader CLASS_LOADER = FoodMealsRequest.class.getClassLoader();

    public static final Creator<FoodMealsRequest> CREATOR = new Creator<FoodMealsRequest>() {
        @Override
        public FoodMealsRequest createFromParcel(Parcel in) {
            return new FoodMealsRequest(in);
        }

        @Override
        public FoodMealsRequest[] newArray(int size) {
            return new FoodMealsRequest[size];
        }
    };

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (!(other instanceof FoodMealsRequest)) return false;
        FoodMealsRequest that = (FoodMealsRequest) other;

        // page is compared with == first. Equal Integer values boxed separately, such as 1000 and
        // 1000, fail that test but pass equals. Optional fields treat two nulls as equal.
        return (this.page == that.page || (this.page.equals(that.page)))
            && (this.languageId == that.languageId || (this.languageId != null && this.languageId.equals(that.languageId)))
            && (this.restaurantId == that.restaurantId || (this.restaurantId != null && this.restaurantId.equals(that.restaurantId)))
            && (this.typeId == that.typeId || (this.typeId != null && this.typeId.equals(that.typeId)));
    }

    @Override
    public int hashCode() {
        // Seeds a fixed value, XORs in each field's hash (0 when null) and multiplies by a
        // constant after each one. It covers the same four fields as equals, so equal requests
        // share a hash.
        int code = 16777619;
        code ^= this.page.hashCode();
        code *= 0x811c9dc5;
        code ^= (this.languageId == null) ? 0 : this.languageId.hashCode();
        code *= 0x811c9dc5;
        code ^= (this.restaurantId == null) ? 0 : this.restaurantId.hashCode();
        code *= 0x811c9dc5;
        code ^= (this.typeId == null) ? 0 : this.typeId.hashCode();
        code *= 0x811c9dc5;
        return code;
    }

    @Override
    public String toString() {
        return "FoodMealsRequest{"
            + "page=" + this.page
            + ", languageId=" + this.languageId
            + ", restaurantId=" + this.restaurantId
            + ", typeId=" + this.typeId
            + "}";
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    /**
     * Mutable and meant for one thread. page must be set before build. The setters for the three
     * optional fields accept null to clear a value.
     */
    public static final class Builder implements StructBuilder<FoodMealsRequest> {
        private Integer page;

        private String languageId;

        private String restaurantId;

        private String typeId;

        public Builder() {
        }

        public Builder(FoodMealsRequest struct) {
            this.page = struct.page;
            this.languageId = struct.languageId;
            this.restaurantId = struct.restaurantId;
            this.typeId = struct.typeId;
        }

        public Builder page(Integer page) {
            // Rejects null immediately, so a cleared page can only come from reset or a Builder
            // that never had page set.
            Objects.requireNonNull(page, "Required field 'page' cannot be null");
            this.page = page;
            return this;
        }

        /**
         * the id of the language to return the meals in
         */
        public Builder languageId(String languageId) {
            this.languageId = languageId;
            return this;
        }

        public Builder restaurantId(String restaurantId) {
            this.restaurantId = restaurantId;
            return this;
        }

        public Builder typeId(String typeId) {
            this.typeId = typeId;
            return this;
        }

        @Override
        public FoodMealsRequest build() {
            // The only required field, so this is the single way build can fail.
            if (page == null) throw new IllegalStateException("Required field 'page' is missing");

            return new FoodMealsRequest(this);
        }

        @Override
        public void reset() {
            // Returns the Builder to its empty state, after which build throws until page is set
            // again.
            this.page = null;
            this.languageId = null;
            this.restaurantId = null;
            this.typeId = null;
        }
    }

    private static final class FoodMealsRequestAdapter implements Adapter<FoodMealsRequest, Builder> {
        @Override
        public void write(Protocol protocol, FoodMealsRequest struct) throws IOException {
            protocol.writeStructBegin("FoodMealsRequest");
            // page is always written as a 32-bit int, unboxed from the Integer.
            protocol.writeFieldBegin("page", 1, TType.I32);
            protocol.writeI32(struct.page);
            protocol.writeFieldEnd();
            // Optional fields with null values produce no field header at all.
            if (struct.languageId != null) {
                protocol.writeFieldBegin("languageId", 2, TType.STRING);
                protocol.writeString(struct.languageId);
                protocol.writeFieldEnd();
            }
            if (struct.restaurantId != null) {
                protocol.writeFieldBegin("restaurantId", 3, TType.STRING);
                protocol.writeString(struct.restaurantId);
                protocol.writeFieldEnd();
            }
            if (struct.typeId != null) {
                protocol.writeFieldBegin("typeId", 4, TType.STRING);
                protocol.writeString(struct.typeId);
                protocol.writeFieldEnd();
            }
            // Ends the field sequence. The read loop stops at this marker.
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public FoodMealsRequest read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            // Fields may come in any order. A repeated id overwrites the value seen earlier.
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 1: {
                        // A page sent with a non-I32 type is skipped. page then stays unset, and
                        // build fails.
                        if (field.typeId == TType.I32) {
                            Integer temp = protocol.readI32();
                            builder.page(temp);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 2: {
                        if (field.typeId == TType.STRING) {
                            String temp = protocol.readString();
                            builder.languageId(temp);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 3: {
                        if (field.typeId == TType.STRING) {
                            String temp = protocol.readString();
                            builder.restaurantId(temp);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 4: {
                        if (field.typeId == TType.STRING) {
                            String temp = protocol.readString();
                            builder.typeId(temp);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    // Unknown field ids are skipped by wire type and do not fail the read.
                    default: {
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                    }
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            // Throws IllegalStateException if no usable page field was read.
            return builder.build();
        }

        @Override
        public FoodMealsRequest read(Protocol protocol) throws IOException {
            // Each call starts from a new, empty Builder.
            return read(protocol, new Builder());
        }
    }

}
