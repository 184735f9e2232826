/*
 * Describes one tab as an immutable pair of a CommMessageFolder type and an optional badge string,
 * which can pass through an Android Parcel and a Thrift Protocol. Builder requires type to be set.
 * The nested adapter writes type as the folder's int value in field 1, and writes badge as field 2
 * only when it is present. On read it maps the int back with CommMessageFolder.findByValue and
 * rejects values it does not know. CommTabsReply holds lists of these and uses ADAPTER to write
 * and read each element.
 */
package org.valrivik.plugin.communication.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.ThriftException;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;

/**
 * Represents a tab to be displayed in the application
 */
public final class CommTab implements Struct, Parcelable {
  /**
   * Lets Parcel.readValue resolve the stored folder and badge values.
   */
  private final static ClassLoader CLASS_LOADER = CommTab.class.getClassLoader();

  /**
   * Android calls this to rebuild tabs, including elements of a list read back by CommTabsReply's
   * Parcel constructor.
   */
  public static final Creator<CommTab> CREATOR = new Creator<CommTab>() {
    @Override
    public CommTab createFromParcel(Parcel in) {
      return new CommTab(in);
    }

    @Override
    public CommTab[] newArray(int size) {
      return new CommTab[size];
    }
  };

  /**
   * The type of the tab
   */
  public final CommMessageFolder type;

  /**
   * The badge of the tab, or null if none should be shown
   */
  public final String badge;

  private CommTab(CommTab.Builder builder) {
    this.type = builder.type;
    this.badge = builder.badge;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // type is written first and badge second; the Parcel constructor must use the same order.
    dest.writeValue(this.type);
    dest.writeValue(this.badge);
  }

  @SuppressWarnings("unchecked")
  private CommTab(Parcel in) {
    // Reads type and then badge, in the order writeToParcel used.
    this.type = (CommMessageFolder) in.readValue(CLASS_LOADER);
    this.badge = (String) in.readValue(CLASS_LOADER);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null) {
      return false;
    }
    if (!(o instanceof CommTab)) {
      return false;
    }
    CommTab other = (CommTab) o;
    // type is always set when built, so it is compared directly; badge treats two nulls as equal.
    return (this.type == other.type || this.type.equals(other.type))
        && ((this.badge == null && other.badge == null) || (this.badge != null && this.badge.equals(other.badge)));
  }

  @Override
  public int hashCode() {
    // XOR-then-multiply mixing over both fields, with 0 for a null badge, so equal tabs hash
    // alike.
    int hashCode = 16777619;
    hashCode ^= this.type.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.badge == null ? 0 : this.badge.hashCode());
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "CommTab{"
        + "type=" + type + ", "
        + "badge=" + badge
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    // Delegates to the shared ADAPTER, which CommTabsReply also uses for its list elements.
    CommTab.ADAPTER.write(protocol, this);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Mutable staging object; type is required and badge is optional.
   */
  public static final class Builder implements StructBuilder<CommTab> {
    private CommMessageFolder type;

    private String badge;

    public Builder() {
    }

    public Builder(CommTab struct) {
      this.type = struct.type;
      this.badge = struct.badge;
    }

    public CommTab.Builder type(CommMessageFolder type) {
      // Rejects null at once instead of at build().
      if (type == null) {
        throw new NullPointerException("Required field 'type' cannot be null");
      }
      this.type = type;
      return this;
    }

    /**
     * null clears the badge, and the adapter then leaves out field 2.
     */
    public CommTab.Builder badge(String badge) {
      this.badge = badge;
      return this;
    }

    @Override
    public CommTab build() {
      // Also triggered on decode when no valid field 1 was read.
      if (this.type == null) {
        throw new IllegalStateException("Required field 'type' is missing");
      }
      return new CommTab(this);
    }

    @Override
    public void reset() {
      this.type = null;
      this.badge = null;
    }
  }

  private static final class CommTabAdapter implements Adapter<CommTab, CommTab.Builder> {
    @Override
    public void write(Protocol protocol, CommTab struct) throws IOException {
      protocol.writeStructBegin("CommTab");
      protocol.writeFieldBegin("type", 1, TType.I32);
      // Sends the folder's int code rather than its name or ordinal.
      protocol.writeI32(struct.type.value);
      protocol.writeFieldEnd();
      // A missing badge is left out, not sent as an empty string.
      if (struct.badge != null) {
        protocol.writeFieldBegin("badge", 2, TType.STRING);
        protocol.writeString(struct.badge);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public CommTab read(Protocol protocol, CommTab.Builder builder) throws IOException {
      protocol.readStructBegin();
      // Consumes fields in any order until STOP.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.I32) {
              int value = protocol.readI32();
              // An int with no matching folder gives null here.
              CommMessageFolder temp = CommMessageFolder.findByValue(value);
              if (temp == null) {
                // Turns an unknown folder number into a protocol error, so decoding fails instead
                // of building a tab with no type.
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type CommMessageFolder: " + value);
              }
              builder.type(temp);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRING) {
              // Reads the badge only when the wire type is STRING; otherwise it is skipped.
              builder.badge(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            // Unknown field ids are skipped.
            ProtocolUtil.skip(protocol, field.typeId);
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public CommTab read(Protocol protocol) throws IOException {
      // Uses a new builder for each tab, so one list element cannot inherit another's badge.
      return read(protocol, new CommTab.Builder());
    }
  }

  public static final Adapter<CommTab, CommTab.Builder> ADAPTER = new CommTabAdapter();
}
