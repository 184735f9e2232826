/*
 * Carries a session's id, title and ordered list of IsaTapableText entries as an immutable value
 * that can be written to an Android Parcel or encoded with a Thrift Protocol. Builder collects the
 * three fields, rejects nulls in its setters, and its build refuses to finish while any field is
 * unset. The nested adapter writes id, title and entries in that layout, handing each entry to
 * IsaTapableText.ADAPTER. It decodes a struct by looping over fields until STOP, skipping unknown
 * ids or mismatched types, and then calling build. Equality, hashing and toString all cover the
 * same three fields.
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
import java.util.Objects;

public final class SessionDetails implements Struct, Parcelable {
  /**
   * Used by each readValue call so that the list and its IsaTapableText elements are resolved with
   * this class's loader.
   */
  private static final ClassLoader CLASS_LOADER = SessionDetails.class.getClassLoader();

  /**
   * Android looks up this field by name to rebuild instances from a Parcel.
   */
  public static final Parcelable.Creator<SessionDetails> CREATOR = new Parcelable.Creator<SessionDetails>() {
    @Override
    public SessionDetails createFromParcel(Parcel in) {
      return new SessionDetails(in);
    }

    @Override
    public SessionDetails[] newArray(int size) {
      return new SessionDetails[size];
    }
  };

  /**
   * A single adapter with no state, shared by write(Protocol) and any caller that decodes
   * SessionDetails.
   */
  public static final Adapter<SessionDetails, Builder> ADAPTER = new SessionDetailsAdapter();

  public final String id;

  public final String title;

  public final List<IsaTapableText> entries;

  /**
   * Field order must mirror writeToParcel (id, title, entries), because each readValue result is
   * cast positionally.
   */
  private SessionDetails(Parcel in) {
    this.id = (String) in.readValue(CLASS_LOADER);
    this.title = (String) in.readValue(CLASS_LOADER);
    this.entries = (List<IsaTapableText>) in.readValue(CLASS_LOADER);
  }

  /**
   * The entries list is exposed through a read-only view over the builder's list, with no copy
   * made.
   */
  private SessionDetails(Builder builder) {
    this.id = builder.id;
    this.title = builder.title;
    this.entries = Collections.unmodifiableList(builder.entries);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(id);
    dest.writeValue(title);
    // Parcel.writeValue writes a List element by element, so each IsaTapableText goes through its
    // own parceling.
    dest.writeValue(entries);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof SessionDetails)) return false;
    SessionDetails that = (SessionDetails) o;
    // The three fields are compared in turn, and the first mismatch ends the check.
    return (this.id == that.id || this.id.equals(that.id))
            && (this.title == that.title || this.title.equals(that.title))
            && (this.entries == that.entries || this.entries.equals(that.entries));
  }

  @Override
  public int hashCode() {
    // Each field's hash is XORed in and then multiplied by a constant, so the result depends on
    // field order; overflow wraps silently.
    int hashCode = 16777619;
    hashCode ^= id.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= title.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= entries.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder("SessionDetails{");
    builder.append("id=").append(id);
    builder.append(", title=").append(title);
    builder.append(", entries=").append(entries);
    builder.append("}");
    return builder.toString();
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  private static final class SessionDetailsAdapter implements Adapter<SessionDetails, Builder> {
    @Override
    public void write(Protocol protocol, SessionDetails struct) throws IOException {
      protocol.writeStructBegin("SessionDetails");
      // Ids 1, 2 and 3 and their type tags must match the cases in read, or the reader would skip
      // the field and build would fail.
      protocol.writeFieldBegin("id", 1, TType.STRING);
      protocol.writeString(struct.id);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("title", 2, TType.STRING);
      protocol.writeString(struct.title);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("entries", 3, TType.LIST);
      // The list header gives the element type (STRUCT) and the count. The elements then follow
      // inline, each encoded completely by IsaTapableText's adapter.
      protocol.writeListBegin(TType.STRUCT, struct.entries.size());
      for (IsaTapableText entry : struct.entries) {
        IsaTapableText.ADAPTER.write(protocol, entry);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      // Terminates the field list; without it the reader's loop would run past this struct.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public SessionDetails read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Reads fields one by one until STOP; a repeated id replaces the value set earlier.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRING) {
              String id = protocol.readString();
              builder.id(id);
            } else {
              // A field with a known id but an unexpected type is skipped, leaving the builder's
              // value for that id unchanged.
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRING) {
              String title = protocol.readString();
              builder.title(title);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.LIST) {
              ListMetadata listMetadata = protocol.readListBegin();
              // Presized from the header count; for example, a count of 0 produces an empty list,
              // which still passes build.
              List<IsaTapableText> entries = new ArrayList<>(listMetadata.size);
              for (int i = 0; i < listMetadata.size; i++) {
                // Each nested read consumes a whole IsaTapableText, including its own STOP marker,
                // so the next element starts right after it.
                IsaTapableText entry = IsaTapableText.ADAPTER.read(protocol);
                entries.add(entry);
              }
              protocol.readListEnd();
              builder.entries(entries);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        // Called after every field, whether it was decoded or skipped.
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException if id, title or entries never arrived with the expected type.
      return builder.build();
    }

    @Override
    public SessionDetails read(Protocol protocol) throws IOException {
      // Each call uses a new Builder, so state never leaks between decodes.
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<SessionDetails> {
    private String id;

    private String title;

    private List<IsaTapableText> entries;

    public Builder() {
    }

    /**
     * Copies references only; entries is the struct's read-only list, and building again wraps it
     * once more.
     */
    public Builder(SessionDetails struct) {
      this.id = struct.id;
      this.title = struct.title;
      this.entries = struct.entries;
    }

    public Builder id(String id) {
      Objects.requireNonNull(id, "Required field 'id' cannot be null");
      this.id = id;
      return this;
    }

    public Builder title(String title) {
      Objects.requireNonNull(title, "Required field 'title' cannot be null");
      this.title = title;
      return this;
    }

    /**
     * The list is kept by reference, so changes made to it before build show up in the built
     * struct's view.
     */
    public Builder entries(List<IsaTapableText> entries) {
      Objects.requireNonNull(entries, "Required field 'entries' cannot be null");
      this.entries = entries;
      return this;
    }

    @Override
    public SessionDetails build() {
      if (id == null) {
        throw new IllegalStateException("Required field 'id' is missing");
      }
      if (title == null) {
        throw new IllegalStateException("Required field 'title' is missing");
      }
      if (entries == null) {
        throw new IllegalStateException("Required field 'entries' is missing");
      }
      return new SessionDetails(this);
    }

    @Override
    public void reset() {
      // Clears every field so the builder can be reused; build fails until all three are set
      // again.
      this.id = null;
      this.title = null;
      this.entries = null;
    }
  }
}
