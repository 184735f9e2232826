/*
 * Holds one plugin's dashboard data as an immutable value and converts it both to Thrift protocol
 * fields, through the nested adapter, and to Android Parcels, through writeToParcel and CREATOR.
 * Instances are built either by the Builder, whose build refuses to finish unless pluginId,
 * localizedName and uri are set, or from a Parcel. The adapter's read fills a Builder field by
 * field and then calls build, so decoded data passes the same required-field checks. Widget
 * templates are encoded and decoded element by element through DashboardWidgetTemplate.ADAPTER.
 */
package org.valrivik.plugin.dashboard.thrift;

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
import java.util.Objects;

/**
 * Information about widgets associated with a plugin.
 */
public final class DashboardPluginData implements Struct, Parcelable {
    /**
     * Class loader passed to Parcel.readValue so that values written with writeValue, including
     * the objects inside the widgets list, can be resolved back to their classes.
     */
    private static final ClassLoader CLASS_LOADER = DashboardPluginData.class.getClassLoader();

    /**
     * Required by the Android Parcelable contract: the system calls createFromParcel to rebuild an
     * instance and newArray to allocate typed arrays.
     */
    public static final Parcelable.Creator<DashboardPluginData> CREATOR = new Parcelable.Creator<DashboardPluginData>() {
        @Override
        public DashboardPluginData createFromParcel(Parcel in) {
            return new DashboardPluginData(in);
        }

        @Override
        public DashboardPluginData[] newArray(int size) {
            return new DashboardPluginData[size];
        }
    };

    /**
     * Single shared adapter; it holds no fields of its own, so one instance serves every write and
     * read call.
     */
    public static final Adapter<DashboardPluginData, Builder> ADAPTER = new DashboardPluginDataAdapter();

    /**
     * Id of the plugin.
     */
    public final String pluginId;

    /**
     * Localized name of the plugin.
     */
    public final String localizedName;

    /**
     * Url of the plugin.
     */
    public final String uri;

    /**
     * Whether the plugin intercepts uri redirects.
     */
    public final Boolean interceptUriRedirect;

    /**
     * Text that goes on plugin badge.
     */
    public final String badge;

    /**
     * Widget templates for this plugin.
     */
    public final List<DashboardWidgetTemplate> widgets;

    /**
     * Id of the default widget to show for the plugin.
     */
    public final String defaultWidgetId;

    /**
     * The required fields were already checked non-null in build. The widgets list is wrapped in
     * an unmodifiable view, not copied, so later changes to the list handed to the builder still
     * show through.
     */
    private DashboardPluginData(Builder builder) {
        this.pluginId = builder.pluginId;
        this.localizedName = builder.localizedName;
        this.uri = builder.uri;
        this.interceptUriRedirect = builder.interceptUriRedirect;
        this.badge = builder.badge;
        this.widgets = builder.widgets == null ? null : Collections.unmodifiableList(builder.widgets);
        this.defaultWidgetId = builder.defaultWidgetId;
    }

    /**
     * Reads the seven values in exactly the order writeToParcel writes them; reordering either
     * side shifts later values into the wrong fields and breaks the casts. No required-field check
     * runs here, and the widgets list is kept as read instead of being wrapped.
     */
    private DashboardPluginData(Parcel in) {
        this.pluginId = (String) in.readValue(CLASS_LOADER);
        this.localizedName = (String) in.readValue(CLASS_LOADER);
        this.uri = (String) in.readValue(CLASS_LOADER);
        this.interceptUriRedirect = (Boolean) in.readValue(CLASS_LOADER);
        this.badge = (String) in.readValue(CLASS_LOADER);
        this.widgets = (List<DashboardWidgetTemplate>) in.readValue(CLASS_LOADER);
        this.defaultWidgetId = (String) in.readValue(CLASS_LOADER);
    }

    /**
     * writeValue records a type tag before each value, so null optional fields come back as null
     * when read.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(this.pluginId);
        out.writeValue(this.localizedName);
        out.writeValue(this.uri);
        out.writeValue(this.interceptUriRedirect);
        out.writeValue(this.badge);
        out.writeValue(this.widgets);
        out.writeValue(this.defaultWidgetId);

    }

    /**
     * A field matches when both sides hold the same reference or equal values. The three required
     * fields are compared directly with equals, while the four optional ones are null-checked
     * first, so two instances that both leave an optional field null match on it.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (!(other instanceof DashboardPluginData)) return false;

        DashboardPluginData o = (DashboardPluginData) other;
        return ((this.pluginId == o.pluginId) || (this.pluginId.equals(o.pluginId)))
                && ((this.localizedName == o.localizedName) || (this.localizedName.equals(o.localizedName)))
                && ((this.uri == o.uri) || (this.uri.equals(o.uri)))
                && ((this.interceptUriRedirect == o.interceptUriRedirect) || (this.interceptUriRedirect != null && this.interceptUriRedirect.equals(o.interceptUriRedirect)))
                && ((this.badge == o.badge) || (this.badge != null && this.badge.equals(o.badge)))
                && ((this.widgets == o.widgets) || (this.widgets != null && this.widgets.equals(o.widgets)))
                && ((this.defaultWidgetId == o.defaultWidgetId) || (this.defaultWidgetId != null && this.defaultWidgetId.equals(o.defaultWidgetId)));
    }

    /**
     * Folds each field into h in declaration order by XOR and then multiplication by a fixed
     * constant, so the result depends on field order; a null optional field contributes 0, in line
     * with equals treating two nulls as a match.
     */
    @Override
    public int hashCode() {
        int h = 16777619;
        h = (h ^ pluginId.hashCode()) * -2128831035;
        h = (h ^ localizedName.hashCode()) * -2128831035;
        h = (h ^ uri.hashCode()) * -2128831035;
        h = (h ^ (interceptUriRedirect == null ? 0 : interceptUriRedirect.hashCode())) * -2128831035;
        h = (h ^ (badge == null ? 0 : badge.hashCode())) * -2128831035;
        h = (h ^ (widgets == null ? 0 : widgets.hashCode())) * -2128831035;
        h = (h ^ (defaultWidgetId == null ? 0 : defaultWidgetId.hashCode())) * -2128831035;
        return h;
    }

    @Override
    public String toString() {
        return "DashboardPluginData{"
                + "pluginId=" + pluginId
                + ", localizedName=" + localizedName
                + ", uri=" + uri
                + ", interceptUriRedirect=" + interceptUriRedirect
                + ", badge=" + badge
                + ", widgets=" + widgets
                + ", defaultWidgetId=" + defaultWidgetId
                + "}";
    }

    /**
     * Delegates to the shared adapter so that Struct.write and ADAPTER.write produce the same
     * output.
     */
    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    /**
     * Returns 0 because no field is a file descriptor or other object the Parcel must flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field ids 1 to 7 must stay in step between write and read, because the reader picks each
     * field by its id, not by its position in the stream.
     */
    private static final class DashboardPluginDataAdapter implements Adapter<DashboardPluginData, Builder> {
        @Override
        public void write(Protocol protocol, DashboardPluginData struct) throws IOException {
            // Fields 1 to 3 are always written; fields 4 to 7 only when non-null, so an unset
            // optional field is absent from the stream and reads back as null.
            protocol.writeStructBegin("DashboardPluginData");
            protocol.writeFieldBegin("pluginId", 1, TType.STRING);
            protocol.writeString(struct.pluginId);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("localizedName", 2, TType.STRING);
            protocol.writeString(struct.localizedName);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("uri", 3, TType.STRING);
            protocol.writeString(struct.uri);
            protocol.writeFieldEnd();
            if (struct.interceptUriRedirect != null) {
                protocol.writeFieldBegin("interceptUriRedirect", 4, TType.BOOL);
                protocol.writeBool(struct.interceptUriRedirect);
                protocol.writeFieldEnd();
            }
            if (struct.badge != null) {
                protocol.writeFieldBegin("badge", 5, TType.STRING);
                protocol.writeString(struct.badge);
                protocol.writeFieldEnd();
            }
            if (struct.widgets != null) {
                protocol.writeFieldBegin("widgets", 6, TType.LIST);
                // The element type and count come first so a reader can size the list and decode
                // each element with DashboardWidgetTemplate.ADAPTER.
                protocol.writeListBegin(TType.STRUCT, struct.widgets.size());
                for (DashboardWidgetTemplate _iter1 : struct.widgets) {
                    DashboardWidgetTemplate.ADAPTER.write(protocol, _iter1);
                }
                protocol.writeListEnd();
                protocol.writeFieldEnd();
            }
            if (struct.defaultWidgetId != null) {
                protocol.writeFieldBegin("defaultWidgetId", 7, TType.STRING);
                protocol.writeString(struct.defaultWidgetId);
                protocol.writeFieldEnd();
            }
            // The stop marker ends the field sequence; read loops until it meets it.
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        /**
         * Accepts fields in any order and hands each recognised value to its builder setter. An
         * unknown id, or a known id carrying a different wire type, is skipped whole so the stream
         * stays aligned. A repeated id overwrites the earlier value, and values already in the
         * passed builder stay unless a field replaces them. For example, if field 2 arrives as a
         * 32-bit integer it is skipped, localizedName stays unset and build throws
         * IllegalStateException.
         */
        @Override
        @SuppressWarnings("UnnecessaryLocalVariable")
        public DashboardPluginData read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 1: {
                        if (field.typeId == TType.STRING) {
                            String _result1 = protocol.readString();
                            builder.pluginId(_result1);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                    } break;
                    case 2: {
                        if (field.typeId == TType.STRING) {
                            String _result2 = protocol.readString();
                            builder.localizedName(_result2);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                    } break;
                    case 3: {
                        if (field.typeId == TType.STRING) {
                            String _result3 = protocol.readString();
                            builder.uri(_result3);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                    } break;
                    case 4: {
                        if (field.typeId == TType.BOOL) {
                            // Read as a primitive and boxed by the setter, so a decoded value is
                            // never null.
                            boolean _result4 = protocol.readBool();
                            builder.interceptUriRedirect(_result4);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                    } break;
                    case 5: {
                        if (field.typeId == TType.STRING) {
                            String _result5 = protocol.readString();
                            builder.badge(_result5);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                    } break;
                    case 6: {
                        if (field.typeId == TType.LIST) {
                            // The announced size pre-sizes the list: size 3 means three calls to
                            // DashboardWidgetTemplate.ADAPTER.read, and size 0 yields an empty
                            // list, not null.
                            ListMetadata _metadata0 = protocol.readListBegin();
                            List<DashboardWidgetTemplate> _result0 = new ArrayList<>(_metadata0.size);
                            for (int _i0 = 0; _i0 < _metadata0.size; ++_i0) {
                                DashboardWidgetTemplate _item0;
                                _item0 = DashboardWidgetTemplate.ADAPTER.read(protocol);
                                _result0.add(_item0);
                            }
                            protocol.readListEnd();
                            builder.widgets(_result0);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                    } break;
                    case 7: {
                        if (field.typeId == TType.STRING) {
                            String _result6 = protocol.readString();
                            builder.defaultWidgetId(_result6);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                    } break;
                    // Skipping unrecognised ids lets streams that carry extra fields still decode.
                    default: {
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                    }
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            // A stream lacking any of ids 1 to 3 ends here in IllegalStateException.
            return builder.build();
        }

        /**
         * Starts from an empty builder so only fields present in the stream get values.
         */
        @Override
        public DashboardPluginData read(Protocol protocol) throws IOException {
            return this.read(protocol, new Builder());
        }
    }

    /**
     * build does not clear the collected values, so one builder can produce several instances or
     * be cleared with reset.
     */
    public static final class Builder implements StructBuilder<DashboardPluginData> {
        private String pluginId;

        private String localizedName;

        private String uri;

        private Boolean interceptUriRedirect;

        private String badge;

        private List<DashboardWidgetTemplate> widgets;

        private String defaultWidgetId;

        public Builder() {
        }

        /**
         * Creates a builder based on a previously built instance.
         *
         * @param struct the instance to copy.
         */
        public Builder(DashboardPluginData struct) {
            // Values are taken by reference; the widgets list taken from a built instance is that
            // instance's unmodifiable view.
            this.pluginId = struct.pluginId;
            this.localizedName = struct.localizedName;
            this.uri = struct.uri;
            this.interceptUriRedirect = struct.interceptUriRedirect;
            this.badge = struct.badge;
            this.widgets = struct.widgets;
            this.defaultWidgetId = struct.defaultWidgetId;
        }

        /**
         * Id of the plugin.
         */
        public Builder pluginId(String pluginId) {
            // Required setters throw NullPointerException at once on null, so a required field can
            // be null at build only if its setter was never called.
            this.pluginId = Objects.requireNonNull(pluginId, "Required field 'pluginId' cannot be null");
            return this;
        }

        /**
         * Localized name of the plugin.
         */
        public Builder localizedName(String localizedName) {
            this.localizedName = Objects.requireNonNull(localizedName, "Required field 'localizedName' cannot be null");
            return this;
        }

        /**
         * Url of the plugin.
         */
        public Builder uri(String uri) {
            this.uri = Objects.requireNonNull(uri, "Required field 'uri' cannot be null");
            return this;
        }

        /**
         * Whether the plugin intercepts uri redirects.
         */
        public Builder interceptUriRedirect(Boolean interceptUriRedirect) {
            // Optional setters accept null, which clears the field and leaves it out when written.
            this.interceptUriRedirect = interceptUriRedirect;
            return this;
        }

        /**
         * Text that goes on plugin badge.
         */
        public Builder badge(String badge) {
            this.badge = badge;
            return this;
        }

        /**
         * Widget templates for this plugin.
         */
        public Builder widgets(List<DashboardWidgetTemplate> widgets) {
            // Stored as given; build wraps this list in a view but does not copy it.
            this.widgets = widgets;
            return this;
        }

        /**
         * Id of the default widget to show for the plugin.
         */
        public Builder defaultWidgetId(String defaultWidgetId) {
            this.defaultWidgetId = defaultWidgetId;
            return this;
        }

        /**
         * Checks pluginId, then localizedName, then uri, and reports only the first one missing.
         */
        @Override
        public DashboardPluginData build() {
            if (this.pluginId == null) {
                throw new IllegalStateException("Required field 'pluginId' is missing");
            }
            if (this.localizedName == null) {
                throw new IllegalStateException("Required field 'localizedName' is missing");
            }
            if (this.uri == null) {
                throw new IllegalStateException("Required field 'uri' is missing");
            }
            return new DashboardPluginData(this);
        }

        /**
         * Clears every field so the builder can start over; build then fails until the three
         * required fields are set again.
         */
        @Override
        public void reset() {
            this.pluginId = null;
            this.localizedName = null;
            this.uri = null;
            this.interceptUriRedirect = null;
            this.badge = null;
            this.widgets = null;
            this.defaultWidgetId = null;
        }
    }
}
