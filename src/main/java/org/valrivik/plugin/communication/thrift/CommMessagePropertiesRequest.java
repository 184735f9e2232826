/*
 * Carries a request for message properties: a required list of message ids, plus an optional
 * status and an optional folder. Instances come either from Builder, whose build checks that the
 * ids are present, or from a Parcel through CREATOR. The Thrift adapter writes them to a Protocol
 * and reads them back as field ids 1 to 3. The two enums go on the wire as their int values and
 * are turned back into constants through findByValue. Writing and reading a Parcel both walk the
 * three fields in the same fixed order.
 */
package org.valrivik.plugin.communication.thrift;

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

public final class CommMessagePropertiesRequest implements Struct, Parcelable {
  /**
   * Class loader of this class, handed to Parcel.readValue so it can resolve the app's own types
   * when unmarshalling.
   */
  private static final ClassLoader CLASS_LOADER = CommMessagePropertiesRequest.class.getClassLoader();

  public final List<String> messageIds;

  public final CommMessageStatus status;

  public final CommMessageFolder folder;

  private CommMessagePropertiesRequest(Builder builder) {
    // The field is a read-only view over the list given to the builder, not a copy. It is never
    // null here, since build rejects a missing list.
    this.messageIds = Collections.unmodifiableList(builder.messageIds);
    this.status = builder.status;
    this.folder = builder.folder;
  }

  public static final Adapter<CommMessagePropertiesRequest, Builder> ADAPTER = new CommMessagePropertiesRequestAdapter();

  public static final Parcelable.Creator<CommMessagePropertiesRequest> CREATOR = new Parcelable.Creator<CommMessagePropertiesRequest>() {
    @Override
    public CommMessagePropertiesRequest createFromParcel(Parcel in) {
      return new CommMessagePropertiesRequest(in);
    }

    @Override
    public CommMessagePropertiesRequest[] newArray(int size) {
      return new CommMessagePropertiesRequest[size];
    }
  };

  /**
   * Reads the three values in exactly the order writeToParcel writes them. If one order changes
   * without the other, each later value lands in the wrong cast.
   */
  private CommMessagePropertiesRequest(Parcel in) {
    ClassLoader classLoader = CLASS_LOADER;
    List<String> _messageIds = (List<String>) in.readValue(classLoader);
    this.messageIds = _messageIds;

    CommMessageStatus status = (CommMessageStatus) in.readValue(classLoader);
    this.status = status;

    CommMessageFolder folder = (CommMessageFolder) in.readValue(classLoader);
    this.folder = folder;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.messageIds);
    dest.writeValue(this.status);
    dest.writeValue(this.folder);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof CommMessagePropertiesRequest)) return false;
    CommMessagePropertiesRequest other = (CommMessagePropertiesRequest) o;
    // messageIds is compared without a null check because build requires it. The two enums may be
    // null, and they match only when both sides are null or equal.
    return (this.messageIds == other.messageIds || this.messageIds.equals(other.messageIds))
          && (this.status == other.status || (this.status != null && this.status.equals(other.status)))
          && (this.folder == other.folder || (this.folder != null && this.folder.equals(other.folder)));
  }

  @Override
  public int hashCode() {
    // Each field is XORed into the running value and then multiplied, so field order changes the
    // result. A null enum contributes 0 to the XOR but still goes through the multiply.
    int hashCode = 0x1000193;
    hashCode = (hashCode ^ this.messageIds.hashCode()) * 0x811c9dc5;
    hashCode = (hashCode ^ (status == null ? 0 : status.hashCode())) * 0x811c9dc5;
    hashCode = (hashCode ^ (folder == null ? 0 : folder.hashCode())) * 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "CommMessagePropertiesRequest{"
        + "messageIds=" + messageIds + ", "
        + "status=" + status + ", "
        + "folder=" + folder
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    // Delegates to the shared ADAPTER, so the struct and the adapter use one wire format.
    ADAPTER.write(protocol, this);
  }

  /** The builder used to construct {@link CommMessagePropertiesRequest} instances. */
  public static final class Builder implements StructBuilder<CommMessagePropertiesRequest> {
    /**
     * Required: build throws while this is null.
     */
    private List<String> messageIds;

    private CommMessageStatus status;

    private CommMessageFolder folder;

    public Builder() {
    }

    /**
     * Copies references, so a builder started from an instance shares that instance's read-only
     * list.
     */
    public Builder(CommMessagePropertiesRequest source) {
      this.messageIds = source.messageIds;
      this.status = source.status;
      this.folder = source.folder;
    }

    public Builder messageIds(List<String> messageIds) {
      // Fails at the setter rather than waiting for build, so a null list is reported where it was
      // passed.
      Objects.requireNonNull(messageIds, "Required field 'messageIds' cannot be null");
      this.messageIds = messageIds;
      return this;
    }

    public Builder status(CommMessageStatus status) {
      this.status = status;
      return this;
    }

    public Builder folder(CommMessageFolder folder) {
      this.folder = folder;
      return this;
    }

    @Override
    public CommMessagePropertiesRequest build() {
      if (messageIds == null) {
        throw new IllegalStateException("Required field 'messageIds' is missing");
      }
      return new CommMessagePropertiesRequest(this);
    }

    /**
     * Clears all three fields so the builder can be reused; messageIds must be set again before
     * build.
     */
    @Override
    public void reset() {
      this.messageIds = null;
      this.status = null;
      this.folder = null;
    }
  }

  private static final class CommMessagePropertiesRequestAdapter implements Adapter<CommMessagePropertiesRequest, Builder> {
    @Override
    public void write(Protocol protocol, CommMessagePropertiesRequest struct) throws IOException {
      protocol.writeStructBegin("CommMessagePropertiesRequest");
      // The id list is always written as field 1: a header with the element type and count, then
      // each string.
      protocol.writeFieldBegin("messageIds", 1, TType.LIST);
      protocol.writeListBegin(TType.STRING, struct.messageIds.size());
      for (String _item : struct.messageIds) {
        protocol.writeString(_item);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      // The optional enums are written only when set, as their int value, so an unset field is
      // simply absent from the stream.
      if (struct.status != null) {
        protocol.writeFieldBegin("status", 2, TType.I32);
        protocol.writeI32(struct.status.value);
        protocol.writeFieldEnd();
      }
      if (struct.folder != null) {
        protocol.writeFieldBegin("folder", 3, TType.I32);
        protocol.writeI32(struct.folder.value);
        protocol.writeFieldEnd();
      }
      // The stop marker ends the struct, and the reader's loop relies on it to break.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    /**
     * Loops over fields until the stop marker, dispatching by field id, so their order in the
     * stream does not matter. A repeated id overwrites the earlier value in the builder. Fields
     * missing from the stream leave whatever the supplied builder already held.
     */
    @Override
    public CommMessagePropertiesRequest read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            // A field whose type does not match is skipped rather than rejected. That leaves
            // messageIds unset, so build then throws IllegalStateException.
            if (field.typeId == TType.LIST) {
              ListMetadata listMetadata = protocol.readListBegin();
              List<String> _list = new ArrayList<>(listMetadata.size);
              for (int _i = 0; _i < listMetadata.size; _i++) {
                String _listItem = protocol.readString();
                _list.add(_listItem);
              }
              protocol.readListEnd();
              builder.messageIds(_list);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.I32) {
              int temp = protocol.readI32();
              // An int with no matching constant, e.g. 15, gives null from findByValue and is
              // turned into a protocol error.
              CommMessageStatus value = CommMessageStatus.findByValue(temp);
              if (value == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type CommMessageStatus: " + temp);
              }
              builder.status(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.I32) {
              int temp = protocol.readI32();
              CommMessageFolder value = CommMessageFolder.findByValue(temp);
              if (value == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type CommMessageFolder: " + temp);
              }
              builder.folder(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          // Unknown field ids are skipped, so streams carrying extra fields still read.
          default:
            ProtocolUtil.skip(protocol, field.typeId);
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // build enforces that a valid field 1 was seen; otherwise reading ends in
      // IllegalStateException.
      return builder.build();
    }

    @Override
    public CommMessagePropertiesRequest read(Protocol protocol) throws IOException {
      // Starts from an empty builder, so only fields found in the stream are set.
      return read(protocol, new Builder());
    }
  }
}
