/*
 * Holds the content of one widget, a required list of DashboardWidgetItem values plus two optional
 * strings, and converts it between a Builder, a Thrift struct and an Android Parcel. On the Thrift
 * path the list is encoded as a list of structs, and each element goes through
 * DashboardWidgetItem.ADAPTER, so item rules such as the required title apply to every element.
 * Instances made by the Builder wrap the list in an unmodifiable view, while the Parcel path
 * stores the list with writeValue and reads it back without that wrapper.
 */
package org.valrivik.plugin.dashboard.thrift;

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

/**
 * The content of a dashboard widget sent back by the server, ready to be displayed by clients.
 */
public final class DashboardWidgetResponse implements Struct, Parcelable {
  /**
   * Handed to Parcel.readValue so the list elements can be resolved against this class's loader.
   */
  private static final ClassLoader CLASS_LOADER = DashboardWidgetResponse.class.getClassLoader();

  /**
   * Android looks up this static field to rebuild responses from a Parcel; it delegates to the
   * private Parcel constructor.
   */
  @SuppressWarnings("hiding")
  public static final Parcelable.Creator<DashboardWidgetResponse> CREATOR = new Parcelable.Creator<DashboardWidgetResponse>() {
    @Override
    public DashboardWidgetResponse createFromParcel(Parcel in) {
      return new DashboardWidgetResponse(in);
    }

    @Override
    public DashboardWidgetResponse[] newArray(int size) {
      return new DashboardWidgetResponse[size];
    }
  };

  public static final Adapter<DashboardWidgetResponse, Builder> ADAPTER = new DashboardWidgetResponseAdapter();

  /**
   * List of items that will be displayed by the dashboard widget
   */
  public final List<DashboardWidgetItem> items;

  /**
   * The text to be displayed when the list of items is empty
   */
  public final String noDataText;

  /**
   * An optional URL pointing to the widget's settings page
   */
  public final String settingsUrl;

  @SuppressWarnings("unchecked")
  private DashboardWidgetResponse(Parcel in) {
    // readValue rebuilds the list one element at a time. The cast is unchecked because the parcel
    // does not record the element type, and the list that comes back is not wrapped as
    // unmodifiable.
    this.items = (List<DashboardWidgetItem>) in.readValue(CLASS_LOADER);
    this.noDataText = (String) in.readValue(CLASS_LOADER);
    this.settingsUrl = (String) in.readValue(CLASS_LOADER);
  }

  private DashboardWidgetResponse(Builder builder) {
    // The unmodifiable view blocks changes made through this field, but it is only a view: the
    // list given to the builder's items() setter is not copied, so later changes to that list
    // still show through.
    this.items = Collections.unmodifiableList(builder.items);
    this.noDataText = builder.noDataText;
    this.settingsUrl = builder.settingsUrl;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // The order must match the Parcel constructor: items, then noDataText, then settingsUrl.
    out.writeValue(this.items);
    out.writeValue(this.noDataText);
    out.writeValue(this.settingsUrl);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
        return true;
    } else if (other == null) {
        return false;
    } else if (other instanceof DashboardWidgetResponse) {
      DashboardWidgetResponse that = (DashboardWidgetResponse) other;
      // items is compared with List.equals, element by element using DashboardWidgetItem.equals,
      // and has no null guard because build() requires it.
      return (this.items == that.items || this.items.equals(that.items))
          && (this.noDataText == that.noDataText || (this.noDataText != null && this.noDataText.equals(that.noDataText)))
          && (this.settingsUrl == that.settingsUrl || (this.settingsUrl != null && this.settingsUrl.equals(that.settingsUrl)));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same seed, XOR and multiply steps as DashboardWidgetItem. The list's hash combines its
    // element hashes in order, so the same items in a different order usually hash differently.
    int hashCode = 16777619;
    hashCode ^= this.items.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.noDataText == null ? 0 : this.noDataText.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.settingsUrl == null ? 0 : this.settingsUrl.hashCode());
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "DashboardWidgetResponse{"
        + "items=" + items + ", "
        + "noDataText=" + noDataText + ", "
        + "settingsUrl=" + settingsUrl
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  /**
   * Reads and writes DashboardWidgetResponse structs from and to a Thrift protocol.
   */
  private static final class DashboardWidgetResponseAdapter implements Adapter<DashboardWidgetResponse, Builder> {
    @Override
    public void write(Protocol protocol, DashboardWidgetResponse struct) throws IOException {
      protocol.writeStructBegin("DashboardWidgetResponse");
      // items is written as field 1 every time: a list header holding the STRUCT element type and
      // the element count, followed by each item's full struct encoding. An empty list still
      // writes a header with size 0.
      protocol.writeFieldBegin("items", 1, TType.LIST);
      protocol.writeListBegin(TType.STRUCT, struct.items.size());
      for (DashboardWidgetItem item : struct.items) {
        DashboardWidgetItem.ADAPTER.write(protocol, item);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      // noDataText has ID 3 but is written before settingsUrl (ID 2); read() dispatches by ID, so
      // the order does not matter.
      if (struct.noDataText != null) {
        protocol.writeFieldBegin("noDataText", 3, TType.STRING);
        protocol.writeString(struct.noDataText);
        protocol.writeFieldEnd();
      }
      if (struct.settingsUrl != null) {
        protocol.writeFieldBegin("settingsUrl", 2, TType.STRING);
        protocol.writeString(struct.settingsUrl);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public DashboardWidgetResponse read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }

        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.LIST) {
              // Presizes the ArrayList with the declared element count and reads exactly that many
              // item structs. An item without a title makes the nested read throw, which aborts
              // reading the whole response.
              ListMetadata listMetadata = protocol.readListBegin();
              List<DashboardWidgetItem> items = new ArrayList<DashboardWidgetItem>(listMetadata.size);
              for (int i = 0; i < listMetadata.size; i++) {
                DashboardWidgetItem item = DashboardWidgetItem.ADAPTER.read(protocol);
                items.add(item);
              }
              protocol.readListEnd();
              // A repeated field 1 replaces the earlier list rather than adding to it.
              builder.items(items);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRING) {
              String settingsUrl = protocol.readString();
              builder.settingsUrl(settingsUrl);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.STRING) {
              String noDataText = protocol.readString();
              builder.noDataText(noDataText);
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
      // Throws IllegalStateException if no list field arrived; a list with zero elements is
      // accepted.
      return builder.build();
    }

    @Override
    public DashboardWidgetResponse read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }

  /**
   * Builder class for DashboardWidgetResponse. Required fields' setters must be
   * called before building.
   */
  public static final class Builder implements StructBuilder<DashboardWidgetResponse> {
    private List<DashboardWidgetItem> items;

    private String noDataText;

    private String settingsUrl;

    public Builder() {
    }

    public Builder(DashboardWidgetResponse struct) {
      // Shares the struct's list reference. That list is unmodifiable, so the way to change the
      // items is to pass a new list to items().
      this.items = struct.items;
      this.noDataText = struct.noDataText;
      this.settingsUrl = struct.settingsUrl;
    }

    /**
     * Required field initializer.
     *
     * List of items that will be displayed by the dashboard widget
     */
    public Builder items(List<DashboardWidgetItem> items) {
      // Null is rejected with a NullPointerException. The list is stored as given and only
      // wrapped, not copied, when the response is built.
      this.items = Objects.requireNonNull(items, "Required field 'items' cannot be null");
      return this;
    }

    /**
     * The text to be displayed when the list of items is empty
     */
    public Builder noDataText(String noDataText) {
      this.noDataText = noDataText;
      return this;
    }

    /**
     * An optional URL pointing to the widget's settings page
     */
    public Builder settingsUrl(String settingsUrl) {
      this.settingsUrl = settingsUrl;
      return this;
    }

    @Override
    public DashboardWidgetResponse build() {
      if (items == null)
          throw new IllegalStateException("Required field 'items' is missing");
      return new DashboardWidgetResponse(this);
    }

    @Override
    public void reset() {
      // After a reset, build() fails until items is set again.
      this.items = null;
      this.noDataText = null;
      this.settingsUrl = null;
    }
  }
}
