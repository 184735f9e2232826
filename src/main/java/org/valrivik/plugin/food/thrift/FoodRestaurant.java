/*
 * Holds a restaurant record of a required id and name plus an optional satisfaction text and map
 * URL, all strings, and converts it to and from Thrift protocols and Android parcels. The
 * Builder's required setters reject null and build() refuses to finish without them. The nested
 * adapter reads fields by id into a Builder, skipping unknown or mistyped ones, then calls
 * build(); writing emits id and name unconditionally and the optional strings only when non-null,
 * ending with a STOP marker.
 */
package org.valrivik.plugin.food.thrift;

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

public final class FoodRestaurant implements Struct, Parcelable {
  public static final Adapter<FoodRestaurant, Builder> ADAPTER = new FoodRestaurantAdapter();

  public final String id;

  public final String name;

  public final String satisfactionText;

  public final String mapUrl;

  /**
   * Takes the Builder's values directly; build() has already ensured id and name are non-null.
   */
  private FoodRestaurant(Builder builder) {
    this.id = builder.id;
    this.name = builder.name;
    this.satisfactionText = builder.satisfactionText;
    this.mapUrl = builder.mapUrl;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof FoodRestaurant)) return false;
    FoodRestaurant that = (FoodRestaurant) other;
    // id and name need no null guard because build() never leaves them null; optional strings
    // match when both are null via the == test.
    return (this.id == that.id || this.id.equals(that.id))
        && (this.name == that.name || this.name.equals(that.name))
        && (this.satisfactionText == that.satisfactionText || (this.satisfactionText != null && this.satisfactionText.equals(that.satisfactionText)))
        && (this.mapUrl == that.mapUrl || (this.mapUrl != null && this.mapUrl.equals(that.mapUrl)));
  }

  @Override
  public int hashCode() {
    // Folds in each field in order by XOR then multiply; a null optional string contributes 0, and
    // int overflow wraps.
    int hashCode = 16777619;
    hashCode ^= id.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= name.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= satisfactionText == null ? 0 : satisfactionText.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= mapUrl == null ? 0 : mapUrl.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "FoodRestaurant{"
        + "id=" + id
        + ", name=" + name
        + ", satisfactionText=" + satisfactionText
        + ", mapUrl=" + mapUrl
        + "}";
  }

  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  // Parcelable

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // Order must match the Parcel constructor; writeValue tags each value, so null optional
    // strings come back null.
    out.writeValue(this.id);
    out.writeValue(this.name);
    out.writeValue(this.satisfactionText);
    out.writeValue(this.mapUrl);
  }

  public static final Parcelable.Creator<FoodRestaurant> CREATOR = new Parcelable.Creator<FoodRestaurant>() {
    @Override
    public FoodRestaurant createFromParcel(Parcel in) {
      return new FoodRestaurant(in);
    }

    @Override
    public FoodRestaurant[] newArray(int size) {
      return new FoodRestaurant[size];
    }
  };

  private FoodRestaurant(Parcel in) {
    ClassLoader classLoader = FoodRestaurant.class.getClassLoader();
    // Reads back in the order writeToParcel wrote.
    this.id = (String) in.readValue(classLoader);
    this.name = (String) in.readValue(classLoader);
    this.satisfactionText = (String) in.readValue(classLoader);
    this.mapUrl = (String) in.readValue(classLoader);
  }

  public static final class Builder implements StructBuilder<FoodRestaurant> {
    private String id;

    private String name;

    private String satisfactionText;

    private String mapUrl;

    public Builder() {
    }

    /**
     * Starts from an existing struct's values so a changed copy can be built.
     */
    public Builder(FoodRestaurant struct) {
      this.id = struct.id;
      this.name = struct.name;
      this.satisfactionText = struct.satisfactionText;
      this.mapUrl = struct.mapUrl;
    }

    /**
     * Null is rejected here at once; build() catches a required field that was never set.
     */
    public Builder id(String id) {
      if (id == null) {
        throw new NullPointerException("Required field 'id' cannot be null");
      }
      this.id = id;
      return this;
    }

    public Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Required field 'name' cannot be null");
      }
      this.name = name;
      return this;
    }

    /**
     * Optional: null clears the field, and the adapter's write then leaves it out.
     */
    public Builder satisfactionText(String satisfactionText) {
      this.satisfactionText = satisfactionText;
      return this;
    }

    public Builder mapUrl(String mapUrl) {
      this.mapUrl = mapUrl;
      return this;
    }

    @Override
    public FoodRestaurant build() {
      if (this.id == null) {
        throw new IllegalStateException("Required field 'id' is missing");
      }
      if (this.name == null) {
        throw new IllegalStateException("Required field 'name' is missing");
      }
      return new FoodRestaurant(this);
    }

    @Override
    public void reset() {
      // Clears every field so the Builder can build another record.
      this.id = null;
      this.name = null;
      this.satisfactionText = null;
      this.mapUrl = null;
    }
  }

  private static final class FoodRestaurantAdapter implements Adapter<FoodRestaurant, Builder> {
    @Override
    public FoodRestaurant read(Protocol protocol) throws IOException {
      // Fresh Builder per call; with the two-argument form, values already in the given Builder
      // survive for fields the stream lacks.
      return read(protocol, new Builder());
    }

    @Override
    public FoodRestaurant read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1: {
            // A field with a non-STRING wire type is skipped, so field 1 in the wrong type leaves
            // id unset and build() throws.
            if (field.typeId == TType.STRING) {
              builder.id(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 2: {
            if (field.typeId == TType.STRING) {
              builder.name(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 3: {
            if (field.typeId == TType.STRING) {
              builder.satisfactionText(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 4: {
            if (field.typeId == TType.STRING) {
              builder.mapUrl(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          default: {
            // Unknown field ids are skipped by their wire type, keeping the read aligned for the
            // next header.
            ProtocolUtil.skip(protocol, field.typeId);
            break;
          }
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Fails with IllegalStateException when id or name never arrived.
      return builder.build();
    }

    @Override
    public void write(Protocol protocol, FoodRestaurant struct) throws IOException {
      protocol.writeStructBegin("FoodRestaurant");
      // id and name are written unconditionally; build() guarantees they are non-null.
      protocol.writeFieldBegin("id", 1, TType.STRING);
      protocol.writeString(struct.id);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("name", 2, TType.STRING);
      protocol.writeString(struct.name);
      protocol.writeFieldEnd();
      // Optional strings go out only when set; an absent field reads back as null.
      if (struct.satisfactionText != null) {
        protocol.writeFieldBegin("satisfactionText", 3, TType.STRING);
        protocol.writeString(struct.satisfactionText);
        protocol.writeFieldEnd();
      }
      if (struct.mapUrl != null) {
        protocol.writeFieldBegin("mapUrl", 4, TType.STRING);
        protocol.writeString(struct.mapUrl);
        protocol.writeFieldEnd();
      }
      // STOP ends the reader's field loop.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }
  }
}
