package com.garmin.explore.here

/**
 * A Baidu result's coordinates in degrees (GCJ-02); both are required.
 */
data class BaiduLocation(
    val lat: Double,
    val lng: Double
)
