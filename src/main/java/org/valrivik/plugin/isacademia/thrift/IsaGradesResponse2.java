/*
 * Holds an immutable grades response made of a required title string, a required list of
 * IsaGradeBlock entries and two optional strings, and converts it between a Thrift protocol
 * stream, an Android Parcel and Java objects. Stream reads go through the nested adapter, which
 * fills a Builder field by field and ends in build, so every instance decoded from a stream has
 * passed the required-field checks. Stream writes use the same adapter and hand each list element
 * to IsaGradeBlock.ADAPTER. The Parcel path writes and reads the four fields directly, in one
 * fixed order.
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

@SuppressWarnings("all")
public final class IsaGradesResponse2 implements Struct, Parcelable {
  /**
   * Class loader passed to Parcel.readValue so that values stored with writeValue, including the
   * list of blocks, can be rebuilt when unparcelling.
   */
  private static final ClassLoader CLASS_LOADER = IsaGradesResponse2.class.getClassLoader();

  public static final Creator<IsaGradesResponse2> CREATOR = new Creator<IsaGradesResponse2>() {
    @Override
    public IsaGradesResponse2 createFromParcel(Parcel source) {
      return new IsaGradesResponse2(source);
    }

    @Override
    public IsaGradesResponse2[] newArray(int size) {
      return new IsaGradesResponse2[size];
    }
  };

  /**
   * Shared adapter with no fields of its own; the instance write method and any stream decoding of
   * this type go through it.
   */
  public static final Adapter<IsaGradesResponse2, Builder> ADAPTER = new IsaGradesResponse2Adapter();

  public final String barTitle;

  public final List<IsaGradeBlock> blocks;

  public final String notifSettingsButtonUrl;

  public final String noBlocksText;

  /**
   * Reads the four values in exactly the order writeToParcel writes them; changing either order
   * would put values into the wrong fields or fail the casts.
   */
  private IsaGradesResponse2(Parcel in) {
    this.barTitle = (String) in.readValue(CLASS_LOADER);
    this.blocks = (List<IsaGradeBlock>) in.readValue(CLASS_LOADER);
    this.notifSettingsButtonUrl = (String) in.readValue(CLASS_LOADER);
    this.noBlocksText = (String) in.readValue(CLASS_LOADER);
  }

  private IsaGradesResponse2(Builder builder) {
    this.barTitle = builder.barTitle;
    // Wraps the builder's list in a read-only view, so callers cannot add or remove blocks through
    // this field.
    this.blocks = Collections.unmodifiableList(builder.blocks);
    this.notifSettingsButtonUrl = builder.notifSettingsButtonUrl;
    this.noBlocksText = builder.noBlocksText;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(barTitle);
    dest.writeValue(blocks);
    dest.writeValue(notifSettingsButtonUrl);
    dest.writeValue(noBlocksText);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof IsaGradesResponse2)) return false;
    IsaGradesResponse2 other = (IsaGradesResponse2) o;
    // A field counts as equal when both references match or equals says so; the two optional
    // fields also match when both are null, through the reference check.
    return (this.barTitle == other.barTitle || this.barTitle.equals(other.barTitle))
         && (this.blocks == other.blocks || this.blocks.equals(other.blocks))
         && (this.notifSettingsButtonUrl == other.notifSettingsButtonUrl || (this.notifSettingsButtonUrl != null && this.notifSettingsButtonUrl.equals(other.notifSettingsButtonUrl)))
         && (this.noBlocksText == other.noBlocksText || (this.noBlocksText != null && this.noBlocksText.equals(other.noBlocksText)));
  }

  @Override
  public int hashCode() {
    // Mixes in each field in turn by XOR with its hash followed by a multiply, so field order
    // affects the result; a null optional field contributes 0 before its multiply.
    int hashCode = 16777619;
    hashCode ^= barTitle.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= blocks.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (notifSettingsButtonUrl == null) ? 0 : notifSettingsButtonUrl.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (noBlocksText == null) ? 0 : noBlocksText.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "IsaGradesResponse2{"
         + "barTitle=" + barTitle
         + ", blocks=" + blocks
         + ", notifSettingsButtonUrl=" + notifSettingsButtonUrl
         + ", noBlocksText=" + noBlocksText
         + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class IsaGradesResponse2Adapter implements Adapter<IsaGradesResponse2, Builder> {
    @Override
    public void write(Protocol protocol, IsaGradesResponse2 struct) throws IOException {
      // Required fields 1 and 2 are always emitted; the list header carries element type STRUCT
      // and the element count, then each block is written by its own adapter.
      protocol.writeStructBegin("IsaGradesResponse2");
      protocol.writeFieldBegin("barTitle", 1, TType.STRING);
      protocol.writeString(struct.barTitle);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("blocks", 2, TType.LIST);
      protocol.writeListBegin(TType.STRUCT, struct.blocks.size());
      for (IsaGradeBlock _iter0 : struct.blocks) {
        IsaGradeBlock.ADAPTER.write(protocol, _iter0);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      // Optional fields are left out entirely when null, so a reader sees them as absent and does
      // not touch the builder's value for them.
      if (struct.notifSettingsButtonUrl != null) {
        protocol.writeFieldBegin("notifSettingsButtonUrl", 3, TType.STRING);
        protocol.writeString(struct.notifSettingsButtonUrl);
        protocol.writeFieldEnd();
      }
      if (struct.noBlocksText != null) {
        protocol.writeFieldBegin("noBlocksText", 4, TType.STRING);
        protocol.writeString(struct.noBlocksText);
        protocol.writeFieldEnd();
      }
      // The stop marker ends the field sequence; read loops until it sees it.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public IsaGradesResponse2 read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Fields may arrive in any order; each is matched by id and accepted only when its wire type
      // also matches, otherwise its bytes are skipped so the stream stays aligned. Example: field
      // 2 arriving as STRING is skipped, blocks stays unset, and build then throws
      // IllegalStateException.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1: {
            if (field.typeId == TType.STRING) {
              String _result = protocol.readString();
              builder.barTitle(_result);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 2: {
            if (field.typeId == TType.LIST) {
              ListMetadata listMetadata = protocol.readListBegin();
              // Pre-sizes the list from the declared count and reads exactly that many blocks; a
              // count of 0 gives an empty list, which still passes the required check.
              List<IsaGradeBlock> _result = new ArrayList<IsaGradeBlock>(listMetadata.size);
              for (int _i1 = 0; _i1 < listMetadata.size; _i1++) {
                IsaGradeBlock _item0 = IsaGradeBlock.ADAPTER.read(protocol);
                _result.add(_item0);
              }
              protocol.readListEnd();
              builder.blocks(_result);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 3: {
            if (field.typeId == TType.STRING) {
              String _result = protocol.readString();
              builder.notifSettingsButtonUrl(_result);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 4: {
            if (field.typeId == TType.STRING) {
              String _result = protocol.readString();
              builder.noBlocksText(_result);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          // Unknown field ids are skipped rather than rejected, so streams that carry extra fields
          // still decode.
          default: {
            ProtocolUtil.skip(protocol, field.typeId);
            break;
          }
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Fields absent from the stream keep whatever the supplied builder already held, so values
      // carry over between reads unless reset is called; build fails if the title or the blocks
      // never arrived.
      return builder.build();
    }

    @Override
    public IsaGradesResponse2 read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }

  /**
   * Collects field values before construction; the required setters reject null at once, and build
   * checks again because a new Builder starts with every field null.
   */
  public static final class Builder implements StructBuilder<IsaGradesResponse2> {
    private String barTitle;

    private List<IsaGradeBlock> blocks;

    private String notifSettingsButtonUrl;

    private String noBlocksText;

    public Builder() {
    }

    /**
     * Copies the field references, so the blocks list is shared with the source object rather than
     * duplicated.
     */
    public Builder(IsaGradesResponse2 struct) {
      barTitle = struct.barTitle;
      blocks = struct.blocks;
      notifSettingsButtonUrl = struct.notifSettingsButtonUrl;
      noBlocksText = struct.noBlocksText;
    }

    public Builder barTitle(String barTitle) {
      if (barTitle == null) {
        throw new NullPointerException("Required field 'barTitle' cannot be null");
      }
      this.barTitle = barTitle;
      return this;
    }

    public Builder blocks(List<IsaGradeBlock> blocks) {
      if (blocks == null) {
        throw new NullPointerException("Required field 'blocks' cannot be null");
      }
      this.blocks = blocks;
      return this;
    }

    /**
     * Optional: null is accepted and means the field is left out when written.
     */
    public Builder notifSettingsButtonUrl(String notifSettingsButtonUrl) {
      this.notifSettingsButtonUrl = notifSettingsButtonUrl;
      return this;
    }

    public Builder noBlocksText(String noBlocksText) {
      this.noBlocksText = noBlocksText;
      return this;
    }

    @Override
    public IsaGradesResponse2 build() {
      if (barTitle == null) {
        throw new IllegalStateException("Required field 'barTitle' is missing");
      }
      if (blocks == null) {
        throw new IllegalStateException("Required field 'blocks' is missing");
      }
      return new IsaGradesResponse2(this);
    }

    @Override
    public void reset() {
      barTitle = null;
      blocks = null;
      notifSettingsButtonUrl = null;
      noBlocksText = null;
    }
  }
}
