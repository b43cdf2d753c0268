/*
 * Names the tracking states that TrackingPointInfo pairs with a point type.
 */
package com.garmin.explore.devicedefs.smart

enum class TrackingState {
    Off,
    Normal,
    Emergency
}
