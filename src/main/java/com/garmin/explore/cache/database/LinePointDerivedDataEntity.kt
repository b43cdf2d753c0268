package com.garmin.explore.cache.database

import app.talberen.AssetRecord
import com.garmin.explore.library.datastore.DbCoordinateSystem
import java.util.Date
import java.util.UUID

/**
 * Stored per-line summary: how many points the line has and the rectangle that bounds them.
 */
internal data class LinePointDerivedDataEntity(
    override val uuid: UUID,
    override val timestamp: Date,
    override val trackingIndex: Int,
    override val bounds: BoundingRect
): AssetRecord {
    companion object {}

    /**
     * Min and max longitude, then min and max latitude, given in the stated coordinate system.
     */
    data class BoundingRect(
        override val minLongitude: Double,
        override val maxLongitude: Double,
        override val minLatitude: Double,
        override val maxLatitude: Double,
        override val coordinateSystem: DbCoordinateSystem
    ): AssetRecord.GeoBounds
}
