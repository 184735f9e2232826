/*
 * Enum with no constants; findByValue's switch reaches only its default, returning null.
 */
package org.valrivik.plugin.isacademia.thrift;

public enum StudyPeriodType {
  ;

  public final int value;

  private StudyPeriodType(int value) {
    this.value = value;
  }

  public static StudyPeriodType findByValue(int value) {
    switch (value) {
      default:
        return null;
    }
  }
}
