/*
 * Lists seven controller paths for synced items, from collections and routes to activities and
 * courses, as plain constants.
 */
package com.garmin.explore.sync

internal enum class ExploreSyncControllerPath {
    Collection,
    CollectionList,
    Route,
    Track,
    Waypoint,
    Activity,
    Course;
}
