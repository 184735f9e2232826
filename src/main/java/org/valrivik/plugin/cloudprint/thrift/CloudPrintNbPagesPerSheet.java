package org.valrivik.plugin.cloudprint.thrift;

/**
 * The wire value is the page count itself, not the ordinal. NINE has ordinal 3 but travels as 9.
 */
public enum CloudPrintNbPagesPerSheet {
  TWO(2),

  FOUR(4),

  SIX(6),

  NINE(9),

  SIXTEEN(16);

  public final int value;

  private CloudPrintNbPagesPerSheet(int value) {
    this.value = value;
  }

  /**
   * Finds the enum type by its integer value.
   * @return null if the value is not found.
   */
  public static CloudPrintNbPagesPerSheet findByValue(int value) {
    // Only 2, 4, 6, 9 and 16 map to a constant. For example, 3 or 8 returns null.
    switch(value) {
      case 2:
        return TWO;

      case 4:
        return FOUR;

      case 6:
        return SIX;

      case 9:
        return NINE;

      case 16:
        return SIXTEEN;

      default:
        return null;
    }
  }
}
