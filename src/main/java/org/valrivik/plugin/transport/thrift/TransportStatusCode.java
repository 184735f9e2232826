package org.valrivik.plugin.transport.thrift;

/**
 * Status code for responses.
 */
@SuppressWarnings("all")
public enum TransportStatusCode {
  /**
   * These wire values are independent of declaration order. findByValue must list each one.
   */
  OK(200),
  NETWORK_ERROR(404);

  public final int value;

  private TransportStatusCode(int value) {
    this.value = value;
  }

  /**
   * Find the enum type by its integer value, as defined in the Thrift IDL.
   */
  public static TransportStatusCode findByValue(int value) {
    switch (value) {
      case 200:
        return OK;
      case 404:
        return NETWORK_ERROR;
      // Unknown numbers give null, which the response reader turns into a protocol error.
      default:
        return null;
    }
  }
}
