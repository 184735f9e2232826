/*
 * Maps each banner purpose to the int written on the wire; findByValue reverses that mapping. The
 * numbers are neither sequential nor in declaration order, and any int not listed, such as 14 or
 * 20, yields null, which the banner reader turns into a protocol error.
 */
package org.valrivik.plugin.dashboard.thrift;

/**
 * Specifies to which part of the application the message should go.
 */
public enum DashboardBannerPurpose {
  WHATS_NEW(11),

  DISMISSABLE(13),

  REQUEST_EMERGENCY_NOTIF(12),

  EMERGENCY_MESSAGE(21),

  CAMPUS_SELECTION(22),

  LOGIN_TEASER(23);

  public final int value;

  private DashboardBannerPurpose(int value) {
    this.value = value;
  }

  public static DashboardBannerPurpose findByValue(int value) {
    switch (value) {
      case 11:
        return WHATS_NEW;
      case 13:
        return DISMISSABLE;
      case 12:
        return REQUEST_EMERGENCY_NOTIF;
      case 21:
        return EMERGENCY_MESSAGE;
      case 22:
        return CAMPUS_SELECTION;
      case 23:
        return LOGIN_TEASER;
      default:
        return null;
    }
  }
}
