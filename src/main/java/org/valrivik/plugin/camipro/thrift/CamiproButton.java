/*
 * Describes a button with a required title and url and an optional icon name, carried over Thrift
 * and Android parcels. The Builder rejects a null title or url in their setters and again in
 * build(), while iconName may stay null. ADAPTER.write emits fields 1 and 2 unconditionally and
 * field 3 only when iconName is set; ADAPTER.read walks fields until the field stop, routes each
 * known id to the matching setter and lets build() check that both required fields arrived. The
 * Parcel constructor must read title, url and iconName in the same order writeToParcel writes
 * them.
 */
package org.valrivik.plugin.camipro.thrift;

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

public final class CamiproButton implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = CamiproButton.class.getClassLoader();

  public static final Parcelable.Creator<CamiproButton> CREATOR = new Parcelable.Creator<CamiproButton>() {

        @Override
        public CamiproButton createFromParcel(Parcel source) {
            return new CamiproButton(source);
        }

        @Override
        public CamiproButton[] newArray(int size) {
            return new CamiproButton[size];
        }
    };

  public static final Adapter<CamiproButton, Builder> ADAPTER = new CamiproButtonAdapter();

  public final String title;

  public final String url;

  public final String iconName;

  /**
   * Order must match writeToParcel: swapping two reads would put the url into title unnoticed,
   * since all three are strings.
   */
  private CamiproButton(Parcel in) {
    this.title = (String) in.readValue(CLASS_LOADER);
    this.url = (String) in.readValue(CLASS_LOADER);
    this.iconName = (String) in.readValue(CLASS_LOADER);
  }

  private CamiproButton(Builder builder) {
    this.title = builder.title;
    this.url = builder.url;
    this.iconName = builder.iconName;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
  dest.writeValue(this.title);
  dest.writeValue(this.url);
  dest.writeValue(this.iconName);
  }

  /**
   * Creates a {@link Builder} for creating {@link CamiproButton} instance.
   */
  public static final class Builder implements StructBuilder<CamiproButton> {
    private String title;

    private String url;

    private String iconName;

    public Builder() {
    }

    /**
     * Sets the value for {@link CamiproButton#title}
     * @return This builder
     */
    public Builder title(String title) {
      if(title == null) {
        throw new NullPointerException("Required field 'title' cannot be null");
      }
      this.title = title;
      return this;
    }

    /**
     * Sets the value for {@link CamiproButton#url}
     * @return This builder
     */
    public Builder url(String url) {
      if(url == null) {
        throw new NullPointerException("Required field 'url' cannot be null");
      }
      this.url = url;
      return this;
    }

    /**
     * Sets the value for {@link CamiproButton#iconName}
     * @return This builder
     */
    public Builder iconName(String iconName) {
      // No null check because iconName is optional; passing null clears any earlier value.
      this.iconName = iconName;
      return this;
    }
    @Override
    public CamiproButton build() {
      // title is checked before url, so a builder missing both reports title.
      if (this.title == null) {
        throw new IllegalStateException("Required field 'title' is missing");
      }
      if (this.url == null) {
        throw new IllegalStateException("Required field 'url' is missing");
      }
      return new CamiproButton(this);
    }

    @Override
    public void reset() {
      // Clears all three fields, so a reset builder fails build() until title and url are set
      // again.
      this.title = null;
      this.url = null;
      this.iconName = null;
    }

    /**
     * Copies the fields as they are, without re-running the setter checks.
     */
    public Builder(CamiproButton struct) {
      this.title = struct.title;
      this.url = struct.url;
      this.iconName = struct.iconName;
    }
  }

  private static final class CamiproButtonAdapter implements Adapter<CamiproButton, Builder> {
    @Override
    public void write(Protocol protocol, CamiproButton struct) throws IOException {
      protocol.writeStructBegin("CamiproButton");
      protocol.writeFieldBegin("title", 1, TType.STRING);
      protocol.writeString(struct.title);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("url", 2, TType.STRING);
      protocol.writeString(struct.url);
      protocol.writeFieldEnd();
      // Leaving out a null iconName keeps it absent on the wire; read() then never touches the
      // builder's iconName, so with a fresh builder it decodes as null.
      if (struct.iconName != null) {
        protocol.writeFieldBegin("iconName", 3, TType.STRING);
        protocol.writeString(struct.iconName);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public CamiproButton read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        // Each known id is accepted only with a string type; a wrong type is skipped, which for
        // ids 1 or 2 makes build() fail later. For example, a struct carrying title and iconName
        // but no url reaches build() with url null and throws "Required field 'url' is missing".
        switch (field.fieldId) {
          case 1:
          if (field.typeId == TType.STRING) {
            String title = protocol.readString();
            builder.title(title);
          } else {
            ProtocolUtil.skip(protocol, field.typeId);
          }
          break;
          case 2:
          if (field.typeId == TType.STRING) {
            String url = protocol.readString();
            builder.url(url);
          } else {
            ProtocolUtil.skip(protocol, field.typeId);
          }
          break;
          case 3:
          if (field.typeId == TType.STRING) {
            String iconName = protocol.readString();
            builder.iconName(iconName);
          } else {
            ProtocolUtil.skip(protocol, field.typeId);
          }
          break;
          default:
          // Other ids are skipped so unknown fields do not break decoding.
          ProtocolUtil.skip(protocol, field.typeId);
          break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public CamiproButton read(Protocol protocol) throws IOException {
      return read(protocol, new CamiproButton.Builder());
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }

    if (other == null) {
      return false;
    }

    if (!(other instanceof CamiproButton)) {
      return false;
    }

    CamiproButton o = (CamiproButton) other;
    // title and url are compared directly; iconName has a null guard because it is optional, and
    // two null icon names compare equal through the reference check.
    return (this.title == o.title || this.title.equals(o.title))
        && (this.url == o.url || this.url.equals(o.url))
        && (this.iconName == o.iconName || (this.iconName != null && this.iconName.equals(o.iconName)));
  }

  @Override
  public int hashCode() {
    int _hashCode = 0x01000193;
    // Each field folds in by XOR then multiply, wrapping on int overflow, in the order title, url,
    // iconName; a null iconName contributes 0.
    _hashCode = (_hashCode ^ this.title.hashCode()) * 0x811c9dc5;
    _hashCode = (_hashCode ^ this.url.hashCode()) * 0x811c9dc5;
    _hashCode = (_hashCode ^ (this.iconName == null ? 0 : this.iconName.hashCode())) * 0x811c9dc5;
    return _hashCode;
  }

  @Override
  public String toString() {
    // String concatenation prints a null iconName as "null".
    return "CamiproButton{"
        + "title=" + title
        + ", url=" + url
        + ", iconName=" + iconName
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }
}
