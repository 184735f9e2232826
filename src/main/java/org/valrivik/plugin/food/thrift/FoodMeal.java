/*
 * Holds one meal record as an immutable value that can travel two ways: through a Thrift protocol
 * via the nested adapter, and between Android components as a Parcelable. Values enter through the
 * Builder, whose build checks that id, title, restaurantId and typeIds are set before the private
 * constructor copies them. The adapter's write emits required fields every time and optional ones
 * only when non-null. Its read fills a Builder field by field until a STOP marker and then calls
 * build, so a missing required field surfaces as an IllegalStateException. The Parcel path writes
 * and reads all eleven fields in one fixed order that both sides must keep.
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
import com.microsoft.thrifty.protocol.SetMetadata;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class FoodMeal implements Struct, Parcelable {
    /**
     * One shared adapter instance. It keeps no fields, so write and read calls from any number of
     * structs can share it.
     */
    public static final Adapter<FoodMeal, Builder> ADAPTER = new FoodMealAdapter();

    /**
     * Required: build refuses to produce a struct while id, title, restaurantId or typeIds is
     * null, so equals and hashCode dereference these four without null checks.
     */
    public final String id;

    public final String title;

    public final String kind;

    public final String details;

    public final Double price;

    public final String priceUrl;

    public final String restaurantId;

    public final Set<String> typeIds;

    public final String detailsUrl;

    public final FoodPictureStyle pictureStyle;

    /**
     * Optional. Unlike typeIds, it may stay null after build and is then left out of the Thrift
     * output.
     */
    public final List<FoodBadge> badges;

    private FoodMeal(Builder builder) {
        this.id = builder.id;
        this.title = builder.title;
        this.kind = builder.kind;
        this.details = builder.details;
        this.price = builder.price;
        this.priceUrl = builder.priceUrl;
        this.restaurantId = builder.restaurantId;
        // Collections.unmodifiableSet returns a read-only view over the Builder's set, not a copy.
        // It rejects a null argument, which build has already excluded.
        this.typeIds = Collections.unmodifiableSet(builder.typeIds);
        this.detailsUrl = builder.detailsUrl;
        this.pictureStyle = builder.pictureStyle;
        // A null badge list is kept as null rather than wrapped, so "no badges" and "empty badges"
        // stay distinguishable.
        this.badges = builder.badges == null ? null : Collections.unmodifiableList(builder.badges);
    }

    // Parcelable

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order of these writeValue calls is the wire format of the parcel. The Parcel
        // constructor reads the values back positionally, so any reordering or insertion must be
        // made on both sides.
        out.writeValue(id);
        out.writeValue(title);
        out.writeValue(kind);
        out.writeValue(details);
        out.writeValue(price);
        out.writeValue(priceUrl);
        out.writeValue(restaurantId);
        out.writeValue(typeIds);
        out.writeValue(detailsUrl);
        out.writeValue(pictureStyle);
        out.writeValue(badges);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Optional fields that were null
     * come back as null. No required-field checks run here, unlike the Builder path.
     */
    private FoodMeal(Parcel in) {
        ClassLoader cl = CLASS_LOADER;

        this.id = (String) in.readValue(cl);
        this.title = (String) in.readValue(cl);
        this.kind = (String) in.readValue(cl);
        this.details = (String) in.readValue(cl);
        this.price = (Double) in.readValue(cl);
        this.priceUrl = (String) in.readValue(cl);
        this.restaurantId = (String) in.readValue(cl);
        this.typeIds = (Set< String>) in.readValue(cl);
        this.detailsUrl = (String) in.readValue(cl);
        this.pictureStyle = (FoodPictureStyle) in.readValue(cl);
        this.badges = (List<FoodBadge>) in.readValue(cl);
    }

    /**
     * The class loader of this class is passed to readValue so that it can resolve this package's
     * own types, such as FoodPictureStyle and FoodBadge, when they are unparcelled.
     */
    private static final ClassLoader CLASS_LOADER = FoodMeal.class.getClassLoader();

    /**
     * Parcelable looks this field up by the name CREATOR to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<FoodMeal> CREATOR = new Creator<FoodMeal>() {
        @Override
        public FoodMeal createFromParcel(Parcel in) {
            return new FoodMeal(in);
        }

        @Override
        public FoodMeal[] newArray(int size) {
            return new FoodMeal[size];
        }
    };

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (!(other instanceof FoodMeal)) return false;
        FoodMeal that = (FoodMeal) other;

        // For optional fields, the == test makes two nulls equal, and the null guard makes a null
        // on one side only unequal. The required fields skip the guard because build guarantees
        // they are non-null.
        return (this.id == that.id || (this.id.equals(that.id)))
            && (this.title == that.title || (this.title.equals(that.title)))
            && (this.kind == that.kind || (this.kind != null && this.kind.equals(that.kind)))
            && (this.details == that.details || (this.details != null && this.details.equals(that.details)))
            && (this.price == that.price || (this.price != null && this.price.equals(that.price)))
            && (this.priceUrl == that.priceUrl || (this.priceUrl != null && this.priceUrl.equals(that.priceUrl)))
            && (this.restaurantId == that.restaurantId || (this.restaurantId.equals(that.restaurantId)))
            && (this.typeIds == that.typeIds || (this.typeIds.equals(that.typeIds)))
            && (this.detailsUrl == that.detailsUrl || (this.detailsUrl != null && this.detailsUrl.equals(that.detailsUrl)))
            && (this.pictureStyle == that.pictureStyle || (this.pictureStyle != null && this.pictureStyle.equals(that.pictureStyle)))
            && (this.badges == that.badges || (this.badges != null && this.badges.equals(that.badges)));
    }

    @Override
    public int hashCode() {
        // Starts from a fixed seed, then for each field XORs in its hash (0 for null) and
        // multiplies by a fixed constant, letting int overflow wrap. Because each multiply follows
        // the XOR, the same values in different fields give different codes. It covers exactly the
        // fields equals compares, so equal structs hash alike.
        int code = 16777619;
        code ^= this.id.hashCode();
        code *= 0x811c9dc5;
        code ^= this.title.hashCode();
        code *= 0x811c9dc5;
        code ^= (this.kind == null) ? 0 : this.kind.hashCode();
        code *= 0x811c9dc5;
        code ^= (this.details == null) ? 0 : this.details.hashCode();
        code *= 0x811c9dc5;
        code ^= (this.price == null) ? 0 : this.price.hashCode();
        code *= 0x811c9dc5;
        code ^= (this.priceUrl == null) ? 0 : this.priceUrl.hashCode();
        code *= 0x811c9dc5;
        code ^= this.restaurantId.hashCode();
        code *= 0x811c9dc5;
        code ^= this.typeIds.hashCode();
        code *= 0x811c9dc5;
        code ^= (this.detailsUrl == null) ? 0 : this.detailsUrl.hashCode();
        code *= 0x811c9dc5;
        code ^= (this.pictureStyle == null) ? 0 : this.pictureStyle.hashCode();
        code *= 0x811c9dc5;
        code ^= (this.badges == null) ? 0 : this.badges.hashCode();
        code *= 0x811c9dc5;
        return code;
    }

    @Override
    public String toString() {
        return "FoodMeal{"
            + "id=" + this.id
            + ", title=" + this.title
            + ", kind=" + this.kind
            + ", details=" + this.details
            + ", price=" + this.price
            + ", priceUrl=" + this.priceUrl
            + ", restaurantId=" + this.restaurantId
            + ", typeIds=" + this.typeIds
            + ", detailsUrl=" + this.detailsUrl
            + ", pictureStyle=" + this.pictureStyle
            + ", badges=" + this.badges
            + "}";
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        // Delegates to the shared adapter so that Thrift encoding lives in one place.
        ADAPTER.write(protocol, this);
    }

    /**
     * A mutable accumulator that is not thread-safe. The setters for required fields reject null
     * at once, and build catches required fields that were never set at all.
     */
    public static final class Builder implements StructBuilder<FoodMeal> {
        private String id;

        private String title;

        private String kind;

        private String details;

        private Double price;

        private String priceUrl;

        private String restaurantId;

        private Set<String> typeIds;

        private String detailsUrl;

        private FoodPictureStyle pictureStyle;

        private List<FoodBadge> badges;

        public Builder() {
        }

        /**
         * Copies the field references, including the read-only set and list views. The new struct
         * built from this Builder wraps them again.
         */
        public Builder(FoodMeal struct) {
            this.id = struct.id;
            this.title = struct.title;
            this.kind = struct.kind;
            this.details = struct.details;
            this.price = struct.price;
            this.priceUrl = struct.priceUrl;
            this.restaurantId = struct.restaurantId;
            this.typeIds = struct.typeIds;
            this.detailsUrl = struct.detailsUrl;
            this.pictureStyle = struct.pictureStyle;
            this.badges = struct.badges;
        }

        public Builder id(String id) {
            // Fails fast with a NullPointerException at the call site rather than later in build.
            Objects.requireNonNull(id, "Required field 'id' cannot be null");
            this.id = id;
            return this;
        }

        public Builder title(String title) {
            Objects.requireNonNull(title, "Required field 'title' cannot be null");
            this.title = title;
            return this;
        }

        public Builder kind(String kind) {
            this.kind = kind;
            return this;
        }

        public Builder details(String details) {
            this.details = details;
            return this;
        }

        public Builder price(Double price) {
            this.price = price;
            return this;
        }

        public Builder priceUrl(String priceUrl) {
            this.priceUrl = priceUrl;
            return this;
        }

        public Builder restaurantId(String restaurantId) {
            Objects.requireNonNull(restaurantId, "Required field 'restaurantId' cannot be null");
            this.restaurantId = restaurantId;
            return this;
        }

        public Builder typeIds(Set<String> typeIds) {
            Objects.requireNonNull(typeIds, "Required field 'typeIds' cannot be null");
            this.typeIds = typeIds;
            return this;
        }

        public Builder detailsUrl(String detailsUrl) {
            this.detailsUrl = detailsUrl;
            return this;
        }

        public Builder pictureStyle(FoodPictureStyle pictureStyle) {
            this.pictureStyle = pictureStyle;
            return this;
        }

        public Builder badges(List<FoodBadge> badges) {
            this.badges = badges;
            return this;
        }

        @Override
        public FoodMeal build() {
            // The checks run in this order, so when several required fields are missing, only the
            // first one is named in the exception.
            if (id == null) throw new IllegalStateException("Required field 'id' is missing");
            if (title == null) throw new IllegalStateException("Required field 'title' is missing");
            if (restaurantId == null) throw new IllegalStateException("Required field 'restaurantId' is missing");
            if (typeIds == null) throw new IllegalStateException("Required field 'typeIds' is missing");

            return new FoodMeal(this);
        }

        @Override
        public void reset() {
            this.id = null;
            this.title = null;
            this.kind = null;
            this.details = null;
            this.price = null;
            this.priceUrl = null;
            this.restaurantId = null;
            this.typeIds = null;
            this.detailsUrl = null;
            this.pictureStyle = null;
            this.badges = null;
        }
    }

    private static final class FoodMealAdapter implements Adapter<FoodMeal, Builder> {
        @Override
        public void write(Protocol protocol, FoodMeal struct) throws IOException {
            // Fields are written in ascending id order: 1 to 5, then 7 to 12. No field with id 6
            // is ever written.
            protocol.writeStructBegin("FoodMeal");
            protocol.writeFieldBegin("id", 1, TType.STRING);
            protocol.writeString(struct.id);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("title", 2, TType.STRING);
            protocol.writeString(struct.title);
            protocol.writeFieldEnd();
            // Each optional field is written only when non-null. A reader then sees its absence
            // and leaves the builder value null.
            if (struct.kind != null) {
                protocol.writeFieldBegin("kind", 3, TType.STRING);
                protocol.writeString(struct.kind);
                protocol.writeFieldEnd();
            }
            if (struct.details != null) {
                protocol.writeFieldBegin("details", 4, TType.STRING);
                protocol.writeString(struct.details);
                protocol.writeFieldEnd();
            }
            if (struct.price != null) {
                protocol.writeFieldBegin("price", 5, TType.DOUBLE);
                protocol.writeDouble(struct.price);
                protocol.writeFieldEnd();
            }
            if (struct.priceUrl != null) {
                protocol.writeFieldBegin("priceUrl", 7, TType.STRING);
                protocol.writeString(struct.priceUrl);
                protocol.writeFieldEnd();
            }
            protocol.writeFieldBegin("restaurantId", 8, TType.STRING);
            protocol.writeString(struct.restaurantId);
            protocol.writeFieldEnd();
            // The set is encoded as an element type plus count header, followed by each string.
            // The count comes from size(), so it matches the number of strings the loop emits.
            protocol.writeFieldBegin("typeIds", 9, TType.SET);
            protocol.writeSetBegin(TType.STRING, struct.typeIds.size());
            for (String item0 : struct.typeIds) {
                protocol.writeString(item0);
            }
            protocol.writeSetEnd();
            protocol.writeFieldEnd();
            if (struct.detailsUrl != null) {
                protocol.writeFieldBegin("detailsUrl", 10, TType.STRING);
                protocol.writeString(struct.detailsUrl);
                protocol.writeFieldEnd();
            }
            if (struct.pictureStyle != null) {
                protocol.writeFieldBegin("pictureStyle", 11, TType.I32);
                // The enum is sent as its int value, and read turns it back with findByValue.
                protocol.writeI32(struct.pictureStyle.value);
                protocol.writeFieldEnd();
            }
            if (struct.badges != null) {
                protocol.writeFieldBegin("badges", 12, TType.LIST);
                // Each badge is encoded by FoodBadge's own adapter, nested inside this list.
                protocol.writeListBegin(TType.STRUCT, struct.badges.size());
                for (FoodBadge item0 : struct.badges) {
                    FoodBadge.ADAPTER.write(protocol, item0);
                }
                protocol.writeListEnd();
                protocol.writeFieldEnd();
            }
            // The stop marker is what ends the read loop on the receiving side.
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public FoodMeal read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            // Fields may arrive in any order. If an id appears twice, the later value overwrites
            // the earlier one in the builder.
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 1: {
                        // A known id with an unexpected wire type is skipped, not rejected. The
                        // builder field stays unset, so for id, title, restaurantId or typeIds,
                        // build later throws.
                        if (field.typeId == TType.STRING) {
                            String temp = protocol.readString();
                            builder.id(temp);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 2: {
                        if (field.typeId == TType.STRING) {
                            String temp = protocol.readString();
                            builder.title(temp);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 3: {
                        if (field.typeId == TType.STRING) {
                            String temp = protocol.readString();
                            builder.kind(temp);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 4: {
                        if (field.typeId == TType.STRING) {
                            String temp = protocol.readString();
                            builder.details(temp);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 5: {
                        if (field.typeId == TType.DOUBLE) {
                            Double temp = protocol.readDouble();
                            builder.price(temp);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 7: {
                        if (field.typeId == TType.STRING) {
                            String temp = protocol.readString();
                            builder.priceUrl(temp);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 8: {
                        if (field.typeId == TType.STRING) {
                            String temp = protocol.readString();
                            builder.restaurantId(temp);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 9: {
                        if (field.typeId == TType.SET) {
                            SetMetadata metadata = protocol.readSetBegin();
                            // Duplicate strings in the incoming set collapse. For example, a
                            // header of size 3 carrying "a", "a" and "b" yields a set of 2
                            // elements.
                            Set<String> items = new HashSet<>(metadata.size);
                            for (int i0 = 0; i0 < metadata.size; i0++) {
                                String item0 = null;
                                item0 = protocol.readString();
                                items.add(item0);
                            }
                            protocol.readSetEnd();
                            builder.typeIds(items);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 10: {
                        if (field.typeId == TType.STRING) {
                            String temp = protocol.readString();
                            builder.detailsUrl(temp);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 11: {
                        if (field.typeId == TType.I32) {
                            int temp = protocol.readI32();
                            // An int with no matching enum constant is treated as a protocol error
                            // and aborts the whole read with a ThriftException, instead of leaving
                            // pictureStyle null.
                            FoodPictureStyle value = FoodPictureStyle.findByValue(temp);
                            if (value == null) {
                                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type FoodPictureStyle: " + temp);
                            }
                            builder.pictureStyle(value);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 12: {
                        if (field.typeId == TType.LIST) {
                            ListMetadata metadata = protocol.readListBegin();
                            // The list keeps the wire order and any duplicate badges. Each element
                            // is decoded by FoodBadge's adapter.
                            List<FoodBadge> items = new ArrayList<>(metadata.size);
                            for (int i0 = 0; i0 < metadata.size; i0++) {
                                FoodBadge item0 = null;
                                item0 = FoodBadge.ADAPTER.read(protocol);
                                items.add(item0);
                            }
                            protocol.readListEnd();
                            builder.badges(items);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    // Unknown ids, including 6, are skipped by wire type, so newer writers can add
                    // fields without breaking this reader.
                    default: {
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                    }
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            // Runs the required-field checks. A stream that ends without, say, typeIds throws
            // IllegalStateException here.
            return builder.build();
        }

        @Override
        public FoodMeal read(Protocol protocol) throws IOException {
            // Uses a fresh Builder for each call, so no values leak between reads.
            return read(protocol, new Builder());
        }
    }

}
