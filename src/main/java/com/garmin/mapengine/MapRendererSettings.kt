/*
 * Holds renderer options: whether hybrid maps are on, and the distance unit system.
 */
package com.garmin.mapengine

data class MapRendererSettings(val hybridMapsEnabled: Boolean, val unitSystem: DistanceSystem) {

    enum class DistanceSystem {
        METRIC,
        US,
        NAUTICAL,
        NAUTICAL_US;
    }
}
