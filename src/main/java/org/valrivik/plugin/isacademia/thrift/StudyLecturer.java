/*
 * Holds a lecturer's id, first name and last name as an immutable Thrift struct that can also
 * travel through Android Parcels. Values come from the nested Builder or from a Parcel. The
 * Builder rejects null in each setter, and build checks that all three fields were set. The
 * adapter writes the three strings as Thrift fields 1 to 3 and reads them back through a Builder,
 * skipping ids or wire types it does not expect. The Parcel constructor and writeToParcel must
 * keep the same order of values.
 */
package org.valrivik.plugin.isacademia.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.Objects;

/**
 * StudyLecturer represents a lecturer (for a study tile)
 *
 */
@SuppressWarnings("unused")
public final class StudyLecturer implements Struct, Parcelable {
  /**
   * Passed to Parcel.readValue so values can be resolved when the struct is rebuilt from a Parcel.
   */
  private static final ClassLoader CLASS_LOADER = StudyLecturer.class.getClassLoader();

  /**
   * Android's Parcelable hook: createFromParcel hands the Parcel to the private constructor, and
   * newArray only allocates a typed array.
   */
  public static final Parcelable.Creator<StudyLecturer> CREATOR = new Parcelable.Creator<StudyLecturer>() {
    @Override
    public StudyLecturer createFromParcel(Parcel source) {
      return new StudyLecturer(source);
    }

    @Override
    public StudyLecturer[] newArray(int size) {
      return new StudyLecturer[size];
    }
  };

  /**
   * One stateless adapter shared by write() and by containers such as StudyPeriod, which uses it
   * for each entry of its lecturersOld list.
   */
  public static final Adapter<StudyLecturer, Builder> ADAPTER = new StudyLecturerAdapter();

  /**
   * 
   * This is an ISA internal ID for the lecturer
   * 
   */
  public final String id;

  /**
   * 
   * First name of the lecturer
   * 
   */
  public final String firstName;

  /**
   * 
   * Last name of the lecturer
   * 
   */
  public final String lastName;

  /**
   * Reads id, firstName, lastName in exactly the order writeToParcel writes them; reordering
   * either side would silently swap the names.
   */
  private StudyLecturer(Parcel in) {
    this.id = (String) in.readValue(CLASS_LOADER);
    this.firstName = (String) in.readValue(CLASS_LOADER);
    this.lastName = (String) in.readValue(CLASS_LOADER);
  }

  /**
   * Copies the builder's values as they are; build() has already rejected any null, so every field
   * is set here.
   */
  private StudyLecturer(Builder builder) {
    this.id = builder.id;
    this.firstName = builder.firstName;
    this.lastName = builder.lastName;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.id);
    dest.writeValue(this.firstName);
    dest.writeValue(this.lastName);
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
    if (!(other instanceof StudyLecturer)) return false;
    StudyLecturer o = (StudyLecturer) other;
    // Each field counts as equal when it is the same reference or String.equals says so; equals is
    // called on this side's field, which relies on the field being non-null as build() ensures.
    return (this.id == o.id || this.id.equals(o.id))
        && (this.firstName == o.firstName || this.firstName.equals(o.firstName))
        && (this.lastName == o.lastName || this.lastName.equals(o.lastName));
  }

  @Override
  public int hashCode() {
    // Starts from a fixed seed, then for each field XORs in the field's hash and multiplies by a
    // fixed constant. Field order therefore changes the result, and int overflow just wraps as
    // Java defines.
    int hashCode = 16777619;
    hashCode ^= this.id.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.firstName.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.lastName.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "StudyLecturer{"
        + "id=" + id
        + ", firstName=" + firstName
        + ", lastName=" + lastName
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class StudyLecturerAdapter implements Adapter<StudyLecturer, Builder> {
    @Override
    public void write(Protocol protocol, StudyLecturer struct) throws IOException {
      // Each field carries its Thrift id and wire type; the final stop marker is what tells read()
      // where the struct ends.
      protocol.writeStructBegin("StudyLecturer");
      protocol.writeFieldBegin("id", 1, TType.STRING);
      protocol.writeString(struct.id);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("firstName", 2, TType.STRING);
      protocol.writeString(struct.firstName);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("lastName", 3, TType.STRING);
      protocol.writeString(struct.lastName);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public StudyLecturer read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Reads fields until the STOP marker and dispatches on field id, so fields may arrive in any
      // order.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1: {
            // A known id with an unexpected wire type is skipped, leaving that builder field
            // unset. For example, field 1 sent as I32 leaves id null, and build() then throws
            // IllegalStateException.
            if (field.typeId == TType.STRING) {
              String item = protocol.readString();
              builder.id(item);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 2: {
            if (field.typeId == TType.STRING) {
              String item = protocol.readString();
              builder.firstName(item);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 3: {
            if (field.typeId == TType.STRING) {
              String item = protocol.readString();
              builder.lastName(item);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          // Unknown ids, such as a field 4 from a newer writer, are skipped so the remaining
          // fields still parse.
          default: {
            ProtocolUtil.skip(protocol, field.typeId);
            break;
          }
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException if any of the three fields never arrived.
      return builder.build();
    }

    @Override
    public StudyLecturer read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }

  /**
   * Mutable collector whose setters return the builder for chaining; one instance is meant for
   * building one struct at a time.
   */
  public static final class Builder implements StructBuilder<StudyLecturer> {
    private String id;

    private String firstName;

    private String lastName;

    public Builder() {
    }

    /**
     * Starts from an existing struct's values, so a copy can be changed one field at a time.
     */
    public Builder(StudyLecturer struct) {
      this.id = struct.id;
      this.firstName = struct.firstName;
      this.lastName = struct.lastName;
    }

    /**
     * 
     * This is an ISA internal ID for the lecturer
     * 
     */
    public Builder id(String id) {
      // A null argument fails here with NullPointerException rather than later in build().
      Objects.requireNonNull(id, "Required field 'id' cannot be null");
      this.id = id;
      return this;
    }

    /**
     * 
     * First name of the lecturer
     * 
     */
    public Builder firstName(String firstName) {
      Objects.requireNonNull(firstName, "Required field 'firstName' cannot be null");
      this.firstName = firstName;
      return this;
    }

    /**
     * 
     * Last name of the lecturer
     * 
     */
    public Builder lastName(String lastName) {
      Objects.requireNonNull(lastName, "Required field 'lastName' cannot be null");
      this.lastName = lastName;
      return this;
    }

    @Override
    public StudyLecturer build() {
      // Checks id, firstName and lastName in that order, and only the first missing one is
      // reported.
      if (id == null) {
        throw new IllegalStateException("Required field 'id' is missing");
      }
      if (firstName == null) {
        throw new IllegalStateException("Required field 'firstName' is missing");
      }
      if (lastName == null) {
        throw new IllegalStateException("Required field 'lastName' is missing");
      }
      return new StudyLecturer(this);
    }

    @Override
    public void reset() {
      this.id = null;
      this.firstName = null;
      this.lastName = null;
    }
  }
}
