package com.garmin.mapengine

/**
 * Names two map regulatory regimes: worldwide and China.
 */
enum class MapRegulatoryRegime {
    WORLD, CHINA
}
