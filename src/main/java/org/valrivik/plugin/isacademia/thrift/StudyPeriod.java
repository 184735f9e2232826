/*
 * Holds one study period as an immutable Thrift struct that can also pass through Android Parcels.
 * It carries a name, a StudyPeriodType and start and end times, plus two optional IsaTapableText
 * lists for rooms and lecturers. It also has two required lists, one of room strings and one of
 * StudyLecturer structs. The nested Builder rejects null in every setter except the two optional
 * lists, and build checks the six required values. The adapter writes fields by Thrift id, leaves
 * out null optional lists, and hands list elements to the IsaTapableText and StudyLecturer
 * adapters. The Parcel constructor and writeToParcel must keep the same order of eight values.
 */
package org.valrivik.plugin.isacademia.thrift;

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
 * StudyPeriod represents a Study Period
 *
 */
@SuppressWarnings("unused")
public final class StudyPeriod implements Struct, Parcelable {
  /**
   * Passed to Parcel.readValue so nested values can be resolved when rebuilding from a Parcel.
   */
  private static final ClassLoader CLASS_LOADER = StudyPeriod.class.getClassLoader();

  /**
   * Android's Parcelable hook: createFromParcel hands the Parcel to the private constructor, and
   * newArray only allocates a typed array.
   */
  public static final Parcelable.Creator<StudyPeriod> CREATOR = new Parcelable.Creator<StudyPeriod>() {
    @Override
    public StudyPeriod createFromParcel(Parcel source) {
      return new StudyPeriod(source);
    }

    @Override
    public StudyPeriod[] newArray(int size) {
      return new StudyPeriod[size];
    }
  };

  /**
   * Stateless adapter used by write() and by any struct that nests StudyPeriod values.
   */
  public static final Adapter<StudyPeriod, Builder> ADAPTER = new StudyPeriodAdapter();

  /**
   * 
   * The name of the Study Period
   * 
   */
  public final String name;

  /**
   * 
   * Logical type associated with the name
   * 
   */
  public final StudyPeriodType periodType;

  /**
   * 
   * The start time of the Study Period
   * 
   */
  public final Long startTime;

  /**
   * 
   * The end time of the Study Period
   * 
   */
  public final Long endTime;

  /**
   * 
   * A list of the rooms where this class will be held
   * 
   */
  public final List<IsaTapableText> rooms;

  /**
   * 
   * A list of the lecturers for this period
   * 
   */
  public final List<IsaTapableText> lecturers;

  /**
   * 
   * A list of the rooms where this class will be held
   * 
   */
  public final List<String> roomsOld;

  /**
   * 
   * A list of the lecturers for this period
   * 
   */
  public final List<StudyLecturer> lecturersOld;

  /**
   * Reads the eight values in the same order writeToParcel writes them. The list casts are
   * unchecked, so the element types are whatever the Parcel held.
   */
  private StudyPeriod(Parcel in) {
    this.name = (String) in.readValue(CLASS_LOADER);
    this.periodType = (StudyPeriodType) in.readValue(CLASS_LOADER);
    this.startTime = (Long) in.readValue(CLASS_LOADER);
    this.endTime = (Long) in.readValue(CLASS_LOADER);
    this.rooms = (List) in.readValue(CLASS_LOADER);
    this.lecturers = (List) in.readValue(CLASS_LOADER);
    this.roomsOld = (List) in.readValue(CLASS_LOADER);
    this.lecturersOld = (List) in.readValue(CLASS_LOADER);
  }

  private StudyPeriod(Builder builder) {
    this.name = builder.name;
    this.periodType = builder.periodType;
    this.startTime = builder.startTime;
    this.endTime = builder.endTime;
    // The optional lists stay null when unset and are wrapped only when present.
    // Collections.unmodifiableList gives a read-only view over the builder's list, not a copy.
    this.rooms = builder.rooms == null ? null : Collections.unmodifiableList(builder.rooms);
    this.lecturers = builder.lecturers == null ? null : Collections.unmodifiableList(builder.lecturers);
    // roomsOld and lecturersOld are always wrapped, because build() has already refused to proceed
    // when either is null.
    this.roomsOld = Collections.unmodifiableList(builder.roomsOld);
    this.lecturersOld = Collections.unmodifiableList(builder.lecturersOld);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.name);
    dest.writeValue(this.periodType);
    dest.writeValue(this.startTime);
    dest.writeValue(this.endTime);
    dest.writeValue(this.rooms);
    dest.writeValue(this.lecturers);
    dest.writeValue(this.roomsOld);
    dest.writeValue(this.lecturersOld);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  @SuppressWarnings("EqualsReplaceableByObjectsCall")
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof StudyPeriod)) return false;
    StudyPeriod o = (StudyPeriod) other;
    // Required fields are compared by reference or equals. For the optional lists, two nulls are
    // equal through ==, while null against a non-null list is unequal.
    return (this.name == o.name || this.name.equals(o.name))
        && (this.periodType == o.periodType || this.periodType.equals(o.periodType))
        && (this.startTime == o.startTime || this.startTime.equals(o.startTime))
        && (this.endTime == o.endTime || this.endTime.equals(o.endTime))
        && (this.rooms == o.rooms || (this.rooms != null && this.rooms.equals(o.rooms)))
        && (this.lecturers == o.lecturers || (this.lecturers != null && this.lecturers.equals(o.lecturers)))
        && (this.roomsOld == o.roomsOld || this.roomsOld.equals(o.roomsOld))
        && (this.lecturersOld == o.lecturersOld || this.lecturersOld.equals(o.lecturersOld));
  }

  @Override
  public int hashCode() {
    // Fixed seed, then for each field an XOR of its hash followed by a multiply by a fixed
    // constant. A null optional list contributes 0 before its multiply, so the positions of later
    // fields stay the same.
    int hashCode = 16777619;
    hashCode ^= this.name.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.periodType.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.startTime.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.endTime.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (rooms == null ? 0 : this.rooms.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (lecturers == null ? 0 : this.lecturers.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= this.roomsOld.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.lecturersOld.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "StudyPeriod{"
        + "name=" + name
        + ", periodType=" + periodType
        + ", startTime=" + startTime
        + ", endTime=" + endTime
        + ", rooms=" + rooms
        + ", lecturers=" + lecturers
        + ", roomsOld=" + roomsOld
        + ", lecturersOld=" + lecturersOld
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class StudyPeriodAdapter implements Adapter<StudyPeriod, Builder> {
    @Override
    public void write(Protocol protocol, StudyPeriod struct) throws IOException {
      protocol.writeStructBegin("StudyPeriod");
      protocol.writeFieldBegin("name", 1, TType.STRING);
      protocol.writeString(struct.name);
      protocol.writeFieldEnd();
      // The enum goes on the wire as its int value; read() maps it back with
      // StudyPeriodType.findByValue.
      protocol.writeFieldBegin("periodType", 2, TType.I32);
      protocol.writeI32(struct.periodType.value);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("startTime", 3, TType.I64);
      // startTime and endTime are unboxed here; build() guarantees they are non-null.
      protocol.writeI64(struct.startTime);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("endTime", 4, TType.I64);
      protocol.writeI64(struct.endTime);
      protocol.writeFieldEnd();
      // The rooms field (id 7) is written only when non-null. If it is absent, the reader never
      // calls builder.rooms, and the rebuilt struct keeps rooms null.
      if (struct.rooms != null) {
        protocol.writeFieldBegin("rooms", 7, TType.LIST);
        protocol.writeListBegin(TType.STRUCT, struct.rooms.size());
        for (IsaTapableText room : struct.rooms) {
          IsaTapableText.ADAPTER.write(protocol, room);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      // Same rule for lecturers (id 8): no list, no field on the wire.
      if (struct.lecturers != null) {
        protocol.writeFieldBegin("lecturers", 8, TType.LIST);
        protocol.writeListBegin(TType.STRUCT, struct.lecturers.size());
        for (IsaTapableText lecturer : struct.lecturers) {
          IsaTapableText.ADAPTER.write(protocol, lecturer);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      // Fields 5 and 6 are written after 7 and 8. The reader dispatches on field id, not position,
      // so this order does not affect read().
      protocol.writeFieldBegin("roomsOld", 5, TType.LIST);
      protocol.writeListBegin(TType.STRING, struct.roomsOld.size());
      for (String room : struct.roomsOld) {
        protocol.writeString(room);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("lecturersOld", 6, TType.LIST);
      // Each StudyLecturer is nested as a full struct through its own adapter, including that
      // struct's stop marker.
      protocol.writeListBegin(TType.STRUCT, struct.lecturersOld.size());
      for (StudyLecturer lecturer : struct.lecturersOld) {
        StudyLecturer.ADAPTER.write(protocol, lecturer);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public StudyPeriod read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Reads fields until STOP, dispatching on id. A field with a known id but the wrong wire
      // type is skipped, leaving the builder value unset.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1: {
            if (field.typeId == TType.STRING) {
              String item = protocol.readString();
              builder.name(item);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 2: {
            if (field.typeId == TType.I32) {
              // The raw int is looked up in StudyPeriodType. An unknown value, for example one
              // added by a newer writer, fails the whole read with a PROTOCOL_ERROR instead of
              // being skipped.
              int enumValue = protocol.readI32();
              StudyPeriodType item = StudyPeriodType.findByValue(enumValue);
              if (item == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type StudyPeriodType: " + enumValue);
              }
              builder.periodType(item);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 3: {
            if (field.typeId == TType.I64) {
              // The primitive long is boxed when passed to the Long setter.
              long item = protocol.readI64();
              builder.startTime(item);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 4: {
            if (field.typeId == TType.I64) {
              long item = protocol.readI64();
              builder.endTime(item);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 7: {
            // The list is presized from the declared count in its header. Each element is read
            // through the IsaTapableText adapter; the element type in the header is not checked. A
            // declared size of 0 yields an empty list, which is kept distinct from an absent
            // field.
            if (field.typeId == TType.LIST) {
              ListMetadata listMetadata = protocol.readListBegin();
              List<IsaTapableText> item = new ArrayList<>(listMetadata.size);
              for (int i = 0; i < listMetadata.size; i++) {
                IsaTapableText element;
                element = IsaTapableText.ADAPTER.read(protocol);
                item.add(element);
              }
              protocol.readListEnd();
              builder.rooms(item);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 8: {
            if (field.typeId == TType.LIST) {
              ListMetadata listMetadata = protocol.readListBegin();
              List<IsaTapableText> item = new ArrayList<>(listMetadata.size);
              for (int i = 0; i < listMetadata.size; i++) {
                IsaTapableText element;
                element = IsaTapableText.ADAPTER.read(protocol);
                item.add(element);
              }
              protocol.readListEnd();
              builder.lecturers(item);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 5: {
            if (field.typeId == TType.LIST) {
              ListMetadata listMetadata = protocol.readListBegin();
              // Room strings are read one per declared element. An empty list is valid and still
              // satisfies the required roomsOld field.
              List<String> item = new ArrayList<>(listMetadata.size);
              for (int i = 0; i < listMetadata.size; i++) {
                String element;
                element = protocol.readString();
                item.add(element);
              }
              protocol.readListEnd();
              builder.roomsOld(item);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 6: {
            if (field.typeId == TType.LIST) {
              ListMetadata listMetadata = protocol.readListBegin();
              // Each lecturer is decoded by StudyLecturer's adapter, which throws if any of its
              // own required fields is missing.
              List<StudyLecturer> item = new ArrayList<>(listMetadata.size);
              for (int i = 0; i < listMetadata.size; i++) {
                StudyLecturer element;
                element = StudyLecturer.ADAPTER.read(protocol);
                item.add(element);
              }
              protocol.readListEnd();
              builder.lecturersOld(item);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          // Unknown ids are skipped, so fields added later on the writer side do not break this
          // reader.
          default: {
            ProtocolUtil.skip(protocol, field.typeId);
            break;
          }
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException if any of the six required values never arrived; missing ids
      // 7 and 8 just leave those lists null.
      return builder.build();
    }

    @Override
    public StudyPeriod read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }

  /**
   * Mutable collector whose setters return the builder for chaining. The lists it holds are handed
   * to the struct without copying.
   */
  public static final class Builder implements StructBuilder<StudyPeriod> {
    private String name;

    private StudyPeriodType periodType;

    private Long startTime;

    private Long endTime;

    private List<IsaTapableText> rooms;

    private List<IsaTapableText> lecturers;

    private List<String> roomsOld;

    private List<StudyLecturer> lecturersOld;

    public Builder() {
    }

    /**
     * Takes the struct's list objects as they are, without copying, so replace them through the
     * setters rather than mutating them.
     */
    public Builder(StudyPeriod struct) {
      this.name = struct.name;
      this.periodType = struct.periodType;
      this.startTime = struct.startTime;
      this.endTime = struct.endTime;
      this.rooms = struct.rooms;
      this.lecturers = struct.lecturers;
      this.roomsOld = struct.roomsOld;
      this.lecturersOld = struct.lecturersOld;
    }

    /**
     * 
     * The name of the Study Period
     * 
     */
    public Builder name(String name) {
      Objects.requireNonNull(name, "Required field 'name' cannot be null");
      this.name = name;
      return this;
    }

    /**
     * 
     * Logical type associated with the name
     * 
     */
    public Builder periodType(StudyPeriodType periodType) {
      Objects.requireNonNull(periodType, "Required field 'periodType' cannot be null");
      this.periodType = periodType;
      return this;
    }

    /**
     * 
     * The start time of the Study Period
     * 
     */
    public Builder startTime(Long startTime) {
      Objects.requireNonNull(startTime, "Required field 'startTime' cannot be null");
      this.startTime = startTime;
      return this;
    }

    /**
     * 
     * The end time of the Study Period
     * 
     */
    public Builder endTime(Long endTime) {
      Objects.requireNonNull(endTime, "Required field 'endTime' cannot be null");
      this.endTime = endTime;
      return this;
    }

    /**
     * 
     * A list of the rooms where this class will be held
     * 
     */
    public Builder rooms(List<IsaTapableText> rooms) {
      // Unlike the required setters, this accepts null, which marks rooms as absent; the adapter
      // then omits field 7.
      this.rooms = rooms;
      return this;
    }

    /**
     * 
     * A list of the lecturers for this period
     * 
     */
    public Builder lecturers(List<IsaTapableText> lecturers) {
      // Also accepts null, and a null here makes the adapter omit field 8.
      this.lecturers = lecturers;
      return this;
    }

    /**
     * 
     * A list of the rooms where this class will be held
     * 
     */
    public Builder roomsOld(List<String> roomsOld) {
      // Null throws NullPointerException, but an empty list is accepted and written as a
      // zero-length list.
      Objects.requireNonNull(roomsOld, "Required field 'roomsOld' cannot be null");
      this.roomsOld = roomsOld;
      return this;
    }

    /**
     * 
     * A list of the lecturers for this period
     * 
     */
    public Builder lecturersOld(List<StudyLecturer> lecturersOld) {
      Objects.requireNonNull(lecturersOld, "Required field 'lecturersOld' cannot be null");
      this.lecturersOld = lecturersOld;
      return this;
    }

    @Override
    public StudyPeriod build() {
      // Checks name, periodType, startTime, endTime, roomsOld and lecturersOld in that order, and
      // only the first missing one is reported.
      if (name == null) {
        throw new IllegalStateException("Required field 'name' is missing");
      }
      if (periodType == null) {
        throw new IllegalStateException("Required field 'periodType' is missing");
      }
      if (startTime == null) {
        throw new IllegalStateException("Required field 'startTime' is missing");
      }
      if (endTime == null) {
        throw new IllegalStateException("Required field 'endTime' is missing");
      }
      if (roomsOld == null) {
        throw new IllegalStateException("Required field 'roomsOld' is missing");
      }
      if (lecturersOld == null) {
        throw new IllegalStateException("Required field 'lecturersOld' is missing");
      }
      return new StudyPeriod(this);
    }

    @Override
    public void reset() {
      // Clears all eight values, including the optional lists, so a reused builder cannot carry
      // rooms or lecturers over from a previous struct.
      this.name = null;
      this.periodType = null;
      this.startTime = null;
      this.endTime = null;
      this.rooms = null;
      this.lecturers = null;
      this.roomsOld = null;
      this.lecturersOld = null;
    }
  }
}
