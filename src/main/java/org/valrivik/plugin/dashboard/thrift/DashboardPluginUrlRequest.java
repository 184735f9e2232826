/*
 * Holds a plugin id and a redirect url as an immutable request value, converted to Thrift protocol
 * fields by the nested adapter and to Android Parcels by writeToParcel and CREATOR. Both fields
 * are required: the Builder setters reject null, build refuses to finish until both are set, and
 * the adapter's read ends by calling build, so decoded data passes the same checks.
 */
package org.valrivik.plugin.dashboard.thrift;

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

/**
 * A request object if data is needed for the url.
 */
public final class DashboardPluginUrlRequest implements Struct, Parcelable {
    /**
     * Class loader handed to Parcel.readValue when rebuilding the two strings.
     */
    private static final ClassLoader CLASS_LOADER = DashboardPluginUrlRequest.class.getClassLoader();

    /**
     * Android uses this to recreate instances from a Parcel and to allocate typed arrays.
     */
    public static final Parcelable.Creator<DashboardPluginUrlRequest> CREATOR = new Parcelable.Creator<DashboardPluginUrlRequest>() {
        @Override
        public DashboardPluginUrlRequest createFromParcel(Parcel in) {
            return new DashboardPluginUrlRequest(in);
        }

        @Override
        public DashboardPluginUrlRequest[] newArray(int size) {
            return new DashboardPluginUrlRequest[size];
        }
    };

    public static final Adapter<DashboardPluginUrlRequest, Builder> ADAPTER = new DashboardPluginUrlRequestAdapter();

    /**
     * Id of the plugin.
     */
    public final String pluginId;

    /**
     * The redirect url.
     */
    public final String redirectUrl;

    /**
     * Both values were already checked non-null in build.
     */
    private DashboardPluginUrlRequest(Builder builder) {
        this.pluginId = builder.pluginId;
        this.redirectUrl = builder.redirectUrl;
    }

    /**
     * Reads pluginId, then redirectUrl, the same order writeToParcel writes them; since both are
     * strings, swapping the order on one side would swap the values without any error.
     */
    private DashboardPluginUrlRequest(Parcel in) {
        this.pluginId = (String) in.readValue(CLASS_LOADER);
        this.redirectUrl = (String) in.readValue(CLASS_LOADER);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(this.pluginId);
        out.writeValue(this.redirectUrl);

    }

    /**
     * Each field matches when both sides hold the same reference or strings equal by
     * String.equals.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (!(other instanceof DashboardPluginUrlRequest)) return false;

        DashboardPluginUrlRequest o = (DashboardPluginUrlRequest) other;
        return ((this.pluginId == o.pluginId) || (this.pluginId.equals(o.pluginId)))
                && ((this.redirectUrl == o.redirectUrl) || (this.redirectUrl.equals(o.redirectUrl)));
    }

    /**
     * Folds pluginId and then redirectUrl into h by XOR and multiplication by a fixed constant, so
     * the order of the fields affects the result.
     */
    @Override
    public int hashCode() {
        int h = 16777619;
        h = (h ^ pluginId.hashCode()) * -2128831035;
        h = (h ^ redirectUrl.hashCode()) * -2128831035;
        return h;
    }

    @Override
    public String toString() {
        return "DashboardPluginUrlRequest{"
                + "pluginId=" + pluginId
                + ", redirectUrl=" + redirectUrl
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

    /**
     * Writes both fields with ids 1 and 2 every time; read picks fields by those same ids, so the
     * two sides must change together.
     */
    private static final class DashboardPluginUrlRequestAdapter implements Adapter<DashboardPluginUrlRequest, Builder> {
        @Override
        public void write(Protocol protocol, DashboardPluginUrlRequest struct) throws IOException {
            protocol.writeStructBegin("DashboardPluginUrlRequest");
            protocol.writeFieldBegin("pluginId", 1, TType.STRING);
            protocol.writeString(struct.pluginId);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("redirectUrl", 2, TType.STRING);
            protocol.writeString(struct.redirectUrl);
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        /**
         * Fields may arrive in any order; ids other than 1 and 2, or a known id whose wire type is
         * not string, are skipped whole. If either field is absent or skipped, build throws
         * IllegalStateException; a stream holding only field 1, for example, fails on redirectUrl.
         */
        @Override
        @SuppressWarnings("UnnecessaryLocalVariable")
        public DashboardPluginUrlRequest read(Protocol protocol, Builder builder) throws IOException {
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
                            builder.redirectUrl(_result2);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                    } break;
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

        /**
         * Starts from an empty builder so no leftover value can fill a field missing from the
         * stream.
         */
        @Override
        public DashboardPluginUrlRequest read(Protocol protocol) throws IOException {
            return this.read(protocol, new Builder());
        }
    }

    /**
     * build does not clear the two values, so one builder can produce several equal instances
     * until reset is called.
     */
    public static final class Builder implements StructBuilder<DashboardPluginUrlRequest> {
        private String pluginId;

        private String redirectUrl;

        public Builder() {
        }

        /**
         * Creates a builder based on a previously built instance.
         *
         * @param struct the instance to copy.
         */
        public Builder(DashboardPluginUrlRequest struct) {
            this.pluginId = struct.pluginId;
            this.redirectUrl = struct.redirectUrl;
        }

        /**
         * Id of the plugin.
         */
        public Builder pluginId(String pluginId) {
            // Throws NullPointerException at once on null instead of waiting for build.
            this.pluginId = Objects.requireNonNull(pluginId, "Required field 'pluginId' cannot be null");
            return this;
        }

        /**
         * The redirect url.
         */
        public Builder redirectUrl(String redirectUrl) {
            // Same immediate null rejection as pluginId, since redirectUrl is required too.
            this.redirectUrl = Objects.requireNonNull(redirectUrl, "Required field 'redirectUrl' cannot be null");
            return this;
        }

        /**
         * Checks pluginId before redirectUrl, so when both are missing only pluginId is reported.
         */
        @Override
        public DashboardPluginUrlRequest build() {
            if (this.pluginId == null) {
                throw new IllegalStateException("Required field 'pluginId' is missing");
            }
            if (this.redirectUrl == null) {
                throw new IllegalStateException("Required field 'redirectUrl' is missing");
            }
            return new DashboardPluginUrlRequest(this);
        }

        /**
         * Clears both fields; build then fails until both are set again.
         */
        @Override
        public void reset() {
            this.pluginId = null;
            this.redirectUrl = null;
        }
    }
}
