/*
 * Asks to subscribe to a list of group identifiers at an optional subscription level, and converts
 * the request to and from Thrift protocols and Android parcels. The list is required:
 * Builder.groupIds rejects null and build() rejects a builder without one. subscriptionLevel may
 * stay null, and it is then left off the wire. The adapter writes the list as a Thrift list of
 * strings under field 1 and the level as its int value under field 2. read() rebuilds both into a
 * Builder and ends with build().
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
import com.microsoft.thrifty.protocol.ListMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * The request contains the group identifiers to which the user wants to
 * subscribe, as well as the desired subscription-level.
 */
@SuppressWarnings("all")
public final class CommGroupSubscriptionRequest implements Struct, Parcelable {
  public static final Adapter<CommGroupSubscriptionRequest, Builder> ADAPTER = new CommGroupSubscriptionRequestAdapter();

  /**
   * The group's identifiers.
   */
  public final List<String> groupIds;

  /**
   * The desired level of subscriptions.
   */
  public final CommSubscriptionLevel subscriptionLevel;

  private CommGroupSubscriptionRequest(Builder builder) {
    // unmodifiableList returns a view backed by the builder's list, so changes made to that list
    // afterwards are visible through groupIds.
    this.groupIds = Collections.unmodifiableList(builder.groupIds);
    this.subscriptionLevel = builder.subscriptionLevel;
  }

  public static final class Builder implements StructBuilder<CommGroupSubscriptionRequest> {
    private List<String> groupIds;

    private CommSubscriptionLevel subscriptionLevel;

    public Builder() {
    }

    public Builder(CommGroupSubscriptionRequest struct) {
      // Takes over the existing unmodifiable view, and a later build() wraps it once more.
      this.groupIds = struct.groupIds;
      this.subscriptionLevel = struct.subscriptionLevel;
    }

    /**
     * (Required)
     */
    public Builder groupIds(List<String> groupIds) {
      // An empty list is accepted, because only null is rejected.
      this.groupIds = Objects.requireNonNull(groupIds, "Required field 'groupIds' cannot be null");
      return this;
    }

    /**
     * null is allowed here and means no subscription level is sent.
     */
    public Builder subscriptionLevel(CommSubscriptionLevel subscriptionLevel) {
      this.subscriptionLevel = subscriptionLevel;
      return this;
    }

    @Override
    public CommGroupSubscriptionRequest build() {
      if (this.groupIds == null) {
        throw new IllegalStateException("Required field 'groupIds' is missing");
      }
      return new CommGroupSubscriptionRequest(this);
    }

    @Override
    public void reset() {
      this.groupIds = null;
      this.subscriptionLevel = null;
    }
  }

  private static final class CommGroupSubscriptionRequestAdapter implements Adapter<CommGroupSubscriptionRequest, Builder> {
    @Override
    public void write(Protocol protocol, CommGroupSubscriptionRequest struct) throws IOException {
      protocol.writeStructBegin("CommGroupSubscriptionRequest");
      protocol.writeFieldBegin("groupIds", 1, TType.LIST);
      // The element count from size() is written before the elements. For example, a two-element
      // list writes the count 2 and then two strings.
      protocol.writeListBegin(TType.STRING, struct.groupIds.size());
      for (String groupId : struct.groupIds) {
        protocol.writeString(groupId);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      if (struct.subscriptionLevel != null) {
        protocol.writeFieldBegin("subscriptionLevel", 2, TType.I32);
        protocol.writeI32(struct.subscriptionLevel.value);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public CommGroupSubscriptionRequest read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.LIST) {
              // The ArrayList is pre-sized with the announced count, and exactly that many strings
              // are read. A count of 0 gives an empty list, which still satisfies build().
              final ListMetadata listMetadata = protocol.readListBegin();
              final List<String> list = new ArrayList<>(listMetadata.size);
              for (int i = 0; i < listMetadata.size; i++) {
                list.add(protocol.readString());
              }
              protocol.readListEnd();
              builder.groupIds(list);
            } else {
              // A field 1 of another type is skipped and leaves groupIds unset, so build() then
              // throws IllegalStateException.
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;

          case 2:
            if (field.typeId == TType.I32) {
              int value = protocol.readI32();
              // When findByValue yields null, reading stops with a PROTOCOL_ERROR ThriftException,
              // even though the level itself is optional.
              CommSubscriptionLevel enumValue = CommSubscriptionLevel.findByValue(value);
              if (enumValue != null) {
                builder.subscriptionLevel(enumValue);
              } else {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type CommSubscriptionLevel: " + value);
              }
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;

          default:
            ProtocolUtil.skip(protocol, field.typeId);
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Only groupIds is checked here. A stream that lacks field 2 yields a request whose
      // subscriptionLevel is null.
      return builder.build();
    }

    @Override
    public CommGroupSubscriptionRequest read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    // The list and then the level are written in this order, which the Parcel constructor reads
    // back in the same sequence.
    dest.writeValue(this.groupIds);
    dest.writeValue(this.subscriptionLevel);
  }

  private CommGroupSubscriptionRequest(Parcel in) {
    ClassLoader classLoader = CommGroupSubscriptionRequest.class.getClassLoader();
    // The list here is whatever readValue builds. Unlike the Builder path, it is not wrapped with
    // unmodifiableList.
    this.groupIds = (List<String>) in.readValue(classLoader);
    this.subscriptionLevel = (CommSubscriptionLevel) in.readValue(classLoader);
  }

  public static final Parcelable.Creator<CommGroupSubscriptionRequest> CREATOR = new Parcelable.Creator<CommGroupSubscriptionRequest>() {
    @Override
    public CommGroupSubscriptionRequest createFromParcel(Parcel in) {
      return new CommGroupSubscriptionRequest(in);
    }

    @Override
    public CommGroupSubscriptionRequest[] newArray(int size) {
      return new CommGroupSubscriptionRequest[size];
    }
  };

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof CommGroupSubscriptionRequest)) return false;

    CommGroupSubscriptionRequest o = (CommGroupSubscriptionRequest) other;
    // List.equals compares the elements pairwise in order, so the same ids in another order count
    // as different requests.
    return (this.groupIds == o.groupIds || this.groupIds.equals(o.groupIds))
        && (this.subscriptionLevel == o.subscriptionLevel || (this.subscriptionLevel != null && this.subscriptionLevel.equals(o.subscriptionLevel)));
  }

  @Override
  public int hashCode() {
    // FNV-style hash over all fields
    int hashCode = 0x1000193;
    // The list's hash depends on its order, just as equals does, so two requests that are equal
    // also hash alike.
    hashCode ^= this.groupIds.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.subscriptionLevel == null) ? 0 : this.subscriptionLevel.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder("CommGroupSubscriptionRequest{");
    builder.append("groupIds=").append(this.groupIds);
    builder.append(", subscriptionLevel=").append(this.subscriptionLevel);
    builder.append("}");
    return builder.toString();
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }
}
