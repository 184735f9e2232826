/*
 * Maps a survey button type to its wire integer; only 0 (SUBMIT) is known, and findByValue returns
 * null otherwise.
 */
package org.valrivik.plugin.survey.thrift;

public enum SurveyButtonType {
  SUBMIT(0);

  public final int value;

  private SurveyButtonType(int value) {
    this.value = value;
  }

  public static SurveyButtonType findByValue(int value) {
    switch (value) {
      case 0:
        return SUBMIT;
      default:
        return null;
    }
  }
}
