/*
 * Carries a reply listing entries: a required status code plus an optional thumbnail style, entry
 * and banner lists, group details, a pagination cookie and two URLs. Values are collected in
 * Builder, which requires only status, and are then fixed in an instance whose lists are exposed
 * as unmodifiable views. The nested adapter converts to and from Thrift, handing nested structs to
 * their own types' adapters and encoding enums as their integer codes. writeToParcel and CREATOR
 * carry the same values over an Android Parcel in a fixed order.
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
import com.microsoft.thrifty.protocol.ListMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CommEntriesReply implements Struct, Parcelable {
  public static final Adapter<CommEntriesReply, Builder> ADAPTER = new CommEntriesReplyAdapter();

  /**
   * Always set on instances made by Builder; encoded as its enum's integer code in field 1.
   */
  public final CommStatusCode status;

  public final CommThumbnailStyle thumbnailStyle;

  /**
   * Null means the field was absent, which is distinct from an empty list; both equals and the
   * adapter keep that distinction.
   */
  public final List<CommIdentifiableEntry> entries;

  public final List<CommTappableText> banners;

  /**
   * Optional nested struct, encoded as field 4 through CommGroupDetails.ADAPTER.
   */
  public final CommGroupDetails groupDetails;

  /**
   * Opaque cookie used to request the following page of results.
   */
  public final String paginationCookie;

  /**
   * URL of the notification settings page.
   */
  public final String notifSettingsUrl;

  /**
   * Optional; sent as field 8 only when non-null.
   */
  public final String addButtonUrl;

  /**
   * Wraps the lists in unmodifiable views rather than copying them, so callers can't modify them
   * through this object, but later changes to the list passed to the builder still show through.
   */
  private CommEntriesReply(Builder builder) {
    this.status = builder.status;
    this.thumbnailStyle = builder.thumbnailStyle;
    this.entries = builder.entries == null ? null : Collections.unmodifiableList(builder.entries);
    this.banners = builder.banners == null ? null : Collections.unmodifiableList(builder.banners);
    this.groupDetails = builder.groupDetails;
    this.paginationCookie = builder.paginationCookie;
    this.notifSettingsUrl = builder.notifSettingsUrl;
    this.addButtonUrl = builder.addButtonUrl;
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  /**
   * Loader given to Parcel.readValue for values that need class lookup.
   */
  private static final ClassLoader CLASS_LOADER = CommEntriesReply.class.getClassLoader();

  /**
   * Reads in exactly the order writeToParcel writes; reordering either side alone puts values in
   * the wrong fields or fails the casts.
   */
  private CommEntriesReply(Parcel in) {
    this.status = (CommStatusCode) in.readValue(CLASS_LOADER);
    this.thumbnailStyle = (CommThumbnailStyle) in.readValue(CLASS_LOADER);
    this.entries = (List) in.readValue(CLASS_LOADER);
    this.banners = (List) in.readValue(CLASS_LOADER);
    this.groupDetails = (CommGroupDetails) in.readValue(CLASS_LOADER);
    this.paginationCookie = (String) in.readValue(CLASS_LOADER);
    this.notifSettingsUrl = (String) in.readValue(CLASS_LOADER);
    this.addButtonUrl = (String) in.readValue(CLASS_LOADER);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Parcel.writeValue tags each value with its kind, so null fields come back as null.
    dest.writeValue(status);
    dest.writeValue(thumbnailStyle);
    dest.writeValue(entries);
    dest.writeValue(banners);
    dest.writeValue(groupDetails);
    dest.writeValue(paginationCookie);
    dest.writeValue(notifSettingsUrl);
    dest.writeValue(addButtonUrl);
  }

  public static final Parcelable.Creator<CommEntriesReply> CREATOR = new Parcelable.Creator<CommEntriesReply>() {
    @Override
    public CommEntriesReply createFromParcel(Parcel in) {
      return new CommEntriesReply(in);
    }

    @Override
    public CommEntriesReply[] newArray(int size) {
      return new CommEntriesReply[size];
    }
  };

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (other == null) {
      return false;
    }
    if (!(other instanceof CommEntriesReply)) {
      return false;
    }
    CommEntriesReply o = (CommEntriesReply) other;
    // Each optional field matches when both sides are null or equal by value, so a null banner
    // list and an empty one make two replies unequal.
    return (this.status == o.status || this.status.equals(o.status))
         && (this.thumbnailStyle == o.thumbnailStyle || (this.thumbnailStyle != null && this.thumbnailStyle.equals(o.thumbnailStyle)))
         && (this.entries == o.entries || (this.entries != null && this.entries.equals(o.entries)))
         && (this.banners == o.banners || (this.banners != null && this.banners.equals(o.banners)))
         && (this.groupDetails == o.groupDetails || (this.groupDetails != null && this.groupDetails.equals(o.groupDetails)))
         && (this.paginationCookie == o.paginationCookie || (this.paginationCookie != null && this.paginationCookie.equals(o.paginationCookie)))
         && (this.notifSettingsUrl == o.notifSettingsUrl || (this.notifSettingsUrl != null && this.notifSettingsUrl.equals(o.notifSettingsUrl)))
         && (this.addButtonUrl == o.addButtonUrl || (this.addButtonUrl != null && this.addButtonUrl.equals(o.addButtonUrl)));
  }

  @Override
  public int hashCode() {
    // Combines the fields in declaration order by XOR and then multiply; each null optional field
    // contributes 0, which keeps the hash consistent with equals treating two nulls as equal.
    int hash = 16777619;
    hash ^= status.hashCode();
    hash *= 0x811c9dc5;
    hash ^= (thumbnailStyle == null) ? 0 : thumbnailStyle.hashCode();
    hash *= 0x811c9dc5;
    hash ^= (entries == null) ? 0 : entries.hashCode();
    hash *= 0x811c9dc5;
    hash ^= (banners == null) ? 0 : banners.hashCode();
    hash *= 0x811c9dc5;
    hash ^= (groupDetails == null) ? 0 : groupDetails.hashCode();
    hash *= 0x811c9dc5;
    hash ^= (paginationCookie == null) ? 0 : paginationCookie.hashCode();
    hash *= 0x811c9dc5;
    hash ^= (notifSettingsUrl == null) ? 0 : notifSettingsUrl.hashCode();
    hash *= 0x811c9dc5;
    hash ^= (addButtonUrl == null) ? 0 : addButtonUrl.hashCode();
    hash *= 0x811c9dc5;
    return hash;
  }

  @Override
  public String toString() {
    return "CommEntriesReply{"
         + "status=" + status + ", "
         + "thumbnailStyle=" + thumbnailStyle + ", "
         + "entries=" + entries + ", "
         + "banners=" + banners + ", "
         + "groupDetails=" + groupDetails + ", "
         + "paginationCookie=" + paginationCookie + ", "
         + "notifSettingsUrl=" + notifSettingsUrl + ", "
         + "addButtonUrl=" + addButtonUrl
         + "}";
  }

  private static final class CommEntriesReplyAdapter implements Adapter<CommEntriesReply, Builder> {
    @Override
    public void write(Protocol protocol, CommEntriesReply struct) throws IOException {
      // Status is written unconditionally; each optional field is written only when non-null, so
      // absent values never reach the wire.
      protocol.writeStructBegin("CommEntriesReply");
      protocol.writeFieldBegin("status", 1, TType.I32);
      protocol.writeI32(struct.status.value);
      protocol.writeFieldEnd();
      // Field 6 is written before field 2; the order does no harm because the reader dispatches on
      // field id, not position.
      if (struct.thumbnailStyle != null) {
        protocol.writeFieldBegin("thumbnailStyle", 6, TType.I32);
        protocol.writeI32(struct.thumbnailStyle.value);
        protocol.writeFieldEnd();
      }
      if (struct.entries != null) {
        protocol.writeFieldBegin("entries", 2, TType.LIST);
        // The list header states the element type and count up front, so the count must match the
        // number of elements the loop then writes.
        protocol.writeListBegin(TType.STRUCT, struct.entries.size());
        for (CommIdentifiableEntry _item : struct.entries) {
          CommIdentifiableEntry.ADAPTER.write(protocol, _item);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      if (struct.banners != null) {
        protocol.writeFieldBegin("banners", 3, TType.LIST);
        protocol.writeListBegin(TType.STRUCT, struct.banners.size());
        for (CommTappableText _item : struct.banners) {
          CommTappableText.ADAPTER.write(protocol, _item);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      if (struct.groupDetails != null) {
        protocol.writeFieldBegin("groupDetails", 4, TType.STRUCT);
        CommGroupDetails.ADAPTER.write(protocol, struct.groupDetails);
        protocol.writeFieldEnd();
      }
      if (struct.paginationCookie != null) {
        protocol.writeFieldBegin("paginationCookie", 5, TType.STRING);
        protocol.writeString(struct.paginationCookie);
        protocol.writeFieldEnd();
      }
      if (struct.notifSettingsUrl != null) {
        protocol.writeFieldBegin("notifSettingsUrl", 7, TType.STRING);
        protocol.writeString(struct.notifSettingsUrl);
        protocol.writeFieldEnd();
      }
      if (struct.addButtonUrl != null) {
        protocol.writeFieldBegin("addButtonUrl", 8, TType.STRING);
        protocol.writeString(struct.addButtonUrl);
        protocol.writeFieldEnd();
      }
      // The stop marker ends the struct; without it a reader would take the data that follows as
      // further fields.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public CommEntriesReply read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Fields may arrive in any order; the loop reads until the stop marker and routes each field
      // by id.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.I32) {
              int temp_status = protocol.readI32();
              CommStatusCode status = CommStatusCode.findByValue(temp_status);
              // An integer outside the enum's codes is a protocol error that aborts the whole
              // read, unlike an unknown field id, which is only skipped.
              if (status == null) throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type CommStatusCode: " + temp_status);
              builder.status(status);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 6:
            if (field.typeId == TType.I32) {
              int temp_thumbnailStyle = protocol.readI32();
              CommThumbnailStyle thumbnailStyle = CommThumbnailStyle.findByValue(temp_thumbnailStyle);
              if (thumbnailStyle == null) throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type CommThumbnailStyle: " + temp_thumbnailStyle);
              builder.thumbnailStyle(thumbnailStyle);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.LIST) {
              final ListMetadata metadata = protocol.readListBegin();
              // Presized to the declared count; the loop decodes that many elements, one after
              // another, with CommIdentifiableEntry's adapter.
              final List<CommIdentifiableEntry> _list = new ArrayList<>(metadata.size);
              for (int _i = 0; _i < metadata.size; _i++) {
                CommIdentifiableEntry _item;
                _item = CommIdentifiableEntry.ADAPTER.read(protocol);
                _list.add(_item);
              }
              protocol.readListEnd();
              builder.entries(_list);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.LIST) {
              final ListMetadata metadata = protocol.readListBegin();
              final List<CommTappableText> _list = new ArrayList<>(metadata.size);
              for (int _i = 0; _i < metadata.size; _i++) {
                CommTappableText _item;
                _item = CommTappableText.ADAPTER.read(protocol);
                _list.add(_item);
              }
              protocol.readListEnd();
              builder.banners(_list);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 4:
            if (field.typeId == TType.STRUCT) {
              // The nested struct is decoded entirely by CommGroupDetails's adapter before the
              // next field of this reply is read.
              CommGroupDetails groupDetails = CommGroupDetails.ADAPTER.read(protocol);
              builder.groupDetails(groupDetails);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 5:
            if (field.typeId == TType.STRING) {
              String paginationCookie = protocol.readString();
              builder.paginationCookie(paginationCookie);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 7:
            if (field.typeId == TType.STRING) {
              String notifSettingsUrl = protocol.readString();
              builder.notifSettingsUrl(notifSettingsUrl);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 8:
            if (field.typeId == TType.STRING) {
              String addButtonUrl = protocol.readString();
              builder.addButtonUrl(addButtonUrl);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          // Unknown ids are skipped by their type, so a sender can add fields without breaking
          // this reader.
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Fails with IllegalStateException when no valid status field arrived, e.g. for a reply
      // carrying only a pagination cookie.
      return builder.build();
    }

    @Override
    public CommEntriesReply read(Protocol protocol) throws IOException {
      // Decodes with a fresh builder so no values carry over from an earlier read.
      return read(protocol, new Builder());
    }
  }

  /**
   * Mutable accumulator where only status is required; its setter throws NullPointerException on
   * null and build() throws IllegalStateException if it was never set. The optional setters accept
   * null to clear a value.
   */
  public static final class Builder implements StructBuilder<CommEntriesReply> {
    private CommStatusCode status;

    private CommThumbnailStyle thumbnailStyle;

    private List<CommIdentifiableEntry> entries;

    private List<CommTappableText> banners;

    private CommGroupDetails groupDetails;

    private String paginationCookie;

    private String notifSettingsUrl;

    private String addButtonUrl;

    public Builder() {
    }

    /**
     * Copies the instance's values and shares its list views instead of copying them; to change a
     * list, pass a new one to entries() or banners().
     */
    public Builder(CommEntriesReply struct) {
      this.status = struct.status;
      this.thumbnailStyle = struct.thumbnailStyle;
      this.entries = struct.entries;
      this.banners = struct.banners;
      this.groupDetails = struct.groupDetails;
      this.paginationCookie = struct.paginationCookie;
      this.notifSettingsUrl = struct.notifSettingsUrl;
      this.addButtonUrl = struct.addButtonUrl;
    }

    /**
     * Rejects null at once, so the error points at the caller instead of surfacing later in
     * build().
     */
    public Builder status(CommStatusCode status) {
      if (status == null) {
        throw new NullPointerException("Required field 'status' cannot be null");
      }
      this.status = status;
      return this;
    }

    /**
     * Accepts null, which clears a style set earlier.
     */
    public Builder thumbnailStyle(CommThumbnailStyle thumbnailStyle) {
      this.thumbnailStyle = thumbnailStyle;
      return this;
    }

    /**
     * Keeps the caller's list itself; build() doesn't copy it, so changing it afterwards changes
     * the built reply's contents.
     */
    public Builder entries(List<CommIdentifiableEntry> entries) {
      this.entries = entries;
      return this;
    }

    public Builder banners(List<CommTappableText> banners) {
      this.banners = banners;
      return this;
    }

    public Builder groupDetails(CommGroupDetails groupDetails) {
      this.groupDetails = groupDetails;
      return this;
    }

    public Builder paginationCookie(String paginationCookie) {
      this.paginationCookie = paginationCookie;
      return this;
    }

    public Builder notifSettingsUrl(String notifSettingsUrl) {
      this.notifSettingsUrl = notifSettingsUrl;
      return this;
    }

    public Builder addButtonUrl(String addButtonUrl) {
      this.addButtonUrl = addButtonUrl;
      return this;
    }

    @Override
    public CommEntriesReply build() {
      if (this.status == null) {
        throw new IllegalStateException("Required field 'status' is missing");
      }
      return new CommEntriesReply(this);
    }

    /**
     * Sets every value back to null so the builder can be reused; status must be set again before
     * build().
     */
    @Override
    public void reset() {
      this.status = null;
      this.thumbnailStyle = null;
      this.entries = null;
      this.banners = null;
      this.groupDetails = null;
      this.paginationCookie = null;
      this.notifSettingsUrl = null;
      this.addButtonUrl = null;
    }
  }
}
