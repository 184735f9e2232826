/*
 * Carries a reply with a required status code and five optional parts: a title, a message list, a
 * folder, a list of tappable buttons and one message's details. It is built through Builder, whose
 * build insists on a status, or rebuilt from a Parcel via CREATOR. The Thrift adapter writes it to
 * and reads it from a Protocol, delegating each nested message and button struct to that type's
 * own ADAPTER. Field ids run 1 to 6 but are written in a different order from their ids. The
 * reader matches fields by id, so it does not depend on their order in the stream.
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

public final class CommMessageReply implements Struct, Parcelable {
  /**
   * Class loader passed to readValue so nested types such as CommMessageDetails can be resolved
   * when unmarshalling.
   */
  private static final ClassLoader CLASS_LOADER = CommMessageReply.class.getClassLoader();

  public final CommStatusCode status;

  public final String title;

  public final List<CommMessageDetails> messages;

  public final CommMessageFolder folder;

  public final List<CommTappableText> buttons;

  public final CommMessageDetails messageDetails;

  private CommMessageReply(Builder builder) {
    this.status = builder.status;
    this.title = builder.title;
    // Optional lists stay null when unset. When set, they are read-only views over the builder's
    // lists, not copies.
    this.messages = builder.messages == null ? null : Collections.unmodifiableList(builder.messages);
    this.folder = builder.folder;
    this.buttons = builder.buttons == null ? null : Collections.unmodifiableList(builder.buttons);
    this.messageDetails = builder.messageDetails;
  }

  public static final Adapter<CommMessageReply, Builder> ADAPTER = new CommMessageReplyAdapter();

  public static final Parcelable.Creator<CommMessageReply> CREATOR = new Parcelable.Creator<CommMessageReply>() {
    @Override
    public CommMessageReply createFromParcel(Parcel in) {
      return new CommMessageReply(in);
    }

    @Override
    public CommMessageReply[] newArray(int size) {
      return new CommMessageReply[size];
    }
  };

  /**
   * Reads six values in the same order writeToParcel writes them: status, title, messages, folder,
   * buttons, messageDetails. The two methods must change together.
   */
  private CommMessageReply(Parcel in) {
    ClassLoader classLoader = CLASS_LOADER;
    CommStatusCode status = (CommStatusCode) in.readValue(classLoader);
    this.status = status;

    String title = (String) in.readValue(classLoader);
    this.title = title;

    List<CommMessageDetails> _messages = (List<CommMessageDetails>) in.readValue(classLoader);
    this.messages = _messages;

    CommMessageFolder folder = (CommMessageFolder) in.readValue(classLoader);
    this.folder = folder;

    List<CommTappableText> _buttons = (List<CommTappableText>) in.readValue(classLoader);
    this.buttons = _buttons;

    CommMessageDetails messageDetails = (CommMessageDetails) in.readValue(classLoader);
    this.messageDetails = messageDetails;
  }

  @Override
  public int describeContents() {
    // Returns 0, declaring no special objects such as file descriptors in the parcelled contents.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.status);
    dest.writeValue(this.title);
    dest.writeValue(this.messages);
    dest.writeValue(this.folder);
    dest.writeValue(this.buttons);
    dest.writeValue(this.messageDetails);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof CommMessageReply)) return false;
    CommMessageReply other = (CommMessageReply) o;
    // status is compared without a null guard because build never lets it be null. Every other
    // field matches when both sides are null or equal.
    return (this.status == other.status || this.status.equals(other.status))
          && (this.title == other.title || (this.title != null && this.title.equals(other.title)))
          && (this.messages == other.messages || (this.messages != null && this.messages.equals(other.messages)))
          && (this.folder == other.folder || (this.folder != null && this.folder.equals(other.folder)))
          && (this.buttons == other.buttons || (this.buttons != null && this.buttons.equals(other.buttons)))
          && (this.messageDetails == other.messageDetails || (this.messageDetails != null && this.messageDetails.equals(other.messageDetails)));
  }

  @Override
  public int hashCode() {
    // Each field is XORed in and the total multiplied, so order matters. A reply with only status
    // set still passes through five multiplies for its null fields, each contributing 0 to the
    // XOR.
    int hashCode = 0x1000193;
    hashCode = (hashCode ^ this.status.hashCode()) * 0x811c9dc5;
    hashCode = (hashCode ^ (title == null ? 0 : title.hashCode())) * 0x811c9dc5;
    hashCode = (hashCode ^ (messages == null ? 0 : messages.hashCode())) * 0x811c9dc5;
    hashCode = (hashCode ^ (folder == null ? 0 : folder.hashCode())) * 0x811c9dc5;
    hashCode = (hashCode ^ (buttons == null ? 0 : buttons.hashCode())) * 0x811c9dc5;
    hashCode = (hashCode ^ (messageDetails == null ? 0 : messageDetails.hashCode())) * 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "CommMessageReply{"
        + "status=" + status + ", "
        + "title=" + title + ", "
        + "messages=" + messages + ", "
        + "folder=" + folder + ", "
        + "buttons=" + buttons + ", "
        + "messageDetails=" + messageDetails
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  /** The builder used to construct {@link CommMessageReply} instances. */
  public static final class Builder implements StructBuilder<CommMessageReply> {
    /**
     * Required: the setter rejects null outright, and build throws if it was never set.
     */
    private CommStatusCode status;

    private String title;

    private List<CommMessageDetails> messages;

    private CommMessageFolder folder;

    private List<CommTappableText> buttons;

    private CommMessageDetails messageDetails;

    public Builder() {
    }

    /**
     * Copies field references, so the list fields are shared with the source rather than copied.
     */
    public Builder(CommMessageReply source) {
      this.status = source.status;
      this.title = source.title;
      this.messages = source.messages;
      this.folder = source.folder;
      this.buttons = source.buttons;
      this.messageDetails = source.messageDetails;
    }

    public Builder status(CommStatusCode status) {
      // Rejects null at the call; build separately catches a status that was never set.
      Objects.requireNonNull(status, "Required field 'status' cannot be null");
      this.status = status;
      return this;
    }

    public Builder title(String title) {
      this.title = title;
      return this;
    }

    public Builder messages(List<CommMessageDetails> messages) {
      this.messages = messages;
      return this;
    }

    public Builder folder(CommMessageFolder folder) {
      this.folder = folder;
      return this;
    }

    public Builder buttons(List<CommTappableText> buttons) {
      this.buttons = buttons;
      return this;
    }

    public Builder messageDetails(CommMessageDetails messageDetails) {
      this.messageDetails = messageDetails;
      return this;
    }

    @Override
    public CommMessageReply build() {
      if (status == null) {
        throw new IllegalStateException("Required field 'status' is missing");
      }
      return new CommMessageReply(this);
    }

    /**
     * Clears every field for reuse; status must be set again before build.
     */
    @Override
    public void reset() {
      this.status = null;
      this.title = null;
      this.messages = null;
      this.folder = null;
      this.buttons = null;
      this.messageDetails = null;
    }
  }

  private static final class CommMessageReplyAdapter implements Adapter<CommMessageReply, Builder> {
    @Override
    public void write(Protocol protocol, CommMessageReply struct) throws IOException {
      protocol.writeStructBegin("CommMessageReply");
      // Status is always written, as field 1, carrying the enum's int value.
      protocol.writeFieldBegin("status", 1, TType.I32);
      protocol.writeI32(struct.status.value);
      protocol.writeFieldEnd();
      // Title is field 6 but is written second. Ids, not position, identify fields, so the write
      // order need not follow the ids.
      if (struct.title != null) {
        protocol.writeFieldBegin("title", 6, TType.STRING);
        protocol.writeString(struct.title);
        protocol.writeFieldEnd();
      }
      if (struct.messages != null) {
        // Messages go out as field 4: a list header with element type and count, then each element
        // through CommMessageDetails.ADAPTER.
        protocol.writeFieldBegin("messages", 4, TType.LIST);
        protocol.writeListBegin(TType.STRUCT, struct.messages.size());
        for (CommMessageDetails _item : struct.messages) {
          CommMessageDetails.ADAPTER.write(protocol, _item);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      if (struct.folder != null) {
        protocol.writeFieldBegin("folder", 5, TType.I32);
        protocol.writeI32(struct.folder.value);
        protocol.writeFieldEnd();
      }
      // Buttons are field 3, and each element is written through CommTappableText's adapter.
      if (struct.buttons != null) {
        protocol.writeFieldBegin("buttons", 3, TType.LIST);
        protocol.writeListBegin(TType.STRUCT, struct.buttons.size());
        for (CommTappableText _item : struct.buttons) {
          CommTappableText.ADAPTER.write(protocol, _item);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      // The single message details is field 2, nested as a struct through the same adapter the
      // messages list uses.
      if (struct.messageDetails != null) {
        protocol.writeFieldBegin("messageDetails", 2, TType.STRUCT);
        CommMessageDetails.ADAPTER.write(protocol, struct.messageDetails);
        protocol.writeFieldEnd();
      }
      // The stop marker ends the struct and is what ends the reader's loop.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    /**
     * Reads fields until stop, switching on id so the shuffled write order reads back correctly. A
     * repeated id overwrites the earlier value. Fields absent from the stream keep whatever the
     * passed builder held.
     */
    @Override
    public CommMessageReply read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.I32) {
              int temp = protocol.readI32();
              // A code with no matching constant produces a protocol error instead of leaving
              // status null.
              CommStatusCode value = CommStatusCode.findByValue(temp);
              if (value == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type CommStatusCode: " + temp);
              }
              builder.status(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            // The nested read delegates to CommMessageDetails.ADAPTER, which consumes the struct
            // through its own stop marker.
            if (field.typeId == TType.STRUCT) {
              CommMessageDetails messageDetails = CommMessageDetails.ADAPTER.read(protocol);
              builder.messageDetails(messageDetails);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.LIST) {
              ListMetadata listMetadata = protocol.readListBegin();
              // Capacity comes from the count in the list header, and exactly that many elements
              // are read before readListEnd.
              List<CommTappableText> _list = new ArrayList<>(listMetadata.size);
              for (int _i = 0; _i < listMetadata.size; _i++) {
                CommTappableText _listItem = CommTappableText.ADAPTER.read(protocol);
                _list.add(_listItem);
              }
              protocol.readListEnd();
              builder.buttons(_list);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 4:
            if (field.typeId == TType.LIST) {
              ListMetadata listMetadata = protocol.readListBegin();
              List<CommMessageDetails> _list = new ArrayList<>(listMetadata.size);
              for (int _i = 0; _i < listMetadata.size; _i++) {
                CommMessageDetails _listItem = CommMessageDetails.ADAPTER.read(protocol);
                _list.add(_listItem);
              }
              protocol.readListEnd();
              builder.messages(_list);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 5:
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
          case 6:
            if (field.typeId == TType.STRING) {
              String title = protocol.readString();
              builder.title(title);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          // Skips unknown ids, so extra fields in the stream don't stop the read.
          default:
            ProtocolUtil.skip(protocol, field.typeId);
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException if no valid field 1 was read, e.g. when it arrived with a
      // non-I32 type and was skipped.
      return builder.build();
    }

    @Override
    public CommMessageReply read(Protocol protocol) throws IOException {
      // Uses a fresh builder so nothing carries over between reads.
      return read(protocol, new Builder());
    }
  }
}
