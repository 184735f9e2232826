/*
 * Declares the two asynchronous survey calls, fetching a form and submitting answers, each
 * reporting its outcome through a callback.
 */
package org.valrivik.plugin.survey.thrift;

import com.microsoft.thrifty.service.ServiceMethodCallback;

public interface SurveyService {
  void getForm(SurveyFormRequest request, ServiceMethodCallback<SurveyFormResponse> callback);

  void submitForm(SurveySubmissionRequest request, ServiceMethodCallback<SurveySubmissionResponse> callback);
}
