package org.valrivik.plugin.map.thrift;

import com.microsoft.thrifty.service.ServiceMethodCallback;

import java.util.List;

/**
 * Service answering map queries: layers, building floors, layer items
 * and searches, as well as saving map data.
 */
public interface MapService {
    /**
     * Every call delivers its result through the callback instead of returning it.
     */
    void getLayers(ServiceMethodCallback<MapLayersResponse> cb);

    /**
     * Returns the map layers.
     */
    void getLayers2(ServiceMethodCallback<MapLayersResponse2> cb);

    /**
     * Gets all the building floors.
     */
    void getBuildingFloors(ServiceMethodCallback<MapBuildingFloorsResponse> cb);

    void getMapLayerItems2(MapLayerItemsRequest2 request, ServiceMethodCallback<MapLayerItemsResponse2> cb);

    /**
     * Queries the map according to the given query
     */
    void search(String query, ServiceMethodCallback<List<MapItem>> cb);

    /**
     * Unlike search, the response pairs the matching items with a MapStatusCode.
     */
    void search2(MapSearchRequest2 request, ServiceMethodCallback<MapSearchResponse2> cb);

    /**
     * Performs a query on the use case bespoke search
     */
    void search3(MapSearchRequest3 request, ServiceMethodCallback<MapSearchResponse3> cb);

    /**
     * Saves the data of a map layer item.
     */
    void saveMapLayerItem(MapSaveLayerItemRequest request, ServiceMethodCallback<MapSaveDataResponse> cb);

    /**
     * Saves the data of a building floor.
     */
    void saveBuildingFloor(MapSaveBuildingFloorRequest request, ServiceMethodCallback<MapSaveDataResponse> cb);
}
