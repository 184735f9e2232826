/*
 * An immutable record of seven strings that can travel as an Android Parcel or through a Thrift
 * protocol. A Builder collects the values, and its build method insists on id and title before
 * creating the object. The nested adapter reads protocol fields one at a time into a Builder and
 * then calls build. On write it always emits id and title, and emits the other five only when they
 * are non-null. writeToParcel and the Parcel constructor must keep the same field order, because
 * each value is read back purely by its position.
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

public final class EventChild2 implements Struct, Parcelable {
  /**
   * The class's own loader is passed to every readValue call when the parcel is unpacked.
   */
  private static final ClassLoader CLASS_LOADER = EventChild2.class.getClassLoader();

  /**
   * Android calls this to rebuild instances from a Parcel and to allocate typed arrays of them.
   */
  public static final Parcelable.Creator<EventChild2> CREATOR = new Parcelable.Creator<EventChild2>() {
    @Override
    public EventChild2 createFromParcel(Parcel source) {
      return new EventChild2(source);
    }

    @Override
    public EventChild2[] newArray(int size) {
      return new EventChild2[size];
    }
  };

  /**
   * The adapter keeps no state, so this one shared instance serves every write and read call.
   */
  public static final Adapter<EventChild2, Builder> ADAPTER = new EventChild2Adapter();

  /**
   * Required: after build it is never null, though the Parcel constructor keeps whatever the
   * parcel held.
   */
  public final String id;

  public final String title;

  /**
   * This and the four fields after it are optional and may be null.
   */
  public final String subtitle;

  public final String thumbnail;

  public final String overrideLink;

  public final String searchable;

  public final String contextMenuUrl;

  /**
   * Reads values in exactly the order writeToParcel writes them. Swapping two lines on either side
   * would silently swap field contents, since nothing names the values. readValue can return null,
   * so unset optional fields come back as null.
   */
  private EventChild2(Parcel in) {
    this.id = (String) in.readValue(CLASS_LOADER);
    this.title = (String) in.readValue(CLASS_LOADER);
    this.subtitle = (String) in.readValue(CLASS_LOADER);
    this.thumbnail = (String) in.readValue(CLASS_LOADER);
    this.overrideLink = (String) in.readValue(CLASS_LOADER);
    this.searchable = (String) in.readValue(CLASS_LOADER);
    this.contextMenuUrl = (String) in.readValue(CLASS_LOADER);
  }

  /**
   * Only build calls this, and only after it has checked id and title, so the required fields
   * arrive non-null.
   */
  private EventChild2(Builder builder) {
    this.id = builder.id;
    this.title = builder.title;
    this.subtitle = builder.subtitle;
    this.thumbnail = builder.thumbnail;
    this.overrideLink = builder.overrideLink;
    this.searchable = builder.searchable;
    this.contextMenuUrl = builder.contextMenuUrl;
  }

  /**
   * writeValue records each value's type alongside it, which lets null optional fields be written
   * and read back as null.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.id);
    dest.writeValue(this.title);
    dest.writeValue(this.subtitle);
    dest.writeValue(this.thumbnail);
    dest.writeValue(this.overrideLink);
    dest.writeValue(this.searchable);
    dest.writeValue(this.contextMenuUrl);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;

    if (!(o instanceof EventChild2)) return false;

    EventChild2 that = (EventChild2) o;

    // id and title are dereferenced directly, relying on them being non-null. The optional fields
    // guard against null. The == test handles the case where both sides are null: subtitle null on
    // both objects counts as equal, while null on just one side does not.
    return (this.id == that.id || (this.id.equals(that.id)))
        && (this.title == that.title || (this.title.equals(that.title)))
        && (this.subtitle == that.subtitle || (this.subtitle != null && this.subtitle.equals(that.subtitle)))
        && (this.thumbnail == that.thumbnail || (this.thumbnail != null && this.thumbnail.equals(that.thumbnail)))
        && (this.overrideLink == that.overrideLink || (this.overrideLink != null && this.overrideLink.equals(that.overrideLink)))
        && (this.searchable == that.searchable || (this.searchable != null && this.searchable.equals(that.searchable)))
        && (this.contextMenuUrl == that.contextMenuUrl || (this.contextMenuUrl != null && this.contextMenuUrl.equals(that.contextMenuUrl)));
  }

  @Override
  public int hashCode() {
    // FNV-1a style combination of the field hashes
    int hashCode = 0x01000193;
    // Each step XORs in a field hash and then multiplies. int overflow wraps silently, so large
    // products are expected. Every field that equals compares is mixed in here, which keeps equal
    // objects at equal hashes.
    hashCode = (hashCode ^ this.id.hashCode()) * 0x811C9DC5;
    hashCode = (hashCode ^ this.title.hashCode()) * 0x811C9DC5;
    // A null optional field adds 0 to the XOR, so it still goes through the multiply and its
    // position keeps mattering.
    hashCode = (hashCode ^ (this.subtitle == null ? 0 : this.subtitle.hashCode())) * 0x811C9DC5;
    hashCode = (hashCode ^ (this.thumbnail == null ? 0 : this.thumbnail.hashCode())) * 0x811C9DC5;
    hashCode = (hashCode ^ (this.overrideLink == null ? 0 : this.overrideLink.hashCode())) * 0x811C9DC5;
    hashCode = (hashCode ^ (this.searchable == null ? 0 : this.searchable.hashCode())) * 0x811C9DC5;
    hashCode = (hashCode ^ (this.contextMenuUrl == null ? 0 : this.contextMenuUrl.hashCode())) * 0x811C9DC5;
    return hashCode;
  }

  @Override
  public String toString() {
    // StringBuilder.append prints any null field as the text "null".
    StringBuilder builder = new StringBuilder("EventChild2{");
    builder.append("id=");
    builder.append(this.id);
    builder.append(", title=");
    builder.append(this.title);
    builder.append(", subtitle=");
    builder.append(this.subtitle);
    builder.append(", thumbnail=");
    builder.append(this.thumbnail);
    builder.append(", overrideLink=");
    builder.append(this.overrideLink);
    builder.append(", searchable=");
    builder.append(this.searchable);
    builder.append(", contextMenuUrl=");
    builder.append(this.contextMenuUrl);
    builder.append("}");
    return builder.toString();
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  @Override
  public int describeContents() {
    // No file descriptors are written into the parcel, so there are no special contents to report.
    return 0;
  }

  private static final class EventChild2Adapter implements Adapter<EventChild2, Builder> {
    @Override
    public void write(Protocol protocol, EventChild2 struct) throws IOException {
      // id and title are written unconditionally, with field ids 1 and 2.
      protocol.writeStructBegin("EventChild2");
      protocol.writeFieldBegin("id", 1, TType.STRING);
      protocol.writeString(struct.id);
      protocol.writeFieldEnd();

      protocol.writeFieldBegin("title", 2, TType.STRING);
      protocol.writeString(struct.title);
      protocol.writeFieldEnd();

      // Null optional fields are left out of the stream entirely, so on read the builder's value
      // stays null.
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
      if (struct.overrideLink != null) {
        protocol.writeFieldBegin("overrideLink", 5, TType.STRING);
        protocol.writeString(struct.overrideLink);
        protocol.writeFieldEnd();
      }
      if (struct.searchable != null) {
        protocol.writeFieldBegin("searchable", 6, TType.STRING);
        protocol.writeString(struct.searchable);
        protocol.writeFieldEnd();
      }
      if (struct.contextMenuUrl != null) {
        // This field uses id 33, not 7. The matching case 33 in read must keep the same number, or
        // the value would be skipped as unknown.
        protocol.writeFieldBegin("contextMenuUrl", 33, TType.STRING);
        protocol.writeString(struct.contextMenuUrl);
        protocol.writeFieldEnd();
      }
      // The stop marker ends the struct. The read loop breaks when it sees TType.STOP.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public EventChild2 read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Loops once per field header until the stop marker. Fields may arrive in any order, because
      // each one is dispatched by its id.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }

        switch (field.fieldId) {
          case 1: {
            // If a known id arrives with a type other than STRING, its value is skipped instead of
            // failing. The builder then keeps whatever it already held for that field.
            if (field.typeId == TType.STRING) {
              String id = protocol.readString();
              builder.id(id);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }

          case 2: {
            if (field.typeId == TType.STRING) {
              String title = protocol.readString();
              builder.title(title);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }

          case 3: {
            if (field.typeId == TType.STRING) {
              String subtitle = protocol.readString();
              builder.subtitle(subtitle);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }

          case 4: {
            if (field.typeId == TType.STRING) {
              String thumbnail = protocol.readString();
              builder.thumbnail(thumbnail);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }

          case 5: {
            if (field.typeId == TType.STRING) {
              String overrideLink = protocol.readString();
              builder.overrideLink(overrideLink);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }

          case 6: {
            if (field.typeId == TType.STRING) {
              String searchable = protocol.readString();
              builder.searchable(searchable);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }

          case 33: {
            if (field.typeId == TType.STRING) {
              String contextMenuUrl = protocol.readString();
              builder.contextMenuUrl(contextMenuUrl);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }

          // Unrecognised field ids are skipped, so input carrying extra fields still parses.
          default: {
            ProtocolUtil.skip(protocol, field.typeId);
            break;
          }
        }
        // Each field is closed before the next header is read, keeping the protocol's field
        // framing in step.
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException if neither the stream nor the supplied builder provided id or
      // title. Fields missing from the stream keep any value the builder already had.
      return builder.build();
    }

    @Override
    public EventChild2 read(Protocol protocol) throws IOException {
      // Starts from an empty builder, so only the stream's contents shape the result.
      return read(protocol, new Builder());
    }
  }

  /**
   * A mutable collector of field values. Setters return this so calls can be chained, and the same
   * builder can be reused after reset.
   */
  public static final class Builder implements StructBuilder<EventChild2> {
    private String id;

    private String title;

    private String subtitle;

    private String thumbnail;

    private String overrideLink;

    private String searchable;

    private String contextMenuUrl;

    public Builder() {
    }

    /**
     * Copies every field from an existing instance, so a few fields can be changed before building
     * a new one.
     */
    public Builder(EventChild2 struct) {
      this.id = struct.id;
      this.title = struct.title;
      this.subtitle = struct.subtitle;
      this.thumbnail = struct.thumbnail;
      this.overrideLink = struct.overrideLink;
      this.searchable = struct.searchable;
      this.contextMenuUrl = struct.contextMenuUrl;
    }

    /**
     * A null here fails at once with NullPointerException. A required field that is simply never
     * set fails later, in build, with IllegalStateException.
     */
    public Builder id(String id) {
      if (id == null) {
        throw new NullPointerException("Required field 'id' cannot be null");
      }
      this.id = id;
      return this;
    }

    public Builder title(String title) {
      if (title == null) {
        throw new NullPointerException("Required field 'title' cannot be null");
      }
      this.title = title;
      return this;
    }

    /**
     * The optional setters accept null, which clears a previously set value.
     */
    public Builder subtitle(String subtitle) {
      this.subtitle = subtitle;
      return this;
    }

    public Builder thumbnail(String thumbnail) {
      this.thumbnail = thumbnail;
      return this;
    }

    public Builder overrideLink(String overrideLink) {
      this.overrideLink = overrideLink;
      return this;
    }

    public Builder searchable(String searchable) {
      this.searchable = searchable;
      return this;
    }

    public Builder contextMenuUrl(String contextMenuUrl) {
      this.contextMenuUrl = contextMenuUrl;
      return this;
    }

    @Override
    public EventChild2 build() {
      // Checks id first, so when both required fields are missing the exception names id.
      if (id == null) {
        throw new IllegalStateException("Required field 'id' is missing");
      }

      if (title == null) {
        throw new IllegalStateException("Required field 'title' is missing");
      }

      return new EventChild2(this);
    }

    /**
     * Clears all seven fields, including the required ones. A reused builder must have id and
     * title set again before build.
     */
    @Override
    public void reset() {
      this.id = null;
      this.title = null;
      this.subtitle = null;
      this.thumbnail = null;
      this.overrideLink = null;
      this.searchable = null;
      this.contextMenuUrl = null;
    }
  }
}
