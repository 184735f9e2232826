/*
 * Lists the kinds of text input a survey question can ask for, each paired with the integer that
 * stands for it on the wire.
 */
package org.valrivik.plugin.survey.thrift;

public enum SurveyTextInputType {
  NUMBER(0),
  DECIMAL(1),
  PHONE(2),
  PASSWORD(3),
  EMAIL(4),
  URL(5),
  CAPITALIZE_CHARACTERS(6),
  CAPITALIZE_SENTENCES(7),
  CAPITALIZE_WORDS(8),
  CAPITALIZE_NOTHING(9);

  public final int value;

  private SurveyTextInputType(int value) {
    this.value = value;
  }

  /**
   * Inverts value: each of 0 through 9 maps to the constant holding that number, for example 4
   * gives EMAIL, while any other number, negatives included, returns null rather than throwing.
   */
  public static SurveyTextInputType findByValue(int value) {
    switch (value) {
      case 0:
        return NUMBER;
      case 1:
        return DECIMAL;
      case 2:
        return PHONE;
      case 3:
        return PASSWORD;
      case 4:
        return EMAIL;
      case 5:
        return URL;
      case 6:
        return CAPITALIZE_CHARACTERS;
      case 7:
        return CAPITALIZE_SENTENCES;
      case 8:
        return CAPITALIZE_WORDS;
      case 9:
        return CAPITALIZE_NOTHING;
      default:
        return null;
    }
  }
}
