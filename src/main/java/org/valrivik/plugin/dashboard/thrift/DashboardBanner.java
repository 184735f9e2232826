/*
 * Immutable banner record with a required text and optional id, title, url and purpose, serialized
 * two ways. The Thrift adapter writes and reads it by numeric field id, while the Parcelable
 * methods copy the same five fields in a fixed order for Android parcels. Instances come from the
 * Builder, either directly or through the adapter's read, and the Builder's build is where the
 * required text is enforced.
 */
package org.valrivik.plugin.dashboard.thrift;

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

public final class DashboardBanner implements Struct, Parcelable {
  /**
   * Passed to readValue so the parcel can resolve the types it stored, including the purpose enum.
   */
  private static final ClassLoader CLASS_LOADER = DashboardBanner.class.getClassLoader();

  /**
   * Android's parcel factory; it simply hands the parcel to the private constructor.
   */
  public static final Creator<DashboardBanner> CREATOR = new Creator<DashboardBanner>() {
    @Override
    public DashboardBanner createFromParcel(Parcel in) {
      return new DashboardBanner(in);
    }

    @Override
    public DashboardBanner[] newArray(int size) {
      return new DashboardBanner[size];
    }
  };

  /**
   * Single shared adapter used by write and by any reader of this struct.
   */
  public static final Adapter<DashboardBanner, Builder> ADAPTER = new DashboardBannerAdapter();

  public final String id;

  public final String title;

  public final String text;

  public final String url;

  public final DashboardBannerPurpose purpose;

  /**
   * Only reachable through Builder.build, which has already checked that text is set.
   */
  private DashboardBanner(Builder builder) {
    this.id = builder.id;
    this.title = builder.title;
    this.text = builder.text;
    this.url = builder.url;
    this.purpose = builder.purpose;
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them (id, title, text, url, purpose);
   * changing one order without the other shifts every later field into the wrong slot.
   */
  private DashboardBanner(Parcel in) {
    this.id = (String) in.readValue(CLASS_LOADER);
    this.title = (String) in.readValue(CLASS_LOADER);
    this.text = (String) in.readValue(CLASS_LOADER);
    this.url = (String) in.readValue(CLASS_LOADER);
    this.purpose = (DashboardBannerPurpose) in.readValue(CLASS_LOADER);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.id);
    dest.writeValue(this.title);
    dest.writeValue(this.text);
    dest.writeValue(this.url);
    // purpose is an enum, so writeValue stores it through the Serializable path and the
    // constructor above casts it back.
    dest.writeValue(this.purpose);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  /**
   * Each field is equal when both references match or the left one is non-null and equal; text
   * skips the null guard, and instances made through the Builder always carry a non-null text.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof DashboardBanner)) return false;
    DashboardBanner that = (DashboardBanner) o;
    return (this.id == that.id || (this.id != null && this.id.equals(that.id)))
        && (this.title == that.title || (this.title != null && this.title.equals(that.title)))
        && (this.text == that.text || (this.text.equals(that.text)))
        && (this.url == that.url || (this.url != null && this.url.equals(that.url)))
        && (this.purpose == that.purpose || (this.purpose != null && this.purpose.equals(that.purpose)));
  }

  /**
   * Mixes fields in declaration order: XOR the field hash into the running value, then multiply; a
   * null optional field contributes 0, so with all of them null only text changes the value beyond
   * the seed and multipliers.
   */
  @Override
  public int hashCode() {
    int hashCode = 0x01000193;
    hashCode ^= (id == null ? 0 : id.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (title == null ? 0 : title.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= text.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (url == null ? 0 : url.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (purpose == null ? 0 : purpose.hashCode());
    hashCode *= 0x811c9dc5;

    return hashCode;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder("DashboardBanner{");
    builder.append("id=").append(id).append(", ");
    builder.append("title=").append(title).append(", ");
    builder.append("text=").append(text).append(", ");
    builder.append("url=").append(url).append(", ");
    builder.append("purpose=").append(purpose);
    builder.append("}");
    return builder.toString();
  }

  private static final class DashboardBannerAdapter implements Adapter<DashboardBanner, Builder> {
    @Override
    public void write(Protocol protocol, DashboardBanner struct) throws IOException {
      protocol.writeStructBegin("DashboardBanner");
      if (struct.id != null) {
        protocol.writeFieldBegin("id", 9, TType.STRING);
        protocol.writeString(struct.id);
        protocol.writeFieldEnd();
      }
      if (struct.title != null) {
        protocol.writeFieldBegin("title", 5, TType.STRING);
        protocol.writeString(struct.title);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldBegin("text", 1, TType.STRING);
      protocol.writeString(struct.text);
      protocol.writeFieldEnd();
      if (struct.url != null) {
        protocol.writeFieldBegin("url", 2, TType.STRING);
        protocol.writeString(struct.url);
        protocol.writeFieldEnd();
      }
      if (struct.purpose != null) {
        protocol.writeFieldBegin("purpose", 3, TType.I32);
        protocol.writeI32(struct.purpose.value);
        protocol.writeFieldEnd();
      }
      // The stop marker is what ends the read loop on the other side.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public DashboardBanner read(Protocol protocol, Builder builder) throws IOException {
      FieldMetadata field;
      protocol.readStructBegin();
      while (true) {
        field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 9:
            if (field.typeId == TType.STRING) {
              builder.id(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 5:
            if (field.typeId == TType.STRING) {
              builder.title(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 1:
            if (field.typeId == TType.STRING) {
              builder.text(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRING) {
              builder.url(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.I32) {
              int purposeValue = protocol.readI32();
              // An int outside the enum, say 14, makes findByValue return null and the read fails
              // with a protocol error instead of leaving purpose null.
              DashboardBannerPurpose value = DashboardBannerPurpose.findByValue(purposeValue);
              if (value == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type DashboardBannerPurpose: " + purposeValue);
              }
              builder.purpose(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, field.typeId);
        }
        // Called after every field, skipped or not, to keep the protocol in step.
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // If no text field arrived, build throws IllegalStateException, so a stream lacking field 1
      // cannot produce a banner.
      return builder.build();
    }

    @Override
    public DashboardBanner read(Protocol protocol) throws IOException {
      // Uses a fresh Builder so no values leak from an earlier read.
      return read(protocol, new Builder());
    }
  }

  /**
   * Mutable staging area for a banner; setters return the builder for chaining and build copies
   * its current values into a new instance.
   */
  public static final class Builder implements StructBuilder<DashboardBanner> {
    private String id;

    private String title;

    private String text;

    private String url;

    private DashboardBannerPurpose purpose;

    public Builder() {
    }

    /**
     * Starts from an existing banner so callers can change a few fields and build a modified copy.
     */
    public Builder(DashboardBanner struct) {
      this.id = struct.id;
      this.title = struct.title;
      this.text = struct.text;
      this.url = struct.url;
      this.purpose = struct.purpose;
    }

    public Builder id(String id) {
      this.id = id;
      return this;
    }

    public Builder title(String title) {
      this.title = title;
      return this;
    }

    /**
     * Rejects null at once, so a missing text surfaces at the call that passed it rather than
     * later in build.
     */
    public Builder text(String text) {
      if (text == null) {
        throw new NullPointerException("Required field 'text' cannot be null");
      }
      this.text = text;
      return this;
    }

    public Builder url(String url) {
      this.url = url;
      return this;
    }

    public Builder purpose(DashboardBannerPurpose purpose) {
      this.purpose = purpose;
      return this;
    }

    @Override
    public void reset() {
      this.id = null;
      this.title = null;
      this.text = null;
      this.url = null;
      this.purpose = null;
    }

    @Override
    public DashboardBanner build() {
      if (this.text == null) {
        throw new IllegalStateException("Required field 'text' is missing");
      }
      return new DashboardBanner(this);
    }
  }
}
