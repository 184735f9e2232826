/*
 * Carries a grade result as an immutable value: a required IsaStatusCode and an optional list of
 * SemesterGrades, created through Builder or read from Thrift or from an Android Parcel. The
 * Thrift adapter writes the status as its int value and the semesters as a list of structs, each
 * encoded by SemesterGrades.ADAPTER. Reading reverses this: it maps the int back through
 * IsaStatusCode.findByValue and collects the elements into a list handed to the builder. build()
 * refuses a null status, and the builder path exposes the list only through an unmodifiable view.
 */
package org.valrivik.plugin.isacademia.thrift;

import android.os.Parcel;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.ListMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class IsaGradesResponse
    implements com.microsoft.thrifty.Struct, android.os.Parcelable {
  private static final ClassLoader CLASS_LOADER = IsaGradesResponse.class.getClassLoader();

  public static final android.os.Parcelable.Creator<IsaGradesResponse> CREATOR = new android.os.Parcelable.Creator<IsaGradesResponse>() {
    @Override
    public IsaGradesResponse createFromParcel(android.os.Parcel in) {
      return new IsaGradesResponse(in);
    }

    @Override
    public IsaGradesResponse[] newArray(int size) {
      return new IsaGradesResponse[size];
    }
  };

  public static final Adapter<IsaGradesResponse, Builder> ADAPTER = new IsaGradesResponseAdapter();

  /** Result of the request call. */
  public final IsaStatusCode statusCode;

  /** Semesters with grade stats. Can be null. */
  public final List<SemesterGrades> semesters;

  /**
   * Reads statusCode then semesters, matching writeToParcel's order. The list read here is stored
   * as returned, without the unmodifiable wrapper the builder path adds.
   */
  @SuppressWarnings("unchecked")
  private IsaGradesResponse(Parcel in) {
              statusCode = (IsaStatusCode) in.readValue(CLASS_LOADER);
          semesters = (List<SemesterGrades>) in.readValue(CLASS_LOADER);
    }

  private IsaGradesResponse(Builder builder) {
              this.statusCode = builder.statusCode;
          // Collections.unmodifiableList wraps rather than copies, so later changes to the list
          // passed to Builder.semesters still show through. An empty list stays an empty list,
          // distinct from null.
          this.semesters = builder.semesters == null ? null : java.util.Collections.unmodifiableList(builder.semesters);
    }

  @Override
  public void writeToParcel(android.os.Parcel dest, int flags) {
    dest.writeValue(statusCode);
    dest.writeValue(semesters);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;

    if (o == null) return false;

      if (o instanceof IsaGradesResponse) {
          IsaGradesResponse other = (IsaGradesResponse) o;
              // statusCode is compared by identity first and then by equals without a null check,
              // relying on build() having required it. Semesters uses list equality, so lists with
              // equal elements in the same order match.
              return (this.statusCode == other.statusCode || this.statusCode.equals(other.statusCode)) &&
              (this.semesters == other.semesters ||     (this.semesters != null && this.semesters.equals(other.semesters)));
      }

    return false;
  }

  @Override
  public int hashCode() {
    int hash = 0x01000193;
    hash ^= this.statusCode.hashCode(); hash *= (int) 0x811c9dc5;
    hash ^= (semesters == null) ? 0 : this.semesters.hashCode(); hash *= (int) 0x811c9dc5;
    return hash;
  }

  @Override
  public String toString() {
    return "IsaGradesResponse{"
             + "statusCode=" + this.statusCode
             + ", semesters=" + this.semesters
             + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final class Builder implements StructBuilder<IsaGradesResponse> {
    private IsaStatusCode statusCode;

    private List<SemesterGrades> semesters;

    public Builder() {
    }

    /**
     * Copies the list reference, so the builder holds the same unmodifiable list; building again
     * wraps that view once more rather than copying it.
     */
    public Builder(IsaGradesResponse struct) {
                this.statusCode = struct.statusCode;
          this.semesters = struct.semesters;
    }

    /**
     * Result of the request call.
     *
     * @param statusCode Result of the request call.
     * @return this builder instance, for chaining calls
     */
    public Builder statusCode(IsaStatusCode statusCode) {
        this.statusCode = Objects.requireNonNull(statusCode, "Required field 'statusCode' cannot be null");
        return this;
    }

    /**
     * Semesters with grade stats. Can be null.
     *
     * @param semesters Semesters with grade stats. Can be null.
     * @return this builder instance, for chaining calls
     */
    public Builder semesters(List<SemesterGrades> semesters) {
        this.semesters = semesters;
        return this;
    }

    @Override
    public IsaGradesResponse build() {
      // Only statusCode is required; semesters may stay null.
      if (this.statusCode == null) {
        throw new IllegalStateException("Required field 'statusCode' is missing");
      }

      return new IsaGradesResponse(this);
    }

    @Override
    public void reset() {
              this.statusCode = null;
          this.semesters = null;
    }
  }

  private static final class IsaGradesResponseAdapter implements Adapter<IsaGradesResponse, Builder> {
    @Override
    public void write(Protocol protocol, IsaGradesResponse struct) throws IOException {
      protocol.writeStructBegin("IsaGradesResponse");

                    // The enum is written by its value field as an I32, so the reader must find
                    // the same value in IsaStatusCode to rebuild it.
                    protocol.writeFieldBegin("statusCode", 1, TType.I32);
            protocol.writeI32(struct.statusCode.value);
            protocol.writeFieldEnd();
            
                    if (struct.semesters != null) {
            protocol.writeFieldBegin("semesters", 2, TType.LIST);
            // The list header records element type STRUCT and the element count, which tells the
            // reader how many elements follow. For example, three semesters write a header of size
            // 3 and then three nested structs.
            protocol.writeListBegin(TType.STRUCT, struct.semesters.size());
            for (SemesterGrades _iter0 : struct.semesters) {
              SemesterGrades.ADAPTER.write(protocol, _iter0);
            }
            protocol.writeListEnd();
            protocol.writeFieldEnd();
            }
      
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public IsaGradesResponse read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();

      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }

        switch (field.fieldId) {
                            case 1:
            // Unlike an unknown field, an I32 that matches no IsaStatusCode stops the read with a
            // ThriftException instead of being skipped.
            if (field.typeId == TType.I32) {
                int value0 = protocol.readI32();
                IsaStatusCode enumValue0 = IsaStatusCode.findByValue(value0);
                if (enumValue0 != null) {
                      builder.statusCode(enumValue0);

                } else {
                  throw new com.microsoft.thrifty.ThriftException(com.microsoft.thrifty.ThriftException.Kind.PROTOCOL_ERROR,
                          "Unexpected value for enum-type IsaStatusCode: " + value0);
                }
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
            case 2:
            if (field.typeId == TType.LIST) {
                ListMetadata _list0Metadata = protocol.readListBegin();
                // Presizes the list from the header count and reads exactly that many elements; a
                // count of 0 yields an empty list, not null.
                final List<SemesterGrades> _list0 = new ArrayList<>(_list0Metadata.size);
                for (int _i1 = 0; _i1 < _list0Metadata.size; ++_i1) {
                   SemesterGrades _listElement0 = SemesterGrades.ADAPTER.read(protocol);
                  _list0.add(_listElement0);
                }
                protocol.readListEnd();
                builder.semesters(_list0);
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

      // Throws IllegalStateException if no valid statusCode field was read and the builder had
      // none beforehand.
      return builder.build();
    }

    @Override
    public IsaGradesResponse read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }
}
