/*
 * Enum with no constants, so no value can exist and findByValue returns null for every input.
 */
package org.valrivik.plugin.cloudprint.thrift;

public enum CloudPrintOrientation {
  ;

  public final int value;

  private CloudPrintOrientation(int value) {
    this.value = value;
  }

  public static CloudPrintOrientation findByValue(int value) {
    switch (value) {
      default:
        return null;
    }
  }
}
