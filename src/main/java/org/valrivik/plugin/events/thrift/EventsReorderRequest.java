/*
 * Carries a request to reorder the children of an item: three optional string ids and a required
 * list of child ids, encodable as a Thrift struct or as an Android Parcelable. The Builder's id
 * setters accept null, while childrenIds rejects null and build() fails without it. The adapter
 * writes only the ids that are set, plus the list. It reads fields by id in whatever order they
 * arrive, skipping unknown ids and mismatched types, and then hands the Builder to build(). The
 * Parcel path stores the four fields in one fixed order and bypasses the Builder.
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

public final class EventsReorderRequest implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = EventsReorderRequest.class.getClassLoader();

  public static final Parcelable.Creator<EventsReorderRequest> CREATOR = new Parcelable.Creator<EventsReorderRequest>() {
    @Override
    public EventsReorderRequest createFromParcel(Parcel in) {
      return new EventsReorderRequest(in);
    }

    @Override
    public EventsReorderRequest[] newArray(int size) {
      return new EventsReorderRequest[size];
    }
  };

  public static final Adapter<EventsReorderRequest, Builder> ADAPTER = new EventsReorderRequestAdapter();

  public final String itemId;

  public final String poolId;

  public final String categId;

  public final List<String> childrenIds;

  private EventsReorderRequest(Parcel in) {
    // Reads in the same order writeToParcel writes. Unlike the Builder path, the list is not
    // wrapped as read-only here.
    this.itemId = (String) in.readValue(CLASS_LOADER);
    this.poolId = (String) in.readValue(CLASS_LOADER);
    this.categId = (String) in.readValue(CLASS_LOADER);
    this.childrenIds = (List) in.readValue(CLASS_LOADER);
  }

  private EventsReorderRequest(Builder builder) {
    this.itemId = builder.itemId;
    this.poolId = builder.poolId;
    this.categId = builder.categId;
    // Wraps the builder's list in a read-only view without copying it, so the list given to the
    // Builder must not be changed afterward if the struct is to stay as built.
    this.childrenIds = Collections.unmodifiableList(builder.childrenIds);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(itemId);
    dest.writeValue(poolId);
    dest.writeValue(categId);
    dest.writeValue(childrenIds);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof EventsReorderRequest)) return false;
    EventsReorderRequest that = (EventsReorderRequest) o;
    // The three ids are compared null-safely, so two nulls count as equal. childrenIds uses
    // List.equals, which compares element by element in order, so [a, b] differs from [b, a].
    return (this.itemId == that.itemId || (this.itemId != null && this.itemId.equals(that.itemId)))
         && (this.poolId == that.poolId || (this.poolId != null && this.poolId.equals(that.poolId)))
         && (this.categId == that.categId || (this.categId != null && this.categId.equals(that.categId)))
         && (this.childrenIds == that.childrenIds || this.childrenIds.equals(that.childrenIds));
  }

  @Override
  @SuppressWarnings("NonFinalFieldReferencedInHashCode")
  public int hashCode() {
    int code = 16777619;
    // A null id contributes 0 in place of its hash. Each step XORs and then multiplies, so the
    // position of a value changes the result.
    code ^= (this.itemId == null) ? 0 : this.itemId.hashCode();
    code *= 0x811c9dc5;
    code ^= (this.poolId == null) ? 0 : this.poolId.hashCode();
    code *= 0x811c9dc5;
    code ^= (this.categId == null) ? 0 : this.categId.hashCode();
    code *= 0x811c9dc5;
    code ^= this.childrenIds.hashCode();
    code *= 0x811c9dc5;
    return code;
  }

  @Override
  public String toString() {
    return "EventsReorderRequest{"
         + "itemId=" + itemId
         + ", poolId=" + poolId
         + ", categId=" + categId
         + ", childrenIds=" + childrenIds
         + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class EventsReorderRequestAdapter implements Adapter<EventsReorderRequest, Builder> {
    @Override
    public void write(Protocol protocol, EventsReorderRequest struct) throws IOException {
      protocol.writeStructBegin("EventsReorderRequest");
      // Optional ids are written only when set, so a null id is absent on the wire rather than
      // sent empty.
      if (struct.itemId != null) {
        protocol.writeFieldBegin("itemId", 1, TType.STRING);
        protocol.writeString(struct.itemId);
        protocol.writeFieldEnd();
      }
      if (struct.poolId != null) {
        protocol.writeFieldBegin("poolId", 2, TType.STRING);
        protocol.writeString(struct.poolId);
        protocol.writeFieldEnd();
      }
      if (struct.categId != null) {
        // categId uses field id 4 and is written before childrenIds (id 3). Readers match fields
        // by id, so this order does not affect decoding.
        protocol.writeFieldBegin("categId", 4, TType.STRING);
        protocol.writeString(struct.categId);
        protocol.writeFieldEnd();
      }
      // childrenIds is always written: a list header giving the element type and count, then each
      // string. An empty list writes a count of 0 and no elements.
      protocol.writeFieldBegin("childrenIds", 3, TType.LIST);
      protocol.writeListBegin(TType.STRING, struct.childrenIds.size());
      for (String item0 : struct.childrenIds) {
        protocol.writeString(item0);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public EventsReorderRequest read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRING) {
              builder.itemId(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRING) {
              builder.poolId(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 4:
            if (field.typeId == TType.STRING) {
              builder.categId(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.LIST) {
              ListMetadata metadata = protocol.readListBegin();
              // The header's size presizes the ArrayList and fixes how many strings are read; a
              // size of 3 reads exactly three strings before readListEnd.
              List<String> items = new ArrayList<String>(metadata.size);
              for (int i_childrenIds = 0; i_childrenIds < metadata.size; i_childrenIds++) {
                String item_childrenIds = protocol.readString();
                items.add(item_childrenIds);
              }
              protocol.readListEnd();
              // Replaces any list already on the Builder, so if a second id-3 field arrives it
              // overwrites the first.
              builder.childrenIds(items);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            // Unknown ids are skipped whole, so extra fields from a sender do not break decoding.
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Fails with IllegalStateException if no childrenIds field was read, whatever ids were
      // present.
      return builder.build();
    }

    @Override
    public EventsReorderRequest read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<EventsReorderRequest> {
    private String itemId;

    private String poolId;

    private String categId;

    private List<String> childrenIds;

    public Builder() {
    }

    public Builder(EventsReorderRequest struct) {
      this.itemId = struct.itemId;
      this.poolId = struct.poolId;
      this.categId = struct.categId;
      // Shares the struct's read-only list instead of copying it, so a struct built from this
      // Builder reuses the same list.
      this.childrenIds = struct.childrenIds;
    }

    /**
     * Accepts null, which clears the id and leaves it out of the Thrift output.
     */
    public Builder itemId(String itemId) {
      this.itemId = itemId;
      return this;
    }

    public Builder poolId(String poolId) {
      this.poolId = poolId;
      return this;
    }

    public Builder categId(String categId) {
      this.categId = categId;
      return this;
    }

    /**
     * Unlike the id setters, this one rejects null, because the list is required.
     */
    public Builder childrenIds(List<String> childrenIds) {
      if (childrenIds == null) {
        throw new NullPointerException("Required field 'childrenIds' cannot be null");
      }
      this.childrenIds = childrenIds;
      return this;
    }

    @Override
    public EventsReorderRequest build() {
      // Only childrenIds is checked; missing ids are allowed and stay null.
      if (this.childrenIds == null) {
        throw new IllegalStateException("Required field 'childrenIds' is missing");
      }
      return new EventsReorderRequest(this);
    }

    @Override
    public void reset() {
      // Returns the Builder to its empty state; build() then fails until childrenIds is set again.
      this.itemId = null;
      this.poolId = null;
      this.categId = null;
      this.childrenIds = null;
    }
  }
}
