package app.library.entity

import java.util.UUID

/**
 * One collection on a unit, as LibraryDao.fetchObjectsByUnitIds and observeUnitObjectsFlow give
 * it: whether the unit has it enabled, and how many items of each kind it holds.
 */
data class CollectionSummary(
    val uuid: UUID,
    val name: String?,
    val isActive: Boolean,
    val waypointCount: Int,
    val trackCount: Int,
    val routeCount: Int,
    val courseCount: Int,
    val activityCount: Int
)
