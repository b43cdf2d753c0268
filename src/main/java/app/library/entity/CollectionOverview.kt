/*
 * Holds a collection's name, UUID and per-kind item counts, defaulting to empty, random and zero.
 */
package app.library.entity

import java.util.UUID

data class CollectionOverview(
    val name: String = "",
    val uuid: UUID = UUID.randomUUID(),
    val numWaypoints: Int = 0,
    val numTracks: Int = 0,
    val numRoutes: Int = 0,
    val numCourses: Int = 0,
    val numActivities: Int = 0
)
