/*
 * Holds a master key and a user identifier, both optional strings, and carries them over two
 * channels: Thrift protocols through the nested adapter, and Android parcels through CREATOR. The
 * adapter writes each non-null field under field ids 2 and 3 and reads them back into a Builder,
 * whose build() makes the immutable instance. Parcels store the two values in a fixed order that
 * the parcel constructor reads back in that same order.
 */
package org.valrivik.plugin.beacons.thrift;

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
 * Contains the master key and the user identifier.
 */
public final class BleAuthConfigResponse implements Struct, android.os.Parcelable {
  /**
   * One stateless adapter is shared by all instances, and write(Protocol) below delegates to it,
   * so every Thrift path uses the same field layout.
   */
  public static final Adapter<BleAuthConfigResponse, Builder> ADAPTER = new BleAuthConfigResponseAdapter();

  private static final ClassLoader CLASS_LOADER = BleAuthConfigResponse.class.getClassLoader();

  public static final Creator<BleAuthConfigResponse> CREATOR = new Creator<BleAuthConfigResponse>() {
    @Override
    public BleAuthConfigResponse createFromParcel(Parcel in) {
      return new BleAuthConfigResponse(in);
    }

    @Override
    public BleAuthConfigResponse[] newArray(int size) {
      return new BleAuthConfigResponse[size];
    }
  };

  public final String masterKey;

  public final String userIdentifier;

  /**
   * Reads masterKey first and then userIdentifier, the order writeToParcel writes them; changing
   * the order on only one side would swap the two fields. Null values survive the round trip
   * because writeValue and readValue both handle null.
   */
  private BleAuthConfigResponse(Parcel in) {
    this.masterKey = (String) in.readValue(CLASS_LOADER);
    this.userIdentifier = (String) in.readValue(CLASS_LOADER);
  }

  private BleAuthConfigResponse(Builder builder) {
    this.masterKey = builder.masterKey;
    this.userIdentifier = builder.userIdentifier;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.masterKey);
    dest.writeValue(this.userIdentifier);
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof BleAuthConfigResponse)) return false;
    BleAuthConfigResponse that = (BleAuthConfigResponse) other;
    // Compares each field null-safely: two nulls count as equal, while a null and a non-null do
    // not.
    return (this.masterKey == that.masterKey || (this.masterKey != null && this.masterKey.equals(that.masterKey)))
        && (this.userIdentifier == that.userIdentifier || (this.userIdentifier != null && this.userIdentifier.equals(that.userIdentifier)));
  }

  @Override
  public int hashCode() {
    // Each field's hash is XORed into the running code, which is then multiplied, and int overflow
    // simply wraps. A null field adds 0, so an instance whose fields are both null hashes to the
    // seed multiplied twice.
    int code = 16777619;
    code ^= (this.masterKey == null ? 0 : this.masterKey.hashCode());
    code *= 0x811c9dc5;
    code ^= (this.userIdentifier == null ? 0 : this.userIdentifier.hashCode());
    code *= 0x811c9dc5;
    return code;
  }

  @Override
  public String toString() {
    return "BleAuthConfigResponse{"
        + "masterKey=" + this.masterKey + ", "
        + "userIdentifier=" + this.userIdentifier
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

  private static final class BleAuthConfigResponseAdapter implements Adapter<BleAuthConfigResponse, Builder> {
    @Override
    public void write(Protocol protocol, BleAuthConfigResponse struct) throws IOException {
      protocol.writeStructBegin("BleAuthConfigResponse");
      // Null fields are left out of the stream rather than written as empty, so a reader finds
      // them absent and the built value stays null.
      if (struct.masterKey != null) {
        protocol.writeFieldBegin("masterKey", 2, TType.STRING);
        protocol.writeString(struct.masterKey);
        protocol.writeFieldEnd();
      }
      if (struct.userIdentifier != null) {
        protocol.writeFieldBegin("userIdentifier", 3, TType.STRING);
        protocol.writeString(struct.userIdentifier);
        protocol.writeFieldEnd();
      }
      // The stop marker ends the struct, and read() loops until it sees this marker.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public BleAuthConfigResponse read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 2:
            // A field with id 2 but a non-string type is skipped rather than rejected, which
            // leaves masterKey unset.
            if (field.typeId == TType.STRING) {
              String masterKey = protocol.readString();
              builder.masterKey(masterKey);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.STRING) {
              String userIdentifier = protocol.readString();
              builder.userIdentifier(userIdentifier);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          // Unknown field ids are skipped, so a payload carrying extra fields still parses.
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // The builder is not reset first, so values already set on a builder passed in by a caller
      // remain when the stream lacks those fields.
      return builder.build();
    }

    @Override
    public BleAuthConfigResponse read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<BleAuthConfigResponse> {
    private String masterKey;

    private String userIdentifier;

    public Builder() {
    }

    /**
     * Copies an existing instance's values so that single fields can be changed before build().
     */
    public Builder(BleAuthConfigResponse struct) {
      this.masterKey = struct.masterKey;
      this.userIdentifier = struct.userIdentifier;
    }

    public Builder masterKey(String masterKey) {
      this.masterKey = masterKey;
      return this;
    }

    public Builder userIdentifier(String userIdentifier) {
      this.userIdentifier = userIdentifier;
      return this;
    }

    @Override
    public BleAuthConfigResponse build() {
      return new BleAuthConfigResponse(this);
    }

    @Override
    public void reset() {
      this.masterKey = null;
      this.userIdentifier = null;
    }
  }
}
