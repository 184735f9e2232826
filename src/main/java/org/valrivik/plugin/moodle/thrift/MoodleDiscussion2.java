/*
 * Represents one discussion entry as an immutable value that can move two ways: across Android
 * process boundaries through a Parcel, and over a Thrift protocol through the nested adapter.
 * Instances come from the Builder, which requires every field except pinned, or from the Parcel
 * constructor, which reads the six fields in the order writeToParcel writes them. The adapter's
 * read loop fills a Builder field by field from the wire and then calls build. A message missing a
 * required field therefore fails there with IllegalStateException. lastModifier is itself a
 * struct, and both directions hand it to MoodlePerson2's adapter.
 */
package org.valrivik.plugin.moodle.thrift;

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
import java.util.Objects;

public final class MoodleDiscussion2 implements Struct, Parcelable {
  /**
   * Passed to readValue so that nested values such as lastModifier can be resolved when
   * unparceling.
   */
  private static final ClassLoader CLASS_LOADER = MoodleDiscussion2.class.getClassLoader();

  /**
   * Android's hook for recreating instances from a Parcel; newArray only allocates an empty typed
   * array.
   */
  public static final Creator<MoodleDiscussion2> CREATOR = new Creator<MoodleDiscussion2>() {
    @Override
    public MoodleDiscussion2 createFromParcel(Parcel in) {
      return new MoodleDiscussion2(in);
    }

    @Override
    public MoodleDiscussion2[] newArray(int size) {
      return new MoodleDiscussion2[size];
    }
  };

  /**
   * One shared adapter that keeps no state between calls; write(Protocol) delegates to it, and
   * readers use it to decode this struct.
   */
  public static final Adapter<MoodleDiscussion2, Builder> ADAPTER = new MoodleDiscussion2Adapter();

  public final String discussionId;

  public final String subject;

  public final String numberOfReplies;

  public final MoodlePerson2 lastModifier;

  public final Long lastDate;

  public final Boolean pinned;

  /**
   * Reads fields in exactly the order writeToParcel writes them, so reordering one side without
   * the other would cast values into the wrong fields. Unlike build, no required-field checks
   * happen here.
   */
  private MoodleDiscussion2(Parcel in) {
      discussionId = (String) in.readValue(CLASS_LOADER);
      subject = (String) in.readValue(CLASS_LOADER);
      numberOfReplies = (String) in.readValue(CLASS_LOADER);
      lastModifier = (MoodlePerson2) in.readValue(CLASS_LOADER);
      lastDate = (Long) in.readValue(CLASS_LOADER);
      pinned = (Boolean) in.readValue(CLASS_LOADER);
  }

  private MoodleDiscussion2(Builder builder) {
      this.discussionId = builder.discussionId;
      this.subject = builder.subject;
      this.numberOfReplies = builder.numberOfReplies;
      this.lastModifier = builder.lastModifier;
      this.lastDate = builder.lastDate;
      this.pinned = builder.pinned;
  }

  /**
   * writeValue stores each value's type with it, which lets the constructor read values back with
   * readValue and a cast, including a null pinned.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
      dest.writeValue(discussionId);
      dest.writeValue(subject);
      dest.writeValue(numberOfReplies);
      dest.writeValue(lastModifier);
      dest.writeValue(lastDate);
      dest.writeValue(pinned);
  }

  @Override
  public int describeContents() {
      return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof MoodleDiscussion2)) return false;
    MoodleDiscussion2 that = (MoodleDiscussion2) other;
        // Fields are compared pairwise, and identical references, including two nulls, count as a
        // match before equals is tried.
        return (this.discussionId == that.discussionId || this.discussionId.equals(that.discussionId))
                && (this.subject == that.subject || this.subject.equals(that.subject))
                && (this.numberOfReplies == that.numberOfReplies || this.numberOfReplies.equals(that.numberOfReplies))
                && (this.lastModifier == that.lastModifier || this.lastModifier.equals(that.lastModifier))
                && (this.lastDate == that.lastDate || this.lastDate.equals(that.lastDate))
                && (this.pinned == that.pinned || (this.pinned != null && this.pinned.equals(that.pinned)));
  }

  @Override
  public int hashCode() {
    // Mixes the field hashes in declaration order by XOR-ing each one in and then multiplying by a
    // fixed constant, so the same values in different fields usually hash differently. A null
    // pinned contributes 0 to its XOR step, and int overflow simply wraps.
    int code = 16777619;
    code ^= discussionId.hashCode();
    code *= 0x811c9dc5;
    code ^= this.subject.hashCode();
    code *= 0x811c9dc5;
    code ^= this.numberOfReplies.hashCode();
    code *= 0x811c9dc5;
    code ^= this.lastModifier.hashCode();
    code *= 0x811c9dc5;
    code ^= this.lastDate.hashCode();
    code *= 0x811c9dc5;
    code ^= (this.pinned == null) ? 0 : this.pinned.hashCode();
    code *= 0x811c9dc5;
    return code;
  }

  @Override
  public String toString() {
    return "MoodleDiscussion2{"
         + "discussionId=" + discussionId + ", "
         + "subject=" + subject + ", "
         + "numberOfReplies=" + numberOfReplies + ", "
         + "lastModifier=" + lastModifier + ", "
         + "lastDate=" + lastDate + ", "
         + "pinned=" + pinned
         + "}";
  }

  /**
   * Keeps the wire format defined only in the adapter.
   */
  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class MoodleDiscussion2Adapter implements Adapter<MoodleDiscussion2, Builder> {
    @Override
    public void write(Protocol protocol, MoodleDiscussion2 struct) throws IOException {
      // Field ids 1 to 6 and their types must match the ids and type checks in read below, which
      // matches fields by id and type rather than by name.
      protocol.writeStructBegin("MoodleDiscussion2");
      protocol.writeFieldBegin("discussionId", 1, TType.STRING);
      protocol.writeString(struct.discussionId);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("subject", 2, TType.STRING);
      protocol.writeString(struct.subject);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("numberOfReplies", 3, TType.STRING);
      protocol.writeString(struct.numberOfReplies);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("lastModifier", 4, TType.STRUCT);
      MoodlePerson2.ADAPTER.write(protocol, struct.lastModifier);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("lastDate", 5, TType.I64);
      protocol.writeI64(struct.lastDate);
      protocol.writeFieldEnd();
      // pinned is optional and is left out of the stream when null, so reading such a stream
      // leaves the builder's pinned null.
      if (struct.pinned != null) {
        protocol.writeFieldBegin("pinned", 6, TType.BOOL);
        protocol.writeBool(struct.pinned);
        protocol.writeFieldEnd();
      }
      // The stop marker ends the field list and is what breaks read's loop.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public MoodleDiscussion2 read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Runs until the STOP field. A known id with the expected type goes to the matching builder
      // setter. A known id with another type, or an unknown id, is skipped whole with
      // ProtocolUtil.skip so the stream stays aligned. If an id repeats, the later value
      // overwrites the earlier one.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRING) {
              String discussionId = protocol.readString();
              builder.discussionId(discussionId);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRING) {
              String subject = protocol.readString();
              builder.subject(subject);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.STRING) {
              String numberOfReplies = protocol.readString();
              builder.numberOfReplies(numberOfReplies);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 4:
            if (field.typeId == TType.STRUCT) {
              MoodlePerson2 lastModifier = MoodlePerson2.ADAPTER.read(protocol);
              builder.lastModifier(lastModifier);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 5:
            if (field.typeId == TType.I64) {
              // readI64 returns a primitive long, which is autoboxed for the Long setter.
              long lastDate = protocol.readI64();
              builder.lastDate(lastDate);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 6:
            if (field.typeId == TType.BOOL) {
              boolean pinned = protocol.readBool();
              builder.pinned(pinned);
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
      // build throws IllegalStateException if any required field never arrived, for example in a
      // stream carrying only ids 1 and 2.
      return builder.build();
    }

    @Override
    public MoodleDiscussion2 read(Protocol protocol) throws IOException {
      // A fresh Builder per call keeps separate reads from sharing partial state.
      return read(protocol, new Builder());
    }
  }

  /**
   * Collects values before build validates them; every setter returns this for chaining.
   */
  public static final class Builder implements StructBuilder<MoodleDiscussion2> {
    private String discussionId;

    private String subject;

    private String numberOfReplies;

    private MoodlePerson2 lastModifier;

    private Long lastDate;

    private Boolean pinned;

    public Builder() {
    }

    /**
     * Copies all six fields from an existing instance, so a changed copy can be made by calling
     * some setters and then build.
     */
    public Builder(MoodleDiscussion2 struct) {
      this.discussionId = struct.discussionId;
      this.subject = struct.subject;
      this.numberOfReplies = struct.numberOfReplies;
      this.lastModifier = struct.lastModifier;
      this.lastDate = struct.lastDate;
      this.pinned = struct.pinned;
    }

    /**
     * Required setters reject null immediately with NullPointerException. A required field can
     * therefore only stay null if it is never set or is cleared by reset, and build catches that
     * case.
     */
    public Builder discussionId(String discussionId) {
      Objects.requireNonNull(discussionId, "Required field 'discussionId' cannot be null");
      this.discussionId = discussionId;
      return this;
    }

    public Builder subject(String subject) {
      Objects.requireNonNull(subject, "Required field 'subject' cannot be null");
      this.subject = subject;
      return this;
    }

    public Builder numberOfReplies(String numberOfReplies) {
      Objects.requireNonNull(numberOfReplies, "Required field 'numberOfReplies' cannot be null");
      this.numberOfReplies = numberOfReplies;
      return this;
    }

    public Builder lastModifier(MoodlePerson2 lastModifier) {
      Objects.requireNonNull(lastModifier, "Required field 'lastModifier' cannot be null");
      this.lastModifier = lastModifier;
      return this;
    }

    public Builder lastDate(Long lastDate) {
      Objects.requireNonNull(lastDate, "Required field 'lastDate' cannot be null");
      this.lastDate = lastDate;
      return this;
    }

    /**
     * No null check here: null means absent, and pinned is the one field build does not require.
     */
    public Builder pinned(Boolean pinned) {
      this.pinned = pinned;
      return this;
    }

    @Override
    public MoodleDiscussion2 build() {
      // Checks run in declaration order, so the message names the first missing field; with
      // discussionId and lastDate both unset, only discussionId is reported.
      if (discussionId == null) {
        throw new IllegalStateException("Required field 'discussionId' is missing");
      }
      if (subject == null) {
        throw new IllegalStateException("Required field 'subject' is missing");
      }
      if (numberOfReplies == null) {
        throw new IllegalStateException("Required field 'numberOfReplies' is missing");
      }
      if (lastModifier == null) {
        throw new IllegalStateException("Required field 'lastModifier' is missing");
      }
      if (lastDate == null) {
        throw new IllegalStateException("Required field 'lastDate' is missing");
      }
      return new MoodleDiscussion2(this);
    }

    @Override
    public void reset() {
      this.discussionId = null;
      this.subject = null;
      this.numberOfReplies = null;
      this.lastModifier = null;
      this.lastDate = null;
      this.pinned = null;
    }
  }
}
