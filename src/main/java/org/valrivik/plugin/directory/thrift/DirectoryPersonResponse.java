/*
 * Carries a required status code and an optional nested DirectoryPerson as an immutable Thrift
 * struct that is also an Android Parcelable. The nested adapter writes status as its numeric value
 * in field 1 and, when a person is present, hands it to DirectoryPerson.ADAPTER as field 2.
 * Reading reverses this, turning the integer back into a DirectoryStatusCode and failing on
 * unknown numbers. Builder enforces that status is set before build, while person may remain null.
 */
package org.valrivik.plugin.directory.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.ThriftException;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;

@SuppressWarnings("unused")
public final class DirectoryPersonResponse implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = DirectoryPersonResponse.class.getClassLoader();

  public static final Adapter<DirectoryPersonResponse, Builder> ADAPTER = new DirectoryPersonResponseAdapter();

  public static final Creator<DirectoryPersonResponse> CREATOR = new Creator<DirectoryPersonResponse>() {
    @Override
    public DirectoryPersonResponse createFromParcel(Parcel source) {
      return new DirectoryPersonResponse(source);
    }

    @Override
    public DirectoryPersonResponse[] newArray(int size) {
      return new DirectoryPersonResponse[size];
    }
  };

  public final DirectoryStatusCode status;

  public final DirectoryPerson person;

  /**
   * Restores status and then person in the order writeToParcel stored them; the casts depend on
   * that order.
   */
  private DirectoryPersonResponse(Parcel in) {
    this.status = (DirectoryStatusCode) in.readValue(CLASS_LOADER);
    this.person = (DirectoryPerson) in.readValue(CLASS_LOADER);
  }

  private DirectoryPersonResponse(Builder builder) {
    this.status = builder.status;
    this.person = builder.person;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(status);
    dest.writeValue(person);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof DirectoryPersonResponse)) return false;
    DirectoryPersonResponse other = (DirectoryPersonResponse) o;
    // status is compared directly because build requires it; person may be null, so it is checked
    // for null first.
    return (this.status == other.status || this.status.equals(other.status))
        && (this.person == other.person || (this.person != null && this.person.equals(other.person)));
  }

  @Override
  public int hashCode() {
    int hash = 0x01000193;
    // Folds status and then person into the hash; an absent person adds 0 before the multiply.
    hash = (hash ^ this.status.hashCode()) * 0x811c9dc5;
    hash = (hash ^ (this.person == null ? 0 : this.person.hashCode())) * 0x811c9dc5;
    return hash;
  }

  @Override
  public String toString() {
    return "DirectoryPersonResponse{"
        + "status=" + status
        + ", person=" + person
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

  private static final class DirectoryPersonResponseAdapter implements Adapter<DirectoryPersonResponse, Builder> {
    @Override
    public void write(Protocol protocol, DirectoryPersonResponse struct) throws IOException {
      protocol.writeStructBegin("DirectoryPersonResponse");
      protocol.writeFieldBegin("status", 1, TType.I32);
      // The enum goes on the wire as its integer value and is mapped back with findByValue when
      // read.
      protocol.writeI32(struct.status.value);
      protocol.writeFieldEnd();
      // person is optional and is omitted entirely when null.
      if (struct.person != null) {
        protocol.writeFieldBegin("person", 2, TType.STRUCT);
        // The nested struct is written by its own adapter, between this field's begin and end
        // markers.
        DirectoryPerson.ADAPTER.write(protocol, struct.person);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public DirectoryPersonResponse read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            // The type is checked before reading, so a mismatched field 1 is skipped rather than
            // misread.
            if (field.typeId == TType.I32) {
              int value = protocol.readI32();
              // findByValue yields null for a number with no matching constant. That case is
              // raised as a protocol error instead of leaving status unset, so one unknown code
              // makes the whole read fail.
              DirectoryStatusCode status = DirectoryStatusCode.findByValue(value);
              if (status == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type DirectoryStatusCode: " + value);
              }
              builder.status(status);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRUCT) {
              // Delegates to the nested adapter, which consumes the inner struct up to and
              // including its own STOP marker.
              DirectoryPerson person = DirectoryPerson.ADAPTER.read(protocol);
              builder.person(person);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          // Unknown field ids are skipped so that extra fields do not break the read.
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Fails with IllegalStateException if no valid field 1 arrived; person stays null when field
      // 2 is absent.
      return builder.build();
    }

    @Override
    public DirectoryPersonResponse read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<DirectoryPersonResponse> {
    private DirectoryStatusCode status;
    private DirectoryPerson person;

    public Builder() {
    }

    /**
     * Copies both references from an existing response so that it can be altered and rebuilt.
     */
    public Builder(DirectoryPersonResponse struct) {
      this.status = struct.status;
      this.person = struct.person;
    }

    public Builder status(DirectoryStatusCode status) {
      // A null status is rejected when it is set, while person accepts null to mean no person.
      if (status == null) {
        throw new NullPointerException("Required field 'status' cannot be null");
      }
      this.status = status;
      return this;
    }

    public Builder person(DirectoryPerson person) {
      this.person = person;
      return this;
    }

    @Override
    public DirectoryPersonResponse build() {
      if (this.status == null) {
        throw new IllegalStateException("Required field 'status' is missing");
      }
      return new DirectoryPersonResponse(this);
    }

    @Override
    public void reset() {
      this.status = null;
      this.person = null;
    }
  }
}
