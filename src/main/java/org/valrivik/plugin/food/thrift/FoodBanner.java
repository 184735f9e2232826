/*
 * Carries a banner with a required text and an optional tap URL, moved between processes through a
 * Parcel and serialized to Thrift through ADAPTER. Builder enforces that text is present: its
 * setter rejects null, and build fails if text was never set. equals, hashCode and the adapter's
 * write therefore use text without a null check, while onTapUrl is checked each time.
 */
package org.valrivik.plugin.food.thrift;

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

/**
 * A banner with a required text and an optional link.
 */
public final class FoodBanner implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = FoodBanner.class.getClassLoader();

  public static final Parcelable.Creator<FoodBanner> CREATOR = new Parcelable.Creator<FoodBanner>() {
    @Override
    public FoodBanner createFromParcel(Parcel in) {
      return new FoodBanner(in);
    }

    @Override
    public FoodBanner[] newArray(int size) {
      return new FoodBanner[size];
    }
  };

  public static final Adapter<FoodBanner, Builder> ADAPTER = new FoodBannerAdapter();

  /**
   * Banner’s text.
   */
  public final String text;

  /**
   * URL to visit if banner is tapped.
   */
  public final String onTapUrl;

  /**
   * Reads text and then onTapUrl, the same order in which writeToParcel writes them.
   */
  private FoodBanner(Parcel in) {
    this.text = (String) in.readValue(CLASS_LOADER);
    this.onTapUrl = (String) in.readValue(CLASS_LOADER);
  }

  private FoodBanner(Builder builder) {
    this.text = builder.text;
    this.onTapUrl = builder.onTapUrl;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.text);
    dest.writeValue(this.onTapUrl);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object obj) {
  	if (this == obj) return true;
  	if (obj == null) return false;
  	if (!(obj instanceof FoodBanner)) return false;
  	FoodBanner that = (FoodBanner) obj;
    // text is compared with equals directly, relying on it being non-null; onTapUrl may be null on
    // either side.
    return (this.text == that.text || this.text.equals(that.text))    &&
           (this.onTapUrl == that.onTapUrl || (this.onTapUrl != null && this.onTapUrl.equals(that.onTapUrl)));
  }

  @Override
  public int hashCode() {
    int hashCode = 16777619;
    // Mixes each hash by XOR and then multiplication, text first, with a null onTapUrl
    // contributing 0.
    hashCode = (hashCode ^ text.hashCode()) * 0x811c9dc5;
    hashCode = (hashCode ^ (onTapUrl == null ? 0 : onTapUrl.hashCode())) * 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "FoodBanner{"
         + "text=" + text
         + ", onTapUrl=" + onTapUrl
         + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class FoodBannerAdapter implements Adapter<FoodBanner, Builder> {
    @Override
    public void write(Protocol protocol, FoodBanner struct) throws IOException {
      protocol.writeStructBegin("FoodBanner");
      // Field 1 is written every time because text is required; field 2 is written only when a URL
      // is set.
      protocol.writeFieldBegin("text", 1, TType.STRING);
      protocol.writeString(struct.text);
      protocol.writeFieldEnd();
      if (struct.onTapUrl != null) {
        protocol.writeFieldBegin("onTapUrl", 2, TType.STRING);
        protocol.writeString(struct.onTapUrl);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public FoodBanner read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    @Override
    public FoodBanner read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        // STOP ends the struct; every other field is followed by readFieldEnd.
        if (field.typeId == TType.STOP) { break; }
        switch (field.fieldId) {
          case 1: {
            if (field.typeId == TType.STRING) {
              String text = protocol.readString();
              builder.text(text);
            } else {
              // A field 1 with a non-string type is skipped and leaves text unset, which makes
              // build throw unless the builder already held a text.
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 2: {
            if (field.typeId == TType.STRING) {
              String onTapUrl = protocol.readString();
              builder.onTapUrl(onTapUrl);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          // Unknown ids are skipped, so extra fields in the stream do not stop the read.
          default: {
            ProtocolUtil.skip(protocol, field.typeId);
            break;
          }
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException if field 1 never arrived as a string and the builder had no
      // text beforehand.
      return builder.build();
    }
  }

  public static final class Builder implements StructBuilder<FoodBanner> {
    private String text;

    private String onTapUrl;

    public Builder() {
    }

    public Builder(FoodBanner struct) {
      this.text = struct.text;
      this.onTapUrl = struct.onTapUrl;
    }

    /**
     * Banner’s text.
     */
    public Builder text(String text) {
      // Rejects null at once with NullPointerException, so a text that has been set is never null.
      if (text == null) throw new NullPointerException("Required field 'text' cannot be null");
      this.text = text;
      return this;
    }

    /**
     * URL to visit if banner is tapped.
     */
    public Builder onTapUrl(String onTapUrl) {
      this.onTapUrl = onTapUrl;
      return this;
    }

    @Override
    public FoodBanner build() {
      // Catches a text that was never set, as in a fresh builder or one after reset.
      if (text == null) {
        throw new IllegalStateException("Required field 'text' is missing");
      }
      return new FoodBanner(this);
    }

    @Override
    public void reset() {
      // After reset, build fails until text is set again.
      this.text = null;
      this.onTapUrl = null;
    }
  }
}
