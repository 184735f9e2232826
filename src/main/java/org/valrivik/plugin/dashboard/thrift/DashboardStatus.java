/*
 * Status codes that travel as i32 on the wire; each constant holds its numeric value.
 */
package org.valrivik.plugin.dashboard.thrift;

@SuppressWarnings({"UnusedDeclaration"})
public enum DashboardStatus {
  OK(200),

  SERVER_ERROR(500),

  AUTHENTICATION_ERROR(407);

  public final int value;

  private DashboardStatus(int value) {
    this.value = value;
  }

  public static DashboardStatus findByValue(int value) {
    switch(value) {
      case 200:
        return OK;
      case 500:
        return SERVER_ERROR;
      case 407:
        return AUTHENTICATION_ERROR;
      default:
        // An unknown number gives null, which the response reader turns into a protocol error.
        return null;
    }
  }
}
