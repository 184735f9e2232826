/*
 * Asynchronous dashboard service contract with three calls; each one delivers its response struct
 * to a ServiceMethodCallback instead of returning it, and getConfig takes no request.
 */
package org.valrivik.plugin.dashboard.thrift;

import com.microsoft.thrifty.service.ServiceMethodCallback;

@SuppressWarnings({"UnusedDeclaration"})
public interface DashboardService {
  void getConfig(ServiceMethodCallback<DashboardConfigResponse> callback);

  void getWidgetData(DashboardWidgetRequest request, ServiceMethodCallback<DashboardWidgetResponse> callback);

  void getPluginUrl(DashboardPluginUrlRequest request, ServiceMethodCallback<DashboardPluginUrlResponse> callback);
}
