/*
 * Holds one person record as an immutable value: names, title, organization, picture data and a
 * list of DirectoryPersonDetails groups. It converts that record to and from a Thrift protocol
 * stream and an Android Parcel. Instances come either from Builder.build(), which rejects a
 * missing id, firstName, lastName, details, thumbnailId or hasRealPicture, or from the Parcel
 * constructor through CREATOR. ADAPTER does the Thrift work. Its write emits each field under a
 * numeric id and nests each details element through that class's own adapter. Its read fills a
 * Builder field by field until the stop marker, then calls build(). title, organization and
 * pictureUrl are optional and are left out of the stream when null.
 */
package org.valrivik.plugin.directory.thrift;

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
 * Every field is final and set once in one of the two private constructors, so an instance never
 * changes its references after creation.
 */
@SuppressWarnings("all")
public final class DirectoryPerson implements Struct, Parcelable {
    /**
     * Passed to every Parcel.readValue call so that nested Parcelable values, such as the
     * DirectoryPersonDetails elements of details, are resolved with this class's loader.
     */
    private static final ClassLoader CLASS_LOADER = DirectoryPerson.class.getClassLoader();

    /**
     * Lets Android rebuild instances from a Parcel; createFromParcel hands the parcel to the
     * private constructor, which consumes values in the order writeToParcel produced them.
     */
    public static final Parcelable.Creator<DirectoryPerson> CREATOR = new Parcelable.Creator<DirectoryPerson>() {
        @Override
        public DirectoryPerson createFromParcel(Parcel in) {
            return new DirectoryPerson(in);
        }

        @Override
        public DirectoryPerson[] newArray(int size) {
            return new DirectoryPerson[size];
        }
    };

    /**
     * A single stateless adapter shared by write() and by any caller decoding a stream; each
     * one-argument read creates its own Builder.
     */
    public static final Adapter<DirectoryPerson, Builder> ADAPTER = new DirectoryPersonAdapter();

    /**
     * id, firstName, lastName, details, thumbnailId and hasRealPicture are never null on an
     * instance built through Builder; title, organization and pictureUrl may be null.
     */
    public final String id;

    public final String firstName;

    public final String lastName;

    public final List<DirectoryPersonDetails> details;

    public final String title;

    public final String organization;

    public final String thumbnailId;

    public final Boolean hasRealPicture;

    public final String pictureUrl;

    /**
     * Reads the nine values in exactly the order writeToParcel writes them; changing the order on
     * only one side hands each cast a value meant for a different field.
     */
    private DirectoryPerson(Parcel in) {
        this.id = (String) in.readValue(CLASS_LOADER);
        this.firstName = (String) in.readValue(CLASS_LOADER);
        this.lastName = (String) in.readValue(CLASS_LOADER);
        this.details = (List<DirectoryPersonDetails>) in.readValue(CLASS_LOADER);
        this.title = (String) in.readValue(CLASS_LOADER);
        this.organization = (String) in.readValue(CLASS_LOADER);
        this.thumbnailId = (String) in.readValue(CLASS_LOADER);
        this.hasRealPicture = (Boolean) in.readValue(CLASS_LOADER);
        this.pictureUrl = (String) in.readValue(CLASS_LOADER);
    }

    /**
     * Wraps the builder's list in an unmodifiable view rather than copying it, so changes made
     * later to the list that was passed to details() still show through this field.
     */
    private DirectoryPerson(Builder builder) {
        this.id = builder.id;
        this.firstName = builder.firstName;
        this.lastName = builder.lastName;
        this.details = Collections.unmodifiableList(builder.details);
        this.title = builder.title;
        this.organization = builder.organization;
        this.thumbnailId = builder.thumbnailId;
        this.hasRealPicture = builder.hasRealPicture;
        this.pictureUrl = builder.pictureUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeValue(this.firstName);
        dest.writeValue(this.lastName);
        dest.writeValue(this.details);
        dest.writeValue(this.title);
        dest.writeValue(this.organization);
        dest.writeValue(this.thumbnailId);
        dest.writeValue(this.hasRealPicture);
        dest.writeValue(this.pictureUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof DirectoryPerson)) return false;
        DirectoryPerson other = (DirectoryPerson) o;
        // Required fields are compared with equals() directly, which relies on build() having
        // rejected null for them. The optional title, organization and pictureUrl check for null
        // first, so two nulls match through ==, and a null against a value compares unequal in
        // either direction. details compares element by element through List.equals.
        return (this.id == other.id || this.id.equals(other.id))
            && (this.firstName == other.firstName || this.firstName.equals(other.firstName))
            && (this.lastName == other.lastName || this.lastName.equals(other.lastName))
            && (this.details == other.details || this.details.equals(other.details))
            && (this.title == other.title || (this.title != null && this.title.equals(other.title)))
            && (this.organization == other.organization || (this.organization != null && this.organization.equals(other.organization)))
            && (this.thumbnailId == other.thumbnailId || this.thumbnailId.equals(other.thumbnailId))
            && (this.hasRealPicture == other.hasRealPicture || this.hasRealPicture.equals(other.hasRealPicture))
            && (this.pictureUrl == other.pictureUrl || (this.pictureUrl != null && this.pictureUrl.equals(other.pictureUrl)));
    }

    @Override
    public int hashCode() {
        // Starts from 16777619 and, for each field in declaration order, XORs in that field's hash
        // and then multiplies by 0x811c9dc5, with int overflow wrapping. Field position therefore
        // affects the result. A null optional field contributes 0, matching equals, which treats
        // two nulls as equal.
        int hashCode = 16777619;
        hashCode ^= this.id.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= this.firstName.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= this.lastName.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= this.details.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= (this.title == null ? 0 : this.title.hashCode());
        hashCode *= 0x811c9dc5;
        hashCode ^= (this.organization == null ? 0 : this.organization.hashCode());
        hashCode *= 0x811c9dc5;
        hashCode ^= this.thumbnailId.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= this.hasRealPicture.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= (this.pictureUrl == null ? 0 : this.pictureUrl.hashCode());
        hashCode *= 0x811c9dc5;
        return hashCode;
    }

    @Override
    public String toString() {
        // Prints all nine fields, showing null optional fields as "null" and the details list
        // through its elements' own toString.
        return "DirectoryPerson{"
            + "id=" + id
            + ", " + "firstName=" + firstName
            + ", " + "lastName=" + lastName
            + ", " + "details=" + details
            + ", " + "title=" + title
            + ", " + "organization=" + organization
            + ", " + "thumbnailId=" + thumbnailId
            + ", " + "hasRealPicture=" + hasRealPicture
            + ", " + "pictureUrl=" + pictureUrl
            + "}";
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    /**
     * The field ids used here (1, 3, 4, 5, 6, 7, 8, 9, 10) are the wire contract, and write and
     * read must keep them in step.
     */
    private static final class DirectoryPersonAdapter implements Adapter<DirectoryPerson, Builder> {
        @Override
        public void write(Protocol protocol, DirectoryPerson struct) throws IOException {
            // Required fields are written with no null check, so this expects an instance that
            // satisfies build()'s rules. Optional fields are skipped entirely when null, so a
            // reader sees them as absent rather than empty.
            protocol.writeStructBegin("DirectoryPerson");
            protocol.writeFieldBegin("id", 1, TType.STRING);
            protocol.writeString(struct.id);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("firstName", 3, TType.STRING);
            protocol.writeString(struct.firstName);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("lastName", 4, TType.STRING);
            protocol.writeString(struct.lastName);
            protocol.writeFieldEnd();
            // The list header records STRUCT as the element type along with the element count.
            // Each element is then written by DirectoryPersonDetails.ADAPTER, which ends each
            // element with its own stop marker.
            protocol.writeFieldBegin("details", 5, TType.LIST);
            protocol.writeListBegin(TType.STRUCT, struct.details.size());
            for (DirectoryPersonDetails _item : struct.details) {
                DirectoryPersonDetails.ADAPTER.write(protocol, _item);
            }
            protocol.writeListEnd();
            protocol.writeFieldEnd();
            if (struct.title != null) {
                protocol.writeFieldBegin("title", 7, TType.STRING);
                protocol.writeString(struct.title);
                protocol.writeFieldEnd();
            }
            if (struct.organization != null) {
                protocol.writeFieldBegin("organization", 8, TType.STRING);
                protocol.writeString(struct.organization);
                protocol.writeFieldEnd();
            }
            protocol.writeFieldBegin("thumbnailId", 9, TType.STRING);
            protocol.writeString(struct.thumbnailId);
            protocol.writeFieldEnd();
            protocol.writeFieldBegin("hasRealPicture", 10, TType.BOOL);
            protocol.writeBool(struct.hasRealPicture);
            protocol.writeFieldEnd();
            // pictureUrl carries id 6 although it is written last; read dispatches on the id, not
            // the position, so field order within the struct does not affect decoding.
            if (struct.pictureUrl != null) {
                protocol.writeFieldBegin("pictureUrl", 6, TType.STRING);
                protocol.writeString(struct.pictureUrl);
                protocol.writeFieldEnd();
            }
            // The stop marker is what ends the read loop on the decoding side.
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public DirectoryPerson read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 1:
                        if (field.typeId == TType.STRING) {
                            String id = protocol.readString();
                            builder.id(id);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 3:
                        if (field.typeId == TType.STRING) {
                            String firstName = protocol.readString();
                            builder.firstName(firstName);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 4:
                        if (field.typeId == TType.STRING) {
                            String lastName = protocol.readString();
                            builder.lastName(lastName);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 5:
                        if (field.typeId == TType.LIST) {
                            final ListMetadata metadata = protocol.readListBegin();
                            // Pre-sizes to the declared count and reads exactly that many
                            // elements. A count of 0 gives an empty list, which still satisfies
                            // the required details field.
                            List<DirectoryPersonDetails> _list = new ArrayList<>(metadata.size);
                            for (int _i = 0; _i < metadata.size; ++_i) {
                                DirectoryPersonDetails _item;
                                _item = DirectoryPersonDetails.ADAPTER.read(protocol);
                                _list.add(_item);
                            }
                            protocol.readListEnd();
                            builder.details(_list);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 7:
                        if (field.typeId == TType.STRING) {
                            String title = protocol.readString();
                            builder.title(title);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 8:
                        if (field.typeId == TType.STRING) {
                            String organization = protocol.readString();
                            builder.organization(organization);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 9:
                        if (field.typeId == TType.STRING) {
                            String thumbnailId = protocol.readString();
                            builder.thumbnailId(thumbnailId);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 10:
                        if (field.typeId == TType.BOOL) {
                            Boolean hasRealPicture = protocol.readBool();
                            builder.hasRealPicture(hasRealPicture);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 6:
                        if (field.typeId == TType.STRING) {
                            String pictureUrl = protocol.readString();
                            builder.pictureUrl(pictureUrl);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    default:
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                }
                // Called after every field, including skipped ones, so the protocol stays aligned
                // for the next readFieldBegin.
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            return builder.build();
        }

        @Override
        public DirectoryPerson read(Protocol protocol) throws IOException {
            // A fresh Builder per call keeps separate decodes from sharing leftover values.
            return read(protocol, new Builder());
        }
    }

    /**
     * Mutable staging area for one instance. Setters for required fields throw
     * NullPointerException on null at once, while build() catches required fields that were never
     * set at all.
     */
    public static final class Builder implements StructBuilder<DirectoryPerson> {
        private String id;

        private String firstName;

        private String lastName;

        private List<DirectoryPersonDetails> details;

        private String title;

        private String organization;

        private String thumbnailId;

        private Boolean hasRealPicture;

        private String pictureUrl;

        public Builder() {
        }

        /**
         * Copies references, including the already unmodifiable details list, so a builder made
         * from a valid struct can build() immediately. To change details, pass a new list to
         * details(), because the copied list cannot be edited.
         */
        public Builder(DirectoryPerson struct) {
            this.id = struct.id;
            this.firstName = struct.firstName;
            this.lastName = struct.lastName;
            this.details = struct.details;
            this.title = struct.title;
            this.organization = struct.organization;
            this.thumbnailId = struct.thumbnailId;
            this.hasRealPicture = struct.hasRealPicture;
            this.pictureUrl = struct.pictureUrl;
        }

        public Builder id(String id) {
            Objects.requireNonNull(id, "Required field 'id' cannot be null");
            this.id = id;
            return this;
        }

        public Builder firstName(String firstName) {
            Objects.requireNonNull(firstName, "Required field 'firstName' cannot be null");
            this.firstName = firstName;
            return this;
        }

        public Builder lastName(String lastName) {
            Objects.requireNonNull(lastName, "Required field 'lastName' cannot be null");
            this.lastName = lastName;
            return this;
        }

        public Builder details(List<DirectoryPersonDetails> details) {
            Objects.requireNonNull(details, "Required field 'details' cannot be null");
            this.details = details;
            return this;
        }

        /**
         * Optional: null is accepted and clears the value, which makes write() omit field 7.
         */
        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder organization(String organization) {
            this.organization = organization;
            return this;
        }

        public Builder thumbnailId(String thumbnailId) {
            Objects.requireNonNull(thumbnailId, "Required field 'thumbnailId' cannot be null");
            this.thumbnailId = thumbnailId;
            return this;
        }

        public Builder hasRealPicture(Boolean hasRealPicture) {
            Objects.requireNonNull(hasRealPicture, "Required field 'hasRealPicture' cannot be null");
            this.hasRealPicture = hasRealPicture;
            return this;
        }

        public Builder pictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
            return this;
        }

        @Override
        public DirectoryPerson build() {
            if (id == null) {
                throw new IllegalStateException("Required field 'id' is missing");
            }
            if (firstName == null) {
                throw new IllegalStateException("Required field 'firstName' is missing");
            }
            if (lastName == null) {
                throw new IllegalStateException("Required field 'lastName' is missing");
            }
            if (details == null) {
                throw new IllegalStateException("Required field 'details' is missing");
            }
            if (thumbnailId == null) {
                throw new IllegalStateException("Required field 'thumbnailId' is missing");
            }
            if (hasRealPicture == null) {
                throw new IllegalStateException("Required field 'hasRealPicture' is missing");
            }
            return new DirectoryPerson(this);
        }

        @Override
        public void reset() {
            this.id = null;
            this.firstName = null;
            this.lastName = null;
            this.details = null;
            this.title = null;
            this.organization = null;
            this.thumbnailId = null;
            this.hasRealPicture = null;
            this.pictureUrl = null;
        }
    }
}
