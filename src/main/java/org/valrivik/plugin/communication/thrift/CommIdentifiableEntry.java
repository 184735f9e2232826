/*
 * Holds one immutable record with two required strings (id, title) and four optional values
 * (subtitle, thumbnail id, timestamp, status), and moves it between two formats: Thrift protocols
 * and Android parcels. Both constructors are private, so instances come only from Builder.build(),
 * which refuses to build without id and title, or from the parcel constructor. The nested adapter
 * writes the Thrift form. On read it feeds decoded fields into a Builder and finishes with
 * build(), so a decoded entry keeps the same required-field rule. Equality and hashing cover all
 * six fields.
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

public final class CommIdentifiableEntry implements Struct, Parcelable {
  /**
   * Class loader passed to Parcel.readValue when each field is read back.
   */
  private static final ClassLoader CLASS_LOADER = CommIdentifiableEntry.class.getClassLoader();

  public final String id;

  public final String title;

  public final String subtitle;

  public final String thumbnailId;

  public final Long timestamp;

  public final CommMessageStatus status;

  /**
   * Copies the builder's values unchanged; the required-field checks have already run in
   * Builder.build(), the only caller.
   */
  private CommIdentifiableEntry(Builder builder) {
    this.id = builder.id;
    this.title = builder.title;
    this.subtitle = builder.subtitle;
    this.thumbnailId = builder.thumbnailId;
    this.timestamp = builder.timestamp;
    this.status = builder.status;
  }

  /**
   * Adapter with no state, shared by every instance; write(Protocol) delegates to it, and callers
   * decode through ADAPTER.read.
   */
  public static final Adapter<CommIdentifiableEntry, Builder> ADAPTER = new CommIdentifiableEntryAdapter();

  public static final Creator<CommIdentifiableEntry> CREATOR = new Creator<CommIdentifiableEntry>() {
    @Override
    public CommIdentifiableEntry createFromParcel(Parcel source) {
      return new CommIdentifiableEntry(source);
    }

    @Override
    public CommIdentifiableEntry[] newArray(int size) {
      return new CommIdentifiableEntry[size];
    }
  };

  /**
   * Reads the six values in exactly the order writeToParcel writes them; reordering either side
   * would assign values to the wrong fields or fail the casts. Null optional fields come back as
   * null.
   */
  private CommIdentifiableEntry(Parcel in) {
    this.id = (String) in.readValue(CLASS_LOADER);
    this.title = (String) in.readValue(CLASS_LOADER);
    this.subtitle = (String) in.readValue(CLASS_LOADER);
    this.thumbnailId = (String) in.readValue(CLASS_LOADER);
    this.timestamp = (Long) in.readValue(CLASS_LOADER);
    this.status = (CommMessageStatus) in.readValue(CLASS_LOADER);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.id);
    dest.writeValue(this.title);
    dest.writeValue(this.subtitle);
    dest.writeValue(this.thumbnailId);
    dest.writeValue(this.timestamp);
    dest.writeValue(this.status);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Mutable accumulator used both by callers and by the adapter's read loop; every setter returns
   * this so calls can be chained.
   */
  public static final class Builder implements StructBuilder<CommIdentifiableEntry> {
    private String id;

    private String title;

    private String subtitle;

    private String thumbnailId;

    private Long timestamp;

    private CommMessageStatus status;

    public Builder() {
    }

    /**
     * Starts from an existing entry's values, so a copy can be changed field by field and rebuilt.
     */
    public Builder(CommIdentifiableEntry struct) {
      this.id = struct.id;
      this.title = struct.title;
      this.subtitle = struct.subtitle;
      this.thumbnailId = struct.thumbnailId;
      this.timestamp = struct.timestamp;
      this.status = struct.status;
    }

    /**
     * Rejects null at once with NullPointerException; an id that was never set is caught later by
     * build() instead.
     */
    public Builder id(String id) {
      this.id = Objects.requireNonNull(id, "Required field 'id' cannot be null");
      return this;
    }

    public Builder title(String title) {
      this.title = Objects.requireNonNull(title, "Required field 'title' cannot be null");
      return this;
    }

    /**
     * Optional setters accept null, which clears the field and keeps it out of the Thrift output.
     */
    public Builder subtitle(String subtitle) {
      this.subtitle = subtitle;
      return this;
    }

    public Builder thumbnailId(String thumbnailId) {
      this.thumbnailId = thumbnailId;
      return this;
    }

    public Builder timestamp(Long timestamp) {
      this.timestamp = timestamp;
      return this;
    }

    public Builder status(CommMessageStatus status) {
      this.status = status;
      return this;
    }

    @Override
    public CommIdentifiableEntry build() {
      if (id == null) throw new IllegalStateException("Required field 'id' is missing");
      if (title == null) throw new IllegalStateException("Required field 'title' is missing");
      return new CommIdentifiableEntry(this);
    }

    @Override
    public void reset() {
      id = null;
      title = null;
      subtitle = null;
      thumbnailId = null;
      timestamp = null;
      status = null;
    }
  }

  private static final class CommIdentifiableEntryAdapter implements Adapter<CommIdentifiableEntry, Builder> {
    @Override
    public void write(Protocol protocol, CommIdentifiableEntry struct) throws IOException {
      protocol.writeStructBegin("CommIdentifiableEntry");
      protocol.writeFieldBegin("id", 1, TType.STRING);
      protocol.writeString(struct.id);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("title", 2, TType.STRING);
      protocol.writeString(struct.title);
      protocol.writeFieldEnd();
      if (struct.subtitle != null) {
        protocol.writeFieldBegin("subtitle", 3, TType.STRING);
        protocol.writeString(struct.subtitle);
        protocol.writeFieldEnd();
      }
      if (struct.thumbnailId != null) {
        protocol.writeFieldBegin("thumbnailId", 4, TType.STRING);
        protocol.writeString(struct.thumbnailId);
        protocol.writeFieldEnd();
      }
      if (struct.timestamp != null) {
        protocol.writeFieldBegin("timestamp", 5, TType.I64);
        protocol.writeI64(struct.timestamp);
        protocol.writeFieldEnd();
      }
      if (struct.status != null) {
        protocol.writeFieldBegin("status", 6, TType.I32);
        // Status goes on the wire as its numeric value; read maps it back with findByValue.
        protocol.writeI32(struct.status.value);
        protocol.writeFieldEnd();
      }
      // The stop marker ends the field list; read's loop depends on it to terminate.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public CommIdentifiableEntry read(Protocol protocol, Builder builder) throws IOException {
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
              // A known id with the wrong wire type is skipped rather than rejected, so that field
              // stays as the builder had it.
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
              String thumbnailId = protocol.readString();
              builder.thumbnailId(thumbnailId);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 5:
            if (field.typeId == TType.I64) {
              Long timestamp = protocol.readI64();
              builder.timestamp(timestamp);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 6:
            if (field.typeId == TType.I32) {
              int value = protocol.readI32();
              // An unmapped status number aborts the whole read with PROTOCOL_ERROR, unlike
              // unknown fields, which are only skipped.
              CommMessageStatus status = CommMessageStatus.findByValue(value);
              if (status == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type CommMessageStatus: " + value);
              }
              builder.status(status);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        // Every field is closed here, skipped ones included, before the next header is read.
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException if the stream lacked id or title. Values already held by a
      // passed-in builder remain for any field the stream omits.
      return builder.build();
    }

    @Override
    public CommIdentifiableEntry read(Protocol protocol) throws IOException {
      // A fresh builder, so nothing carries over from an earlier read.
      return read(protocol, new Builder());
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof CommIdentifiableEntry)) return false;
    CommIdentifiableEntry other = (CommIdentifiableEntry) o;
    // id and title are compared with equals directly, relying on them being non-null as build()
    // ensures. Each optional field matches when both sides are null or equal.
    return (this.id == other.id || this.id.equals(other.id))
        && (this.title == other.title || this.title.equals(other.title))
        && (this.subtitle == other.subtitle || this.subtitle != null && this.subtitle.equals(other.subtitle))
        && (this.thumbnailId == other.thumbnailId || this.thumbnailId != null && this.thumbnailId.equals(other.thumbnailId))
        && (this.timestamp == other.timestamp || this.timestamp != null && this.timestamp.equals(other.timestamp))
        && (this.status == other.status || this.status != null && this.status.equals(other.status));
  }

  @Override
  public int hashCode() {
    // Mixes the fields in a fixed order: XOR in each field's hash, then multiply, with int
    // overflow wrapping. A null optional contributes 0 but still triggers the multiply, so the
    // same string in subtitle or in thumbnailId usually gives different hashes.
    int hashCode = 16777619;
    hashCode ^= this.id.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.title.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.subtitle == null ? 0 : this.subtitle.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.thumbnailId == null ? 0 : this.thumbnailId.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.timestamp == null ? 0 : this.timestamp.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.status == null ? 0 : this.status.hashCode());
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    // Null fields print as the text null.
    return "CommIdentifiableEntry{"
        + "id=" + id
        + ", title=" + title
        + ", subtitle=" + subtitle
        + ", thumbnailId=" + thumbnailId
        + ", timestamp=" + timestamp
        + ", status=" + status
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    // Lets an entry serialize itself through the shared adapter.
    ADAPTER.write(protocol, this);
  }
}
