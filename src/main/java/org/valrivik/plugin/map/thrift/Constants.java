/*
 * Defines the numeric identifiers for map layers as constants in a class that cannot be
 * instantiated; the values 1 through 6 are all distinct.
 */
package org.valrivik.plugin.map.thrift;

public final class Constants {
    /**
     * The private constructor blocks instantiation, since only the static constants are meant to
     * be used.
     */
    private Constants() {
    }

    public static final long MapLayerIdMyPrint = 1;

    public static final long MapLayerIdCamiproChargers = 2;

    public static final long MapLayerIdCamiproTerminals = 3;

    public static final long MapLayerIdPublicParkingLots = 4;

    public static final long MapLayerIdRestaurants = 5;

    public static final long MapLayerIdATMs = 6;

}
