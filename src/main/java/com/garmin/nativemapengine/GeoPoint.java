package com.garmin.nativemapengine;

import androidx.annotation.Keep;

/**
 * A point given by latitude and longitude in degrees, in the coordinate system that the engine was set to.
 */
@Keep
public final class GeoPoint {

    public final double lat;
    public final double lon;

    public GeoPoint(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    @Override
    public String toString() {
        return "GeoPoint{lat=" + lat + ",lon=" + lon + "}";
    }
}
