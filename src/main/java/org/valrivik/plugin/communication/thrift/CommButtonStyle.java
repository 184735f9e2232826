/*
 * Pairs each button style with an integer code; findByValue reverses the mapping and returns null
 * for any code not listed, such as 30.
 */
package org.valrivik.plugin.communication.thrift;

public enum CommButtonStyle {
  PRIMARY_ACTION(10),
  SECONDARY_ACTION(20),
  WARNING_ACTION(90),
  ;

  public final int value;

  CommButtonStyle(int value) {
    this.value = value;
  }

  public static CommButtonStyle findByValue(int value) {
    switch (value) {
      case 10:
        return PRIMARY_ACTION;
      case 20:
        return SECONDARY_ACTION;
      case 90:
        return WARNING_ACTION;
      default:
        return null;
    }
  }
}
