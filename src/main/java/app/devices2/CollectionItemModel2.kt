/*
 * Holds one collection's summary: its UUID, name, syncedWith text, enabled flag, counts of
 * waypoints, tracks, routes, courses and activities, and an optional largest track size.
 */
package app.devices2

import java.util.UUID

data class CollectionItemModel2(
    val collectionUUID: UUID,
    val collectionName: String,
    val syncedWith: String,
    val isCollectionEnabled: Boolean,
    val numWaypoints: Int,
    val numTracks: Int,
    val numRoutes: Int,
    val numCourses: Int,
    val numActivities: Int,
    val largestTrackSize: Int?
) {
    /**
     * Lists every property in declaration order; a missing largestTrackSize prints as null.
     */
    override fun toString(): String {
        return "CollectionItemModel(collectionUUID=$collectionUUID, " +
                "collectionName=$collectionName, syncedWith=$syncedWith, " +
                "isCollectionEnabled=$isCollectionEnabled, numWaypoints=$numWaypoints, " +
                "numTracks=$numTracks, numRoutes=$numRoutes, numCourses=$numCourses, " +
                "numActivities=$numActivities, largestTrackSize=$largestTrackSize)"
    }
}
