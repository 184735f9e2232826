/*
 * Describes one print job: a required id and title plus an optional subtitle, amount and details
 * link, carried over Thrift or an Android Parcel. The adapter always writes id and title as string
 * fields 1 and 2 and adds fields 3 to 5 only when they are non-null, so an absent optional field
 * is still null after a round trip. Reading fills a Builder field by field and ends with build,
 * which checks that id and title arrived. Parcel writing and the private Parcel constructor must
 * list the five values in the same order. PrintJobsResponse reuses this ADAPTER to write and read
 * each element of its list.
 */
package org.valrivik.plugin.cloudprint.thrift;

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

@SuppressWarnings("all")
public final class PrintJob implements Struct, Parcelable {
  /**
   * Passed to Parcel.readValue so it can resolve the class of each stored value when unparcelling.
   */
  private static final ClassLoader CLASS_LOADER = PrintJob.class.getClassLoader();

  public static final Creator<PrintJob> CREATOR = new Creator<PrintJob>() {
    @Override
    public PrintJob createFromParcel(Parcel in) {
      return new PrintJob(in);
    }

    @Override
    public PrintJob[] newArray(int size) {
      return new PrintJob[size];
    }
  };

  public static final Adapter<PrintJob, Builder> ADAPTER = new PrintJobAdapter();

  /**
   * Required; build checks it, so a job made through the Builder never has a null id.
   */
  public final String id;

  public final String title;

  public final String subtitle;

  /**
   * Boxed so that null can mark an absent amount; it goes on the wire as a DOUBLE field only when
   * set.
   */
  public final Double amount;

  public final String detailsUrl;

  private PrintJob(Builder builder) {
    this.id = builder.id;
    this.title = builder.title;
    this.subtitle = builder.subtitle;
    this.amount = builder.amount;
    this.detailsUrl = builder.detailsUrl;
  }

  /**
   * Reads values in exactly the order writeToParcel writes them; swapping two lines would put, for
   * example, a title into id, or fail the Double cast.
   */
  private PrintJob(Parcel in) {
    this.id = (String) in.readValue(CLASS_LOADER);
    this.title = (String) in.readValue(CLASS_LOADER);
    this.subtitle = (String) in.readValue(CLASS_LOADER);
    this.amount = (Double) in.readValue(CLASS_LOADER);
    this.detailsUrl = (String) in.readValue(CLASS_LOADER);
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeValue(id);
    out.writeValue(title);
    out.writeValue(subtitle);
    out.writeValue(amount);
    out.writeValue(detailsUrl);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof PrintJob)) return false;

    PrintJob that = (PrintJob) other;
    // id and title are compared with equals directly, while the three optional fields also match
    // when both sides are null; for example, two jobs with the same id and title and no subtitle,
    // amount or link are equal.
    return (this.id == that.id || this.id.equals(that.id))
        && (this.title == that.title || this.title.equals(that.title))
        && (this.subtitle == that.subtitle || (this.subtitle != null && this.subtitle.equals(that.subtitle)))
        && (this.amount == that.amount || (this.amount != null && this.amount.equals(that.amount)))
        && (this.detailsUrl == that.detailsUrl || (this.detailsUrl != null && this.detailsUrl.equals(that.detailsUrl)));
  }

  @Override
  public int hashCode() {
    // Each field is XORed in and the running value multiplied by the same constant, so the order
    // of fields affects the result; a null optional field contributes 0 but still gets its
    // multiplication step, which keeps field positions distinct.
    int code = 16777619;
    code ^= id.hashCode();
    code *= 0x811c9dc5;
    code ^= title.hashCode();
    code *= 0x811c9dc5;
    code ^= (subtitle == null) ? 0 : subtitle.hashCode();
    code *= 0x811c9dc5;
    code ^= (amount == null) ? 0 : amount.hashCode();
    code *= 0x811c9dc5;
    code ^= (detailsUrl == null) ? 0 : detailsUrl.hashCode();
    code *= 0x811c9dc5;
    return code;
  }

  @Override
  public String toString() {
    return "PrintJob{"
         + "id=" + id + ", "
         + "title=" + title + ", "
         + "subtitle=" + subtitle + ", "
         + "amount=" + amount + ", "
         + "detailsUrl=" + detailsUrl
         + "}";
  }

  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class PrintJobAdapter implements Adapter<PrintJob, Builder> {
    @Override
    public void write(Protocol protocol, PrintJob struct) throws IOException {
      protocol.writeStructBegin("PrintJob");
      protocol.writeFieldBegin("id", 1, TType.STRING);
      protocol.writeString(struct.id);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("title", 2, TType.STRING);
      protocol.writeString(struct.title);
      protocol.writeFieldEnd();
      // A null optional field is left out of the message entirely rather than written as an empty
      // value, and the reader sees it as a field that never arrived.
      if (struct.subtitle != null) {
        protocol.writeFieldBegin("subtitle", 3, TType.STRING);
        protocol.writeString(struct.subtitle);
        protocol.writeFieldEnd();
      }
      if (struct.amount != null) {
        protocol.writeFieldBegin("amount", 4, TType.DOUBLE);
        protocol.writeDouble(struct.amount);
        protocol.writeFieldEnd();
      }
      if (struct.detailsUrl != null) {
        protocol.writeFieldBegin("detailsUrl", 5, TType.STRING);
        protocol.writeString(struct.detailsUrl);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    /**
     * Starts from a fresh Builder; PrintJobsResponse calls this once per list element, so each
     * element is built on its own.
     */
    public PrintJob read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
      
    @Override
    public PrintJob read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();

      // Reads field headers until STOP; each known id is accepted only with its expected type, and
      // any other id or mismatched type is passed to ProtocolUtil.skip so its bytes are consumed
      // and reading continues at the next field.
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
            if (field.typeId == TType.STRING) {
              String subtitle = protocol.readString();
              builder.subtitle(subtitle);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 4:
            if (field.typeId == TType.DOUBLE) {
              // The primitive from readDouble is boxed into the Double that the builder stores.
              Double amount = protocol.readDouble();
              builder.amount(amount);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 5:
            if (field.typeId == TType.STRING) {
              String detailsUrl = protocol.readString();
              builder.detailsUrl(detailsUrl);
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

      // Throws IllegalStateException when id or title never arrived and the supplied builder did
      // not already hold it; with the one-argument read, a message missing either field 1 or field
      // 2 fails here.
      return builder.build();
    }
  }

  public static final class Builder implements StructBuilder<PrintJob> {
    private String id;

    private String title;

    private String subtitle;

    private Double amount;

    private String detailsUrl;

    public Builder() {
    }

    /**
     * Copies all five values so an existing job can be changed field by field and rebuilt, leaving
     * the source instance untouched.
     */
    public Builder(PrintJob source) {
      this.id = source.id;
      this.title = source.title;
      this.subtitle = source.subtitle;
      this.amount = source.amount;
      this.detailsUrl = source.detailsUrl;
    }

    /**
     * The setters for required fields reject null at once with NullPointerException, while the
     * optional setters below accept null to clear a value.
     */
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

    public Builder subtitle(String subtitle) {
      this.subtitle = subtitle;
      return this;
    }

    public Builder amount(Double amount) {
      this.amount = amount;
      return this;
    }

    public Builder detailsUrl(String detailsUrl) {
      this.detailsUrl = detailsUrl;
      return this;
    }

    /**
     * Only id and title are checked; the optional fields may be null in the built job.
     */
    @Override
    public PrintJob build() {
      if (id == null) {
        throw new IllegalStateException("Required field 'id' is missing");
      }
      if (title == null) {
        throw new IllegalStateException("Required field 'title' is missing");
      }
      return new PrintJob(this);
    }

    @Override
    public void reset() {
      // Clears every field so the builder can be reused; build then fails until id and title are
      // set again.
      this.id = null;
      this.title = null;
      this.subtitle = null;
      this.amount = null;
      this.detailsUrl = null;
    }
  }
}
