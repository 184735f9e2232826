package org.valrivik.plugin.events.thrift;

/**
 * The numbers are the codes exchanged with the server, not ordinals. findByValue must list the
 * same pairs, so edit both together.
 */
public enum EventsStatusCode {
  OK(200),
  INVALID_SESSION(407),
  NO_SUCH_EVENT(410),
  INVALID_PUSH_TOKEN(413),
  UPSTREAM_SERVER_FAILURE(550);

  public final int value;

  private EventsStatusCode(int value) {
    this.value = value;
  }

  /**
   * Find the enum type by its integer value, as defined in the Thrift IDL.
   * @return null if the value is not found.
   */
  public static EventsStatusCode findByValue(int value) { 
    switch (value) {
      case 200:
        return OK;
      case 407:
        return INVALID_SESSION;
      case 410:
        return NO_SUCH_EVENT;
      case 413:
        return INVALID_PUSH_TOKEN;
      case 550:
        return UPSTREAM_SERVER_FAILURE;
      default:
        return null;
    }
  }
}
