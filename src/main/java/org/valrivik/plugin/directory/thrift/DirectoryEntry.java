/*
 * Describes one directory entry with three required strings (id, title, url) and two optional ones
 * (subtitle, thumbnailId), and carries it over Thrift and Android Parcels. The adapter reads each
 * string field into a Builder, whose build enforces the required three. It writes the required
 * fields every time and the optional ones only when they are non-null. The Parcel path writes and
 * reads all five values in one fixed order. Optional fields are null when absent, and equals and
 * hashCode treat that null explicitly.
 */
package org.valrivik.plugin.directory.thrift;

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

/** One entry of the directory. */
public final class DirectoryEntry implements Struct, Parcelable {
  /**
   * Stateless adapter shared by write(Protocol) and any caller that reads entries from a protocol.
   */
  public static final Adapter<DirectoryEntry, Builder> ADAPTER = new DirectoryEntryAdapter();

  private static final ClassLoader CLASS_LOADER = DirectoryEntry.class.getClassLoader();

  public static final Parcelable.Creator<DirectoryEntry> CREATOR = new Parcelable.Creator<DirectoryEntry>() {
    @Override
    public DirectoryEntry createFromParcel(Parcel in) {
      return new DirectoryEntry(in);
    }

    @Override
    public DirectoryEntry[] newArray(int size) {
      return new DirectoryEntry[size];
    }
  };

  /** Unique identifier */
  public final String id;

  /** title of the entry */
  public final String title;

  /** URL of the entry */
  public final String url;

  /** subtitle of the entry (optional) */
  public final String subtitle;

  /** id of the thumbnail (optional) */
  public final String thumbnailId;

  /**
   * Copies the fields without checks. Validation of the required fields happens in Builder.build
   * before this runs.
   */
  private DirectoryEntry(Builder builder) {
    this.id = builder.id;
    this.title = builder.title;
    this.url = builder.url;
    this.subtitle = builder.subtitle;
    this.thumbnailId = builder.thumbnailId;
  }

  private DirectoryEntry(Parcel in) {
    ClassLoader cl = CLASS_LOADER;
    // The read order id, title, url, subtitle, thumbnailId must match writeToParcel exactly,
    // because Parcel values carry no field names.
    this.id = (String) in.readValue(cl);
    this.title = (String) in.readValue(cl);
    this.url = (String) in.readValue(cl);
    this.subtitle = (String) in.readValue(cl);
    this.thumbnailId = (String) in.readValue(cl);
  }

  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.id);
    dest.writeValue(this.title);
    dest.writeValue(this.url);
    dest.writeValue(this.subtitle);
    dest.writeValue(this.thumbnailId);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (obj == null) {
      return false;
    }

    if (!(obj instanceof DirectoryEntry)) {
      return false;
    }

    DirectoryEntry other = (DirectoryEntry) obj;
    // Required fields use a reference shortcut and then equals. Optional fields are null-guarded,
    // so two nulls match, while null and non-null never do.
    return (this.id == other.id || this.id.equals(other.id))
         && (this.title == other.title || this.title.equals(other.title))
         && (this.url == other.url || this.url.equals(other.url))
         && (this.subtitle == other.subtitle || (this.subtitle != null && this.subtitle.equals(other.subtitle)))
         && (this.thumbnailId == other.thumbnailId || (this.thumbnailId != null && this.thumbnailId.equals(other.thumbnailId)));
  }

  @Override
  public int hashCode() {
    // Each field is XORed into the accumulator and then multiplied, so field order affects the
    // result. With subtitle and thumbnailId both null, the last two steps XOR 0 and only multiply.
    int __result = 16777619;
    __result ^= this.id.hashCode();
    __result *= 0x811c9dc5;
    __result ^= this.title.hashCode();
    __result *= 0x811c9dc5;
    __result ^= this.url.hashCode();
    __result *= 0x811c9dc5;
    __result ^= this.subtitle == null ? 0 : this.subtitle.hashCode();
    __result *= 0x811c9dc5;
    __result ^= this.thumbnailId == null ? 0 : this.thumbnailId.hashCode();
    __result *= 0x811c9dc5;
    return __result;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("DirectoryEntry");
    sb.append("{");
    sb.append("id=");
    sb.append(this.id);
    sb.append(", title=");
    sb.append(this.title);
    sb.append(", url=");
    sb.append(this.url);
    sb.append(", subtitle=");
    sb.append(this.subtitle);
    sb.append(", thumbnailId=");
    sb.append(this.thumbnailId);
    sb.append("}");
    return sb.toString();
  }

  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public int describeContents() {
    return 0;
  }

  private static final class DirectoryEntryAdapter implements Adapter<DirectoryEntry, Builder> {
    public DirectoryEntry read(Protocol protocol) throws IOException {
      return this.read(protocol, new Builder());
    }

    public DirectoryEntry read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        // Fields are read until the STOP marker, in whatever order they arrive. A repeated id
        // overwrites its earlier value through the builder.
        FieldMetadata __field = protocol.readFieldBegin();
        if (__field.typeId == TType.STOP) {
          break;
        }
        switch (__field.fieldId) {
          case 1: 
            if (__field.typeId == TType.STRING) {
              builder.id(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, __field.typeId);
            }
            break;
          case 2: 
            if (__field.typeId == TType.STRING) {
              builder.title(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, __field.typeId);
            }
            break;
          case 3: 
            if (__field.typeId == TType.STRING) {
              builder.url(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, __field.typeId);
            }
            break;
          // Optional fields that never arrive simply stay null in the builder.
          case 4: 
            if (__field.typeId == TType.STRING) {
              builder.subtitle(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, __field.typeId);
            }
            break;
          case 5: 
            if (__field.typeId == TType.STRING) {
              builder.thumbnailId(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, __field.typeId);
            }
            break;
          default: 
            // Ids outside 1 to 5 are skipped, so extra fields from a newer sender do not break
            // decoding.
            ProtocolUtil.skip(protocol, __field.typeId);
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Fails here if any of id, title or url was missing or came with a non-string type and was
      // skipped.
      return builder.build();
    }

    public void write(Protocol protocol, DirectoryEntry struct) throws IOException {
      protocol.writeStructBegin("DirectoryEntry");
      // Required fields are always written, in id order 1 to 3.
      protocol.writeFieldBegin("id", 1, TType.STRING);
      protocol.writeString(struct.id);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("title", 2, TType.STRING);
      protocol.writeString(struct.title);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("url", 3, TType.STRING);
      protocol.writeString(struct.url);
      protocol.writeFieldEnd();
      // Optional fields are omitted when null, which the reader turns back into null.
      if (struct.subtitle != null) {
        protocol.writeFieldBegin("subtitle", 4, TType.STRING);
        protocol.writeString(struct.subtitle);
        protocol.writeFieldEnd();
      }
      if (struct.thumbnailId != null) {
        protocol.writeFieldBegin("thumbnailId", 5, TType.STRING);
        protocol.writeString(struct.thumbnailId);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }
  }

  /** Builder for the {@link DirectoryEntry} struct. */
  public static final class Builder implements StructBuilder<DirectoryEntry> {
    private String id;

    private String title;

    private String url;

    private String subtitle;

    private String thumbnailId;

    public Builder() {
    }

    /**
     * Copies all five fields, optional ones included, so the result can be changed and rebuilt.
     */
    public Builder(DirectoryEntry struct) {
      this.id = struct.id;
      this.title = struct.title;
      this.url = struct.url;
      this.subtitle = struct.subtitle;
      this.thumbnailId = struct.thumbnailId;
    }

    /** Unique identifier */
    public Builder id(String id) {
      // Rejects null right away with NullPointerException, while build reports a required field
      // that was never set with IllegalStateException.
      if (id == null) {
        throw new NullPointerException("Required field 'id' cannot be null");
      }
      this.id = id;
      return this;
    }

    /** title of the entry */
    public Builder title(String title) {
      if (title == null) {
        throw new NullPointerException("Required field 'title' cannot be null");
      }
      this.title = title;
      return this;
    }

    /** URL of the entry */
    public Builder url(String url) {
      if (url == null) {
        throw new NullPointerException("Required field 'url' cannot be null");
      }
      this.url = url;
      return this;
    }

    /** subtitle of the entry (optional) */
    public Builder subtitle(String subtitle) {
      // No null check: null is a legal value and clears the subtitle.
      this.subtitle = subtitle;
      return this;
    }

    /** id of the thumbnail (optional) */
    public Builder thumbnailId(String thumbnailId) {
      this.thumbnailId = thumbnailId;
      return this;
    }

    @Override
    public DirectoryEntry build() {
      // Checks run in the order id, title, url, so only the first missing field is reported. For
      // example, with only url set, the message names id.
      if (id == null) {
        throw new IllegalStateException("Required field 'id' is missing");
      }
      if (title == null) {
        throw new IllegalStateException("Required field 'title' is missing");
      }
      if (url == null) {
        throw new IllegalStateException("Required field 'url' is missing");
      }
      return new DirectoryEntry(this);
    }

    @Override
    public void reset() {
      // Clears every field so the builder can be reused from an empty state.
      this.id = null;
      this.title = null;
      this.url = null;
      this.subtitle = null;
      this.thumbnailId = null;
    }
  }
}
