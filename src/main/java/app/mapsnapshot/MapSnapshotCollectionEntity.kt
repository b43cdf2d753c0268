/*
 * Immutable record of one map snapshot collection: a geographic rectangle given by its top-left
 * and bottom-right corners, its coordinate system, render result and snapshot type, plus separate
 * snapshot and rectangle dirty flags.
 */
package app.mapsnapshot

import com.synenex.map_snapshots_database.CoordinateSystem
import com.synenex.map_snapshots_database.RenderResult
import com.synenex.map_snapshots_database.SnapshotType
import java.util.UUID

data class MapSnapshotCollectionEntity(
    val id: Long? = null,
    val uuid: UUID,
    val isSnapshotDirty: Boolean,
    val isGeoRectDirty: Boolean,
    val topLeftLongitude: Double,
    val topLeftLatitude: Double,
    val bottomRightLongitude: Double,
    val bottomRightLatitude: Double,
    val coordinateSystem: CoordinateSystem,
    val renderResult: RenderResult,
    val snapshotType: SnapshotType
) {
    companion object
}
