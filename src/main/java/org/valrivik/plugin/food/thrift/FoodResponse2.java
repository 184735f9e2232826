/*
 * Holds a food response made of a status code, a map from meal types to picture URLs, an optional
 * map from string keys to menus and an optional price-target status, and moves it across Thrift
 * protocols and Android parcels. Instances come from the Builder, whose build() demands statusCode
 * and mealTypePictureUrls, or from a parcel. The nested adapter reads fields by id into a Builder
 * and finishes with build(), so a stream missing a required field fails there. Writing emits the
 * two required fields unconditionally and the optional ones only when non-null.
 */
package org.valrivik.plugin.food.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.ThriftException;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.MapMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FoodResponse2 implements Struct, Parcelable {
  /**
   * Shared adapter used by write(Protocol) below; it holds no fields, so one instance serves every
   * call.
   */
  public static final Adapter<FoodResponse2, Builder> ADAPTER = new FoodResponse2Adapter();

  public final FoodStatusCode statusCode;

  public final Map<MealType, String> mealTypePictureUrls;

  public final Map<String, FoodMenus> menus;

  public final PriceTarget userStatus;

  private FoodResponse2(Builder builder) {
    this.statusCode = builder.statusCode;
    // The map is wrapped in an unmodifiable view, not copied, so later changes to the map given to
    // the Builder still show through; menus stays null rather than becoming an empty map.
    this.mealTypePictureUrls = Collections.unmodifiableMap(builder.mealTypePictureUrls);
    this.menus = builder.menus == null ? null : Collections.unmodifiableMap(builder.menus);
    this.userStatus = builder.userStatus;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof FoodResponse2)) return false;
    FoodResponse2 that = (FoodResponse2) other;
    // statusCode and mealTypePictureUrls are compared without null guards because build() never
    // lets them be null; optional fields count as equal when both are null, since the == test
    // catches that case first.
    return (this.statusCode == that.statusCode || this.statusCode.equals(that.statusCode))
        && (this.mealTypePictureUrls == that.mealTypePictureUrls || this.mealTypePictureUrls.equals(that.mealTypePictureUrls))
        && (this.menus == that.menus || (this.menus != null && this.menus.equals(that.menus)))
        && (this.userStatus == that.userStatus || (this.userStatus != null && this.userStatus.equals(that.userStatus)));
  }

  @Override
  public int hashCode() {
    // Folds in each field in turn by XOR then multiply, so field order matters; a null optional
    // field contributes 0 before its multiply, and int overflow simply wraps.
    int hashCode = 16777619;
    hashCode ^= statusCode.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= mealTypePictureUrls.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= menus == null ? 0 : menus.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= userStatus == null ? 0 : userStatus.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "FoodResponse2{"
        + "statusCode=" + statusCode
        + ", mealTypePictureUrls=" + mealTypePictureUrls
        + ", menus=" + menus
        + ", userStatus=" + userStatus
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
    // Values go out in field order and the Parcel constructor must read them back in exactly this
    // order; writeValue tags each value's type, so null optional fields come back as null.
    out.writeValue(this.statusCode);
    out.writeValue(this.mealTypePictureUrls);
    out.writeValue(this.menus);
    out.writeValue(this.userStatus);
  }

  public static final Parcelable.Creator<FoodResponse2> CREATOR = new Parcelable.Creator<FoodResponse2>() {
    @Override
    public FoodResponse2 createFromParcel(Parcel in) {
      return new FoodResponse2(in);
    }

    @Override
    public FoodResponse2[] newArray(int size) {
      return new FoodResponse2[size];
    }
  };

  private FoodResponse2(Parcel in) {
    // Reads in the same order writeToParcel wrote; this class's loader is passed so readValue can
    // resolve the enum types.
    ClassLoader classLoader = FoodResponse2.class.getClassLoader();
    this.statusCode = (FoodStatusCode) in.readValue(classLoader);
    this.mealTypePictureUrls = (Map<MealType, String>) in.readValue(classLoader);
    this.menus = (Map<String, FoodMenus>) in.readValue(classLoader);
    this.userStatus = (PriceTarget) in.readValue(classLoader);
  }

  public static final class Builder implements StructBuilder<FoodResponse2> {
    private FoodStatusCode statusCode;

    private Map<MealType, String> mealTypePictureUrls;

    private Map<String, FoodMenus> menus;

    private PriceTarget userStatus;

    public Builder() {
    }

    /**
     * Copies references, so the maps taken over are the struct's unmodifiable views; a later
     * build() wraps them again.
     */
    public Builder(FoodResponse2 struct) {
      this.statusCode = struct.statusCode;
      this.mealTypePictureUrls = struct.mealTypePictureUrls;
      this.menus = struct.menus;
      this.userStatus = struct.userStatus;
    }

    /**
     * Null is rejected at once here, while build() separately catches a required field that was
     * never set.
     */
    public Builder statusCode(FoodStatusCode statusCode) {
      if (statusCode == null) {
        throw new NullPointerException("Required field 'statusCode' cannot be null");
      }
      this.statusCode = statusCode;
      return this;
    }

    public Builder mealTypePictureUrls(Map<MealType, String> mealTypePictureUrls) {
      if (mealTypePictureUrls == null) {
        throw new NullPointerException("Required field 'mealTypePictureUrls' cannot be null");
      }
      this.mealTypePictureUrls = mealTypePictureUrls;
      return this;
    }

    /**
     * Optional: null is accepted and means the field is absent, so the adapter's write leaves it
     * out.
     */
    public Builder menus(Map<String, FoodMenus> menus) {
      this.menus = menus;
      return this;
    }

    public Builder userStatus(PriceTarget userStatus) {
      this.userStatus = userStatus;
      return this;
    }

    @Override
    public FoodResponse2 build() {
      if (this.statusCode == null) {
        throw new IllegalStateException("Required field 'statusCode' is missing");
      }
      if (this.mealTypePictureUrls == null) {
        throw new IllegalStateException("Required field 'mealTypePictureUrls' is missing");
      }
      return new FoodResponse2(this);
    }

    @Override
    public void reset() {
      // Clears every field so the Builder can be reused for another struct.
      this.statusCode = null;
      this.mealTypePictureUrls = null;
      this.menus = null;
      this.userStatus = null;
    }
  }

  private static final class FoodResponse2Adapter implements Adapter<FoodResponse2, Builder> {
    @Override
    public FoodResponse2 read(Protocol protocol) throws IOException {
      // Each call starts from a fresh Builder; the two-argument form keeps whatever the given
      // Builder already holds for fields absent from the stream.
      return read(protocol, new Builder());
    }

    @Override
    public FoodResponse2 read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        // Reads field headers until STOP; a field id seen twice overwrites the earlier value in
        // the Builder.
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1: {
            // A field whose wire type does not match is skipped rather than rejected, so field 1
            // sent as another type leaves statusCode unset and build() then throws.
            if (field.typeId == TType.I32) {
              int temp = protocol.readI32();
              FoodStatusCode value = FoodStatusCode.findByValue(temp);
              // An integer with no matching FoodStatusCode constant fails the whole read with a
              // protocol error instead of being dropped.
              if (value == null) {
                throw new ThriftException(
                    ThriftException.Kind.PROTOCOL_ERROR,
                    "Unexpected value for enum-type FoodStatusCode: " + temp);
              }
              builder.statusCode(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 2: {
            if (field.typeId == TType.MAP) {
              MapMetadata map = protocol.readMapBegin();
              // Sized from the wire count; keys arrive as I32 enum values and values as strings,
              // read pairwise, and a repeated key keeps the last string read.
              Map<MealType, String> mealTypePictureUrls = new HashMap<MealType, String>(map.size);
              for (int i_mealTypePictureUrls = 0; i_mealTypePictureUrls < map.size; i_mealTypePictureUrls++) {
                int temp = protocol.readI32();
                MealType key_mealTypePictureUrls_element = MealType.findByValue(temp);
                if (key_mealTypePictureUrls_element == null) {
                  throw new ThriftException(
                      ThriftException.Kind.PROTOCOL_ERROR,
                      "Unexpected value for enum-type MealType: " + temp);
                }
                String value_mealTypePictureUrls_element = protocol.readString();
                mealTypePictureUrls.put(key_mealTypePictureUrls_element, value_mealTypePictureUrls_element);
              }
              protocol.readMapEnd();
              builder.mealTypePictureUrls(mealTypePictureUrls);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 3: {
            if (field.typeId == TType.MAP) {
              MapMetadata map = protocol.readMapBegin();
              Map<String, FoodMenus> menus = new HashMap<String, FoodMenus>(map.size);
              for (int i_menus = 0; i_menus < map.size; i_menus++) {
                String key_menus_element = protocol.readString();
                // Each value is a nested struct read in place by FoodMenus.ADAPTER before the next
                // key is read.
                FoodMenus value_menus_element = FoodMenus.ADAPTER.read(protocol);
                menus.put(key_menus_element, value_menus_element);
              }
              protocol.readMapEnd();
              builder.menus(menus);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 4: {
            if (field.typeId == TType.I32) {
              int temp = protocol.readI32();
              PriceTarget value = PriceTarget.findByValue(temp);
              if (value == null) {
                throw new ThriftException(
                    ThriftException.Kind.PROTOCOL_ERROR,
                    "Unexpected value for enum-type PriceTarget: " + temp);
              }
              builder.userStatus(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          default: {
            // Unknown field ids are skipped by their wire type, so the next field header is still
            // found.
            ProtocolUtil.skip(protocol, field.typeId);
            break;
          }
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // build() enforces the required fields, so a stream lacking field 1 or 2 ends in
      // IllegalStateException here.
      return builder.build();
    }

    @Override
    public void write(Protocol protocol, FoodResponse2 struct) throws IOException {
      protocol.writeStructBegin("FoodResponse2");
      protocol.writeFieldBegin("statusCode", 1, TType.I32);
      // Enums travel as their integer value; required fields are written unconditionally since
      // build() guarantees them non-null.
      protocol.writeI32(struct.statusCode.value);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("mealTypePictureUrls", 2, TType.MAP);
      // The map header declares key type I32, value type STRING and the entry count, which the
      // reader uses as its loop bound; with two entries, exactly two key/value pairs follow.
      protocol.writeMapBegin(TType.I32, TType.STRING, struct.mealTypePictureUrls.size());
      for (Map.Entry<MealType, String> entry_struct_mealTypePictureUrls : struct.mealTypePictureUrls.entrySet()) {
        MealType key_struct_mealTypePictureUrls_element = entry_struct_mealTypePictureUrls.getKey();
        String value_struct_mealTypePictureUrls_element = entry_struct_mealTypePictureUrls.getValue();
        protocol.writeI32(key_struct_mealTypePictureUrls_element.value);
        protocol.writeString(value_struct_mealTypePictureUrls_element);
      }
      protocol.writeMapEnd();
      protocol.writeFieldEnd();
      // Optional fields are emitted only when set; a reader that finds none leaves them null.
      if (struct.menus != null) {
        protocol.writeFieldBegin("menus", 3, TType.MAP);
        protocol.writeMapBegin(TType.STRING, TType.STRUCT, struct.menus.size());
        for (Map.Entry<String, FoodMenus> entry_struct_menus : struct.menus.entrySet()) {
          String key_struct_menus_element = entry_struct_menus.getKey();
          FoodMenus value_struct_menus_element = entry_struct_menus.getValue();
          protocol.writeString(key_struct_menus_element);
          FoodMenus.ADAPTER.write(protocol, value_struct_menus_element);
        }
        protocol.writeMapEnd();
        protocol.writeFieldEnd();
      }
      if (struct.userStatus != null) {
        protocol.writeFieldBegin("userStatus", 4, TType.I32);
        protocol.writeI32(struct.userStatus.value);
        protocol.writeFieldEnd();
      }
      // The STOP marker ends the reader's field loop.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }
  }
}
