/*
 * Declares the nine asynchronous operations of the authentication service. Each returns nothing
 * and instead reports its typed response, or a failure, through the ServiceMethodCallback it is
 * given.
 */
package org.valrivik.plugin.authentication.thrift;

import com.microsoft.thrifty.service.ServiceMethodCallback;

/**
 * Authentication service interface.
 */
public interface AuthenticationService {
    void getRefreshToken(AuthenticationLoginRequest request, ServiceMethodCallback<AuthenticationLoginResponse> callback);

    void getSessionForScope(AuthenticationScopeRequest request, ServiceMethodCallback<AuthenticationScopeResponse> callback);

    /**
     * destroySession and logout both answer with AuthenticationLogoutResponse, but only
     * destroySession takes a request object.
     */
    void destroySession(AuthenticationLogoutRequest request, ServiceMethodCallback<AuthenticationLogoutResponse> callback);

    void getUserAttributes(UserAttributesRequest request, ServiceMethodCallback<UserAttributesResponse> callback);

    /**
     * performedBiometricAuth and logout take no request, so the callback is their only argument.
     */
    void performedBiometricAuth(ServiceMethodCallback<BiometricAuthResponse> callback);

    void getServiceDescription(AuthenticationSsoRequest request, ServiceMethodCallback<AuthenticationSsoDescriptionResponse> callback);

    void performSso(AuthenticationSsoRequest request, ServiceMethodCallback<AuthenticationSsoResponse> callback);

    void getOAuth2TokensFromCode(AuthSessionRequest request, ServiceMethodCallback<AuthSessionResponse> callback);

    void logout(ServiceMethodCallback<AuthenticationLogoutResponse> callback);
}
