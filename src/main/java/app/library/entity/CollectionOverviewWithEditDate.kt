/*
 * Carries the same collection summary plus an edit date, which defaults to the moment of
 * construction.
 */
package app.library.entity

import java.util.Date
import java.util.UUID

data class CollectionOverviewWithEditDate(
    val name: String = "",
    val uuid: UUID = UUID.randomUUID(),
    val editDate: Date = Date(),
    val numWaypoints: Int = 0,
    val numTracks: Int = 0,
    val numRoutes: Int = 0,
    val numCourses: Int = 0,
    val numActivities: Int = 0
)
