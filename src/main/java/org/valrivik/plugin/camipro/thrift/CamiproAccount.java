/*
 * Thrift struct holding an account's id and name, both required, which travels over a Thrifty
 * Protocol through ADAPTER and across Android components through a Parcel. The Builder rejects a
 * null for either field at once and refuses to build while one is unset, so every instance made
 * through it has both values. Reading fills the Builder field by field from the wire; writing puts
 * out field 1 (id) then field 2 (name), each as a string.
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

public final class CamiproAccount implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = CamiproAccount.class.getClassLoader();

  public static final Creator<CamiproAccount> CREATOR = new Creator<CamiproAccount>() {
    public CamiproAccount createFromParcel(Parcel in) {
      return new CamiproAccount(in);
    }

    public CamiproAccount[] newArray(int size) {
      return new CamiproAccount[size];
    }
  };

  /**
   * Stateless; instance write() and both read overloads go through this one object.
   */
  public static final Adapter<CamiproAccount, Builder> ADAPTER = new CamiproAccountAdapter();

  public final String id;

  public final String name;

  /**
   * Values must be read in the order writeToParcel writes them, id then name, or they would land
   * in the wrong fields.
   */
  private CamiproAccount(Parcel in) {
    this.id = (String) in.readValue(CLASS_LOADER);
    this.name = (String) in.readValue(CLASS_LOADER);
  }

  private CamiproAccount(Builder builder) {
    this.id = builder.id;
    this.name = builder.name;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.id);
    dest.writeValue(this.name);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof CamiproAccount)) return false;
    CamiproAccount o = (CamiproAccount) other;
    // A reference check comes before equals for each field, so identical strings match without a
    // call to equals.
    return (this.id == o.id || this.id.equals(o.id))
        && (this.name == o.name || this.name.equals(o.name));
  }

  @Override
  public int hashCode() {
    // Starts from a fixed seed and, for id then name, XORs in the field's hash and multiplies by a
    // constant, with int overflow wrapping; the order makes swapping id and name give a different
    // hash in general.
    int hashCode = 16777619;
    hashCode ^= this.id.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.name.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "CamiproAccount{"
        + "id=" + this.id + ", "
        + "name=" + this.name
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class CamiproAccountAdapter implements Adapter<CamiproAccount, Builder> {
    @Override
    public void write(Protocol protocol, CamiproAccount struct) throws IOException {
      protocol.writeStructBegin("CamiproAccount");
      // Field ids 1 and 2 and the STRING type here must match the cases in read, or a round trip
      // would lose the values.
      protocol.writeFieldBegin("id", 1, TType.STRING);
      protocol.writeString(struct.id);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("name", 2, TType.STRING);
      protocol.writeString(struct.name);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public CamiproAccount read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        // STOP ends the struct; every other header is handled by id below.
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            // A type mismatch is skipped rather than read, leaving id unset: if field 1 arrives as
            // an I32, builder.id is never called and build throws IllegalStateException for the
            // missing id.
            if (field.typeId == TType.STRING) {
              String temp = protocol.readString();
              builder.id(temp);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRING) {
              String temp = protocol.readString();
              builder.name(temp);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          // Unknown field ids are skipped by type so later fields stay readable.
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public CamiproAccount read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<CamiproAccount> {
    private String id;

    private String name;

    public Builder() {
    }

    /**
     * Copies both values so one field can be changed and a new instance built.
     */
    public Builder(CamiproAccount struct) {
      this.id = struct.id;
      this.name = struct.name;
    }

    public Builder id(String id) {
      // Fails at once on null rather than at build time.
      if (id == null) {
        throw new NullPointerException("Required field 'id' cannot be null");
      }
      this.id = id;
      return this;
    }

    public Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Required field 'name' cannot be null");
      }
      this.name = name;
      return this;
    }

    @Override
    public CamiproAccount build() {
      // Both checks run after reading the whole struct, so a message lacking either field fails
      // here.
      if (id == null) {
        throw new IllegalStateException("Required field 'id' is missing");
      }
      if (name == null) {
        throw new IllegalStateException("Required field 'name' is missing");
      }
      return new CamiproAccount(this);
    }

    @Override
    public void reset() {
      // Clears both fields, so build throws until they are set again.
      this.id = null;
      this.name = null;
    }
  }
}
