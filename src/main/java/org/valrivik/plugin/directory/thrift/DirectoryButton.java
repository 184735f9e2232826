/*
 * Immutable pair of required strings, title and url, that travels both as a Thrift struct through
 * the nested adapter and as an Android Parcelable. Instances come from the Builder, from the
 * Parcel constructor, or from the adapter's read loop, which fills a Builder field by field. The
 * Builder rejects null for either field, and build() refuses to finish while one is missing. That
 * is why equals and hashCode dereference both fields without null checks. On the wire the fields
 * are ids 1 and 2, both strings.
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

public final class DirectoryButton implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = DirectoryButton.class.getClassLoader();

  public static final Parcelable.Creator<DirectoryButton> CREATOR = new Parcelable.Creator<DirectoryButton>() {
      @Override
      public DirectoryButton createFromParcel(Parcel _in) {
          return new DirectoryButton(_in);
      }

      @Override
      public DirectoryButton[] newArray(int size) {
          return new DirectoryButton[size];
      }
  };

  public final String title;

  public final String url;

  public static final Adapter<DirectoryButton, Builder> ADAPTER = new DirectoryButtonAdapter();

  /**
   * Reads fields in exactly the order writeToParcel writes them, title then url; this path does
   * not go through the Builder's null checks.
   */
  private DirectoryButton(Parcel _in) {
      this.title = (String) _in.readValue(CLASS_LOADER);
      this.url = (String) _in.readValue(CLASS_LOADER);
  }

  private DirectoryButton(Builder builder) {
    this.title = builder.title;
    this.url = builder.url;
  }

  @Override
  public void writeToParcel(Parcel _out, int _flags) {
      _out.writeValue(this.title);
      _out.writeValue(this.url);
  }

  @Override
  public int describeContents() {
      return 0;
  }

  /**
   * A field matches when both references are identical or when equals says so; this.title.equals
   * is called without a null guard, relying on the Builder having rejected null.
   */
  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof DirectoryButton)) return false;
    DirectoryButton that = (DirectoryButton) other;
    return (this.title == that.title || (this.title.equals(that.title)))
      && (this.url == that.url || (this.url.equals(that.url)));
  }

  /**
   * Starts from a fixed seed, then for each field in turn XORs in its hash and multiplies by a
   * constant, with int overflow wrapping silently; the order of the fields therefore affects the
   * result.
   */
  @Override
  public int hashCode() {
    int hashCode = 16777619;
    hashCode ^= this.title.hashCode();
    hashCode *= -2128831035;
    hashCode ^= this.url.hashCode();
    hashCode *= -2128831035;
    return hashCode;
  }

  @Override
  public String toString() {
    return "DirectoryButton{"
      + "title=" + this.title
      + ", url=" + this.url
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class DirectoryButtonAdapter implements Adapter<DirectoryButton, Builder> {
    /**
     * Emits title as field 1 and url as field 2, then a stop marker, with no null checks, since
     * the Builder never lets either field be null.
     */
    @Override
    public void write(Protocol protocol, DirectoryButton struct) throws IOException {
      protocol.writeStructBegin("DirectoryButton");
      protocol.writeFieldBegin("title", 1, TType.STRING);
      protocol.writeString(struct.title);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("url", 2, TType.STRING);
      protocol.writeString(struct.url);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public DirectoryButton read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    /**
     * Fills the given builder, so values already set on it survive unless the stream carries that
     * field; a field id seen twice keeps its last value.
     */
    @Override
    public DirectoryButton read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        // Any id other than 1 or 2, or a known id with a non-string type, is skipped rather than
        // rejected.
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

            default:
                ProtocolUtil.skip(protocol, field.typeId);
                break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException if the stream ended without title or url and the builder did
      // not already hold them.
      return builder.build();
  }
}

  public static final class Builder implements StructBuilder<DirectoryButton> {
    private String title;

    private String url;

    public Builder() {
    }

    public Builder(DirectoryButton struct) {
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

    public Builder url(String url) {
        if (url == null) {
            throw new NullPointerException("Required field 'url' cannot be null");
        }
        this.url = url;
        return this;
    }

    public DirectoryButton build() {
        if (title == null) {
          throw new IllegalStateException("Required field 'title' is missing");
        }
        if (url == null) {
          throw new IllegalStateException("Required field 'url' is missing");
        }
        return new DirectoryButton(this);
      }

      /**
       * Clears both fields, so build() fails until both setters are called again.
       */
      @Override
      public void reset() {
        this.title = null;
        this.url = null;
      }
    }
}
