// Stand-in for the campus server: the authentication service (credentials, second factor, refresh tokens, sessions, SSO, web login).
package org.valrivik.stubs;

import org.valrivik.plugin.authentication.thrift.AuthStatusCode;
import org.valrivik.plugin.authentication.thrift.AuthenticationLoginRequest;
import org.valrivik.plugin.authentication.thrift.AuthenticationLoginResponse;
import org.valrivik.plugin.authentication.thrift.AuthenticationLogoutRequest;
import org.valrivik.plugin.authentication.thrift.AuthenticationLogoutResponse;
import org.valrivik.plugin.authentication.thrift.AuthenticationScopeRequest;
import org.valrivik.plugin.authentication.thrift.AuthenticationScopeResponse;
import org.valrivik.plugin.authentication.thrift.AuthenticationSsoDescriptionResponse;
import org.valrivik.plugin.authentication.thrift.AuthenticationSsoRequest;
import org.valrivik.plugin.authentication.thrift.AuthenticationSsoResponse;
import org.valrivik.plugin.authentication.thrift.UserAttributesRequest;
import org.valrivik.plugin.authentication.thrift.UserAttributesResponse;

import java.io.IOException;
import java.util.stream.Collectors;

final class AuthenticationStub {
    static final String PLUGIN = "authentication";
    static final String SCOPE = "authentication";
    static final String CALLBACK = "valrivik://authentication.plugin.valrivik.org/callback?code=";

    private AuthenticationStub() {
    }

    static void register(StubServer server) {
        StubData data = server.data();
        Auth auth = server.auth();

        server.thrift(PLUGIN, "getRefreshToken", null,
                AuthenticationLoginRequest.ADAPTER, AuthenticationLoginResponse.ADAPTER, (req, s) -> {
                    AuthStatusCode status = check(data.user(req.username), req.password, req.secondFactor, true);
                    AuthenticationLoginResponse.Builder reply = new AuthenticationLoginResponse.Builder().statusCode(status);
                    if (status == AuthStatusCode.OK) {
                        reply.refreshToken(auth.newRefreshToken(req.username, true).token)
                                .sessionId(auth.newSession(req.username, req.scope).id);
                    }
                    return reply.build();
                });

        server.thrift(PLUGIN, "getSessionForScope", null,
                AuthenticationScopeRequest.ADAPTER, AuthenticationScopeResponse.ADAPTER, (req, s) -> {
                    Auth.RefreshToken token = auth.refreshToken(req.refreshToken);
                    StubData.User user = token == null ? null : data.user(token.username);
                    AuthenticationScopeResponse.Builder reply = new AuthenticationScopeResponse.Builder();
                    if (user == null) {
                        return reply.statusCode(AuthStatusCode.INVALID_SESSION).build();
                    }
                    if (user.secondFactor != null && !token.secondFactorConfirmed) {
                        if (!user.secondFactor.equals(req.secondFactor)) {
                            return reply.statusCode(AuthStatusCode.SECOND_FACTOR_REQUIRED).build();
                        }
                        token.secondFactorConfirmed = true;
                    }
                    return reply.statusCode(AuthStatusCode.OK)
                            .sessionId(auth.newSession(user.username, req.scope).id)
                            .refreshToken(token.token)
                            .build();
                });

        server.thrift(PLUGIN, "getUserAttributes", SCOPE,
                UserAttributesRequest.ADAPTER, UserAttributesResponse.ADAPTER, (req, s) -> {
                    StubData.User user = data.user(s.username);
                    return new UserAttributesResponse.Builder()
                            .statusCode(AuthStatusCode.OK)
                            .userAttributes(req.attributeNames.stream()
                                    .map(name -> user.attributes.getOrDefault(name, ""))
                                    .collect(Collectors.toList()))
                            .build();
                });

        server.thrift(PLUGIN, "destroySession", SCOPE,
                AuthenticationLogoutRequest.ADAPTER, AuthenticationLogoutResponse.ADAPTER, (req, s) -> {
                    auth.endSession(s.id);
                    auth.revokeRefreshTokens(s.username);
                    return new AuthenticationLogoutResponse.Builder().status(AuthStatusCode.OK).build();
                });

        server.thrift(PLUGIN, "getServiceDescription", SCOPE,
                AuthenticationSsoRequest.ADAPTER, AuthenticationSsoDescriptionResponse.ADAPTER, (req, s) -> {
                    StubData.SsoService service = data.ssoService(req.requestCode);
                    if (service == null) {
                        return new AuthenticationSsoDescriptionResponse.Builder()
                                .statusCode(AuthStatusCode.INVALID_SESSION).build();
                    }
                    return new AuthenticationSsoDescriptionResponse.Builder()
                            .statusCode(AuthStatusCode.OK)
                            .serviceName(service.name)
                            .accesses(service.accesses)
                            .build();
                });

        server.thrift(PLUGIN, "performSso", SCOPE,
                AuthenticationSsoRequest.ADAPTER, AuthenticationSsoResponse.ADAPTER, (req, s) -> {
                    StubData.SsoService service = data.ssoService(req.requestCode);
                    if (service == null) {
                        return new AuthenticationSsoResponse.Builder()
                                .statusCode(AuthStatusCode.INVALID_SESSION)
                                .errorMessage("Unknown service")
                                .build();
                    }
                    String separator = service.redirectUrl.contains("?") ? "&" : "?";
                    return new AuthenticationSsoResponse.Builder()
                            .statusCode(AuthStatusCode.OK)
                            .redirectUrl(service.redirectUrl + separator + "code=" + Auth.randomHex(16))
                            .build();
                });

        server.raw(PLUGIN, "start_authentication", call -> webLogin(call, data, auth));
        server.raw(PLUGIN, "get_institution_logo", call -> call.sendPng(data.image("logo")));
    }

    /**
     * OK, INVALID_SESSION (unknown user, wrong password) or SECOND_FACTOR_REQUIRED (the user has one and
     * {@code code} is wrong, or missing while {@code codeRequired}).
     */
    static AuthStatusCode check(StubData.User user, String password, String code, boolean codeRequired) {
        if (user == null || password == null || !password.equals(user.password)) {
            return AuthStatusCode.INVALID_SESSION;
        }
        boolean noCode = code == null || code.isEmpty();
        if (user.secondFactor != null && !user.secondFactor.equals(code) && (codeRequired || !noCode)) {
            return AuthStatusCode.SECOND_FACTOR_REQUIRED;
        }
        return AuthStatusCode.OK;
    }

    /**
     * GET: the login form. POST (username, password, optional second_factor): on good credentials a redirect to the
     * app's callback with the new refresh token as {@code code} (confirmed only if the second factor was given),
     * else the form again with an error line.
     */
    private static void webLogin(StubServer.RawCall call, StubData data, Auth auth) throws IOException {
        String error = null;
        String username = call.params.getOrDefault("username", "");
        if ("POST".equals(call.method())) {
            StubData.User user = data.user(username);
            String code = call.params.get("second_factor");
            AuthStatusCode status = check(user, call.params.get("password"), code, false);
            if (status == AuthStatusCode.OK) {
                boolean confirmed = user.secondFactor == null || user.secondFactor.equals(code);
                call.redirect(CALLBACK + auth.newRefreshToken(username, confirmed).token);
                return;
            }
            error = status == AuthStatusCode.INVALID_SESSION ? "Wrong username or password." : "Wrong second factor code.";
        }
        call.sendHtml("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Sign in</title></head><body>\n"
                + "<h1>Sign in</h1>\n"
                + (error == null ? "" : "<p class=\"error\">" + error + "</p>\n")
                + "<form method=\"post\" action=\"?action=start_authentication\">\n"
                + hidden("device_name", call.params.get("device_name"))
                + hidden("app_identifier", call.params.get("app_identifier"))
                + "<label>Username <input name=\"username\" value=\"" + escape(username) + "\"></label><br>\n"
                + "<label>Password <input type=\"password\" name=\"password\"></label><br>\n"
                + "<label>Second factor (if any) <input name=\"second_factor\"></label><br>\n"
                + "<button type=\"submit\">Sign in</button>\n</form>\n</body></html>\n");
    }

    private static String hidden(String name, String value) {
        return value == null ? "" : "<input type=\"hidden\" name=\"" + name + "\" value=\"" + escape(value) + "\">\n";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
