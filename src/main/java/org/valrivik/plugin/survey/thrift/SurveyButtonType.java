package org.valrivik.plugin.survey.thrift;

public enum SurveyButtonType {
  ;

  public final int value;

  private SurveyButtonType(int value) {
    this.value = value;
  }

  public static SurveyButtonType findByValue(int value) {
    switch (value) {
      default:
        return null;
    }
  }
}
