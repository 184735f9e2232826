/*
 * Holds a folder record with a required name, a required list of resources, a required list of
 * files and an optional override URL, and converts it to and from Thrift protocols and Android
 * parcels. Instances come only from Builder.build() or from a Parcel through CREATOR. The adapter
 * reads fields into a Builder and builds at the end, so a missing required field surfaces as
 * IllegalStateException after the whole struct has been consumed. Writing goes through ADAPTER,
 * which encodes each list element with MoodleResource2.ADAPTER or MoodleFile2.ADAPTER.
 */
package org.valrivik.plugin.moodle.thrift;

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

public final class MoodleFolder2 implements Struct, Parcelable {
  /**
   * Stateless codec used by write(Protocol); each read works on a fresh or caller-supplied
   * Builder, so the adapter keeps no per-read state.
   */
  public static final Adapter<MoodleFolder2, Builder> ADAPTER = new MoodleFolder2Adapter();

  /**
   * Passed to Parcel.readValue so the nested MoodleResource2 and MoodleFile2 elements of the lists
   * can be resolved when unparceling.
   */
  private static final ClassLoader CLASS_LOADER = MoodleFolder2.class.getClassLoader();

  public final String name;

  public final List<MoodleResource2> resources;

  /**
   * Optional: may be null, and is left off the Thrift output entirely when null.
   */
  public final String overrideUrl;

  public final List<MoodleFile2> files;

  /**
   * build() has already checked that name, resources and files are non-null; the lists are exposed
   * as read-only views over the builder's lists.
   */
  private MoodleFolder2(Builder builder) {
    this.name = builder.name;
    this.resources = Collections.unmodifiableList(builder.resources);
    this.overrideUrl = builder.overrideUrl;
    this.files = Collections.unmodifiableList(builder.files);
  }

  /**
   * Reads the four values in exactly the order writeToParcel writes them; reordering either side
   * would hand a value to the wrong cast and throw ClassCastException.
   */
  private MoodleFolder2(Parcel parcel) {
    this.name = (String) parcel.readValue(CLASS_LOADER);
    this.resources = (List<MoodleResource2>) parcel.readValue(CLASS_LOADER);
    this.overrideUrl = (String) parcel.readValue(CLASS_LOADER);
    this.files = (List<MoodleFile2>) parcel.readValue(CLASS_LOADER);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(name);
    dest.writeValue(resources);
    dest.writeValue(overrideUrl);
    dest.writeValue(files);
  }

  public static final Parcelable.Creator<MoodleFolder2> CREATOR = new Parcelable.Creator<MoodleFolder2>() {
    @Override
    public MoodleFolder2 createFromParcel(Parcel source) {
      return new MoodleFolder2(source);
    }

    @Override
    public MoodleFolder2[] newArray(int size) {
      return new MoodleFolder2[size];
    }
  };

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof MoodleFolder2)) return false;
    MoodleFolder2 that = (MoodleFolder2) other;
    // name, resources and files are compared with equals directly because the builder guarantees
    // they are non-null; only the optional overrideUrl needs a null guard.
    return (this.name == that.name || (this.name.equals(that.name)))
        && (this.resources == that.resources || (this.resources.equals(that.resources)))
        && (this.overrideUrl == that.overrideUrl || (this.overrideUrl != null && this.overrideUrl.equals(that.overrideUrl)))
        && (this.files == that.files || (this.files.equals(that.files)));
  }

  @Override
  public int hashCode() {
    // Mixes each field in declaration order by XOR then multiply, with a null overrideUrl
    // contributing 0, so objects equal under equals() get equal hashes.
    int hashCode = 16777619;
    hashCode ^= name.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= resources.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (overrideUrl == null) ? 0 : overrideUrl.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= files.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "MoodleFolder2{"
        + "name=" + name
        + ", resources=" + resources
        + ", overrideUrl=" + overrideUrl
        + ", files=" + files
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

  private static final class MoodleFolder2Adapter implements Adapter<MoodleFolder2, Builder> {
    @Override
    public MoodleFolder2 read(Protocol protocol) throws IOException {
      Builder builder = new Builder();
      // A fresh builder per call keeps values from one read out of the next.
      return read(protocol, builder);
    }

    @Override
    public MoodleFolder2 read(Protocol protocol, Builder builder) throws IOException {
      // Loops until the STOP marker; fields are dispatched by id, so their order in the input does
      // not matter and resources (id 4) may arrive before files (id 2).
      protocol.readStructBegin();
      while (true) {
        FieldMetadata schemeField = protocol.readFieldBegin();
        if (schemeField.typeId == TType.STOP) {
          break;
        }
        // A known id with an unexpected type is skipped rather than rejected, leaving that builder
        // field unset; for a required field this makes build() throw afterwards.
        switch (schemeField.fieldId) {
          case 1:
            if (schemeField.typeId == TType.STRING) {
              builder.name(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          case 4:
            if (schemeField.typeId == TType.LIST) {
              ListMetadata listMetadata = protocol.readListBegin();
              // Presized from the declared element count; a count of 0 gives an empty but non-null
              // resources list, which still passes the required check.
              List<MoodleResource2> _list = new ArrayList<MoodleResource2>(listMetadata.size);
              for (int _i = 0; _i < listMetadata.size; _i++) {
                MoodleResource2 _listItem;
                _listItem = MoodleResource2.ADAPTER.read(protocol);
                _list.add(_listItem);
              }
              protocol.readListEnd();
              builder.resources(_list);
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          case 3:
            if (schemeField.typeId == TType.STRING) {
              builder.overrideUrl(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          case 2:
            if (schemeField.typeId == TType.LIST) {
              ListMetadata listMetadata = protocol.readListBegin();
              List<MoodleFile2> _list = new ArrayList<MoodleFile2>(listMetadata.size);
              for (int _i = 0; _i < listMetadata.size; _i++) {
                MoodleFile2 _listItem;
                _listItem = MoodleFile2.ADAPTER.read(protocol);
                _list.add(_listItem);
              }
              protocol.readListEnd();
              builder.files(_list);
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          default:
            // Unknown field ids are consumed and ignored, so extra fields in the input do not
            // break the read.
            ProtocolUtil.skip(protocol, schemeField.typeId);
			break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException if name, resources or files never arrived with the expected
      // type.
      return builder.build();
    }

    @Override
    public void write(Protocol protocol, MoodleFolder2 struct) throws IOException {
      // Writes fields in the order name (1), resources (4), overrideUrl (3), files (2); required
      // fields are always written, even when a list is empty.
      protocol.writeStructBegin("MoodleFolder2");
      protocol.writeFieldBegin("name", 1, TType.STRING);
      protocol.writeString(struct.name);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("resources", 4, TType.LIST);
      protocol.writeListBegin(TType.STRUCT, struct.resources.size());
      for (MoodleResource2 _iter : struct.resources) {
        MoodleResource2.ADAPTER.write(protocol, _iter);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      // A null overrideUrl is omitted rather than written, and read() then leaves it null.
      if (struct.overrideUrl != null) {
        protocol.writeFieldBegin("overrideUrl", 3, TType.STRING);
        protocol.writeString(struct.overrideUrl);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldBegin("files", 2, TType.LIST);
      protocol.writeListBegin(TType.STRUCT, struct.files.size());
      for (MoodleFile2 _iter : struct.files) {
        MoodleFile2.ADAPTER.write(protocol, _iter);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      // The STOP marker is what ends the field loop in read().
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }
  }

  public static final class Builder implements StructBuilder<MoodleFolder2> {
    private String name;

    private List<MoodleResource2> resources;

    private String overrideUrl;

    private List<MoodleFile2> files;

    public Builder() {
    }

    /**
     * Copies field references only; the copied lists are the original's read-only views.
     */
    public Builder(MoodleFolder2 structToCopy) {
      this.name = structToCopy.name;
      this.resources = structToCopy.resources;
      this.overrideUrl = structToCopy.overrideUrl;
      this.files = structToCopy.files;
    }

    public Builder name(String name) {
      // Required setters reject null at once with NullPointerException, so build() finds a
      // required field null only if its setter was never called.
      Objects.requireNonNull(name, "Required field 'name' cannot be null");
      this.name = name;
      return this;
    }

    public Builder resources(List<MoodleResource2> resources) {
      Objects.requireNonNull(resources, "Required field 'resources' cannot be null");
      this.resources = resources;
      return this;
    }

    /**
     * No null check: overrideUrl is optional and can be cleared by passing null.
     */
    public Builder overrideUrl(String overrideUrl) {
      this.overrideUrl = overrideUrl;
      return this;
    }

    public Builder files(List<MoodleFile2> files) {
      Objects.requireNonNull(files, "Required field 'files' cannot be null");
      this.files = files;
      return this;
    }

    @Override
    public MoodleFolder2 build() {
      // Checks run in the order name, resources, files, so when several are missing the message
      // names the first of them.
      if (name == null) {
        throw new IllegalStateException("Required field 'name' is missing");
      }
      if (resources == null) {
        throw new IllegalStateException("Required field 'resources' is missing");
      }
      if (files == null) {
        throw new IllegalStateException("Required field 'files' is missing");
      }
      return new MoodleFolder2(this);
    }

    @Override
    public void reset() {
      // Clears every field, returning the builder to the same state as new Builder().
      this.name = null;
      this.resources = null;
      this.overrideUrl = null;
      this.files = null;
    }
  }
}
