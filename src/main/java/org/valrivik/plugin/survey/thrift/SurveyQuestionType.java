/*
 * Lists the kinds of survey question, each tied to the integer code used on the wire; the codes
 * have gaps, for example 80 is followed by 100.
 */
package org.valrivik.plugin.survey.thrift;

public enum SurveyQuestionType {
  /**
   * Section header
   */
  TEXT(20),
  PARAGRAPH(30),
  /**
   * Only one radio per form / group
   */
  RADIO(40),
  /**
   * Multiple checkboxes per form / group
   */
  CHECKBOXES(50),
  DROPDOWN(60),
  MULTI_SELECTION(70),
  /**
   * From Autocomplete
   */
  LOCATION(80),
  DATE(100),
  TIME(101),
  DATE_TIME(102),
  /**
   * ImageObject url
   */
  IMAGE(120),
  /**
   * Next group
   */
  GROUP(130),
  PERSON(140),
  /**
   * MediaObject url
   */
  FILE(150),
  /**
   * Description in HTML
   */
  HTML(160);

  /**
   * Wire code for this constant; findByValue goes the other way.
   */
  public final int value;

  private SurveyQuestionType(int value) {
    this.value = value;
  }

  /**
   * Maps a wire code back to its constant; any code not listed, such as 90, yields null, so
   * callers must handle that case.
   */
  public static SurveyQuestionType findByValue(int value) {
    switch (value) {
      case 20:
        return TEXT;
      case 30:
        return PARAGRAPH;
      case 40:
        return RADIO;
      case 50:
        return CHECKBOXES;
      case 60:
        return DROPDOWN;
      case 70:
        return MULTI_SELECTION;
      case 80:
        return LOCATION;
      case 100:
        return DATE;
      case 101:
        return TIME;
      case 102:
        return DATE_TIME;
      case 120:
        return IMAGE;
      case 130:
        return GROUP;
      case 140:
        return PERSON;
      case 150:
        return FILE;
      case 160:
        return HTML;
      default:
        return null;
    }
  }
}
