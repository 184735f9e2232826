/*
 * Declares no constants; findByValue therefore maps every int to null, and no instance can be
 * created.
 */
package org.valrivik.plugin.cloudprint.thrift;

public enum CloudPrintPaperSize {
  ;

  public final int value;

  private CloudPrintPaperSize(int value) {
    this.value = value;
  }

  public static CloudPrintPaperSize findByValue(int value) {
    switch (value) {
      default:
        return null;
    }
  }
}
