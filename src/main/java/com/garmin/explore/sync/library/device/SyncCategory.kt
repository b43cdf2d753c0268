package com.garmin.explore.sync.library.device

/**
 * Describes a sync operation that can occur between the device
 * and the application.
 */
enum class SyncCategory {
    ChangeDigest,
    Collection,
    CollectionList,
    Line,
    Waypoint,
    LineDigest,
    WaypointDigest,
    HistoricalSync,
}
