/*
 * Defines an immutable response record that carries a status, meal and banner lists, picture
 * settings, page bounds, language data, an optional restaurant and type, name lookup maps and
 * optional default orderings, and moves it between a Thrift protocol stream and an Android Parcel.
 * Values come in through the Builder, which rejects nulls for the twelve required fields and
 * checks them again in build(). The nested adapter writes fields by numeric id and reads them back
 * into a Builder in any order. Parcel transfer uses a separate path that writes and reads all
 * sixteen fields in one fixed order, so the two lists of calls must stay aligned.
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
import com.microsoft.thrifty.protocol.ListMetadata;
import com.microsoft.thrifty.protocol.MapMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The public fields are final, and lists and maps built through the Builder are exposed through
 * unmodifiable wrappers, so the instance cannot be reassigned or mutated through its own
 * references after construction.
 */
public final class FoodMealsResponse implements Struct, Parcelable {
  /**
   * Passed to every readValue call so that nested values in the Parcel are resolved with the
   * loader that loaded this class rather than a default one.
   */
  private static final ClassLoader CLASS_LOADER = FoodMealsResponse.class.getClassLoader();

  public final FoodStatusCode status;

  public final List<FoodMeal> meals;

  public final List<FoodBanner> banners;

  public final Boolean hasMainPicture;

  public final FoodPictureStyle mealsPictureStyle;

  public final String pageTitle;

  public final Integer minPageIndex;

  public final Integer maxPageIndex;

  public final List<FoodLanguage> languages;

  public final String languageId;

  /**
   * Restaurant and type are the only optional struct-valued fields: null means the field is absent
   * from the Thrift stream and is never written.
   */
  public final FoodRestaurant restaurant;

  public final FoodType type;

  public final Map<String, String> restaurantNames;

  public final Map<String, String> typeNames;

  /**
   * Both default-order lists are optional and may stay null, unlike meals, banners and languages,
   * which the Builder always requires.
   */
  public final List<String> defaultRestaurantsOrder;

  public final List<String> defaultTypesOrder;

  /**
   * Reads the sixteen values in exactly the order writeToParcel writes them; inserting or
   * reordering a field on one side only would shift every later cast onto the wrong value. No
   * required-field check runs here, so whatever the Parcel holds, including null, is stored as is.
   */
  private FoodMealsResponse(Parcel source) {
    this.status = (FoodStatusCode) source.readValue(CLASS_LOADER);
    this.meals = (List<FoodMeal>) source.readValue(CLASS_LOADER);
    this.banners = (List<FoodBanner>) source.readValue(CLASS_LOADER);
    this.hasMainPicture = (Boolean) source.readValue(CLASS_LOADER);
    this.mealsPictureStyle = (FoodPictureStyle) source.readValue(CLASS_LOADER);
    this.pageTitle = (String) source.readValue(CLASS_LOADER);
    this.minPageIndex = (Integer) source.readValue(CLASS_LOADER);
    this.maxPageIndex = (Integer) source.readValue(CLASS_LOADER);
    this.languages = (List<FoodLanguage>) source.readValue(CLASS_LOADER);
    this.languageId = (String) source.readValue(CLASS_LOADER);
    this.restaurant = (FoodRestaurant) source.readValue(CLASS_LOADER);
    this.type = (FoodType) source.readValue(CLASS_LOADER);
    this.restaurantNames = (Map<String, String>) source.readValue(CLASS_LOADER);
    this.typeNames = (Map<String, String>) source.readValue(CLASS_LOADER);
    this.defaultRestaurantsOrder = (List<String>) source.readValue(CLASS_LOADER);
    this.defaultTypesOrder = (List<String>) source.readValue(CLASS_LOADER);
  }

  /**
   * Lists and maps are wrapped, not copied, so the struct views the very objects the Builder held;
   * changes made through another reference to those objects would show through the struct.
   */
  private FoodMealsResponse(Builder builder) {
      this.status = builder.status;
      this.meals = Collections.unmodifiableList(builder.meals);
      this.banners = Collections.unmodifiableList(builder.banners);
      this.hasMainPicture = builder.hasMainPicture;
      this.mealsPictureStyle = builder.mealsPictureStyle;
      this.pageTitle = builder.pageTitle;
      this.minPageIndex = builder.minPageIndex;
      this.maxPageIndex = builder.maxPageIndex;
      this.languages = Collections.unmodifiableList(builder.languages);
      this.languageId = builder.languageId;
      this.restaurant = builder.restaurant;
      this.type = builder.type;
      this.restaurantNames = Collections.unmodifiableMap(builder.restaurantNames);
      this.typeNames = Collections.unmodifiableMap(builder.typeNames);
      // The optional lists keep null as null instead of wrapping, since
      // Collections.unmodifiableList does not accept a null list.
      this.defaultRestaurantsOrder = builder.defaultRestaurantsOrder == null ? null : Collections.unmodifiableList(builder.defaultRestaurantsOrder);
      this.defaultTypesOrder = builder.defaultTypesOrder == null ? null : Collections.unmodifiableList(builder.defaultTypesOrder);
  }

  /**
   * One shared adapter instance serves every read and write; it keeps no fields, so reusing it
   * across calls carries no state between them.
   */
  public static final Adapter<FoodMealsResponse, Builder> ADAPTER = new FoodMealsResponseAdapter();

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(status);
    dest.writeValue(meals);
    dest.writeValue(banners);
    dest.writeValue(hasMainPicture);
    dest.writeValue(mealsPictureStyle);
    dest.writeValue(pageTitle);
    dest.writeValue(minPageIndex);
    dest.writeValue(maxPageIndex);
    dest.writeValue(languages);
    dest.writeValue(languageId);
    dest.writeValue(restaurant);
    dest.writeValue(type);
    dest.writeValue(restaurantNames);
    dest.writeValue(typeNames);
    dest.writeValue(defaultRestaurantsOrder);
    dest.writeValue(defaultTypesOrder);
  }

  /**
   * Standard Parcelable factory: createFromParcel hands the Parcel to the private reading
   * constructor, and newArray only allocates an empty array of the requested size.
   */
  public static final Creator<FoodMealsResponse> CREATOR = new Creator<FoodMealsResponse>() {
    @Override
    public FoodMealsResponse createFromParcel(Parcel source) {
      return new FoodMealsResponse(source);
    }

    @Override
    public FoodMealsResponse[] newArray(int size) {
      return new FoodMealsResponse[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof FoodMealsResponse)) return false;
    FoodMealsResponse o = (FoodMealsResponse) other;
    // Required fields are compared with a reference check, then equals on this side; the four
    // optional fields also test for null first, so two nulls match and a null against a value does
    // not.
    return (this.status == o.status || this.status.equals(o.status))
        && (this.meals == o.meals || this.meals.equals(o.meals))
        && (this.banners == o.banners || this.banners.equals(o.banners))
        && (this.hasMainPicture == o.hasMainPicture || this.hasMainPicture.equals(o.hasMainPicture))
        && (this.mealsPictureStyle == o.mealsPictureStyle || this.mealsPictureStyle.equals(o.mealsPictureStyle))
        && (this.pageTitle == o.pageTitle || this.pageTitle.equals(o.pageTitle))
        && (this.minPageIndex == o.minPageIndex || this.minPageIndex.equals(o.minPageIndex))
        && (this.maxPageIndex == o.maxPageIndex || this.maxPageIndex.equals(o.maxPageIndex))
        && (this.languages == o.languages || this.languages.equals(o.languages))
        && (this.languageId == o.languageId || this.languageId.equals(o.languageId))
        && ((this.restaurant == o.restaurant) || (this.restaurant != null && this.restaurant.equals(o.restaurant)))
        && ((this.type == o.type) || (this.type != null && this.type.equals(o.type)))
        && (this.restaurantNames == o.restaurantNames || this.restaurantNames.equals(o.restaurantNames))
        && (this.typeNames == o.typeNames || this.typeNames.equals(o.typeNames))
        && ((this.defaultRestaurantsOrder == o.defaultRestaurantsOrder) || (this.defaultRestaurantsOrder != null && this.defaultRestaurantsOrder.equals(o.defaultRestaurantsOrder)))
        && ((this.defaultTypesOrder == o.defaultTypesOrder) || (this.defaultTypesOrder != null && this.defaultTypesOrder.equals(o.defaultTypesOrder)));
  }

  @Override
  public int hashCode() {
    int r = 16777619;
    r ^= this.status.hashCode();
    r *= 0x811c9dc5;
    r ^= this.meals.hashCode();
    r *= 0x811c9dc5;
    r ^= this.banners.hashCode();
    r *= 0x811c9dc5;
    r ^= this.hasMainPicture.hashCode();
    r *= 0x811c9dc5;
    r ^= this.mealsPictureStyle.hashCode();
    r *= 0x811c9dc5;
    r ^= this.pageTitle.hashCode();
    r *= 0x811c9dc5;
    r ^= this.minPageIndex.hashCode();
    r *= 0x811c9dc5;
    r ^= this.maxPageIndex.hashCode();
    r *= 0x811c9dc5;
    r ^= this.languages.hashCode();
    r *= 0x811c9dc5;
    r ^= this.languageId.hashCode();
    r *= 0x811c9dc5;
    // A null optional field contributes 0 to the XOR, so the restaurant, type and both
    // default-order fields can be absent without breaking the hash.
    r ^= (this.restaurant == null ? 0 : this.restaurant.hashCode());
    r *= 0x811c9dc5;
    r ^= (this.type == null ? 0 : this.type.hashCode());
    r *= 0x811c9dc5;
    r ^= this.restaurantNames.hashCode();
    r *= 0x811c9dc5;
    r ^= this.typeNames.hashCode();
    r *= 0x811c9dc5;
    r ^= (this.defaultRestaurantsOrder == null ? 0 : this.defaultRestaurantsOrder.hashCode());
    r *= 0x811c9dc5;
    r ^= (this.defaultTypesOrder == null ? 0 : this.defaultTypesOrder.hashCode());
    r *= 0x811c9dc5;
    return r;
  }

  @Override
  public String toString() {
    return "FoodMealsResponse{"
        + "status=" + status
        + ", meals=" + meals
        + ", banners=" + banners
        + ", hasMainPicture=" + hasMainPicture
        + ", mealsPictureStyle=" + mealsPictureStyle
        + ", pageTitle=" + pageTitle
        + ", minPageIndex=" + minPageIndex
        + ", maxPageIndex=" + maxPageIndex
        + ", languages=" + languages
        + ", languageId=" + languageId
        + ", restaurant=" + restaurant
        + ", type=" + type
        + ", restaurantNames=" + restaurantNames
        + ", typeNames=" + typeNames
        + ", defaultRestaurantsOrder=" + defaultRestaurantsOrder
        + ", defaultTypesOrder=" + defaultTypesOrder
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  /**
   * Maps each field to a fixed Thrift field id (1, 2, 3, 11, 12, 21–23, 31, 32, 41, 42, 51–54);
   * those ids, not the Java names, are what a reader on the other side matches on.
   */
  private static final class FoodMealsResponseAdapter implements Adapter<FoodMealsResponse, Builder> {
    @Override
    public void write(Protocol protocol, FoodMealsResponse struct) throws IOException {
      protocol.writeStructBegin("FoodMealsResponse");
      // Enum fields go on the wire as their int value field, and reading maps that int back
      // through findByValue.
      protocol.writeFieldBegin("status", 1, TType.I32);
      protocol.writeI32(struct.status.value);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("meals", 2, TType.LIST);
      // A list is written as a header giving element type and count, followed by exactly that many
      // elements, each serialized by the element type's own adapter; an empty list writes a header
      // with count 0 and no elements.
      protocol.writeListBegin(TType.STRUCT, struct.meals.size());
      for (FoodMeal element4 : struct.meals) {
        FoodMeal.ADAPTER.write(protocol, element4);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("banners", 3, TType.LIST);
      protocol.writeListBegin(TType.STRUCT, struct.banners.size());
      for (FoodBanner element5 : struct.banners) {
        FoodBanner.ADAPTER.write(protocol, element5);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("hasMainPicture", 11, TType.BOOL);
      // hasMainPicture is a Boolean and is unboxed here, as are minPageIndex and maxPageIndex
      // further down.
      protocol.writeBool(struct.hasMainPicture);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("mealsPictureStyle", 12, TType.I32);
      protocol.writeI32(struct.mealsPictureStyle.value);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("pageTitle", 21, TType.STRING);
      protocol.writeString(struct.pageTitle);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("minPageIndex", 22, TType.I32);
      protocol.writeI32(struct.minPageIndex);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("maxPageIndex", 23, TType.I32);
      protocol.writeI32(struct.maxPageIndex);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("languages", 31, TType.LIST);
      protocol.writeListBegin(TType.STRUCT, struct.languages.size());
      for (FoodLanguage element6 : struct.languages) {
        FoodLanguage.ADAPTER.write(protocol, element6);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("languageId", 32, TType.STRING);
      protocol.writeString(struct.languageId);
      protocol.writeFieldEnd();
      // When restaurant is null no field header is written at all, so the reader never sees id 41
      // and the builder keeps whatever value it already had.
      if (struct.restaurant != null) {
        protocol.writeFieldBegin("restaurant", 41, TType.STRUCT);
        FoodRestaurant.ADAPTER.write(protocol, struct.restaurant);
        protocol.writeFieldEnd();
      }
      if (struct.type != null) {
        protocol.writeFieldBegin("type", 42, TType.STRUCT);
        FoodType.ADAPTER.write(protocol, struct.type);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldBegin("restaurantNames", 51, TType.MAP);
      // Each map entry is written as a key string immediately followed by its value string, in the
      // order the map's entrySet iterates.
      protocol.writeMapBegin(TType.STRING, TType.STRING, struct.restaurantNames.size());
      for (Map.Entry<String, String> entry7 : struct.restaurantNames.entrySet()) {
        protocol.writeString(entry7.getKey());
        protocol.writeString(entry7.getValue());
      }
      protocol.writeMapEnd();
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("typeNames", 52, TType.MAP);
      protocol.writeMapBegin(TType.STRING, TType.STRING, struct.typeNames.size());
      for (Map.Entry<String, String> entry8 : struct.typeNames.entrySet()) {
        protocol.writeString(entry8.getKey());
        protocol.writeString(entry8.getValue());
      }
      protocol.writeMapEnd();
      protocol.writeFieldEnd();
      // The default-order lists follow the same omit-when-null rule as the optional structs, so an
      // absent list and an empty list stay distinguishable on the wire.
      if (struct.defaultRestaurantsOrder != null) {
        protocol.writeFieldBegin("defaultRestaurantsOrder", 53, TType.LIST);
        protocol.writeListBegin(TType.STRING, struct.defaultRestaurantsOrder.size());
        for (String element9 : struct.defaultRestaurantsOrder) {
          protocol.writeString(element9);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      if (struct.defaultTypesOrder != null) {
        protocol.writeFieldBegin("defaultTypesOrder", 54, TType.LIST);
        protocol.writeListBegin(TType.STRING, struct.defaultTypesOrder.size());
        for (String element10 : struct.defaultTypesOrder) {
          protocol.writeString(element10);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      // The stop marker must come before writeStructEnd; the reader's loop exits only when it sees
      // this marker.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public FoodMealsResponse read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Loops over field headers until the protocol reports the STOP type; every other header is
      // handled by the switch and then closed with readFieldEnd.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        // A field is accepted only when both its id and its wire type match; for example, id 22
        // with type I32 sets minPageIndex, while id 22 arriving as a STRING is skipped, so build()
        // later fails with "Required field 'minPageIndex' is missing".
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.I32) {
              int temp11 = protocol.readI32();
              // An int that maps to no FoodStatusCode aborts the whole read with a PROTOCOL_ERROR
              // rather than leaving status unset.
              FoodStatusCode temp_status = FoodStatusCode.findByValue(temp11);
              if (temp_status == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type FoodStatusCode: " + temp11);
              }
              builder.status(temp_status);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.LIST) {
              ListMetadata list12 = protocol.readListBegin();
              // The ArrayList is presized from the declared count; with a count of 0 the loop does
              // not run and an empty list, which still satisfies build(), is stored.
              List<FoodMeal> temp_meals = new ArrayList<>(list12.size);
              for (int i13 = 0; i13 < list12.size; i13++) {
                // Each element is decoded by the element type's adapter, which consumes that
                // element's bytes before the next iteration.
                temp_meals.add(FoodMeal.ADAPTER.read(protocol));
              }
              protocol.readListEnd();
              builder.meals(temp_meals);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.LIST) {
              ListMetadata list14 = protocol.readListBegin();
              List<FoodBanner> temp_banners = new ArrayList<>(list14.size);
              for (int i15 = 0; i15 < list14.size; i15++) {
                temp_banners.add(FoodBanner.ADAPTER.read(protocol));
              }
              protocol.readListEnd();
              builder.banners(temp_banners);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 11:
            if (field.typeId == TType.BOOL) {
              builder.hasMainPicture(protocol.readBool());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 12:
            if (field.typeId == TType.I32) {
              int temp16 = protocol.readI32();
              // mealsPictureStyle follows the same rule as status: an unknown int throws instead
              // of being ignored.
              FoodPictureStyle temp_mealsPictureStyle = FoodPictureStyle.findByValue(temp16);
              if (temp_mealsPictureStyle == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type FoodPictureStyle: " + temp16);
              }
              builder.mealsPictureStyle(temp_mealsPictureStyle);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 21:
            if (field.typeId == TType.STRING) {
              builder.pageTitle(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 22:
            if (field.typeId == TType.I32) {
              builder.minPageIndex(protocol.readI32());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 23:
            if (field.typeId == TType.I32) {
              builder.maxPageIndex(protocol.readI32());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 31:
            if (field.typeId == TType.LIST) {
              ListMetadata list17 = protocol.readListBegin();
              List<FoodLanguage> temp_languages = new ArrayList<>(list17.size);
              for (int i18 = 0; i18 < list17.size; i18++) {
                temp_languages.add(FoodLanguage.ADAPTER.read(protocol));
              }
              protocol.readListEnd();
              builder.languages(temp_languages);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 32:
            if (field.typeId == TType.STRING) {
              builder.languageId(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 41:
            if (field.typeId == TType.STRUCT) {
              builder.restaurant(FoodRestaurant.ADAPTER.read(protocol));
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 42:
            if (field.typeId == TType.STRUCT) {
              builder.type(FoodType.ADAPTER.read(protocol));
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 51:
            if (field.typeId == TType.MAP) {
              MapMetadata map19 = protocol.readMapBegin();
              // A HashMap is used, so the order of entries read here is not preserved, and a key
              // repeated on the wire keeps only its last value.
              Map<String, String> temp_restaurantNames = new HashMap<String, String>(map19.size);
              for (int i20 = 0; i20 < map19.size; i20++) {
                // Java evaluates arguments left to right, so the first readString is the key and
                // the second the value, matching the order write emits them.
                temp_restaurantNames.put(protocol.readString(), protocol.readString());
              }
              protocol.readMapEnd();
              builder.restaurantNames(temp_restaurantNames);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 52:
            if (field.typeId == TType.MAP) {
              MapMetadata map21 = protocol.readMapBegin();
              Map<String, String> temp_typeNames = new HashMap<String, String>(map21.size);
              for (int i22 = 0; i22 < map21.size; i22++) {
                temp_typeNames.put(protocol.readString(), protocol.readString());
              }
              protocol.readMapEnd();
              builder.typeNames(temp_typeNames);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 53:
            if (field.typeId == TType.LIST) {
              ListMetadata list23 = protocol.readListBegin();
              List<String> temp_defaultRestaurantsOrder = new ArrayList<>(list23.size);
              for (int i24 = 0; i24 < list23.size; i24++) {
                temp_defaultRestaurantsOrder.add(protocol.readString());
              }
              protocol.readListEnd();
              builder.defaultRestaurantsOrder(temp_defaultRestaurantsOrder);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 54:
            if (field.typeId == TType.LIST) {
              ListMetadata list25 = protocol.readListBegin();
              List<String> temp_defaultTypesOrder = new ArrayList<>(list25.size);
              for (int i26 = 0; i26 < list25.size; i26++) {
                temp_defaultTypesOrder.add(protocol.readString());
              }
              protocol.readListEnd();
              builder.defaultTypesOrder(temp_defaultTypesOrder);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          // Unknown field ids are skipped by wire type, so data carrying extra fields still parses
          // as long as every required field is present.
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        // Called after every handled or skipped field so the protocol moves past that field's end
        // before the next header is read.
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // All required-field validation happens here, after the whole struct has been consumed, so a
      // missing field surfaces as IllegalStateException rather than as a protocol error.
      return builder.build();
    }

    @Override
    public FoodMealsResponse read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }

  /**
   * Mutable staging area for a FoodMealsResponse; setters return this for chaining, and nothing is
   * validated as a whole until build().
   */
  public static final class Builder implements StructBuilder<FoodMealsResponse> {
    private FoodStatusCode status;

    private List<FoodMeal> meals;

    private List<FoodBanner> banners;

    private Boolean hasMainPicture;

    private FoodPictureStyle mealsPictureStyle;

    private String pageTitle;

    private Integer minPageIndex;

    private Integer maxPageIndex;

    private List<FoodLanguage> languages;

    private String languageId;

    private FoodRestaurant restaurant;

    private FoodType type;

    private Map<String, String> restaurantNames;

    private Map<String, String> typeNames;

    private List<String> defaultRestaurantsOrder;

    private List<String> defaultTypesOrder;

    /**
     * Every field starts as null, so a fresh builder fails build() until all twelve required
     * fields are set.
     */
    public Builder() {
      this.status = null;
      this.meals = null;
      this.banners = null;
      this.hasMainPicture = null;
      this.mealsPictureStyle = null;
      this.pageTitle = null;
      this.minPageIndex = null;
      this.maxPageIndex = null;
      this.languages = null;
      this.languageId = null;
      this.restaurant = null;
      this.type = null;
      this.restaurantNames = null;
      this.typeNames = null;
      this.defaultRestaurantsOrder = null;
      this.defaultTypesOrder = null;
    }

    /**
     * Copies references from an existing instance, including its unmodifiable lists and maps, so
     * the result can be adjusted and rebuilt; the lists themselves cannot be mutated through these
     * references.
     */
    public Builder(FoodMealsResponse struct) {
      this.status = struct.status;
      this.meals = struct.meals;
      this.banners = struct.banners;
      this.hasMainPicture = struct.hasMainPicture;
      this.mealsPictureStyle = struct.mealsPictureStyle;
      this.pageTitle = struct.pageTitle;
      this.minPageIndex = struct.minPageIndex;
      this.maxPageIndex = struct.maxPageIndex;
      this.languages = struct.languages;
      this.languageId = struct.languageId;
      this.restaurant = struct.restaurant;
      this.type = struct.type;
      this.restaurantNames = struct.restaurantNames;
      this.typeNames = struct.typeNames;
      this.defaultRestaurantsOrder = struct.defaultRestaurantsOrder;
      this.defaultTypesOrder = struct.defaultTypesOrder;
    }

    /**
     * Required-field setters reject null immediately with NullPointerException, so a required
     * field cannot be cleared once set except through reset().
     */
    public Builder status(FoodStatusCode status) {
      if (status == null) {
        throw new NullPointerException("Required field 'status' cannot be null");
      }
      this.status = status;
      return this;
    }

    public Builder meals(List<FoodMeal> meals) {
      if (meals == null) {
        throw new NullPointerException("Required field 'meals' cannot be null");
      }
      this.meals = meals;
      return this;
    }

    public Builder banners(List<FoodBanner> banners) {
      if (banners == null) {
        throw new NullPointerException("Required field 'banners' cannot be null");
      }
      this.banners = banners;
      return this;
    }

    public Builder hasMainPicture(Boolean hasMainPicture) {
      if (hasMainPicture == null) {
        throw new NullPointerException("Required field 'hasMainPicture' cannot be null");
      }
      this.hasMainPicture = hasMainPicture;
      return this;
    }

    public Builder mealsPictureStyle(FoodPictureStyle mealsPictureStyle) {
      if (mealsPictureStyle == null) {
        throw new NullPointerException("Required field 'mealsPictureStyle' cannot be null");
      }
      this.mealsPictureStyle = mealsPictureStyle;
      return this;
    }

    public Builder pageTitle(String pageTitle) {
      if (pageTitle == null) {
        throw new NullPointerException("Required field 'pageTitle' cannot be null");
      }
      this.pageTitle = pageTitle;
      return this;
    }

    public Builder minPageIndex(Integer minPageIndex) {
      if (minPageIndex == null) {
        throw new NullPointerException("Required field 'minPageIndex' cannot be null");
      }
      this.minPageIndex = minPageIndex;
      return this;
    }

    public Builder maxPageIndex(Integer maxPageIndex) {
      if (maxPageIndex == null) {
        throw new NullPointerException("Required field 'maxPageIndex' cannot be null");
      }
      this.maxPageIndex = maxPageIndex;
      return this;
    }

    public Builder languages(List<FoodLanguage> languages) {
      if (languages == null) {
        throw new NullPointerException("Required field 'languages' cannot be null");
      }
      this.languages = languages;
      return this;
    }

    public Builder languageId(String languageId) {
      if (languageId == null) {
        throw new NullPointerException("Required field 'languageId' cannot be null");
      }
      this.languageId = languageId;
      return this;
    }

    /**
     * Optional setters accept null, which both clears the field and causes write to omit it from
     * the stream.
     */
    public Builder restaurant(FoodRestaurant restaurant) {
      this.restaurant = restaurant;
      return this;
    }

    public Builder type(FoodType type) {
      this.type = type;
      return this;
    }

    public Builder restaurantNames(Map<String, String> restaurantNames) {
      if (restaurantNames == null) {
        throw new NullPointerException("Required field 'restaurantNames' cannot be null");
      }
      this.restaurantNames = restaurantNames;
      return this;
    }

    public Builder typeNames(Map<String, String> typeNames) {
      if (typeNames == null) {
        throw new NullPointerException("Required field 'typeNames' cannot be null");
      }
      this.typeNames = typeNames;
      return this;
    }

    /**
     * Accepts null to mean absent, which the struct constructor preserves as null rather than
     * wrapping.
     */
    public Builder defaultRestaurantsOrder(List<String> defaultRestaurantsOrder) {
      this.defaultRestaurantsOrder = defaultRestaurantsOrder;
      return this;
    }

    public Builder defaultTypesOrder(List<String> defaultTypesOrder) {
      this.defaultTypesOrder = defaultTypesOrder;
      return this;
    }

    @Override
    public FoodMealsResponse build() {
      if (status == null) {
        throw new IllegalStateException("Required field 'status' is missing");
      }
      if (meals == null) {
        throw new IllegalStateException("Required field 'meals' is missing");
      }
      if (banners == null) {
        throw new IllegalStateException("Required field 'banners' is missing");
      }
      if (hasMainPicture == null) {
        throw new IllegalStateException("Required field 'hasMainPicture' is missing");
      }
      if (mealsPictureStyle == null) {
        throw new IllegalStateException("Required field 'mealsPictureStyle' is missing");
      }
      if (pageTitle == null) {
        throw new IllegalStateException("Required field 'pageTitle' is missing");
      }
      if (minPageIndex == null) {
        throw new IllegalStateException("Required field 'minPageIndex' is missing");
      }
      if (maxPageIndex == null) {
        throw new IllegalStateException("Required field 'maxPageIndex' is missing");
      }
      if (languages == null) {
        throw new IllegalStateException("Required field 'languages' is missing");
      }
      if (languageId == null) {
        throw new IllegalStateException("Required field 'languageId' is missing");
      }
      // Restaurant, type and the two default-order lists have no check here, because null is a
      // valid state for them.
      if (restaurantNames == null) {
        throw new IllegalStateException("Required field 'restaurantNames' is missing");
      }
      if (typeNames == null) {
        throw new IllegalStateException("Required field 'typeNames' is missing");
      }
      // The builder stays usable after this call; later setter calls do not affect fields the new
      // instance already holds, though they share any list or map object passed in.
      return new FoodMealsResponse(this);
    }

    @Override
    public void reset() {
      this.status = null;
      this.meals = null;
      this.banners = null;
      this.hasMainPicture = null;
      this.mealsPictureStyle = null;
      this.pageTitle = null;
      this.minPageIndex = null;
      this.maxPageIndex = null;
      this.languages = null;
      this.languageId = null;
      this.restaurant = null;
      this.type = null;
      this.restaurantNames = null;
      this.typeNames = null;
      this.defaultRestaurantsOrder = null;
      this.defaultTypesOrder = null;
    }
  }
}
