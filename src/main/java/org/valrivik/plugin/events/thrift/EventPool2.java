/*
 * Holds one immutable pool of event items: its title, the text shown when it has no results, an
 * optional category or tag filter, its child entries and its display settings. The nested adapter
 * writes and reads the pool as a Thrift struct with numbered fields. The builder collects values
 * one field at a time, whether during decoding or when code assembles a pool by hand, and checks
 * the five required fields before construction. Android Parcel support writes every field in a
 * fixed order and rebuilds the object by reading the fields back in that same order. Children and
 * their configuration are nested structs, each encoded by its own adapter.
 */
package org.valrivik.plugin.events.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.ListMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.protocol.SetMetadata;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/** the data for an event item list, either the top level, or as sub-levels */
@SuppressWarnings("WeakerAccess")
public final class EventPool2 implements Struct, Parcelable {
  /**
   * A single shared adapter, used by write and by decoders; it has no fields, so one instance
   * serves every struct.
   */
  public static final Adapter<EventPool2, Builder> ADAPTER = new EventPool2Adapter();

  /** ID of this pool */
  public final String id;

  /** the title of this pool */
  public final String title;

  /** text to display when there is no children, or could not be loaded for any reason */
  public final String noResultText;

  /** ID of the category to display, in case of 'Get list for category' (empty otherwise) */
  public final String categoryId;

  /** list of tags to apply, in case of 'Get list by tag' (empty otherwise) */
  public final Set<String> tagIds;

  /** the list of children, either events or sub-pools */
  public final List<EventChild2> childrenItems;

  /** configuration for the children, to display the list in some way */
  public final EventChildConfig2 childrenConfig;

  /** whether to hide the search bar */
  public final Boolean hideSearchBar;

  /**
   * Optional; null means the value was absent, and the adapter then omits Thrift field 11 on
   * write.
   */
  public final Boolean allowReordering;

  /**
   * Optional; when it is null the adapter leaves out Thrift field 33 entirely.
   */
  public final String contextMenuUrl;

  /**
   * Optional; when it is null the adapter leaves out Thrift field 34 entirely.
   */
  public final String searchUrl;

  /**
   * Only reached through Builder.build(), which has already rejected null for id, title,
   * noResultText, childrenItems and childrenConfig, so only the optional fields can be null here.
   */
  private EventPool2(Builder builder) {
    this.id = builder.id;
    this.title = builder.title;
    this.noResultText = builder.noResultText;
    this.categoryId = builder.categoryId;
    // tagIds is optional, so null stays null instead of being wrapped; both wrappers are read-only
    // views over the collections handed to the builder, not copies.
    this.tagIds = builder.tagIds == null ? null : Collections.unmodifiableSet(builder.tagIds);
    this.childrenItems = Collections.unmodifiableList(builder.childrenItems);
    this.childrenConfig = builder.childrenConfig;
    this.hideSearchBar = builder.hideSearchBar;
    this.allowReordering = builder.allowReordering;
    this.contextMenuUrl = builder.contextMenuUrl;
    this.searchUrl = builder.searchUrl;
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    // Delegates to the shared adapter so that Thrift encoding lives in one place.
    ADAPTER.write(protocol, this);
  }

  @Override
  public int describeContents() {
    // No file descriptors are carried, so no special content flags are reported.
    return 0;
  }

  /**
   * Writes every field, including null ones, with writeValue in a fixed order. The Parcel
   * constructor reads them back in exactly this order, so adding, removing or reordering a line
   * here must be mirrored there, or values land in the wrong fields.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(id);
    dest.writeValue(title);
    dest.writeValue(noResultText);
    dest.writeValue(categoryId);
    dest.writeValue(tagIds);
    dest.writeValue(childrenItems);
    dest.writeValue(childrenConfig);
    dest.writeValue(hideSearchBar);
    dest.writeValue(allowReordering);
    dest.writeValue(contextMenuUrl);
    dest.writeValue(searchUrl);
  }

  /**
   * Passed to readValue so that nested values, such as the children and their configuration, are
   * resolved with the loader that loaded this class.
   */
  private static final ClassLoader CLASS_LOADER = EventPool2.class.getClassLoader();

  /**
   * Mirrors writeToParcel, reading the same eleven values in the same order and casting each one
   * back. It sets the fields directly, so none of the builder's required-field checks run and the
   * collections are kept as read rather than wrapped.
   */
  @SuppressWarnings("unchecked")
  private EventPool2(Parcel in) {
    this.id = (String) in.readValue(CLASS_LOADER);
    this.title = (String) in.readValue(CLASS_LOADER);
    this.noResultText = (String) in.readValue(CLASS_LOADER);
    this.categoryId = (String) in.readValue(CLASS_LOADER);
    this.tagIds = (Set<String>) in.readValue(CLASS_LOADER);
    this.childrenItems = (List<EventChild2>) in.readValue(CLASS_LOADER);
    this.childrenConfig = (EventChildConfig2) in.readValue(CLASS_LOADER);
    this.hideSearchBar = (Boolean) in.readValue(CLASS_LOADER);
    this.allowReordering = (Boolean) in.readValue(CLASS_LOADER);
    this.contextMenuUrl = (String) in.readValue(CLASS_LOADER);
    this.searchUrl = (String) in.readValue(CLASS_LOADER);
  }

  /**
   * Android looks up this static field by name to rebuild instances from a Parcel, so it has to
   * stay public and named CREATOR.
   */
  public static final Creator<EventPool2> CREATOR = new Creator<EventPool2>() {
    @Override
    public EventPool2 createFromParcel(Parcel source) {
      return new EventPool2(source);
    }

    @Override
    public EventPool2[] newArray(int size) {
      return new EventPool2[size];
    }
  };

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof EventPool2)) return false;

    EventPool2 that = (EventPool2) o;

    // The five fields that build() requires are compared by reference first, then by equals on
    // this side's value. The optional fields add a null check first, so two nulls match through
    // the reference test and one null against a value does not.
    return (this.id == that.id || (this.id.equals(that.id)))
        && (this.title == that.title || (this.title.equals(that.title)))
        && (this.noResultText == that.noResultText || (this.noResultText.equals(that.noResultText)))
        && (this.categoryId == that.categoryId || (this.categoryId != null && this.categoryId.equals(that.categoryId)))
        && (this.tagIds == that.tagIds || (this.tagIds != null && this.tagIds.equals(that.tagIds)))
        && (this.childrenItems == that.childrenItems || (this.childrenItems.equals(that.childrenItems)))
        && (this.childrenConfig == that.childrenConfig || (this.childrenConfig.equals(that.childrenConfig)))
        && (this.hideSearchBar == that.hideSearchBar || (this.hideSearchBar != null && this.hideSearchBar.equals(that.hideSearchBar)))
        && (this.allowReordering == that.allowReordering || (this.allowReordering != null && this.allowReordering.equals(that.allowReordering)))
        && (this.contextMenuUrl == that.contextMenuUrl || (this.contextMenuUrl != null && this.contextMenuUrl.equals(that.contextMenuUrl)))
        && (this.searchUrl == that.searchUrl || (this.searchUrl != null && this.searchUrl.equals(that.searchUrl)));
  }

  @Override
  public int hashCode() {
    // Folds the fields in the same order as equals: start from a fixed seed, then for each field
    // XOR in its hash and multiply by a fixed constant, letting int overflow wrap. Null optional
    // fields contribute 0 but still get the multiply, so each field's position still affects the
    // result.
    int hashCode = 16777619;
    hashCode ^= id.hashCode();
    hashCode *= -2128831035;
    hashCode ^= title.hashCode();
    hashCode *= -2128831035;
    hashCode ^= noResultText.hashCode();
    hashCode *= -2128831035;
    hashCode ^= (categoryId == null ? 0 : categoryId.hashCode());
    hashCode *= -2128831035;
    hashCode ^= (tagIds == null ? 0 : tagIds.hashCode());
    hashCode *= -2128831035;
    hashCode ^= childrenItems.hashCode();
    hashCode *= -2128831035;
    hashCode ^= childrenConfig.hashCode();
    hashCode *= -2128831035;
    hashCode ^= (hideSearchBar == null ? 0 : hideSearchBar.hashCode());
    hashCode *= -2128831035;
    hashCode ^= (allowReordering == null ? 0 : allowReordering.hashCode());
    hashCode *= -2128831035;
    hashCode ^= (contextMenuUrl == null ? 0 : contextMenuUrl.hashCode());
    hashCode *= -2128831035;
    hashCode ^= (searchUrl == null ? 0 : searchUrl.hashCode());
    hashCode *= -2128831035;
    return hashCode;
  }

  @Override
  public String toString() {
    // Prints every field, with nulls shown as "null" and collections using their own toString.
    return "EventPool2{"
        + "id=" + id + ", "
        + "title=" + title + ", "
        + "noResultText=" + noResultText + ", "
        + "categoryId=" + categoryId + ", "
        + "tagIds=" + tagIds + ", "
        + "childrenItems=" + childrenItems + ", "
        + "childrenConfig=" + childrenConfig + ", "
        + "hideSearchBar=" + hideSearchBar + ", "
        + "allowReordering=" + allowReordering + ", "
        + "contextMenuUrl=" + contextMenuUrl + ", "
        + "searchUrl=" + searchUrl
        + "}";
  }

  /**
   * A stateless Thrift codec: write emits numbered fields, and read consumes them until a stop
   * marker and feeds them into a builder.
   */
  private static final class EventPool2Adapter implements Adapter<EventPool2, Builder> {
    @Override
    public void write(Protocol protocol, EventPool2 struct) throws IOException {
      // Required fields 1, 2 and 3 are written unconditionally, while the optional ones below are
      // emitted only when non-null, so a null optional field and an absent one look the same to a
      // reader.
      protocol.writeStructBegin("EventPool2");
      protocol.writeFieldBegin("id", 1, TType.STRING);
      protocol.writeString(struct.id);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("title", 2, TType.STRING);
      protocol.writeString(struct.title);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("noResultText", 3, TType.STRING);
      protocol.writeString(struct.noResultText);
      protocol.writeFieldEnd();
      // Field 6 is written before field 5; order on the wire does not matter to read, which
      // dispatches on the field id.
      if (struct.categoryId != null) {
        protocol.writeFieldBegin("categoryId", 6, TType.STRING);
        protocol.writeString(struct.categoryId);
        protocol.writeFieldEnd();
      }
      if (struct.tagIds != null) {
        protocol.writeFieldBegin("tagIds", 5, TType.SET);
        // The set header carries the element type and count, so the reader knows how many strings
        // follow; the set's iteration order decides the element order on the wire.
        protocol.writeSetBegin(TType.STRING, struct.tagIds.size());
        for (String tagId : struct.tagIds) {
          protocol.writeString(tagId);
        }
        protocol.writeSetEnd();
        protocol.writeFieldEnd();
      }
      // childrenItems and childrenConfig are required, so they are written without a null check;
      // each child inside the list is encoded by EventChild2's adapter.
      protocol.writeFieldBegin("childrenItems", 8, TType.LIST);
      protocol.writeListBegin(TType.STRUCT, struct.childrenItems.size());
      for (EventChild2 child : struct.childrenItems) {
        EventChild2.ADAPTER.write(protocol, child);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("childrenConfig", 9, TType.STRUCT);
      EventChildConfig2.ADAPTER.write(protocol, struct.childrenConfig);
      protocol.writeFieldEnd();
      if (struct.hideSearchBar != null) {
        protocol.writeFieldBegin("hideSearchBar", 10, TType.BOOL);
        protocol.writeBool(struct.hideSearchBar);
        protocol.writeFieldEnd();
      }
      if (struct.allowReordering != null) {
        protocol.writeFieldBegin("allowReordering", 11, TType.BOOL);
        protocol.writeBool(struct.allowReordering);
        protocol.writeFieldEnd();
      }
      if (struct.contextMenuUrl != null) {
        protocol.writeFieldBegin("contextMenuUrl", 33, TType.STRING);
        protocol.writeString(struct.contextMenuUrl);
        protocol.writeFieldEnd();
      }
      if (struct.searchUrl != null) {
        protocol.writeFieldBegin("searchUrl", 34, TType.STRING);
        protocol.writeString(struct.searchUrl);
        protocol.writeFieldEnd();
      }
      // The stop marker ends the field sequence, and read's loop breaks on it.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public EventPool2 read(Protocol protocol, Builder builder) throws IOException {
      // Fields may arrive in any order and any of them may be missing; each is stored in the
      // builder, and the checks for required ones are deferred to build().
      protocol.readStructBegin();
      while (true) {
        FieldMetadata schemeField = protocol.readFieldBegin();
        // TType.STOP ends the struct and is the only exit from this loop apart from an exception.
        if (schemeField.typeId == TType.STOP) {
          break;
        }
        // Each known id is accepted only with its expected type, and a mismatched type is skipped
        // like an unknown field, leaving the builder value unset. For example, field 8 arriving as
        // STRING is skipped, so childrenItems stays null and build() throws IllegalStateException
        // for it.
        switch (schemeField.fieldId) {
          case 1: {
            if (schemeField.typeId == TType.STRING) {
              builder.id(protocol.readString());
              
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }

            break;
          }
          case 2: {
            if (schemeField.typeId == TType.STRING) {
              builder.title(protocol.readString());
              
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }

            break;
          }
          case 3: {
            if (schemeField.typeId == TType.STRING) {
              builder.noResultText(protocol.readString());
              
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }

            break;
          }
          case 6: {
            if (schemeField.typeId == TType.STRING) {
              builder.categoryId(protocol.readString());
              
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }

            break;
          }
          case 5: {
            if (schemeField.typeId == TType.SET) {
              SetMetadata setMetadata = protocol.readSetBegin();
              // The set is presized to the declared count, and duplicate strings collapse, so a
              // set header of 3 with the elements a, a, b yields a set of 2.
              Set<String> tagIds = new HashSet<>(setMetadata.size);
              for (int i = 0; i < setMetadata.size; ++i) {
                String tagId;
                tagId = protocol.readString();
                tagIds.add(tagId);
              }
              protocol.readSetEnd();
              builder.tagIds(tagIds);
              
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }

            break;
          }
          case 8: {
            if (schemeField.typeId == TType.LIST) {
              ListMetadata listMetadata = protocol.readListBegin();
              // Each loop pass decodes one nested struct through EventChild2's adapter, keeping
              // the wire order in the list.
              List<EventChild2> children = new ArrayList<>(listMetadata.size);
              for (int i = 0; i < listMetadata.size; ++i) {
                EventChild2 child;
                child = EventChild2.ADAPTER.read(protocol);
                children.add(child);
              }
              protocol.readListEnd();
              builder.childrenItems(children);
              
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }

            break;
          }
          case 9: {
            if (schemeField.typeId == TType.STRUCT) {
              // The nested config struct is decoded entirely by its own adapter before control
              // returns to this loop.
              builder.childrenConfig(EventChildConfig2.ADAPTER.read(protocol));
              
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }

            break;
          }
          case 10: {
            if (schemeField.typeId == TType.BOOL) {
              builder.hideSearchBar(protocol.readBool());
              
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }

            break;
          }
          case 11: {
            if (schemeField.typeId == TType.BOOL) {
              builder.allowReordering(protocol.readBool());
              
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }

            break;
          }
          case 33: {
            if (schemeField.typeId == TType.STRING) {
              builder.contextMenuUrl(protocol.readString());
              
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }

            break;
          }
          case 34: {
            if (schemeField.typeId == TType.STRING) {
              builder.searchUrl(protocol.readString());
              
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }

            break;
          }
          // Unknown field ids are skipped whole, nested values included, so the remaining fields
          // still decode.
          default: {
            ProtocolUtil.skip(protocol, schemeField.typeId);
          }
        }
        // Closes each field, whether it was read or skipped, before the next readFieldBegin.
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException here if any required field was missing or was sent with the
      // wrong type.
      return builder.build();
    }

    @Override
    public EventPool2 read(Protocol protocol) throws IOException {
      // Uses a fresh builder for each call so that no values leak between decodes; the
      // two-argument form lets a caller pass in a builder of its own.
      return read(protocol, new Builder());
    }
  }

  /** the data for an event item list, either the top level, or as sub-levels */
  public static final class Builder implements StructBuilder<EventPool2> {
    /**
     * These hold staging values that all start null; build() decides which nulls are errors.
     */
    private String id;

    private String title;

    private String noResultText;

    private String categoryId;

    private Set<String> tagIds;

    private List<EventChild2> childrenItems;

    private EventChildConfig2 childrenConfig;

    private Boolean hideSearchBar;

    private Boolean allowReordering;

    private String contextMenuUrl;

    private String searchUrl;

    public Builder() {
    }

    /**
     * Copies every field reference from an existing struct. Collections copied this way are that
     * struct's read-only wrappers, so the builder holds the same instances and build() wraps them
     * again.
     */
    public Builder(EventPool2 struct) {
      this.id = struct.id;
      this.title = struct.title;
      this.noResultText = struct.noResultText;
      this.categoryId = struct.categoryId;
      this.tagIds = struct.tagIds;
      this.childrenItems = struct.childrenItems;
      this.childrenConfig = struct.childrenConfig;
      this.hideSearchBar = struct.hideSearchBar;
      this.allowReordering = struct.allowReordering;
      this.contextMenuUrl = struct.contextMenuUrl;
      this.searchUrl = struct.searchUrl;
    }

    /** ID of this pool */
    public Builder id(String id) {
      // A required field: a null is rejected right away with NullPointerException rather than
      // waiting for build().
      Objects.requireNonNull(id, "Required field 'id' cannot be null");
      this.id = id;
      return this;
    }

    /** the title of this pool */
    public Builder title(String title) {
      Objects.requireNonNull(title, "Required field 'title' cannot be null");
      this.title = title;
      return this;
    }

    /** text to display when there is no children, or could not be loaded for any reason */
    public Builder noResultText(String noResultText) {
      Objects.requireNonNull(noResultText, "Required field 'noResultText' cannot be null");
      this.noResultText = noResultText;
      return this;
    }

    /** ID of the category to display, in case of 'Get list for category' (empty otherwise) */
    public Builder categoryId(String categoryId) {
      // An optional field: null is allowed and means the field is left out when the pool is
      // written.
      this.categoryId = categoryId;
      return this;
    }

    /** list of tags to apply, in case of 'Get list by tag' (empty otherwise) */
    public Builder tagIds(Set<String> tagIds) {
      // An optional field: null means no set is written, while an empty set is still written with
      // a count of 0.
      this.tagIds = tagIds;
      return this;
    }

    /** the list of children, either events or sub-pools */
    public Builder childrenItems(List<EventChild2> childrenItems) {
      // A required field; the list is stored by reference, not copied.
      Objects.requireNonNull(childrenItems, "Required field 'childrenItems' cannot be null");
      this.childrenItems = childrenItems;
      return this;
    }

    /** configuration for the children, to display the list in some way */
    public Builder childrenConfig(EventChildConfig2 childrenConfig) {
      Objects.requireNonNull(childrenConfig, "Required field 'childrenConfig' cannot be null");
      this.childrenConfig = childrenConfig;
      return this;
    }

    /** whether to hide the search bar */
    public Builder hideSearchBar(Boolean hideSearchBar) {
      // An optional field: null means Thrift field 10 is omitted on write.
      this.hideSearchBar = hideSearchBar;
      return this;
    }

    public Builder allowReordering(Boolean allowReordering) {
      this.allowReordering = allowReordering;
      return this;
    }

    public Builder contextMenuUrl(String contextMenuUrl) {
      this.contextMenuUrl = contextMenuUrl;
      return this;
    }

    public Builder searchUrl(String searchUrl) {
      this.searchUrl = searchUrl;
      return this;
    }

    @Override
    public EventPool2 build() {
      // Checks the five required fields in declaration order, so when several are missing the
      // message names the first one; with both title and childrenConfig unset it reports 'title'.
      if (id == null) {
        throw new IllegalStateException("Required field 'id' is missing");
      }
      if (title == null) {
        throw new IllegalStateException("Required field 'title' is missing");
      }
      if (noResultText == null) {
        throw new IllegalStateException("Required field 'noResultText' is missing");
      }
      if (childrenItems == null) {
        throw new IllegalStateException("Required field 'childrenItems' is missing");
      }
      if (childrenConfig == null) {
        throw new IllegalStateException("Required field 'childrenConfig' is missing");
      }
      return new EventPool2(this);
    }

    @Override
    public void reset() {
      // Clears every field, including the optional ones, so a reused builder carries nothing over
      // from the previous struct.
      this.id = null;
      this.title = null;
      this.noResultText = null;
      this.categoryId = null;
      this.tagIds = null;
      this.childrenItems = null;
      this.childrenConfig = null;
      this.hideSearchBar = null;
      this.allowReordering = null;
      this.contextMenuUrl = null;
      this.searchUrl = null;
    }
  }
}
