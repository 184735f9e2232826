/*
 * Lists the folders a message can be in, each carrying its Thrift integer; findByValue maps 0 to 3
 * back to a folder and returns null for any other integer.
 */
package org.valrivik.plugin.communication.thrift;

public enum CommMessageFolder {
  INBOX(0),

  SENT(1),

  ARCHIVE(2),

  DRAFTS(3);

  public final int value;

  CommMessageFolder(int value) {
    this.value = value;
  }

  public static CommMessageFolder findByValue(int value) {
    switch (value) {
      case 0: return INBOX;
      case 1: return SENT;
      case 2: return ARCHIVE;
      case 3: return DRAFTS;
      default: return null;
    }
  }
}
