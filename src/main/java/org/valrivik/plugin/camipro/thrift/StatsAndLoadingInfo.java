/*
 * Holds an immutable Thrift struct made of optional card statistics, optional card loading info
 * and a required integer status. It travels two ways: through Thrift protocols via the nested
 * adapter, and through Android parcels via CREATOR and writeToParcel. Instances come either from
 * the Builder, used by callers and by the adapter's read loop, or from a Parcel. The builder's
 * build refuses a missing status, so every built or decoded instance has iStatus set. The parcel
 * constructor and writeToParcel must keep the same field order, because parcel values are read
 * back by position.
 */
package org.valrivik.plugin.camipro.thrift;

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

public final class StatsAndLoadingInfo implements Struct, Parcelable {
  /**
   * Passed to Parcel.readValue so that nested Parcelable values such as CardStatistics can be
   * re-created when unparcelling.
   */
  private static final ClassLoader CLASS_LOADER = StatsAndLoadingInfo.class.getClassLoader();

  public static final Parcelable.Creator<StatsAndLoadingInfo> CREATOR = new Parcelable.Creator<StatsAndLoadingInfo>() {
    @Override
    public StatsAndLoadingInfo createFromParcel(Parcel source) {
        return new StatsAndLoadingInfo(source);
    }

    @Override
    public StatsAndLoadingInfo[] newArray(int size) {
        return new StatsAndLoadingInfo[size];
    }
  };

  /**
   * A single shared adapter with no state, so the instance write method and any external reader
   * can use it concurrently.
   */
  public static final Adapter<StatsAndLoadingInfo, Builder> ADAPTER = new StatsAndLoadingInfoAdapter();

  public final CardStatistics iCardStatistics;

  public final CardLoadingWithEbankingInfo iCardLoadingWithEbankingInfo;

  public final Integer iStatus;

  /**
   * Reads values in the order writeToParcel wrote them: statistics, loading info, then status.
   * Reordering either side would cast a value into the wrong field.
   */
  private StatsAndLoadingInfo(Parcel in) {
    this.iCardStatistics = (CardStatistics) in.readValue(CLASS_LOADER);

    this.iCardLoadingWithEbankingInfo = (CardLoadingWithEbankingInfo) in.readValue(CLASS_LOADER);

    this.iStatus = (Integer) in.readValue(CLASS_LOADER);

  }

  private StatsAndLoadingInfo(Builder builder) {
    this.iCardStatistics = builder.iCardStatistics;
    this.iCardLoadingWithEbankingInfo = builder.iCardLoadingWithEbankingInfo;
    this.iStatus = builder.iStatus;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.iCardStatistics);

    dest.writeValue(this.iCardLoadingWithEbankingInfo);

    dest.writeValue(this.iStatus);

  }

  @Override
  @SuppressWarnings("PMD")
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null) {
      return false;
    }
    if (!(o instanceof StatsAndLoadingInfo)) {
      return false;
    }

    StatsAndLoadingInfo other = (StatsAndLoadingInfo) o;
    // Checks reference equality first, which covers both sides being null for the two nullable
    // struct fields, and otherwise calls equals on this side's value.
    return (this.iCardStatistics == other.iCardStatistics || (this.iCardStatistics != null && this.iCardStatistics.equals(other.iCardStatistics)))
      && (this.iCardLoadingWithEbankingInfo == other.iCardLoadingWithEbankingInfo || (this.iCardLoadingWithEbankingInfo != null && this.iCardLoadingWithEbankingInfo.equals(other.iCardLoadingWithEbankingInfo)))
      && (this.iStatus == other.iStatus || this.iStatus.equals(other.iStatus));
  }

  @Override
  @SuppressWarnings("PMD")
  public int hashCode() {
    // Starts from a fixed seed, then for each field XORs in its hash and multiplies by a fixed
    // constant. Field order therefore changes the result, a null struct field contributes 0, and
    // int overflow simply wraps.
    int hashCode = 16777619;
    hashCode ^= (iCardStatistics == null ? 0 : iCardStatistics.hashCode());
    hashCode *= 0x811C9DC5;
    hashCode ^= (iCardLoadingWithEbankingInfo == null ? 0 : iCardLoadingWithEbankingInfo.hashCode());
    hashCode *= 0x811C9DC5;
    hashCode ^= iStatus.hashCode();
    hashCode *= 0x811C9DC5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "StatsAndLoadingInfo{"
      + "iCardStatistics=" + iCardStatistics
      + ", iCardLoadingWithEbankingInfo=" + iCardLoadingWithEbankingInfo
      + ", iStatus=" + iStatus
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

  private static final class StatsAndLoadingInfoAdapter implements Adapter<StatsAndLoadingInfo, Builder> {
    @Override
    public void write(Protocol protocol, StatsAndLoadingInfo struct) throws IOException {
      protocol.writeStructBegin("StatsAndLoadingInfo");
      // The optional struct fields are written only when set, so a reader that never sees ids 1 or
      // 2 leaves them null.
      if (struct.iCardStatistics != null) {
        protocol.writeFieldBegin("iCardStatistics", 1, TType.STRUCT);
        CardStatistics.ADAPTER.write(protocol, struct.iCardStatistics);
        protocol.writeFieldEnd();
      }
      if (struct.iCardLoadingWithEbankingInfo != null) {
        protocol.writeFieldBegin("iCardLoadingWithEbankingInfo", 2, TType.STRUCT);
        CardLoadingWithEbankingInfo.ADAPTER.write(protocol, struct.iCardLoadingWithEbankingInfo);
        protocol.writeFieldEnd();
      }

      // Status is always written as field 3 with type I32, unboxing the Integer.
      protocol.writeFieldBegin("iStatus", 3, TType.I32);
      protocol.writeI32(struct.iStatus);
      protocol.writeFieldEnd();

      // The stop marker ends the field list so that the reader's loop terminates.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public StatsAndLoadingInfo read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Fields may arrive in any order. A known id is decoded only when its wire type matches;
      // otherwise it is skipped with ProtocolUtil.skip, which keeps the stream aligned. Unknown
      // ids are consumed and ignored the same way, for example a field 4 from a newer schema.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1: {
            if (field.typeId == TType.STRUCT) {
              CardStatistics iCardStatistics = CardStatistics.ADAPTER.read(protocol);
              builder.iCardStatistics(iCardStatistics);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 2: {
            if (field.typeId == TType.STRUCT) {
              CardLoadingWithEbankingInfo iCardLoadingWithEbankingInfo = CardLoadingWithEbankingInfo.ADAPTER.read(protocol);
              builder.iCardLoadingWithEbankingInfo(iCardLoadingWithEbankingInfo);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 3: {
            if (field.typeId == TType.I32) {
              Integer iStatus = protocol.readI32();
              builder.iStatus(iStatus);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          default: {
            ProtocolUtil.skip(protocol, field.typeId);
          }
        }
        // Runs for every non-stop field, including skipped ones, to close the field.
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException if field 3 never arrived as I32. For example, a status sent
      // as a string is skipped, and decoding then fails here.
      return builder.build();
    }

    @Override
    public StatsAndLoadingInfo read(Protocol protocol) throws IOException {
      // Uses a fresh builder on each call so that no values carry over between reads.
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<StatsAndLoadingInfo> {
    private CardStatistics iCardStatistics;

    private CardLoadingWithEbankingInfo iCardLoadingWithEbankingInfo;

    private Integer iStatus;

    public Builder() {
    }

    /**
     * Copies the existing struct's references, so a caller can change one field and rebuild.
     */
    public Builder(StatsAndLoadingInfo struct) {
      this.iCardStatistics = struct.iCardStatistics;
      this.iCardLoadingWithEbankingInfo = struct.iCardLoadingWithEbankingInfo;
      this.iStatus = struct.iStatus;
    }

    public Builder iCardStatistics(CardStatistics iCardStatistics) {
      this.iCardStatistics = iCardStatistics;
      return this;
    }

    public Builder iCardLoadingWithEbankingInfo(CardLoadingWithEbankingInfo iCardLoadingWithEbankingInfo) {
      this.iCardLoadingWithEbankingInfo = iCardLoadingWithEbankingInfo;
      return this;
    }

    /**
     * Throws NullPointerException at once on null, while the two struct setters accept null to
     * clear a value.
     */
    public Builder iStatus(Integer iStatus) {
      Objects.requireNonNull(iStatus, "Required field 'iStatus' cannot be null");
      this.iStatus = iStatus;
      return this;
    }

    @Override
    public StatsAndLoadingInfo build() {
      // Only the status is checked here; both struct fields may stay null.
      if (this.iStatus == null) {
        throw new IllegalStateException("Required field 'iStatus' is missing");
      }
      return new StatsAndLoadingInfo(this);
    }

    @Override
    public void reset() {
      // Clears all three fields so the builder can be reused. A build right after reset throws
      // until iStatus is set again.
      this.iCardStatistics = null;
      this.iCardLoadingWithEbankingInfo = null;
      this.iStatus = null;
    }
  }
}
