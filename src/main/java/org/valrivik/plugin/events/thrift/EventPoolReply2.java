/*
 * Holds one reply made of a required status, an optional event pool, three optional lists and two
 * optional strings, and converts it to and from two encodings. The nested adapter writes and reads
 * the reply through a Thrifty Protocol, and reading fills a Builder whose build() enforces the
 * status. The Parcel constructor and writeToParcel copy the same seven values through an Android
 * Parcel in one fixed order. A built instance cannot be reassigned, and lists that come from the
 * builder are wrapped read-only.
 */
package org.valrivik.plugin.events.thrift;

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

public final class EventPoolReply2 implements Struct, Parcelable {
  /**
   * Class loader handed to every Parcel.readValue call so that nested values can be resolved when
   * the reply is unparcelled.
   */
  private static final ClassLoader CLASS_LOADER = EventPoolReply2.class.getClassLoader();

  /**
   * the status of the reply
   */
  public final EventsStatusCode status;

  public final EventPool2 eventPool;

  public final List<EventCateg2> categories;

  public final List<EventTag2> tags;

  public final String tagsButtonText;

  public final String tagsButtonOverrideLink;

  public final List<EventCateg2> oldTags;

  /**
   * Only build() calls this, so status has already been checked as non-null. The lists are wrapped
   * read-only but not copied, so later changes to a list passed to the builder still show through.
   */
  private EventPoolReply2(Builder builder) {
    this.status = builder.status;
    this.eventPool = builder.eventPool;
    this.categories = builder.categories == null ? null : Collections.unmodifiableList(builder.categories);
    this.tags = builder.tags == null ? null : Collections.unmodifiableList(builder.tags);
    this.tagsButtonText = builder.tagsButtonText;
    this.tagsButtonOverrideLink = builder.tagsButtonOverrideLink;
    this.oldTags = builder.oldTags == null ? null : Collections.unmodifiableList(builder.oldTags);
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof EventPoolReply2)) return false;

    EventPoolReply2 o = (EventPoolReply2) other;
    // Each field is compared by identity first and then by equals, so a null field equals only
    // another null. Status calls equals on this side directly and relies on it being non-null.
    return (this.status == o.status || this.status.equals(o.status))
        && (this.eventPool == o.eventPool || (this.eventPool != null && this.eventPool.equals(o.eventPool)))
        && (this.categories == o.categories || (this.categories != null && this.categories.equals(o.categories)))
        && (this.tags == o.tags || (this.tags != null && this.tags.equals(o.tags)))
        && (this.tagsButtonText == o.tagsButtonText || (this.tagsButtonText != null && this.tagsButtonText.equals(o.tagsButtonText)))
        && (this.tagsButtonOverrideLink == o.tagsButtonOverrideLink || (this.tagsButtonOverrideLink != null && this.tagsButtonOverrideLink.equals(o.tagsButtonOverrideLink)))
        && (this.oldTags == o.oldTags || (this.oldTags != null && this.oldTags.equals(o.oldTags)));
  }

  @Override
  public int hashCode() {
    // Each field is XORed into the running value and then multiplied by the same constant, with
    // int overflow wrapping silently. A null field contributes 0 but still goes through the
    // multiply, so the position of a field changes the result.
    int hash = 0x1000193;
    hash ^= this.status.hashCode();
    hash *= 0x811c9dc5;

    hash ^= (this.eventPool == null ? 0 : this.eventPool.hashCode());
    hash *= 0x811c9dc5;

    hash ^= (this.categories == null ? 0 : this.categories.hashCode());
    hash *= 0x811c9dc5;

    hash ^= (this.tags == null ? 0 : this.tags.hashCode());
    hash *= 0x811c9dc5;

    hash ^= (this.tagsButtonText == null ? 0 : this.tagsButtonText.hashCode());
    hash *= 0x811c9dc5;

    hash ^= (this.tagsButtonOverrideLink == null ? 0 : this.tagsButtonOverrideLink.hashCode());
    hash *= 0x811c9dc5;

    hash ^= (this.oldTags == null ? 0 : this.oldTags.hashCode());
    hash *= 0x811c9dc5;

    return hash;
  }

  @Override
  public String toString() {
    return "EventPoolReply2{"
        + "status=" + status + ", "
        + "eventPool=" + eventPool + ", "
        + "categories=" + categories + ", "
        + "tags=" + tags + ", "
        + "tagsButtonText=" + tagsButtonText + ", "
        + "tagsButtonOverrideLink=" + tagsButtonOverrideLink + ", "
        + "oldTags=" + oldTags
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    // Delegates to the shared adapter, so Struct serialisation and ADAPTER.write produce the same
    // output.
    ADAPTER.write(protocol, this);
  }

  /**
   * Holds no fields of its own, so one instance is shared by every read and write.
   */
  public static final Adapter<EventPoolReply2, Builder> ADAPTER = new EventPoolReply2Adapter();

  public static final Parcelable.Creator<EventPoolReply2> CREATOR = new Parcelable.Creator<EventPoolReply2>() {
    @Override
    public EventPoolReply2 createFromParcel(Parcel in) {
      return new EventPoolReply2(in);
    }

    @Override
    public EventPoolReply2[] newArray(int size) {
      return new EventPoolReply2[size];
    }
  };

  /**
   * Values must be read in exactly the order writeToParcel writes them, because Parcel entries
   * carry no names. Unlike the builder path, no status check runs here, and the lists are kept as
   * read, without the read-only wrapper.
   */
  private EventPoolReply2(Parcel in) {
    this.status = (EventsStatusCode) in.readValue(CLASS_LOADER);
    this.eventPool = (EventPool2) in.readValue(CLASS_LOADER);
    this.categories = (List<EventCateg2>) in.readValue(CLASS_LOADER);
    this.tags = (List<EventTag2>) in.readValue(CLASS_LOADER);
    this.tagsButtonText = (String) in.readValue(CLASS_LOADER);
    this.tagsButtonOverrideLink = (String) in.readValue(CLASS_LOADER);
    this.oldTags = (List<EventCateg2>) in.readValue(CLASS_LOADER);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This order defines the parcel layout that the Parcel constructor reads back, so reordering
    // or adding a field needs the same change there.
    dest.writeValue(this.status);
    dest.writeValue(this.eventPool);
    dest.writeValue(this.categories);
    dest.writeValue(this.tags);
    dest.writeValue(this.tagsButtonText);
    dest.writeValue(this.tagsButtonOverrideLink);
    dest.writeValue(this.oldTags);
  }

  private static final class EventPoolReply2Adapter implements Adapter<EventPoolReply2, Builder> {
    @Override
    public void write(Protocol protocol, EventPoolReply2 struct) throws IOException {
      protocol.writeStructBegin("EventPoolReply2");
      // Status is written every time because it is required. Its numeric value, not the constant's
      // name, goes on the wire.
      protocol.writeFieldBegin("status", 1, TType.I32);
      protocol.writeI32(struct.status.value);
      protocol.writeFieldEnd();
      // A null optional field produces no bytes at all, while an empty list is still written with
      // a size of 0.
      if (struct.eventPool != null) {
        protocol.writeFieldBegin("eventPool", 2, TType.STRUCT);
        EventPool2.ADAPTER.write(protocol, struct.eventPool);
        protocol.writeFieldEnd();
      }
      // Fields are not written in id order (1, 2, 4, 8, 6, 7, 5). The reader matches fields by id,
      // so the write order carries no meaning.
      if (struct.categories != null) {
        protocol.writeFieldBegin("categories", 4, TType.LIST);
        protocol.writeListBegin(TType.STRUCT, struct.categories.size());
        for (EventCateg2 item : struct.categories) {
          EventCateg2.ADAPTER.write(protocol, item);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      if (struct.tags != null) {
        protocol.writeFieldBegin("tags", 8, TType.LIST);
        protocol.writeListBegin(TType.STRUCT, struct.tags.size());
        for (EventTag2 item : struct.tags) {
          EventTag2.ADAPTER.write(protocol, item);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      if (struct.tagsButtonText != null) {
        protocol.writeFieldBegin("tagsButtonText", 6, TType.STRING);
        protocol.writeString(struct.tagsButtonText);
        protocol.writeFieldEnd();
      }
      if (struct.tagsButtonOverrideLink != null) {
        protocol.writeFieldBegin("tagsButtonOverrideLink", 7, TType.STRING);
        protocol.writeString(struct.tagsButtonOverrideLink);
        protocol.writeFieldEnd();
      }
      if (struct.oldTags != null) {
        protocol.writeFieldBegin("oldTags", 5, TType.LIST);
        protocol.writeListBegin(TType.STRUCT, struct.oldTags.size());
        for (EventCateg2 item : struct.oldTags) {
          EventCateg2.ADAPTER.write(protocol, item);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      // The stop marker ends the field sequence, and read() loops until it sees it.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public EventPoolReply2 read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Each field is matched by id and accepted only when its wire type is the expected one.
      // Otherwise it is skipped by its actual type, so a mismatch does not knock the stream out of
      // step.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.I32) {
              int enumValue = protocol.readI32();
              EventsStatusCode value = EventsStatusCode.findByValue(enumValue);
              // An enum number with no matching constant fails the whole read instead of being
              // skipped the way unknown fields are.
              if (value == null) {
                throw new ThriftException(
                    ThriftException.Kind.PROTOCOL_ERROR,
                    "Unexpected value for enum-type EventsStatusCode: " + enumValue);
              }
              builder.status(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRUCT) {
              EventPool2 value = EventPool2.ADAPTER.read(protocol);
              builder.eventPool(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 4:
            if (field.typeId == TType.LIST) {
              ListMetadata list = protocol.readListBegin();
              // The declared size presizes the list and bounds the loop. For example, a header of
              // size 3 reads exactly three EventCateg2 structs before readListEnd.
              List<EventCateg2> listResult = new ArrayList<EventCateg2>(list.size);
              for (int i = 0; i < list.size; i++) {
                EventCateg2 listItem = EventCateg2.ADAPTER.read(protocol);
                listResult.add(listItem);
              }
              protocol.readListEnd();
              builder.categories(listResult);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 8:
            if (field.typeId == TType.LIST) {
              ListMetadata list = protocol.readListBegin();
              List<EventTag2> listResult = new ArrayList<EventTag2>(list.size);
              for (int i = 0; i < list.size; i++) {
                EventTag2 listItem = EventTag2.ADAPTER.read(protocol);
                listResult.add(listItem);
              }
              protocol.readListEnd();
              builder.tags(listResult);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 6:
            if (field.typeId == TType.STRING) {
              String value = protocol.readString();
              builder.tagsButtonText(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 7:
            if (field.typeId == TType.STRING) {
              String value = protocol.readString();
              builder.tagsButtonOverrideLink(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 5:
            if (field.typeId == TType.LIST) {
              ListMetadata list = protocol.readListBegin();
              List<EventCateg2> listResult = new ArrayList<EventCateg2>(list.size);
              for (int i = 0; i < list.size; i++) {
                EventCateg2 listItem = EventCateg2.ADAPTER.read(protocol);
                listResult.add(listItem);
              }
              protocol.readListEnd();
              builder.oldTags(listResult);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          // Ids with no case, including 3, are skipped by their wire type, so input carrying extra
          // fields still parses.
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // If the input carried no status field, build() throws IllegalStateException here. Fields
      // absent from the input keep whatever the builder already held, so a reused builder should
      // be reset first.
      return builder.build();
    }

    @Override
    public EventPoolReply2 read(Protocol protocol) throws IOException {
      // A fresh Builder for each call means no values carry over from an earlier read.
      return read(protocol, new Builder());
    }
  }

  /**
   * Collects the values for one reply. Only status is mandatory, and it is checked both when it is
   * set and at build().
   */
  public static final class Builder implements StructBuilder<EventPoolReply2> {
    private EventsStatusCode status;

    private EventPool2 eventPool;

    private List<EventCateg2> categories;

    private List<EventTag2> tags;

    private String tagsButtonText;

    private String tagsButtonOverrideLink;

    private List<EventCateg2> oldTags;

    public Builder() {
    }

    /**
     * Copies references, not contents. The lists taken here are the struct's read-only views, so a
     * caller that wants to edit one must pass a new list.
     */
    public Builder(EventPoolReply2 struct) {
      this.status = struct.status;
      this.eventPool = struct.eventPool;
      this.categories = struct.categories;
      this.tags = struct.tags;
      this.tagsButtonText = struct.tagsButtonText;
      this.tagsButtonOverrideLink = struct.tagsButtonOverrideLink;
      this.oldTags = struct.oldTags;
    }

    /**
     * the status of the reply
     */
    public Builder status(EventsStatusCode status) {
      // Rejects null at once, so a bad status is reported where it is set. Never calling this
      // method at all is caught later by build().
      if (status == null) {
        throw new NullPointerException("Required field 'status' cannot be null");
      }
      this.status = status;
      return this;
    }

    public Builder eventPool(EventPool2 eventPool) {
      this.eventPool = eventPool;
      return this;
    }

    /**
     * The list is stored as given and wrapped only at build(); its elements are not checked for
     * null.
     */
    public Builder categories(List<EventCateg2> categories) {
      this.categories = categories;
      return this;
    }

    public Builder tags(List<EventTag2> tags) {
      this.tags = tags;
      return this;
    }

    public Builder tagsButtonText(String tagsButtonText) {
      this.tagsButtonText = tagsButtonText;
      return this;
    }

    public Builder tagsButtonOverrideLink(String tagsButtonOverrideLink) {
      this.tagsButtonOverrideLink = tagsButtonOverrideLink;
      return this;
    }

    public Builder oldTags(List<EventCateg2> oldTags) {
      this.oldTags = oldTags;
      return this;
    }

    @Override
    public EventPoolReply2 build() {
      // Only status is validated. Every other field may stay null and is then left out when
      // written.
      if (status == null) {
        throw new IllegalStateException("Required field 'status' is missing");
      }
      return new EventPoolReply2(this);
    }

    @Override
    public void reset() {
      // Clears every field, including the required status, so build() fails until status is set
      // again.
      this.status = null;
      this.eventPool = null;
      this.categories = null;
      this.tags = null;
      this.tagsButtonText = null;
      this.tagsButtonOverrideLink = null;
      this.oldTags = null;
    }
  }
}
