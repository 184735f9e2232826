/*
 * Wraps a required card identifier string for Thrift transport and Android parceling. The Builder
 * enforces the identifier twice, in its setter and in build(), so the adapter's read path fails
 * with IllegalStateException when field 1 is absent and any instance it returns has a non-null
 * cardId. write(Protocol) delegates to ADAPTER, which emits field 1 as a string every time. The
 * Parcel constructor reads back the one value writeToParcel stores.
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

public final class CamiproBlockRequest implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = CamiproBlockRequest.class.getClassLoader();

  public static final Parcelable.Creator<CamiproBlockRequest> CREATOR = new Parcelable.Creator<CamiproBlockRequest>() {

        @Override
        public CamiproBlockRequest createFromParcel(Parcel source) {
            return new CamiproBlockRequest(source);
        }

        @Override
        public CamiproBlockRequest[] newArray(int size) {
            return new CamiproBlockRequest[size];
        }
    };

  public static final Adapter<CamiproBlockRequest, Builder> ADAPTER = new CamiproBlockRequestAdapter();

  /**
   * equals and hashCode use this directly, relying on it being set.
   */
  public final String cardId;

  private CamiproBlockRequest(Parcel in) {
    this.cardId = (String) in.readValue(CLASS_LOADER);
  }

  private CamiproBlockRequest(Builder builder) {
    this.cardId = builder.cardId;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
  dest.writeValue(this.cardId);
  }

  /**
   * Creates a {@link Builder} for creating {@link CamiproBlockRequest} instance.
   */
  public static final class Builder implements StructBuilder<CamiproBlockRequest> {
    private String cardId;

    public Builder() {
    }

    /**
     * Sets the value for {@link CamiproBlockRequest#cardId}
     * @return This builder
     */
    public Builder cardId(String cardId) {
      if(cardId == null) {
        throw new NullPointerException("Required field 'cardId' cannot be null");
      }
      this.cardId = cardId;
      return this;
    }
    @Override
    public CamiproBlockRequest build() {
      // Catches builders that were never given a cardId, including reads of a struct without field
      // 1.
      if (this.cardId == null) {
        throw new IllegalStateException("Required field 'cardId' is missing");
      }
      return new CamiproBlockRequest(this);
    }

    @Override
    public void reset() {
      // After clearing, build() fails until a new id is set.
      this.cardId = null;
    }

    public Builder(CamiproBlockRequest struct) {
      // Copies the id directly, without the setter's null check.
      this.cardId = struct.cardId;
    }
  }

  private static final class CamiproBlockRequestAdapter implements Adapter<CamiproBlockRequest, Builder> {
    @Override
    public void write(Protocol protocol, CamiproBlockRequest struct) throws IOException {
      protocol.writeStructBegin("CamiproBlockRequest");
      protocol.writeFieldBegin("cardId", 1, TType.STRING);
      // Written without a null check because build() guarantees a value for builder-made requests.
      protocol.writeString(struct.cardId);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public CamiproBlockRequest read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
          // A mismatched type for id 1 is skipped rather than failing, so the error surfaces only
          // as a missing field in build().
          if (field.typeId == TType.STRING) {
            String cardId = protocol.readString();
            builder.cardId(cardId);
          } else {
            ProtocolUtil.skip(protocol, field.typeId);
          }
          break;
          default:
          // Unknown ids are skipped; a repeated id 1 replaces the earlier card id.
          ProtocolUtil.skip(protocol, field.typeId);
          break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public CamiproBlockRequest read(Protocol protocol) throws IOException {
      return read(protocol, new CamiproBlockRequest.Builder());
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

    if (!(other instanceof CamiproBlockRequest)) {
      return false;
    }

    CamiproBlockRequest o = (CamiproBlockRequest) other;
    // The reference check covers the same string object; otherwise String.equals compares
    // contents.
    return (this.cardId == o.cardId || this.cardId.equals(o.cardId));
  }

  @Override
  public int hashCode() {
    int _hashCode = 0x01000193;
    // XOR then multiply, wrapping on overflow; equal card ids give equal hashes because
    // String.hashCode depends only on contents.
    _hashCode = (_hashCode ^ this.cardId.hashCode()) * 0x811c9dc5;
    return _hashCode;
  }

  @Override
  public String toString() {
    return "CamiproBlockRequest{cardId=" + cardId + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }
}
