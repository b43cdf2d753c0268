/*
 * Two routing modes, each tied to a fixed integer id.
 */
package com.garmin.sync

/**
 * Routing modes.
 */
enum class RoutingMode constructor(
    val id: Int,
) {
    Straight(1),
    Calculated(2),
    ;
}
