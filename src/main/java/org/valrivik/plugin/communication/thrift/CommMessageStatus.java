/*
 * Maps message status to the fixed int codes 10 and 20, and maps codes back through findByValue,
 * which returns null for any other code.
 */
package org.valrivik.plugin.communication.thrift;

public enum CommMessageStatus {
  UNREAD(10),

  READ(20);

  public final int value;

  CommMessageStatus(int value) {
    this.value = value;
  }

  public static CommMessageStatus findByValue(int value) {
    switch (value) {
      case 10: return UNREAD;
      case 20: return READ;
      default: return null;
    }
  }
}
