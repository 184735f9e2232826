/*
 * Holds a required title and an optional url string as a Thrift struct that can also be sent in an
 * Android Parcel. Builder.title rejects null and build() rejects a missing title, while url may
 * stay null. ADAPTER.write emits title as field 1, and emits url as field 2 only when it is set.
 * ADAPTER.read collects whichever of the two string fields arrive into a Builder and then builds;
 * write() delegates to ADAPTER. Parcel data holds title then url, and is read back in that order.
 */
package org.valrivik.plugin.isacademia.thrift;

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

public final class IsaTapableText implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = IsaTapableText.class.getClassLoader();

  public static final Creator<IsaTapableText> CREATOR = new Creator<IsaTapableText>() {
    @Override
    public IsaTapableText createFromParcel(Parcel in) {
      return new IsaTapableText(in);
    }

    @Override
    public IsaTapableText[] newArray(int size) {
      return new IsaTapableText[size];
    }
  };

  public static final Adapter<IsaTapableText, Builder> ADAPTER = new IsaTapableTextAdapter();

  public final String title;

  public final String url;

  private IsaTapableText(Parcel in) {
    // Reads in the order writeToParcel writes: title, then url.
    title = (String) in.readValue(CLASS_LOADER);
    url = (String) in.readValue(CLASS_LOADER);
  }

  private IsaTapableText(Builder builder) {
    this.title = builder.title;
    this.url = builder.url;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeValue(title);
    out.writeValue(url);
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof IsaTapableText)) return false;
    IsaTapableText o = (IsaTapableText) other;
    // url is optional, so its equals call is guarded; two null urls match through the reference
    // check.
    return (this.title == o.title || this.title.equals(o.title))
        && (this.url == o.url || this.url != null && this.url.equals(o.url));
  }

  @Override
  public int hashCode() {
    // FNV-style hash over the fields
    int code = 16777619;
    code ^= this.title.hashCode();
    code *= 0x811c9dc5;
    // A missing url mixes in 0, so equal objects without a url still hash alike.
    code ^= (this.url == null) ? 0 : this.url.hashCode();
    code *= 0x811c9dc5;
    return code;
  }

  @Override
  public String toString() {
    return "IsaTapableText{"
        + "title=" + title + ", "
        + "url=" + url
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  private static final class IsaTapableTextAdapter implements Adapter<IsaTapableText, Builder> {
    @Override
    public void write(Protocol protocol, IsaTapableText struct) throws IOException {
      protocol.writeStructBegin("IsaTapableText");
      protocol.writeFieldBegin("title", 1, TType.STRING);
      // title is written unconditionally; build() refuses to create an instance without it.
      protocol.writeString(struct.title);
      protocol.writeFieldEnd();
      // Left out when null, so a reader then leaves url null.
      if (struct.url != null) {
        protocol.writeFieldBegin("url", 2, TType.STRING);
        protocol.writeString(struct.url);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public IsaTapableText read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Fields may arrive in any order; url first and then title gives the same result. A field id
      // such as 3 is skipped.
      while (true) {
        FieldMetadata schemeField = protocol.readFieldBegin();
        if (schemeField.typeId == TType.STOP) {
          break;
        }
        switch (schemeField.fieldId) {
          case 1:
            if (schemeField.typeId == TType.STRING) {
              builder.title(protocol.readString());
            } else {
              // A title of the wrong type is skipped, which leaves it unset, so build() below
              // throws IllegalStateException.
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          case 2:
            if (schemeField.typeId == TType.STRING) {
              builder.url(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, schemeField.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();

      return builder.build();
    }

    @Override
    public IsaTapableText read(Protocol protocol) throws IOException {
      // Each call starts from a fresh Builder, so nothing carries over between reads.
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<IsaTapableText> {
    private String title;

    private String url;

    public Builder() {
    }

    public Builder(IsaTapableText struct) {
      this.title = struct.title;
      this.url = struct.url;
    }

    public Builder title(String title) {
      if (title == null) {
        throw new NullPointerException("Required field 'title' cannot be null");
      }
      this.title = title;
      return this;
    }

    /**
     * Null is allowed, matching the optional url field.
     */
    public Builder url(String url) {
      this.url = url;
      return this;
    }

    @Override
    public IsaTapableText build() {
      if (this.title == null) {
        throw new IllegalStateException("Required field 'title' is missing");
      }
      return new IsaTapableText(this);
    }

    @Override
    public void reset() {
      this.title = null;
      this.url = null;
    }
  }
}
