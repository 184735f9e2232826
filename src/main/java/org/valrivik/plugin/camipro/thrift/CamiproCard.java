/*
 * Holds one card record of seven fields and moves it across two encodings: Thrift protocols
 * through the nested adapter, and Android Parcels through CREATOR and writeToParcel. Instances are
 * immutable and come either from the Builder, which checks that id, title, status and enableBlock
 * are set, or from a Parcel, which restores whatever was written without checks. The adapter
 * writes fields in id order, numbered 1 to 7, and leaves out null optional ones. Its read loop
 * fills a Builder field by field until the stop marker, then calls build, so a message missing a
 * required field fails there.
 */
package org.valrivik.plugin.camipro.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;

import java.io.IOException;
import java.util.Objects;

public final class CamiproCard implements Struct, Parcelable {
    /**
     * Shared, stateless codec; write(Protocol) and the reply type's list encoding and decoding
     * both go through it.
     */
    public static final Adapter<CamiproCard, Builder> ADAPTER = new CamiproCardAdapter();

    /**
     * Class loader handed to Parcel.readValue so it can resolve the classes of the values it reads
     * back.
     */
    private static final ClassLoader CLASS_LOADER = CamiproCard.class.getClassLoader();

    /**
     * Lets Android rebuild cards from a Parcel; createFromParcel delegates to the private Parcel
     * constructor.
     */
    public static final Creator<CamiproCard> CREATOR = new Creator<CamiproCard>() {
        @Override
        public CamiproCard createFromParcel(Parcel _in) {
            return new CamiproCard(_in);
        }

        @Override
        public CamiproCard[] newArray(int size) {
            return new CamiproCard[size];
        }
    };

    /**
     * Required on every card built through the Builder, as are title, status and enableBlock.
     */
    public final String id;

    public final String title;

    /**
     * Optional: may be null, and is then left out of the Thrift encoding.
     */
    public final String subtitle;

    public final String status;

    /**
     * Required, and kept boxed so the Builder can tell an unset value from false.
     */
    public final Boolean enableBlock;

    /**
     * Optional number sent as a Thrift i32; null means absent rather than zero.
     */
    public final Integer color;

    /**
     * Optional; null means absent, which is distinct from false.
     */
    public final Boolean enableUnblock;

    /**
     * Reads the seven values in exactly the order writeToParcel writes them; changing only one of
     * the two orders would put values in the wrong fields or fail the casts. No required-field
     * check runs here, so nulls written to the Parcel come back as nulls.
     */
    private CamiproCard(Parcel in) {
        this.id = (String) in.readValue(CLASS_LOADER);
        this.title = (String) in.readValue(CLASS_LOADER);
        this.subtitle = (String) in.readValue(CLASS_LOADER);
        this.status = (String) in.readValue(CLASS_LOADER);
        this.enableBlock = (Boolean) in.readValue(CLASS_LOADER);
        this.color = (Integer) in.readValue(CLASS_LOADER);
        this.enableUnblock = (Boolean) in.readValue(CLASS_LOADER);
    }

    /**
     * Only reached from Builder.build, after its required-field checks.
     */
    private CamiproCard(Builder builder) {
        this.id = builder.id;
        this.title = builder.title;
        this.subtitle = builder.subtitle;
        this.status = builder.status;
        this.enableBlock = builder.enableBlock;
        this.color = builder.color;
        this.enableUnblock = builder.enableUnblock;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, so null optional fields survive the round
        // trip.
        dest.writeValue(this.id);
        dest.writeValue(this.title);
        dest.writeValue(this.subtitle);
        dest.writeValue(this.status);
        dest.writeValue(this.enableBlock);
        dest.writeValue(this.color);
        dest.writeValue(this.enableUnblock);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags to report.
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
        if (!(other instanceof CamiproCard)) {
            return false;
        }
        CamiproCard that = (CamiproCard) other;
        // The reference check first covers two nulls. The optional fields also test for null
        // before calling equals, while the required ones call equals directly, relying on them
        // being set.
        return (this.id == that.id || (this.id.equals(that.id)))
            && (this.title == that.title || (this.title.equals(that.title)))
            && (this.subtitle == that.subtitle || (this.subtitle != null && this.subtitle.equals(that.subtitle)))
            && (this.status == that.status || (this.status.equals(that.status)))
            && (this.enableBlock == that.enableBlock || (this.enableBlock.equals(that.enableBlock)))
            && (this.color == that.color || (this.color != null && this.color.equals(that.color)))
            && (this.enableUnblock == that.enableUnblock || (this.enableUnblock != null && this.enableUnblock.equals(that.enableUnblock)));
    }

    @Override
    public int hashCode() {
        // Mixes in each field in turn: XOR its hash into code (0 for a null optional), then
        // multiply by the constant, letting int overflow wrap. Because each step is multiplied,
        // the same values placed in different fields give a different hash.
        int code = 16777619;
        code ^= this.id.hashCode();
        code *= 0x811c9dc5;
        code ^= this.title.hashCode();
        code *= 0x811c9dc5;
        code ^= (this.subtitle == null) ? 0 : this.subtitle.hashCode();
        code *= 0x811c9dc5;
        code ^= this.status.hashCode();
        code *= 0x811c9dc5;
        code ^= this.enableBlock.hashCode();
        code *= 0x811c9dc5;
        code ^= (this.color == null) ? 0 : this.color.hashCode();
        code *= 0x811c9dc5;
        code ^= (this.enableUnblock == null) ? 0 : this.enableUnblock.hashCode();
        code *= 0x811c9dc5;
        return code;
    }

    @Override
    public String toString() {
        // Prints every field, with null ones shown as "null".
        return "CamiproCard"
            + "{"
            + "id=" + this.id
            + ", title=" + this.title
            + ", subtitle=" + this.subtitle
            + ", status=" + this.status
            + ", enableBlock=" + this.enableBlock
            + ", color=" + this.color
            + ", enableUnblock=" + this.enableUnblock
            + "}";
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        // Delegates to the adapter, so encoding a card on its own or inside a reply's list runs
        // the same code.
        ADAPTER.write(protocol, this);
    }

    /**
     * Collects field values before build. Setters for required fields reject null at once, while
     * build catches any required field that was never set.
     */
    public static final class Builder implements StructBuilder<CamiproCard> {
        private String id;

        private String title;

        private String subtitle;

        private String status;

        private Boolean enableBlock;

        private Integer color;

        private Boolean enableUnblock;

        public Builder() {
        }

        /**
         * Starts from an existing card's values, so a caller can change a few fields and build a
         * new card.
         */
        public Builder(CamiproCard toBuildFrom) {
            this.id = toBuildFrom.id;
            this.title = toBuildFrom.title;
            this.subtitle = toBuildFrom.subtitle;
            this.status = toBuildFrom.status;
            this.enableBlock = toBuildFrom.enableBlock;
            this.color = toBuildFrom.color;
            this.enableUnblock = toBuildFrom.enableUnblock;
        }

        public Builder id(String id) {
            // Throws NullPointerException at once on null, so a required field can only be unset,
            // never explicitly null.
            this.id = Objects.requireNonNull(id, "Required field 'id' cannot be null");
            return this;
        }

        public Builder title(String title) {
            this.title = Objects.requireNonNull(title, "Required field 'title' cannot be null");
            return this;
        }

        /**
         * Optional, so null is accepted and clears the value.
         */
        public Builder subtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder status(String status) {
            this.status = Objects.requireNonNull(status, "Required field 'status' cannot be null");
            return this;
        }

        public Builder enableBlock(Boolean enableBlock) {
            this.enableBlock = Objects.requireNonNull(enableBlock, "Required field 'enableBlock' cannot be null");
            return this;
        }

        public Builder color(Integer color) {
            this.color = color;
            return this;
        }

        public Builder enableUnblock(Boolean enableUnblock) {
            this.enableUnblock = enableUnblock;
            return this;
        }

        @Override
        public CamiproCard build() {
            if (this.id == null) {
                throw new IllegalStateException("Required field 'id' is missing");
            }
            if (this.title == null) {
                throw new IllegalStateException("Required field 'title' is missing");
            }
            if (this.status == null) {
                throw new IllegalStateException("Required field 'status' is missing");
            }
            if (this.enableBlock == null) {
                throw new IllegalStateException("Required field 'enableBlock' is missing");
            }
            return new CamiproCard(this);
        }

        @Override
        public void reset() {
            this.id = null;
            this.title = null;
            this.subtitle = null;
            this.status = null;
            this.enableBlock = null;
            this.color = null;
            this.enableUnblock = null;
        }
    }

    private static final class CamiproCardAdapter implements Adapter<CamiproCard, Builder> {
        @Override
        public void write(Protocol protocol, CamiproCard struct) throws IOException {
            protocol.writeStructBegin("CamiproCard");
            protocol.writeFieldBegin("id", 1, com.microsoft.thrifty.TType.STRING);
            protocol.writeString(struct.id);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("title", 2, com.microsoft.thrifty.TType.STRING);
            protocol.writeString(struct.title);
            protocol.writeFieldEnd();
            if (struct.subtitle != null) {
                protocol.writeFieldBegin("subtitle", 3, com.microsoft.thrifty.TType.STRING);
                protocol.writeString(struct.subtitle);
                protocol.writeFieldEnd();
            }
            protocol.writeFieldBegin("status", 4, com.microsoft.thrifty.TType.STRING);
            protocol.writeString(struct.status);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("enableBlock", 5, com.microsoft.thrifty.TType.BOOL);
            // Unboxes enableBlock, which is non-null on every card from the Builder.
            protocol.writeBool(struct.enableBlock);
            protocol.writeFieldEnd();
            if (struct.color != null) {
                protocol.writeFieldBegin("color", 6, com.microsoft.thrifty.TType.I32);
                protocol.writeI32(struct.color);
                protocol.writeFieldEnd();
            }
            if (struct.enableUnblock != null) {
                protocol.writeFieldBegin("enableUnblock", 7, com.microsoft.thrifty.TType.BOOL);
                protocol.writeBool(struct.enableUnblock);
                protocol.writeFieldEnd();
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public CamiproCard read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            // Reads fields in whatever order they arrive until STOP; a field id that appears twice
            // overwrites the earlier value in the builder.
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == com.microsoft.thrifty.TType.STOP) {
                    break;
                }
                // A known id with an unexpected wire type, and any unknown id, is skipped rather
                // than rejected, so the rest of the message still decodes. For example, id 6 sent
                // as a string leaves color null.
                switch (field.fieldId) {
                    case 1:
                        if (field.typeId == com.microsoft.thrifty.TType.STRING) {
                            String id = protocol.readString();
                            builder.id(id);
                        } else {
                            com.microsoft.thrifty.util.ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 2:
                        if (field.typeId == com.microsoft.thrifty.TType.STRING) {
                            String title = protocol.readString();
                            builder.title(title);
                        } else {
                            com.microsoft.thrifty.util.ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 3:
                        if (field.typeId == com.microsoft.thrifty.TType.STRING) {
                            String subtitle = protocol.readString();
                            builder.subtitle(subtitle);
                        } else {
                            com.microsoft.thrifty.util.ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 4:
                        if (field.typeId == com.microsoft.thrifty.TType.STRING) {
                            String status = protocol.readString();
                            builder.status(status);
                        } else {
                            com.microsoft.thrifty.util.ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 5:
                        if (field.typeId == com.microsoft.thrifty.TType.BOOL) {
                            boolean enableBlock = protocol.readBool();
                            builder.enableBlock(enableBlock);
                        } else {
                            com.microsoft.thrifty.util.ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 6:
                        if (field.typeId == com.microsoft.thrifty.TType.I32) {
                            int color = protocol.readI32();
                            builder.color(color);
                        } else {
                            com.microsoft.thrifty.util.ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 7:
                        if (field.typeId == com.microsoft.thrifty.TType.BOOL) {
                            boolean enableUnblock = protocol.readBool();
                            builder.enableUnblock(enableUnblock);
                        } else {
                            com.microsoft.thrifty.util.ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    default:
                        com.microsoft.thrifty.util.ProtocolUtil.skip(protocol, field.typeId);
                        break;
                }
                // Closes each field, whether it was read or skipped, before the next
                // readFieldBegin.
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            // The required-field check happens here. A message without field 4, for example,
            // throws IllegalStateException after the whole struct has been consumed.
            return builder.build();
        }

        @Override
        public CamiproCard read(Protocol protocol) throws IOException {
            // Uses a fresh Builder on each call, so no values carry over between messages.
            return read(protocol, new Builder());
        }
    }
}
