/*
 * Asynchronous Thrift client for a remote course service, built on Thrifty's AsyncClientBase. Each
 * public service method wraps its request and callback in a MethodCall subclass and enqueues it,
 * returning without waiting for the reply. Each call class writes its request as field 1 of an
 * "args" struct in send. It reads the reply struct in receive, keeping only field 0 as the result.
 * Every call shares the one Protocol held by the base class, so messages are framed in the order
 * calls are taken from the queue. A reply with no usable field 0 fails the call with a
 * MISSING_RESULT ThriftException.
 */
package org.valrivik.plugin.moodle.thrift;

import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.ThriftException;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.MessageMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.service.AsyncClientBase;
import com.microsoft.thrifty.service.MethodCall;
import com.microsoft.thrifty.service.ServiceMethodCallback;
import com.microsoft.thrifty.service.TMessageType;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.Objects;

/**
 * Asynchronous Thrift client for the MoodleService.
 */
public class MoodleServiceClient extends AsyncClientBase implements MoodleService {
  /**
   * Both arguments go unchanged to AsyncClientBase, which owns the protocol from then on and
   * reports client-level events to the listener; this class keeps no state of its own.
   */
  public MoodleServiceClient(Protocol protocol, Listener listener) {
    super(protocol, listener);
  }

  /**
   * One queued getCourseList invocation: it holds the request until the base class asks it to
   * serialize, then parses the reply into a MoodleCourseListResponse for the callback.
   */
  public static final class GetCourseListCall extends MethodCall<MoodleCourseListResponse> {
    /**
     * Read only by send; it is final, so the call always serializes the request it was built with.
     */
    public final MoodleOptionalIdRequest request;

    public GetCourseListCall(MoodleOptionalIdRequest request,
        ServiceMethodCallback<MoodleCourseListResponse> callback) {
      // The method name goes on the wire and must match the server's method name exactly, or the
      // server rejects the call; CALL (not ONEWAY) tells the base class a reply is expected and
      // receive must run.
      super("getCourseList", TMessageType.CALL, callback);
      // The check runs after super because Java requires super first, but it still throws
      // NullPointerException inside the constructor, so a null request fails the caller before
      // anything is enqueued or sent.
      Objects.requireNonNull(request, "request");
      this.request = request;
    }

    @Override
    public void send(Protocol protocol) throws IOException {
      // Thrift frames arguments as a struct; the begin, field, stop, end order is required, and
      // reordering it produces a message the server cannot parse.
      protocol.writeStructBegin("args");
      // Field id 1 with type STRUCT must match the server's declaration of the argument; the id,
      // not the name, is what the binary and compact protocols use to match fields.
      protocol.writeFieldBegin("request", 1, TType.STRUCT);
      MoodleOptionalIdRequest.ADAPTER.write(protocol, request);
      protocol.writeFieldEnd();
      // The stop marker is how the reader knows the field list has ended; without it the server
      // would read the next bytes as another field header.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public MoodleCourseListResponse receive(Protocol protocol, MessageMetadata metadata) throws Exception {
      // Parses the reply struct field by field until STOP, accepting only id 0 as the result and
      // skipping everything else so the protocol stays aligned with the stream.
      protocol.readStructBegin();
      // Stays null unless a field 0 of type STRUCT is read; the null check after the loop relies
      // on this.
      MoodleCourseListResponse _result = null;
      while (true) {
        // Each iteration consumes one field header; its typeId says how to read or skip the value
        // that follows.
        FieldMetadata field = protocol.readFieldBegin();
        // STOP marks the end of the reply struct's fields, and it is the only way out of the loop.
        if (field.typeId == TType.STOP) {
          break;
        }

        // Dispatch is by numeric id only; a field 0 arriving twice is read twice and the later
        // value wins.
        switch (field.fieldId) {
          case 0: { // "success"
            // The type is checked before reading, since calling the adapter on a value of another
            // type would misread the stream.
            if (field.typeId == TType.STRUCT) {
              _result = MoodleCourseListResponse.ADAPTER.read(protocol);
            } else {
              // A field 0 of the wrong type is consumed but ignored; for example a field 0 tagged
              // I32 leaves _result null and the call ends in MISSING_RESULT.
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }

          // Any id other than 0 is consumed and discarded, so replies carrying fields this client
          // does not know still parse.
          default: {
            ProtocolUtil.skip(protocol, field.typeId);
          }
        }

        // Closes the field just handled before the next header is read; protocols that keep
        // per-field state need this pairing.
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();

      // Trace: a reply that is just STOP, or one whose only field 0 was skipped for its type,
      // reaches here with _result null and throws; a reply with field 0 as STRUCT then STOP
      // returns the parsed value.
      if (_result == null) {
        throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
      }
      return _result;
    }
  }

  /**
   * Same send and receive pattern as GetCourseListCall, for getSections with the sections request
   * and response types.
   */
  public static final class GetSectionsCall extends MethodCall<MoodleCourseSectionsResponse2> {
    public final MoodleCourseSectionsRequest2 request;

    public GetSectionsCall(MoodleCourseSectionsRequest2 request,
        ServiceMethodCallback<MoodleCourseSectionsResponse2> callback) {
      // Must match the server's method name; a mismatch is reported back by the server rather than
      // caught here.
      super("getSections", TMessageType.CALL, callback);
      Objects.requireNonNull(request, "request");
      this.request = request;
    }

    @Override
    public void send(Protocol protocol) throws IOException {
      protocol.writeStructBegin("args");
      protocol.writeFieldBegin("request", 1, TType.STRUCT);
      // The adapter writes the nested struct's own fields and stop marker inside field 1.
      MoodleCourseSectionsRequest2.ADAPTER.write(protocol, request);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public MoodleCourseSectionsResponse2 receive(Protocol protocol, MessageMetadata metadata) throws Exception {
      // Only a STRUCT field 0 becomes the result; other ids and wrongly typed field 0 values are
      // skipped.
      protocol.readStructBegin();
      MoodleCourseSectionsResponse2 _result = null;
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }

        switch (field.fieldId) {
          case 0: { // "success"
            if (field.typeId == TType.STRUCT) {
              _result = MoodleCourseSectionsResponse2.ADAPTER.read(protocol);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }

          default: {
            ProtocolUtil.skip(protocol, field.typeId);
          }
        }

        protocol.readFieldEnd();
      }
      protocol.readStructEnd();

      // With no result read, the callback receives this exception instead of a value.
      if (_result == null) {
        throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
      }
      return _result;
    }
  }

  /**
   * Same pattern for printFile; the request is written as field 1 and the reply's field 0 becomes
   * a MoodlePrintFileResponse2.
   */
  public static final class PrintFileCall extends MethodCall<MoodlePrintFileResponse2> {
    public final MoodlePrintFileRequest2 request;

    public PrintFileCall(MoodlePrintFileRequest2 request,
        ServiceMethodCallback<MoodlePrintFileResponse2> callback) {
      // The name and CALL type go into the message header the base class writes before calling
      // send.
      super("printFile", TMessageType.CALL, callback);
      Objects.requireNonNull(request, "request");
      this.request = request;
    }

    @Override
    public void send(Protocol protocol) throws IOException {
      protocol.writeStructBegin("args");
      protocol.writeFieldBegin("request", 1, TType.STRUCT);
      // Any failure inside the adapter surfaces as IOException from send and fails only this call.
      MoodlePrintFileRequest2.ADAPTER.write(protocol, request);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public MoodlePrintFileResponse2 receive(Protocol protocol, MessageMetadata metadata) throws Exception {
      // Same field loop as the other calls; unknown ids are skipped so the stream stays aligned.
      protocol.readStructBegin();
      MoodlePrintFileResponse2 _result = null;
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }

        switch (field.fieldId) {
          case 0: { // "success"
            if (field.typeId == TType.STRUCT) {
              _result = MoodlePrintFileResponse2.ADAPTER.read(protocol);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }

          default: {
            ProtocolUtil.skip(protocol, field.typeId);
          }
        }

        protocol.readFieldEnd();
      }
      protocol.readStructEnd();

      // A missing or wrongly typed field 0 is reported as MISSING_RESULT, not as an empty
      // response.
      if (_result == null) {
        throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
      }
      return _result;
    }
  }

  /**
   * Call for getMoodleGrades; it takes the single-id request type that the assignment, discussion,
   * post and folder calls also use.
   */
  public static final class GetMoodleGradesCall extends MethodCall<MoodleCourseGradesResponse2> {
    public final MoodleSimpleIdRequest request;

    public GetMoodleGradesCall(MoodleSimpleIdRequest request,
        ServiceMethodCallback<MoodleCourseGradesResponse2> callback) {
      // Sharing a request type does not make calls interchangeable; only this name selects the
      // server method.
      super("getMoodleGrades", TMessageType.CALL, callback);
      Objects.requireNonNull(request, "request");
      this.request = request;
    }

    @Override
    public void send(Protocol protocol) throws IOException {
      protocol.writeStructBegin("args");
      protocol.writeFieldBegin("request", 1, TType.STRUCT);
      // The same MoodleSimpleIdRequest adapter serializes the argument for every call that takes
      // that type.
      MoodleSimpleIdRequest.ADAPTER.write(protocol, request);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public MoodleCourseGradesResponse2 receive(Protocol protocol, MessageMetadata metadata) throws Exception {
      // The reply is parsed as a grades response; a struct of another shape under field 0 would be
      // read with this adapter regardless.
      protocol.readStructBegin();
      MoodleCourseGradesResponse2 _result = null;
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }

        switch (field.fieldId) {
          case 0: { // "success"
            if (field.typeId == TType.STRUCT) {
              _result = MoodleCourseGradesResponse2.ADAPTER.read(protocol);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }

          default: {
            ProtocolUtil.skip(protocol, field.typeId);
          }
        }

        protocol.readFieldEnd();
      }
      protocol.readStructEnd();

      // Ends the call with an exception when the loop saw no usable field 0.
      if (_result == null) {
        throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
      }
      return _result;
    }
  }

  /**
   * Call for getAssignments, identical in structure to GetMoodleGradesCall except for the method
   * name and response type.
   */
  public static final class GetAssignmentsCall extends MethodCall<MoodleCourseAssignmentsResponse2> {
    public final MoodleSimpleIdRequest request;

    public GetAssignmentsCall(MoodleSimpleIdRequest request,
        ServiceMethodCallback<MoodleCourseAssignmentsResponse2> callback) {
      // Both the name and the response adapter in receive must agree with the server's declaration
      // of this method.
      super("getAssignments", TMessageType.CALL, callback);
      Objects.requireNonNull(request, "request");
      this.request = request;
    }

    @Override
    public void send(Protocol protocol) throws IOException {
      protocol.writeStructBegin("args");
      protocol.writeFieldBegin("request", 1, TType.STRUCT);
      MoodleSimpleIdRequest.ADAPTER.write(protocol, request);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    /**
     * Same receive contract: read field 0 as STRUCT, skip every other field, fail if nothing was
     * read.
     */
    @Override
    public MoodleCourseAssignmentsResponse2 receive(Protocol protocol, MessageMetadata metadata) throws Exception {
      protocol.readStructBegin();
      MoodleCourseAssignmentsResponse2 _result = null;
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }

        switch (field.fieldId) {
          case 0: { // "success"
            if (field.typeId == TType.STRUCT) {
              _result = MoodleCourseAssignmentsResponse2.ADAPTER.read(protocol);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }

          default: {
            ProtocolUtil.skip(protocol, field.typeId);
          }
        }

        protocol.readFieldEnd();
      }
      protocol.readStructEnd();

      if (_result == null) {
        throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
      }
      return _result;
    }
  }

  /**
   * Call for getAssignmentDetails; it shares the request type with the grades and assignments
   * calls and differs in name and response type.
   */
  public static final class GetAssignmentDetailsCall extends MethodCall<MoodleAssignmentDetailsResponse2> {
    public final MoodleSimpleIdRequest request;

    public GetAssignmentDetailsCall(MoodleSimpleIdRequest request,
        ServiceMethodCallback<MoodleAssignmentDetailsResponse2> callback) {
      // The server routes by this name, so the same id request reaches a different method here.
      super("getAssignmentDetails", TMessageType.CALL, callback);
      Objects.requireNonNull(request, "request");
      this.request = request;
    }

    @Override
    public void send(Protocol protocol) throws IOException {
      protocol.writeStructBegin("args");
      protocol.writeFieldBegin("request", 1, TType.STRUCT);
      MoodleSimpleIdRequest.ADAPTER.write(protocol, request);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    /**
     * Parses the reply into a MoodleAssignmentDetailsResponse2 using the same loop as the other
     * calls.
     */
    @Override
    public MoodleAssignmentDetailsResponse2 receive(Protocol protocol, MessageMetadata metadata) throws Exception {
      protocol.readStructBegin();
      MoodleAssignmentDetailsResponse2 _result = null;
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }

        switch (field.fieldId) {
          case 0: { // "success"
            if (field.typeId == TType.STRUCT) {
              _result = MoodleAssignmentDetailsResponse2.ADAPTER.read(protocol);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }

          default: {
            ProtocolUtil.skip(protocol, field.typeId);
          }
        }

        protocol.readFieldEnd();
      }
      protocol.readStructEnd();

      // No result and no exception field are recognized, so any reply without field 0 fails here.
      if (_result == null) {
        throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
      }
      return _result;
    }
  }

  /**
   * Call for getDiscussions; the request carries one id and the reply's field 0 holds the
   * discussions response.
   */
  public static final class GetDiscussionsCall extends MethodCall<MoodleForumDiscussionsResponse2> {
    public final MoodleSimpleIdRequest request;

    public GetDiscussionsCall(MoodleSimpleIdRequest request,
        ServiceMethodCallback<MoodleForumDiscussionsResponse2> callback) {
      super("getDiscussions", TMessageType.CALL, callback);
      Objects.requireNonNull(request, "request");
      this.request = request;
    }

    @Override
    public void send(Protocol protocol) throws IOException {
      protocol.writeStructBegin("args");
      protocol.writeFieldBegin("request", 1, TType.STRUCT);
      MoodleSimpleIdRequest.ADAPTER.write(protocol, request);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    /**
     * Same parsing loop; unknown ids such as fields added later on the server are consumed and
     * dropped.
     */
    @Override
    public MoodleForumDiscussionsResponse2 receive(Protocol protocol, MessageMetadata metadata) throws Exception {
      protocol.readStructBegin();
      MoodleForumDiscussionsResponse2 _result = null;
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }

        switch (field.fieldId) {
          case 0: { // "success"
            if (field.typeId == TType.STRUCT) {
              _result = MoodleForumDiscussionsResponse2.ADAPTER.read(protocol);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }

          default: {
            ProtocolUtil.skip(protocol, field.typeId);
          }
        }

        protocol.readFieldEnd();
      }
      protocol.readStructEnd();

      if (_result == null) {
        throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
      }
      return _result;
    }
  }

  /**
   * Call for getPosts, built like GetDiscussionsCall but naming a different server method and
   * reading a posts response.
   */
  public static final class GetPostsCall extends MethodCall<MoodleForumPostsResponse2> {
    public final MoodleSimpleIdRequest request;

    public GetPostsCall(MoodleSimpleIdRequest request,
        ServiceMethodCallback<MoodleForumPostsResponse2> callback) {
      super("getPosts", TMessageType.CALL, callback);
      Objects.requireNonNull(request, "request");
      this.request = request;
    }

    @Override
    public void send(Protocol protocol) throws IOException {
      protocol.writeStructBegin("args");
      protocol.writeFieldBegin("request", 1, TType.STRUCT);
      MoodleSimpleIdRequest.ADAPTER.write(protocol, request);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    /**
     * Only a STRUCT at id 0 becomes the result, as in every other call.
     */
    @Override
    public MoodleForumPostsResponse2 receive(Protocol protocol, MessageMetadata metadata) throws Exception {
      protocol.readStructBegin();
      MoodleForumPostsResponse2 _result = null;
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }

        switch (field.fieldId) {
          case 0: { // "success"
            if (field.typeId == TType.STRUCT) {
              _result = MoodleForumPostsResponse2.ADAPTER.read(protocol);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }

          default: {
            ProtocolUtil.skip(protocol, field.typeId);
          }
        }

        protocol.readFieldEnd();
      }
      protocol.readStructEnd();

      if (_result == null) {
        throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
      }
      return _result;
    }
  }

  /**
   * Call for addDiscussion; its request and response types are exactly those of AddPostCall, so
   * only the method name separates the two.
   */
  public static final class AddDiscussionCall extends MethodCall<MoodleForumAddResponse2> {
    public final MoodleForumAddRequest2 request;

    public AddDiscussionCall(MoodleForumAddRequest2 request,
        ServiceMethodCallback<MoodleForumAddResponse2> callback) {
      // Passing "addPost" here would route the same request to the other server method with no
      // error on the client.
      super("addDiscussion", TMessageType.CALL, callback);
      Objects.requireNonNull(request, "request");
      this.request = request;
    }

    @Override
    public void send(Protocol protocol) throws IOException {
      protocol.writeStructBegin("args");
      protocol.writeFieldBegin("request", 1, TType.STRUCT);
      MoodleForumAddRequest2.ADAPTER.write(protocol, request);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    /**
     * Reads the add response from field 0; everything else in the reply is skipped.
     */
    @Override
    public MoodleForumAddResponse2 receive(Protocol protocol, MessageMetadata metadata) throws Exception {
      protocol.readStructBegin();
      MoodleForumAddResponse2 _result = null;
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }

        switch (field.fieldId) {
          case 0: { // "success"
            if (field.typeId == TType.STRUCT) {
              _result = MoodleForumAddResponse2.ADAPTER.read(protocol);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }

          default: {
            ProtocolUtil.skip(protocol, field.typeId);
          }
        }

        protocol.readFieldEnd();
      }
      protocol.readStructEnd();

      if (_result == null) {
        throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
      }
      return _result;
    }
  }

  /**
   * Call for addPost, shaped the same as AddDiscussionCall; the two differ only in the name they
   * send.
   */
  public static final class AddPostCall extends MethodCall<MoodleForumAddResponse2> {
    public final MoodleForumAddRequest2 request;

    public AddPostCall(MoodleForumAddRequest2 request,
        ServiceMethodCallback<MoodleForumAddResponse2> callback) {
      super("addPost", TMessageType.CALL, callback);
      Objects.requireNonNull(request, "request");
      this.request = request;
    }

    @Override
    public void send(Protocol protocol) throws IOException {
      protocol.writeStructBegin("args");
      protocol.writeFieldBegin("request", 1, TType.STRUCT);
      MoodleForumAddRequest2.ADAPTER.write(protocol, request);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    /**
     * Same result rules: the first usable field 0 sets the result, a later one replaces it, none
     * at all throws.
     */
    @Override
    public MoodleForumAddResponse2 receive(Protocol protocol, MessageMetadata metadata) throws Exception {
      protocol.readStructBegin();
      MoodleForumAddResponse2 _result = null;
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }

        switch (field.fieldId) {
          case 0: { // "success"
            if (field.typeId == TType.STRUCT) {
              _result = MoodleForumAddResponse2.ADAPTER.read(protocol);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }

          default: {
            ProtocolUtil.skip(protocol, field.typeId);
          }
        }

        protocol.readFieldEnd();
      }
      protocol.readStructEnd();

      if (_result == null) {
        throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
      }
      return _result;
    }
  }

  /**
   * Call for getMoodleFolder, taking the single-id request and returning a MoodleFolderResponse.
   */
  public static final class GetMoodleFolderCall extends MethodCall<MoodleFolderResponse> {
    public final MoodleSimpleIdRequest request;

    public GetMoodleFolderCall(MoodleSimpleIdRequest request,
        ServiceMethodCallback<MoodleFolderResponse> callback) {
      super("getMoodleFolder", TMessageType.CALL, callback);
      Objects.requireNonNull(request, "request");
      this.request = request;
    }

    @Override
    public void send(Protocol protocol) throws IOException {
      protocol.writeStructBegin("args");
      protocol.writeFieldBegin("request", 1, TType.STRUCT);
      MoodleSimpleIdRequest.ADAPTER.write(protocol, request);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    /**
     * Same field loop; a reply field 0 of the wrong type is skipped and leads to MISSING_RESULT.
     */
    @Override
    public MoodleFolderResponse receive(Protocol protocol, MessageMetadata metadata) throws Exception {
      protocol.readStructBegin();
      MoodleFolderResponse _result = null;
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }

        switch (field.fieldId) {
          case 0: { // "success"
            if (field.typeId == TType.STRUCT) {
              _result = MoodleFolderResponse.ADAPTER.read(protocol);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }

          default: {
            ProtocolUtil.skip(protocol, field.typeId);
          }
        }

        protocol.readFieldEnd();
      }
      protocol.readStructEnd();

      if (_result == null) {
        throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
      }
      return _result;
    }
  }

  /**
   * Call for getCourses, the one method here with no arguments, so it has no request field and no
   * null check.
   */
  public static final class GetCoursesCall extends MethodCall<MoodleCoursesResponse2> {
    public GetCoursesCall(ServiceMethodCallback<MoodleCoursesResponse2> callback) {
      super("getCourses", TMessageType.CALL, callback);
    }

    @Override
    public void send(Protocol protocol) throws IOException {
      // An empty args struct is still written, because the server expects a struct body even when
      // there are no fields.
      protocol.writeStructBegin("args");
      // With no fields, the stop marker directly follows the struct start.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public MoodleCoursesResponse2 receive(Protocol protocol, MessageMetadata metadata) throws Exception {
      // Receiving works exactly as for the calls with arguments: field 0 as STRUCT or a
      // MISSING_RESULT failure.
      protocol.readStructBegin();
      MoodleCoursesResponse2 _result = null;
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }

        switch (field.fieldId) {
          case 0: { // "success"
            if (field.typeId == TType.STRUCT) {
              _result = MoodleCoursesResponse2.ADAPTER.read(protocol);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }

          default: {
            ProtocolUtil.skip(protocol, field.typeId);
          }
        }

        protocol.readFieldEnd();
      }
      protocol.readStructEnd();

      if (_result == null) {
        throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
      }
      return _result;
    }
  }

  /**
   * Each public method only builds the call object and enqueues it; it returns before anything is
   * sent, and the outcome reaches the callback later.
   */
  @Override
  public void getCourseList(MoodleOptionalIdRequest request,
      ServiceMethodCallback<MoodleCourseListResponse> callback) {
    // A null request throws here, in the caller's thread, because the call constructor checks it
    // before enqueue runs.
    enqueue(new GetCourseListCall(request, callback));
  }

  @Override
  public void getSections(MoodleCourseSectionsRequest2 request,
      ServiceMethodCallback<MoodleCourseSectionsResponse2> callback) {
    // Calls are handled in the order they are enqueued, since every call shares the one protocol.
    enqueue(new GetSectionsCall(request, callback));
  }

  @Override
  public void printFile(MoodlePrintFileRequest2 request,
      ServiceMethodCallback<MoodlePrintFileResponse2> callback) {
    enqueue(new PrintFileCall(request, callback));
  }

  @Override
  public void getMoodleGrades(MoodleSimpleIdRequest request,
      ServiceMethodCallback<MoodleCourseGradesResponse2> callback) {
    enqueue(new GetMoodleGradesCall(request, callback));
  }

  @Override
  public void getAssignments(MoodleSimpleIdRequest request,
      ServiceMethodCallback<MoodleCourseAssignmentsResponse2> callback) {
    enqueue(new GetAssignmentsCall(request, callback));
  }

  @Override
  public void getAssignmentDetails(MoodleSimpleIdRequest request,
      ServiceMethodCallback<MoodleAssignmentDetailsResponse2> callback) {
    enqueue(new GetAssignmentDetailsCall(request, callback));
  }

  @Override
  public void getDiscussions(MoodleSimpleIdRequest request,
      ServiceMethodCallback<MoodleForumDiscussionsResponse2> callback) {
    enqueue(new GetDiscussionsCall(request, callback));
  }

  @Override
  public void getPosts(MoodleSimpleIdRequest request,
      ServiceMethodCallback<MoodleForumPostsResponse2> callback) {
    enqueue(new GetPostsCall(request, callback));
  }

  @Override
  public void addDiscussion(MoodleForumAddRequest2 request,
      ServiceMethodCallback<MoodleForumAddResponse2> callback) {
    enqueue(new AddDiscussionCall(request, callback));
  }

  @Override
  public void addPost(MoodleForumAddRequest2 request,
      ServiceMethodCallback<MoodleForumAddResponse2> callback) {
    // Same argument types as addDiscussion; which server method runs is fixed by the call class
    // chosen here.
    enqueue(new AddPostCall(request, callback));
  }

  @Override
  public void getMoodleFolder(MoodleSimpleIdRequest request,
      ServiceMethodCallback<MoodleFolderResponse> callback) {
    enqueue(new GetMoodleFolderCall(request, callback));
  }

  @Override
  public void getCourses(ServiceMethodCallback<MoodleCoursesResponse2> callback) {
    // No request to validate, so this enqueue fails only if the base class itself refuses the
    // call.
    enqueue(new GetCoursesCall(callback));
  }
}
