/*
 * Lists the eight orders in which pages can be placed on a multi-page sheet, each tied to an
 * integer from 0 to 7 that serves as its wire value.
 */
package org.valrivik.plugin.cloudprint.thrift;

public enum CloudPrintMultiPageLayout {
  LEFT_TO_RIGHT_TOP_TO_BOTTOM(0),

  TOP_TO_BOTTOM_LEFT_TO_RIGHT(1),

  BOTTOM_TO_TOP_LEFT_TO_RIGHT(2),

  BOTTOM_TO_TOP_RIGHT_TO_LEFT(3),

  LEFT_TO_RIGHT_BOTTOM_TO_TOP(4),

  RIGHT_TO_LEFT_BOTTOM_TO_TOP(5),

  RIGHT_TO_LEFT_TOP_TO_BOTTOM(6),

  TOP_TO_BOTTOM_RIGHT_TO_LEFT(7);

  /**
   * Number written in place of the constant by the Thrift adapter; findByValue maps it back.
   */
  public final int value;

  private CloudPrintMultiPageLayout(int value) {
    this.value = value;
  }

  /**
   * Finds the enum type by its integer value.
   * @return null if the value is not found.
   */
  public static CloudPrintMultiPageLayout findByValue(int value) {
    // For example, 3 yields BOTTOM_TO_TOP_RIGHT_TO_LEFT, while 8 or -1 yield null, which the
    // multi-page config reader turns into a protocol error.
    switch(value) {
      case 0:
        return LEFT_TO_RIGHT_TOP_TO_BOTTOM;

      case 1:
        return TOP_TO_BOTTOM_LEFT_TO_RIGHT;

      case 2:
        return BOTTOM_TO_TOP_LEFT_TO_RIGHT;

      case 3:
        return BOTTOM_TO_TOP_RIGHT_TO_LEFT;

      case 4:
        return LEFT_TO_RIGHT_BOTTOM_TO_TOP;

      case 5:
        return RIGHT_TO_LEFT_BOTTOM_TO_TOP;

      case 6:
        return RIGHT_TO_LEFT_TOP_TO_BOTTOM;

      case 7:
        return TOP_TO_BOTTOM_RIGHT_TO_LEFT;

      default:
        return null;
    }
  }
}
