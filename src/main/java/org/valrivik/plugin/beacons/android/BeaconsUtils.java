/*
 * Shared code of the beacons plugin: it turns stored regions into AltBeacon regions and reports
 * region enters and exits to the server off the calling thread. A report takes the region stored
 * in GlobalModel, or a stub holding only the id. It adds the user's detected activities when the
 * region is flagged for them and runs the Thrift call on the io scheduler. When the response
 * carries an updated group, updateGroup rewrites the monitored regions, the group ids and the
 * activity flags, then refreshes activity detection through GlobalContext.
 */
package org.valrivik.plugin.beacons.android;

import com.annimon.stream.Collectors;
import com.annimon.stream.Objects;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Consumer;
import com.annimon.stream.function.Function;
import com.annimon.stream.function.Predicate;
import com.microsoft.thrifty.service.MethodCall;

import java.util.Set;

import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;
import org.valrivik.platform.android.core.GlobalContext;
import org.valrivik.platform.android.core.GlobalModel;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.platform.android.io.ThriftRequestInfo;
import org.valrivik.plugin.beacons.thrift.BeaconDiscoveryRequest;
import org.valrivik.plugin.beacons.thrift.BeaconDiscoveryResponse;
import org.valrivik.plugin.beacons.thrift.BeaconGroup;
import org.valrivik.plugin.beacons.thrift.BeaconRegion;
import org.valrivik.plugin.beacons.thrift.DetectedUserActivity;

import rx.Observable;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class BeaconsUtils {
    public static final String PLUGIN_ID = "beacons";

    /**
     * Only static members; no instances.
     */
    private BeaconsUtils() {
    }

    /**
     * @return the AltBeacon region monitoring the beacons of that region: its unique id is the region id, a missing
     * uuid, major or minor matches any beacon
     */
    public static Region transformBleRegion(BeaconRegion region) {
        return new Region(
                region.id,
                region.uuid == null ? null : Identifier.parse(region.uuid),
                region.major == null ? null : Identifier.fromInt(region.major),
                region.minor == null ? null : Identifier.fromInt(region.minor)
        );
    }

    /**
     * Tells the server, in the background, that the user entered or left a region.
     *
     * @param createMethodCallFunction makes the call (EnteredRegionCall or ExitedRegionCall) from the request
     * @param regionId                 id of the region (geofence request id, or AltBeacon region unique id)
     */
    public static void reportBeacon(Function<BeaconDiscoveryRequest, MethodCall> createMethodCallFunction, String regionId, GlobalContext context) {
        GlobalModel model = context.getModel();
        // Read before the call and used only in the log messages.
        String groupId = model.getGroupIdForRegion(regionId);

        // When the id matches no stored region, the request carries a region holding only that id.
        BeaconDiscoveryRequest.Builder builder = new BeaconDiscoveryRequest.Builder().region(findRegion(model, regionId));
        // Activities are attached only when the region's group asked for them, as recorded by
        // updateGroup.
        if (model.getUserActivityRequiredForRegion(regionId)) {
            builder.userActivities(getDetectedUserActivities(model));
        }
        // The call object is built on the calling thread; only its execution moves to the io
        // scheduler.
        MethodCall call = createMethodCallFunction.apply(builder.build());

        // Any failure, including a response that is not a BeaconDiscoveryResponse, reaches the
        // error handler and is only logged, with no retry. The subscription is not kept, so a
        // report cannot be cancelled.
        Observable.fromCallable(() -> (BeaconDiscoveryResponse) ObservableThriftCall.executeThriftCall(context, call, getThriftRequestInfo(), null))
                .subscribeOn(Schedulers.io())
                .subscribe(
                        result -> {
                            Timber.d("Reported region %s (group %s): %s", regionId, groupId, result);
                            // A null updatedGroup leaves the stored regions untouched.
                            if (result.updatedGroup != null) {
                                updateGroup(context, result.updatedGroup);
                            }
                        },
                        throwable -> Timber.e(throwable, "Could not report region %s (group %s)", regionId, groupId)
                );
    }

    /**
     * The group's regions replace those stored for its id; only new or changed regions are (re)monitored, so that an
     * unchanged region is not entered again.
     */
    private static void updateGroup(GlobalContext context, BeaconGroup group) {
        GlobalModel model = context.getModel();
        // A region is dropped when the model says it belongs to this group and the new list lacks
        // an equal region. Equality compares fields, so a region whose uuid changed counts as
        // removed and is then added again below.
        Predicate<BeaconRegion> removed = r -> group.id.equals(model.getGroupIdForRegion(r.id)) && !group.regions.contains(r);
        // Clears what updateGroup recorded for the region: its group id and its activity flag.
        Consumer<BeaconRegion> forget = r -> {
            model.removeGroupIdForRegion(r.id);
            model.setUserActivityRequiredForRegion(r.id, null);
        };
        // Each removed region is first unmonitored through the context, then forgotten in the
        // model.
        Stream.of(model.getBleRegions()).filter(removed).peek(context::removeBleRegion).forEach(forget);
        Stream.of(model.getGeoRegions()).filter(removed).peek(context::removeGeoRegion).forEach(forget);
        // A region with a uuid is a BLE region; one without is a geo region.
        for (BeaconRegion region : group.regions) {
            if (region.uuid != null && !model.getBleRegions().contains(region)) {
                context.addBleRegion(region);
            } else if (region.uuid == null && !model.getGeoRegions().contains(region)) {
                context.addGeoRegion(region);
            }
            // Group id and activity flag are written for every region of the group, including
            // unchanged ones, so a changed requiresUserActivities takes effect without
            // re-monitoring.
            model.setGroupIdForRegion(region.id, group.id);
            model.setUserActivityRequiredForRegion(region.id, group.requiresUserActivities);
        }
        // Called after the flags change, because they decide whether activity detection is needed.
        context.updateActivityDetection();
    }

    private static BeaconRegion findRegion(GlobalModel model, String regionId) {
        // BLE regions are searched before geo regions, and the first id match wins; Objects.equals
        // lets a null id match a null id.
        return Stream.concat(Stream.of(model.getBleRegions()), Stream.of(model.getGeoRegions()))
                .filter(r -> Objects.equals(r.id, regionId))
                .findFirst()
                .orElse(new BeaconRegion.Builder().id(regionId).build());
    }

    private static Set<DetectedUserActivity> getDetectedUserActivities(GlobalModel model) {
        // Stored activity types are mapped to the Thrift enum. Types with no constant are dropped,
        // and the set merges duplicates.
        return Stream.of(model.getUserActivitySet())
                .map(activity -> DetectedUserActivity.findByValue(activity.activityType))
                .filter(activity -> activity != null)
                .collect(Collectors.toSet());
    }

    private static ThriftRequestInfo getThriftRequestInfo() {
        // Only the plugin id is given; the variant is null.
        return new ThriftRequestInfo() {
            @Override
            public String pluginId() {
                return PLUGIN_ID;
            }

            @Override
            public String variant() {
                return null;
            }
        };
    }
}
