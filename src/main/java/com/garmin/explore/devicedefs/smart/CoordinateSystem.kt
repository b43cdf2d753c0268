/*
 * Enumerates two coordinate systems a position can be expressed in: WGS84 and GCJ02.
 */
package com.garmin.explore.devicedefs.smart

enum class CoordinateSystem {
    WGS84,
    GCJ02,
    ;
}
