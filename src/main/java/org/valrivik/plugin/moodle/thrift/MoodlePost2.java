/*
 * Represents a post in a thread: an id, a timestamp, a subject, a message body, a reply
 * permission, an author, a list of attachments and a list of child posts of the same type, so one
 * value can hold a whole reply tree. Thrift writing and reading recurse through
 * MoodlePerson2.ADAPTER for the author, MoodleFile2.ADAPTER for each attachment and this class's
 * own ADAPTER for each child. All eight fields are required: Builder setters throw
 * NullPointerException on null, and build throws IllegalStateException for any field never set.
 * The Parcel path writes and reads the eight values in one fixed order that both sides must keep.
 */
package org.valrivik.plugin.moodle.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.ListMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class MoodlePost2 implements Struct, Parcelable {
  /**
   * Passed to every Parcel.readValue call so the nested Parcelable author and list elements can be
   * resolved.
   */
  private static final ClassLoader CLASS_LOADER = MoodlePost2.class.getClassLoader();

  public static final Parcelable.Creator<MoodlePost2> CREATOR = new Parcelable.Creator<MoodlePost2>() {
    @Override
    public MoodlePost2 createFromParcel(Parcel in) {
      return new MoodlePost2(in);
    }

    @Override
    public MoodlePost2[] newArray(int size) {
      return new MoodlePost2[size];
    }
  };

  /**
   * Shared codec; writing a post also writes all of its descendants through this same instance.
   */
  public static final Adapter<MoodlePost2, Builder> ADAPTER = new MoodlePost2Adapter();

  public final String postId;

  /**
   * Boxed 64-bit value. The adapter unboxes it for writeI64, which is one reason build insists it
   * is set.
   */
  public final Long date;

  public final String subject;

  public final String message;

  public final Boolean canReply;

  public final MoodlePerson2 author;

  /**
   * Read-only view over the list given to the Builder.
   */
  public final List<MoodleFile2> attachments;

  /**
   * An empty list marks a post with no replies. The depth of nesting sets the depth of recursion
   * when encoding or decoding.
   */
  public final List<MoodlePost2> children;

  /**
   * Reads values back in exactly the order writeToParcel wrote them. The casts assume that order,
   * so reordering either method breaks decoding.
   */
  private MoodlePost2(Parcel in) {
    this.postId = (String) in.readValue(CLASS_LOADER);
    this.date = (Long) in.readValue(CLASS_LOADER);
    this.subject = (String) in.readValue(CLASS_LOADER);
    this.message = (String) in.readValue(CLASS_LOADER);
    this.canReply = (Boolean) in.readValue(CLASS_LOADER);
    this.author = (MoodlePerson2) in.readValue(CLASS_LOADER);
    // Unchecked cast; the element type is not verified when the list is read.
    this.attachments = (List<MoodleFile2>) in.readValue(CLASS_LOADER);
    this.children = (List<MoodlePost2>) in.readValue(CLASS_LOADER);
  }

  private MoodlePost2(Builder builder) {
    this.postId = builder.postId;
    this.date = builder.date;
    this.subject = builder.subject;
    this.message = builder.message;
    this.canReply = builder.canReply;
    this.author = builder.author;
    // The wrapper is a view, not a copy, so later changes to the list passed to the builder show
    // up in the struct.
    this.attachments = Collections.unmodifiableList(builder.attachments);
    this.children = Collections.unmodifiableList(builder.children);
  }

  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(postId);
    dest.writeValue(date);
    dest.writeValue(subject);
    dest.writeValue(message);
    dest.writeValue(canReply);
    dest.writeValue(author);
    dest.writeValue(attachments);
    dest.writeValue(children);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof MoodlePost2)) return false;
    MoodlePost2 other = (MoodlePost2) o;
    // Compares all eight fields and relies on each being non-null, as build ensures. Child lists
    // compare element by element, which recurses through this method.
    return (this.postId == other.postId || this.postId.equals(other.postId))
      && (this.date == other.date || this.date.equals(other.date))
      && (this.subject == other.subject || this.subject.equals(other.subject))
      && (this.message == other.message || this.message.equals(other.message))
      && (this.canReply == other.canReply || this.canReply.equals(other.canReply))
      && (this.author == other.author || this.author.equals(other.author))
      && (this.attachments == other.attachments || this.attachments.equals(other.attachments))
      && (this.children == other.children || this.children.equals(other.children));
  }

  @Override
  public int hashCode() {
    // Applies the same fold to every field in declaration order: XOR the field's hash, then
    // multiply by a fixed constant with int wraparound. The children hash recurses into each child
    // post.
    int hashCode = 0x01000193;
    hashCode ^= this.postId.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.date.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.subject.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.message.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.canReply.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.author.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.attachments.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.children.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "MoodlePost2{"
        + "postId=" + this.postId + ", "
        + "date=" + this.date + ", "
        + "subject=" + this.subject + ", "
        + "message=" + this.message + ", "
        + "canReply=" + this.canReply + ", "
        + "author=" + this.author + ", "
        + "attachments=" + this.attachments + ", "
        + "children=" + this.children
        + "}";
  }

  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  private static final class MoodlePost2Adapter implements Adapter<MoodlePost2, Builder> {
    public void write(Protocol protocol, MoodlePost2 struct) throws IOException {
      protocol.writeStructBegin("MoodlePost2");
      protocol.writeFieldBegin("postId", 1, TType.STRING);
      protocol.writeString(struct.postId);
      protocol.writeFieldEnd();
      // The Long is unboxed here. Field 2 is always written because build rejects a null date.
      protocol.writeFieldBegin("date", 2, TType.I64);
      protocol.writeI64(struct.date);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("subject", 3, TType.STRING);
      protocol.writeString(struct.subject);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("message", 4, TType.STRING);
      protocol.writeString(struct.message);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("canReply", 5, TType.BOOL);
      protocol.writeBool(struct.canReply);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("author", 6, TType.STRUCT);
      MoodlePerson2.ADAPTER.write(protocol, struct.author);
      protocol.writeFieldEnd();
      // A list header carries the element type and count, and each attachment follows as a
      // complete nested struct.
      protocol.writeFieldBegin("attachments", 7, TType.LIST);
      protocol.writeListBegin(TType.STRUCT, struct.attachments.size());
      for (MoodleFile2 element0 : struct.attachments) {
        MoodleFile2.ADAPTER.write(protocol, element0);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("children", 8, TType.LIST);
      protocol.writeListBegin(TType.STRUCT, struct.children.size());
      // Recursive: each child writes its own fields, attachments and children before the next
      // sibling starts.
      for (MoodlePost2 element1 : struct.children) {
        MoodlePost2.ADAPTER.write(protocol, element1);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      // The STOP marker after the last field lets a reader end its field loop.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    public MoodlePost2 read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        // Each known id is accepted only with its expected type; otherwise the value is skipped.
        // With a fresh builder, build then reports that field as missing.
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRING) {
              builder.postId(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.I64) {
              builder.date(protocol.readI64());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.STRING) {
              builder.subject(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 4:
            if (field.typeId == TType.STRING) {
              builder.message(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 5:
            if (field.typeId == TType.BOOL) {
              builder.canReply(protocol.readBool());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 6:
            if (field.typeId == TType.STRUCT) {
              // The nested reader consumes the whole author struct, up to its own STOP, before the
              // outer loop continues.
              builder.author(MoodlePerson2.ADAPTER.read(protocol));
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 7:
            if (field.typeId == TType.LIST) {
              ListMetadata listMetadata0 = protocol.readListBegin();
              // Capacity comes from the count in the list header. For a count of 3, the loop reads
              // three attachment structs in order and then the list end.
              List<MoodleFile2> items0 = new ArrayList<>(listMetadata0.size);
              for (int i0 = 0; i0 < listMetadata0.size; i0++) {
                MoodleFile2 listItem0 = MoodleFile2.ADAPTER.read(protocol);
                items0.add(listItem0);
              }
              protocol.readListEnd();
              builder.attachments(items0);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 8:
            if (field.typeId == TType.LIST) {
              ListMetadata listMetadata1 = protocol.readListBegin();
              List<MoodlePost2> items1 = new ArrayList<>(listMetadata1.size);
              for (int i1 = 0; i1 < listMetadata1.size; i1++) {
                // Each child is decoded through the one-argument read, which uses a fresh Builder,
                // so no values carry over between siblings.
                MoodlePost2 listItem1 = MoodlePost2.ADAPTER.read(protocol);
                items1.add(listItem1);
              }
              protocol.readListEnd();
              builder.children(items1);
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
      // Fails with IllegalStateException if any of the eight fields was absent from the stream or
      // had the wrong type.
      return builder.build();
    }

    public MoodlePost2 read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<MoodlePost2> {
    private String postId;

    private Long date;

    private String subject;

    private String message;

    private Boolean canReply;

    private MoodlePerson2 author;

    private List<MoodleFile2> attachments;

    private List<MoodlePost2> children;

    public Builder() {
    }

    /**
     * Copies references, including the read-only list views; building again wraps those views once
     * more.
     */
    public Builder(MoodlePost2 struct) {
      this.postId = struct.postId;
      this.date = struct.date;
      this.subject = struct.subject;
      this.message = struct.message;
      this.canReply = struct.canReply;
      this.author = struct.author;
      this.attachments = struct.attachments;
      this.children = struct.children;
    }

    public Builder postId(String postId) {
      Objects.requireNonNull(postId, "Required field 'postId' cannot be null");
      this.postId = postId;
      return this;
    }

    public Builder date(Long date) {
      Objects.requireNonNull(date, "Required field 'date' cannot be null");
      this.date = date;
      return this;
    }

    public Builder subject(String subject) {
      Objects.requireNonNull(subject, "Required field 'subject' cannot be null");
      this.subject = subject;
      return this;
    }

    public Builder message(String message) {
      Objects.requireNonNull(message, "Required field 'message' cannot be null");
      this.message = message;
      return this;
    }

    public Builder canReply(Boolean canReply) {
      Objects.requireNonNull(canReply, "Required field 'canReply' cannot be null");
      this.canReply = canReply;
      return this;
    }

    public Builder author(MoodlePerson2 author) {
      Objects.requireNonNull(author, "Required field 'author' cannot be null");
      this.author = author;
      return this;
    }

    /**
     * Stores the caller's list itself, and build wraps it without copying.
     */
    public Builder attachments(List<MoodleFile2> attachments) {
      Objects.requireNonNull(attachments, "Required field 'attachments' cannot be null");
      this.attachments = attachments;
      return this;
    }

    public Builder children(List<MoodlePost2> children) {
      Objects.requireNonNull(children, "Required field 'children' cannot be null");
      this.children = children;
      return this;
    }

    /**
     * Checks run in field order, so the message names the first missing field. With only postId
     * and date set, it reports 'subject'.
     */
    @Override
    public MoodlePost2 build() {
      if (postId == null) {
        throw new IllegalStateException("Required field 'postId' is missing");
      }
      if (date == null) {
        throw new IllegalStateException("Required field 'date' is missing");
      }
      if (subject == null) {
        throw new IllegalStateException("Required field 'subject' is missing");
      }
      if (message == null) {
        throw new IllegalStateException("Required field 'message' is missing");
      }
      if (canReply == null) {
        throw new IllegalStateException("Required field 'canReply' is missing");
      }
      if (author == null) {
        throw new IllegalStateException("Required field 'author' is missing");
      }
      if (attachments == null) {
        throw new IllegalStateException("Required field 'attachments' is missing");
      }
      if (children == null) {
        throw new IllegalStateException("Required field 'children' is missing");
      }
      return new MoodlePost2(this);
    }

    @Override
    public void reset() {
      // Nulls every field, so a reused builder must have all eight set again before build
      // succeeds.
      this.postId = null;
      this.date = null;
      this.subject = null;
      this.message = null;
      this.canReply = null;
      this.author = null;
      this.attachments = null;
      this.children = null;
    }
  }
}
