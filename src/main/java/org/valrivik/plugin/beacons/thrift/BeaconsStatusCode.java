/*
 * Maps numeric status values to named codes and back; findByValue returns null for any number
 * other than 200, 404 or 401.
 */
package org.valrivik.plugin.beacons.thrift;

public enum BeaconsStatusCode {
  OK(200),
  UPSTREAM_FAILURE(404),
  AUTH_ERROR(401);

  public final int value;

  private BeaconsStatusCode(int value) {
    this.value = value;
  }

  public static BeaconsStatusCode findByValue(int value) {
    switch (value) {
      case 200:
        return OK;
      case 404:
        return UPSTREAM_FAILURE;
      case 401:
        return AUTH_ERROR;
      default:
        return null;
    }
  }
}
