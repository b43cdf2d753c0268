package com.garmin.nativemapengine;

/**
 * Unit system of the distances that the renderer writes on the map.
 */
public enum GeoUnitSystem {
    METRIC,
    ENGLISH,
    NAUTICAL,
    NAUTICAL_US,
    ;
}
