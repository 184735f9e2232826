/*
 * Defines an immutable event record that moves between processes in two ways: as an Android Parcel
 * and as a Thrift struct written and read through a thrifty Protocol. Instances come from
 * Builder.build(), from the private Parcel constructor through CREATOR, or from the adapter's
 * read, which fills a Builder field by field and then builds it. eventId is the one required
 * field: the Builder rejects null for it, and build() refuses to finish without it. Every other
 * field may stay null and is then left out of the Thrift output. The Parcel path writes and reads
 * all twenty-four fields in one fixed order, while the Thrift path identifies each field by a
 * numeric id rather than by position.
 */
package org.valrivik.plugin.events.thrift;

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

/**
 * Value type whose public final fields are each assigned once in one of two private constructors;
 * when built through Builder, the list fields are read-only views.
 */
public final class EventItem implements Struct, android.os.Parcelable {
  /**
   * Class loader passed to every Parcel.readValue call so boxed values and lists can be resolved
   * when an instance is unparcelled.
   */
  private static final ClassLoader CLASS_LOADER = EventItem.class.getClassLoader();

  /**
   * Android looks up this static field by name to rebuild instances from a Parcel;
   * createFromParcel delegates to the private Parcel constructor, which must read fields in the
   * same order that writeToParcel wrote them.
   */
  public static final android.os.Parcelable.Creator<EventItem> CREATOR = new android.os.Parcelable.Creator<EventItem>() {
    @Override
    public EventItem createFromParcel(android.os.Parcel in) {
      return new EventItem(in);
    }

    @Override
    public EventItem[] newArray(int size) {
      // Returns an array of nulls of the requested length, as the Parcelable contract expects for
      // sized allocation.
      return new EventItem[size];
    }
  };

  /**
   * Shared adapter used by write() and by callers decoding this struct; the adapter class holds no
   * fields, so one instance is enough.
   */
  public static final Adapter<EventItem, Builder> ADAPTER = new EventItemAdapter();

  /**
   * Thrift field 1 and the only required field; build() throws when it is unset, so every instance
   * made by a Builder carries it.
   */
  public final Long eventId;

  /**
   * Thrift field 2; like every optional field here, null means absent, and the adapter then writes
   * nothing for it.
   */
  public final Long startDate;

  public final Long endDate;

  public final Boolean fullDay;

  public final String eventPicture;

  public final String eventTitle;

  public final String eventPlace;

  public final String eventSpeaker;

  public final String eventDetails;

  public final String eventThumbnail;

  public final String eventUri;

  /**
   * VCAL UID of the event
   */
  public final String vcalUid;

  public final String locationHref;

  public final String detailsLink;

  /**
   * Thrift field 11, although it is declared and written after fields 16 and 17.
   */
  public final String secondLine;

  public final String timeSnippet;

  public final Boolean hideTitle;

  public final Boolean hideThumbnail;

  public final Boolean hideEventInfo;

  public final String overrideLink;

  /**
   * Thrift field 14, written after field 24.
   */
  public final Integer eventCateg;

  /**
   * Thrift field 15, a list of strings; when built from a Builder it is an unmodifiable view over
   * the list the Builder held, so later changes to that original list still show through here.
   */
  public final List<String> eventTags;

  /**
   * Thrift field 30, a list of 64-bit values; it has the same view-over-the-Builder's-list
   * behaviour as eventTags.
   */
  public final List<Long> childrenPools;

  /**
   * Thrift field 31.
   */
  public final Long parentPool;

  /**
   * Copies each Builder field; this is reached only through build(), which has already checked
   * eventId.
   */
  private EventItem(Builder builder) {
    this.eventId = builder.eventId;
    this.startDate = builder.startDate;
    this.endDate = builder.endDate;
    this.fullDay = builder.fullDay;
    this.eventPicture = builder.eventPicture;
    this.eventTitle = builder.eventTitle;
    this.eventPlace = builder.eventPlace;
    this.eventSpeaker = builder.eventSpeaker;
    this.eventDetails = builder.eventDetails;
    this.eventThumbnail = builder.eventThumbnail;
    this.eventUri = builder.eventUri;
    this.vcalUid = builder.vcalUid;
    this.locationHref = builder.locationHref;
    this.detailsLink = builder.detailsLink;
    this.secondLine = builder.secondLine;
    this.timeSnippet = builder.timeSnippet;
    this.hideTitle = builder.hideTitle;
    this.hideThumbnail = builder.hideThumbnail;
    this.hideEventInfo = builder.hideEventInfo;
    this.overrideLink = builder.overrideLink;
    this.eventCateg = builder.eventCateg;
    // Wraps rather than copies: the view blocks writes through this field but shares storage with
    // the list given to the Builder. Null stays null, so an absent list is not turned into an
    // empty one.
    this.eventTags = builder.eventTags == null ? null : Collections.unmodifiableList(builder.eventTags);
    this.childrenPools = builder.childrenPools != null ? Collections.unmodifiableList(builder.childrenPools) : null;
    this.parentPool = builder.parentPool;
  }

  /**
   * Reads the twenty-four values back in exactly the order writeToParcel wrote them. readValue
   * restores each value from its written type tag, so null fields come back as null. Swapping,
   * adding or removing a line here without the matching change in writeToParcel shifts every later
   * field and breaks the casts.
   */
  private EventItem(android.os.Parcel in) {
    this.eventId = (Long) in.readValue(CLASS_LOADER);
    this.startDate = (Long) in.readValue(CLASS_LOADER);
    this.endDate = (Long) in.readValue(CLASS_LOADER);
    this.fullDay = (Boolean) in.readValue(CLASS_LOADER);
    this.eventPicture = (String) in.readValue(CLASS_LOADER);
    this.eventTitle = (String) in.readValue(CLASS_LOADER);
    this.eventPlace = (String) in.readValue(CLASS_LOADER);
    this.eventSpeaker = (String) in.readValue(CLASS_LOADER);
    this.eventDetails = (String) in.readValue(CLASS_LOADER);
    this.eventThumbnail = (String) in.readValue(CLASS_LOADER);
    this.eventUri = (String) in.readValue(CLASS_LOADER);
    this.vcalUid = (String) in.readValue(CLASS_LOADER);
    this.locationHref = (String) in.readValue(CLASS_LOADER);
    this.detailsLink = (String) in.readValue(CLASS_LOADER);
    this.secondLine = (String) in.readValue(CLASS_LOADER);
    this.timeSnippet = (String) in.readValue(CLASS_LOADER);
    this.hideTitle = (Boolean) in.readValue(CLASS_LOADER);
    this.hideThumbnail = (Boolean) in.readValue(CLASS_LOADER);
    this.hideEventInfo = (Boolean) in.readValue(CLASS_LOADER);
    this.overrideLink = (String) in.readValue(CLASS_LOADER);
    this.eventCateg = (Integer) in.readValue(CLASS_LOADER);
    // The list arrives as readValue rebuilds it; no unmodifiable wrapper is applied on this path.
    this.eventTags = (List<String> ) in.readValue(CLASS_LOADER);
    this.childrenPools = (List<Long> ) in.readValue(CLASS_LOADER);
    this.parentPool = (Long) in.readValue(CLASS_LOADER);
  }

  /**
   * writeValue tags each value with its type, which lets the nullable boxed fields and the lists
   * round-trip; flags are not consulted.
   */
  @Override
  public void writeToParcel(android.os.Parcel dest, int flags) {
    dest.writeValue(this.eventId);
    dest.writeValue(this.startDate);
    dest.writeValue(this.endDate);
    dest.writeValue(this.fullDay);
    dest.writeValue(this.eventPicture);
    dest.writeValue(this.eventTitle);
    dest.writeValue(this.eventPlace);
    dest.writeValue(this.eventSpeaker);
    dest.writeValue(this.eventDetails);
    dest.writeValue(this.eventThumbnail);
    dest.writeValue(this.eventUri);
    dest.writeValue(this.vcalUid);
    dest.writeValue(this.locationHref);
    dest.writeValue(this.detailsLink);
    dest.writeValue(this.secondLine);
    dest.writeValue(this.timeSnippet);
    dest.writeValue(this.hideTitle);
    dest.writeValue(this.hideThumbnail);
    dest.writeValue(this.hideEventInfo);
    dest.writeValue(this.overrideLink);
    dest.writeValue(this.eventCateg);
    dest.writeValue(this.eventTags);
    dest.writeValue(this.childrenPools);
    dest.writeValue(this.parentPool);
  }

  @Override
  public int describeContents() {
    // Zero means the parcel carries no file descriptors.
    return 0;
  }

  /**
   * Compares all twenty-four fields in declaration order and stops at the first difference. A
   * nullable field counts as equal when both sides are null or the same reference, and otherwise
   * by equals; lists compare element by element, in order.
   */
  @Override
  public boolean equals(Object other) {
    if (this == other) {
        return true;
    }
    if (other == null) {
        return false;
    }
    if (!(other instanceof EventItem)) {
        return false;
    }
    EventItem o = (EventItem) other;
    // eventId is dereferenced unless both references are identical, so it must be non-null here,
    // as build() ensures. Two items that share an eventId but differ in any other field are not
    // equal.
    return (this.eventId == o.eventId || this.eventId.equals(o.eventId))
         && ((this.startDate == o.startDate) || (this.startDate != null && this.startDate.equals(o.startDate)))
         && ((this.endDate == o.endDate) || (this.endDate != null && this.endDate.equals(o.endDate)))
         && ((this.fullDay == o.fullDay) || (this.fullDay != null && this.fullDay.equals(o.fullDay)))
         && ((this.eventPicture == o.eventPicture) || (this.eventPicture != null && this.eventPicture.equals(o.eventPicture)))
         && ((this.eventTitle == o.eventTitle) || (this.eventTitle != null && this.eventTitle.equals(o.eventTitle)))
         && ((this.eventPlace == o.eventPlace) || (this.eventPlace != null && this.eventPlace.equals(o.eventPlace)))
         && ((this.eventSpeaker == o.eventSpeaker) || (this.eventSpeaker != null && this.eventSpeaker.equals(o.eventSpeaker)))
         && ((this.eventDetails == o.eventDetails) || (this.eventDetails != null && this.eventDetails.equals(o.eventDetails)))
         && ((this.eventThumbnail == o.eventThumbnail) || (this.eventThumbnail != null && this.eventThumbnail.equals(o.eventThumbnail)))
         && ((this.eventUri == o.eventUri) || (this.eventUri != null && this.eventUri.equals(o.eventUri)))
         && ((this.vcalUid == o.vcalUid) || (this.vcalUid != null && this.vcalUid.equals(o.vcalUid)))
         && ((this.locationHref == o.locationHref) || (this.locationHref != null && this.locationHref.equals(o.locationHref)))
         && ((this.detailsLink == o.detailsLink) || (this.detailsLink != null && this.detailsLink.equals(o.detailsLink)))
         && ((this.secondLine == o.secondLine) || (this.secondLine != null && this.secondLine.equals(o.secondLine)))
         && ((this.timeSnippet == o.timeSnippet) || (this.timeSnippet != null && this.timeSnippet.equals(o.timeSnippet)))
         && ((this.hideTitle == o.hideTitle) || (this.hideTitle != null && this.hideTitle.equals(o.hideTitle)))
         && ((this.hideThumbnail == o.hideThumbnail) || (this.hideThumbnail != null && this.hideThumbnail.equals(o.hideThumbnail)))
         && ((this.hideEventInfo == o.hideEventInfo) || (this.hideEventInfo != null && this.hideEventInfo.equals(o.hideEventInfo)))
         && ((this.overrideLink == o.overrideLink) || (this.overrideLink != null && this.overrideLink.equals(o.overrideLink)))
         && ((this.eventCateg == o.eventCateg) || (this.eventCateg != null && this.eventCateg.equals(o.eventCateg)))
         && ((this.eventTags == o.eventTags) || (this.eventTags != null && this.eventTags.equals(o.eventTags)))
         && ((this.childrenPools == o.childrenPools) || (this.childrenPools != null && this.childrenPools.equals(o.childrenPools)))
         && ((this.parentPool == o.parentPool) || (this.parentPool != null && this.parentPool.equals(o.parentPool)));
  }

  /**
   * Folds each field into h in declaration order: XOR in the field's hash, or 0 for null, then
   * multiply by a fixed constant, with int overflow wrapping silently. Reordering these steps
   * changes every hash, and equal objects still hash alike because equals compares the same
   * fields.
   */
  @Override
  public int hashCode() {
    int h = 0x1000193;
    // No null check: eventId must be set, which build() enforces for built instances.
    h ^= this.eventId.hashCode();
    h *= 0x811c9dc5;
    // A null field XORs in 0 but still advances h by one multiplication. For example, with h at 5
    // and startDate null, h becomes 5 times the constant, kept to its low 32 bits.
    h ^= (this.startDate == null) ? 0 : this.startDate.hashCode();
    h *= 0x811c9dc5;
    h ^= (this.endDate == null) ? 0 : this.endDate.hashCode();
    h *= 0x811c9dc5;
    h ^= (this.fullDay == null) ? 0 : this.fullDay.hashCode();
    h *= 0x811c9dc5;
    h ^= (this.eventPicture == null) ? 0 : this.eventPicture.hashCode();
    h *= 0x811c9dc5;
    h ^= (this.eventTitle == null) ? 0 : this.eventTitle.hashCode();
    h *= 0x811c9dc5;
    h ^= (this.eventPlace == null) ? 0 : this.eventPlace.hashCode();
    h *= 0x811c9dc5;
    h ^= (this.eventSpeaker == null) ? 0 : this.eventSpeaker.hashCode();
    h *= 0x811c9dc5;
    h ^= (this.eventDetails == null) ? 0 : this.eventDetails.hashCode();
    h *= 0x811c9dc5;
    h ^= (this.eventThumbnail == null) ? 0 : this.eventThumbnail.hashCode();
    h *= 0x811c9dc5;
    h ^= (this.eventUri == null) ? 0 : this.eventUri.hashCode();
    h *= 0x811c9dc5;
    h ^= (this.vcalUid == null) ? 0 : this.vcalUid.hashCode();
    h *= 0x811c9dc5;
    h ^= (this.locationHref == null) ? 0 : this.locationHref.hashCode();
    h *= 0x811c9dc5;
    h ^= (this.detailsLink == null) ? 0 : this.detailsLink.hashCode();
    h *= 0x811c9dc5;
    h ^= (this.secondLine == null) ? 0 : this.secondLine.hashCode();
    h *= 0x811c9dc5;
    h ^= (this.timeSnippet == null) ? 0 : this.timeSnippet.hashCode();
    h *= 0x811c9dc5;
    h ^= (this.hideTitle == null) ? 0 : this.hideTitle.hashCode();
    h *= 0x811c9dc5;
    h ^= (this.hideThumbnail == null) ? 0 : this.hideThumbnail.hashCode();
    h *= 0x811c9dc5;
    h ^= (this.hideEventInfo == null) ? 0 : this.hideEventInfo.hashCode();
    h *= 0x811c9dc5;
    h ^= (this.overrideLink == null) ? 0 : this.overrideLink.hashCode();
    h *= 0x811c9dc5;
    h ^= (this.eventCateg == null) ? 0 : this.eventCateg.hashCode();
    h *= 0x811c9dc5;
    // List hashes depend on element order, matching the ordered comparison in equals.
    h ^= (this.eventTags == null) ? 0 : this.eventTags.hashCode();
    h *= 0x811c9dc5;
    h ^= (this.childrenPools == null) ? 0 : this.childrenPools.hashCode();
    h *= 0x811c9dc5;
    h ^= (this.parentPool == null) ? 0 : this.parentPool.hashCode();
    h *= 0x811c9dc5;
    return h;
  }

  /**
   * Lists every field in declaration order; null fields print as the text null, and lists use
   * their own toString.
   */
  @Override
  public String toString() {
    return "EventItem{"
         + "eventId=" + this.eventId + ", "
         + "startDate=" + this.startDate + ", "
         + "endDate=" + this.endDate + ", "
         + "fullDay=" + this.fullDay + ", "
         + "eventPicture=" + this.eventPicture + ", "
         + "eventTitle=" + this.eventTitle + ", "
         + "eventPlace=" + this.eventPlace + ", "
         + "eventSpeaker=" + this.eventSpeaker + ", "
         + "eventDetails=" + this.eventDetails + ", "
         + "eventThumbnail=" + this.eventThumbnail + ", "
         + "eventUri=" + this.eventUri + ", "
         + "vcalUid=" + this.vcalUid + ", "
         + "locationHref=" + this.locationHref + ", "
         + "detailsLink=" + this.detailsLink + ", "
         + "secondLine=" + this.secondLine + ", "
         + "timeSnippet=" + this.timeSnippet + ", "
         + "hideTitle=" + this.hideTitle + ", "
         + "hideThumbnail=" + this.hideThumbnail + ", "
         + "hideEventInfo=" + this.hideEventInfo + ", "
         + "overrideLink=" + this.overrideLink + ", "
         + "eventCateg=" + this.eventCateg + ", "
         + "eventTags=" + this.eventTags + ", "
         + "childrenPools=" + this.childrenPools + ", "
         + "parentPool=" + this.parentPool
         + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    // Delegates to ADAPTER so struct encoding has a single implementation.
    ADAPTER.write(protocol, this);
  }

  /**
   * Maps EventItem to and from Thrift's field-tagged encoding. write emits each non-null field as
   * a begin marker, a value and an end marker, then a stop marker. read loops over whatever fields
   * arrive, in any order, and dispatches on field id.
   */
  private static final class EventItemAdapter implements Adapter<EventItem, Builder> {
    @Override
    public void write(Protocol protocol, EventItem struct) throws IOException {
      protocol.writeStructBegin("EventItem");
      // eventId is written unconditionally; unboxing a null here would throw NullPointerException,
      // so the struct must arrive with eventId set.
      protocol.writeFieldBegin("eventId", 1, TType.I64);
      protocol.writeI64(struct.eventId);
      protocol.writeFieldEnd();
      // Optional fields are skipped entirely when null, so a reader sees them as absent rather
      // than as a default value such as 0 or false.
      if (struct.startDate != null) {
        protocol.writeFieldBegin("startDate", 2, TType.I64);
        protocol.writeI64(struct.startDate);
        protocol.writeFieldEnd();
      }
      if (struct.endDate != null) {
        protocol.writeFieldBegin("endDate", 3, TType.I64);
        protocol.writeI64(struct.endDate);
        protocol.writeFieldEnd();
      }
      if (struct.fullDay != null) {
        protocol.writeFieldBegin("fullDay", 4, TType.BOOL);
        protocol.writeBool(struct.fullDay);
        protocol.writeFieldEnd();
      }
      if (struct.eventPicture != null) {
        protocol.writeFieldBegin("eventPicture", 5, TType.STRING);
        protocol.writeString(struct.eventPicture);
        protocol.writeFieldEnd();
      }
      if (struct.eventTitle != null) {
        protocol.writeFieldBegin("eventTitle", 6, TType.STRING);
        protocol.writeString(struct.eventTitle);
        protocol.writeFieldEnd();
      }
      if (struct.eventPlace != null) {
        protocol.writeFieldBegin("eventPlace", 7, TType.STRING);
        protocol.writeString(struct.eventPlace);
        protocol.writeFieldEnd();
      }
      if (struct.eventSpeaker != null) {
        protocol.writeFieldBegin("eventSpeaker", 8, TType.STRING);
        protocol.writeString(struct.eventSpeaker);
        protocol.writeFieldEnd();
      }
      if (struct.eventDetails != null) {
        protocol.writeFieldBegin("eventDetails", 9, TType.STRING);
        protocol.writeString(struct.eventDetails);
        protocol.writeFieldEnd();
      }
      if (struct.eventThumbnail != null) {
        protocol.writeFieldBegin("eventThumbnail", 10, TType.STRING);
        protocol.writeString(struct.eventThumbnail);
        protocol.writeFieldEnd();
      }
      // Field ids are not contiguous: id 11 belongs to secondLine, which is written further down,
      // so eventUri's 12 directly follows 10 here.
      if (struct.eventUri != null) {
        protocol.writeFieldBegin("eventUri", 12, TType.STRING);
        protocol.writeString(struct.eventUri);
        protocol.writeFieldEnd();
      }
      if (struct.vcalUid != null) {
        protocol.writeFieldBegin("vcalUid", 13, TType.STRING);
        protocol.writeString(struct.vcalUid);
        protocol.writeFieldEnd();
      }
      if (struct.locationHref != null) {
        // Ids 14 and 15 are skipped at this point and written later by eventCateg and eventTags.
        protocol.writeFieldBegin("locationHref", 16, TType.STRING);
        protocol.writeString(struct.locationHref);
        protocol.writeFieldEnd();
      }
      if (struct.detailsLink != null) {
        protocol.writeFieldBegin("detailsLink", 17, TType.STRING);
        protocol.writeString(struct.detailsLink);
        protocol.writeFieldEnd();
      }
      // secondLine carries id 11 but is written after id 17; readers match fields by id, so this
      // order on the wire does not affect decoding.
      if (struct.secondLine != null) {
        protocol.writeFieldBegin("secondLine", 11, TType.STRING);
        protocol.writeString(struct.secondLine);
        protocol.writeFieldEnd();
      }
      if (struct.timeSnippet != null) {
        protocol.writeFieldBegin("timeSnippet", 18, TType.STRING);
        protocol.writeString(struct.timeSnippet);
        protocol.writeFieldEnd();
      }
      if (struct.hideTitle != null) {
        protocol.writeFieldBegin("hideTitle", 21, TType.BOOL);
        protocol.writeBool(struct.hideTitle);
        protocol.writeFieldEnd();
      }
      if (struct.hideThumbnail != null) {
        protocol.writeFieldBegin("hideThumbnail", 22, TType.BOOL);
        protocol.writeBool(struct.hideThumbnail);
        protocol.writeFieldEnd();
      }
      if (struct.hideEventInfo != null) {
        protocol.writeFieldBegin("hideEventInfo", 23, TType.BOOL);
        protocol.writeBool(struct.hideEventInfo);
        protocol.writeFieldEnd();
      }
      if (struct.overrideLink != null) {
        protocol.writeFieldBegin("overrideLink", 24, TType.STRING);
        protocol.writeString(struct.overrideLink);
        protocol.writeFieldEnd();
      }
      // eventCateg carries id 14 but follows id 24; as with secondLine, decoding does not depend
      // on this position.
      if (struct.eventCateg != null) {
        protocol.writeFieldBegin("eventCateg", 14, TType.I32);
        protocol.writeI32(struct.eventCateg);
        protocol.writeFieldEnd();
      }
      // A list is written as a header holding the element type and count, then each element in
      // iteration order, then a list end marker.
      if (struct.eventTags != null) {
        protocol.writeFieldBegin("eventTags", 15, TType.LIST);
        // The count comes from size() before iterating, so the list must not change while it is
        // being written.
        protocol.writeListBegin(TType.STRING, struct.eventTags.size());
        for (String tag : struct.eventTags) {
          protocol.writeString(tag);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      if (struct.childrenPools != null) {
        // The pool fields use ids 30 and 31, well past the rest.
        protocol.writeFieldBegin("childrenPools", 30, TType.LIST);
        protocol.writeListBegin(TType.I64, struct.childrenPools.size());
        for (Long pool : struct.childrenPools) {
          // Each Long is unboxed for writeI64, so a null element would throw NullPointerException.
          protocol.writeI64(pool);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      if (struct.parentPool != null) {
        protocol.writeFieldBegin("parentPool", 31, TType.I64);
        protocol.writeI64(struct.parentPool);
        protocol.writeFieldEnd();
      }
      // The stop marker ends the struct; read() leaves its loop when it sees it.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public EventItem read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata schemeField = protocol.readFieldBegin();
        // STOP ends the field list, and its field id is not consulted.
        if (schemeField.typeId == TType.STOP) {
          break;
        }
        switch (schemeField.fieldId) {
          case 1: {
            // Every case checks the wire type before reading, so a known id with an unexpected
            // type is skipped rather than misread. For example, an eventId sent as STRING leaves
            // eventId unset, and build() then fails.
            if (schemeField.typeId == TType.I64) {
              builder.eventId(protocol.readI64());
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          }
          case 2: {
            if (schemeField.typeId == TType.I64) {
              builder.startDate(protocol.readI64());
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          }
          case 3: {
            if (schemeField.typeId == TType.I64) {
              builder.endDate(protocol.readI64());
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          }
          case 4: {
            if (schemeField.typeId == TType.BOOL) {
              builder.fullDay(protocol.readBool());
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          }
          case 5: {
            if (schemeField.typeId == TType.STRING) {
              builder.eventPicture(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          }
          case 6: {
            if (schemeField.typeId == TType.STRING) {
              builder.eventTitle(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          }
          case 7: {
            if (schemeField.typeId == TType.STRING) {
              builder.eventPlace(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          }
          case 8: {
            if (schemeField.typeId == TType.STRING) {
              builder.eventSpeaker(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          }
          case 9: {
            if (schemeField.typeId == TType.STRING) {
              builder.eventDetails(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          }
          case 10: {
            if (schemeField.typeId == TType.STRING) {
              builder.eventThumbnail(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          }
          case 12: {
            if (schemeField.typeId == TType.STRING) {
              builder.eventUri(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          }
          case 13: {
            if (schemeField.typeId == TType.STRING) {
              builder.vcalUid(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          }
          case 16: {
            if (schemeField.typeId == TType.STRING) {
              builder.locationHref(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          }
          case 17: {
            if (schemeField.typeId == TType.STRING) {
              builder.detailsLink(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          }
          case 11: {
            if (schemeField.typeId == TType.STRING) {
              builder.secondLine(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          }
          case 18: {
            if (schemeField.typeId == TType.STRING) {
              builder.timeSnippet(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          }
          case 21: {
            if (schemeField.typeId == TType.BOOL) {
              builder.hideTitle(protocol.readBool());
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          }
          case 22: {
            if (schemeField.typeId == TType.BOOL) {
              builder.hideThumbnail(protocol.readBool());
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          }
          case 23: {
            if (schemeField.typeId == TType.BOOL) {
              builder.hideEventInfo(protocol.readBool());
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          }
          case 24: {
            if (schemeField.typeId == TType.STRING) {
              builder.overrideLink(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          }
          case 14: {
            if (schemeField.typeId == TType.I32) {
              builder.eventCateg(protocol.readI32());
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          }
          case 15: {
            if (schemeField.typeId == TType.LIST) {
              ListMetadata listMetadata = protocol.readListBegin();
              // The list is presized to the announced count. A count of 0 gives an empty list, so
              // an empty list round-trips as empty, not as null.
              final List<String> tags = new ArrayList<String>(listMetadata.size);
              for (int index = 0; index < listMetadata.size; index++) {
                tags.add(protocol.readString());
              }
              // readListEnd follows the elements so the protocol is positioned at the next field
              // header.
              protocol.readListEnd();
              builder.eventTags(tags);
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          }
          case 30: {
            if (schemeField.typeId == TType.LIST) {
              ListMetadata listMetadata = protocol.readListBegin();
              final List<Long> pools = new ArrayList<Long>(listMetadata.size);
              for (int index = 0; index < listMetadata.size; index++) {
                pools.add(protocol.readI64());
              }
              protocol.readListEnd();
              // A repeated field id replaces any value the builder already held, so the last
              // occurrence wins.
              builder.childrenPools(pools);
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          }
          case 31: {
            if (schemeField.typeId == TType.I64) {
              builder.parentPool(protocol.readI64());
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          }
          // Unknown ids are skipped together with their full payload, so input written with extra
          // fields can still be read.
          default: {
            ProtocolUtil.skip(protocol, schemeField.typeId);
            break;
          }
        }
        // Closes each field, including skipped ones, before the next header is read.
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Validation happens only here, after all fields are consumed, so a missing eventId surfaces
      // only at the end of the struct.
      return builder.build();
    }

    @Override
    public EventItem read(Protocol protocol) throws IOException {
      // Starts from a fresh Builder, so no earlier state leaks into the result.
      return read(protocol, new Builder());
    }
  }

  /**
   * Mutable holder that collects field values before an EventItem is made, with no
   * synchronization. build() may be called more than once, and each call creates a new EventItem
   * from the current values. reset() clears the builder for reuse.
   */
  public static final class Builder implements StructBuilder<EventItem> {
    private Long eventId;

    private Long startDate;

    private Long endDate;

    private Boolean fullDay;

    private String eventPicture;

    private String eventTitle;

    private String eventPlace;

    private String eventSpeaker;

    private String eventDetails;

    private String eventThumbnail;

    private String eventUri;

    private String vcalUid;

    private String locationHref;

    private String detailsLink;

    private String secondLine;

    private String timeSnippet;

    private Boolean hideTitle;

    private Boolean hideThumbnail;

    private Boolean hideEventInfo;

    private String overrideLink;

    private Integer eventCateg;

    private List<String> eventTags;

    private List<Long> childrenPools;

    private Long parentPool;

    /**
     * Starts with every field null; eventId must be set before build().
     */
    public Builder() {
    }

    /**
     * Copies field references only. The list fields receive the struct's read-only views, so
     * build() wraps those views again; to change a list, pass a new one to eventTags or
     * childrenPools.
     */
    public Builder(EventItem struct) {
      this.eventId = struct.eventId;
      this.startDate = struct.startDate;
      this.endDate = struct.endDate;
      this.fullDay = struct.fullDay;
      this.eventPicture = struct.eventPicture;
      this.eventTitle = struct.eventTitle;
      this.eventPlace = struct.eventPlace;
      this.eventSpeaker = struct.eventSpeaker;
      this.eventDetails = struct.eventDetails;
      this.eventThumbnail = struct.eventThumbnail;
      this.eventUri = struct.eventUri;
      this.vcalUid = struct.vcalUid;
      this.locationHref = struct.locationHref;
      this.detailsLink = struct.detailsLink;
      this.secondLine = struct.secondLine;
      this.timeSnippet = struct.timeSnippet;
      this.hideTitle = struct.hideTitle;
      this.hideThumbnail = struct.hideThumbnail;
      this.hideEventInfo = struct.hideEventInfo;
      this.overrideLink = struct.overrideLink;
      this.eventCateg = struct.eventCateg;
      this.eventTags = struct.eventTags;
      this.childrenPools = struct.childrenPools;
      this.parentPool = struct.parentPool;
    }

    public Builder eventId(Long eventId) {
      // Rejects null at once with NullPointerException, unlike the other setters, because eventId
      // is required; the message names the field.
      this.eventId = Objects.requireNonNull(eventId, "Required field 'eventId' cannot be null");
      return this;
    }

    /**
     * Optional setters accept null, which clears the field and makes write() omit it.
     */
    public Builder startDate(Long startDate) {
      this.startDate = startDate;
      return this;
    }

    public Builder endDate(Long endDate) {
      this.endDate = endDate;
      return this;
    }

    public Builder fullDay(Boolean fullDay) {
      this.fullDay = fullDay;
      return this;
    }

    public Builder eventPicture(String eventPicture) {
      this.eventPicture = eventPicture;
      return this;
    }

    public Builder eventTitle(String eventTitle) {
      this.eventTitle = eventTitle;
      return this;
    }

    public Builder eventPlace(String eventPlace) {
      this.eventPlace = eventPlace;
      return this;
    }

    public Builder eventSpeaker(String eventSpeaker) {
      this.eventSpeaker = eventSpeaker;
      return this;
    }

    public Builder eventDetails(String eventDetails) {
      this.eventDetails = eventDetails;
      return this;
    }

    public Builder eventThumbnail(String eventThumbnail) {
      this.eventThumbnail = eventThumbnail;
      return this;
    }

    public Builder eventUri(String eventUri) {
      this.eventUri = eventUri;
      return this;
    }

    /**
     * VCAL UID of the event
     */
    public Builder vcalUid(String vcalUid) {
      this.vcalUid = vcalUid;
      return this;
    }

    public Builder locationHref(String locationHref) {
      this.locationHref = locationHref;
      return this;
    }

    public Builder detailsLink(String detailsLink) {
      this.detailsLink = detailsLink;
      return this;
    }

    public Builder secondLine(String secondLine) {
      this.secondLine = secondLine;
      return this;
    }

    public Builder timeSnippet(String timeSnippet) {
      this.timeSnippet = timeSnippet;
      return this;
    }

    public Builder hideTitle(Boolean hideTitle) {
      this.hideTitle = hideTitle;
      return this;
    }

    public Builder hideThumbnail(Boolean hideThumbnail) {
      this.hideThumbnail = hideThumbnail;
      return this;
    }

    public Builder hideEventInfo(Boolean hideEventInfo) {
      this.hideEventInfo = hideEventInfo;
      return this;
    }

    public Builder overrideLink(String overrideLink) {
      this.overrideLink = overrideLink;
      return this;
    }

    public Builder eventCateg(Integer eventCateg) {
      this.eventCateg = eventCateg;
      return this;
    }

    /**
     * Stores the caller's list without copying. The built item wraps this same list, so changes
     * made to it after build() are visible through that item.
     */
    public Builder eventTags(List<String> eventTags) {
      this.eventTags = eventTags;
      return this;
    }

    /**
     * Same sharing rule as eventTags: the list is kept by reference and later wrapped, not copied.
     */
    public Builder childrenPools(List<Long> childrenPools) {
      this.childrenPools = childrenPools;
      return this;
    }

    public Builder parentPool(Long parentPool) {
      this.parentPool = parentPool;
      return this;
    }

    @Override
    public EventItem build() {
      // Only eventId is checked; every other field may be null.
      if (this.eventId == null) {
        throw new IllegalStateException("Required field 'eventId' is missing");
      }
      return new EventItem(this);
    }

    /**
     * Clears all twenty-four fields so the builder can be reused, for example before passing it to
     * read(Protocol, Builder).
     */
    @Override
    public void reset() {
      this.eventId = null;
      this.startDate = null;
      this.endDate = null;
      this.fullDay = null;
      this.eventPicture = null;
      this.eventTitle = null;
      this.eventPlace = null;
      this.eventSpeaker = null;
      this.eventDetails = null;
      this.eventThumbnail = null;
      this.eventUri = null;
      this.vcalUid = null;
      this.locationHref = null;
      this.detailsLink = null;
      this.secondLine = null;
      this.timeSnippet = null;
      this.hideTitle = null;
      this.hideThumbnail = null;
      this.hideEventInfo = null;
      this.overrideLink = null;
      this.eventCateg = null;
      this.eventTags = null;
      this.childrenPools = null;
      this.parentPool = null;
    }
  }
}
