package persistence

import app.talberen.AssetRecord
import com.garmin.explore.cache.database.LinePointDerivedDataEntity
import com.garmin.explore.library.datastore.DbCoordinateSystem
import java.util.Date
import java.util.UUID

/**
 * Stored summary of one line: its point count, the edit date it was taken at and its bounds.
 */
fun createLineStats(uuid: UUID, timestamp: Date, pointCount: Int, bounds: AssetRecord.GeoBounds): AssetRecord =
    LinePointDerivedDataEntity(uuid, timestamp, pointCount, bounds as? LinePointDerivedDataEntity.BoundingRect
        ?: LinePointDerivedDataEntity.BoundingRect(bounds.minLongitude, bounds.maxLongitude, bounds.minLatitude, bounds.maxLatitude, bounds.coordinateSystem))

/**
 * Bounds given as the min corner (latitude, longitude) and then the max corner, in that coordinate
 * system.
 */
fun createGeoBounds(
    minLatitude: Double,
    minLongitude: Double,
    maxLatitude: Double,
    maxLongitude: Double,
    coordinateSystem: DbCoordinateSystem,
): AssetRecord.GeoBounds =
    LinePointDerivedDataEntity.BoundingRect(minLongitude, maxLongitude, minLatitude, maxLatitude, coordinateSystem)
