/*
 * Mutable holder pairing an integer activity type with a long timestamp, both set once by the
 * constructor.
 */
package org.valrivik.plugin.beacons.android;

public class UserTimedActivity {
    public long activityTimeStamp;
    public int activityType;

    public UserTimedActivity(int activityType, long activityTimeStamp){
        this.activityTimeStamp = activityTimeStamp;
        this.activityType = activityType;
    }
}
