/*
 * Lists the result codes a settings call can report, each with a fixed integer code used on the
 * wire. findByValue turns a code back into its constant and returns null for any other number.
 */
package org.valrivik.plugin.camipro.thrift;

public enum CamiproStatus {
  OK(200),

  NETWORK_ERROR(404),

  AUTHENTICATION_ERROR(407),

  NO_PUSH_TOKEN(418),

  EMAIL_ADDRESS_REQUIRED(417);

  public final int value;

  CamiproStatus(int value) {
    this.value = value;
  }

  /**
   * Switches on the explicit codes rather than ordinals, so wire values stay fixed if constants
   * are reordered. Unknown values return null for the caller to handle.
   */
  public static CamiproStatus findByValue(int value) {
    switch (value) {
      case 200:
        return OK;
      case 404:
        return NETWORK_ERROR;
      case 407:
        return AUTHENTICATION_ERROR;
      case 418:
        return NO_PUSH_TOKEN;
      case 417:
        return EMAIL_ADDRESS_REQUIRED;
      default:
        return null;
    }
  }
}
