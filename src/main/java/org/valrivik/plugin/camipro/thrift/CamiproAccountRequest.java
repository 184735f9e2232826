/*
 * Holds an optional account identifier string and moves it between Thrift protocols and Android
 * parcels. Instances come from the Builder, from the Parcel constructor via CREATOR, or from
 * ADAPTER.read, which feeds decoded fields into a Builder and then calls build(). Writing goes
 * through write(Protocol), which hands off to ADAPTER, so both directions share one field id and
 * type. The Parcel path reads and writes the single value in the same order, and the two must stay
 * matched.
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

public final class CamiproAccountRequest implements Struct, Parcelable {
  /**
   * Loader passed to Parcel.readValue when rebuilding the stored value.
   */
  private static final ClassLoader CLASS_LOADER = CamiproAccountRequest.class.getClassLoader();

  public static final Parcelable.Creator<CamiproAccountRequest> CREATOR = new Parcelable.Creator<CamiproAccountRequest>() {

        @Override
        public CamiproAccountRequest createFromParcel(Parcel source) {
            return new CamiproAccountRequest(source);
        }

        @Override
        public CamiproAccountRequest[] newArray(int size) {
            return new CamiproAccountRequest[size];
        }
    };

  public static final Adapter<CamiproAccountRequest, Builder> ADAPTER = new CamiproAccountRequestAdapter();

  public final String accountId;

  /**
   * Reads back the one value writeToParcel wrote; a null that was parceled comes back null.
   */
  private CamiproAccountRequest(Parcel in) {
    this.accountId = (String) in.readValue(CLASS_LOADER);
  }

  private CamiproAccountRequest(Builder builder) {
    this.accountId = builder.accountId;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
  dest.writeValue(this.accountId);
  }

  /**
   * Creates a {@link Builder} for creating {@link CamiproAccountRequest} instance.
   */
  public static final class Builder implements StructBuilder<CamiproAccountRequest> {
    /**
     * Neither the setter nor build() checks for null, so an empty builder builds a request whose
     * accountId is null.
     */
    private String accountId;

    public Builder() {
    }

    /**
     * Sets the value for {@link CamiproAccountRequest#accountId}
     * @return This builder
     */
    public Builder accountId(String accountId) {
      this.accountId = accountId;
      return this;
    }
    @Override
    public CamiproAccountRequest build() {
      return new CamiproAccountRequest(this);
    }

    @Override
    public void reset() {
      this.accountId = null;
    }

    public Builder(CamiproAccountRequest struct) {
      this.accountId = struct.accountId;
    }
  }

  private static final class CamiproAccountRequestAdapter implements Adapter<CamiproAccountRequest, Builder> {
    @Override
    public void write(Protocol protocol, CamiproAccountRequest struct) throws IOException {
      protocol.writeStructBegin("CamiproAccountRequest");
      // A null accountId is left out, so the encoded struct holds nothing but the field stop.
      if (struct.accountId != null) {
        protocol.writeFieldBegin("accountId", 1, TType.STRING);
        protocol.writeString(struct.accountId);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public CamiproAccountRequest read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        // Unknown ids, and id 1 with a non-string type, are skipped so the rest still decodes; a
        // repeated id 1 overwrites the earlier value in the builder.
        switch (field.fieldId) {
          case 1:
          if (field.typeId == TType.STRING) {
            String accountId = protocol.readString();
            builder.accountId(accountId);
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
      // No field is required here, so a struct without id 1 yields a request with accountId null.
      return builder.build();
    }

    @Override
    public CamiproAccountRequest read(Protocol protocol) throws IOException {
      // The two-argument form also accepts a prefilled builder, whose values survive for any field
      // absent from the stream.
      return read(protocol, new CamiproAccountRequest.Builder());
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

    if (!(other instanceof CamiproAccountRequest)) {
      return false;
    }

    CamiproAccountRequest o = (CamiproAccountRequest) other;
    // Two nulls match through the reference check; a null on just one side is unequal.
    return (this.accountId == o.accountId || (this.accountId != null && this.accountId.equals(o.accountId)));
  }

  @Override
  public int hashCode() {
    int _hashCode = 0x01000193;
    // The int product wraps on overflow; a null id adds 0 to the XOR, leaving the seed times the
    // multiplier.
    _hashCode = (_hashCode ^ (this.accountId == null ? 0 : this.accountId.hashCode())) * 0x811c9dc5;
    return _hashCode;
  }

  @Override
  public String toString() {
    return "CamiproAccountRequest{accountId=" + accountId + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }
}
