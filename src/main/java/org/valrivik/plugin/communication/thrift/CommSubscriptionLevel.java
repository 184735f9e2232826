package org.valrivik.plugin.communication.thrift;

/**
 * Notification subscription levels.
 */
public enum CommSubscriptionLevel {
  /**
   * no notifications
   */
  NOTHING(0),
  /**
   * silent notifications (no ringing, no vibrating)
   */
  SILENT(10),
  /**
   * alerting notifications (can ring and vibrate)
   */
  ALERT(100);

  /**
   * The integer used for this level. Every value here must also appear in findByValue.
   */
  public final int value;

  CommSubscriptionLevel(int value) {
    this.value = value;
  }

  /**
   * Finds the enum value that matches the given value.
   *
   * @return the enum value that matches the given value, or null if not found.
   */
  public static CommSubscriptionLevel findByValue(int value) {
    // Any value other than 0, 10 or 100 gives null, so callers must check for it.
    switch (value) {
      case 0: return NOTHING;
      case 10: return SILENT;
      case 100: return ALERT;
      default: return null;
    }
  }
}
