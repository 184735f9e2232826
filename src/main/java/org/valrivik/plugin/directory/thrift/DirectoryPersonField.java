/*
 * Holds one label/value entry with an optional override link as an immutable Thrift struct that
 * can also travel in an Android Parcel. Instances come from three places: Builder, which insists
 * on a non-null value; the nested adapter, which reads Thrift fields 1 to 3 into a Builder; and
 * CREATOR, which rebuilds the three strings from a Parcel in the order writeToParcel wrote them.
 * Writing to a Thrift protocol goes through the shared ADAPTER, which always emits value and emits
 * label and overrideLink only when set.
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

@SuppressWarnings("unused")
public final class DirectoryPersonField implements Struct, Parcelable {
  /**
   * Passed to Parcel.readValue so that values are unmarshalled with this class's loader.
   */
  private static final ClassLoader CLASS_LOADER = DirectoryPersonField.class.getClassLoader();

  /**
   * A single stateless adapter shared by every instance; write(Protocol) delegates to it.
   */
  public static final Adapter<DirectoryPersonField, Builder> ADAPTER = new DirectoryPersonFieldAdapter();

  public static final Creator<DirectoryPersonField> CREATOR = new Creator<DirectoryPersonField>() {
    @Override
    public DirectoryPersonField createFromParcel(Parcel source) {
      return new DirectoryPersonField(source);
    }

    @Override
    public DirectoryPersonField[] newArray(int size) {
      return new DirectoryPersonField[size];
    }
  };

  public final String label;
  public final String value;

  public final String overrideLink;

  /**
   * Reads the strings in exactly the order writeToParcel wrote them (label, value, overrideLink);
   * reordering either side would silently swap fields.
   */
  private DirectoryPersonField(Parcel in) {
    this.label = (String) in.readValue(CLASS_LOADER);
    this.value = (String) in.readValue(CLASS_LOADER);
    this.overrideLink = (String) in.readValue(CLASS_LOADER);
  }

  private DirectoryPersonField(Builder builder) {
    this.label = builder.label;
    this.value = builder.value;
    this.overrideLink = builder.overrideLink;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(label);
    dest.writeValue(value);
    dest.writeValue(overrideLink);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof DirectoryPersonField)) return false;
    DirectoryPersonField other = (DirectoryPersonField) o;
    // label and overrideLink get null-safe comparisons because they are optional; value is
    // compared directly because Builder.build rejects a null value.
    return (this.label == other.label || (this.label != null && this.label.equals(other.label)))
        && (this.value == other.value || this.value.equals(other.value))
        && (this.overrideLink == other.overrideLink || (this.overrideLink != null && this.overrideLink.equals(other.overrideLink)));
  }

  @Override
  public int hashCode() {
    // Folds each field's hash into the running value in declaration order with XOR then multiply,
    // and int overflow wraps silently; a null optional field contributes 0, so objects that are
    // equal under equals get equal hashes.
    int hash = 0x01000193;
    hash = (hash ^ (this.label == null ? 0 : this.label.hashCode())) * 0x811c9dc5;
    hash = (hash ^ this.value.hashCode()) * 0x811c9dc5;
    hash = (hash ^ (this.overrideLink == null ? 0 : this.overrideLink.hashCode())) * 0x811c9dc5;
    return hash;
  }

  @Override
  public String toString() {
    return "DirectoryPersonField{"
        + "label=" + label
        + ", value=" + value
        + ", overrideLink=" + overrideLink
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

  private static final class DirectoryPersonFieldAdapter implements Adapter<DirectoryPersonField, Builder> {
    @Override
    public void write(Protocol protocol, DirectoryPersonField struct) throws IOException {
      protocol.writeStructBegin("DirectoryPersonField");
      // label is optional: when it is null, field id 1 is left out entirely rather than written as
      // an empty value.
      if (struct.label != null) {
        protocol.writeFieldBegin("label", 1, TType.STRING);
        protocol.writeString(struct.label);
        protocol.writeFieldEnd();
      }
      // value is required, so field 2 is always written with no null guard.
      protocol.writeFieldBegin("value", 2, TType.STRING);
      protocol.writeString(struct.value);
      protocol.writeFieldEnd();
      if (struct.overrideLink != null) {
        protocol.writeFieldBegin("overrideLink", 3, TType.STRING);
        protocol.writeString(struct.overrideLink);
        protocol.writeFieldEnd();
      }
      // The stop marker ends the field list, which is how read knows where this struct ends.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public DirectoryPersonField read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Fields may arrive in any order; each pass reads one field header until a STOP type
      // appears.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        // Dispatches on field id. A known id with an unexpected type, such as field 2 arriving as
        // I32, is skipped, which leaves value unset so that build then throws
        // IllegalStateException.
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRING) {
              String label = protocol.readString();
              builder.label(label);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRING) {
              String value = protocol.readString();
              builder.value(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.STRING) {
              String overrideLink = protocol.readString();
              builder.overrideLink(overrideLink);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          // Unknown ids are skipped, so input carrying extra fields still parses.
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // build enforces that a valid field 2 was seen; label and overrideLink stay null if they
      // were absent.
      return builder.build();
    }

    @Override
    public DirectoryPersonField read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<DirectoryPersonField> {
    private String label;
    private String value;
    private String overrideLink;

    public Builder() {
    }

    /**
     * Copies an existing struct so that a modified version can be built without touching the
     * original.
     */
    public Builder(DirectoryPersonField struct) {
      this.label = struct.label;
      this.value = struct.value;
      this.overrideLink = struct.overrideLink;
    }

    public Builder label(String label) {
      this.label = label;
      return this;
    }

    public Builder value(String value) {
      // Rejects null at the moment it is set, whereas label and overrideLink accept null to mean
      // absent.
      if (value == null) {
        throw new NullPointerException("Required field 'value' cannot be null");
      }
      this.value = value;
      return this;
    }

    public Builder overrideLink(String overrideLink) {
      this.overrideLink = overrideLink;
      return this;
    }

    @Override
    public DirectoryPersonField build() {
      // Covers a value that was never set, for example on a fresh Builder or after reset.
      if (this.value == null) {
        throw new IllegalStateException("Required field 'value' is missing");
      }
      return new DirectoryPersonField(this);
    }

    @Override
    public void reset() {
      this.label = null;
      this.value = null;
      this.overrideLink = null;
    }
  }
}
