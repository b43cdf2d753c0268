/*
 * One collection entry: identity, waypoint and line counts, edit time, distance, and an optional
 * snapshot file with its size.
 */
package app.collections.nav

import java.io.File
import java.util.Date
import java.util.UUID

data class CollectionItemModel(
    val uuid: UUID,
    val name: String,
    val numberOfWaypoints: Int,
    val numberOfLines: Int,
    val editDate: Date,
    val distanceToCenter: Double,
    val snapshot: File?,
    val snapshotSize: Long?,
)
