/*
 * Holds the alert settings of a card as an immutable value that can move three ways: through a
 * Thrift protocol via the shared ADAPTER, across an Android Parcel via CREATOR, and into a new
 * instance via Builder. Builder gathers the fields, insists that the threshold, push and email
 * flags are present, and hands itself to the private constructor. The adapter writes the struct
 * field by field. It reads it back by feeding each known field id into a Builder and then calling
 * build, so a decoded instance obeys the same required-field rules as one built by hand.
 */
package org.valrivik.plugin.camipro.thrift;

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

/**
 * CamiproSettings - <br />
 * <br />
 * The settings for email and push notifications associated with a Camipro card.
 */
public final class CamiproSettings implements Struct, Parcelable {
  /**
   * One stateless adapter serves both write() here and any struct that nests these settings, such
   * as the request and response types.
   */
  public static final Adapter<CamiproSettings, Builder> ADAPTER = new CamiproSettingsAdapter();

  /**
   * This class loader is passed to Parcel.readValue so the values read back resolve against this
   * app's classes.
   */
  private static final ClassLoader CLASS_LOADER = CamiproSettings.class.getClassLoader();

  /**
   * The card's alert threshold.
   */
  public final Integer alertThreshold;

  /**
   * Wether push notifications are enabled or not.
   */
  public final Boolean pushAlert;

  /**
   * Wether email alerts are enabled or not.
   */
  public final Boolean emailAlert;

  /**
   * Wether email alerts whenever value is transfered to the card are enabled or not.
   */
  public final Boolean transferAlert;

  /**
   * The email address set to send the alerts to.
   */
  public final String emailAddress;

  /**
   * The email language.
   */
  public final String emailLanguage;

  /**
   * Copies the builder's fields by reference. build() has already checked the three required
   * fields, so this constructor does no checks of its own.
   */
  private CamiproSettings(Builder builder) {
    this.alertThreshold = builder.alertThreshold;
    this.pushAlert = builder.pushAlert;
    this.emailAlert = builder.emailAlert;
    this.transferAlert = builder.transferAlert;
    this.emailAddress = builder.emailAddress;
    this.emailLanguage = builder.emailLanguage;
  }

  /**
   * Delegates to ADAPTER so the Thrift encoding lives in one place.
   */
  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  /**
   * Writes raw data to the given parcel
   *
   * @param dest the parcel to which data is written
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
        // writeValue records a type tag with each value and accepts null, so the optional fields
        // can round-trip as null. The order here must match the reads in the Parcel constructor
        // exactly; reordering one side would put values into the wrong fields or fail the casts.
        dest.writeValue(this.alertThreshold);
        dest.writeValue(this.pushAlert);
        dest.writeValue(this.emailAlert);
        dest.writeValue(this.transferAlert);
        dest.writeValue(this.emailAddress);
        dest.writeValue(this.emailLanguage);
    }

  public static final Parcelable.Creator<CamiproSettings> CREATOR =
      new Parcelable.Creator<CamiproSettings>() {
        @Override
        public CamiproSettings createFromParcel(Parcel source) {
          return new CamiproSettings(source);
        }

        @Override
        public CamiproSettings[] newArray(int size) {
          return new CamiproSettings[size];
        }};

  /**
   * Reads back in the same order writeToParcel wrote, and the casts depend on that order. Unlike
   * build(), nothing here checks that the required fields are non-null.
   */
  private CamiproSettings(Parcel parcel) {
        this.alertThreshold = (Integer) parcel.readValue(CLASS_LOADER);
        this.pushAlert = (Boolean) parcel.readValue(CLASS_LOADER);
        this.emailAlert = (Boolean) parcel.readValue(CLASS_LOADER);
        this.transferAlert = (Boolean) parcel.readValue(CLASS_LOADER);
        this.emailAddress = (String) parcel.readValue(CLASS_LOADER);
        this.emailLanguage = (String) parcel.readValue(CLASS_LOADER);
    }

  /**
   * Returns 0 unless a File Descriptor is returned in this parcel.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The three required fields are compared without null guards, since they are expected to be set.
   * For the three optional ones, two nulls count as equal through the reference check, and a null
   * on this side never equals a value.
   */
  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;

    if (other instanceof CamiproSettings) {
      CamiproSettings that = (CamiproSettings) other;
      return (this.alertThreshold == that.alertThreshold || this.alertThreshold.equals(that.alertThreshold))
          && (this.pushAlert == that.pushAlert || this.pushAlert.equals(that.pushAlert))
          && (this.emailAlert == that.emailAlert || this.emailAlert.equals(that.emailAlert))
          && (this.transferAlert == that.transferAlert || (this.transferAlert != null && this.transferAlert.equals(that.transferAlert)))
          && (this.emailAddress == that.emailAddress || (this.emailAddress != null && this.emailAddress.equals(that.emailAddress)))
          && (this.emailLanguage == that.emailLanguage || (this.emailLanguage != null && this.emailLanguage.equals(that.emailLanguage)));
    }
    return false;
  }

  /**
   * Starts from a fixed seed, then for each field in declaration order XORs in its hash and
   * multiplies by a fixed constant. Int overflow wraps silently, and null optional fields add 0,
   * so instances that are equal under equals() get the same hash.
   */
  @Override
  public int hashCode() {
    int hashCode = 16777619;
    hashCode ^= this.alertThreshold.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.pushAlert.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.emailAlert.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.transferAlert == null ? 0 : this.transferAlert.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.emailAddress == null ? 0 : this.emailAddress.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.emailLanguage == null ? 0 : this.emailLanguage.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "CamiproSettings{"
        + "alertThreshold=" + alertThreshold + ", "
        + "pushAlert=" + pushAlert + ", "
        + "emailAlert=" + emailAlert + ", "
        + "transferAlert=" + transferAlert + ", "
        + "emailAddress=" + emailAddress + ", "
        + "emailLanguage=" + emailLanguage
        + "}";
  }

  /**
   * Mutable collector for the fields. Setters return this for chaining and may be called in any
   * order before build().
   */
  public static final class Builder implements StructBuilder<CamiproSettings> {
    private Integer alertThreshold;

    private Boolean pushAlert;

    private Boolean emailAlert;

    private Boolean transferAlert;

    private String emailAddress;

    private String emailLanguage;

    public Builder() {
    }

    /**
     * Starts from an existing instance so a caller can change a few fields and build a new value.
     * Fields are shared by reference, which is harmless because Integer, Boolean and String are
     * immutable.
     */
    public Builder(CamiproSettings struct) {
      this.alertThreshold = struct.alertThreshold;
      this.pushAlert = struct.pushAlert;
      this.emailAlert = struct.emailAlert;
      this.transferAlert = struct.transferAlert;
      this.emailAddress = struct.emailAddress;
      this.emailLanguage = struct.emailLanguage;
    }

    /**
     * The card's alert threshold.
     */
    public Builder alertThreshold(Integer alertThreshold) {
      // Required fields reject null when set, throwing NullPointerException, so a missing value is
      // caught where it is passed rather than at build().
      if (alertThreshold == null) {
        throw new NullPointerException("Required field 'alertThreshold' cannot be null");
      }
      this.alertThreshold = alertThreshold;
      return this;
    }

    /**
     * Wether push notifications are enabled or not.
     */
    public Builder pushAlert(Boolean pushAlert) {
      if (pushAlert == null) {
        throw new NullPointerException("Required field 'pushAlert' cannot be null");
      }
      this.pushAlert = pushAlert;
      return this;
    }

    /**
     * Wether email alerts are enabled or not.
     */
    public Builder emailAlert(Boolean emailAlert) {
      if (emailAlert == null) {
        throw new NullPointerException("Required field 'emailAlert' cannot be null");
      }
      this.emailAlert = emailAlert;
      return this;
    }

    /**
     * Wether email alerts whenever value is transfered to the card are enabled or not.
     */
    public Builder transferAlert(Boolean transferAlert) {
      // Optional: null is accepted and means the field is left out of the Thrift encoding.
      this.transferAlert = transferAlert;
      return this;
    }

    /**
     * The email address set to send the alerts to.
     */
    public Builder emailAddress(String emailAddress) {
      this.emailAddress = emailAddress;
      return this;
    }

    /**
     * The email language.
     */
    public Builder emailLanguage(String emailLanguage) {
      this.emailLanguage = emailLanguage;
      return this;
    }

    /**
     * Returns the builder to its empty state, after which build() fails until the three required
     * fields are set again.
     */
    @Override
    public void reset() {
      this.alertThreshold = null;
      this.pushAlert = null;
      this.emailAlert = null;
      this.transferAlert = null;
      this.emailAddress = null;
      this.emailLanguage = null;
    }

    /**
     * Checks the required fields in order, so with all three missing the message names
     * alertThreshold first. Optional fields may stay null.
     */
    @Override
    public CamiproSettings build() {
      if (alertThreshold == null) {
        throw new IllegalStateException("Required field 'alertThreshold' is missing");
      }
      if (pushAlert == null) {
        throw new IllegalStateException("Required field 'pushAlert' is missing");
      }
      if (emailAlert == null) {
        throw new IllegalStateException("Required field 'emailAlert' is missing");
      }
      return new CamiproSettings(this);
    }
  }

  /**
   * Encodes and decodes the struct over a Thrift protocol. Each field is keyed by its id, so a
   * reader need not see the fields in any particular order.
   */
  private static final class CamiproSettingsAdapter implements Adapter<CamiproSettings, Builder> {
    @Override
    public void write(Protocol protocol, CamiproSettings struct) throws IOException {
      protocol.writeStructBegin("CamiproSettings");
      protocol.writeFieldBegin("alertThreshold", 1, TType.I32);
      // writeI32 and writeBool take primitives, so the boxed required values are unboxed here.
      // Instances made by build() always have them set.
      protocol.writeI32(struct.alertThreshold);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("pushAlert", 2, TType.BOOL);
      protocol.writeBool(struct.pushAlert);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("emailAlert", 3, TType.BOOL);
      protocol.writeBool(struct.emailAlert);
      protocol.writeFieldEnd();
      // Optional fields are written only when non-null, so an absent value costs nothing on the
      // wire and reads back as null. transferAlert carries id 6 yet is written before ids 4 and 5;
      // the reader matches by id, so this order does no harm.
      if (struct.transferAlert != null) {
        protocol.writeFieldBegin("transferAlert", 6, TType.BOOL);
        protocol.writeBool(struct.transferAlert);
        protocol.writeFieldEnd();
      }
      if (struct.emailAddress != null) {
        protocol.writeFieldBegin("emailAddress", 4, TType.STRING);
        protocol.writeString(struct.emailAddress);
        protocol.writeFieldEnd();
      }
      if (struct.emailLanguage != null) {
        protocol.writeFieldBegin("emailLanguage", 5, TType.STRING);
        protocol.writeString(struct.emailLanguage);
        protocol.writeFieldEnd();
      }
      // The stop marker ends the field list; the reader's loop exits only when it sees it.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public CamiproSettings read(Protocol protocol) throws IOException {
      // Starts from an empty builder. The two-argument form can instead fill a builder the caller
      // has already set up, keeping any field the stream does not carry.
      return read(protocol, new Builder());
    }

    @Override
    public CamiproSettings read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Reads fields until STOP. A known id with the wrong wire type is skipped rather than
      // failing, and so is any unknown id, so data written to a different field set still decodes.
      // If an id repeats, the later value replaces the earlier one in the builder.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.I32) {
              builder.alertThreshold(protocol.readI32());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.BOOL) {
              builder.pushAlert(protocol.readBool());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.BOOL) {
              builder.emailAlert(protocol.readBool());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 6:
            if (field.typeId == TType.BOOL) {
              builder.transferAlert(protocol.readBool());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 4:
            if (field.typeId == TType.STRING) {
              builder.emailAddress(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 5:
            if (field.typeId == TType.STRING) {
              builder.emailLanguage(protocol.readString());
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
      // build() enforces the required fields, so a stream that never carried field 2 as a BOOL
      // throws IllegalStateException here instead of yielding a partial instance.
      return builder.build();
    }
  }
}
