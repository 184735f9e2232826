/*
 * Holds an immutable tappable label with required text and optional secondary text, url, button
 * style and action icon, which it can carry in two forms. The nested adapter encodes and decodes
 * it with a Thrift Protocol, and writeToParcel with the Parcel constructor moves it between
 * Android components. Both constructors are private, so instances come only from the Builder or
 * from a Parcel. The decoder fills a Builder field by field and then calls build, which rejects a
 * missing text. The adapter has no fields, so the one instance in ADAPTER serves every call.
 */
package org.valrivik.plugin.communication.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.ThriftException;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.Objects;

public final class CommTappableText implements Struct, Parcelable {
    /**
     * Passed to every readValue call when an instance is rebuilt from a Parcel.
     */
    private static final ClassLoader CLASS_LOADER = CommTappableText.class.getClassLoader();

    /**
     * Lets Android rebuild instances from a Parcel; createFromParcel hands the work to the private
     * Parcel constructor.
     */
    public static final Parcelable.Creator<CommTappableText> CREATOR = new Parcelable.Creator<CommTappableText>() {
        @Override
        public CommTappableText createFromParcel(Parcel parcel) {
            return new CommTappableText(parcel);
        }

        @Override
        public CommTappableText[] newArray(int size) {
            return new CommTappableText[size];
        }
    };

    /**
     * Shared codec used by write and by any caller that reads this struct from a Protocol.
     */
    public static final Adapter<CommTappableText, Builder> ADAPTER = new CommTappableTextAdapter();

    /**
     * Required: build and the text setter reject null, and equals and hashCode call methods on it
     * without a null check.
     */
    public final String text;

    /**
     * Optional: when null, field 3 is left out of the encoded form and decodes back as null.
     */
    public final String secondaryText;

    /**
     * Optional: encoded as field 2 only when non-null.
     */
    public final String url;

    /**
     * Optional: encoded in field 4 as the enum's int value.
     */
    public final CommButtonStyle style;

    /**
     * Optional: encoded in field 5 as the enum's int value.
     */
    public final CommActionIcon icon;

    /**
     * Reads the five values in exactly the order writeToParcel writes them; changing one order
     * without the other would assign values to the wrong fields.
     */
    private CommTappableText(Parcel in) {
        this.text = (String) in.readValue(CLASS_LOADER);
        this.secondaryText = (String) in.readValue(CLASS_LOADER);
        this.url = (String) in.readValue(CLASS_LOADER);
        this.style = (CommButtonStyle) in.readValue(CLASS_LOADER);
        this.icon = (CommActionIcon) in.readValue(CLASS_LOADER);
    }

    /**
     * Copies the builder's current values, so later changes to the builder do not affect this
     * instance.
     */
    private CommTappableText(Builder builder) {
        this.text = builder.text;
        this.secondaryText = builder.secondaryText;
        this.url = builder.url;
        this.style = builder.style;
        this.icon = builder.icon;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.text);
        dest.writeValue(this.secondaryText);
        dest.writeValue(this.url);
        dest.writeValue(this.style);
        dest.writeValue(this.icon);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (!(other instanceof CommTappableText)) return false;
        CommTappableText that = (CommTappableText) other;
        // Required text is compared directly; the optional fields are compared null-safely, so two
        // nulls count as equal.
        return (this.text == that.text || this.text.equals(that.text))
            && (this.secondaryText == that.secondaryText || this.secondaryText != null && this.secondaryText.equals(that.secondaryText))
            && (this.url == that.url || this.url != null && this.url.equals(that.url))
            && (this.style == that.style || this.style != null && this.style.equals(that.style))
            && (this.icon == that.icon || this.icon != null && this.icon.equals(that.icon));
    }

    @Override
    public int hashCode() {
        // Starts from a fixed seed, then for each field in declaration order XORs in that field's
        // hash (0 for null) and multiplies by a constant. Equal structs therefore hash alike, and
        // field order affects the result. Integer overflow simply wraps.
        int hashCode = 0x01000193;
        hashCode = (hashCode ^ text.hashCode()) * 0x811c9dc5;
        hashCode = (hashCode ^ (secondaryText == null ? 0 : secondaryText.hashCode())) * 0x811c9dc5;
        hashCode = (hashCode ^ (url == null ? 0 : url.hashCode())) * 0x811c9dc5;
        hashCode = (hashCode ^ (style == null ? 0 : style.hashCode())) * 0x811c9dc5;
        hashCode = (hashCode ^ (icon == null ? 0 : icon.hashCode())) * 0x811c9dc5;
        return hashCode;
    }

    @Override
    public String toString() {
        return "CommTappableText{"
            + "text=" + text
            + ", secondaryText=" + secondaryText
            + ", url=" + url
            + ", style=" + style
            + ", icon=" + icon
            + "}";
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        // Delegates to the shared adapter, so this method and ADAPTER.write produce identical
        // output.
        ADAPTER.write(protocol, this);
    }


    /**
     * Converts between the struct and the Thrift wire format; fields are matched by their numeric
     * id, not by name or position.
     */
    private static final class CommTappableTextAdapter implements Adapter<CommTappableText, Builder> {
        @Override
        public void write(Protocol protocol, CommTappableText struct) throws IOException {
            protocol.writeStructBegin("CommTappableText");
            // Field 1 is always written because text is required.
            protocol.writeFieldBegin("text", 1, TType.STRING);
            protocol.writeString(struct.text);
            protocol.writeFieldEnd();
            // Optional fields are written only when set. secondaryText carries id 3 but is written
            // before url (id 2); readers match fields by id, so this order does not matter.
            if (struct.secondaryText != null) {
                protocol.writeFieldBegin("secondaryText", 3, TType.STRING);
                protocol.writeString(struct.secondaryText);
                protocol.writeFieldEnd();
            }
            if (struct.url != null) {
                protocol.writeFieldBegin("url", 2, TType.STRING);
                protocol.writeString(struct.url);
                protocol.writeFieldEnd();
            }
            if (struct.style != null) {
                protocol.writeFieldBegin("style", 4, TType.I32);
                // The enum's numeric value goes on the wire, and findByValue maps it back on read.
                protocol.writeI32(struct.style.value);
                protocol.writeFieldEnd();
            }
            if (struct.icon != null) {
                protocol.writeFieldBegin("icon", 5, TType.I32);
                protocol.writeI32(struct.icon.value);
                protocol.writeFieldEnd();
            }
            // The stop marker ends the field list, and read loops until it sees this marker.
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public CommTappableText read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                // Unknown ids, and known ids arriving with an unexpected type, are skipped, so
                // input with extra or retyped fields still decodes.
                switch (field.fieldId) {
                    case 1:
                        if (field.typeId == TType.STRING) {
                            String text = protocol.readString();
                            builder.text(text);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 3:
                        if (field.typeId == TType.STRING) {
                            String secondaryText = protocol.readString();
                            builder.secondaryText(secondaryText);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 2:
                        if (field.typeId == TType.STRING) {
                            String url = protocol.readString();
                            builder.url(url);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 4:
                        if (field.typeId == TType.I32) {
                            int temp = protocol.readI32();
                            // findByValue returns null for an int with no matching constant. An
                            // unknown style then aborts the whole read with a protocol error
                            // rather than dropping the field.
                            CommButtonStyle style = CommButtonStyle.findByValue(temp);
                            if (style == null) {
                                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type CommButtonStyle: " + temp);
                            }
                            builder.style(style);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 5:
                        if (field.typeId == TType.I32) {
                            int temp = protocol.readI32();
                            // Same rule as style: an unrecognised icon number fails the read.
                            CommActionIcon icon = CommActionIcon.findByValue(temp);
                            if (icon == null) {
                                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type CommActionIcon: " + temp);
                            }
                            builder.icon(icon);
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
            return builder.build();
        }

        @Override
        public CommTappableText read(Protocol protocol) throws IOException {
            // Convenience overload that decodes into a fresh builder, so no earlier state leaks
            // in.
            return read(protocol, new Builder());
        }
    }


    /**
     * Mutable staging area for a CommTappableText; setters return this so calls can be chained.
     */
    public static final class Builder implements StructBuilder<CommTappableText> {
        private String text;

        private String secondaryText;

        private String url;

        private CommButtonStyle style;

        private CommActionIcon icon;

        public Builder() {
        }

        /**
         * Starts from an existing instance's values, so one field can be changed while the rest
         * are kept.
         */
        public Builder(CommTappableText struct) {
            this.text = struct.text;
            this.secondaryText = struct.secondaryText;
            this.url = struct.url;
            this.style = struct.style;
            this.icon = struct.icon;
        }

        public Builder text(String text) {
            // Fails at once with NullPointerException; the other setters accept null to mean
            // absent.
            this.text = Objects.requireNonNull(text, "Required field 'text' cannot be null");
            return this;
        }

        public Builder secondaryText(String secondaryText) {
            this.secondaryText = secondaryText;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder style(CommButtonStyle style) {
            this.style = style;
            return this;
        }

        public Builder icon(CommActionIcon icon) {
            this.icon = icon;
            return this;
        }

        @Override
        public CommTappableText build() {
            // text is the only field checked here; every other field may stay null.
            if (text == null) {
                throw new IllegalStateException("Required field 'text' is missing");
            }
            return new CommTappableText(this);
        }

        @Override
        public void reset() {
            // Clears every field so the builder can be reused for another read.
            text = null;
            secondaryText = null;
            url = null;
            style = null;
            icon = null;
        }
    }

}
