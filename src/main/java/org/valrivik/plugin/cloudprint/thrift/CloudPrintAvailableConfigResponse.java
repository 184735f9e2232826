/*
 * Holds an immutable response made of configuration names, allowed MIME types, a preview flag,
 * default key/value configs, an optional printer list and a printer string. It moves between
 * processes in two ways: as Thrift through the nested adapter, and as an Android Parcel through
 * writeToParcel and the Parcel constructor. Instances come from Builder.build(), which rejects a
 * missing availableConfigs, printPreviewEnabled, defaultConfigs or printer, or from CREATOR. The
 * adapter's read fills a Builder one field at a time and ends in build(), so a decoded struct
 * passes the same required-field checks as one built by hand. The builder constructor wraps
 * collections read-only, while the parcel path stores whatever readValue returns.
 */
package org.valrivik.plugin.cloudprint.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.ListMetadata;
import com.microsoft.thrifty.protocol.MapMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.protocol.SetMetadata;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class CloudPrintAvailableConfigResponse implements Struct, Parcelable {
    /**
     * Passed to every readValue call so the parcel can load the classes of values nested inside
     * collections, such as list elements.
     */
    private static final ClassLoader CLASS_LOADER = CloudPrintAvailableConfigResponse.class.getClassLoader();

    /**
     * Android finds this static field by name to rebuild instances; createFromParcel delegates to
     * the private Parcel constructor, which must read values in the order writeToParcel wrote
     * them.
     */
    public static final Creator<CloudPrintAvailableConfigResponse> CREATOR = new Creator<CloudPrintAvailableConfigResponse>() {
        @Override
        public CloudPrintAvailableConfigResponse createFromParcel(Parcel source) {
            return new CloudPrintAvailableConfigResponse(source);
        }

        @Override
        public CloudPrintAvailableConfigResponse[] newArray(int size) {
            return new CloudPrintAvailableConfigResponse[size];
        }
    };

    /**
     * One shared stateless codec, used by write() and by any code that decodes this struct from a
     * Thrift protocol.
     */
    public static final Adapter<CloudPrintAvailableConfigResponse, Builder> ADAPTER = new CloudPrintAvailableConfigResponseAdapter();

    public final Set<String> availableConfigs;

    public final Set<String> allowedMimeTypes;

    public final Boolean printPreviewEnabled;

    public final String printerOnTapUrl;

    public final Map<String, String> defaultConfigs;

    public final List<CloudPrintPrinter> printers;

    public final String printer;

    /**
     * Only reached from Builder.build(), which has already checked the four required fields, so
     * the two collections wrapped without a null test are never null here. The unmodifiable
     * wrappers are views, not copies, so later changes to the collections the builder held still
     * show through.
     */
    private CloudPrintAvailableConfigResponse(Builder builder) {
        this.availableConfigs = Collections.unmodifiableSet(builder.availableConfigs);
        this.allowedMimeTypes = builder.allowedMimeTypes == null ? null : Collections.unmodifiableSet(builder.allowedMimeTypes);
        this.printPreviewEnabled = builder.printPreviewEnabled;
        this.printerOnTapUrl = builder.printerOnTapUrl;
        this.defaultConfigs = Collections.unmodifiableMap(builder.defaultConfigs);
        this.printers = builder.printers != null ? Collections.unmodifiableList(builder.printers) : null;
        this.printer = builder.printer;
    }

    /**
     * Reads the seven values in exactly the order writeToParcel writes them; swapping either side
     * puts values in the wrong fields, or throws ClassCastException when the types differ. No
     * required-field check runs on this path.
     */
    private CloudPrintAvailableConfigResponse(Parcel in) {
        this.availableConfigs = (Set<String>) in.readValue(CLASS_LOADER);
        this.allowedMimeTypes = (Set<String>) in.readValue(CLASS_LOADER);
        this.printPreviewEnabled = (Boolean) in.readValue(CLASS_LOADER);
        this.printerOnTapUrl = (String) in.readValue(CLASS_LOADER);
        this.defaultConfigs = (Map<String, String>) in.readValue(CLASS_LOADER);
        this.printers = (List<CloudPrintPrinter>) in.readValue(CLASS_LOADER);
        this.printer = (String) in.readValue(CLASS_LOADER);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor; a new field must be added at the
        // same position in both.
        dest.writeValue(availableConfigs);
        dest.writeValue(allowedMimeTypes);
        dest.writeValue(printPreviewEnabled);
        dest.writeValue(printerOnTapUrl);
        dest.writeValue(defaultConfigs);
        dest.writeValue(printers);
        dest.writeValue(printer);
    }

    @Override
    public boolean equals(Object other) {
        // Each field matches when both references are the same, which also covers two nulls, or
        // when equals says so; the optional fields test for null before calling equals.
        if (this == other) return true;
        if (other == null) return false;
        if (!(other instanceof CloudPrintAvailableConfigResponse)) return false;
        CloudPrintAvailableConfigResponse that = (CloudPrintAvailableConfigResponse) other;
        return (this.availableConfigs == that.availableConfigs || this.availableConfigs.equals(that.availableConfigs))
            && (this.allowedMimeTypes == that.allowedMimeTypes || (this.allowedMimeTypes != null && this.allowedMimeTypes.equals(that.allowedMimeTypes)))
            && (this.printPreviewEnabled == that.printPreviewEnabled || this.printPreviewEnabled.equals(that.printPreviewEnabled))
            && (this.printerOnTapUrl == that.printerOnTapUrl || (this.printerOnTapUrl != null && this.printerOnTapUrl.equals(that.printerOnTapUrl)))
            && (this.defaultConfigs == that.defaultConfigs || this.defaultConfigs.equals(that.defaultConfigs))
            && (this.printers == that.printers || (this.printers != null && this.printers.equals(that.printers)))
            && (this.printer == that.printer || this.printer.equals(that.printer));
    }

    @Override
    public int hashCode() {
        // Starts from a fixed seed, then for each field in declaration order XORs in its hash and
        // multiplies by a constant, wrapping on overflow, so field order changes the result. A
        // null optional field contributes 0 but an empty list contributes 1, because an empty List
        // hashes to 1. So null printers and empty printers hash differently, just as equals tells
        // them apart.
        int hashCode = 16777619;
        hashCode = (hashCode ^ this.availableConfigs.hashCode()) * (int) 2166136261L;
        hashCode = (hashCode ^ (this.allowedMimeTypes == null ? 0 : this.allowedMimeTypes.hashCode())) * (int) 2166136261L;
        hashCode = (hashCode ^ this.printPreviewEnabled.hashCode()) * (int) 2166136261L;
        hashCode = (hashCode ^ (this.printerOnTapUrl == null ? 0 : this.printerOnTapUrl.hashCode())) * (int) 2166136261L;
        hashCode = (hashCode ^ this.defaultConfigs.hashCode()) * (int) 2166136261L;
        hashCode = (hashCode ^ (this.printers == null ? 0 : this.printers.hashCode())) * (int) 2166136261L;
        hashCode = (hashCode ^ this.printer.hashCode()) * (int) 2166136261L;
        return hashCode;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("CloudPrintAvailableConfigResponse{");
        stringBuilder.append("availableConfigs=").append(availableConfigs);
        stringBuilder.append(", allowedMimeTypes=").append(allowedMimeTypes);
        stringBuilder.append(", printPreviewEnabled=").append(printPreviewEnabled);
        stringBuilder.append(", printerOnTapUrl=").append(printerOnTapUrl);
        stringBuilder.append(", defaultConfigs=").append(defaultConfigs);
        stringBuilder.append(", printers=").append(printers);
        stringBuilder.append(", printer=").append(printer);
        return stringBuilder.append("}").toString();
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        // Delegates to ADAPTER so the Thrift encoding lives in one place.
        ADAPTER.write(protocol, this);
    }

    /**
     * Mutable staging area for one response: setters for required fields reject null at once, and
     * build() rejects required fields that were never set.
     */
    public static final class Builder implements StructBuilder<CloudPrintAvailableConfigResponse> {
        private Set<String> availableConfigs;

        private Set<String> allowedMimeTypes;

        private Boolean printPreviewEnabled;

        private String printerOnTapUrl;

        private Map<String, String> defaultConfigs;

        private List<CloudPrintPrinter> printers;

        private String printer;

        public Builder() {
        }

        /**
         * Takes the same collection references as source, without copying them.
         */
        public Builder(CloudPrintAvailableConfigResponse source) {
            this.availableConfigs = source.availableConfigs;
            this.allowedMimeTypes = source.allowedMimeTypes;
            this.printPreviewEnabled = source.printPreviewEnabled;
            this.printerOnTapUrl = source.printerOnTapUrl;
            this.defaultConfigs = source.defaultConfigs;
            this.printers = source.printers;
            this.printer = source.printer;
        }

        public Builder availableConfigs(Set<String> availableConfigs) {
            // Fails fast with NullPointerException, instead of waiting for build() to report the
            // field as missing.
            Objects.requireNonNull(availableConfigs, "Required field 'availableConfigs' cannot be null");
            this.availableConfigs = availableConfigs;
            return this;
        }

        public Builder allowedMimeTypes(Set<String> allowedMimeTypes) {
            // Optional: null is allowed and makes the adapter leave field id 7 out of the
            // encoding.
            this.allowedMimeTypes = allowedMimeTypes;
            return this;
        }

        public Builder printPreviewEnabled(Boolean printPreviewEnabled) {
            Objects.requireNonNull(printPreviewEnabled, "Required field 'printPreviewEnabled' cannot be null");
            this.printPreviewEnabled = printPreviewEnabled;
            return this;
        }

        public Builder printerOnTapUrl(String printerOnTapUrl) {
            this.printerOnTapUrl = printerOnTapUrl;
            return this;
        }

        public Builder defaultConfigs(Map<String, String> defaultConfigs) {
            Objects.requireNonNull(defaultConfigs, "Required field 'defaultConfigs' cannot be null");
            this.defaultConfigs = defaultConfigs;
            return this;
        }

        public Builder printers(List<CloudPrintPrinter> printers) {
            this.printers = printers;
            return this;
        }

        public Builder printer(String printer) {
            Objects.requireNonNull(printer, "Required field 'printer' cannot be null");
            this.printer = printer;
            return this;
        }

        /**
         * Checks run in a fixed order, so when several fields are missing the exception names the
         * first of availableConfigs, printPreviewEnabled, defaultConfigs, printer.
         */
        public CloudPrintAvailableConfigResponse build() {
            // availableConfigs is a required field.
            if (availableConfigs == null) {
                throw new IllegalStateException("Required field 'availableConfigs' is missing");
            }
            // printPreviewEnabled is a required field.
            if (printPreviewEnabled == null) {
                throw new IllegalStateException("Required field 'printPreviewEnabled' is missing");
            }
            // defaultConfigs is a required field.
            if (defaultConfigs == null) {
                throw new IllegalStateException("Required field 'defaultConfigs' is missing");
            }
            // printer is a required field.
            if (printer == null) {
                throw new IllegalStateException("Required field 'printer' is missing");
            }
            return new CloudPrintAvailableConfigResponse(this);
        }

        @Override
        public void reset() {
            // Clears required fields too, so build() straight after reset throws for
            // availableConfigs; this lets one builder be reused for another read.
            this.availableConfigs = null;
            this.allowedMimeTypes = null;
            this.printPreviewEnabled = null;
            this.printerOnTapUrl = null;
            this.defaultConfigs = null;
            this.printers = null;
            this.printer = null;
        }
    }

    private static final class CloudPrintAvailableConfigResponseAdapter implements Adapter<CloudPrintAvailableConfigResponse, Builder> {
        @Override
        public void write(Protocol protocol, CloudPrintAvailableConfigResponse struct) throws IOException {
            // Field ids go out in the order 1, 7, 2, 4, 5, 6, 3 rather than numeric order; the
            // reader picks each field by its id, so it decodes them in any order.
            protocol.writeStructBegin("CloudPrintAvailableConfigResponse");
            protocol.writeFieldBegin("availableConfigs", 1, TType.SET);
            protocol.writeSetBegin(TType.STRING, struct.availableConfigs.size());
            for (String _item : struct.availableConfigs) {
                protocol.writeString(_item);
            }
            protocol.writeSetEnd();
            protocol.writeFieldEnd();
            // A null optional field is left out entirely, so the reader sees it as absent.
            if (struct.allowedMimeTypes != null) {
                protocol.writeFieldBegin("allowedMimeTypes", 7, TType.SET);
                protocol.writeSetBegin(TType.STRING, struct.allowedMimeTypes.size());
                for (String _item : struct.allowedMimeTypes) {
                    protocol.writeString(_item);
                }
                protocol.writeSetEnd();
                protocol.writeFieldEnd();
            }
            protocol.writeFieldBegin("printPreviewEnabled", 2, TType.BOOL);
            // writeBool takes a primitive, so printPreviewEnabled is unboxed here; build()
            // guarantees it is set.
            protocol.writeBool(struct.printPreviewEnabled);
            protocol.writeFieldEnd();
            if (struct.printerOnTapUrl != null) {
                protocol.writeFieldBegin("printerOnTapUrl", 4, TType.STRING);
                protocol.writeString(struct.printerOnTapUrl);
                protocol.writeFieldEnd();
            }
            protocol.writeFieldBegin("defaultConfigs", 5, TType.MAP);
            // Each entry is written as key then value, and the reader takes strings in that same
            // pairing.
            protocol.writeMapBegin(TType.STRING, TType.STRING, struct.defaultConfigs.size());
            for (Map.Entry<String, String> _entry : struct.defaultConfigs.entrySet()) {
                String _key = _entry.getKey();
                String _value = _entry.getValue();
                protocol.writeString(_key);
                protocol.writeString(_value);
            }
            protocol.writeMapEnd();
            protocol.writeFieldEnd();
            if (struct.printers != null) {
                protocol.writeFieldBegin("printers", 6, TType.LIST);
                protocol.writeListBegin(TType.STRUCT, struct.printers.size());
                for (CloudPrintPrinter _item : struct.printers) {
                    // Each printer is encoded as a full nested struct by its own adapter.
                    CloudPrintPrinter.ADAPTER.write(protocol, _item);
                }
                protocol.writeListEnd();
                protocol.writeFieldEnd();
            }
            protocol.writeFieldBegin("printer", 3, TType.STRING);
            protocol.writeString(struct.printer);
            protocol.writeFieldEnd();
            // The stop marker ends the reader's field loop; without it the reader would keep
            // reading field headers past this struct.
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public CloudPrintAvailableConfigResponse read(Protocol protocol) throws IOException {
            // Starts from an empty builder, so fields absent from the stream stay null and build()
            // decides whether that is allowed.
            return read(protocol, new Builder());
        }

        @Override
        public CloudPrintAvailableConfigResponse read(Protocol protocol, Builder builder) throws IOException {
            // Loops over field headers until the STOP marker. Each known id with the expected type
            // is decoded and handed to the builder. A wrong type or an unknown id is skipped with
            // ProtocolUtil.skip, so data written with a different schema still parses. A repeated
            // id replaces the earlier value, and fields missing from the stream keep whatever the
            // passed builder already held.
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 1: {
                        if (field.typeId == TType.SET) {
                            final SetMetadata _set = protocol.readSetBegin();
                            // The header size only presizes the set; duplicate strings collapse,
                            // so three sent strings with two equal leave a set of two.
                            Set<String> _list = new HashSet<String>(_set.size);
                            for (int _i = 0; _i < _set.size; _i++) {
                                String _item = protocol.readString();
                                _list.add(_item);
                            }
                            protocol.readSetEnd();
                            builder.availableConfigs(_list);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 7: {
                        if (field.typeId == TType.SET) {
                            final SetMetadata _set = protocol.readSetBegin();
                            Set<String> _list = new HashSet<String>(_set.size);
                            for (int _i = 0; _i < _set.size; _i++) {
                                String _item = protocol.readString();
                                _list.add(_item);
                            }
                            protocol.readSetEnd();
                            builder.allowedMimeTypes(_list);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 2: {
                        if (field.typeId == TType.BOOL) {
                            // A field id 2 that is present always yields a primitive, so the
                            // setter's null check cannot fail here.
                            boolean printPreviewEnabled = protocol.readBool();
                            builder.printPreviewEnabled(printPreviewEnabled);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 4: {
                        if (field.typeId == TType.STRING) {
                            String printerOnTapUrl = protocol.readString();
                            builder.printerOnTapUrl(printerOnTapUrl);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 5: {
                        if (field.typeId == TType.MAP) {
                            final MapMetadata _map = protocol.readMapBegin();
                            // Duplicate keys keep the last value read: the pairs (a,1) then (a,2)
                            // leave a mapped to 2.
                            Map<String, String> _map2 = new HashMap<String, String>(_map.size);
                            for (int _i = 0; _i < _map.size; _i++) {
                                String _key = protocol.readString();
                                String _value = protocol.readString();
                                _map2.put(_key, _value);
                            }
                            protocol.readMapEnd();
                            builder.defaultConfigs(_map2);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 6: {
                        if (field.typeId == TType.LIST) {
                            final ListMetadata _list = protocol.readListBegin();
                            List<CloudPrintPrinter> _list2 = new ArrayList<CloudPrintPrinter>(_list.size);
                            for (int _i = 0; _i < _list.size; _i++) {
                                // Each element is a complete nested struct read by the printer
                                // adapter.
                                CloudPrintPrinter _item = CloudPrintPrinter.ADAPTER.read(protocol);
                                _list2.add(_item);
                            }
                            protocol.readListEnd();
                            builder.printers(_list2);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    case 3: {
                        if (field.typeId == TType.STRING) {
                            String printer = protocol.readString();
                            builder.printer(printer);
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
            // Required fields missing from the stream surface here as IllegalStateException, after
            // the whole struct has been consumed.
            return builder.build();
        }
    }
}
