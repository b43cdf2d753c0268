package com.garmin.nativemapengine;

/**
 * Geometry type of a picked map feature.
 */
public enum ObjectType {
    UNKNOWN,
    POINT,
    LINE,
    POLYGON,
    ;
}
