/*
 * Carries the reply to a folder request: a required status code, an optional top-bar title and an
 * optional list of child resources, converted to and from Thrift protocols and Android parcels.
 * Reading collects fields into a Builder and calls build(), which insists only on statusCode. The
 * status travels as its integer value and is mapped back through MoodleStatusCode2.findByValue, so
 * an integer with no matching constant aborts the read. Absent optional fields stay null through
 * reading, parceling and writing, and equals, hashCode and the writer all accept null for them.
 */
package org.valrivik.plugin.moodle.thrift;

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

public final class MoodleFolderResponse implements Struct, Parcelable {
  /**
   * Stateless codec shared by write(Protocol); per-read state lives only in the Builder.
   */
  public static final Adapter<MoodleFolderResponse, Builder> ADAPTER = new MoodleFolderResponseAdapter();

  private static final ClassLoader CLASS_LOADER = MoodleFolderResponse.class.getClassLoader();

  public final MoodleStatusCode2 statusCode;

  public final String topBarTitle;

  public final List<MoodleResource2> children;

  private MoodleFolderResponse(Builder builder) {
    this.statusCode = builder.statusCode;
    this.topBarTitle = builder.topBarTitle;
    // children may be null, so it is wrapped only when present; null means the field was absent,
    // which differs from an empty list.
    this.children = builder.children == null ? null : Collections.unmodifiableList(builder.children);
  }

  private MoodleFolderResponse(Parcel parcel) {
    // Order must match writeToParcel exactly, since each readValue result is cast to the type
    // expected at that position.
    this.statusCode = (MoodleStatusCode2) parcel.readValue(CLASS_LOADER);
    this.topBarTitle = (String) parcel.readValue(CLASS_LOADER);
    this.children = (List<MoodleResource2>) parcel.readValue(CLASS_LOADER);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(statusCode);
    dest.writeValue(topBarTitle);
    dest.writeValue(children);
  }

  public static final Parcelable.Creator<MoodleFolderResponse> CREATOR = new Parcelable.Creator<MoodleFolderResponse>() {
    @Override
    public MoodleFolderResponse createFromParcel(Parcel source) {
      return new MoodleFolderResponse(source);
    }

    @Override
    public MoodleFolderResponse[] newArray(int size) {
      return new MoodleFolderResponse[size];
    }
  };

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof MoodleFolderResponse)) return false;
    MoodleFolderResponse that = (MoodleFolderResponse) other;
    // statusCode needs no null guard because build() requires it; each optional field matches when
    // both sides are null or both are equal.
    return (this.statusCode == that.statusCode || (this.statusCode.equals(that.statusCode)))
        && (this.topBarTitle == that.topBarTitle || (this.topBarTitle != null && this.topBarTitle.equals(that.topBarTitle)))
        && (this.children == that.children || (this.children != null && this.children.equals(that.children)));
  }

  @Override
  public int hashCode() {
    // Null optional fields contribute 0, keeping hashCode consistent with equals.
    int hashCode = 16777619;
    hashCode ^= statusCode.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (topBarTitle == null) ? 0 : topBarTitle.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (children == null) ? 0 : children.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "MoodleFolderResponse{"
        + "statusCode=" + statusCode
        + ", topBarTitle=" + topBarTitle
        + ", children=" + children
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  private static final class MoodleFolderResponseAdapter implements Adapter<MoodleFolderResponse, Builder> {
    @Override
    public MoodleFolderResponse read(Protocol protocol) throws IOException {
      Builder builder = new Builder();
      return read(protocol, builder);
    }

    @Override
    public MoodleFolderResponse read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata schemeField = protocol.readFieldBegin();
        if (schemeField.typeId == TType.STOP) {
          break;
        }
        switch (schemeField.fieldId) {
          case 1:
            if (schemeField.typeId == TType.I32) {
              int statusCodeValue = protocol.readI32();
              // findByValue yields null for an integer that no constant carries; that is raised as
              // a protocol error instead of being skipped, so the whole response fails to read.
              MoodleStatusCode2 statusCode = MoodleStatusCode2.findByValue(statusCodeValue);
              if (statusCode == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type MoodleStatusCode2: " + statusCodeValue);
              }
              builder.statusCode(statusCode);
            } else {
              // A status sent with a non-I32 type is skipped, and build() then throws because
              // statusCode is required.
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          case 2:
            if (schemeField.typeId == TType.STRING) {
              builder.topBarTitle(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          case 3:
            if (schemeField.typeId == TType.LIST) {
              ListMetadata listMetadata = protocol.readListBegin();
              // Each element is decoded by MoodleResource2.ADAPTER; an empty list in the input
              // yields an empty, non-null children list.
              List<MoodleResource2> _list = new ArrayList<MoodleResource2>(listMetadata.size);
              for (int _i = 0; _i < listMetadata.size; _i++) {
                MoodleResource2 _listItem;
                _listItem = MoodleResource2.ADAPTER.read(protocol);
                _list.add(_listItem);
              }
              protocol.readListEnd();
              builder.children(_list);
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          default:
            // Unknown field ids are consumed and ignored, so extra fields do not break the read.
            ProtocolUtil.skip(protocol, schemeField.typeId);
			break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public void write(Protocol protocol, MoodleFolderResponse struct) throws IOException {
      protocol.writeStructBegin("MoodleFolderResponse");
      // The status is written as its numeric value, the form findByValue maps back on read.
      protocol.writeFieldBegin("statusCode", 1, TType.I32);
      protocol.writeI32(struct.statusCode.value);
      protocol.writeFieldEnd();
      // Optional fields are omitted when null, so a null children list round-trips as null rather
      // than as an empty list.
      if (struct.topBarTitle != null) {
        protocol.writeFieldBegin("topBarTitle", 2, TType.STRING);
        protocol.writeString(struct.topBarTitle);
        protocol.writeFieldEnd();
      }
      if (struct.children != null) {
        protocol.writeFieldBegin("children", 3, TType.LIST);
        protocol.writeListBegin(TType.STRUCT, struct.children.size());
        for (MoodleResource2 _iter : struct.children) {
          MoodleResource2.ADAPTER.write(protocol, _iter);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      // The STOP marker ends the field loop in read().
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }
  }

  public static final class Builder implements StructBuilder<MoodleFolderResponse> {
    private MoodleStatusCode2 statusCode;

    private String topBarTitle;

    private List<MoodleResource2> children;

    public Builder() {
    }

    /**
     * Copies field references only; children may be the original's read-only view.
     */
    public Builder(MoodleFolderResponse structToCopy) {
      this.statusCode = structToCopy.statusCode;
      this.topBarTitle = structToCopy.topBarTitle;
      this.children = structToCopy.children;
    }

    public Builder statusCode(MoodleStatusCode2 statusCode) {
      // Rejects null at once with NullPointerException, since statusCode is the one required
      // field.
      Objects.requireNonNull(statusCode, "Required field 'statusCode' cannot be null");
      this.statusCode = statusCode;
      return this;
    }

    public Builder topBarTitle(String topBarTitle) {
      this.topBarTitle = topBarTitle;
      return this;
    }

    /**
     * Accepts null, which clears the list and makes write() omit field 3.
     */
    public Builder children(List<MoodleResource2> children) {
      this.children = children;
      return this;
    }

    @Override
    public MoodleFolderResponse build() {
      // Only statusCode is checked; a response with no title and no children is valid.
      if (statusCode == null) {
        throw new IllegalStateException("Required field 'statusCode' is missing");
      }
      return new MoodleFolderResponse(this);
    }

    @Override
    public void reset() {
      // Clears every field, returning the builder to the state of new Builder().
      this.statusCode = null;
      this.topBarTitle = null;
      this.children = null;
    }
  }
}
