/*
 * Holds the reply to a first SSO query: a required status code, an optional provider name and an
 * optional list of access descriptions. Instances are immutable and are made either through
 * Builder, which insists on the status code, or from an Android Parcel. The nested adapter writes
 * them as Thrift fields 1 to 3 and reads them back through a Builder. writeToParcel and the Parcel
 * constructor carry the same three values in one fixed order.
 */
package org.valrivik.plugin.authentication.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.ThriftException;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.ListMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * The response from initial SSO query.
 */
@SuppressWarnings("all")
public final class AuthenticationSsoDescriptionResponse implements Struct, Parcelable {
  /**
   * Passed to each readValue call so the Parcel can load the classes of the stored values, such as
   * the status code enum, with this class's loader.
   */
  private static final ClassLoader CLASS_LOADER = AuthenticationSsoDescriptionResponse.class.getClassLoader();

  /**
   * Android looks up this static CREATOR by name to rebuild instances from a Parcel; each call
   * delegates to the private Parcel constructor.
   */
  public static final Parcelable.Creator<AuthenticationSsoDescriptionResponse> CREATOR = new Parcelable.Creator<AuthenticationSsoDescriptionResponse>() {
    @Override
    public AuthenticationSsoDescriptionResponse createFromParcel(Parcel _in) {
      return new AuthenticationSsoDescriptionResponse(_in);
    }

    @Override
    public AuthenticationSsoDescriptionResponse[] newArray(int size) {
      return new AuthenticationSsoDescriptionResponse[size];
    }
  };

  public static final Adapter<AuthenticationSsoDescriptionResponse, Builder> ADAPTER = new AuthenticationSsoDescriptionResponseAdapter();

  /**
   * Success or failure code.
   */
  public final AuthStatusCode statusCode;

  /**
   * The name of this provider.
   */
  public final String serviceName;

  /**
   * The description of what access the user will give us
   */
  public final List<String> accesses;

  /**
   * Wraps the builder's list in a read-only view rather than copying it. The struct cannot change
   * the list, but whoever still holds the list given to accesses() can, and such changes show
   * through here.
   */
  private AuthenticationSsoDescriptionResponse(Builder builder) {
    this.statusCode = builder.statusCode;
    this.serviceName = builder.serviceName;
    this.accesses = builder.accesses == null ? null : Collections.unmodifiableList(builder.accesses);
  }

  /**
   * Reads the three values in exactly the order writeToParcel writes them; changing one order
   * without the other would put values in the wrong fields and fail the casts.
   */
  private AuthenticationSsoDescriptionResponse(Parcel in) {
    this.statusCode = (AuthStatusCode) in.readValue(CLASS_LOADER);
    this.serviceName = (String) in.readValue(CLASS_LOADER);
    this.accesses = (List<String>) in.readValue(CLASS_LOADER);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(statusCode);
    dest.writeValue(serviceName);
    dest.writeValue(accesses);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof AuthenticationSsoDescriptionResponse)) return false;
    AuthenticationSsoDescriptionResponse other = (AuthenticationSsoDescriptionResponse) o;
    // statusCode is compared without a null check because Builder.build refuses a null status;
    // either optional field counts as equal when both sides are null.
    return (this.statusCode == other.statusCode || this.statusCode.equals(other.statusCode))
        && (this.serviceName == other.serviceName || (this.serviceName != null && this.serviceName.equals(other.serviceName)))
        && (this.accesses == other.accesses || (this.accesses != null && this.accesses.equals(other.accesses)));
  }

  @Override
  public int hashCode() {
    // Starts from a fixed seed, then for each field in turn XORs in its hash (0 for a null
    // optional field) and multiplies by a fixed constant with 32-bit wraparound, so field order
    // affects the result.
    int hashCode = 0x1000193;
    hashCode ^= statusCode.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (serviceName == null) ? 0 : serviceName.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (accesses == null) ? 0 : accesses.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("AuthenticationSsoDescriptionResponse");
    sb.append("{");
    sb.append("statusCode=").append(statusCode);
    sb.append(", serviceName=").append(serviceName);
    sb.append(", accesses=").append(accesses);
    sb.append("}");
    return sb.toString();
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  private static final class AuthenticationSsoDescriptionResponseAdapter implements Adapter<AuthenticationSsoDescriptionResponse, Builder> {
    @Override
    public void write(Protocol protocol, AuthenticationSsoDescriptionResponse struct) throws IOException {
      // Field 1 is always written, since build guarantees a status; the enum goes out as its
      // numeric value.
      protocol.writeStructBegin("AuthenticationSsoDescriptionResponse");
      protocol.writeFieldBegin("statusCode", 1, TType.I32);
      protocol.writeI32(struct.statusCode.value);
      protocol.writeFieldEnd();

      // A null optional field is left out of the output entirely rather than written empty.
      if (struct.serviceName != null) {
        protocol.writeFieldBegin("serviceName", 2, TType.STRING);
        protocol.writeString(struct.serviceName);
        protocol.writeFieldEnd();
      }

      if (struct.accesses != null) {
        protocol.writeFieldBegin("accesses", 3, TType.LIST);
        // The list header carries the element type and the count, so a reader knows how many
        // strings follow.
        protocol.writeListBegin(TType.STRING, struct.accesses.size());
        for (String item0 : struct.accesses) {
          protocol.writeString(item0);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }

      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public AuthenticationSsoDescriptionResponse read(Protocol protocol,
        Builder builder) throws IOException {
      // Fields may arrive in any order and are matched by id and wire type; a repeated field
      // overwrites the earlier value in the builder.
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) { break; }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.I32) {
              int value1 = protocol.readI32();
              // Maps the wire integer back to an enum constant. An integer with no matching
              // constant is a protocol error, not a skipped field.
              AuthStatusCode enumValue1 = AuthStatusCode.findByValue(value1);
              if (enumValue1 != null) {
                builder.statusCode(enumValue1);
              } else {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type AuthStatusCode: " + value1);
              }
            } else {
              // A known id with an unexpected wire type is skipped rather than failing, the same
              // as an unknown id.
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRING) {
              String _result = protocol.readString();
              builder.serviceName(_result);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.LIST) {
              ListMetadata metadata3 = protocol.readListBegin();
              // Presized from the count in the list header; exactly that many strings are read.
              List<String> list3 = new ArrayList<>(metadata3.size);
              for (int i3 = 0; i3 < metadata3.size; ++i3) {
                String item3 = protocol.readString();
                list3.add(item3);
              }
              protocol.readListEnd();
              builder.accesses(list3);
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
      // The builder is not reset here, so a builder passed in with values keeps any field the
      // input lacks. build throws if no status code was read or preset.
      return builder.build();
    }

    @Override
    public AuthenticationSsoDescriptionResponse read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<AuthenticationSsoDescriptionResponse> {
    private AuthStatusCode statusCode;

    private String serviceName;

    private List<String> accesses;

    public Builder() {
    }

    /**
     * Copies field references, including the read-only list view, so the copy can be changed and
     * rebuilt without touching the original struct.
     */
    public Builder(AuthenticationSsoDescriptionResponse struct) {
      this.statusCode = struct.statusCode;
      this.serviceName = struct.serviceName;
      this.accesses = struct.accesses;
    }

    /**
     * Success or failure code.
     */
    public Builder statusCode(AuthStatusCode statusCode) {
      // A null status fails here with NullPointerException, so build's own check fires only when
      // this setter was never called.
      this.statusCode = Objects.requireNonNull(statusCode, "Required field 'statusCode' cannot be null");
      return this;
    }

    /**
     * The name of this provider.
     */
    public Builder serviceName(String serviceName) {
      this.serviceName = serviceName;
      return this;
    }

    /**
     * The description of what access the user will give us
     */
    public Builder accesses(List<String> accesses) {
      // Stores the caller's list as given; build wraps it but does not copy it.
      this.accesses = accesses;
      return this;
    }

    @Override
    public AuthenticationSsoDescriptionResponse build() {
      if (statusCode == null) {
        throw new IllegalStateException("Required field 'statusCode' is missing");
      }
      return new AuthenticationSsoDescriptionResponse(this);
    }

    @Override
    public void reset() {
      statusCode = null;
      serviceName = null;
      accesses = null;
    }
  }
}
