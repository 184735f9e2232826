/*
 * Lists the status codes a response can carry, each tied to the integer used on the wire.
 */
package org.valrivik.plugin.isacademia.thrift;

public enum IsaStatusCode {
  OK(200),

  UPSTREAM_FAILURE(404),

  AUTHENTICATION_ERROR(407),

  NO_PUSH_TOKEN(418);

  public final int value;

  private IsaStatusCode(int value) {
    this.value = value;
  }

  /**
   * Returns null for any other number, for example 500, so callers must check the result.
   */
  public static IsaStatusCode findByValue(int value) {
    switch (value) {
      case 200:
        return OK;
      case 404:
        return UPSTREAM_FAILURE;
      case 407:
        return AUTHENTICATION_ERROR;
      case 418:
        return NO_PUSH_TOKEN;
      default:
        return null;
    }
  }
}
