// Stand-in for the campus server: its store of refresh tokens and sessions (in memory, random ids, sessions expire).
package org.valrivik.stubs;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Auth {
    public static final long DEFAULT_SESSION_LIFETIME_MILLIS = 30 * 60 * 1000L;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, RefreshToken> refreshTokens = new ConcurrentHashMap<>();
    private volatile long sessionLifetimeMillis = DEFAULT_SESSION_LIFETIME_MILLIS;

    public static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    public void setSessionLifetimeMillis(long millis) {
        sessionLifetimeMillis = millis;
    }

    public Session newSession(String username, String scope) {
        Session s = new Session(randomHex(16), username, scope, System.currentTimeMillis() + sessionLifetimeMillis);
        sessions.put(s.id, s);
        return s;
    }

    /** The live session with this id, or null when unknown, ended or expired. */
    public Session session(String id) {
        Session s = id == null ? null : sessions.get(id);
        if (s != null && s.expired()) {
            sessions.remove(id);
            return null;
        }
        return s;
    }

    public List<Session> sessions() {
        return new ArrayList<>(sessions.values());
    }

    public void endSession(String id) {
        sessions.remove(id);
    }

    public void expireAllSessions() {
        long now = System.currentTimeMillis();
        sessions.values().forEach(s -> s.expiresAt = now);
    }

    public RefreshToken newRefreshToken(String username, boolean secondFactorConfirmed) {
        RefreshToken t = new RefreshToken(randomHex(24), username, secondFactorConfirmed);
        refreshTokens.put(t.token, t);
        return t;
    }

    /** The refresh token, or null when unknown or revoked. */
    public RefreshToken refreshToken(String token) {
        return token == null ? null : refreshTokens.get(token);
    }

    public void revokeRefreshTokens(String username) {
        refreshTokens.values().removeIf(t -> t.username.equals(username));
    }

    public static class RefreshToken {
        public final String token;
        public final String username;
        public volatile boolean secondFactorConfirmed;

        RefreshToken(String token, String username, boolean secondFactorConfirmed) {
            this.token = token;
            this.username = username;
            this.secondFactorConfirmed = secondFactorConfirmed;
        }
    }
}
