/*
 * Pairs a 64-bit day value with an ordered list of StudyPeriod structs as an immutable value that
 * can be passed through an Android Parcel or encoded with a Thrift Protocol. Builder collects the
 * two fields, rejecting nulls in its setters and unset fields in build. The nested adapter writes
 * day as an I64 and periods as a list of structs, delegating each element to StudyPeriod.ADAPTER.
 * Reading loops over fields until STOP, skips unknown or mistyped fields, and finishes with build.
 */
package org.valrivik.plugin.isacademia.thrift;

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

public final class StudyDay implements Struct, Parcelable {
  /**
   * Passed to readValue so that the periods list and its StudyPeriod elements are resolved with
   * this class's loader.
   */
  private static final ClassLoader CLASS_LOADER = StudyDay.class.getClassLoader();

  /**
   * Android looks up this field by name to unparcel StudyDay values.
   */
  public static final Parcelable.Creator<StudyDay> CREATOR = new Parcelable.Creator<StudyDay>() {
    @Override
    public StudyDay createFromParcel(Parcel in) {
      return new StudyDay(in);
    }

    @Override
    public StudyDay[] newArray(int size) {
      return new StudyDay[size];
    }
  };

  public static final Adapter<StudyDay, Builder> ADAPTER = new StudyDayAdapter();

  /**
   * Boxed so the builder can use null to mean "not yet set".
   */
  public final Long day;

  public final List<StudyPeriod> periods;

  /**
   * Must read day and then periods, the same order writeToParcel uses, because each value is cast
   * positionally.
   */
  private StudyDay(Parcel in) {
    this.day = (Long) in.readValue(CLASS_LOADER);
    this.periods = (List<StudyPeriod>) in.readValue(CLASS_LOADER);
  }

  /**
   * periods is exposed through a read-only view that reflects the builder's list without copying
   * it.
   */
  private StudyDay(Builder builder) {
    this.day = builder.day;
    this.periods = Collections.unmodifiableList(builder.periods);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(day);
    dest.writeValue(periods);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof StudyDay)) return false;
    StudyDay that = (StudyDay) o;
    // For the Long day, == matches only the same object, so equal values held in separate objects
    // are settled by equals.
    return (this.day == that.day || this.day.equals(that.day))
            && (this.periods == that.periods || this.periods.equals(that.periods));
  }

  @Override
  public int hashCode() {
    int hashCode = 16777619;
    // Long.hashCode folds the high and low 32 bits together before the XOR-and-multiply step.
    hashCode ^= day.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= periods.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder("StudyDay{");
    builder.append("day=").append(day);
    builder.append(", periods=").append(periods);
    builder.append("}");
    return builder.toString();
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  private static final class StudyDayAdapter implements Adapter<StudyDay, Builder> {
    @Override
    public void write(Protocol protocol, StudyDay struct) throws IOException {
      protocol.writeStructBegin("StudyDay");
      protocol.writeFieldBegin("day", 1, TType.I64);
      // writeI64 takes a long, so day is unboxed here; build guarantees it is not null.
      protocol.writeI64(struct.day);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("periods", 2, TType.LIST);
      // The list header holds the element type and the count, and each StudyPeriod follows inline
      // in list order.
      protocol.writeListBegin(TType.STRUCT, struct.periods.size());
      for (StudyPeriod period : struct.periods) {
        StudyPeriod.ADAPTER.write(protocol, period);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      // Marks the end of the fields; read's loop exits only on this marker.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public StudyDay read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Fields may come in any order; a repeated id overwrites the value set earlier.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.I64) {
              // readI64 returns a primitive long, which is autoboxed for the builder.
              Long day = protocol.readI64();
              builder.day(day);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.LIST) {
              ListMetadata listMetadata = protocol.readListBegin();
              // Sized from the header count. A count of 0 gives an empty list, which build
              // accepts.
              List<StudyPeriod> periods = new ArrayList<>(listMetadata.size);
              for (int i = 0; i < listMetadata.size; i++) {
                // Each call consumes one full StudyPeriod, up to and including its STOP, so the
                // elements are read back to back.
                StudyPeriod period = StudyPeriod.ADAPTER.read(protocol);
                periods.add(period);
              }
              protocol.readListEnd();
              builder.periods(periods);
            } else {
              // A periods field whose tag is not LIST is skipped, so build will fail unless
              // another well-typed field 2 appears.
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
      // Throws IllegalStateException if either day or periods was never set.
      return builder.build();
    }

    @Override
    public StudyDay read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<StudyDay> {
    private Long day;

    private List<StudyPeriod> periods;

    public Builder() {
    }

    /**
     * Copies references; periods is the struct's read-only view, which a later build wraps again.
     */
    public Builder(StudyDay struct) {
      this.day = struct.day;
      this.periods = struct.periods;
    }

    public Builder day(Long day) {
      Objects.requireNonNull(day, "Required field 'day' cannot be null");
      this.day = day;
      return this;
    }

    /**
     * The list is held by reference, so it should not be changed after it is passed in if the
     * built struct is meant to stay fixed.
     */
    public Builder periods(List<StudyPeriod> periods) {
      Objects.requireNonNull(periods, "Required field 'periods' cannot be null");
      this.periods = periods;
      return this;
    }

    @Override
    public StudyDay build() {
      if (day == null) {
        throw new IllegalStateException("Required field 'day' is missing");
      }
      if (periods == null) {
        throw new IllegalStateException("Required field 'periods' is missing");
      }
      return new StudyDay(this);
    }

    @Override
    public void reset() {
      // Clears both fields so the builder can be reused; build throws until both are set again.
      this.day = null;
      this.periods = null;
    }
  }
}
