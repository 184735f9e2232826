/*
 * An immutable record of one event entry with 19 fields, which can travel two ways: through a
 * Thrifty Thrift protocol via ADAPTER, and between Android components as a Parcelable. Values are
 * gathered in the mutable Builder, and build() refuses to produce an instance unless id, details,
 * childrenPools and childrenConfig are set. The adapter's read loop feeds decoded fields into a
 * Builder one at a time and ends with build(), while its write method emits the fields back,
 * leaving out null optionals. The Parcel path skips the Builder: writeToParcel and the private
 * Parcel constructor must handle the fields in the same fixed order.
 */
package org.valrivik.plugin.events.thrift;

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

/**
 * Instances are built only through Builder, the protocol adapter or the Parcel CREATOR, because
 * both constructors are private.
 */
@SuppressWarnings("all")
public final class EventItem2 implements Struct, Parcelable {
    /**
     * One shared adapter instance holds no per-call state; write() delegates to it, and any other
     * struct that nests an EventItem2 can use it to encode and decode it.
     */
    public static final Adapter<EventItem2, Builder> ADAPTER = new EventItem2Adapter();

    /**
     * Passed to every Parcel.readValue call so that nested Parcelable or Serializable values can
     * be resolved against the classes this class was loaded with.
     */
    private static final ClassLoader CLASS_LOADER = EventItem2.class.getClassLoader();

    /**
     * Required Thrift field 1, a string; the Builder path rejects null, so equals and hashCode
     * dereference it without a check.
     */
    public final String id;

    public final String title;

    /**
     * Carries Thrift field id 19 even though it sits third in declaration order; the wire identity
     * is the id, not the position.
     */
    public final String barTitle;

    public final String subtitle;

    public final String thumbnail;

    public final EventThumbnailConfig2 thumbnailConfig;

    public final String picture;

    public final String htmlBody;

    /**
     * A boxed Boolean, so null means "not set" and the field is left out on write, which is not
     * the same as an explicit false.
     */
    public final Boolean allowMarkFavorite;

    public final Boolean allowExportAsIcs;

    public final String syncWithCalendarUrl;

    public final Boolean allowReordering;

    public final String contextMenuUrl;

    public final String searchUrl;

    /**
     * Required Thrift list field 14; when built through Builder this is an unmodifiable view over
     * the list the builder held.
     */
    public final List<EventItemDetails2> details;

    public final List<EventChild2> childrenPools;

    /**
     * Required struct field 22, always written on the wire, unlike the optional thumbnailConfig.
     */
    public final EventChildConfig2 childrenConfig;

    /**
     * Optional I64 field 24; null leaves it out of the encoding, any long including 0 or negatives
     * is written as given.
     */
    public final Long scheduledReminderInSeconds;

    public final Long reminderLimitInSeconds;

    /**
     * Copies each builder value by reference; build() has already checked the four required
     * fields, so the list wrapping below never receives null.
     */
    private EventItem2(Builder builder) {
        this.id = builder.id;
        this.title = builder.title;
        this.barTitle = builder.barTitle;
        this.subtitle = builder.subtitle;
        this.thumbnail = builder.thumbnail;
        this.thumbnailConfig = builder.thumbnailConfig;
        this.picture = builder.picture;
        this.htmlBody = builder.htmlBody;
        this.allowMarkFavorite = builder.allowMarkFavorite;
        this.allowExportAsIcs = builder.allowExportAsIcs;
        this.syncWithCalendarUrl = builder.syncWithCalendarUrl;
        this.allowReordering = builder.allowReordering;
        this.contextMenuUrl = builder.contextMenuUrl;
        this.searchUrl = builder.searchUrl;
        // unmodifiableList returns a view, not a copy, so callers cannot change the lists through
        // this object, but later edits to the list originally handed to the builder still show
        // through here.
        this.details = Collections.unmodifiableList(builder.details);
        this.childrenPools = Collections.unmodifiableList(builder.childrenPools);
        this.childrenConfig = builder.childrenConfig;
        this.scheduledReminderInSeconds = builder.scheduledReminderInSeconds;
        this.reminderLimitInSeconds = builder.reminderLimitInSeconds;
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        // Encoding goes through the shared adapter so that top-level and nested writes produce the
        // same bytes.
        ADAPTER.write(protocol, this);
    }

    @Override
    public boolean equals(Object o) {
        // Same reference is equal at once, skipping the per-field comparisons.
        if (this == o) {
            return true;
        }
        if (o == null || !(o instanceof EventItem2)) {
            return false;
        }
        EventItem2 that = (EventItem2) o;
        // Optional fields use the pattern "same reference, or this one non-null and equals", so
        // two nulls match and null versus a value does not; id, the two lists and childrenConfig
        // skip the null guard because the Builder path never leaves them null.
        return (this.id == that.id || (this.id.equals(that.id)))
                && ((this.title == that.title) || (this.title != null && this.title.equals(that.title)))
                && ((this.barTitle == that.barTitle) || (this.barTitle != null && this.barTitle.equals(that.barTitle)))
                && ((this.subtitle == that.subtitle) || (this.subtitle != null && this.subtitle.equals(that.subtitle)))
                && ((this.thumbnail == that.thumbnail) || (this.thumbnail != null && this.thumbnail.equals(that.thumbnail)))
                && ((this.thumbnailConfig == that.thumbnailConfig) || (this.thumbnailConfig != null && this.thumbnailConfig.equals(that.thumbnailConfig)))
                && ((this.picture == that.picture) || (this.picture != null && this.picture.equals(that.picture)))
                && ((this.htmlBody == that.htmlBody) || (this.htmlBody != null && this.htmlBody.equals(that.htmlBody)))
                && ((this.allowMarkFavorite == that.allowMarkFavorite) || (this.allowMarkFavorite != null && this.allowMarkFavorite.equals(that.allowMarkFavorite)))
                && ((this.allowExportAsIcs == that.allowExportAsIcs) || (this.allowExportAsIcs != null && this.allowExportAsIcs.equals(that.allowExportAsIcs)))
                && ((this.syncWithCalendarUrl == that.syncWithCalendarUrl) || (this.syncWithCalendarUrl != null && this.syncWithCalendarUrl.equals(that.syncWithCalendarUrl)))
                && ((this.allowReordering == that.allowReordering) || (this.allowReordering != null && this.allowReordering.equals(that.allowReordering)))
                && ((this.contextMenuUrl == that.contextMenuUrl) || (this.contextMenuUrl != null && this.contextMenuUrl.equals(that.contextMenuUrl)))
                && ((this.searchUrl == that.searchUrl) || (this.searchUrl != null && this.searchUrl.equals(that.searchUrl)))
                && (this.details == that.details || (this.details.equals(that.details)))
                && (this.childrenPools == that.childrenPools || (this.childrenPools.equals(that.childrenPools)))
                && (this.childrenConfig == that.childrenConfig || (this.childrenConfig.equals(that.childrenConfig)))
                && ((this.scheduledReminderInSeconds == that.scheduledReminderInSeconds) || (this.scheduledReminderInSeconds != null && this.scheduledReminderInSeconds.equals(that.scheduledReminderInSeconds)))
                && ((this.reminderLimitInSeconds == that.reminderLimitInSeconds) || (this.reminderLimitInSeconds != null && this.reminderLimitInSeconds.equals(that.reminderLimitInSeconds)))
            ;
    }

    @Override
    public int hashCode() {
        // Each field's hash is XORed into h and h is then multiplied, with int overflow wrapping
        // silently; the multiply between fields makes the position matter, so swapping the values
        // of title and subtitle gives a different hash.
        int h = 16777619;
        h ^= this.id.hashCode();
        h *= 0x811c9dc5;
        // A null optional contributes 0 but the multiply that follows still runs, keeping later
        // fields in the same position whether or not earlier ones are set.
        h ^= (this.title == null) ? 0 : this.title.hashCode();
        h *= 0x811c9dc5;
        h ^= (this.barTitle == null) ? 0 : this.barTitle.hashCode();
        h *= 0x811c9dc5;
        h ^= (this.subtitle == null) ? 0 : this.subtitle.hashCode();
        h *= 0x811c9dc5;
        h ^= (this.thumbnail == null) ? 0 : this.thumbnail.hashCode();
        h *= 0x811c9dc5;
        h ^= (this.thumbnailConfig == null) ? 0 : this.thumbnailConfig.hashCode();
        h *= 0x811c9dc5;
        h ^= (this.picture == null) ? 0 : this.picture.hashCode();
        h *= 0x811c9dc5;
        h ^= (this.htmlBody == null) ? 0 : this.htmlBody.hashCode();
        h *= 0x811c9dc5;
        h ^= (this.allowMarkFavorite == null) ? 0 : this.allowMarkFavorite.hashCode();
        h *= 0x811c9dc5;
        h ^= (this.allowExportAsIcs == null) ? 0 : this.allowExportAsIcs.hashCode();
        h *= 0x811c9dc5;
        h ^= (this.syncWithCalendarUrl == null) ? 0 : this.syncWithCalendarUrl.hashCode();
        h *= 0x811c9dc5;
        h ^= (this.allowReordering == null) ? 0 : this.allowReordering.hashCode();
        h *= 0x811c9dc5;
        h ^= (this.contextMenuUrl == null) ? 0 : this.contextMenuUrl.hashCode();
        h *= 0x811c9dc5;
        h ^= (this.searchUrl == null) ? 0 : this.searchUrl.hashCode();
        h *= 0x811c9dc5;
        // List hashes come from their elements in order, so two items with equal lists hash alike
        // regardless of which list instance backs them.
        h ^= this.details.hashCode();
        h *= 0x811c9dc5;
        h ^= this.childrenPools.hashCode();
        h *= 0x811c9dc5;
        h ^= this.childrenConfig.hashCode();
        h *= 0x811c9dc5;
        h ^= (this.scheduledReminderInSeconds == null) ? 0 : this.scheduledReminderInSeconds.hashCode();
        h *= 0x811c9dc5;
        h ^= (this.reminderLimitInSeconds == null) ? 0 : this.reminderLimitInSeconds.hashCode();
        h *= 0x811c9dc5;
        // Consistent with equals: every field equals compares feeds this value, so equal items
        // always return the same hash.
        return h;
    }

    @Override
    public String toString() {
        // String concatenation prints unset optionals as "null" and nested structs and lists
        // through their own toString.
        return "EventItem2{"
                + "id=" + this.id
                + ", " + "title=" + this.title
                + ", " + "barTitle=" + this.barTitle
                + ", " + "subtitle=" + this.subtitle
                + ", " + "thumbnail=" + this.thumbnail
                + ", " + "thumbnailConfig=" + this.thumbnailConfig
                + ", " + "picture=" + this.picture
                + ", " + "htmlBody=" + this.htmlBody
                + ", " + "allowMarkFavorite=" + this.allowMarkFavorite
                + ", " + "allowExportAsIcs=" + this.allowExportAsIcs
                + ", " + "syncWithCalendarUrl=" + this.syncWithCalendarUrl
                + ", " + "allowReordering=" + this.allowReordering
                + ", " + "contextMenuUrl=" + this.contextMenuUrl
                + ", " + "searchUrl=" + this.searchUrl
                + ", " + "details=" + this.details
                + ", " + "childrenPools=" + this.childrenPools
                + ", " + "childrenConfig=" + this.childrenConfig
                + ", " + "scheduledReminderInSeconds=" + this.scheduledReminderInSeconds
                + ", " + "reminderLimitInSeconds=" + this.reminderLimitInSeconds
                + "}";
    }

    @Override
    public int describeContents() {
        // Zero says the parcel holds no file descriptors needing special handling.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract with the Parcel constructor, which reads the same
        // 19 values back in this exact sequence; inserting, removing or reordering a line on only
        // one side shifts every later value into the wrong field.
        dest.writeValue(this.id);
        dest.writeValue(this.title);
        dest.writeValue(this.barTitle);
        dest.writeValue(this.subtitle);
        dest.writeValue(this.thumbnail);
        dest.writeValue(this.thumbnailConfig);
        dest.writeValue(this.picture);
        dest.writeValue(this.htmlBody);
        dest.writeValue(this.allowMarkFavorite);
        dest.writeValue(this.allowExportAsIcs);
        dest.writeValue(this.syncWithCalendarUrl);
        dest.writeValue(this.allowReordering);
        dest.writeValue(this.contextMenuUrl);
        dest.writeValue(this.searchUrl);
        // writeValue tags each value with its type, so nulls and the two lists are encoded in a
        // form readValue can rebuild.
        dest.writeValue(this.details);
        dest.writeValue(this.childrenPools);
        dest.writeValue(this.childrenConfig);
        dest.writeValue(this.scheduledReminderInSeconds);
        dest.writeValue(this.reminderLimitInSeconds);
    }

    /**
     * The Parcelable contract requires this public static CREATOR; the system calls it to rebuild
     * instances from a parcel.
     */
    public static final Creator<EventItem2> CREATOR = new Creator<EventItem2>() {
        @Override
        public EventItem2 createFromParcel(Parcel in) {
            return new EventItem2(in);
        }

        @Override
        public EventItem2[] newArray(int size) {
            // Returns an array of nulls for the framework to fill; no instances are made here.
            return new EventItem2[size];
        }
    };

    /**
     * Reads values in the order writeToParcel wrote them and bypasses Builder, so the
     * required-field checks of build() do not run on this path and the lists are kept exactly as
     * readValue returns them.
     */
    @SuppressWarnings("unchecked")
    private EventItem2(Parcel in) {
        this.id = (String) in.readValue(CLASS_LOADER);
        this.title = (String) in.readValue(CLASS_LOADER);
        this.barTitle = (String) in.readValue(CLASS_LOADER);
        this.subtitle = (String) in.readValue(CLASS_LOADER);
        this.thumbnail = (String) in.readValue(CLASS_LOADER);
        this.thumbnailConfig = (EventThumbnailConfig2) in.readValue(CLASS_LOADER);
        this.picture = (String) in.readValue(CLASS_LOADER);
        this.htmlBody = (String) in.readValue(CLASS_LOADER);
        this.allowMarkFavorite = (Boolean) in.readValue(CLASS_LOADER);
        this.allowExportAsIcs = (Boolean) in.readValue(CLASS_LOADER);
        this.syncWithCalendarUrl = (String) in.readValue(CLASS_LOADER);
        this.allowReordering = (Boolean) in.readValue(CLASS_LOADER);
        this.contextMenuUrl = (String) in.readValue(CLASS_LOADER);
        this.searchUrl = (String) in.readValue(CLASS_LOADER);
        // The unchecked cast only fixes the static element type; the element objects are whatever
        // the parcel held.
        this.details = (List<EventItemDetails2>) in.readValue(CLASS_LOADER);
        this.childrenPools = (List<EventChild2>) in.readValue(CLASS_LOADER);
        this.childrenConfig = (EventChildConfig2) in.readValue(CLASS_LOADER);
        this.scheduledReminderInSeconds = (Long) in.readValue(CLASS_LOADER);
        this.reminderLimitInSeconds = (Long) in.readValue(CLASS_LOADER);
    }

    /**
     * Stateless codec between EventItem2 and a Thrift Protocol; read decodes into a Builder, write
     * encodes every required field plus each non-null optional.
     */
    private static final class EventItem2Adapter implements Adapter<EventItem2, Builder> {
        @Override
        public void write(Protocol protocol, EventItem2 struct) throws IOException {
            // Fields are emitted in declaration order, not by id, so barTitle (19) follows title
            // (2); readers match by id, so this order carries no meaning.
            protocol.writeStructBegin("EventItem2");
            // id is written unconditionally because it is required; no null check runs here.
            protocol.writeFieldBegin("id", 1, TType.STRING);
            protocol.writeString(struct.id);
            protocol.writeFieldEnd();
            // Each optional follows the same pattern: begin field with its id and type, write the
            // value, end field, all only when the value is non-null.
            if (struct.title != null) {
                protocol.writeFieldBegin("title", 2, TType.STRING);
                protocol.writeString(struct.title);
                protocol.writeFieldEnd();
            }
            if (struct.barTitle != null) {
                protocol.writeFieldBegin("barTitle", 19, TType.STRING);
                protocol.writeString(struct.barTitle);
                protocol.writeFieldEnd();
            }
            if (struct.subtitle != null) {
                protocol.writeFieldBegin("subtitle", 3, TType.STRING);
                protocol.writeString(struct.subtitle);
                protocol.writeFieldEnd();
            }
            if (struct.thumbnail != null) {
                protocol.writeFieldBegin("thumbnail", 4, TType.STRING);
                protocol.writeString(struct.thumbnail);
                protocol.writeFieldEnd();
            }
            if (struct.thumbnailConfig != null) {
                protocol.writeFieldBegin("thumbnailConfig", 5, TType.STRUCT);
                // The nested struct is encoded by its own adapter inside this field's begin/end
                // pair.
                EventThumbnailConfig2.ADAPTER.write(protocol, struct.thumbnailConfig);
                protocol.writeFieldEnd();
            }
            if (struct.picture != null) {
                protocol.writeFieldBegin("picture", 6, TType.STRING);
                protocol.writeString(struct.picture);
                protocol.writeFieldEnd();
            }
            if (struct.htmlBody != null) {
                protocol.writeFieldBegin("htmlBody", 7, TType.STRING);
                protocol.writeString(struct.htmlBody);
                protocol.writeFieldEnd();
            }
            if (struct.allowMarkFavorite != null) {
                protocol.writeFieldBegin("allowMarkFavorite", 8, TType.BOOL);
                // The non-null Boolean is auto-unboxed to a primitive for writeBool.
                protocol.writeBool(struct.allowMarkFavorite);
                protocol.writeFieldEnd();
            }
            if (struct.allowExportAsIcs != null) {
                protocol.writeFieldBegin("allowExportAsIcs", 9, TType.BOOL);
                protocol.writeBool(struct.allowExportAsIcs);
                protocol.writeFieldEnd();
            }
            if (struct.syncWithCalendarUrl != null) {
                protocol.writeFieldBegin("syncWithCalendarUrl", 10, TType.STRING);
                protocol.writeString(struct.syncWithCalendarUrl);
                protocol.writeFieldEnd();
            }
            if (struct.allowReordering != null) {
                protocol.writeFieldBegin("allowReordering", 11, TType.BOOL);
                protocol.writeBool(struct.allowReordering);
                protocol.writeFieldEnd();
            }
            if (struct.contextMenuUrl != null) {
                // Field ids 33 and 34 leave gaps after 25; only the id values matter, and changing
                // any of them breaks compatibility with already-encoded data.
                protocol.writeFieldBegin("contextMenuUrl", 33, TType.STRING);
                protocol.writeString(struct.contextMenuUrl);
                protocol.writeFieldEnd();
            }
            if (struct.searchUrl != null) {
                protocol.writeFieldBegin("searchUrl", 34, TType.STRING);
                protocol.writeString(struct.searchUrl);
                protocol.writeFieldEnd();
            }
            // details is always written, even when empty: an empty list produces a list header of
            // STRUCT elements with size 0 and no elements.
            protocol.writeFieldBegin("details", 14, TType.LIST);
            protocol.writeListBegin(TType.STRUCT, struct.details.size());
            for (EventItemDetails2 _item : struct.details) {
                EventItemDetails2.ADAPTER.write(protocol, _item);
            }
            protocol.writeListEnd();
            protocol.writeFieldEnd();
            // childrenPools (id 21) is written the same way as details, each element through
            // EventChild2's adapter.
            protocol.writeFieldBegin("childrenPools", 21, TType.LIST);
            protocol.writeListBegin(TType.STRUCT, struct.childrenPools.size());
            for (EventChild2 _item : struct.childrenPools) {
                EventChild2.ADAPTER.write(protocol, _item);
            }
            protocol.writeListEnd();
            protocol.writeFieldEnd();
            // childrenConfig is required, so it is written with no null guard, unlike
            // thumbnailConfig above.
            protocol.writeFieldBegin("childrenConfig", 22, TType.STRUCT);
            EventChildConfig2.ADAPTER.write(protocol, struct.childrenConfig);
            protocol.writeFieldEnd();
            if (struct.scheduledReminderInSeconds != null) {
                protocol.writeFieldBegin("scheduledReminderInSeconds", 24, TType.I64);
                protocol.writeI64(struct.scheduledReminderInSeconds);
                protocol.writeFieldEnd();
            }
            if (struct.reminderLimitInSeconds != null) {
                protocol.writeFieldBegin("reminderLimitInSeconds", 25, TType.I64);
                protocol.writeI64(struct.reminderLimitInSeconds);
                protocol.writeFieldEnd();
            }
            // The STOP marker is what ends the reader's loop; leaving it out would make a reader
            // continue into the following bytes.
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public EventItem2 read(Protocol protocol) throws IOException {
            // A fresh Builder means fields absent from the input stay null, so build() then
            // decides whether required ones are missing.
            return read(protocol, new Builder());
        }

        /**
         * When a caller passes its own builder, fields absent from the input keep whatever that
         * builder already held, so reset() it first when reusing it.
         */
        @Override
        public EventItem2 read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            // Fields may arrive in any order and each is handled as it comes; the loop runs until
            // a STOP field is read.
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                // Dispatch is on the field id alone; the type check inside each case then guards
                // against a sender using the same id with another type.
                switch (field.fieldId) {
                    case 1:
                        if (field.typeId == TType.STRING) {
                            // If a field id appears twice, each occurrence calls the setter again,
                            // so the last value read wins.
                            String id = protocol.readString();
                            builder.id(id);
                        } else {
                            // A known id with an unexpected type is skipped whole, leaving that
                            // builder field as it was rather than failing the read.
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 2:
                        if (field.typeId == TType.STRING) {
                            String title = protocol.readString();
                            builder.title(title);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    // Case 19 maps back to barTitle, matching the id the writer uses.
                    case 19:
                        if (field.typeId == TType.STRING) {
                            String barTitle = protocol.readString();
                            builder.barTitle(barTitle);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 3:
                        if (field.typeId == TType.STRING) {
                            String subtitle = protocol.readString();
                            builder.subtitle(subtitle);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 4:
                        if (field.typeId == TType.STRING) {
                            String thumbnail = protocol.readString();
                            builder.thumbnail(thumbnail);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 5:
                        if (field.typeId == TType.STRUCT) {
                            EventThumbnailConfig2 thumbnailConfig = EventThumbnailConfig2.ADAPTER.read(protocol);
                            builder.thumbnailConfig(thumbnailConfig);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 6:
                        if (field.typeId == TType.STRING) {
                            String picture = protocol.readString();
                            builder.picture(picture);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 7:
                        if (field.typeId == TType.STRING) {
                            String htmlBody = protocol.readString();
                            builder.htmlBody(htmlBody);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 8:
                        if (field.typeId == TType.BOOL) {
                            // Read as a primitive and boxed when passed to the setter, so a
                            // decoded bool is never null.
                            boolean allowMarkFavorite = protocol.readBool();
                            builder.allowMarkFavorite(allowMarkFavorite);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 9:
                        if (field.typeId == TType.BOOL) {
                            boolean allowExportAsIcs = protocol.readBool();
                            builder.allowExportAsIcs(allowExportAsIcs);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 10:
                        if (field.typeId == TType.STRING) {
                            String syncWithCalendarUrl = protocol.readString();
                            builder.syncWithCalendarUrl(syncWithCalendarUrl);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 11:
                        if (field.typeId == TType.BOOL) {
                            boolean allowReordering = protocol.readBool();
                            builder.allowReordering(allowReordering);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 33:
                        if (field.typeId == TType.STRING) {
                            String contextMenuUrl = protocol.readString();
                            builder.contextMenuUrl(contextMenuUrl);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 34:
                        if (field.typeId == TType.STRING) {
                            String searchUrl = protocol.readString();
                            builder.searchUrl(searchUrl);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 14:
                        if (field.typeId == TType.LIST) {
                            // The declared size preallocates the list and bounds the loop; for
                            // example, a header of size 3 reads exactly three EventItemDetails2
                            // structs before readListEnd.
                            ListMetadata m10 = protocol.readListBegin();
                            List<EventItemDetails2> details = new ArrayList<>(m10.size);
                            for (int i11 = 0; i11 < m10.size; i11++) {
                                EventItemDetails2 _item = EventItemDetails2.ADAPTER.read(protocol);
                                details.add(_item);
                            }
                            protocol.readListEnd();
                            // The decoded list is always non-null here, so the required-field
                            // setter cannot throw on this path.
                            builder.details(details);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 21:
                        if (field.typeId == TType.LIST) {
                            ListMetadata m12 = protocol.readListBegin();
                            // Same pattern as details, each element decoded by EventChild2's
                            // adapter.
                            List<EventChild2> childrenPools = new ArrayList<>(m12.size);
                            for (int i13 = 0; i13 < m12.size; i13++) {
                                EventChild2 _item = EventChild2.ADAPTER.read(protocol);
                                childrenPools.add(_item);
                            }
                            protocol.readListEnd();
                            builder.childrenPools(childrenPools);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 22:
                        if (field.typeId == TType.STRUCT) {
                            // A present childrenConfig with the STRUCT type satisfies the last
                            // required check in build().
                            EventChildConfig2 childrenConfig = EventChildConfig2.ADAPTER.read(protocol);
                            builder.childrenConfig(childrenConfig);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 24:
                        if (field.typeId == TType.I64) {
                            // Any 64-bit value is accepted unchecked, including 0 and negatives.
                            long scheduledReminderInSeconds = protocol.readI64();
                            builder.scheduledReminderInSeconds(scheduledReminderInSeconds);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 25:
                        if (field.typeId == TType.I64) {
                            long reminderLimitInSeconds = protocol.readI64();
                            builder.reminderLimitInSeconds(reminderLimitInSeconds);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    // Unknown field ids are skipped rather than rejected, so data from a sender
                    // with newer fields still decodes.
                    default:
                        ProtocolUtil.skip(protocol, field.typeId);
                }
                // Called after every field, whether it was read or skipped, to keep the protocol's
                // field framing balanced.
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            // build() throws IllegalStateException if id, details, childrenPools or childrenConfig
            // never appeared with the expected type.
            return builder.build();
        }
    }

    /**
     * Mutable and not synchronized; each setter returns this for chaining, and build() can be
     * called more than once, each time yielding a new immutable EventItem2.
     */
    public static final class Builder implements StructBuilder<EventItem2> {
        private String id;

        private String title;

        private String barTitle;

        private String subtitle;

        private String thumbnail;

        private EventThumbnailConfig2 thumbnailConfig;

        private String picture;

        private String htmlBody;

        private Boolean allowMarkFavorite;

        private Boolean allowExportAsIcs;

        private String syncWithCalendarUrl;

        private Boolean allowReordering;

        private String contextMenuUrl;

        private String searchUrl;

        private List<EventItemDetails2> details;

        private List<EventChild2> childrenPools;

        private EventChildConfig2 childrenConfig;

        private Long scheduledReminderInSeconds;

        private Long reminderLimitInSeconds;

        /**
         * Starts with every field null, so the four required setters must be called before build()
         * succeeds.
         */
        public Builder() {
        }

        /**
         * Seeds a builder from an existing item for copy-with-changes; field values are shared by
         * reference, not deep-copied.
         */
        public Builder(EventItem2 struct) {
            this.id = struct.id;
            this.title = struct.title;
            this.barTitle = struct.barTitle;
            this.subtitle = struct.subtitle;
            this.thumbnail = struct.thumbnail;
            this.thumbnailConfig = struct.thumbnailConfig;
            this.picture = struct.picture;
            this.htmlBody = struct.htmlBody;
            this.allowMarkFavorite = struct.allowMarkFavorite;
            this.allowExportAsIcs = struct.allowExportAsIcs;
            this.syncWithCalendarUrl = struct.syncWithCalendarUrl;
            this.allowReordering = struct.allowReordering;
            this.contextMenuUrl = struct.contextMenuUrl;
            this.searchUrl = struct.searchUrl;
            // These are the item's unmodifiable views; build() wraps them again, and anyone
            // wanting to add elements must pass in a new list.
            this.details = struct.details;
            this.childrenPools = struct.childrenPools;
            this.childrenConfig = struct.childrenConfig;
            this.scheduledReminderInSeconds = struct.scheduledReminderInSeconds;
            this.reminderLimitInSeconds = struct.reminderLimitInSeconds;
        }

        /**
         * Required setters fail fast with NullPointerException, so a null id is reported here
         * instead of later at build().
         */
        public Builder id(String id) {
            if (id == null) {
                throw new NullPointerException("Required field 'id' cannot be null");
            }
            this.id = id;
            return this;
        }

        /**
         * Optional setters accept null, which clears the value and keeps it out of the encoding.
         */
        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder barTitle(String barTitle) {
            this.barTitle = barTitle;
            return this;
        }

        public Builder subtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder thumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
            return this;
        }

        public Builder thumbnailConfig(EventThumbnailConfig2 thumbnailConfig) {
            this.thumbnailConfig = thumbnailConfig;
            return this;
        }

        public Builder picture(String picture) {
            this.picture = picture;
            return this;
        }

        public Builder htmlBody(String htmlBody) {
            this.htmlBody = htmlBody;
            return this;
        }

        public Builder allowMarkFavorite(Boolean allowMarkFavorite) {
            this.allowMarkFavorite = allowMarkFavorite;
            return this;
        }

        public Builder allowExportAsIcs(Boolean allowExportAsIcs) {
            this.allowExportAsIcs = allowExportAsIcs;
            return this;
        }

        public Builder syncWithCalendarUrl(String syncWithCalendarUrl) {
            this.syncWithCalendarUrl = syncWithCalendarUrl;
            return this;
        }

        public Builder allowReordering(Boolean allowReordering) {
            this.allowReordering = allowReordering;
            return this;
        }

        public Builder contextMenuUrl(String contextMenuUrl) {
            this.contextMenuUrl = contextMenuUrl;
            return this;
        }

        public Builder searchUrl(String searchUrl) {
            this.searchUrl = searchUrl;
            return this;
        }

        /**
         * The list is stored as given, not copied, so later changes to it by the caller show
         * through a built item's view.
         */
        public Builder details(List<EventItemDetails2> details) {
            if (details == null) {
                throw new NullPointerException("Required field 'details' cannot be null");
            }
            this.details = details;
            return this;
        }

        public Builder childrenPools(List<EventChild2> childrenPools) {
            if (childrenPools == null) {
                throw new NullPointerException("Required field 'childrenPools' cannot be null");
            }
            this.childrenPools = childrenPools;
            return this;
        }

        /**
         * Rejects null like the other required setters; thumbnailConfig's setter, by contrast,
         * accepts null.
         */
        public Builder childrenConfig(EventChildConfig2 childrenConfig) {
            if (childrenConfig == null) {
                throw new NullPointerException("Required field 'childrenConfig' cannot be null");
            }
            this.childrenConfig = childrenConfig;
            return this;
        }

        public Builder scheduledReminderInSeconds(Long scheduledReminderInSeconds) {
            this.scheduledReminderInSeconds = scheduledReminderInSeconds;
            return this;
        }

        public Builder reminderLimitInSeconds(Long reminderLimitInSeconds) {
            this.reminderLimitInSeconds = reminderLimitInSeconds;
            return this;
        }

        /**
         * Clears every field, including the required ones, so build() fails until they are set
         * again; useful before passing this builder to the adapter's two-argument read.
         */
        @Override
        public void reset() {
            this.id = null;
            this.title = null;
            this.barTitle = null;
            this.subtitle = null;
            this.thumbnail = null;
            this.thumbnailConfig = null;
            this.picture = null;
            this.htmlBody = null;
            this.allowMarkFavorite = null;
            this.allowExportAsIcs = null;
            this.syncWithCalendarUrl = null;
            this.allowReordering = null;
            this.contextMenuUrl = null;
            this.searchUrl = null;
            this.details = null;
            this.childrenPools = null;
            this.childrenConfig = null;
            this.scheduledReminderInSeconds = null;
            this.reminderLimitInSeconds = null;
        }

        @Override
        public EventItem2 build() {
            // Checks run in a fixed order and only the first missing field is reported; for
            // example, a builder with id set but no details fails on details even if the other two
            // are also missing.
            if (this.id == null) {
                throw new IllegalStateException("Required field 'id' is missing");
            }
            if (this.details == null) {
                throw new IllegalStateException("Required field 'details' is missing");
            }
            if (this.childrenPools == null) {
                throw new IllegalStateException("Required field 'childrenPools' is missing");
            }
            if (this.childrenConfig == null) {
                throw new IllegalStateException("Required field 'childrenConfig' is missing");
            }
            // Reached only when all four required fields are non-null, which the private
            // constructor relies on when it wraps the lists.
            return new EventItem2(this);
        }
    }
}
