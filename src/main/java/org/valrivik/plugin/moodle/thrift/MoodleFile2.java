/*
 * Holds one file entry as an immutable value that can travel through an Android Parcel or be
 * written to and read from a Thrift protocol. name, extension and url are required: their setters
 * reject null and build throws if any is unset. icon, isPrintable and lastModified are optional.
 * They are written only when non-null and may stay null after reading. The nested adapter's read
 * walks incoming fields into a Builder and finishes with build, while the Parcel path writes and
 * reads the six values in one fixed order without validation.
 */
package org.valrivik.plugin.moodle.thrift;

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

public final class MoodleFile2 implements Struct, Parcelable {
  /**
   * Given to readValue when unparceling so values can be resolved against this class's loader.
   */
  private static final ClassLoader CLASS_LOADER = MoodleFile2.class.getClassLoader();

  /**
   * Lets Android rebuild instances from a Parcel through the private Parcel constructor.
   */
  public static final Creator<MoodleFile2> CREATOR = new Creator<MoodleFile2>() {
    @Override
    public MoodleFile2 createFromParcel(Parcel in) {
      return new MoodleFile2(in);
    }

    @Override
    public MoodleFile2[] newArray(int size) {
      return new MoodleFile2[size];
    }
  };

  /**
   * Shared adapter that write(Protocol) delegates to and that readers use to decode this struct.
   */
  public static final Adapter<MoodleFile2, Builder> ADAPTER = new MoodleFile2Adapter();

  public final String name;

  public final String extension;

  public final String url;

  public final String icon;

  public final Boolean isPrintable;

  public final Long lastModified;

  /**
   * Order must mirror writeToParcel exactly; this path skips the builder's checks, so required
   * fields are taken as they were written.
   */
  private MoodleFile2(Parcel in) {
      name = (String) in.readValue(CLASS_LOADER);
      extension = (String) in.readValue(CLASS_LOADER);
      url = (String) in.readValue(CLASS_LOADER);
      icon = (String) in.readValue(CLASS_LOADER);
      isPrintable = (Boolean) in.readValue(CLASS_LOADER);
      lastModified = (Long) in.readValue(CLASS_LOADER);
  }

  private MoodleFile2(Builder builder) {
      this.name = builder.name;
      this.extension = builder.extension;
      this.url = builder.url;
      this.icon = builder.icon;
      this.isPrintable = builder.isPrintable;
      this.lastModified = builder.lastModified;
  }

  /**
   * Each writeValue carries a type tag, which allows null optional fields to round-trip through
   * the Parcel.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
      dest.writeValue(name);
      dest.writeValue(extension);
      dest.writeValue(url);
      dest.writeValue(icon);
      dest.writeValue(isPrintable);
      dest.writeValue(lastModified);
  }

  @Override
  public int describeContents() {
      return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof MoodleFile2)) return false;
    MoodleFile2 that = (MoodleFile2) other;
        // A pair of fields matches when the references are identical, which covers two nulls, or
        // when equals holds.
        return (this.name == that.name || this.name.equals(that.name))
                && (this.extension == that.extension || this.extension.equals(that.extension))
                && (this.url == that.url || this.url.equals(that.url))
                && (this.icon == that.icon || (this.icon != null && this.icon.equals(that.icon)))
                && (this.isPrintable == that.isPrintable || (this.isPrintable != null && this.isPrintable.equals(that.isPrintable)))
                && (this.lastModified == that.lastModified || (this.lastModified != null && this.lastModified.equals(that.lastModified)));
  }

  @Override
  public int hashCode() {
    // Same XOR-then-multiply mixing over the six fields in order; with all three optional fields
    // null, their XOR steps add 0 and only the multiplications still change the value.
    int code = 16777619;
    code ^= this.name.hashCode();
    code *= 0x811c9dc5;
    code ^= this.extension.hashCode();
    code *= 0x811c9dc5;
    code ^= this.url.hashCode();
    code *= 0x811c9dc5;
    code ^= (this.icon == null) ? 0 : this.icon.hashCode();
    code *= 0x811c9dc5;
    code ^= (this.isPrintable == null) ? 0 : this.isPrintable.hashCode();
    code *= 0x811c9dc5;
    code ^= (this.lastModified == null) ? 0 : this.lastModified.hashCode();
    code *= 0x811c9dc5;
    return code;
  }

  @Override
  public String toString() {
    return "MoodleFile2{"
         + "name=" + name + ", "
         + "extension=" + extension + ", "
         + "url=" + url + ", "
         + "icon=" + icon + ", "
         + "isPrintable=" + isPrintable + ", "
         + "lastModified=" + lastModified
         + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class MoodleFile2Adapter implements Adapter<MoodleFile2, Builder> {
    @Override
    public void write(Protocol protocol, MoodleFile2 struct) throws IOException {
      // Required fields 1 to 3 are always written; the ids and types here must agree with the
      // checks in read.
      protocol.writeStructBegin("MoodleFile2");
      protocol.writeFieldBegin("name", 1, TType.STRING);
      protocol.writeString(struct.name);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("extension", 2, TType.STRING);
      protocol.writeString(struct.extension);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("url", 3, TType.STRING);
      protocol.writeString(struct.url);
      protocol.writeFieldEnd();
      // Each optional field is omitted when null, so a reader sees no entry for it and keeps its
      // own default.
      if (struct.icon != null) {
        protocol.writeFieldBegin("icon", 4, TType.STRING);
        protocol.writeString(struct.icon);
        protocol.writeFieldEnd();
      }
      if (struct.isPrintable != null) {
        protocol.writeFieldBegin("isPrintable", 5, TType.BOOL);
        protocol.writeBool(struct.isPrintable);
        protocol.writeFieldEnd();
      }
      if (struct.lastModified != null) {
        protocol.writeFieldBegin("lastModified", 6, TType.I64);
        protocol.writeI64(struct.lastModified);
        protocol.writeFieldEnd();
      }
      // Terminates the field list; read's loop stops on this marker.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public MoodleFile2 read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Reads until STOP, dispatching on field id and accepting a value only when its type
      // matches. Anything else is skipped, so a field with id 5 but type STRING is consumed and
      // isPrintable stays null. Unknown ids are skipped the same way.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRING) {
              String name = protocol.readString();
              builder.name(name);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRING) {
              String extension = protocol.readString();
              builder.extension(extension);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.STRING) {
              String url = protocol.readString();
              builder.url(url);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 4:
            if (field.typeId == TType.STRING) {
              String icon = protocol.readString();
              builder.icon(icon);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 5:
            if (field.typeId == TType.BOOL) {
              boolean isPrintable = protocol.readBool();
              builder.isPrintable(isPrintable);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 6:
            if (field.typeId == TType.I64) {
              // The primitive long read here is autoboxed into the Long setter.
              long lastModified = protocol.readI64();
              builder.lastModified(lastModified);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, field.typeId);
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException if name, extension or url never appeared in the stream.
      return builder.build();
    }

    @Override
    public MoodleFile2 read(Protocol protocol) throws IOException {
      // Starts from a new Builder so no values leak between reads.
      return read(protocol, new Builder());
    }
  }

  /**
   * Mutable staging for a MoodleFile2; setters chain by returning this.
   */
  public static final class Builder implements StructBuilder<MoodleFile2> {
    private String name;

    private String extension;

    private String url;

    private String icon;

    private Boolean isPrintable;

    private Long lastModified;

    public Builder() {
    }

    /**
     * Seeds the builder with an existing instance's values so a modified copy can be built.
     */
    public Builder(MoodleFile2 struct) {
      this.name = struct.name;
      this.extension = struct.extension;
      this.url = struct.url;
      this.icon = struct.icon;
      this.isPrintable = struct.isPrintable;
      this.lastModified = struct.lastModified;
    }

    /**
     * Rejects null at once, so a required field can only be missing at build time if it was never
     * set or was cleared by reset.
     */
    public Builder name(String name) {
      Objects.requireNonNull(name, "Required field 'name' cannot be null");
      this.name = name;
      return this;
    }

    public Builder extension(String extension) {
      Objects.requireNonNull(extension, "Required field 'extension' cannot be null");
      this.extension = extension;
      return this;
    }

    public Builder url(String url) {
      Objects.requireNonNull(url, "Required field 'url' cannot be null");
      this.url = url;
      return this;
    }

    /**
     * Optional: accepts null, which marks the field as absent.
     */
    public Builder icon(String icon) {
      this.icon = icon;
      return this;
    }

    public Builder isPrintable(Boolean isPrintable) {
      this.isPrintable = isPrintable;
      return this;
    }

    public Builder lastModified(Long lastModified) {
      this.lastModified = lastModified;
      return this;
    }

    @Override
    public MoodleFile2 build() {
      // Validates in declaration order and reports only the first gap; with extension and url both
      // unset, the message names extension.
      if (name == null) {
        throw new IllegalStateException("Required field 'name' is missing");
      }
      if (extension == null) {
        throw new IllegalStateException("Required field 'extension' is missing");
      }
      if (url == null) {
        throw new IllegalStateException("Required field 'url' is missing");
      }
      return new MoodleFile2(this);
    }

    @Override
    public void reset() {
      this.name = null;
      this.extension = null;
      this.url = null;
      this.icon = null;
      this.isPrintable = null;
      this.lastModified = null;
    }
  }
}
