package org.valrivik.plugin.beacons.thrift;

import com.microsoft.thrifty.service.ServiceMethodCallback;

/**
 * Each method returns at once. The server's reply or an error is delivered only through the
 * supplied callback.
 */
public interface BeaconsService {
  /**
   * Asynchronously send a getRegions request to the server.
   */
  void getRegions(BeaconRegionRequest request, ServiceMethodCallback<BeaconRegionResponse> callback);

  /**
   * Asynchronously send a startedMonitoringGroup request to the server.
   */
  void startedMonitoringGroup(BeaconGroupMonitoringRequest request,
      ServiceMethodCallback<BeaconGroupMonitoringResponse> callback);

  /**
   * Asynchronously send a stoppedMonitoringGroup request to the server.
   */
  void stoppedMonitoringGroup(BeaconGroupMonitoringRequest request,
      ServiceMethodCallback<BeaconGroupMonitoringResponse> callback);

  /**
   * Asynchronously send a enteredRegion request to the server.
   */
  void enteredRegion(BeaconDiscoveryRequest request,
      ServiceMethodCallback<BeaconDiscoveryResponse> callback);

  /**
   * Asynchronously send a exitedRegion request to the server.
   */
  void exitedRegion(BeaconDiscoveryRequest request,
      ServiceMethodCallback<BeaconDiscoveryResponse> callback);

  /**
   * Asynchronously send a getBleAuthConfig request to the server.
   */
  void getBleAuthConfig(ServiceMethodCallback<BleAuthConfigResponse> callback);
}
