// Stand-in for the campus server: the beacons service (region enter/exit reports of the session user, beacon groups, the Elatec readers' key).
package org.valrivik.stubs;

import org.valrivik.plugin.beacons.thrift.BeaconDiscoveryRequest;
import org.valrivik.plugin.beacons.thrift.BeaconDiscoveryResponse;
import org.valrivik.plugin.beacons.thrift.BeaconRegionRequest;
import org.valrivik.plugin.beacons.thrift.BeaconRegionResponse;
import org.valrivik.plugin.beacons.thrift.BleAuthConfigResponse;

import java.util.Collections;
import java.util.stream.Collectors;

final class BeaconsStub {
    static final String PLUGIN = "beacons";

    private BeaconsStub() {
    }

    static void register(StubServer server) {
        StubData.Beacons beacons = server.data().beacons;

        for (String method : new String[]{"enteredRegion", "exitedRegion"}) {
            server.thrift(PLUGIN, method, PLUGIN, BeaconDiscoveryRequest.ADAPTER, BeaconDiscoveryResponse.ADAPTER, (req, s) -> {
                StubData.BeaconReport report = new StubData.BeaconReport();
                report.method = method;
                report.region = req.region;
                report.username = s.username;
                report.userActivities = req.userActivities;
                beacons.reports.add(report);
                return new BeaconDiscoveryResponse.Builder().updatedGroup(beacons.groups.stream()
                        .filter(g -> g.regions.stream().anyMatch(r -> r.id.equals(req.region.id)))
                        .findFirst().orElse(null)).build();
            });
        }

        server.thrift(PLUGIN, "getRegions", null, BeaconRegionRequest.ADAPTER, BeaconRegionResponse.ADAPTER, (req, s) ->
                new BeaconRegionResponse.Builder().beaconGroups(beacons.groups.stream()
                        .filter(g -> req.beaconGroupIds.contains(g.id)).collect(Collectors.toList())).build());

        server.thrift(PLUGIN, "getBleAuthConfig", PLUGIN, Collections.emptyList(), BleAuthConfigResponse.ADAPTER, (args, s) ->
                new BleAuthConfigResponse.Builder().masterKey(beacons.masterKey).build());
    }
}
