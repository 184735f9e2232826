/*
 * Holds a link as a required text string and an optional url string, and moves it between three
 * forms: Thrift protocol fields through the nested adapter, an Android Parcel through
 * writeToParcel and CREATOR, and the nested Builder that both the adapter's read and outside
 * callers use to assemble one. The Builder enforces that text is set, so a struct made through it
 * has non-null text, while url may stay null. Equality, hashing and toString all cover the same
 * two fields.
 */
package org.valrivik.plugin.events.thrift;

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

public final class EventItemLink2 implements Struct, Parcelable {
    /**
     * Class loader handed to Parcel.readValue so values read back resolve against this class's
     * loader.
     */
    private static final ClassLoader CLASS_LOADER = EventItemLink2.class.getClassLoader();

    public final String text;

    public final String url;

    /**
     * Reads fields in the same order writeToParcel writes them, text then url; changing either
     * order without the other swaps the values.
     */
    private EventItemLink2(Parcel in) {
        text = (String) in.readValue(CLASS_LOADER);
        url = (String) in.readValue(CLASS_LOADER);
    }

    private EventItemLink2(Builder builder) {
        this.text = builder.text;
        this.url = builder.url;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeValue(this.text);
        out.writeValue(this.url);
    }

    public static final Creator<EventItemLink2> CREATOR = new Creator<EventItemLink2>() {
        @Override
        public EventItemLink2 createFromParcel(Parcel in) {
            return new EventItemLink2(in);
        }

        @Override
        public EventItemLink2[] newArray(int size) {
            return new EventItemLink2[size];
        }
    };

    public static final Adapter<EventItemLink2, Builder> ADAPTER = new EventItemLink2Adapter();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof EventItemLink2)) return false;

        EventItemLink2 that = (EventItemLink2) o;
        // The reference test lets two null urls match; text is dereferenced directly, relying on
        // the Builder's non-null rule for it.
        return (this.text == that.text || this.text.equals(that.text))
            && (this.url == that.url || (this.url != null && this.url.equals(that.url)));
    }

    @Override
    public int hashCode() {
        // Mixes fields in order: XOR in a field's hash, then multiply by the constant, so swapping
        // the text and url values changes the result; a null url XORs in 0 but still takes its
        // multiply.
        int hashCode = 16777619;
        hashCode ^= this.text.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= (this.url == null) ? 0 : this.url.hashCode();
        hashCode *= 0x811c9dc5;
        return hashCode;
    }

    @Override
    public String toString() {
        return "EventItemLink2{"
            + "text=" + this.text + ", "
            + "url=" + this.url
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

    private static final class EventItemLink2Adapter implements Adapter<EventItemLink2, Builder> {
        @Override
        public void write(Protocol protocol, EventItemLink2 struct) throws IOException {
            protocol.writeStructBegin("EventItemLink2");
            // Field id 1 is always written; the reader maps fields by this id, not by the name
            // passed here.
            protocol.writeFieldBegin("text", 1, TType.STRING);
            protocol.writeString(struct.text);
            protocol.writeFieldEnd();
            // An absent url is encoded by omitting field 2 entirely, so a later read leaves the
            // builder's url null.
            if (struct.url != null) {
                protocol.writeFieldBegin("url", 2, TType.STRING);
                protocol.writeString(struct.url);
                protocol.writeFieldEnd();
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public EventItemLink2 read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            // Reads fields until a STOP marker; each pass handles one field and must end with
            // readFieldEnd. Unknown ids and known ids with a mismatched type are skipped rather
            // than failing, so a message lacking a string field 1 reaches build and throws
            // IllegalStateException.
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }

                switch (field.fieldId) {
                    case 1: {
                        if (field.typeId == TType.STRING) {
                            String text = protocol.readString();
                            builder.text(text);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }

                    case 2: {
                        if (field.typeId == TType.STRING) {
                            String url = protocol.readString();
                            builder.url(url);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }

                    default: {
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                    }
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            return builder.build();
        }

        @Override
        public EventItemLink2 read(Protocol protocol) throws IOException {
            // Starts from a fresh Builder so no values from a previous read carry over.
            return read(protocol, new Builder());
        }
    }

    public static final class Builder implements StructBuilder<EventItemLink2> {
        private String text;

        private String url;

        public Builder() {
        }

        public Builder(EventItemLink2 struct) {
            this.text = struct.text;
            this.url = struct.url;
        }

        /**
         * Rejects null immediately rather than deferring to build, so a null text is reported at
         * the call that supplied it.
         */
        public Builder text(String text) {
            if (text == null) {
                throw new NullPointerException("Required field 'text' cannot be null");
            }
            this.text = text;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        @Override
        public EventItemLink2 build() {
            // Covers a Builder that never had text set, such as one created empty or cleared by
            // reset.
            if (text == null) {
                throw new IllegalStateException("Required field 'text' is missing");
            }
            return new EventItemLink2(this);
        }

        @Override
        public void reset() {
            this.text = null;
            this.url = null;
        }
    }
}
