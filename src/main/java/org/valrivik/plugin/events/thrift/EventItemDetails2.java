/*
 * Holds a section of event item links: an optional section title and a required list of
 * EventItemLink2. It serializes both as a Thrift struct and as an Android Parcelable. The nested
 * adapter writes the list by handing each element to EventItemLink2.ADAPTER and reads it back the
 * same way into a Builder, whose build() requires the list to be present. Parcel transfer writes
 * both fields with writeValue and reads them back in the same order.
 */
package org.valrivik.plugin.events.thrift;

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

public final class EventItemDetails2 implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = EventItemDetails2.class.getClassLoader();

  public static final Creator<EventItemDetails2> CREATOR = new Creator<EventItemDetails2>() {
    @Override
    public EventItemDetails2 createFromParcel(Parcel parcel) {
      return new EventItemDetails2(parcel);
    }

    @Override
    public EventItemDetails2[] newArray(int size) {
      return new EventItemDetails2[size];
    }
  };

  public static final Adapter<EventItemDetails2, Builder> ADAPTER = new EventItemDetails2Adapter();

  public final String sectionTitle;

  /**
   * After unparcelling, this is whatever list readValue returns, without the unmodifiable wrapper
   * the builder path applies.
   */
  public final List<EventItemLink2> links;

  private EventItemDetails2(Parcel in) {
    this.sectionTitle = (String) in.readValue(CLASS_LOADER);
    // Unchecked cast; the elements are whatever writeToParcel stored, and this read must stay
    // second to match it.
    this.links = (List<EventItemLink2>) in.readValue(CLASS_LOADER);
  }

  private EventItemDetails2(Builder builder) {
    this.sectionTitle = builder.sectionTitle;
    // Collections.unmodifiableList wraps rather than copies, so later changes to the list handed
    // to Builder.links show through this field.
    this.links = Collections.unmodifiableList(builder.links);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(sectionTitle);
    dest.writeValue(links);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof EventItemDetails2)) return false;
    EventItemDetails2 o = (EventItemDetails2) other;
    // sectionTitle gets a null guard because it is optional; links is compared with List.equals,
    // which checks elements pairwise in order.
    return (this.sectionTitle == o.sectionTitle || (this.sectionTitle != null && this.sectionTitle.equals(o.sectionTitle)))
        && (this.links == o.links || this.links.equals(o.links));
  }

  @Override
  public int hashCode() {
    // Uses the same seed, XOR and multiply mixing as EventChildConfig2, over two fields; a null
    // title contributes 0.
    int h = 16777619;
    h ^= (sectionTitle == null) ? 0 : sectionTitle.hashCode();
    h *= 0x811c9dc5;
    h ^= links.hashCode();
    h *= 0x811c9dc5;
    return h;
  }

  @Override
  public String toString() {
    return "EventItemDetails2{"
        + "sectionTitle=" + sectionTitle
        + ", links=" + links
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class EventItemDetails2Adapter implements Adapter<EventItemDetails2, Builder> {
    @Override
    public void write(Protocol protocol, EventItemDetails2 struct) throws IOException {
      protocol.writeStructBegin("EventItemDetails2");
      // The title is omitted when null, while links is written every time.
      if (struct.sectionTitle != null) {
        protocol.writeFieldBegin("sectionTitle", 1, TType.STRING);
        protocol.writeString(struct.sectionTitle);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldBegin("links", 2, TType.LIST);
      // The list header records element type STRUCT and the count. Three links produce a header of
      // size 3 followed by three nested structs, and an empty list writes only the header.
      protocol.writeListBegin(TType.STRUCT, struct.links.size());
      for (EventItemLink2 _item : struct.links) {
        EventItemLink2.ADAPTER.write(protocol, _item);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public EventItemDetails2 read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    /**
     * Loops over fields until STOP, skipping unknown ids and type mismatches. If field 2 never
     * arrives, build() throws IllegalStateException even when a title was read.
     */
    @Override
    public EventItemDetails2 read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRING) {
              builder.sectionTitle(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.LIST) {
              ListMetadata _list = protocol.readListBegin();
              // Presized from the header count. Each element is decoded in turn by
              // EventItemLink2's adapter, and an IOException from any element propagates out of
              // this read.
              List<EventItemLink2> _result = new ArrayList<EventItemLink2>(_list.size);
              for (int _i = 0; _i < _list.size; _i++) {
                EventItemLink2 _listResult = EventItemLink2.ADAPTER.read(protocol);
                _result.add(_listResult);
              }
              protocol.readListEnd();
              // Hands over a plain ArrayList; build() then wraps it as unmodifiable.
              builder.links(_result);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, field.typeId);
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }
  }

  public static final class Builder implements StructBuilder<EventItemDetails2> {
    private String sectionTitle;

    private List<EventItemLink2> links;

    public Builder() {
    }

    /**
     * Copy-and-modify constructor; it shares the struct's already wrapped list, so build() wraps
     * that view again rather than copying it.
     */
    public Builder(EventItemDetails2 struct) {
      this.sectionTitle = struct.sectionTitle;
      this.links = struct.links;
    }

    /**
     * Set the optional value for {@code sectionTitle}.
     */
    public Builder sectionTitle(String sectionTitle) {
      this.sectionTitle = sectionTitle;
      return this;
    }

    /**
     * Set the required value for {@code links}.
     */
    public Builder links(List<EventItemLink2> links) {
      Objects.requireNonNull(links, "Required field 'links' cannot be null");
      this.links = links;
      return this;
    }

    @Override
    public EventItemDetails2 build() {
      // Only links is checked, and an empty list is accepted.
      if (links == null) {
        throw new IllegalStateException("Required field 'links' is missing");
      }
      return new EventItemDetails2(this);
    }

    @Override
    public void reset() {
      // Clears both fields so the builder can be reused.
      this.sectionTitle = null;
      this.links = null;
    }
  }
}
