/*
 * Wraps the list of print jobs in a reply, moving it over Thrift as field 1, a LIST of STRUCT, or
 * through an Android Parcel. Writing emits the list header with the element count and then hands
 * each element to PrintJob.ADAPTER. Reading takes the header, decodes that many elements with the
 * same adapter and passes the filled list to the Builder. The list is required, so the setter
 * rejects null and build refuses to run without one, but an empty list is accepted.
 */
package org.valrivik.plugin.cloudprint.thrift;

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

@SuppressWarnings("all")
public final class PrintJobsResponse implements Struct, Parcelable {
  /**
   * Lets Parcel.readValue find PrintJob's CREATOR when it rebuilds the list elements.
   */
  private static final ClassLoader CLASS_LOADER = PrintJobsResponse.class.getClassLoader();

  public static final Creator<PrintJobsResponse> CREATOR = new Creator<PrintJobsResponse>() {
    @Override
    public PrintJobsResponse createFromParcel(Parcel in) {
      return new PrintJobsResponse(in);
    }

    @Override
    public PrintJobsResponse[] newArray(int size) {
      return new PrintJobsResponse[size];
    }
  };

  public static final Adapter<PrintJobsResponse, Builder> ADAPTER = new PrintJobsResponseAdapter();

  /**
   * A read-only view when built through the Builder; after unparcelling it is whatever list
   * readValue returns.
   */
  public final List<PrintJob> jobs;

  private PrintJobsResponse(Builder builder) {
    // Wraps the builder's list without copying it, so later changes made through the original list
    // reference show through this field.
    this.jobs = Collections.unmodifiableList(builder.jobs);
  }

  private PrintJobsResponse(Parcel in) {
    // writeValue stores the list element by element, each PrintJob as a Parcelable, and readValue
    // rebuilds a new list of those jobs.
    this.jobs = (List<PrintJob>) in.readValue(CLASS_LOADER);
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeValue(jobs);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof PrintJobsResponse)) return false;

    PrintJobsResponse that = (PrintJobsResponse) other;
    return (this.jobs == that.jobs || this.jobs.equals(that.jobs));

  }

  @Override
  public int hashCode() {
    int code = 16777619;
    // Folds in the list's own hashCode, which depends on each job's hash and its position, so the
    // same jobs in a different order usually hash differently.
    code ^= jobs.hashCode();
    code *= 0x811c9dc5;
    return code;
  }

  @Override
  public String toString() {
    return "PrintJobsResponse{"
         + "jobs=" + jobs
         + "}";
  }

  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class PrintJobsResponseAdapter implements Adapter<PrintJobsResponse, Builder> {
    @Override
    public void write(Protocol protocol, PrintJobsResponse struct) throws IOException {
      protocol.writeStructBegin("PrintJobsResponse");
      protocol.writeFieldBegin("jobs", 1, TType.LIST);
      // The count is written before the elements and the reader sizes its loop from it, so it has
      // to equal the number of elements written after it.
      protocol.writeListBegin(TType.STRUCT, struct.jobs.size());
      for (PrintJob job : struct.jobs) {
        PrintJob.ADAPTER.write(protocol, job);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    public PrintJobsResponse read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
      
    @Override
    public PrintJobsResponse read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();

      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }

        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.LIST) {
              ListMetadata listMetadata = protocol.readListBegin();
              // Presizes the list to the announced count; each element goes through
              // PrintJob.ADAPTER.read, so an element missing id or title throws and aborts the
              // whole response.
              List<PrintJob> jobs = new ArrayList<>(listMetadata.size);
              for (int i = 0; i < listMetadata.size; i++) {
                PrintJob element;
                element = PrintJob.ADAPTER.read(protocol);
                jobs.add(element);
              }
              protocol.readListEnd();
              builder.jobs(jobs);
            } else {
              // A field 1 that is not a LIST is skipped, so only a list read with its expected
              // type reaches the builder.
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, field.typeId);
        }

        protocol.readFieldEnd();
      }

      protocol.readStructEnd();

      // A message without field 1 leaves jobs unset and build throws IllegalStateException; an
      // empty list in field 1 passes and yields an empty response.
      return builder.build();
    }
  }

  public static final class Builder implements StructBuilder<PrintJobsResponse> {
    private List<PrintJob> jobs;

    public Builder() {
    }

    public Builder(PrintJobsResponse source) {
      // Reuses the source's list object rather than copying it.
      this.jobs = source.jobs;
    }

    public Builder jobs(List<PrintJob> jobs) {
      Objects.requireNonNull(jobs, "Required field 'jobs' cannot be null");
      this.jobs = jobs;
      return this;
    }

    @Override
    public PrintJobsResponse build() {
      if (jobs == null) {
        throw new IllegalStateException("Required field 'jobs' is missing");
      }
      return new PrintJobsResponse(this);
    }

    @Override
    public void reset() {
      // Clears the list so build fails until jobs is called again.
      this.jobs = null;
    }
  }
}
