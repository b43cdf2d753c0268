/*
 * Enumerates GPS fix kinds, from no solution up to differential 3D.
 */
package com.garmin.explore.devicedefs.smart

enum class GpsFixType {
    FORCE_NO_SOLUTION,
    NO_SOLUTION,
    DEAD_RECKONING,
    TWO_D,
    THREE_D,
    TWO_D_DIFFERENTIAL,
    THREE_D_DIFFERENTIAL,
}
