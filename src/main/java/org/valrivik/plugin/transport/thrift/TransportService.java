package org.valrivik.plugin.transport.thrift;

import com.microsoft.thrifty.service.ServiceMethodCallback;

/** The Transport service searches for stations and trips. */
public interface TransportService {
   /**
    * Search for trips between two stations.
    *
    * @param request parameters describing the trips to search for
    * @param callback the callback that will receive the response
    */
   void searchForTrips(
         TransportTripSearchRequest request,
         ServiceMethodCallback<TransportTripSearchResponse> callback);

   /**
    * Search for stations from a query string.
    *
    * @param request parameters describing the stations to search for
    * @param callback the callback that will receive the response
    */
   void searchForStations(
         TransportStationSearchRequest request,
         ServiceMethodCallback<TransportStationSearchResponse> callback);

   /**
    * Get a list of default stations.
    *
    * @param callback the callback that will receive the response
    */
   void getDefaultStations(
         ServiceMethodCallback<TransportDefaultStationsResponse> callback);
}
