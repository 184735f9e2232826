/*
 * Registers the authentication service's five calls with the worker. Each gets a factory that
 * builds the generated call from a request, and a predicate that says which responses count as
 * errors. bind wraps each pair in an in-memory cache of ObservableThriftCalls keyed by request, so
 * screens look calls up by call class and request. The bindings are made in onCreate, after the
 * parent's setup, so the calls exist only once the worker has been created.
 */
package org.valrivik.plugin.authentication.android;

import android.os.Bundle;

import com.annimon.stream.function.Function;
import com.microsoft.thrifty.service.MethodCall;

import org.valrivik.platform.android.cache.GenericInMemoryCache;
import org.valrivik.platform.android.core.ValriVikWorker;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.plugin.authentication.thrift.AuthStatusCode;
import org.valrivik.plugin.authentication.thrift.AuthenticationLoginRequest;
import org.valrivik.plugin.authentication.thrift.AuthenticationLogoutRequest;
import org.valrivik.plugin.authentication.thrift.AuthenticationServiceClient;
import org.valrivik.plugin.authentication.thrift.AuthenticationSsoRequest;
import org.valrivik.plugin.authentication.thrift.UserAttributesRequest;

/**
 * The authentication plugin's server calls. The login and SSO screens read the status codes themselves, so only a
 * server failure is an error there.
 */
public class AuthWorker extends ValriVikWorker {

    /**
     * Size limit passed to the cache of each bound call class.
     */
    private static final int MEMORY_CACHE_MAX_SIZE = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The refresh-token and SSO calls count only NETWORK_ERROR as an error, so any other
        // status code reaches the caller as data.
        bind(AuthenticationServiceClient.GetRefreshTokenCall.class,
                req -> new AuthenticationServiceClient.GetRefreshTokenCall((AuthenticationLoginRequest) req, getDummyCallback()),
                resp -> resp.statusCode == AuthStatusCode.NETWORK_ERROR);
        // The user-attributes, logout and service-description calls count any status other than OK
        // as an error.
        bind(AuthenticationServiceClient.GetUserAttributesCall.class,
                req -> new AuthenticationServiceClient.GetUserAttributesCall((UserAttributesRequest) req, getDummyCallback()),
                resp -> resp.statusCode != AuthStatusCode.OK);
        bind(AuthenticationServiceClient.DestroySessionCall.class,
                req -> new AuthenticationServiceClient.DestroySessionCall((AuthenticationLogoutRequest) req, getDummyCallback()),
                resp -> resp.status != AuthStatusCode.OK);
        bind(AuthenticationServiceClient.GetServiceDescriptionCall.class,
                req -> new AuthenticationServiceClient.GetServiceDescriptionCall((AuthenticationSsoRequest) req, getDummyCallback()),
                resp -> resp.statusCode != AuthStatusCode.OK);
        bind(AuthenticationServiceClient.PerformSsoCall.class,
                req -> new AuthenticationServiceClient.PerformSsoCall((AuthenticationSsoRequest) req, getDummyCallback()),
                resp -> resp.statusCode == AuthStatusCode.NETWORK_ERROR);
    }

    /**
     * C ties the call class to its response type T, so checkError receives the typed response. The
     * request arrives as a plain Object, so each factory lambda casts it, and a request of the
     * wrong type fails with ClassCastException when the call is built.
     */
    private <C extends MethodCall<T>, T> void bind(Class<C> callClass, Function<Object, C> callFactory, Function<T, Boolean> checkError) {
        // Each distinct request key gets its own ObservableThriftCall. The supplier defers
        // building the MethodCall until the ObservableThriftCall asks for it, and the request
        // itself is handed over too.
        bindCall(callClass, new GenericInMemoryCache<Object, ObservableThriftCall<T>>(MEMORY_CACHE_MAX_SIZE,
                req -> new ObservableThriftCall<>(getContext(), () -> callFactory.apply(req), getThriftRequestInfo(), checkError, req)));
    }
}
