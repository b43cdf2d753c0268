package com.garmin.mapengine

/**
 * MapEngine.mapDataRegionChanges emits this wrapped in MaybeValue.
 */
enum class MapDataRegion {
    /**
     * Default state.
     */
    NONE,

    /**
     * Indicates all loaded map data is worldwide.
     */
    WORLDWIDE,

    /**
     * Indicates all loaded map data is China.
     */
    CHINA,

    /**
     * Indicates loaded map data comes from multiple regions.
     */
    MIXED,
}
