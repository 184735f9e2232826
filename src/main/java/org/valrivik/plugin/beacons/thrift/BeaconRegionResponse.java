/*
 * Holds the reply to a getRegions call, a list of BeaconGroup plus an optional title, and moves it
 * across two encodings: Android Parcel, through writeToParcel and the CREATOR that calls the
 * Parcel constructor, and Thrift, through the static ADAPTER. Values are made through Builder,
 * whose build passes itself to the private constructor, and the adapter's read fills a Builder
 * field by field before building. Either field may be null, and the Thrift writer omits null
 * fields, so a decoded instance is null wherever the sender left a field out.
 */
package org.valrivik.plugin.beacons.thrift;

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

public final class BeaconRegionResponse implements Struct, android.os.Parcelable {
  /**
   * Passed to readValue so the Parcel can resolve the classes of the values it reads back,
   * including the list elements.
   */
  private static final ClassLoader CLASS_LOADER = BeaconRegionResponse.class.getClassLoader();

  public static final android.os.Parcelable.Creator<BeaconRegionResponse> CREATOR = new android.os.Parcelable.Creator<BeaconRegionResponse>() {
    @Override
    public BeaconRegionResponse createFromParcel(android.os.Parcel parcel) {
      return new BeaconRegionResponse(parcel);
    }

    @Override
    public BeaconRegionResponse[] newArray(int size) {
      return new BeaconRegionResponse[size];
    }
  };

  /**
   * beacon regions to monitor
   */
  public final List<BeaconGroup> beaconGroups;

  /**
   * Optional title to display.
   */
  public final String barTitle;

  public static final Adapter<BeaconRegionResponse, Builder> ADAPTER = new BeaconRegionResponseAdapter();

  private BeaconRegionResponse(Builder builder) {
    // Stores an unmodifiable view, not a copy, so callers cannot change the list through this
    // object, but later changes to the list given to the builder still show through.
    this.beaconGroups = builder.beaconGroups == null ? null : java.util.Collections.unmodifiableList(builder.beaconGroups);
    this.barTitle = builder.barTitle;
  }

  @SuppressWarnings("unchecked")
  private BeaconRegionResponse(android.os.Parcel in) {
    // Reads must run in the same order writeToParcel writes, list first and title second; swapping
    // them would cast the wrong value.
    this.beaconGroups = (List<BeaconGroup>) in.readValue(CLASS_LOADER);
    this.barTitle = (String) in.readValue(CLASS_LOADER);
  }

  @Override
  public void writeToParcel(android.os.Parcel dest, int flags) {
    dest.writeValue(beaconGroups);
    dest.writeValue(barTitle);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof BeaconRegionResponse)) return false;
    BeaconRegionResponse o = (BeaconRegionResponse) other;
    // Each field matches when both are null or both are non-null and equal, so two instances with
    // null lists and the same title are equal.
    return (this.beaconGroups == o.beaconGroups || (this.beaconGroups != null && this.beaconGroups.equals(o.beaconGroups)))
         && (this.barTitle == o.barTitle || (this.barTitle != null && this.barTitle.equals(o.barTitle)));
  }

  @Override
  public int hashCode() {
    int hashCode = 16777619;
    // Each field's hash is XORed in, with 0 for null, and the total is then multiplied; int
    // overflow wraps silently, and the order of fields changes the result.
    hashCode ^= (beaconGroups == null ? 0 : beaconGroups.hashCode());
    hashCode = hashCode * -2128831035;
    hashCode ^= (barTitle == null ? 0 : barTitle.hashCode());
    hashCode = hashCode * -2128831035;
    return hashCode;
  }

  @Override
  public String toString() {
    return "BeaconRegionResponse{"
        + "beaconGroups=" + beaconGroups
        + ", barTitle=" + barTitle
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class BeaconRegionResponseAdapter implements Adapter<BeaconRegionResponse, Builder> {
    @Override
    public void write(Protocol protocol, BeaconRegionResponse struct) throws IOException {
      protocol.writeStructBegin("BeaconRegionResponse");
      // A null field is not written at all, rather than as an empty value, and the reader then
      // leaves it null.
      if (struct.beaconGroups != null) {
        // Field ids 2 and 3 must match the cases in read, or the peer would skip the field as
        // unknown.
        protocol.writeFieldBegin("beaconGroups", 2, TType.LIST);
        protocol.writeListBegin(TType.STRUCT, struct.beaconGroups.size());
        for (BeaconGroup _item : struct.beaconGroups) {
          BeaconGroup.ADAPTER.write(protocol, _item);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      if (struct.barTitle != null) {
        protocol.writeFieldBegin("barTitle", 3, TType.STRING);
        protocol.writeString(struct.barTitle);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public BeaconRegionResponse read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 2:
            // A known id with an unexpected wire type is skipped rather than misread, leaving that
            // builder field as it was.
            if (field.typeId == TType.LIST) {
              ListMetadata list = protocol.readListBegin();
              // The list header gives the element count, so a header of size 3 reads exactly three
              // BeaconGroup structs before readListEnd.
              List<BeaconGroup> _result = new ArrayList<BeaconGroup>(list.size);
              for (int _i = 0; _i < list.size; _i++) {
                BeaconGroup _item;
                _item = BeaconGroup.ADAPTER.read(protocol);
                _result.add(_item);
              }
              protocol.readListEnd();
              builder.beaconGroups(_result);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.STRING) {
              builder.barTitle(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            // Unknown field ids are skipped whole, so extra fields from a sender do not stop
            // parsing.
            ProtocolUtil.skip(protocol, field.typeId);
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public BeaconRegionResponse read(Protocol protocol) throws IOException {
      // Each call starts from a fresh Builder, so no values carry over from an earlier read.
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<BeaconRegionResponse> {
    private List<BeaconGroup> beaconGroups;

    private String barTitle;

    public Builder() {
    }

    public Builder(BeaconRegionResponse struct) {
      // Copies references, so the new builder and the struct share the same list.
      this.beaconGroups = struct.beaconGroups;
      this.barTitle = struct.barTitle;
    }

    /**
     * beacon regions to monitor
     */
    public Builder beaconGroups(List<BeaconGroup> beaconGroups) {
      this.beaconGroups = beaconGroups;
      return this;
    }

    /**
     * Optional title to display.
     */
    public Builder barTitle(String barTitle) {
      this.barTitle = barTitle;
      return this;
    }

    @Override
    public BeaconRegionResponse build() {
      return new BeaconRegionResponse(this);
    }

    @Override
    public void reset() {
      this.beaconGroups = null;
      this.barTitle = null;
    }
  }
}
