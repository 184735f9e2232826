/*
 * Holds one pool's settings as an immutable value that can travel two ways: as an Android Parcel,
 * written and read by position, and as a Thrift struct, written and read by field id through the
 * nested adapter. Code builds instances through Builder, whose build() insists on poolId; the
 * Thrift reader fills a Builder field by field and ends with that same build(). The parcel path
 * writes all fifteen values and reads them back in one fixed order, so writeToParcel and the
 * Parcel constructor must always list the fields in the same sequence.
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

@SuppressWarnings("all")
public final class EventPool implements Struct, Parcelable {
  /**
   * Loader handed to Parcel.readValue so it can resolve the classes of the values it reads; taken
   * from this class so it sees the same classes.
   */
  private static final ClassLoader CLASS_LOADER = EventPool.class.getClassLoader();

  /**
   * Factory that the Parcelable contract requires; createFromParcel hands the parcel straight to
   * the private Parcel constructor, and newArray only allocates an empty array.
   */
  public static final Creator<EventPool> CREATOR =
      new Creator<EventPool>() {
        @Override
        public EventPool createFromParcel(Parcel in) {
          return new EventPool(in);
        }

        @Override
        public EventPool[] newArray(int size) {
          return new EventPool[size];
        }
      };

  /**
   * One shared adapter serves every instance; it keeps no fields, so concurrent write calls do not
   * share state through it.
   */
  public static final Adapter<EventPool, Builder> ADAPTER = new EventPoolAdapter();

  /**
   * Only field that Builder.build() requires; every other field may be null, and the Thrift writer
   * then leaves it out of the output.
   */
  public final Long poolId;

  public final String poolPicture;

  public final String poolTitle;

  public final String poolPlace;

  public final String poolDetails;

  public final Boolean disableStar;

  public final Boolean disableFilterByCateg;

  public final Boolean disableFilterByTags;

  public final Boolean enableScan;

  public final String noResultText;

  public final Boolean refreshOnBack;

  public final Boolean sendStarredItems;

  public final String overrideLink;

  /**
   * Ids of subpools; an instance made by Builder holds a read-only view here, or null when none
   * was set.
   */
  public final List<Long> childrenEvents;

  public final Long parentEvent;

  /**
   * Reads the values back in exactly the order writeToParcel wrote them; moving one line here
   * without moving its twin there shifts every later field into the wrong slot.
   */
  private EventPool(Parcel in) {
    this.poolId = (Long) in.readValue(CLASS_LOADER);
    this.poolPicture = (String) in.readValue(CLASS_LOADER);
    this.poolTitle = (String) in.readValue(CLASS_LOADER);
    this.poolPlace = (String) in.readValue(CLASS_LOADER);
    this.poolDetails = (String) in.readValue(CLASS_LOADER);
    this.disableStar = (Boolean) in.readValue(CLASS_LOADER);
    this.disableFilterByCateg = (Boolean) in.readValue(CLASS_LOADER);
    this.disableFilterByTags = (Boolean) in.readValue(CLASS_LOADER);
    this.enableScan = (Boolean) in.readValue(CLASS_LOADER);
    this.noResultText = (String) in.readValue(CLASS_LOADER);
    this.refreshOnBack = (Boolean) in.readValue(CLASS_LOADER);
    this.sendStarredItems = (Boolean) in.readValue(CLASS_LOADER);
    this.overrideLink = (String) in.readValue(CLASS_LOADER);
    // Raw cast: the list's elements are whatever objects readValue produced, with no check on
    // their type.
    this.childrenEvents = (List) in.readValue(CLASS_LOADER);
    this.parentEvent = (Long) in.readValue(CLASS_LOADER);
  }

  /**
   * Copies every Builder value as it stands; only childrenEvents is wrapped, and the Builder stays
   * usable afterwards.
   */
  private EventPool(Builder builder) {
    this.poolId = builder.poolId;
    this.poolPicture = builder.poolPicture;
    this.poolTitle = builder.poolTitle;
    this.poolPlace = builder.poolPlace;
    this.poolDetails = builder.poolDetails;
    this.disableStar = builder.disableStar;
    this.disableFilterByCateg = builder.disableFilterByCateg;
    this.disableFilterByTags = builder.disableFilterByTags;
    this.enableScan = builder.enableScan;
    this.noResultText = builder.noResultText;
    this.refreshOnBack = builder.refreshOnBack;
    this.sendStarredItems = builder.sendStarredItems;
    this.overrideLink = builder.overrideLink;
    // Wraps the list so callers cannot add or remove items through this field; a null list stays
    // null instead of becoming empty.
    this.childrenEvents = builder.childrenEvents == null ? null : Collections.unmodifiableList(builder.childrenEvents);
    this.parentEvent = builder.parentEvent;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeValue tags each value with its type, so nulls and boxed values survive the trip; the
    // order must match the Parcel constructor.
    dest.writeValue(this.poolId);
    dest.writeValue(this.poolPicture);
    dest.writeValue(this.poolTitle);
    dest.writeValue(this.poolPlace);
    dest.writeValue(this.poolDetails);
    dest.writeValue(this.disableStar);
    dest.writeValue(this.disableFilterByCateg);
    dest.writeValue(this.disableFilterByTags);
    dest.writeValue(this.enableScan);
    dest.writeValue(this.noResultText);
    dest.writeValue(this.refreshOnBack);
    dest.writeValue(this.sendStarredItems);
    dest.writeValue(this.overrideLink);
    dest.writeValue(this.childrenEvents);
    dest.writeValue(this.parentEvent);
  }

  @Override
  public int describeContents() {
    // Zero tells Android that the parcel carries no file descriptors.
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null) {
      return false;
    }
    if (!(o instanceof EventPool)) {
      return false;
    }
    EventPool other = (EventPool) o;
    // A field matches when both sides hold the same reference or equals() says so, and a null
    // field matches only null. equals is needed on boxed values because == tests identity: two
    // separate Long objects holding 1000 can fail == yet be equal. childrenEvents uses
    // List.equals, which compares elements in order, so [4, 7] does not equal [7, 4].
    return (this.poolId == other.poolId || this.poolId.equals(other.poolId))
      && (this.poolPicture == other.poolPicture || this.poolPicture != null && this.poolPicture.equals(other.poolPicture))
      && (this.poolTitle == other.poolTitle || this.poolTitle != null && this.poolTitle.equals(other.poolTitle))
      && (this.poolPlace == other.poolPlace || this.poolPlace != null && this.poolPlace.equals(other.poolPlace))
      && (this.poolDetails == other.poolDetails || this.poolDetails != null && this.poolDetails.equals(other.poolDetails))
      && (this.disableStar == other.disableStar || this.disableStar != null && this.disableStar.equals(other.disableStar))
      && (this.disableFilterByCateg == other.disableFilterByCateg || this.disableFilterByCateg != null && this.disableFilterByCateg.equals(other.disableFilterByCateg))
      && (this.disableFilterByTags == other.disableFilterByTags || this.disableFilterByTags != null && this.disableFilterByTags.equals(other.disableFilterByTags))
      && (this.enableScan == other.enableScan || this.enableScan != null && this.enableScan.equals(other.enableScan))
      && (this.noResultText == other.noResultText || this.noResultText != null && this.noResultText.equals(other.noResultText))
      && (this.refreshOnBack == other.refreshOnBack || this.refreshOnBack != null && this.refreshOnBack.equals(other.refreshOnBack))
      && (this.sendStarredItems == other.sendStarredItems || this.sendStarredItems != null && this.sendStarredItems.equals(other.sendStarredItems))
      && (this.overrideLink == other.overrideLink || this.overrideLink != null && this.overrideLink.equals(other.overrideLink))
      && (this.childrenEvents == other.childrenEvents || this.childrenEvents != null && this.childrenEvents.equals(other.childrenEvents))
      && (this.parentEvent == other.parentEvent || this.parentEvent != null && this.parentEvent.equals(other.parentEvent));
  }

  @Override
  public int hashCode() {
    // Starts from a fixed seed and, for each field in turn, XORs in its hash and then multiplies
    // by 0x811c9dc5, letting int overflow wrap. A null field adds 0, matching equals, which treats
    // two nulls as equal. Field order changes the result, so equal instances must hash the same
    // but swapped values usually do not.
    int hashCode = 16777619;
    hashCode ^= (this.poolId.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.poolPicture == null ? 0 : this.poolPicture.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.poolTitle == null ? 0 : this.poolTitle.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.poolPlace == null ? 0 : this.poolPlace.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.poolDetails == null ? 0 : this.poolDetails.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.disableStar == null ? 0 : this.disableStar.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.disableFilterByCateg == null ? 0 : this.disableFilterByCateg.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.disableFilterByTags == null ? 0 : this.disableFilterByTags.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.enableScan == null ? 0 : this.enableScan.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.noResultText == null ? 0 : this.noResultText.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.refreshOnBack == null ? 0 : this.refreshOnBack.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.sendStarredItems == null ? 0 : this.sendStarredItems.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.overrideLink == null ? 0 : this.overrideLink.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.childrenEvents == null ? 0 : this.childrenEvents.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.parentEvent == null ? 0 : this.parentEvent.hashCode());
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    // StringBuilder.append prints a null field as "null", so the result looks like
    // EventPool{poolId=3, poolPicture=null, ...}; the list prints through its own toString.
    StringBuilder builder = new StringBuilder();
    builder.append("EventPool{");
    builder.append("poolId=");
    builder.append(this.poolId);
    builder.append(", ");
    builder.append("poolPicture=");
    builder.append(this.poolPicture);
    builder.append(", ");
    builder.append("poolTitle=");
    builder.append(this.poolTitle);
    builder.append(", ");
    builder.append("poolPlace=");
    builder.append(this.poolPlace);
    builder.append(", ");
    builder.append("poolDetails=");
    builder.append(this.poolDetails);
    builder.append(", ");
    builder.append("disableStar=");
    builder.append(this.disableStar);
    builder.append(", ");
    builder.append("disableFilterByCateg=");
    builder.append(this.disableFilterByCateg);
    builder.append(", ");
    builder.append("disableFilterByTags=");
    builder.append(this.disableFilterByTags);
    builder.append(", ");
    builder.append("enableScan=");
    builder.append(this.enableScan);
    builder.append(", ");
    builder.append("noResultText=");
    builder.append(this.noResultText);
    builder.append(", ");
    builder.append("refreshOnBack=");
    builder.append(this.refreshOnBack);
    builder.append(", ");
    builder.append("sendStarredItems=");
    builder.append(this.sendStarredItems);
    builder.append(", ");
    builder.append("overrideLink=");
    builder.append(this.overrideLink);
    builder.append(", ");
    builder.append("childrenEvents=");
    builder.append(this.childrenEvents);
    builder.append(", ");
    builder.append("parentEvent=");
    builder.append(this.parentEvent);
    builder.append("}");
    return builder.toString();
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    // Struct entry point; all Thrift encoding lives in the adapter below.
    ADAPTER.write(protocol, this);
  }

  /**
   * Maps the struct to and from Thrift field ids; those ids, not the field names or their order,
   * are what other readers match on.
   */
  private static final class EventPoolAdapter implements Adapter<EventPool, Builder> {
    @Override
    public void write(Protocol protocol, EventPool struct) throws IOException {
      // Writes poolId always and each other field only when it is non-null, so an unset value is
      // absent on the wire rather than encoded as a default. Ids go out as 1, 5 to 14, 16, 19, 21,
      // 15, 17; the order does not matter, since the reader dispatches on id.
      protocol.writeStructBegin("EventPool");
      protocol.writeFieldBegin("poolId", 1, TType.I64);
      // poolId is unboxed here; build() ensures it is set for instances made by Builder.
      protocol.writeI64(struct.poolId);
      protocol.writeFieldEnd();
      if (struct.poolPicture != null) {
        protocol.writeFieldBegin("poolPicture", 5, TType.STRING);
        protocol.writeString(struct.poolPicture);
        protocol.writeFieldEnd();
      }
      if (struct.poolTitle != null) {
        protocol.writeFieldBegin("poolTitle", 6, TType.STRING);
        protocol.writeString(struct.poolTitle);
        protocol.writeFieldEnd();
      }
      if (struct.poolPlace != null) {
        protocol.writeFieldBegin("poolPlace", 7, TType.STRING);
        protocol.writeString(struct.poolPlace);
        protocol.writeFieldEnd();
      }
      if (struct.poolDetails != null) {
        protocol.writeFieldBegin("poolDetails", 9, TType.STRING);
        protocol.writeString(struct.poolDetails);
        protocol.writeFieldEnd();
      }
      if (struct.disableStar != null) {
        protocol.writeFieldBegin("disableStar", 10, TType.BOOL);
        protocol.writeBool(struct.disableStar);
        protocol.writeFieldEnd();
      }
      if (struct.disableFilterByCateg != null) {
        protocol.writeFieldBegin("disableFilterByCateg", 11, TType.BOOL);
        protocol.writeBool(struct.disableFilterByCateg);
        protocol.writeFieldEnd();
      }
      if (struct.disableFilterByTags != null) {
        protocol.writeFieldBegin("disableFilterByTags", 12, TType.BOOL);
        protocol.writeBool(struct.disableFilterByTags);
        protocol.writeFieldEnd();
      }
      if (struct.enableScan != null) {
        protocol.writeFieldBegin("enableScan", 13, TType.BOOL);
        protocol.writeBool(struct.enableScan);
        protocol.writeFieldEnd();
      }
      if (struct.noResultText != null) {
        protocol.writeFieldBegin("noResultText", 14, TType.STRING);
        protocol.writeString(struct.noResultText);
        protocol.writeFieldEnd();
      }
      if (struct.refreshOnBack != null) {
        protocol.writeFieldBegin("refreshOnBack", 16, TType.BOOL);
        protocol.writeBool(struct.refreshOnBack);
        protocol.writeFieldEnd();
      }
      if (struct.sendStarredItems != null) {
        protocol.writeFieldBegin("sendStarredItems", 19, TType.BOOL);
        protocol.writeBool(struct.sendStarredItems);
        protocol.writeFieldEnd();
      }
      if (struct.overrideLink != null) {
        protocol.writeFieldBegin("overrideLink", 21, TType.STRING);
        protocol.writeString(struct.overrideLink);
        protocol.writeFieldEnd();
      }
      // A list field carries a header with element type I64 and the element count, then each id in
      // list order; an empty list still writes a header with count 0.
      if (struct.childrenEvents != null) {
        protocol.writeFieldBegin("childrenEvents", 15, TType.LIST);
        protocol.writeListBegin(TType.I64, struct.childrenEvents.size());
        for (Long childEvent : struct.childrenEvents) {
          protocol.writeI64(childEvent);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      if (struct.parentEvent != null) {
        protocol.writeFieldBegin("parentEvent", 17, TType.I64);
        protocol.writeI64(struct.parentEvent);
        protocol.writeFieldEnd();
      }
      // The stop marker is what ends the reader's loop; without it a reader would treat the
      // following bytes as another field.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public EventPool read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        // STOP has no body and no field end, so the loop exits before readFieldEnd.
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
          if (field.typeId == TType.I64) {
            Long poolId = protocol.readI64();
            // readI64 yields a primitive that is boxed here, so the null check inside
            // builder.poolId never fires on this path.
            builder.poolId(poolId);
          } else {
            ProtocolUtil.skip(protocol, field.typeId);
          }
          break;
          case 5:
          if (field.typeId == TType.STRING) {
            String poolPicture = protocol.readString();
            builder.poolPicture(poolPicture);
          } else {
            ProtocolUtil.skip(protocol, field.typeId);
          }
          break;
          case 6:
          if (field.typeId == TType.STRING) {
            String poolTitle = protocol.readString();
            builder.poolTitle(poolTitle);
          } else {
            ProtocolUtil.skip(protocol, field.typeId);
          }
          break;
          case 7:
          if (field.typeId == TType.STRING) {
            String poolPlace = protocol.readString();
            builder.poolPlace(poolPlace);
          } else {
            ProtocolUtil.skip(protocol, field.typeId);
          }
          break;
          case 9:
          if (field.typeId == TType.STRING) {
            String poolDetails = protocol.readString();
            builder.poolDetails(poolDetails);
          } else {
            ProtocolUtil.skip(protocol, field.typeId);
          }
          break;
          case 10:
          if (field.typeId == TType.BOOL) {
            Boolean disableStar = protocol.readBool();
            builder.disableStar(disableStar);
          } else {
            ProtocolUtil.skip(protocol, field.typeId);
          }
          break;
          case 11:
          if (field.typeId == TType.BOOL) {
            Boolean disableFilterByCateg = protocol.readBool();
            builder.disableFilterByCateg(disableFilterByCateg);
          } else {
            ProtocolUtil.skip(protocol, field.typeId);
          }
          break;
          case 12:
          if (field.typeId == TType.BOOL) {
            Boolean disableFilterByTags = protocol.readBool();
            builder.disableFilterByTags(disableFilterByTags);
          } else {
            ProtocolUtil.skip(protocol, field.typeId);
          }
          break;
          case 13:
          if (field.typeId == TType.BOOL) {
            Boolean enableScan = protocol.readBool();
            builder.enableScan(enableScan);
          } else {
            ProtocolUtil.skip(protocol, field.typeId);
          }
          break;
          case 14:
          if (field.typeId == TType.STRING) {
            String noResultText = protocol.readString();
            builder.noResultText(noResultText);
          } else {
            ProtocolUtil.skip(protocol, field.typeId);
          }
          break;
          case 15:
          if (field.typeId == TType.LIST) {
            ListMetadata metadata = protocol.readListBegin();
            // The announced size sets both the initial capacity and the number of reads; a size of
            // 0 gives an empty, non-null list.
            List<Long> childrenEvents = new ArrayList<Long>(metadata.size);
            for (int i = 0; i < metadata.size; ++i) {
              childrenEvents.add(protocol.readI64());
            }
            protocol.readListEnd();
            builder.childrenEvents(childrenEvents);
          } else {
            ProtocolUtil.skip(protocol, field.typeId);
          }
          break;
          case 16:
          if (field.typeId == TType.BOOL) {
            Boolean refreshOnBack = protocol.readBool();
            builder.refreshOnBack(refreshOnBack);
          } else {
            ProtocolUtil.skip(protocol, field.typeId);
          }
          break;
          case 17:
          if (field.typeId == TType.I64) {
            Long parentEvent = protocol.readI64();
            builder.parentEvent(parentEvent);
          } else {
            ProtocolUtil.skip(protocol, field.typeId);
          }
          break;
          case 19:
          if (field.typeId == TType.BOOL) {
            Boolean sendStarredItems = protocol.readBool();
            builder.sendStarredItems(sendStarredItems);
          } else {
            ProtocolUtil.skip(protocol, field.typeId);
          }
          break;
          case 21:
          if (field.typeId == TType.STRING) {
            String overrideLink = protocol.readString();
            builder.overrideLink(overrideLink);
          } else {
            ProtocolUtil.skip(protocol, field.typeId);
          }
          break;
          // Ids this struct does not define are consumed and dropped, keeping the stream aligned
          // for the next field.
          default:
          ProtocolUtil.skip(protocol, field.typeId);
          break;
        }
        // Closes every field, whether it was stored or skipped.
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Hands over whatever the builder gathered; fields never seen stay null.
      return builder.build();
    }

    @Override
    public EventPool read(Protocol protocol) throws IOException {
      // Uses a fresh Builder on each call, so no values leak from an earlier read.
      return read(protocol, new Builder());
    }
  }

  /**
   * Mutable holder that gathers values before build(); every setter returns this so calls can
   * chain, and reset() lets one instance be reused.
   */
  public static final class Builder implements StructBuilder<EventPool> {
    /**
     * Builder fields mirror the struct's; null means unset, and only poolId must be set before
     * build().
     */
    private Long poolId;

    private String poolPicture;

    private String poolTitle;

    private String poolPlace;

    private String poolDetails;

    private Boolean disableStar;

    private Boolean disableFilterByCateg;

    private Boolean disableFilterByTags;

    private Boolean enableScan;

    private String noResultText;

    private Boolean refreshOnBack;

    private Boolean sendStarredItems;

    private String overrideLink;

    /**
     * Stored as given, with no copy; it is wrapped only when build() runs.
     */
    private List<Long> childrenEvents;

    private Long parentEvent;

    public Builder() {
    }

    /**
     * Starts from an existing instance's values so a few can be changed and rebuilt;
     * childrenEvents takes the same list reference, which is already a read-only view if the
     * source came from build().
     */
    public Builder(EventPool struct) {
      this.poolId = struct.poolId;
      this.poolPicture = struct.poolPicture;
      this.poolTitle = struct.poolTitle;
      this.poolPlace = struct.poolPlace;
      this.poolDetails = struct.poolDetails;
      this.disableStar = struct.disableStar;
      this.disableFilterByCateg = struct.disableFilterByCateg;
      this.disableFilterByTags = struct.disableFilterByTags;
      this.enableScan = struct.enableScan;
      this.noResultText = struct.noResultText;
      this.refreshOnBack = struct.refreshOnBack;
      this.sendStarredItems = struct.sendStarredItems;
      this.overrideLink = struct.overrideLink;
      this.childrenEvents = struct.childrenEvents;
      this.parentEvent = struct.parentEvent;
    }

    /**
     * Unlike the other setters, this one refuses null with a NullPointerException at once, rather
     * than waiting for build().
     */
    public Builder poolId(Long poolId) {
      if (poolId == null) {
        throw new NullPointerException("Required field 'poolId' cannot be null");
      }
      this.poolId = poolId;
      return this;
    }

    /**
     * Accepts null, which clears the value so it is not written to Thrift.
     */
    public Builder poolPicture(String poolPicture) {
      this.poolPicture = poolPicture;
      return this;
    }

    public Builder poolTitle(String poolTitle) {
      this.poolTitle = poolTitle;
      return this;
    }

    public Builder poolPlace(String poolPlace) {
      this.poolPlace = poolPlace;
      return this;
    }

    /**
     * description of pool
     */
    public Builder poolDetails(String poolDetails) {
      this.poolDetails = poolDetails;
      return this;
    }

    /**
     * true if the Star button should be disabled
     */
    public Builder disableStar(Boolean disableStar) {
      this.disableStar = disableStar;
      return this;
    }

    /**
     * true if the filter by category button should be disabled
     */
    public Builder disableFilterByCateg(Boolean disableFilterByCateg) {
      this.disableFilterByCateg = disableFilterByCateg;
      return this;
    }

    /**
     * true if the filter by tags button should be disabled
     */
    public Builder disableFilterByTags(Boolean disableFilterByTags) {
      this.disableFilterByTags = disableFilterByTags;
      return this;
    }

    /**
     * true if the scan button should be enabled
     */
    public Builder enableScan(Boolean enableScan) {
      this.enableScan = enableScan;
      return this;
    }

    /**
     * text to be shown when no items are shown
     */
    public Builder noResultText(String noResultText) {
      this.noResultText = noResultText;
      return this;
    }

    /**
     * true if we want to refresh the pool when we get back to it
     */
    public Builder refreshOnBack(Boolean refreshOnBack) {
      this.refreshOnBack = refreshOnBack;
      return this;
    }

    /**
     * true if starred items should be sent
     */
    public Builder sendStarredItems(Boolean sendStarredItems) {
      this.sendStarredItems = sendStarredItems;
      return this;
    }

    /**
     * if you want to override the link on the Items
     */
    public Builder overrideLink(String overrideLink) {
      this.overrideLink = overrideLink;
      return this;
    }

    /**
     * IDs of subpools.
     */
    public Builder childrenEvents(List<Long> childrenEvents) {
      // Stores the caller's list itself; build() wraps it read-only but does not copy it.
      this.childrenEvents = childrenEvents;
      return this;
    }

    /**
     * May be null; when set it is written under Thrift id 17.
     */
    public Builder parentEvent(Long parentEvent) {
      this.parentEvent = parentEvent;
      return this;
    }

    @Override
    public EventPool build() {
      // The only required-field check; building with no poolId fails here with
      // IllegalStateException, not with the NullPointerException the setter throws.
      if (poolId == null) {
        throw new IllegalStateException("Required field 'poolId' is missing");
      }
      return new EventPool(this);
    }

    @Override
    public void reset() {
      // Returns every field to null so the builder can be reused; build() then fails until poolId
      // is set again.
      this.poolId = null;
      this.poolPicture = null;
      this.poolTitle = null;
      this.poolPlace = null;
      this.poolDetails = null;
      this.disableStar = null;
      this.disableFilterByCateg = null;
      this.disableFilterByTags = null;
      this.enableScan = null;
      this.noResultText = null;
      this.refreshOnBack = null;
      this.sendStarredItems = null;
      this.overrideLink = null;
      this.childrenEvents = null;
      this.parentEvent = null;
    }
  }
}
