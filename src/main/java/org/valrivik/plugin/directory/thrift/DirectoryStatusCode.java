/*
 * Maps each directory status to its integer wire code, and findByValue turns a received code back
 * into a constant.
 */
package org.valrivik.plugin.directory.thrift;

public enum DirectoryStatusCode {
    OK(200),

    INVALID_SESSION(407),

    NO_SUCH_PERSON(410),

    STALE_PAGINATION_COOKIE(450),

    UPSTREAM_SERVER_FAILURE(550),

    TOO_MANY_RESULTS(560),
    ;

    public final int value;

    DirectoryStatusCode(int value) {
        this.value = value;
    }

    /**
     * Codes are sparse, not ordinals; an unlisted code such as 404 returns null, so callers must
     * handle null.
     */
    public static DirectoryStatusCode findByValue(int value) {
        switch (value) {
            case 200:
                return OK;
            case 407:
                return INVALID_SESSION;
            case 410:
                return NO_SUCH_PERSON;
            case 450:
                return STALE_PAGINATION_COOKIE;
            case 550:
                return UPSTREAM_SERVER_FAILURE;
            case 560:
                return TOO_MANY_RESULTS;
            default:
                return null;
        }
    }
}
