package com.garmin.sync

/**
 * Coordinate system for sync content.
 */
enum class SyncCoordinateSystem constructor(
    val id: Int,
) {
    /**
     * The WGS84 coordinate system. This is the coordinate system standard as per GPS.
     */
    WGS84(0),

    /**
     * The GCJ02 coordinate system. This is the coordinate system enforced by Chinese
     * law for maps and geolocation software.
     */
    GCJ02(1),
    /**
     * Here each id equals its ordinal, but the two are separate values.
     */
    ;
}
