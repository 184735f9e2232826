/*
 * Thrift enum of user activity kinds with explicit wire values, which do not follow declaration
 * order.
 */
package org.valrivik.plugin.beacons.thrift;

public enum DetectedUserActivity {
  IN_VEHICLE(0),
  WALKING(7),
  ON_BICYCLE(1),
  ON_FOOT(2),
  STILL(3),
  RUNNING(8);

  public final int value;

  private DetectedUserActivity(int value) {
    this.value = value;
  }

  /**
   * Returns null for any value without a constant, such as 4, so callers must check.
   */
  public static DetectedUserActivity findByValue(int value) {
    switch (value) {
      case 0:
        return IN_VEHICLE;
      case 7:
        return WALKING;
      case 1:
        return ON_BICYCLE;
      case 2:
        return ON_FOOT;
      case 3:
        return STILL;
      case 8:
        return RUNNING;
      default:
        return null;
    }
  }
}
