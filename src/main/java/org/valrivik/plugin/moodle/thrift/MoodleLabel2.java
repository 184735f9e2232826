/*
 * Holds a named label with optional HTML content and converts it between three forms: Thrift
 * encoding through the nested adapter, an Android Parcel through writeToParcel and CREATOR, and
 * direct construction through the Builder. The adapter's read loop fills a Builder and calls build
 * after the stop marker, and build requires name. Parcel reading and writing share the order name
 * then html.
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

public final class MoodleLabel2 implements Struct, Parcelable {
  /**
   * Passed to Parcel.readValue; both values are strings or null.
   */
  private static final ClassLoader CLASS_LOADER = MoodleLabel2.class.getClassLoader();

  public static final Parcelable.Creator<MoodleLabel2> CREATOR = new Parcelable.Creator<MoodleLabel2>() {
    @Override
    public MoodleLabel2 createFromParcel(Parcel parcel) {
      return new MoodleLabel2(parcel);
    }

    @Override
    public MoodleLabel2[] newArray(int size) {
      return new MoodleLabel2[size];
    }
  };

  public static final Adapter<MoodleLabel2, Builder> ADAPTER = new MoodleLabel2Adapter();

  public final String name;

  public final String html;

  /**
   * Must read in the order writeToParcel writes, name then html.
   */
  private MoodleLabel2(Parcel in) {
    ClassLoader loader = CLASS_LOADER;
    name = (String) in.readValue(loader);
    html = (String) in.readValue(loader);
  }

  private MoodleLabel2(Builder builder) {
    this.name = builder.name;
    this.html = builder.html;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeValue(name);
    out.writeValue(html);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof MoodleLabel2)) return false;
    MoodleLabel2 that = (MoodleLabel2) other;
    // name is compared directly because build requires it; html may be null, and two nulls match
    // through the identity check.
    return (this.name == that.name || this.name.equals(that.name))
        && (this.html == that.html || (this.html != null && this.html.equals(that.html)));
  }

  @Override
  public int hashCode() {
    // FNV-style hash over all fields
    int hashCode = 0x01000193;
    // name is XORed in and multiplied first, then html, with 0 used for a null html.
    hashCode ^= this.name.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.html == null ? 0 : this.html.hashCode());
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "MoodleLabel2{"
        + "name=" + name
        + ", html=" + html
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class MoodleLabel2Adapter implements Adapter<MoodleLabel2, Builder> {
    @Override
    public void write(Protocol protocol, MoodleLabel2 struct) throws IOException {
      protocol.writeStructBegin("MoodleLabel2");
      // name is always written as field 1; html follows as field 2 only when set, so a label
      // without content encodes as field 1 plus the stop marker.
      protocol.writeFieldBegin("name", 1, TType.STRING);
      protocol.writeString(struct.name);
      protocol.writeFieldEnd();
      if (struct.html != null) {
        protocol.writeFieldBegin("html", 2, TType.STRING);
        protocol.writeString(struct.html);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public MoodleLabel2 read(Protocol protocol) throws IOException {
      // A fresh Builder per call keeps separate reads independent.
      return read(protocol, new Builder());
    }

    @Override
    public MoodleLabel2 read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }

        // Fields are matched by id and then by STRING type; a known id with another wire type is
        // skipped, leaving that slot unset.
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRING) {
              builder.name(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRING) {
              builder.html(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            // Unknown field, skip it.
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException if no string field 1 arrived.
      return builder.build();
    }
  }

  /**
   * Mutable builder; the name setter rejects null immediately, html accepts null, and build checks
   * that name was set.
   */
  public static final class Builder implements StructBuilder<MoodleLabel2> {
    private String name;

    private String html;

    public Builder() {
    }

    /**
     * Copies both fields from an existing label as the starting point for an edited copy.
     */
    public Builder(MoodleLabel2 struct) {
      this.name = struct.name;
      this.html = struct.html;
    }

    public Builder name(String name) {
      Objects.requireNonNull(name, "Required field 'name' cannot be null");
      this.name = name;
      return this;
    }

    public Builder html(String html) {
      this.html = html;
      return this;
    }

    @Override
    public MoodleLabel2 build() {
      if (name == null) throw new IllegalStateException("Required field 'name' is missing");
      return new MoodleLabel2(this);
    }

    /**
     * Clears both slots for reuse; build fails until name is set again.
     */
    @Override
    public void reset() {
      name = null;
      html = null;
    }
  }
}
