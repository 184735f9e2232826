/*
 * Holds an immutable pair of required strings, id and text, and carries it over Thrift protocols
 * and Android parcels. Instances come from the Builder, whose build() rejects a missing id or
 * text, or from the parcel constructor, which reads both values in the order writeToParcel wrote
 * them. The nested adapter writes both fields and a stop marker. On read it feeds the fields into
 * a Builder and finishes with build(), so a decoded value obeys the same rule.
 */
package org.valrivik.plugin.communication.thrift;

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

public final class CommIdentifiableText implements Struct, Parcelable {
  /**
   * Class loader passed to Parcel.readValue when the two fields are read back.
   */
  private static final ClassLoader CLASS_LOADER = CommIdentifiableText.class.getClassLoader();

  public final String id;

  public final String text;

  private CommIdentifiableText(Builder builder) {
    this.id = builder.id;
    this.text = builder.text;
  }

  /**
   * Adapter with no state, shared by every instance and used by write(Protocol).
   */
  public static final Adapter<CommIdentifiableText, Builder> ADAPTER = new CommIdentifiableTextAdapter();

  public static final Creator<CommIdentifiableText> CREATOR = new Creator<CommIdentifiableText>() {
    @Override
    public CommIdentifiableText createFromParcel(Parcel source) {
      return new CommIdentifiableText(source);
    }

    @Override
    public CommIdentifiableText[] newArray(int size) {
      return new CommIdentifiableText[size];
    }
  };

  /**
   * Must read id then text, matching writeToParcel; swapping either side would exchange the two
   * strings silently, since both are String.
   */
  private CommIdentifiableText(Parcel in) {
    this.id = (String) in.readValue(CLASS_LOADER);
    this.text = (String) in.readValue(CLASS_LOADER);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.id);
    dest.writeValue(this.text);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final class Builder implements StructBuilder<CommIdentifiableText> {
    private String id;

    private String text;

    public Builder() {
    }

    public Builder(CommIdentifiableText struct) {
      this.id = struct.id;
      this.text = struct.text;
    }

    /**
     * Both setters reject null at once; a field that was never set is reported later by build().
     */
    public Builder id(String id) {
      this.id = Objects.requireNonNull(id, "Required field 'id' cannot be null");
      return this;
    }

    public Builder text(String text) {
      this.text = Objects.requireNonNull(text, "Required field 'text' cannot be null");
      return this;
    }

    @Override
    public CommIdentifiableText build() {
      // Checks id first, so when both are missing the message names id.
      if (id == null) throw new IllegalStateException("Required field 'id' is missing");
      if (text == null) throw new IllegalStateException("Required field 'text' is missing");
      return new CommIdentifiableText(this);
    }

    @Override
    public void reset() {
      // Clears both fields, so build() fails until each is set again.
      id = null;
      text = null;
    }
  }

  private static final class CommIdentifiableTextAdapter implements Adapter<CommIdentifiableText, Builder> {
    @Override
    public void write(Protocol protocol, CommIdentifiableText struct) throws IOException {
      protocol.writeStructBegin("CommIdentifiableText");
      protocol.writeFieldBegin("id", 1, TType.STRING);
      protocol.writeString(struct.id);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("text", 2, TType.STRING);
      protocol.writeString(struct.text);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public CommIdentifiableText read(Protocol protocol, Builder builder) throws IOException {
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
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRING) {
              String text = protocol.readString();
              builder.text(text);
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
      // Throws IllegalStateException when the stream carried no id or no text and the passed-in
      // builder held none either.
      return builder.build();
    }

    @Override
    public CommIdentifiableText read(Protocol protocol) throws IOException {
      // A fresh builder, so no value leaks in from earlier reads.
      return read(protocol, new Builder());
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof CommIdentifiableText)) return false;
    CommIdentifiableText other = (CommIdentifiableText) o;
    // Compares with equals directly, relying on build() having made both fields non-null.
    return (this.id == other.id || this.id.equals(other.id))
        && (this.text == other.text || this.text.equals(other.text));
  }

  @Override
  public int hashCode() {
    // XORs each field's hash into a seed, then multiplies, in a fixed order with int overflow
    // wrapping, so swapping id and text usually changes the result.
    int hashCode = 16777619;
    hashCode ^= this.id.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.text.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "CommIdentifiableText{"
        + "id=" + id
        + ", text=" + text
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }
}
