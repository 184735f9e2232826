/*
 * Holds one account reply: a required status, an optional balance, optional lists of transactions,
 * accounts and buttons, and optional string settings. The same value can move through an Android
 * Parcel or through a Thrift protocol. The nested Builder gathers the fields, and build() refuses
 * to finish without a status. The adapter reads wire fields by id into a Builder and writes back
 * only the non-null fields. writeToParcel and the Parcel constructor must handle the twelve fields
 * in the same order, and equals and hashCode cover all twelve.
 */
package org.valrivik.plugin.camipro.thrift;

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

public final class CamiproAccountReply implements Struct, Parcelable {
  /**
   * Passed to every Parcel.readValue call so the Parcel can load this package's classes when it
   * rebuilds the nested values and lists.
   */
  private static final ClassLoader CLASS_LOADER = CamiproAccountReply.class.getClassLoader();

  /**
   * Android finds Parcelable types through a static field that must be named CREATOR; newArray
   * only allocates a typed array of nulls for the framework to fill.
   */
  public static final Creator<CamiproAccountReply> CREATOR = new Creator<CamiproAccountReply>() {
    public CamiproAccountReply createFromParcel(Parcel in) {
      return new CamiproAccountReply(in);
    }

    public CamiproAccountReply[] newArray(int size) {
      return new CamiproAccountReply[size];
    }
  };

  /**
   * One shared adapter instance with no fields of its own; write(Protocol) below and other structs
   * that nest this reply use it to encode and decode.
   */
  public static final Adapter<CamiproAccountReply, Builder> ADAPTER = new CamiproAccountReplyAdapter();

  /**
   * Required field: Builder.build() throws when it is unset, so any instance built that way has a
   * non-null status, and equals, hashCode and the adapter's write use it without a null check.
   */
  public final CamiproStatus status;

  /**
   * Boxed so that absence is null; the adapter writes wire field 2 only when this is non-null.
   */
  public final Double balance;

  /**
   * When built through the Builder this is an unmodifiable view of the builder's list, not a copy;
   * after a Parcel round trip it is whatever list readValue returns.
   */
  public final List<CamiproTransaction> transactions;

  /**
   * The ID of the account this reply refers to.
   *
   * This parameter is optional and might be null.
   */
  public final String accountId;

  /**
   * The accounts linked to this card.
   *
   * This parameter is optional and might be null.
   */
  public final List<CamiproAccount> allAccounts;

  /**
   * The URL of the "view stats" button.
   *
   * This parameter is optional and might be null.
   */
  public final String statsButtonUrl;

  /**
   * The URL of the notification settings button.
   *
   * This parameter is optional and might be null.
   */
  public final String notifSettingsButtonUrl;

  /**
   * If set, overrides the default URL of the "Recharge" button.
   *
   * This parameter is optional and might be null.
   */
  public final String rechargeButtonOverrideUrl;

  /**
   * If set, overrides the default URL of the "Transfer" button.
   *
   * This parameter is optional and might be null.
   */
  public final String transferOverrideUrl;

  /**
   * The variant of the directory in which to look for recipients.
   *
   * This parameter is optional and might be null.
   */
  public final String transferRecipientSearchDirectoryVariant;

  /**
   * The ID of the directory field to query for the desired recipient.
   *
   * This parameter is optional and might be null.
   */
  public final String transferRecipientSearchDirectoryId;

  /**
   * The additional buttons for the current account.
   */
  public final List<CamiproButton> additionalButtons;

  /**
   * Reads the values back in exactly the order writeToParcel wrote them, since Parcel values carry
   * no names; moving one line in either method shifts every later field onto the wrong type. A
   * null that was written comes back as null. This path does not go through Builder.build(), so
   * the status check is not run here.
   */
  private CamiproAccountReply(Parcel in) {
    this.status = (CamiproStatus) in.readValue(CLASS_LOADER);
    this.balance = (Double) in.readValue(CLASS_LOADER);
    this.transactions = (List<CamiproTransaction>) in.readValue(CLASS_LOADER);
    this.accountId = (String) in.readValue(CLASS_LOADER);
    this.allAccounts = (List<CamiproAccount>) in.readValue(CLASS_LOADER);
    this.statsButtonUrl = (String) in.readValue(CLASS_LOADER);
    this.notifSettingsButtonUrl = (String) in.readValue(CLASS_LOADER);
    this.rechargeButtonOverrideUrl = (String) in.readValue(CLASS_LOADER);
    this.transferOverrideUrl = (String) in.readValue(CLASS_LOADER);
    this.transferRecipientSearchDirectoryVariant = (String) in.readValue(CLASS_LOADER);
    this.transferRecipientSearchDirectoryId = (String) in.readValue(CLASS_LOADER);
    this.additionalButtons = (List<CamiproButton>) in.readValue(CLASS_LOADER);
  }

  /**
   * Only Builder.build() calls this, after it has checked status. Lists are wrapped with
   * Collections.unmodifiableList, which blocks changes made through the reply but does not copy,
   * so the builder's list must not be changed afterwards. A null list stays null rather than
   * becoming empty.
   */
  private CamiproAccountReply(Builder builder) {
    this.status = builder.status;
    this.balance = builder.balance;
    this.transactions = builder.transactions == null ? null : Collections.unmodifiableList(builder.transactions);
    this.accountId = builder.accountId;
    this.allAccounts = builder.allAccounts == null ? null : Collections.unmodifiableList(builder.allAccounts);
    this.statsButtonUrl = builder.statsButtonUrl;
    this.notifSettingsButtonUrl = builder.notifSettingsButtonUrl;
    this.rechargeButtonOverrideUrl = builder.rechargeButtonOverrideUrl;
    this.transferOverrideUrl = builder.transferOverrideUrl;
    this.transferRecipientSearchDirectoryVariant = builder.transferRecipientSearchDirectoryVariant;
    this.transferRecipientSearchDirectoryId = builder.transferRecipientSearchDirectoryId;
    this.additionalButtons = builder.additionalButtons == null ? null : Collections.unmodifiableList(builder.additionalButtons);
  }

  /**
   * flags is ignored. writeValue tags each value with its type and writes a null marker for null
   * fields, so absent optional fields survive the round trip. The order here is the order the
   * Parcel constructor expects.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.status);
    dest.writeValue(this.balance);
    dest.writeValue(this.transactions);
    dest.writeValue(this.accountId);
    dest.writeValue(this.allAccounts);
    dest.writeValue(this.statsButtonUrl);
    dest.writeValue(this.notifSettingsButtonUrl);
    dest.writeValue(this.rechargeButtonOverrideUrl);
    dest.writeValue(this.transferOverrideUrl);
    dest.writeValue(this.transferRecipientSearchDirectoryVariant);
    dest.writeValue(this.transferRecipientSearchDirectoryId);
    dest.writeValue(this.additionalButtons);
  }

  /**
   * Zero means none of the fields are file descriptors or other special objects the framework must
   * track.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Each nullable field matches when both sides hold the same reference, including both null, or
   * when equals on this side returns true. status is compared without a null guard because build()
   * guarantees it. Lists are compared element by element through List.equals.
   */
  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof CamiproAccountReply)) return false;
    CamiproAccountReply o = (CamiproAccountReply) other;
    return (this.status == o.status || this.status.equals(o.status))
        && (this.balance == o.balance || (this.balance != null && this.balance.equals(o.balance)))
        && (this.transactions == o.transactions || (this.transactions != null && this.transactions.equals(o.transactions)))
        && (this.accountId == o.accountId || (this.accountId != null && this.accountId.equals(o.accountId)))
        && (this.allAccounts == o.allAccounts || (this.allAccounts != null && this.allAccounts.equals(o.allAccounts)))
        && (this.statsButtonUrl == o.statsButtonUrl || (this.statsButtonUrl != null && this.statsButtonUrl.equals(o.statsButtonUrl)))
        && (this.notifSettingsButtonUrl == o.notifSettingsButtonUrl || (this.notifSettingsButtonUrl != null && this.notifSettingsButtonUrl.equals(o.notifSettingsButtonUrl)))
        && (this.rechargeButtonOverrideUrl == o.rechargeButtonOverrideUrl || (this.rechargeButtonOverrideUrl != null && this.rechargeButtonOverrideUrl.equals(o.rechargeButtonOverrideUrl)))
        && (this.transferOverrideUrl == o.transferOverrideUrl || (this.transferOverrideUrl != null && this.transferOverrideUrl.equals(o.transferOverrideUrl)))
        && (this.transferRecipientSearchDirectoryVariant == o.transferRecipientSearchDirectoryVariant || (this.transferRecipientSearchDirectoryVariant != null && this.transferRecipientSearchDirectoryVariant.equals(o.transferRecipientSearchDirectoryVariant)))
        && (this.transferRecipientSearchDirectoryId == o.transferRecipientSearchDirectoryId || (this.transferRecipientSearchDirectoryId != null && this.transferRecipientSearchDirectoryId.equals(o.transferRecipientSearchDirectoryId)))
        && (this.additionalButtons == o.additionalButtons || (this.additionalButtons != null && this.additionalButtons.equals(o.additionalButtons)));
  }

  /**
   * Mixes the field hashes in a fixed order: XOR in one field, then multiply by the constant,
   * letting int overflow wrap. A null field XORs in 0 and changes nothing, but the multiply still
   * runs, so the same value in a different field gives a different result. For example, with every
   * optional field null the result is the seed XOR the status hash, then multiplied twelve times.
   */
  @Override
  public int hashCode() {
    int hashCode = 16777619;
    hashCode ^= this.status.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.balance == null ? 0 : this.balance.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.transactions == null ? 0 : this.transactions.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.accountId == null ? 0 : this.accountId.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.allAccounts == null ? 0 : this.allAccounts.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.statsButtonUrl == null ? 0 : this.statsButtonUrl.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.notifSettingsButtonUrl == null ? 0 : this.notifSettingsButtonUrl.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.rechargeButtonOverrideUrl == null ? 0 : this.rechargeButtonOverrideUrl.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.transferOverrideUrl == null ? 0 : this.transferOverrideUrl.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.transferRecipientSearchDirectoryVariant == null ? 0 : this.transferRecipientSearchDirectoryVariant.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.transferRecipientSearchDirectoryId == null ? 0 : this.transferRecipientSearchDirectoryId.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.additionalButtons == null ? 0 : this.additionalButtons.hashCode());
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  /**
   * String concatenation prints null fields as the text "null", and lists use their own toString,
   * which calls toString on each element.
   */
  @Override
  public String toString() {
    return "CamiproAccountReply{"
        + "status=" + this.status + ", "
        + "balance=" + this.balance + ", "
        + "transactions=" + this.transactions + ", "
        + "accountId=" + this.accountId + ", "
        + "allAccounts=" + this.allAccounts + ", "
        + "statsButtonUrl=" + this.statsButtonUrl + ", "
        + "notifSettingsButtonUrl=" + this.notifSettingsButtonUrl + ", "
        + "rechargeButtonOverrideUrl=" + this.rechargeButtonOverrideUrl + ", "
        + "transferOverrideUrl=" + this.transferOverrideUrl + ", "
        + "transferRecipientSearchDirectoryVariant=" + this.transferRecipientSearchDirectoryVariant + ", "
        + "transferRecipientSearchDirectoryId=" + this.transferRecipientSearchDirectoryId + ", "
        + "additionalButtons=" + this.additionalButtons
        + "}";
  }

  /**
   * Thrift serialization entry point for this struct; all encoding happens in the adapter.
   */
  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  /**
   * Converts between the struct and the Thrift wire form. Field ids here are the only link to the
   * peer's schema, so a changed id in write or read breaks compatibility.
   */
  private static final class CamiproAccountReplyAdapter implements Adapter<CamiproAccountReply, Builder> {
    @Override
    public void write(Protocol protocol, CamiproAccountReply struct) throws IOException {
      protocol.writeStructBegin("CamiproAccountReply");
      protocol.writeFieldBegin("status", 1, TType.I32);
      // Sends the enum's integer value, not its ordinal; the reader maps it back with
      // CamiproStatus.findByValue.
      protocol.writeI32(struct.status.value);
      protocol.writeFieldEnd();
      if (struct.balance != null) {
        protocol.writeFieldBegin("balance", 2, TType.DOUBLE);
        protocol.writeDouble(struct.balance);
        protocol.writeFieldEnd();
      }
      if (struct.transactions != null) {
        protocol.writeFieldBegin("transactions", 3, TType.LIST);
        // A list is sent as a header (element type STRUCT and element count) followed by each
        // element, encoded by that element type's own adapter. An empty non-null list is still
        // written, with count 0.
        protocol.writeListBegin(TType.STRUCT, struct.transactions.size());
        for (CamiproTransaction transaction : struct.transactions) {
          CamiproTransaction.ADAPTER.write(protocol, transaction);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      if (struct.accountId != null) {
        protocol.writeFieldBegin("accountId", 4, TType.STRING);
        protocol.writeString(struct.accountId);
        protocol.writeFieldEnd();
      }
      if (struct.allAccounts != null) {
        protocol.writeFieldBegin("allAccounts", 5, TType.LIST);
        protocol.writeListBegin(TType.STRUCT, struct.allAccounts.size());
        for (CamiproAccount account : struct.allAccounts) {
          CamiproAccount.ADAPTER.write(protocol, account);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      // Ids are written in the order 7, 9, 6, 8 here, not by number. That is fine because read()
      // dispatches on the id of each field, not on its position.
      if (struct.statsButtonUrl != null) {
        protocol.writeFieldBegin("statsButtonUrl", 7, TType.STRING);
        protocol.writeString(struct.statsButtonUrl);
        protocol.writeFieldEnd();
      }
      if (struct.notifSettingsButtonUrl != null) {
        protocol.writeFieldBegin("notifSettingsButtonUrl", 9, TType.STRING);
        protocol.writeString(struct.notifSettingsButtonUrl);
        protocol.writeFieldEnd();
      }
      if (struct.rechargeButtonOverrideUrl != null) {
        protocol.writeFieldBegin("rechargeButtonOverrideUrl", 6, TType.STRING);
        protocol.writeString(struct.rechargeButtonOverrideUrl);
        protocol.writeFieldEnd();
      }
      if (struct.transferOverrideUrl != null) {
        protocol.writeFieldBegin("transferOverrideUrl", 8, TType.STRING);
        protocol.writeString(struct.transferOverrideUrl);
        protocol.writeFieldEnd();
      }
      if (struct.transferRecipientSearchDirectoryVariant != null) {
        protocol.writeFieldBegin("transferRecipientSearchDirectoryVariant", 10, TType.STRING);
        protocol.writeString(struct.transferRecipientSearchDirectoryVariant);
        protocol.writeFieldEnd();
      }
      if (struct.transferRecipientSearchDirectoryId != null) {
        protocol.writeFieldBegin("transferRecipientSearchDirectoryId", 11, TType.STRING);
        protocol.writeString(struct.transferRecipientSearchDirectoryId);
        protocol.writeFieldEnd();
      }
      if (struct.additionalButtons != null) {
        protocol.writeFieldBegin("additionalButtons", 12, TType.LIST);
        protocol.writeListBegin(TType.STRUCT, struct.additionalButtons.size());
        for (CamiproButton button : struct.additionalButtons) {
          CamiproButton.ADAPTER.write(protocol, button);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public CamiproAccountReply read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.I32) {
              int temp = protocol.readI32();
              // findByValue returns null for an integer with no matching constant. Unlike a type
              // mismatch, this aborts the whole read with a PROTOCOL_ERROR instead of being
              // skipped.
              CamiproStatus item = CamiproStatus.findByValue(temp);
              if (item == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type CamiproStatus: " + temp);
              }
              builder.status(item);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.DOUBLE) {
              double temp = protocol.readDouble();
              builder.balance(temp);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.LIST) {
              ListMetadata listMetadata = protocol.readListBegin();
              // Sized from the header count, and the loop reads exactly that many elements. A
              // count of 0 gives an empty list that is not null, which is different from the field
              // being absent, where the builder keeps null.
              List<CamiproTransaction> list = new ArrayList<>(listMetadata.size);
              for (int i = 0; i < listMetadata.size; i++) {
                CamiproTransaction item = CamiproTransaction.ADAPTER.read(protocol);
                list.add(item);
              }
              protocol.readListEnd();
              builder.transactions(list);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 4:
            if (field.typeId == TType.STRING) {
              String temp = protocol.readString();
              builder.accountId(temp);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 5:
            if (field.typeId == TType.LIST) {
              ListMetadata listMetadata = protocol.readListBegin();
              // Same list pattern as transactions, but each element is decoded by CamiproAccount's
              // adapter.
              List<CamiproAccount> list = new ArrayList<>(listMetadata.size);
              for (int i = 0; i < listMetadata.size; i++) {
                CamiproAccount item = CamiproAccount.ADAPTER.read(protocol);
                list.add(item);
              }
              protocol.readListEnd();
              builder.allAccounts(list);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 6:
            // Id 6 maps to rechargeButtonOverrideUrl, matching the id used in write() even though
            // that field is declared later.
            if (field.typeId == TType.STRING) {
              String temp = protocol.readString();
              builder.rechargeButtonOverrideUrl(temp);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 7:
            if (field.typeId == TType.STRING) {
              String temp = protocol.readString();
              builder.statsButtonUrl(temp);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 8:
            if (field.typeId == TType.STRING) {
              String temp = protocol.readString();
              builder.transferOverrideUrl(temp);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 9:
            if (field.typeId == TType.STRING) {
              String temp = protocol.readString();
              builder.notifSettingsButtonUrl(temp);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 10:
            if (field.typeId == TType.STRING) {
              String temp = protocol.readString();
              builder.transferRecipientSearchDirectoryVariant(temp);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 11:
            if (field.typeId == TType.STRING) {
              String temp = protocol.readString();
              builder.transferRecipientSearchDirectoryId(temp);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 12:
            if (field.typeId == TType.LIST) {
              ListMetadata listMetadata = protocol.readListBegin();
              // Same list pattern, with elements decoded by CamiproButton's adapter.
              List<CamiproButton> list = new ArrayList<>(listMetadata.size);
              for (int i = 0; i < listMetadata.size; i++) {
                CamiproButton item = CamiproButton.ADAPTER.read(protocol);
                list.add(item);
              }
              protocol.readListEnd();
              builder.additionalButtons(list);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        // Called after every field, whether it was decoded or skipped, so the protocol's per-field
        // state stays balanced.
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Required-field check happens here; the builder passed in by the caller keeps the decoded
      // values after this returns.
      return builder.build();
    }

    @Override
    public CamiproAccountReply read(Protocol protocol) throws IOException {
      // Uses a fresh Builder on every call, so values from an earlier read cannot leak into this
      // one.
      return read(protocol, new Builder());
    }
  }

  /**
   * Mutable holder for the reply's fields. Every field starts null, and each setter returns this
   * so calls can be chained before build().
   */
  public static final class Builder implements StructBuilder<CamiproAccountReply> {
    private CamiproStatus status;

    private Double balance;

    private List<CamiproTransaction> transactions;

    private String accountId;

    private List<CamiproAccount> allAccounts;

    private String statsButtonUrl;

    private String notifSettingsButtonUrl;

    private String rechargeButtonOverrideUrl;

    private String transferOverrideUrl;

    private String transferRecipientSearchDirectoryVariant;

    private String transferRecipientSearchDirectoryId;

    private List<CamiproButton> additionalButtons;

    public Builder() {
    }

    /**
     * Copies field references, not list contents, so the lists here are the source reply's
     * unmodifiable views. Calling build() again wraps them once more, which works, but a caller
     * cannot add elements to these lists through this builder.
     */
    public Builder(CamiproAccountReply struct) {
      this.status = struct.status;
      this.balance = struct.balance;
      this.transactions = struct.transactions;
      this.accountId = struct.accountId;
      this.allAccounts = struct.allAccounts;
      this.statsButtonUrl = struct.statsButtonUrl;
      this.notifSettingsButtonUrl = struct.notifSettingsButtonUrl;
      this.rechargeButtonOverrideUrl = struct.rechargeButtonOverrideUrl;
      this.transferOverrideUrl = struct.transferOverrideUrl;
      this.transferRecipientSearchDirectoryVariant = struct.transferRecipientSearchDirectoryVariant;
      this.transferRecipientSearchDirectoryId = struct.transferRecipientSearchDirectoryId;
      this.additionalButtons = struct.additionalButtons;
    }

    /**
     * status is the only setter that rejects null, throwing NullPointerException at once. The
     * other setters accept null to clear a field.
     */
    public Builder status(CamiproStatus status) {
      if (status == null) {
        throw new NullPointerException("Required field 'status' cannot be null");
      }
      this.status = status;
      return this;
    }

    public Builder balance(Double balance) {
      this.balance = balance;
      return this;
    }

    /**
     * The list is kept by reference and build() wraps it without copying, so changes made to it
     * after build() show through in the reply.
     */
    public Builder transactions(List<CamiproTransaction> transactions) {
      this.transactions = transactions;
      return this;
    }

    public Builder accountId(String accountId) {
      this.accountId = accountId;
      return this;
    }

    public Builder allAccounts(List<CamiproAccount> allAccounts) {
      this.allAccounts = allAccounts;
      return this;
    }

    public Builder statsButtonUrl(String statsButtonUrl) {
      this.statsButtonUrl = statsButtonUrl;
      return this;
    }

    public Builder notifSettingsButtonUrl(String notifSettingsButtonUrl) {
      this.notifSettingsButtonUrl = notifSettingsButtonUrl;
      return this;
    }

    public Builder rechargeButtonOverrideUrl(String rechargeButtonOverrideUrl) {
      this.rechargeButtonOverrideUrl = rechargeButtonOverrideUrl;
      return this;
    }

    public Builder transferOverrideUrl(String transferOverrideUrl) {
      this.transferOverrideUrl = transferOverrideUrl;
      return this;
    }

    public Builder transferRecipientSearchDirectoryVariant(String transferRecipientSearchDirectoryVariant) {
      this.transferRecipientSearchDirectoryVariant = transferRecipientSearchDirectoryVariant;
      return this;
    }

    public Builder transferRecipientSearchDirectoryId(String transferRecipientSearchDirectoryId) {
      this.transferRecipientSearchDirectoryId = transferRecipientSearchDirectoryId;
      return this;
    }

    public Builder additionalButtons(List<CamiproButton> additionalButtons) {
      this.additionalButtons = additionalButtons;
      return this;
    }

    /**
     * Throws IllegalStateException when status was never set, for example after reset() or after
     * reading a stream where field 1 was missing or had the wrong type and was skipped.
     */
    @Override
    public CamiproAccountReply build() {
      if (status == null) {
        throw new IllegalStateException("Required field 'status' is missing");
      }
      return new CamiproAccountReply(this);
    }

    /**
     * Returns every field to null so the builder can be reused. After this, build() fails until
     * status is set again.
     */
    @Override
    public void reset() {
      this.status = null;
      this.balance = null;
      this.transactions = null;
      this.accountId = null;
      this.allAccounts = null;
      this.statsButtonUrl = null;
      this.notifSettingsButtonUrl = null;
      this.rechargeButtonOverrideUrl = null;
      this.transferOverrideUrl = null;
      this.transferRecipientSearchDirectoryVariant = null;
      this.transferRecipientSearchDirectoryId = null;
      this.additionalButtons = null;
    }
  }
}
