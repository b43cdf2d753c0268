/*
 * Describes a stored asset record that AssetRecordDao reads and writes: a UUID, a time, a tracking
 * index and a bounding box with its coordinate system.
 */
package app.talberen

import com.garmin.explore.library.datastore.DbCoordinateSystem
import java.util.Date
import java.util.UUID

interface AssetRecord {
    val uuid: UUID
    val timestamp: Date
    val trackingIndex: Int
    val bounds: GeoBounds

    interface GeoBounds {
        val minLatitude: Double
        val minLongitude: Double
        val maxLatitude: Double
        val maxLongitude: Double
        val coordinateSystem: DbCoordinateSystem
    }
}
