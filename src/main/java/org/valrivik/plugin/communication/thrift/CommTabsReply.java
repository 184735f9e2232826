/*
 * Wraps the list of tabs sent back to the app as an immutable Thrift struct that can also pass
 * through an Android Parcel. Builder requires a non-null list, and the builder-based constructor
 * wraps it in an unmodifiable view. The adapter writes field 1 as a list of structs and hands each
 * element to CommTab.ADAPTER. On read it sizes an ArrayList from the declared count and decodes
 * each CommTab in turn. An empty list is valid and goes out as a zero-length list.
 */
package org.valrivik.plugin.communication.thrift;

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

/**
 * The list of tabs to be displayed
 */
public final class CommTabsReply implements Struct, Parcelable {
  /**
   * Lets Parcel.readValue find the CommTab class when it rebuilds list elements.
   */
  private final static ClassLoader CLASS_LOADER = CommTabsReply.class.getClassLoader();

  public static final Creator<CommTabsReply> CREATOR = new Creator<CommTabsReply>() {
    @Override
    public CommTabsReply createFromParcel(Parcel in) {
      return new CommTabsReply(in);
    }

    @Override
    public CommTabsReply[] newArray(int size) {
      return new CommTabsReply[size];
    }
  };

  /**
   * Non-null when created through Builder, and unmodifiable on that path.
   */
  public final List<CommTab> tabs;

  private CommTabsReply(CommTabsReply.Builder builder) {
    // The result is a view, not a copy, so it reflects later changes to the list that was handed
    // to the builder.
    this.tabs = Collections.unmodifiableList(builder.tabs);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeValue writes the list element by element, each CommTab through its own writeToParcel.
    dest.writeValue(this.tabs);
  }

  @SuppressWarnings("unchecked")
  private CommTabsReply(Parcel in) {
    // readValue rebuilds the list, with each CommTab coming back through CommTab.CREATOR.
    this.tabs = (List<CommTab>) in.readValue(CLASS_LOADER);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null) {
      return false;
    }
    if (!(o instanceof CommTabsReply)) {
      return false;
    }
    CommTabsReply other = (CommTabsReply) o;
    // List equality compares elements pairwise in order using CommTab.equals, so the same tabs in
    // a different order are not equal.
    return (this.tabs == other.tabs || this.tabs.equals(other.tabs));
  }

  @Override
  public int hashCode() {
    // Only one field, so the list's own hash is mixed once.
    int hashCode = 16777619;
    hashCode ^= this.tabs.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "CommTabsReply{"
        + "tabs=" + tabs
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    CommTabsReply.ADAPTER.write(protocol, this);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final class Builder implements StructBuilder<CommTabsReply> {
    private List<CommTab> tabs;

    public Builder() {
    }

    public Builder(CommTabsReply struct) {
      // Shares the struct's unmodifiable list, so the copied builder cannot change it in place;
      // pass a new list to tabs() to change the contents.
      this.tabs = struct.tabs;
    }

    public CommTabsReply.Builder tabs(List<CommTab> tabs) {
      // Rejects null at once; an empty list is accepted.
      if (tabs == null) {
        throw new NullPointerException("Required field 'tabs' cannot be null");
      }
      this.tabs = tabs;
      return this;
    }

    @Override
    public CommTabsReply build() {
      // Also triggered on decode when field 1 was missing or was not a list.
      if (this.tabs == null) {
        throw new IllegalStateException("Required field 'tabs' is missing");
      }
      return new CommTabsReply(this);
    }

    @Override
    public void reset() {
      this.tabs = null;
    }
  }

  private static final class CommTabsReplyAdapter implements Adapter<CommTabsReply, CommTabsReply.Builder> {
    @Override
    public void write(Protocol protocol, CommTabsReply struct) throws IOException {
      protocol.writeStructBegin("CommTabsReply");
      protocol.writeFieldBegin("tabs", 1, TType.LIST);
      // The header gives the element type and count before the elements; for example, three tabs
      // give size 3 followed by three CommTab structs.
      protocol.writeListBegin(TType.STRUCT, struct.tabs.size());
      for (CommTab tab : struct.tabs) {
        // Each element is written by CommTab's adapter, including its own stop marker.
        CommTab.ADAPTER.write(protocol, tab);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      // With no optional fields, the stop marker comes right after the single list field.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public CommTabsReply read(Protocol protocol, CommTabsReply.Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.LIST) {
              List<CommTab> list;
              // The declared size decides how many elements are read.
              ListMetadata listMetadata = protocol.readListBegin();
              // Sized from the declared count, so the list does not grow while it is filled.
              list = new ArrayList<CommTab>(listMetadata.size);
              for (int i = 0; i < listMetadata.size; i++) {
                // Each element is decoded by CommTab's adapter, so an unknown folder value in any
                // tab aborts the whole reply with a ThriftException.
                CommTab item = CommTab.ADAPTER.read(protocol);
                list.add(item);
              }
              protocol.readListEnd();
              // A later duplicate field 1 would replace this list, because tabs() overwrites the
              // field.
              builder.tabs(list);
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
    public CommTabsReply read(Protocol protocol) throws IOException {
      // Each read starts from a new builder.
      return read(protocol, new CommTabsReply.Builder());
    }
  }

  public static final Adapter<CommTabsReply, CommTabsReply.Builder> ADAPTER = new CommTabsReplyAdapter();
}
