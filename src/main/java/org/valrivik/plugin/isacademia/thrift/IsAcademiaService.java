/*
 * Declares seven asynchronous remote operations. None returns a value: each hands its typed
 * response or its failure to the given ServiceMethodCallback. IsAcademiaServiceClient implements
 * it by queueing one call object per invocation.
 */
package org.valrivik.plugin.isacademia.thrift;

import com.microsoft.thrifty.service.ServiceMethodCallback;

public interface IsAcademiaService {
  void getSchedule2(ScheduleRequest2 request,
      ServiceMethodCallback<ScheduleResponse2> callback);

  void getGrades2(IsaGradesRequest2 request,
      ServiceMethodCallback<IsaGradesResponse2> callback);

  void getIcs(ServiceMethodCallback<IsaIcsResponse> callback);

  void getSchedule(ScheduleRequest request,
      ServiceMethodCallback<ScheduleResponse> callback);

  void getGrades(ServiceMethodCallback<IsaGradesResponse> callback);

  void getIsaSettings(ServiceMethodCallback<IsaSettingsResponse> callback);

  void setIsaSettings(IsaSettingsRequest request,
      ServiceMethodCallback<IsaSettingsResponse> callback);
}
