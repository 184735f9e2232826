/*
 * Status codes for survey replies, each with its integer wire value; findByValue maps a value back
 * to its constant and returns null for anything not listed, such as 404.
 */
package org.valrivik.plugin.survey.thrift;

public enum SurveyStatus {
  OK(200),
  UPSTREAM_SERVER_ERROR(500),
  SUBMISSION_REJECTED(410),
  INVALID_SESSION(407);

  public final int value;

  private SurveyStatus(int value) {
    this.value = value;
  }

  public static SurveyStatus findByValue(int value) {
    switch (value) {
      case 200:
        return OK;
      case 500:
        return UPSTREAM_SERVER_ERROR;
      case 410:
        return SUBMISSION_REJECTED;
      case 407:
        return INVALID_SESSION;
      default:
        return null;
    }
  }
}
