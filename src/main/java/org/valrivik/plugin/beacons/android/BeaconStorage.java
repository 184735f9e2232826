/*
 * Keeps two lists of BeaconRegion, one for BLE regions and one for geo regions, under separate
 * keys in a ThriftyStorage built with the region's Thrift adapter. Every public method is
 * synchronized on the instance. This keeps the read-filter-write of an add or remove from
 * interleaving with another thread using the same instance. An add or remove rereads the whole
 * list, drops entries with the same id, and writes the whole list back.
 */
package org.valrivik.plugin.beacons.android;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.List;

import org.valrivik.platform.android.core.ValriVikStorage;
import org.valrivik.plugin.beacons.thrift.BeaconRegion;

/**
 * Persistent storage of the regions monitored on this device: BLE beacon regions (AltBeacon) and geo regions
 * (Play-services geofences). A region is identified by its id; adding a region again replaces it.
 */
public class BeaconStorage extends ValriVikStorage {
    private static final String BLE_REGIONS_KEY = "BLE_REGIONS";
    private static final String GEO_REGIONS_KEY = "GEO_REGIONS";

    private final ThriftyStorage<BeaconRegion> regionStorage;

    public BeaconStorage() {
        super();
        regionStorage = new ThriftyStorage<>(BeaconRegion.ADAPTER);
    }

    public synchronized List<BeaconRegion> getBleRegions() {
        // An empty list is passed as the default for when nothing is stored under the key.
        return regionStorage.getList(BLE_REGIONS_KEY, new ArrayList<>());
    }

    public synchronized void addBleRegion(BeaconRegion region) {
        putRegion(BLE_REGIONS_KEY, region);
    }

    public synchronized void removeBleRegion(BeaconRegion region) {
        removeRegion(BLE_REGIONS_KEY, region);
    }

    public synchronized List<BeaconRegion> getGeoRegions() {
        return regionStorage.getList(GEO_REGIONS_KEY, new ArrayList<>());
    }

    public synchronized void addGeoRegion(BeaconRegion region) {
        putRegion(GEO_REGIONS_KEY, region);
    }

    public synchronized void removeGeoRegion(BeaconRegion region) {
        removeRegion(GEO_REGIONS_KEY, region);
    }

    private void putRegion(String key, BeaconRegion region) {
        // Because the old entry is filtered out and the new one appended, re-adding a region moves
        // it to the end of the list.
        List<BeaconRegion> regions = withoutRegion(key, region.id);
        regions.add(region);
        regionStorage.putList(key, regions);
    }

    private void removeRegion(String key, BeaconRegion region) {
        regionStorage.putList(key, withoutRegion(key, region.id));
    }

    /**
     * Ids are compared null-aware. A stored region with a null id is kept unless regionId is also
     * null, so two null ids count as the same region. For example, removing id "r1" from [r1, r2]
     * leaves [r2].
     */
    private List<BeaconRegion> withoutRegion(String key, String regionId) {
        return Stream.of(regionStorage.getList(key, new ArrayList<>()))
                .filter(r -> r.id == null ? regionId != null : !r.id.equals(regionId))
                .collect(Collectors.toList());
    }
}
