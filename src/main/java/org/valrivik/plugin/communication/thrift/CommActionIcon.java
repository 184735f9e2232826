/*
 * Maps each action icon to a fixed integer code and maps codes back to icons.
 */
package org.valrivik.plugin.communication.thrift;

/**
 * Icons of actions allowed on items.
 */
public enum CommActionIcon {
  REPLY(10),
  REPLY_ALL(20),
  FORWARD(30),
  ATTACHMENT(90),
  ;

  public final int value;

  CommActionIcon(int value) {
    this.value = value;
  }

  /**
   * Reverse lookup by code; a code not listed here, such as 40, yields null.
   */
  public static CommActionIcon findByValue(int value) {
    switch (value) {
      case 10:
        return REPLY;
      case 20:
        return REPLY_ALL;
      case 30:
        return FORWARD;
      case 90:
        return ATTACHMENT;
      default:
        return null;
    }
  }
}
