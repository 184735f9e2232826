/*
 * Implements the authentication service as a Thrifty asynchronous client. Each interface method
 * wraps its arguments and callback in its own MethodCall subclass and enqueues it on
 * AsyncClientBase. The base class later runs each call over the shared protocol: send writes the
 * argument struct, receive decodes the reply, and the result or thrown exception goes to the
 * callback. Every call class follows one wire pattern. Arguments go out as a struct whose only
 * field, if there is one, is id 1 holding the request, and the reply is read as a struct whose
 * field 0 holds the success value. A reply without that field fails with MISSING_RESULT.
 */
package org.valrivik.plugin.authentication.thrift;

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
 * Asynchronous client for the authentication service; each call is queued on the underlying protocol.
 */
public class AuthenticationServiceClient extends AsyncClientBase implements AuthenticationService {
    /**
     * Protocol and listener pass straight to AsyncClientBase, which owns the connection, so all
     * nine calls of this client share that one protocol instead of each opening its own.
     */
    public AuthenticationServiceClient(Protocol protocol, Listener listener) {
        super(protocol, listener);
    }

    @Override
    public void getRefreshToken(AuthenticationLoginRequest request, ServiceMethodCallback<AuthenticationLoginResponse> callback) {
        // The call object is built before enqueue, so a null request makes its constructor throw
        // NullPointerException here, in the caller's thread. In that case nothing is queued and
        // the callback is never invoked.
        enqueue(new GetRefreshTokenCall(request, callback));
    }

    @Override
    public void getSessionForScope(AuthenticationScopeRequest request, ServiceMethodCallback<AuthenticationScopeResponse> callback) {
        enqueue(new GetSessionForScopeCall(request, callback));
    }

    @Override
    public void destroySession(AuthenticationLogoutRequest request, ServiceMethodCallback<AuthenticationLogoutResponse> callback) {
        enqueue(new DestroySessionCall(request, callback));
    }

    @Override
    public void getUserAttributes(UserAttributesRequest request, ServiceMethodCallback<UserAttributesResponse> callback) {
        enqueue(new GetUserAttributesCall(request, callback));
    }

    @Override
    public void performedBiometricAuth(ServiceMethodCallback<BiometricAuthResponse> callback) {
        // With no request to check, building this call cannot fail, so errors from sending or
        // decoding surface later through the callback instead.
        enqueue(new PerformedBiometricAuthCall(callback));
    }

    @Override
    public void getServiceDescription(AuthenticationSsoRequest request, ServiceMethodCallback<AuthenticationSsoDescriptionResponse> callback) {
        enqueue(new GetServiceDescriptionCall(request, callback));
    }

    /**
     * getServiceDescription and performSso take the same AuthenticationSsoRequest type. Only the
     * method name written in the message and the response adapter used on the reply tell them
     * apart.
     */
    @Override
    public void performSso(AuthenticationSsoRequest request, ServiceMethodCallback<AuthenticationSsoResponse> callback) {
        enqueue(new PerformSsoCall(request, callback));
    }

    @Override
    public void getOAuth2TokensFromCode(AuthSessionRequest request, ServiceMethodCallback<AuthSessionResponse> callback) {
        enqueue(new GetOAuth2TokensFromCodeCall(request, callback));
    }

    @Override
    public void logout(ServiceMethodCallback<AuthenticationLogoutResponse> callback) {
        enqueue(new LogoutCall(callback));
    }

    /**
     * Call object for logout. It carries only the callback, and its send and receive are invoked
     * by the base class, not by callers of this client.
     */
    public static final class LogoutCall extends MethodCall<AuthenticationLogoutResponse> {
        public LogoutCall(ServiceMethodCallback<AuthenticationLogoutResponse> callback) {
            // The name and the CALL message type go into the message header. The server dispatches
            // on this name, so it must match the service's method name exactly; the Java class
            // name plays no part.
            super("logout", TMessageType.CALL, callback);
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            // Even with no arguments an args struct is written, holding just the STOP marker,
            // because the reader on the other side expects a struct to follow the message header.
            protocol.writeStructBegin("args");
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public AuthenticationLogoutResponse receive(Protocol protocol, MessageMetadata metadata) throws Exception {
            // Decodes the reply struct field by field. For example, a reply holding a struct in
            // field 0 returns that AuthenticationLogoutResponse. A reply holding only an unknown
            // field 3 skips it, leaves result null and ends in the MISSING_RESULT exception below.
            protocol.readStructBegin();
            AuthenticationLogoutResponse result = null;
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                // STOP ends the struct and carries no field data, so the loop exits before calling
                // readFieldEnd for it.
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 0: {
                        // A field 0 of a non-struct type is skipped rather than read. This keeps
                        // the stream aligned but leaves result null, which later produces
                        // MISSING_RESULT.
                        if (field.typeId == TType.STRUCT) {
                            result = AuthenticationLogoutResponse.ADAPTER.read(protocol);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    // Fields with any other id are skipped whole by ProtocolUtil.skip, which reads
                    // past nested content according to typeId so the next readFieldBegin starts at
                    // a field boundary.
                    default: {
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                    }
                }
                // Each consumed field is closed with readFieldEnd, pairing with the readFieldBegin
                // at the top of the loop, so protocols that track nesting stay balanced.
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            // Only a decoded field 0 counts as success. If field 0 appeared twice, the later read
            // would overwrite the earlier one.
            if (result != null) {
                return result;
            }
            throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
        }
    }

    /**
     * Call for getOAuth2TokensFromCode. The request is held in a public final field from
     * construction until send writes it.
     */
    public static final class GetOAuth2TokensFromCodeCall extends MethodCall<AuthSessionResponse> {
        public final AuthSessionRequest request;

        public GetOAuth2TokensFromCodeCall(AuthSessionRequest request, ServiceMethodCallback<AuthSessionResponse> callback) {
            super("getOAuth2TokensFromCode", TMessageType.CALL, callback);
            // Rejecting null here means send never has to handle a missing request; the label
            // "request" becomes the NullPointerException message.
            this.request = Objects.requireNonNull(request, "request");
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            // Writes the argument struct in a fixed order: struct begin, a field header for id 1
            // of type STRUCT, the request body via its adapter, field end, STOP, struct end.
            // Without STOP the reader would keep looking for more fields.
            protocol.writeStructBegin("args");
            protocol.writeFieldBegin("request", 1, TType.STRUCT);
            AuthSessionRequest.ADAPTER.write(protocol, request);
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public AuthSessionResponse receive(Protocol protocol, MessageMetadata metadata) throws Exception {
            protocol.readStructBegin();
            AuthSessionResponse result = null;
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 0: {
                        if (field.typeId == TType.STRUCT) {
                            // The adapter consumes the whole nested struct, including its own
                            // STOP, so the loop resumes at the next field of the outer reply.
                            result = AuthSessionResponse.ADAPTER.read(protocol);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    default: {
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                    }
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            if (result != null) {
                return result;
            }
            throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
        }
    }

    /**
     * Call for performSso. It writes the same argument layout as GetServiceDescriptionCall and
     * differs only in the method name and in decoding an AuthenticationSsoResponse.
     */
    public static final class PerformSsoCall extends MethodCall<AuthenticationSsoResponse> {
        public final AuthenticationSsoRequest request;

        public PerformSsoCall(AuthenticationSsoRequest request, ServiceMethodCallback<AuthenticationSsoResponse> callback) {
            super("performSso", TMessageType.CALL, callback);
            this.request = Objects.requireNonNull(request, "request");
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            protocol.writeStructBegin("args");
            protocol.writeFieldBegin("request", 1, TType.STRUCT);
            AuthenticationSsoRequest.ADAPTER.write(protocol, request);
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public AuthenticationSsoResponse receive(Protocol protocol, MessageMetadata metadata) throws Exception {
            protocol.readStructBegin();
            AuthenticationSsoResponse result = null;
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 0: {
                        if (field.typeId == TType.STRUCT) {
                            result = AuthenticationSsoResponse.ADAPTER.read(protocol);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    default: {
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                    }
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            if (result != null) {
                return result;
            }
            throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
        }
    }

    /**
     * Call for getServiceDescription. Field 0 of its reply is always read with the
     * AuthenticationSsoDescriptionResponse adapter, whatever struct the server put there.
     */
    public static final class GetServiceDescriptionCall extends MethodCall<AuthenticationSsoDescriptionResponse> {
        public final AuthenticationSsoRequest request;

        public GetServiceDescriptionCall(AuthenticationSsoRequest request, ServiceMethodCallback<AuthenticationSsoDescriptionResponse> callback) {
            super("getServiceDescription", TMessageType.CALL, callback);
            this.request = Objects.requireNonNull(request, "request");
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            protocol.writeStructBegin("args");
            protocol.writeFieldBegin("request", 1, TType.STRUCT);
            AuthenticationSsoRequest.ADAPTER.write(protocol, request);
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public AuthenticationSsoDescriptionResponse receive(Protocol protocol, MessageMetadata metadata) throws Exception {
            protocol.readStructBegin();
            AuthenticationSsoDescriptionResponse result = null;
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 0: {
                        if (field.typeId == TType.STRUCT) {
                            result = AuthenticationSsoDescriptionResponse.ADAPTER.read(protocol);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    default: {
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                    }
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            if (result != null) {
                return result;
            }
            throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
        }
    }

    /**
     * Call for performedBiometricAuth. Like LogoutCall, it has no request field and sends an args
     * struct holding only STOP.
     */
    public static final class PerformedBiometricAuthCall extends MethodCall<BiometricAuthResponse> {
        public PerformedBiometricAuthCall(ServiceMethodCallback<BiometricAuthResponse> callback) {
            super("performedBiometricAuth", TMessageType.CALL, callback);
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            protocol.writeStructBegin("args");
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public BiometricAuthResponse receive(Protocol protocol, MessageMetadata metadata) throws Exception {
            protocol.readStructBegin();
            BiometricAuthResponse result = null;
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 0: {
                        if (field.typeId == TType.STRUCT) {
                            result = BiometricAuthResponse.ADAPTER.read(protocol);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    default: {
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                    }
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            if (result != null) {
                return result;
            }
            throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
        }
    }

    /**
     * Call for getUserAttributes, which sends the UserAttributesRequest as argument field 1.
     */
    public static final class GetUserAttributesCall extends MethodCall<UserAttributesResponse> {
        public final UserAttributesRequest request;

        public GetUserAttributesCall(UserAttributesRequest request, ServiceMethodCallback<UserAttributesResponse> callback) {
            super("getUserAttributes", TMessageType.CALL, callback);
            this.request = Objects.requireNonNull(request, "request");
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            protocol.writeStructBegin("args");
            protocol.writeFieldBegin("request", 1, TType.STRUCT);
            UserAttributesRequest.ADAPTER.write(protocol, request);
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public UserAttributesResponse receive(Protocol protocol, MessageMetadata metadata) throws Exception {
            protocol.readStructBegin();
            UserAttributesResponse result = null;
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 0: {
                        if (field.typeId == TType.STRUCT) {
                            result = UserAttributesResponse.ADAPTER.read(protocol);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    default: {
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                    }
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            if (result != null) {
                return result;
            }
            // Reached when the reply ended without a struct in field 0, for example a reply
            // holding only STOP. The exception leaves receive in place of a value.
            throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
        }
    }

    /**
     * Call for destroySession. Unlike LogoutCall, it carries an AuthenticationLogoutRequest,
     * written as argument field 1.
     */
    public static final class DestroySessionCall extends MethodCall<AuthenticationLogoutResponse> {
        public final AuthenticationLogoutRequest request;

        public DestroySessionCall(AuthenticationLogoutRequest request, ServiceMethodCallback<AuthenticationLogoutResponse> callback) {
            super("destroySession", TMessageType.CALL, callback);
            this.request = Objects.requireNonNull(request, "request");
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            protocol.writeStructBegin("args");
            protocol.writeFieldBegin("request", 1, TType.STRUCT);
            // The adapter writes the request's own fields and its own STOP inside field 1; the
            // outer writeFieldEnd and writeFieldStop then close the args struct.
            AuthenticationLogoutRequest.ADAPTER.write(protocol, request);
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public AuthenticationLogoutResponse receive(Protocol protocol, MessageMetadata metadata) throws Exception {
            protocol.readStructBegin();
            AuthenticationLogoutResponse result = null;
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 0: {
                        if (field.typeId == TType.STRUCT) {
                            result = AuthenticationLogoutResponse.ADAPTER.read(protocol);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    default: {
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                    }
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            if (result != null) {
                return result;
            }
            throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
        }
    }

    /**
     * Call for getSessionForScope, pairing an AuthenticationScopeRequest argument with an
     * AuthenticationScopeResponse result.
     */
    public static final class GetSessionForScopeCall extends MethodCall<AuthenticationScopeResponse> {
        public final AuthenticationScopeRequest request;

        public GetSessionForScopeCall(AuthenticationScopeRequest request, ServiceMethodCallback<AuthenticationScopeResponse> callback) {
            super("getSessionForScope", TMessageType.CALL, callback);
            this.request = Objects.requireNonNull(request, "request");
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            protocol.writeStructBegin("args");
            protocol.writeFieldBegin("request", 1, TType.STRUCT);
            AuthenticationScopeRequest.ADAPTER.write(protocol, request);
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public AuthenticationScopeResponse receive(Protocol protocol, MessageMetadata metadata) throws Exception {
            protocol.readStructBegin();
            AuthenticationScopeResponse result = null;
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                // Field ids are matched before types. Id 0 is the only id ever read into result,
                // and every other id, whatever its type, is skipped.
                switch (field.fieldId) {
                    case 0: {
                        if (field.typeId == TType.STRUCT) {
                            result = AuthenticationScopeResponse.ADAPTER.read(protocol);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    default: {
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                    }
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            if (result != null) {
                return result;
            }
            throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
        }
    }

    /**
     * Call for getRefreshToken. The AuthenticationLoginRequest is checked for null in the
     * constructor and written by send as argument field 1.
     */
    public static final class GetRefreshTokenCall extends MethodCall<AuthenticationLoginResponse> {
        public final AuthenticationLoginRequest request;

        public GetRefreshTokenCall(AuthenticationLoginRequest request, ServiceMethodCallback<AuthenticationLoginResponse> callback) {
            super("getRefreshToken", TMessageType.CALL, callback);
            this.request = Objects.requireNonNull(request, "request");
        }

        @Override
        public void send(Protocol protocol) throws IOException {
            protocol.writeStructBegin("args");
            protocol.writeFieldBegin("request", 1, TType.STRUCT);
            AuthenticationLoginRequest.ADAPTER.write(protocol, request);
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public AuthenticationLoginResponse receive(Protocol protocol, MessageMetadata metadata) throws Exception {
            protocol.readStructBegin();
            AuthenticationLoginResponse result = null;
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 0: {
                        if (field.typeId == TType.STRUCT) {
                            result = AuthenticationLoginResponse.ADAPTER.read(protocol);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    }
                    default: {
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                    }
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            if (result != null) {
                return result;
            }
            // The exception's kind is MISSING_RESULT, which separates a reply with no usable field
            // 0 from failures raised while reading or writing the protocol.
            throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
        }
    }
}
