// Stand-in for the campus server: one signed-in session, as named by the X-Session-Id header.
package org.valrivik.stubs;

public class Session {
    public final String id;
    public final String username;
    public final String scope;
    volatile long expiresAt;

    Session(String id, String username, String scope, long expiresAt) {
        this.id = id;
        this.username = username;
        this.scope = scope;
        this.expiresAt = expiresAt;
    }

    public long expiresAt() {
        return expiresAt;
    }

    public boolean expired() {
        return System.currentTimeMillis() >= expiresAt;
    }

    @Override
    public String toString() {
        return "Session{" + username + ", scope=" + scope + ", id=" + id + "}";
    }
}
