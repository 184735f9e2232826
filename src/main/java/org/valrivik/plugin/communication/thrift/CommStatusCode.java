package org.valrivik.plugin.communication.thrift;

/**
 * Status codes of the replies.
 */
public enum CommStatusCode {
  /**
   * everything fine
   */
  OK(200),
  /**
   * authentication is needed or there has been an error while checking it
   */
  AUTHENTICATION_ERROR(477),
  /**
   * the error is a user error
   */
  USER_ERROR(450),
  /**
   * the error is a server error
   */
  SERVER_ERROR(500);

  /**
   * The integer sent on the wire. Every value here must also appear in findByValue.
   */
  public final int value;

  CommStatusCode(int value) {
    this.value = value;
  }

  /**
   * Finds the enum value that matches the given value.
   *
   * @return the enum value that matches the given value, or null if not found.
   */
  public static CommStatusCode findByValue(int value) {
    // Any other integer gives null. The CommStatusReply reader turns that null into a protocol
    // error.
    switch (value) {
      case 200: return OK;
      case 477: return AUTHENTICATION_ERROR;
      case 450: return USER_ERROR;
      case 500: return SERVER_ERROR;
      default: return null;
    }
  }
}
